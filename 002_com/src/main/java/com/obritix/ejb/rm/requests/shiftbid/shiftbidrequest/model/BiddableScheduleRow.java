/*
 * Holds the data for one biddable schedule offered in a shift bid: its id, template name,
 * available instance count, bonus points, description, skill ids and shift assignments. It exposes
 * these through the FilterableBidOption interface so the options can be filtered and sorted. The
 * per-day display methods first find the assignment for a weekday within a given week range, then
 * derive a start time, end time or duration from it. Each returns null when no assignment matches.
 * The total shift duration is worked out from all assignments and cached on the first call.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.FilterableBidOption;
import com.obritix.ejb.rm.util.RmScheduleUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BiddableScheduleRow implements FilterableBidOption
{
    ID biddableScheduleId;
    
    String templateName;
    
    int numOfAvailableInstances;
    
    int bonusPoints;
    
    String description;
    
    /**
     * May be null. The list getter turns null into an empty list, so callers of
     * getShiftAssignments can iterate without a null check.
     */
    List<ShiftAssignment> shiftAssignments;
    
    List<ID> skillIds;

    /**
     * Stays null until getShiftDuration first runs. Null marks "not yet computed", which is why
     * this is an Integer and not an int.
     */
    Integer shiftDuration;
    
    public ID getBiddableScheduleId()
    {
        return biddableScheduleId;
    }

    /**
     * Returns the same field as getBiddableScheduleId, so both names give the same id.
     */
    public ID getID()
    {
        return biddableScheduleId;
    }

    public void setBiddableScheduleId(ID biddableScheduleId)
    {
        this.biddableScheduleId = biddableScheduleId;
    }

    @Override
    public String getTemplateName()
    {
        return templateName;
    }

    public void setTemplateName(String templateName)
    {
        this.templateName = templateName;
    }

    @Override
    public int getNumOfAvailableInstances()
    {
        return numOfAvailableInstances;
    }

    public void setNumOfAvailableInstances(int numOfAvailableInstances)
    {
        this.numOfAvailableInstances = numOfAvailableInstances;
    }
    // Alias setter for setNumOfAvailableInstances
    public void setNumOfAvailInstances(int numOfAvailableInstances) {
        setNumOfAvailableInstances(numOfAvailableInstances);
    }


    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getBonusPoints()
    {
        return bonusPoints;
    }

    public void setBonusPoints(int bonus)
    {
        this.bonusPoints = bonus;
    }

    @Override
    public List<ShiftAssignment> getShiftAssignments()
    {
        // A null list is reported as an immutable empty list, not stored back, so the field
        // remains null.
        if(shiftAssignments == null)
            return Collections.emptyList();
        return shiftAssignments;
    }

    public void setShiftAssignments(List<ShiftAssignment> shifts)
    {
        shiftAssignments = shifts;
    }
    
    @Override
    public Collection<ID> getSkillIds()
    {
        // Same null handling as the shift assignments: an empty collection is returned while the
        // field itself is left unset.
        if(skillIds == null)
            return Collections.emptyList();
        return skillIds;
    }
    
    public void setSkillIds(List<ID> skillIds)
    {
        this.skillIds = skillIds;
    }
    
    /**
     * Computed once from the shift assignments and cached
     */
    public int getShiftDuration()
    {
        // The cached value is kept even if setShiftAssignments is called later. A duration read
        // before the assignments are set stays as computed from an empty list.
        if(shiftDuration != null)
            return shiftDuration;
        shiftDuration = RequestUtil.computeScheduleLength(getShiftAssignments());
        return shiftDuration;
    }

    public ShiftAssignment getShiftAssignmentForDayOfWeek(int dayOfWeek, TimeRange weekRange, Calendar cal)
    {
        // Passes the raw field, not getShiftAssignments, so the helper receives null when no
        // assignments were set.
        return RmScheduleUtil.getShiftAssignmentForDayOfWeek(shiftAssignments, dayOfWeek, weekRange, cal);
    }
    
    /**
     * Returns null when there is no shift assignment for the day
     */
    public Date getShiftDisplayStartTime(int dayOfWeek, TimeRange weekRange, Calendar cal)
    {
        ShiftAssignment sa = getShiftAssignmentForDayOfWeek(dayOfWeek, weekRange, cal);
        if(sa == null)
            return null;
        // The start time comes from a helper that skips no-activity time, while the end time below
        // is read directly from the assignment.
        return RmScheduleUtil.getStartTimeIgnoringNoActivity(sa);
    }
    
    /**
     * Returns null when there is no shift assignment for the day
     */
    public Date getShiftDisplayEndTime(int dayOfWeek, TimeRange weekRange, Calendar cal)
    {
        ShiftAssignment sa = getShiftAssignmentForDayOfWeek(dayOfWeek, weekRange, cal);
        if(sa == null)
            return null;
        return sa.getEndTime();
    }
    
    /**
     * Returns null when there is no shift assignment for the day
     */
    public Integer getShiftDisplayDuration(int dayOfWeek, TimeRange weekRange, Calendar cal)
    {
        ShiftAssignment sa = getShiftAssignmentForDayOfWeek(dayOfWeek, weekRange, cal);
        if(sa == null)
            return null;
        // Like the start time, the duration comes from a helper that ignores no-activity time.
        return RmScheduleUtil.getDurationIgnoringNoActivity(sa);
    }

}
