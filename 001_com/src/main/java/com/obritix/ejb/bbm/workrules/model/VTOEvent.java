/*
 * Holds one VTO event record: activity, campaign and organization IDs, a name and description,
 * minimum and maximum durations, created and modified audit fields, and a delete-on date. Each
 * value is read and written by index through VTOEventFieldInfo. Unlike TimeBank, it has no child
 * lists. getFieldInfo supplies the single shared table description that the base class uses for
 * all access.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class VTOEvent extends ValueObjectBase
{
    private static final long serialVersionUID = 1;
    /**
     * Static, so every VTOEvent shares one VTOEventFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new VTOEventFieldInfo();

    /**
     * Getters and setters come in pairs per field, and each passes the VTOEventFieldInfo index
     * whose registered type fits the call; IDs go through getFieldValueID and durations through
     * getFieldValueInt.
     */
    public ID getActivityID() { return getFieldValueID(VTOEventFieldInfo.VTOEVENT_ACTIVITYID); }
    public void setActivityID(ID activityID) { setFieldValue(VTOEventFieldInfo.VTOEVENT_ACTIVITYID, activityID); }
    public ID getCampaignID() { return getFieldValueID(VTOEventFieldInfo.VTOEVENT_CAMPAIGNID); }
    public void setCampaignID(ID campaignID) { setFieldValue(VTOEventFieldInfo.VTOEVENT_CAMPAIGNID, campaignID); }
    public ID getOrganizationID() { return getFieldValueID(VTOEventFieldInfo.VTOEVENT_ORGANIZATIONID); }
    public void setOrganizationID(ID organizationID) { setFieldValue(VTOEventFieldInfo.VTOEVENT_ORGANIZATIONID, organizationID); }
    public String getName() { return getFormattedFieldValue(VTOEventFieldInfo.VTOEVENT_NAME); }
    public void setName(String name) { setFieldValue(VTOEventFieldInfo.VTOEVENT_NAME, name); }        
    /**
     * Minimum and maximum durations are separate int fields, and each setter writes only its own
     * field.
     */
    public int getMinDuration() { return getFieldValueInt(VTOEventFieldInfo.VTOEVENT_MINDURATION); }
    public void setMinDuration(int minDuration) { setFieldValue(VTOEventFieldInfo.VTOEVENT_MINDURATION, minDuration); }    
    public int getMaxDuration() { return getFieldValueInt(VTOEventFieldInfo.VTOEVENT_MAXDURATION); }
    public void setMaxDuration(int maxDuration) { setFieldValue(VTOEventFieldInfo.VTOEVENT_MAXDURATION, maxDuration); }
    public String getDescription() { return getFormattedFieldValue(VTOEventFieldInfo.VTOEVENT_DESCRIPTION); }
    public void setDescription(String description) { setFieldValue(VTOEventFieldInfo.VTOEVENT_DESCRIPTION, description); }
    /**
     * The created and modified dates map to the columns CREATED and MODIFIED through the constants
     * VTOEVENT_CREATED and VTOEVENT_MODIFIED.
     */
    public Date getCreatedDate() { return getFieldValueDate(VTOEventFieldInfo.VTOEVENT_CREATED); }
    public void setCreatedDate(Date createdDate) { setFieldValue(VTOEventFieldInfo.VTOEVENT_CREATED, createdDate); }
    public String getCreatedBy() { return getFormattedFieldValue(VTOEventFieldInfo.VTOEVENT_CREATEDBY); }
    public void setCreatedBy(String createdBy) { setFieldValue(VTOEventFieldInfo.VTOEVENT_CREATEDBY, createdBy); }
    public Date getModifiedDate() { return getFieldValueDate(VTOEventFieldInfo.VTOEVENT_MODIFIED); }
    public void setModifiedDate(Date modifiedDate) { setFieldValue(VTOEventFieldInfo.VTOEVENT_MODIFIED, modifiedDate); }
    public String getModifiedBy() { return getFormattedFieldValue(VTOEventFieldInfo.VTOEVENT_MODIFIEDBY); }
    public void setModifiedBy(String modifiedBy) { setFieldValue(VTOEventFieldInfo.VTOEVENT_MODIFIEDBY, modifiedBy); }
    public Date getDeleteOnDate() { return getFieldValueDate(VTOEventFieldInfo.VTOEVENT_DELETEONDATE); }

    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }       
}
