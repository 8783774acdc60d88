/*
 * Turns a list of rough intervals into levels of exact intervals under one top-level interval,
 * keeping the list order. A level equal to the top interval's duration, or to one day, stays a
 * single interval. A one-week level is cut into weeks aligned to the time context's start of week,
 * with shorter Day-unit pieces at either end. Any other level yields an empty list.
 * HierarchicalTimeIntervalModel reads these levels by index to build its tree.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HierarchicalTimeIntervalLevelsOfDetail {
    private final TimeIntervalAtTime topLevelInterval;
    private final List<List<TimeInterval>> levelsOfDetail;
    
    public HierarchicalTimeIntervalLevelsOfDetail(TimeIntervalAtTime topLevelInterval, List<TimeInterval> roughLevelsOfDetail) {
        this.topLevelInterval = topLevelInterval;
        this.levelsOfDetail = initializeState(roughLevelsOfDetail);       
    }
    
    public TimeIntervalAtTime getTopLevelInterval() {
        return topLevelInterval;
    }

    private List<List<TimeInterval>> initializeState(List<TimeInterval> roughLevelsOfDetail) {
        //initialize our levels of detail data structure
        List<List<TimeInterval>> levelsOfDetail = new ArrayList<List<TimeInterval>>();
        for (TimeInterval roughLevel : roughLevelsOfDetail) {
            levelsOfDetail.add(determineExactIntervalsFromRoughInterval(roughLevel));
        }
        return levelsOfDetail;
    }

    private List<TimeInterval> determineExactIntervalsFromRoughInterval(TimeInterval roughLevel) {
        List<TimeInterval> retVal = new ArrayList<TimeInterval>();
        // The rough level is compared with the top interval's duration, so a level as long as the
        // whole period becomes one interval.
        if (roughLevel.equals(topLevelInterval.getDuration())){
            retVal.add(roughLevel);
        }
        else if (roughLevel.getUnits().equals(TimeUnits.Day) && roughLevel.getUnitCount() == 1) {
            retVal.add(roughLevel);
        }
        else if (roughLevel.getUnits().equals(TimeUnits.Week) && roughLevel.getUnitCount() == 1) {
            // The cursor uses the context's time zone, so DAY_OF_WEEK is read in that zone.
            Calendar cursor = Calendar.getInstance(getTimeContext().getTimeZone());
            cursor.setTime(topLevelInterval.getStartTime());
            
            DayOfWeek contextStartOfWeek = getTimeContext().getStartDayOfWeek();
            while (cursor.getTime().before(topLevelInterval.getEndTime())) {
                DayOfWeek cursorDayOfWeek = DayOfWeek.fromCalendarConstant(cursor.get(Calendar.DAY_OF_WEEK));
                // Example with weeks starting on Monday and a top interval starting on a
                // Wednesday: the inner loop walks day by day to the next Monday, and a Day-unit
                // piece from that Wednesday to that Monday is added.
                if (!contextStartOfWeek.equals(cursorDayOfWeek)) {
                    Calendar partialWeekCursor = (Calendar) cursor.clone();
                    // The inner cursor lands on the next day matching the context's start of week,
                    // or on the top interval's end, whichever comes first.
                    // If the cursor is already there, the outer branch handles it instead.
                    while(!isCursorAtEndOfPartialWeek(partialWeekCursor, contextStartOfWeek)
                            && partialWeekCursor.getTime().before(topLevelInterval.getEndTime())){
                        partialWeekCursor.add(Calendar.DATE, 1);
                    }
                    // Clamping keeps the piece inside the top interval.
                    if (partialWeekCursor.getTime().after(topLevelInterval.getEndTime())) {
                        partialWeekCursor.setTime(topLevelInterval.getEndTime());
                    }
                    
                    TimeInterval partialWeek = new TimeInterval(TimeUnits.Day, cursor.getTime(), partialWeekCursor.getTime(), getTimeContext());
                    retVal.add(partialWeek);
                    // The cursor advances by the piece's length in seconds plus one, so the next
                    // pass starts from the day that ended the piece.
                    cursor.add(Calendar.SECOND, (int)partialWeek.getDurationInSeconds(cursor.getTime()) +1 );
                    continue;
                }
                // A remaining stretch of under seven days, say four, becomes one Day-unit piece up
                // to the top interval's end, instead of a full week that would run past it.
                if(hasLessThanSevenDaysRemainingInPeriod(cursor.getTime(), topLevelInterval.getEndTime())){
                    TimeInterval partialWeek = new TimeInterval(TimeUnits.Day, cursor.getTime(), topLevelInterval.getEndTime(), getTimeContext());
                    retVal.add(partialWeek);
                    cursor.add(Calendar.SECOND, (int)partialWeek.getDurationInSeconds(cursor.getTime()) +1 );
                    continue;
                }
                // A full week adds the rough one-week interval itself, so this level mixes
                // Day-unit pieces with the week interval.
                retVal.add(roughLevel);
                cursor.add(Calendar.SECOND, (int)roughLevel.getDurationInSeconds(cursor.getTime())+ 1);
            }
        }
        return retVal;
    }

    private boolean hasLessThanSevenDaysRemainingInPeriod(Date cursor, Date periodEnd){        
        // Counts the day units between the cursor and the end, using the top interval's time
        // context.
        TimeInterval interval = new TimeInterval(TimeUnits.Day, cursor, periodEnd, getTimeContext());
        return interval.getUnitCount() < 7;
    }
    
    private boolean isCursorAtEndOfPartialWeek(Calendar partialWeekCursor, DayOfWeek contextStartOfWeek) {
        return DayOfWeek.fromCalendarConstant(partialWeekCursor.get(Calendar.DAY_OF_WEEK)).equals(contextStartOfWeek);
    }

    private TimeContext getTimeContext() {
        return topLevelInterval.getTimeContext();
    }
    
    //a level is inconsistent if there are multiple intervals at that level
    public boolean isLevelOfDetailConsistent(int level){
        // Throws for an index at or beyond the number of levels. An empty level, which comes from
        // a rough level none of the branches accepts, also reports false.
        verifyLevelExists(level);
        return levelsOfDetail.get(level).size() == 1; //if there's only one thing, then we're consistent across the level
    }
    
    public boolean isLevelOutsideOfRange(int level){
        // Only the upper bound is checked: a negative level returns false, and List.get then
        // throws IndexOutOfBoundsException.
        if (level >= levelsOfDetail.size()){
            return true;
        }
        return false;
    }

    public List<TimeInterval> getIntervalsAtLevel(int level) {
        verifyLevelExists(level);
        return levelsOfDetail.get(level);
    }

    public List<List<TimeInterval>> getAllLevelsOfDetail() {
        // Returns the internal list itself, not a copy.
        return levelsOfDetail;
    }
    
    private void verifyLevelExists(int level) {
        if (isLevelOutsideOfRange(level)) {
            throw new UnsupportedOperationException("Level " + level + " is not contained in the HierarchicalTimeIntervalLevelsOfDetail object.");
        }
    }
}
