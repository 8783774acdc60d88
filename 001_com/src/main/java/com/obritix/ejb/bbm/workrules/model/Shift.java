package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Value object for one SHIFT row, with its ShiftStart rows held as related objects under
 * SHIFT_START_RELATIONSHIP_KEY and its ShiftEvents under SHIFT_EVENT_RELATIONSHIP_KEY.
 */
public class Shift extends ValueObjectRich
{
    /**
     * Relationship keys are table|column strings. The getters and setters below must use the same
     * key, or the related rows are not found.
     */
    private static final long serialVersionUID = 1L;
    /**
     * One field layout is shared by every shift instance.
     */
    private static FieldInfo m_fieldInfo = new ShiftFieldInfo();

    /**
     * The part before the bar is the child table and the part after it is that table's column
     * pointing back at this shift.
     */
    public static String SHIFT_START_RELATIONSHIP_KEY = "SHIFTSTART|SHIFTID";
    public static String SHIFT_EVENT_RELATIONSHIP_KEY = "SHIFTEVENTSHIFT|SHIFTID";

    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Reads the ID column at index 0; the SID column keys the record.
     */
    public ID getDEID()
    {
        return getFieldValueID(ShiftFieldInfo.SHIFT_ID);
    }

    public void setDEID(ID deid)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_ID, deid);
    }

    public ID getCampaignID()
    {
        return getFieldValueID(ShiftFieldInfo.SHIFT_CAMPAIGNID);
    }

    public void setCampaignID(ID campaignID)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_CAMPAIGNID, campaignID);
    }

    public ID getActivityID()
    {
        return getFieldValueID(ShiftFieldInfo.SHIFT_ACTIVITYID);
    }

    public void setActivityID(ID activityID)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_ACTIVITYID, activityID);
    }

    public ID getOrganizationID()
    {
        return getFieldValueID(ShiftFieldInfo.SHIFT_ORGANIZATIONID);
    }

    public void setOrganizationID(ID orgID)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_ORGANIZATIONID, orgID);
    }

    public String getName()
    {
        return getFormattedFieldValue(ShiftFieldInfo.SHIFT_NAME);
    }

    public void setName(String name)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_NAME, name);
    }

    public String getDescription()
    {
        return getFormattedFieldValue(ShiftFieldInfo.SHIFT_DESCRIPTION);
    }

    public void setDescription(String description)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_DESCRIPTION, description);
    }

    /**
     * Shift length in minutes, stored in the SHIFTLENGTH column.
     */
    public int getDuration()
    {
        return getFieldValueInt(ShiftFieldInfo.SHIFT_SHIFTLENGTH);
    }

    public void setDuration(int duration)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_SHIFTLENGTH, duration);
    }

    public int getMinSpacing()
    {
        return getFieldValueInt(ShiftFieldInfo.SHIFT_MINSPACING);
    }

    public void setMinSpacing(int minSpacing)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_MINSPACING, minSpacing);
    }

    public int getMaxSpacing()
    {
        return getFieldValueInt(ShiftFieldInfo.SHIFT_MAXSPACING);
    }

    public void setMaxSpacing(int maxSpacing)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_MAXSPACING, maxSpacing);
    }

    /**
     * A shift counts as deleted once its delete-on date is before now.
     */
    public boolean isDeleted()
    {
        Date deleteOnDate = getFieldValueDate(ShiftFieldInfo.SHIFT_DELETEONDATE);
        // Checked against the clock on every call, so the result can change with no data change. A
        // null or future date is not deleted, and a date equal to now is not deleted either.
        return deleteOnDate != null && deleteOnDate.getTime() < System.currentTimeMillis();
    }

    public Date getCreatedDate()
    {
        return getFieldValueDate(ShiftFieldInfo.SHIFT_CREATED);
    }

    public void setCreatedDate(Date createdDate)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_CREATED, createdDate);
    }

    public String getCreatedBy()
    {
        return getFormattedFieldValue(ShiftFieldInfo.SHIFT_CREATEDBY);
    }

    public void setCreatedBy(String createdBy)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_CREATEDBY, createdBy);
    }

    public Date getModifiedDate()
    {
        return getFieldValueDate(ShiftFieldInfo.SHIFT_MODIFIED);
    }

    public void setModifiedDate(Date modifiedDate)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_MODIFIED, modifiedDate);
    }

    public String getModifiedBy()
    {
        return getFormattedFieldValue(ShiftFieldInfo.SHIFT_MODIFIEDBY);
    }

    public void setModifiedBy(String modifiedBy)
    {
        setFieldValue(ShiftFieldInfo.SHIFT_MODIFIEDBY, modifiedBy);
    }

    /**
     * Unchecked cast of whatever is stored under the key. Null means the starts were not loaded,
     * as getStartTimes relies on.
     */
    public Collection<ShiftStart> getShiftStarts()
    {
        return (Collection<ShiftStart>)getRelatedObjects(SHIFT_START_RELATIONSHIP_KEY);
    }

    public void setShiftStarts(Collection<ShiftStart> shiftStarts)
    {
        setRelatedObjects(SHIFT_START_RELATIONSHIP_KEY, shiftStarts);
    }

    /**
     * The possible start times of this shift as times of day, or null when the starts are not
     * loaded.
     * @return ArrayList of TimeOfDay
     */
    public Collection<TimeOfDay> getStartTimes()
    {
        Collection<ShiftStart> shiftStarts = getShiftStarts();
        // Null is passed through so "not loaded" stays distinct from "no starts", which gives an
        // empty list.
        if (shiftStarts == null)
        {
            return null;
        }
        // A fresh list is built on each call, so changes to it do not reach the stored starts.
        ArrayList<TimeOfDay> startTimes = new ArrayList<TimeOfDay>(shiftStarts.size());
        for (ShiftStart shiftStart : shiftStarts)
        {
            startTimes.add(new TimeOfDay(shiftStart.getPossibleStartTime()));
        }
        return startTimes;
    }

    public Collection<ShiftEvent> getShiftEvents()
    {
        return (Collection<ShiftEvent>)getRelatedObjects(SHIFT_EVENT_RELATIONSHIP_KEY);
    }

    public void setShiftEvents(Collection<ShiftEvent> events)
    {
        setRelatedObjects(SHIFT_EVENT_RELATIONSHIP_KEY, events);
    }

    public void addShiftEvents(Collection<ShiftEvent> col)
    {
        addRelatedObjects(SHIFT_EVENT_RELATIONSHIP_KEY, col);
    }

    public void removeShiftEvents(Collection<ShiftEvent> col)
    {
        removeRelatedObjects(SHIFT_EVENT_RELATIONSHIP_KEY, col);
    }

    /**
     * Gets the shift event of this shift with the given ID.
     * @return ShiftEvent, or null when this shift has no such event
     */
    public ShiftEvent getShiftEvent(ID idShiftEvent)
    {
        Collection<ShiftEvent> events = getShiftEvents();
        // A null ID or unloaded events give null without scanning. An event whose own ID is null
        // never matches.
        if (events != null && idShiftEvent != null)
        {
            for (ShiftEvent shiftEvent : events)
            {
                // The first match wins if two events share an ID.
                if (idShiftEvent.equals(shiftEvent.getID()))
                {
                    return shiftEvent;
                }
            }
        }
        return null;
    }

    /**
     * Gets the shift events whose activity is used in shifts (work type events).
     */
    public Collection<ShiftEvent> getWorkTypeShiftEvents()
    {
        return getShiftEventsOfType(true);
    }

    /**
     * Gets the shift events whose activity is not a work activity (break type events).
     */
    public Collection<ShiftEvent> getBreakTypeShiftEvents()
    {
        return getShiftEventsOfType(false);
    }

    /**
     * Never returns null. Unloaded events give an empty list. Each event lands in exactly one of
     * the work or break lists.
     */
    private Collection<ShiftEvent> getShiftEventsOfType(boolean bWorkType)
    {
        ArrayList<ShiftEvent> result = new ArrayList<ShiftEvent>();
        Collection<ShiftEvent> events = getShiftEvents();
        if (events != null)
        {
            for (ShiftEvent shiftEvent : events)
            {
                if (shiftEvent.isWorkType() == bWorkType)
                {
                    result.add(shiftEvent);
                }
            }
        }
        return result;
    }

    /**
     * Gets the IDs of the shift events that must be scheduled, each with the number of times it
     * must occur (its minimum count).
     * @return Map of shift event ID to minimum count
     */
    public Map<ID, Integer> getMandatoryShiftEventsID()
    {
        // A new map on each call. It is empty when events are not loaded or none has a positive
        // minimum.
        Map<ID, Integer> mandatory = new HashMap<ID, Integer>();
        Collection<ShiftEvent> events = getShiftEvents();
        if (events != null)
        {
            for (ShiftEvent shiftEvent : events)
            {
                // Only a minimum count above 0 makes an event mandatory. Events A with minimum 2
                // and B with minimum 0 give {A=2}.
                if (shiftEvent.getMinCount() > 0)
                {
                    // If two events share an ID, the later one's count replaces the earlier one's.
                    mandatory.put(shiftEvent.getID(), shiftEvent.getMinCount());
                }
            }
        }
        return mandatory;
    }
}
