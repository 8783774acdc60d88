/*
 * Answers when an organization is open within a date range, using a collection of OrganizationHOO
 * assignments and a time zone kept by its ID. getOpenOffset gives the open span of one local day
 * as 15-minute slot numbers, taking it from the first assignment that covers the day and caching
 * it per day. getOpenPeriods walks the assignments day by day and builds timed open periods,
 * including ones that run past midnight. getClosePeriods merges those open periods and returns the
 * gaps between them inside the requested window.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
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
import java.util.TimeZone;

/**
 * This class implements Operation Hour of an Organization
 */
public class OrganizationHOOPeriod implements HOOPeriod, Serializable {
    
    private static final long serialVersionUID = -2367068702101691627L;
    
    private Date m_dtStart;
    private Date m_dtEnd;
    private ID m_idCampaign;
    /**
     * Stored as a time zone ID string; getPeriodTimeZone rebuilds a TimeZone from it on each call.
     */
    private String m_tzCampaign;
    private Collection<OrganizationHOO> m_colAssignments;
    /**
     * Per-day caches filled by getOpenOffset, keyed by the millisecond value of the local date.
     */
    private HashMap<Long,Short> m_mapStartTimes;
    private HashMap<Long,Short> m_mapEndTimes;
    
    public OrganizationHOOPeriod() {
        
    }
    
    /**
     * Calls tzCampaign.getID(), so the time zone must not be null; the caches are created only in
     * this constructor.
     */
    public OrganizationHOOPeriod(Date dtStart, Date dtEnd, ID idCampaign, TimeZone tzCampaign, Collection<OrganizationHOO> colAssignments) {
        m_dtStart = dtStart;
        m_dtEnd = dtEnd;
        m_idCampaign = idCampaign;
        m_tzCampaign = tzCampaign.getID();
        m_colAssignments = colAssignments;
        m_mapStartTimes = new HashMap<>();
        m_mapEndTimes = new HashMap<>();
    }

    @Override
    public Date getPeriodStartDate() {
        return m_dtStart;
    }

    @Override
    public Date getPeriodEndDate() {
        return m_dtEnd;
    }

    @Override
    public TimeZone getPeriodTimeZone() {
        return TimeZone.getTimeZone(m_tzCampaign);
    }

    @Override
    public boolean isBasedOnMultiple() {
        // True only with two or more assignments; one or none gives false.
        return m_colAssignments != null && m_colAssignments.size() > 1;
    }
    /**
     * 
     * @param day GMT.
     * @return array of 2 shorts as [startOffset, endOffset].  If the day is null or outside this period, null is returned.<br>
     * Offset here is the time in multiple of 15 minute.  
     * So if offset is 0, that means midnight at start of day, and if offset is 1, that means 15 minute after midnight.<br>
     * The end offset is the last open 15 minute slot, so closing at 12:00 PM gives endOffset 47.
     */
    @Override
    public short[] getOpenOffset(Date day) {
        if (day == null)
            return null;
        
        // Days before the period start or after its end, as judged by TimePeriodUtil's
        // comparisons, give null.
        if (TimePeriodUtil.compareStartTime(day, m_dtStart) == -1)
            return null;
        if (TimePeriodUtil.compareEndTime(m_dtEnd, day) == -1)
            return null;
        
        short sTimeOffsetStart;
        short sTimeOffsetEnd;

        // With no assignments the whole day is open: slots 0 through 95, since a day has 96
        // quarter-hours.
        if (m_colAssignments == null || m_colAssignments.isEmpty()) {
            sTimeOffsetStart = 0;
            sTimeOffsetEnd = 96-1;
            
        } else {
            // The key is the local date in the period's time zone, so two instants on the same
            // local day share one cache entry.
            LocalDate dtLocal = TimePeriodUtil.convertToLocalDateInTimeZone(day, getPeriodTimeZone());
            Long lDay = new Long(dtLocal.getTime().getTime());
            Date dtGMT = TimePeriodUtil.convertToGMTFromLocalDateInTimeZone(dtLocal, getPeriodTimeZone());
            
            Short sStart = m_mapStartTimes.get(lDay);
            Short sEnd = m_mapEndTimes.get(lDay);
            // The cache is keyed only by day; a hit returns the stored pair without looking at the
            // assignments again.
            if (sStart != null && sEnd != null) {
                return new short[] {sStart, sEnd};
            }
            
            Iterator<OrganizationHOO> it = m_colAssignments.iterator();
            while (it.hasNext()) {
                OrganizationHOO cpHOO = it.next();
                // The first assignment whose range covers the day's GMT boundary wins; later
                // covering assignments are not consulted.
                if (TimePeriodUtil.compareStartTime(cpHOO.getStartTime(), dtGMT) <= 0 &&
                        TimePeriodUtil.compareEndTime(dtGMT, cpHOO.getEndTime()) <= 0) {

                    Calendar cal = Calendar.getInstance(getPeriodTimeZone());
                    cal.set(dtLocal.get(Calendar.YEAR), dtLocal.get(Calendar.MONTH), dtLocal.get(Calendar.DAY_OF_MONTH),
                            0, 0, 0);
                    // The weekday is computed in the period's time zone, matching the Calendar
                    // numbering that OrganizationHOO uses.
                    short iDay = (short)cal.get(Calendar.DAY_OF_WEEK);

                    // offset is just the offset of a day
                    short openOffset = (cpHOO.getDayOpen(iDay)); // in minute
                    short closeOffset = cpHOO.getDayClose(iDay);
                    
                    // divide by 15 minute
                    sStart = NumberFactory.newShort((short)(openOffset / 15));
                    
                    // The end slot is the last open quarter-hour: a close of 1020 minutes gives 68
                    // - 1 = 67, and an open of 540 gives start slot 36. An inactive day's -1
                    // offsets give start 0 and end -1 through integer division.
                    sEnd = NumberFactory.newShort((short)((closeOffset / 15) - 1));
                    
                    
                    // Only results from a covering assignment are cached; the fallback below is
                    // recomputed on each call.
                    m_mapStartTimes.put(lDay, sStart);
                    m_mapEndTimes.put(lDay, sEnd);
                    
                    return new short[] {sStart, sEnd};
                }
            }
            
            // no assignment covers the day: treat the whole day as open
            sTimeOffsetStart = 0;
            sTimeOffsetEnd = 96-1;

            return new short[] {sTimeOffsetStart, sTimeOffsetEnd};

        }
        
        // Reached only when there are no assignments, since the other branch always returns.
        Short sStart = Short.valueOf(sTimeOffsetStart);
        Short sEnd = Short.valueOf(sTimeOffsetEnd);
        
        return new short[] {sStart, sEnd};
    }
    
    /**
     * Get time periods when organization is opened.<br>
     * @param start
     * @param end
     * @return
     */
    @Override
    public Collection<TimePeriod> getOpenPeriods(Date start, Date end) {
        if (start == null || end == null) {
            throw new IllegalArgumentException("start, end time must not be null.");
        }
        ArrayList<TimePeriod> arrResult = new ArrayList<>();
        // find day boundary for start time
        Calendar cal = Calendar.getInstance(getPeriodTimeZone());
        cal.setTime(start);
        cal.set(Calendar.MILLISECOND, 0);
        // Moves cal to local midnight of the start day in the period's time zone.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // start one day earlier so hours running past midnight into the start day are included
        cal.add(Calendar.DATE, -1);
        // Assignments are filtered against a window that begins a day before start, matching the
        // earlier starting day.
        Collection<OrganizationHOO> colAssignments = TimePeriodUtil.filter(m_colAssignments, cal.getTime(), end);
        if (colAssignments == null || colAssignments.isEmpty()) {
            return arrResult;
        }
        Calendar calTemp = Calendar.getInstance(getPeriodTimeZone());
        TimePeriod timePeriod = new TimePeriodImpl(start, end);
        Date dtHOOStart, dtHOOEnd;
        for (HOOAssignment hoo : colAssignments) {

            dtHOOStart = hoo.getStartTime();
            dtHOOEnd = hoo.getEndTime();
            
            TimePeriod tpHOO = new TimePeriodImpl(dtHOOStart, dtHOOEnd);
            // tpHOO is narrowed to the requested window, and its end is then read back as the
            // limit of the day walk.
            TimePeriodUtil.retainOverlappedPeriod(tpHOO, timePeriod);
            dtHOOEnd = tpHOO.getEndTime();
            Date dtCurrent = cal.getTime();
            // Steps one local day at a time from cal until its midnight reaches the clipped
            // assignment end.
            while (TimePeriodUtil.compareEndTime(dtCurrent, dtHOOEnd) < 0) {
                short iDayOfWeek = (short)cal.get(Calendar.DAY_OF_WEEK);
                int iStart = hoo.getDayOpen(iDayOfWeek);
                int iEnd = hoo.getDayClose(iDayOfWeek);
                // A -1 in either offset skips the day.
                if (iStart == -1 || iEnd == -1) {
                    // the day is inactive
                } else {
                    calTemp.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    calTemp.set(Calendar.MILLISECOND, 0);
                    // recompute the calendar fields before setting HOUR
                    calTemp.getTime();
                    // Calendar.HOUR is the 12-hour field; after the recompute AM_PM is AM, so a
                    // lenient Calendar turns HOUR 13 into 13:00. An open of 540 minutes gives
                    // 09:00.
                    calTemp.set(Calendar.HOUR, iStart / 60);
                    calTemp.set(Calendar.MINUTE, iStart % 60);
                    
                    Date dtDayStart = calTemp.getTime();
                    
                    Date dtDayEnd;
                    // Hours run into the next day when the close is not after the open or exceeds
                    // 1440 minutes.
                    if (iStart >= iEnd || iEnd > 24*60) {
                        // this assignment may be across day boundary
                        // reset calTemp to the next day of cal
                        calTemp.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                        calTemp.set(Calendar.MILLISECOND, 0);
                        calTemp.add(Calendar.DATE, 1);
                        // Subtracting 1440 moves a late close onto the next day: open 1320 and
                        // close 1560 give 22:00 to 02:00 the following day. Open 1320 and close
                        // 360 take the other path and give 22:00 to 06:00 the following day.
                        int iEndNext = iEnd > 24*60 ? iEnd - ((23*60)+59 + 1) : iEnd;
                        calTemp.set(Calendar.HOUR, iEndNext /60);
                        calTemp.set(Calendar.MINUTE, iEndNext %60);
                        dtDayEnd = calTemp.getTime();
                    }  else {
                        
                        calTemp.set(Calendar.HOUR, iEnd / 60);
                        calTemp.set(Calendar.MINUTE, iEnd % 60);

                        dtDayEnd = calTemp.getTime();
                    }
                    
                    TimePeriod tpTmp = new TimePeriodImpl(dtDayStart, dtDayEnd);

                    // Each day's span is clipped to the assignment's clipped range and kept only
                    // when some overlap remains.
                    boolean bOverlap = TimePeriodUtil.retainOverlappedPeriod(tpTmp, tpHOO);

                    if (bOverlap) {
                        arrResult.add(tpTmp);
                    }
                }
                cal.add(Calendar.DATE, 1);
                dtCurrent = cal.getTime();
            }
            
            // Steps cal back one day so the next assignment starts on the last day this walk
            // reached; days before that are not revisited for later assignments.
            cal.add(Calendar.DATE, -1);
            dtCurrent = cal.getTime();
        }
        // Periods from different assignments may overlap; getClosePeriods merges them before use.
        return arrResult;
    }

    /**
     * Get the periods when the organization is closed with in the given times.
     */
    @Override
    public Collection<TimePeriod> getClosePeriods(Date start, Date end) {
        ArrayList<TimePeriod> arrResult = new ArrayList<>();
        
        // A null start or end throws IllegalArgumentException from getOpenPeriods.
        Collection<TimePeriod> colOpenPeriods = getOpenPeriods(start, end);
        
        if (colOpenPeriods == null || colOpenPeriods.isEmpty()) {
            // No open time at all makes the whole window one closed period.
            arrResult.add(new TimePeriodImpl(start, end));
            return arrResult;
        }
        
        // merge all the periods
        Collection<TimePeriod> colPeriods = TimePeriodUtil.merge(colOpenPeriods);
        
        Iterator<TimePeriod> it = colPeriods.iterator();
        TimePeriod tp = it.next();
        // add from start to first open
        if (start.getTime() < tp.getStartTime().getTime()) {
             arrResult.add(new TimePeriodImpl(start, tp.getStartTime()));
        }
        
        while (it.hasNext()) {
            TimePeriod tp1 = it.next();
            // Gaps are taken between consecutive merged periods in the order merge returns them.
            TimePeriodImpl pTP = new TimePeriodImpl(tp.getEndTime(), tp1.getStartTime());
            // do not add empty periods
            if (!pTP.getStartTime().equals(pTP.getEndTime())) {
                arrResult.add(pTP);
            }
            
            tp = tp1;
        }
        
        if (tp.getEndTime().getTime() < end.getTime()) {
            arrResult.add(new TimePeriodImpl(tp.getEndTime(), end));
        }
        
        return arrResult;
    }
}
