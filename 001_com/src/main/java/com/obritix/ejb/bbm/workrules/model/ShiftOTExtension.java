/*
 * Holds one SHIFTOTEXTENSION row as a rich value object. Getters and setters read and write its
 * columns by ShiftOTExtensionFieldInfo index. Related ShiftEvent objects are passed to the base
 * class's get, set, add and remove related-object methods under one relationship key. Some
 * accessors touch columns with other names: the DEID pair uses the ID column, and the duration
 * pair uses OTSHIFTLENGTH. The layout comes from one ShiftOTExtensionFieldInfo that all instances
 * share.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.Collection;
import java.util.Date;

public class ShiftOTExtension extends ValueObjectRich
{

    private static final long serialVersionUID = 1L;
    private static FieldInfo m_fieldInfo = new ShiftOTExtensionFieldInfo();

    /**
     * The key pairs the SHIFTEVENTOTEXTENSION table with its SHIFTOTEXTENSIONID column. Unlike
     * ShiftGroup's relationship key, this one is final.
     */
    public static final String SHIFT_EVENT_RELATIONSHIP_KEY = "SHIFTEVENTOTEXTENSION|SHIFTOTEXTENSIONID";

    /**
     * Gives the base class the static layout. The SHIFTOTEXTENSION_* indexes used below are
     * positions in it.
     */
    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public ID getOrganizationID()
    {
        return getFieldValueID(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_ORGANIZATIONID);
    }

    public void setOrganizationID(ID orgID)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_ORGANIZATIONID, orgID);
    }

    /**
     * Reads index 0, the ID column. It does not read SID at index 1, which
     * ShiftOTExtensionFieldInfo reports as the key index.
     */
    public ID getDEID()
    {
        return getFieldValueID(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_ID);
    }

    public void setDEID(ID deid)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_ID, deid);
    }

    public ID getCampaignID()
    {
        return getFieldValueID(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_CAMPAIGNID);
    }

    public void setCampaignID(ID campaignID)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_CAMPAIGNID, campaignID);
    }

    public ID getActivityID()
    {
        return getFieldValueID(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_ACTIVITYID);
    }

    public String getName()
    {
        return getFormattedFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_NAME);
    }

    public String getDescription()
    {
        return getFormattedFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_DESCRIPTION);
    }

    public void setDescription(String desc)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_DESCRIPTION, desc);
    }

    /**
     * Backed by the OTSHIFTLENGTH column, and setDuration writes the same index.
     */
    public int getDuration()
    {
        return getFieldValueInt(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_OTSHIFTLENGTH);
    }

    /**
     * MINGAP and MAXGAP are stored as separate ints, and nothing in this class relates one to the
     * other.
     */
    public int getMinGap()
    {
        return getFieldValueInt(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_MINGAP);
    }

    public int getMaxGap()
    {
        return getFieldValueInt(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_MAXGAP);
    }

    public void setActivityID(ID id)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_ACTIVITYID, id);
    }

    public void setName(String name)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_NAME, name);
    }

    public void setDuration(int duration)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_OTSHIFTLENGTH, duration);
    }

    public void setMinGap(int gap)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_MINGAP, gap);
    }

    public void setMaxGap(int gap)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_MAXGAP, gap);
    }

    /**
     * The audit fields follow the same pattern as in ShiftGroup: Dates for created and modified,
     * and Strings for the matching by fields.
     */
    public Date getCreatedDate()
    {
        return getFieldValueDate(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_CREATED);
    }

    public void setCreatedDate(Date createdDate)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_CREATED, createdDate);
    }

    public String getCreatedBy()
    {
        return getFormattedFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_CREATEDBY);
    }

    public void setCreatedBy(String createdBy)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_CREATEDBY, createdBy);
    }

    public Date getModifiedDate()
    {
        return getFieldValueDate(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_MODIFIED);
    }

    public void setModifiedDate(Date modifiedDate)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_MODIFIED, modifiedDate);
    }

    public String getModifiedBy()
    {
        return getFormattedFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_MODIFIEDBY);
    }

    public void setModifiedBy(String modifiedBy)
    {
        setFieldValue(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_MODIFIEDBY, modifiedBy);
    }

    public Date getDeleteOnDate()
    {
        return getFieldValueDate(ShiftOTExtensionFieldInfo.SHIFTOTEXTENSION_DELETEONDATE);
    }

    /**
     * All four relationship methods use SHIFT_EVENT_RELATIONSHIP_KEY, so changing that string
     * changes the key each of them passes to the base class.
     */
    public void setShiftEvents(Collection<ShiftEvent> events)
    {
        setRelatedObjects(SHIFT_EVENT_RELATIONSHIP_KEY, events);
    }

    public Collection<ShiftEvent> getShiftEvents()
    {
        // The cast is unchecked, so the element type depends on what was stored under the key.
        return (Collection<ShiftEvent>)getRelatedObjects(SHIFT_EVENT_RELATIONSHIP_KEY);
    }

    public void addShiftEvents(Collection<ShiftEvent> col)
    {
        addRelatedObjects(SHIFT_EVENT_RELATIONSHIP_KEY, col);
    }

    public void removeShiftEvents(Collection<ShiftEvent> col)
    {
        removeRelatedObjects(SHIFT_EVENT_RELATIONSHIP_KEY, col);
    }

}
