package com.obritix.web.fs.swing.calendar.calendardata;

import com.obritix.common.datatypes.ID;

import java.util.Date;

/**
 * Extends {@link IDDatePair IDDatePair} with the number of intervals for a row,
 * which is also compared in equals(IDDatePair).
 */
public class VariableIntervalRowID extends IDDatePair
{

   protected int m_numIntervals;

   public VariableIntervalRowID(ID id,
                                Date startDate,
                                Date endDate,
                                int numIntervals)
   {
      super(id, startDate, endDate);
      m_numIntervals = numIntervals;
   }

   public int getNumIntervals()
   {
      return m_numIntervals;
   }

   /**
    * Also compares the interval count. equals(Object) below calls it too, so hashed collections use
    * this rule, or a subclass's.
    */
   public boolean equals(IDDatePair idDatePair)
   {
      if (idDatePair instanceof VariableIntervalRowID)
      {
         VariableIntervalRowID variableIntervalRowID = (VariableIntervalRowID)idDatePair;
         return (
            super.equals(variableIntervalRowID) &&
            m_numIntervals == variableIntervalRowID.m_numIntervals
         );
      }
      return false;
   }

   @Override
   public boolean equals(Object obj)
   {
      return obj instanceof IDDatePair && equals((IDDatePair) obj);
   }

}
