package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.fs.swing.calendar.TempUtils;

import java.util.Date;
import java.util.List;

/**
 * ViewingPeriods are encapsulations of dates to be currently shown in the calendar.<p>
 *
 * The complete range of days in question is represented by a list
 * of date Pairs, each representing the starting and ending times of individual
 * days (these date ranges are campaign-based, and as such may span two calendar
 * days).
 */
public class ViewingPeriod
{
   private final SchedulingPeriod m_schedulingPeriod;
   private final Date m_startTime;
   private final Date m_endTime;

   private List<Pair<Date, Date>> m_campaignDatePairsList;

   /**
    * The day pairs are built once here from the cache's time zone, start weekday and day-boundary
    * offset, so later changes in the cache do not reach this period.
    */
   public ViewingPeriod(CalendarViewCache cache,
                        SchedulingPeriod sp,
                        Date startTime,
                        Date endTime)
   {
      m_schedulingPeriod = sp;
      m_startTime = startTime;
      m_endTime = endTime;

      m_campaignDatePairsList = TempUtils.createDatePairsList(startTime, 
                                                              endTime, 
                                                              cache.getCampaignOrCurrentTimeZone(), 
                                                              true, 
                                                              cache.getCampaignStartWeekDay(), 
                                                              cache.getCampaignDayBoundaryOffset() );
   }

   /** Returns the campaign that contains the current viewing period,
    * or null if this viewing period is outside of any campaign.
    */
   public SchedulingPeriod getSchedulingPeriod()
   {
      return m_schedulingPeriod;
   }

   /** Returns the starting date of the viewing period */
   public Date getStartTime()
   {
      return m_startTime;
   }

   /** Returns the ending date of the viewing period */
   public Date getEndTime()
   {
      return m_endTime;
   }

   /** Returns the pairs of Date objects that map to the calendar
    * days for this viewing period.
    *
    * @return A list of Pairs, with pair.first being the starting time of
    * the day, and pair.second being the ending time of the day.
    */
   public List<Pair<Date, Date>> getDatePairsForCampaign()
   {
      return m_campaignDatePairsList;
   }

   /** Returns the number of days currently in this viewing period */
   public int getNumberOfDaysInViewingPeriod()
   {
      return m_campaignDatePairsList.size();
   }

   /** Using all the days of this viewing period, figures out the maximum
    * number of 15-minute intervals for any one day, and returns that number.
    */
   public int getMaxDailyIntervalCount()
   {
      Date startDate = null;
      Date endDate = null;
      long totalMillis = 0;
      int totalColumns = 0;

      int maxColumns = 0;

      for ( Pair<Date, Date> datePair: m_campaignDatePairsList)
      {
         startDate = datePair.getFirst();
         endDate = datePair.getSecond();

         totalMillis = endDate.getTime() - startDate.getTime();
         // 900000 ms = 15 minutes per interval
         totalColumns = (int)Math.ceil(totalMillis/900000.0);

         maxColumns = Math.max(maxColumns, totalColumns);
      }

      return maxColumns;
   }

   /** Returns true if the viewing period is based on a skills-based
    * scheduling period, false otherwise. */
   public boolean isSkilledSchedulingPeriod()
   {
      return (m_schedulingPeriod != null) && (m_schedulingPeriod.getSkillBased());
   }

   /** Returns the start date for a given day in this viewing period
    * (dayOffset is 0-based) */
   public Date getDayStart(int dayOffset)
   {
      return m_campaignDatePairsList.get(dayOffset).getFirst();
   }

   /** Returns the end date for a given day in this viewing period
    * (dayOffset is 0-based).
    *
    * NOTE:  we return a Date that's one minute less than the end of the day.
    */
   public Date getDayEnd(int dayOffset)
   {
      // Moved back one minute so that the end time falls inside the same day instead of on the
      // start of the next one.
      return TempUtils.subtractOneMinute(m_campaignDatePairsList.get(dayOffset).getSecond());
   }

   /** Returns the number of intervals in the day for a given day in
    * this viewing period (dayOffset is 0-based) */
   public int getDailyColumnCount(int dayOffset)
   {
      Date startDate = null;
      Date endDate = null;

      Pair<Date, Date> datePair = m_campaignDatePairsList.get(dayOffset);

      startDate = datePair.getFirst();
      endDate = datePair.getSecond();

      long totalMillis = endDate.getTime() - startDate.getTime();

      return (int)Math.ceil(totalMillis/900000.0);
   }

   /**
    * The scheduling period is left out when null, so that equal periods without a campaign still
    * hash the same.
    */
   public int hashCode()
   {
      int result = 17;

      if ( m_schedulingPeriod != null )
      {
         result = 31 * result + m_schedulingPeriod.hashCode();
      }

      result = 31 * result + m_startTime.hashCode();
      result = 31 * result + m_endTime.hashCode();

      return result;
   }

   /** Two view types are equal if they point to the same SchedulingPeriod and
    * their start and end time are the same as well */
   public boolean equals(Object other)
   {
      if (other == this)
      {
         return true;
      }

      if (!(other instanceof ViewingPeriod))
      {
         return false;
      }

      ViewingPeriod period = (ViewingPeriod)other;

      // Two periods are unequal when only one of them has a scheduling period.
      if ( (m_schedulingPeriod == null) || (period.m_schedulingPeriod == null) )
      {
         if ( m_schedulingPeriod != period.m_schedulingPeriod )
         {
            return false;
         }
      }
      
      // Any null start or end time makes the periods unequal, even to an identical period, but not
      // to itself.
      if ( m_startTime == null || period.m_startTime == null ||
           m_endTime == null || period.m_endTime == null )
      {
         return false;
      }
      
      return (m_schedulingPeriod == null || m_schedulingPeriod.equals(period.m_schedulingPeriod)) &&
              m_startTime.equals(period.m_startTime) &&
              m_endTime.equals(period.m_endTime);
   }

   /** Returns a string representation of this viewing period
    * (including scheduling period, start and end times) */
   public String toString()
   {
      return "ViewingPeriod[" +
         ((m_schedulingPeriod == null) ?
            "null SP" :
            "SP[ID=" + m_schedulingPeriod.getID() +"]") + ", " +
         m_startTime.toLocaleString() + ", " + m_endTime.toLocaleString() +
         "]";
   }

}
