/*
 * Assigns a work resource to a time-off pool over an effective period. A null end time means the
 * period is open-ended. Besides the stored fields, it carries several members that are not stored:
 * an overlap flag, a time-zone name, a pool name, and local start and end dates. The local dates
 * are filled only by convertTimePeriodToLocal, so that method has to run on every element before
 * the LocalDate lookup, which also expects the collection to be sorted by start, as compareTo
 * orders it. The two static lookups find the assignment that covers an instant or a local day.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimeZonePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.bbm.workresource.model.WRTimeProperty;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public final class EmpTOPoolAssignment extends ValueObjectEffectivity implements WRTimeProperty , TimeZonePeriod,Comparable//declares ID, version and ParentID
{
     /**
      * One metadata instance is shared by every assignment. getFieldInfo returns it so the base
      * accessors can resolve the EMPTOPOOL_ indexes.
      */
     private static FieldInfo m_fieldInfo = new EmpTOPoolAssignmentFieldInfo();
   
     protected FieldInfo getFieldInfo()
     {
      return m_fieldInfo;
     }
     
      // use this field for the EmpWorkSchedule overlap logic
      private boolean m_bOverlap = false;
      
      /**
       * These are plain members, not field slots, so cloneTimePeriod does not copy them.
       */
      protected String m_strTimeZone;
      protected int m_intDayBoundaryOffset;
      protected String m_TOPoolName;
      /**
       * These stay null until convertTimePeriodToLocal sets them. The end date also stays null
       * when the end time is open.
       */
      private LocalDate m_dtStartLocalDate;
      private LocalDate m_dtEndLocalDate;
      private TimeZone m_dtStartTZ;
      
      

      /**
       * Returns the TOPool ID.
       */
      public ID getTOPoolID()
      {
          return (ID) getFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_TOPOOLID);
      }

      /**
       * Returns the WorkResourceID principal.
       */
      public ID getWorkResourceID()
      {
          return (ID) getFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_WORKRESOURCEID);
      }

      /**
       * Returns the start time of the wr to TOPool.
       */
      public Date getStartTime()
      {
          return getFieldValueDate(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_STARTTIME);
      }

      /**
       * Returns the end time of the TOPool.
       */
      public Date getEndTime()
      {
          return getFieldValueDate(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_ENDTIME);
      }
      public boolean isOverlap()
      {
        return m_bOverlap;
      }

      /**
       * Sets the TOPool ID for this employee TOPoolAssignment
       */
      public void setTOPoolID(ID id)
      {
          setFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_TOPOOLID, id);
      }

      /**
       * Sets the WorkResource for this employee TOPoolAssignment
       */
      public void setWorkResourceID(ID id)
      {
          setFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_WORKRESOURCEID, id);
      }
    
      /**
       * Sets the start time for this TOPoolAssignment, should be in UTC
       */
      public void setStartTime(Date dtValue)
      {
          setFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_STARTTIME, dtValue);
      }

      /**
       * Sets the end time for this TOPoolAssignment, should be in UTC
       */
      public void setEndTime(Date dtValue)
      {
          setFieldValue(EmpTOPoolAssignmentFieldInfo.EMPTOPOOL_ENDTIME, dtValue);
      }
      public void setOverlap(boolean bValue)
      {
         m_bOverlap = bValue;
      }
      public void setTimeZone(String timeZone)
      {
         m_strTimeZone = timeZone;
      }
      public String getTimeZone()
      {
          return m_strTimeZone;
      }
      public void setTOPoolName(String name)
      {
         m_TOPoolName = name;
      }
      public String getTOPoolName()
      {
         return m_TOPoolName;
      }
      
      /**
       * Treats each period as half-open, from start up to but not including end, with a null end
       * meaning no limit. For example, 1..5 and 5..9 do not overlap because 5 < 5 is false. Both
       * start times must be non-null.
       */
      public boolean overlap(EmpTOPoolAssignment vo)
      {
        Date start_1 = getStartTime();
        Date end_1 = getEndTime();
        Date start_2 = vo.getStartTime();
        Date end_2 = vo.getEndTime();

        return( (end_2 == null ||
               start_1.getTime() < end_2.getTime()) &&
               (end_1 == null ||
               start_2.getTime() < end_1.getTime()));
      }
      
      /**
       * Orders by start time. If either start is null the result is 0, so such items keep no
       * defined order. An argument of any other class fails in the cast.
       */
      public int compareTo(Object obj)
      {
         EmpTOPoolAssignment item = (EmpTOPoolAssignment)obj;
         Date date1 = getStartTime();
         Date date2 = item.getStartTime();
         if (date1 != null && date2 != null)
         {
            if (date1.before(date2))
               return -1;
            else
            {
               if (date1.after(date2))
                  return 1;
               else
                  return 0;
            }
         }
         else
            return 0;
      }
      
      
      public boolean effectivityValueEqual(Object obj)
      {
         EmpTOPoolAssignment item = (EmpTOPoolAssignment)obj;
         // Only the pool IDs are compared and the periods are ignored. This assignment's pool ID
         // must be non-null.
         return getTOPoolID().equals(item.getTOPoolID());
      }
      
      public LocalDate getStartLocalDate()
      {
        return m_dtStartLocalDate;
      }


      public LocalDate getEndLocalDate()
      {
        return m_dtEndLocalDate;
      }
      
      public TimeZone getStartTimeZone()
      {
        return m_dtStartTZ;
      }
      
      /**
       * Has to be called before getStartLocalDate, getEndLocalDate, getStartTimeZone or the
       * LocalDate lookup. Otherwise those return null, and the lookup fails when it reads a null
       * start date.
       */
      public void convertTimePeriodToLocal(TimeZone tz)
      {
        m_dtStartLocalDate = new LocalDate(getStartTime(), tz);
        Date dtEnd =  getEndTime();
        m_dtEndLocalDate = 
          ((dtEnd == null) ? null : new LocalDate(dtEnd, tz));
        m_dtStartTZ = tz;
      }

      /**
       * Returns the first assignment whose start is at or before dt and whose end is after dt; a
       * null end matches any later dt. Only the last element also accepts dt equal to its end,
       * because the difference must then be below 1 instead of 0. For example, with end 1000 and
       * dt 1000 a middle element is skipped but the last one matches. An empty collection gives
       * null.
       */
      public static EmpTOPoolAssignment getRelatedTOPoolAssignment(Collection colTOPoolssignments, Date dt)
      {
         Iterator it = colTOPoolssignments.iterator();
         while(it.hasNext())
         {
            EmpTOPoolAssignment wka = (EmpTOPoolAssignment) it.next();
            Date dtStart =  wka.getStartTime();
            Date dtEnd =  wka.getEndTime();
            boolean bLast = !it.hasNext();
            if(   dt.getTime() - dtStart.getTime() >= 0 &&
                  (dtEnd == null || ((dt.getTime() - dtEnd.getTime()) < (bLast? 1 : 0))))
               return wka;
            
         }
         
         return null;
      }
      
      /**
       * Assumes an ordered array of local time wrtopools
       */
      public static EmpTOPoolAssignment getRelatedTOPoolAssignment(Collection colTOPoolssignments, LocalDate dtLocal)
      {
        // The local day becomes milliseconds so it can be compared with each assignment's start
        // local date.
        long tmLocalCompare = dtLocal.getTime().getTime();
         //find first effectivity that is greater than COB;
         //get previous effectivity;
      
         Iterator it = colTOPoolssignments.iterator();

         if(it.hasNext())
         {
            EmpTOPoolAssignment wka = (EmpTOPoolAssignment) it.next();

            while(it.hasNext())
            {  
               EmpTOPoolAssignment wkaNext = (EmpTOPoolAssignment) it.next();
               
               long tmCompare = wka.getStartLocalDate().getTime().getTime();
               long tmCompareNext = wkaNext.getStartLocalDate().getTime().getTime();
               // Inside the loop an assignment covers the range from its own local start up to the
               // next element's local start. Its own end is not checked here. With starts 100 and
               // 200, the value 150 returns the first element and 200 moves on.
               if(tmLocalCompare >= tmCompare && tmLocalCompare < tmCompareNext)
                  return wka;
               wka = wkaNext;
            }  
            
            //last item in collection
            long tmCompare = wka.getStartLocalDate().getTime().getTime();
            // Anything before the last element's start that no earlier range caught gets null.
            if(tmLocalCompare < tmCompare)
                return null;
            // The last assignment is open-ended when its end time is null, so every later local
            // day belongs to it.
            if(wka.getEndTime() == null)
               return wka;
            long tmCompareNext = wka.getEndLocalDate().getTime().getTime();
            // Otherwise the last range ends at its local end date, which is excluded: with start
            // 200 and end 300, 299 matches and 300 gives null.
            if(tmLocalCompare >= tmCompare && tmLocalCompare < tmCompareNext)
                  return wka;

         }
         
         return null;
         
      }
      
      /**
       * Copies only the stored fields: ID, parent ID, pool ID, start and end. The time zone,
       * names, overlap flag and local dates are left unset on the copy.
       */
      public TimePeriod cloneTimePeriod()
      {
        EmpTOPoolAssignment item = new EmpTOPoolAssignment();
        item.setID(getID());        
        item.setParentID(getParentID());
        item.setTOPoolID(getTOPoolID());
        item.setStartTime(getStartTime());
        item.setEndTime(getEndTime());
                
        return item;
      }
} // End ValueObject
