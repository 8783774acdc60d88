package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodImpl;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.vo.HOOPeriod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Hours of operation for one campaign over a date range, built from its hours assignments and
 * evaluated in the campaign's time zone.
 */
public class CampaignHOOPeriod implements HOOPeriod, Serializable {

  private static final long serialVersionUID = -2009651363138497932L;
  
  private Date dtStart;
  private Date dtEnd;
  /**
   * The zone is held by ID and rebuilt on each getPeriodTimeZone call.
   */
  private String tzCampaign;
    
  private Collection<CampaignHOO> colAssignments;
  
  /**  Map< Long(LocalDate Time), Short(offset)> */
  private Map<Long, Short> mapStartTimes;
  /**
   * Per-day cache of 15-minute slot offsets, keyed by the local-midnight time; an entry is only
   * used when both maps hold it.
   */
  private Map<Long, Short> mapEndTimes;

  public CampaignHOOPeriod(Date dtStart, Date dtEnd, TimeZone tzCampaign, Collection<CampaignHOO> colAssignments) {
    this.dtStart = dtStart;
    this.dtEnd = dtEnd;
    this.tzCampaign = tzCampaign.getID();
    this.colAssignments = colAssignments;
    
    this.mapStartTimes = new HashMap<Long, Short>();
    this.mapEndTimes = new HashMap<Long, Short>();
  }
  
  @Override
  public Date getPeriodStartDate() {
    return dtStart;
  }

  @Override
  public Date getPeriodEndDate() {
    return dtEnd;
  }

  @Override
  public TimeZone getPeriodTimeZone() {
    return TimeZone.getTimeZone(tzCampaign);
  }
  
  @Override
  public boolean isBasedOnMultiple() {
    // A null or single-assignment collection counts as not multiple.
    return (colAssignments != null) && (colAssignments.size() > 1);
  }
  
  /**
   * Return the open time offset (closest boundary, in 15min) for a given date in GMT.
   * This date may not be in timezone of campaign.
   */
  @Override
  @Deprecated
  public short[] getOpenOffset(Date day) {
    if( day == null ) {
      return null;
    }
    
    // if not before period start
    if (TimePeriodUtil.compareStartTime(day, dtStart) == -1) {
      return null;
    }
    
    // if not before period end
    if (TimePeriodUtil.compareEndTime(dtEnd, day) == -1) {
      return null;
    }
    
    /*
     * if has assignments, find offset by assignment effective time 
     */
    if ( (colAssignments != null) && (!colAssignments.isEmpty()) ) {
      // covert the date to local day time that is in period time zone 
      LocalDate dtLocal = TimePeriodUtil.convertToLocalDateInTimeZone( day, getPeriodTimeZone() );
      // Equal calendar days in the campaign zone map to the same key, so one cache entry serves
      // every time of that day.
      Long lDay = new Long(dtLocal.getTime().getTime());
      Date dtGMT = TimePeriodUtil.convertToGMTFromLocalDateInTimeZone(dtLocal, getPeriodTimeZone());
      
      Short sStart = mapStartTimes.get(lDay);
      Short sEnd = mapEndTimes.get(lDay);
      
      /*
       * if cached
       */
      if ((sStart != null) && (sEnd != null)) {
        return new short[] { sStart.shortValue(), sEnd.shortValue() };
      }
    
      /*
       * find by assignment
       */
      for (CampaignHOO cpHOO : colAssignments) {
        // The first assignment whose effective range covers the day wins; later overlapping ones
        // are ignored.
        if ((TimePeriodUtil.compareStartTime(cpHOO.getStartTime(), dtGMT) <= 0) 
            && (TimePeriodUtil.compareEndTime(dtGMT, cpHOO.getEndTime()) <= 0)) {
          
          Calendar cal = Calendar.getInstance(getPeriodTimeZone());
          cal.set(dtLocal.get(Calendar.YEAR), dtLocal.get(Calendar.MONTH), dtLocal.get(Calendar.DATE), 0, 0, 0);
          
          // short iDay should be 1~7, Sunday:1, Mon:2,... Saturday:7 
          short iDay = (short)cal.get(Calendar.DAY_OF_WEEK);
          
          // offsets in minutes from the start of the day
          short openOffset = cpHOO.getDayOpen(iDay);
          short closeOffset = cpHOO.getDayClose(iDay);
          
          // offset times are in minute, convert to 15-minute; the end slot is the last one before closing
          sStart = NumberFactory.newShort((short)(openOffset / 15));
          // Minutes become slot numbers; for example open 540 and close 1020 give slots 36 and 67,
          // since slot 68 starts at closing time.
          sEnd = NumberFactory.newShort((short)((closeOffset / 15) - 1));
      
          // save offset into cache
          mapStartTimes.put(lDay, sStart);
          mapEndTimes.put(lDay, sEnd);
          return new short[] { sStart.shortValue(), sEnd.shortValue() };
        }
      }
    }
   
    /*
     * Otherwise, return full day (0~95)
     * NOTE: if hit because effectivity but not within HOO,  
     * return full-day too
     */
    return new short[] { 0, 95 };
  }
  
  /**
   * Get all open time periods in period (using period time zone)
   */
  @Override
  public Collection<TimePeriod> getOpenPeriods(Date start, Date end) {
    if ( (start == null) || (end == null) ) {
      throw new IllegalArgumentException("start, end time must not be null.");
    }
    
    ArrayList<TimePeriod> arrResult = new ArrayList<TimePeriod>();
    
    /*
     * Get all assignment involved 
     */
    Calendar cal = Calendar.getInstance(getPeriodTimeZone());
    cal.setTime(start);
    cal.set(Calendar.MILLISECOND, 0);
    // Midnight in the campaign zone; the day before is then added so that hours running past
    // midnight from the previous day are caught.
    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
    /*
     * NOTE: must include previous day assignment, since its occurance will affect today
     */
    cal.add(Calendar.DATE, -1);
    Collection<CampaignHOO> colAssignments = TimePeriodUtil.filter(this.colAssignments, cal.getTime(), end);
    
    // No assignment touching the range gives an empty list rather than null.
    if ( (colAssignments == null) || colAssignments.isEmpty()) {
      return arrResult;
    }
        
    /*
     * Get start times, end times from each assignment
     */
    Calendar calTemp = Calendar.getInstance(getPeriodTimeZone());
    TimePeriod timePeriod = new TimePeriodImpl(start, end);
    Iterator<CampaignHOO> it = colAssignments.iterator();
    while(it.hasNext()) {
      HOOAssignment hoo = it.next();
      Date dtHOOStart = hoo.getStartTime();
      Date dtHOOEnd = hoo.getEndTime();
      
      /*
       *  Intersect HOO period with request period
       */
      TimePeriod tpHOO = new TimePeriodImpl(dtHOOStart, dtHOOEnd);
      // Only the end is taken from the intersection; day walking still starts from the shared
      // calendar.
      TimePeriodUtil.retainOverlappedPeriod(tpHOO, timePeriod);
      dtHOOEnd = tpHOO.getEndTime();
      
      Date dtCurrent = cal.getTime();
      while (TimePeriodUtil.compareEndTime(dtCurrent, dtHOOEnd) < 0) {
        
        short iDayOfWeek = (short) cal.get(Calendar.DAY_OF_WEEK);
        int iStart = hoo.getDayOpen(iDayOfWeek);
        int iEnd = hoo.getDayClose(iDayOfWeek); 
        
        // An offset of -1 marks the day closed.
        if ((iStart != -1) && (iEnd != -1)) {
          
          calTemp.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
          calTemp.set(Calendar.MILLISECOND, 0);
          
          /*
           * NOTE: the calendar must be recomputed after resetting the time to zero,
           * before the time of day is set
           */
          calTemp.getTime();
          calTemp.set(Calendar.HOUR_OF_DAY, iStart / 60);
          calTemp.set(Calendar.MINUTE, iStart % 60);
          
          Date dtDayStart = calTemp.getTime();
          
          // A close not after the open, or past 1440 minutes, is treated as closing on the next
          // day; for example close 1500 means 01:00 next day.
          if ((iStart < iEnd) && (iEnd <= 1440)) {
            calTemp.set(Calendar.HOUR_OF_DAY, iEnd / 60);
            calTemp.set(Calendar.MINUTE, iEnd % 60);
          } 
          else {
            calTemp.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
            calTemp.set(Calendar.MILLISECOND, 0);
            calTemp.add(Calendar.DATE, 1);
            int iNextDayEnd = (iEnd < 1440) ? iEnd : (iEnd - 1440);
            calTemp.set(Calendar.HOUR_OF_DAY, iNextDayEnd / 60);
            calTemp.set(Calendar.MINUTE, iNextDayEnd % 60);
          }
          
          Date dtDayEnd = calTemp.getTime();
          
          TimePeriod tpTmp = new TimePeriodImpl(dtDayStart, dtDayEnd);
          // Each day's window is clipped to the assignment's effective range, and only non-empty
          // overlaps are kept.
          boolean bOverlap = TimePeriodUtil.retainOverlappedPeriod(tpTmp, tpHOO);
          
          // if hit HOO period
          if (bOverlap) {
            arrResult.add(tpTmp);
          }
        }
        
        cal.add(Calendar.DATE, 1);
        dtCurrent = cal.getTime();
      }
      
      /*
       *  Include previous day for starting
       *  NOTE: must include previous day assignment, since its occurrence will affect today
       */
      cal.add(Calendar.DATE, -1);
      dtCurrent = cal.getTime();
    }
    
    return arrResult;
  }
  
  /**
   * Get all close time periods in period (using period time zone)
   */
  @Override
  public Collection<TimePeriod> getClosePeriods(Date start, Date end) {
    // Closed periods are the gaps between merged open periods within the start to end range.
    ArrayList<TimePeriod> arrResult = new ArrayList<TimePeriod>();
    
    Collection<TimePeriod> colOpenPeriods = getOpenPeriods(start, end);
    if ( (colOpenPeriods == null) || colOpenPeriods.isEmpty() ) {
      // With no open time the whole range is closed.
      arrResult.add(new TimePeriodImpl(start, end));
      
      return arrResult;
    }
    
    /*
     * Merge openPeriods after trimming effective time
     */
    Collection<TimePeriod> colPeriods = TimePeriodUtil.merge(colOpenPeriods);

    Iterator<TimePeriod> it = colPeriods.iterator();
    // Safe because the merged set comes from a non-empty open list; the order of merge's result
    // decides the gaps.
    TimePeriod tp = it.next();
    
    // if have offset time to start time
    if (start.getTime() < tp.getStartTime().getTime()) {
      arrResult.add(new TimePeriodImpl(start, tp.getStartTime()));
    }
    
    while (it.hasNext()) {
      TimePeriod tp1 = it.next();
      TimePeriodImpl pTP = new TimePeriodImpl(tp.getEndTime(), tp1.getStartTime());
      
      // Touching open periods leave no zero-length gap.
      if (!pTP.getStartTime().equals(pTP.getEndTime())) {
        arrResult.add(pTP);
      }
      tp = tp1;
    }
    
    // if have offset time to end time
    if (tp.getEndTime().getTime() < end.getTime()) {
      arrResult.add(new TimePeriodImpl(tp.getEndTime(), end));
    }
    
    return arrResult;
  }

}
