/*
 * Serves as a key object holding an ID together with a start and an end date. equals matches
 * another IDDatePair with an equal ID and equal dates, and hashCode mixes the same three fields,
 * so equal pairs hash alike.
 */
package com.obritix.web.fs.swing.calendar.calendardata;

import com.obritix.common.datatypes.ID;

import java.util.Date;

/**
 * Represents an ordered pair of ID and Dates, usable as a key.
 */
public class IDDatePair
{
   /**
    * Protected so that subclass equality checks can read these fields directly.
    */
   protected ID m_id;
   protected Date m_startDate;
   protected Date m_endDate;

   public IDDatePair(ID id,
                     Date startDate,
                     Date endDate)
   {
      m_id = id;
      m_startDate = startDate;
      m_endDate = endDate;
   }

   public ID getID()
   {
      return m_id;
   }

   public Date getStartDate()
   {
      return m_startDate;
   }

   public Date getEndDate()
   {
      return m_endDate;
   }

   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      else if (obj instanceof IDDatePair)
      {
         IDDatePair idDatePair = (IDDatePair)obj;
         return (
            m_id.equals(idDatePair.m_id) &&
            m_startDate.equals(idDatePair.m_startDate) &&
            m_endDate.equals(idDatePair.m_endDate)
         );
      }
      return false;
   }

   /**
    * Starts from 17 and multiplies by 31 before adding each field's hash, using 0 for a null
    * field.
    */
   public int hashCode()
   {
      int result = 17;
      result = 31 * result + (m_id == null ? 0 : m_id.hashCode());
      result = 31 * result + (m_startDate == null ? 0 : m_startDate.hashCode());
      result = 31 * result + (m_endDate == null ? 0 : m_endDate.hashCode());
      return result;
   }
}
