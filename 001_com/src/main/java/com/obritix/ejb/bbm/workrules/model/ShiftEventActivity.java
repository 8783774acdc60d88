package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workrules.model.ShiftEventActivityFieldInfo.ShiftEventActivityColumn;

import java.util.Date;

/**
 * Link row joining one shift event to one additional activity, stored in table SHIFTEVENTACTIVITY.
 * Field slots come from the ShiftEventActivityColumn enum order.
 */
public class ShiftEventActivity extends ValueObjectBase {

    private static final long serialVersionUID = 1L;
    private static final ShiftEventActivityFieldInfo fieldInfo = new ShiftEventActivityFieldInfo();

    /**
     * Get the field info definition
     */
    @Override
    protected FieldInfo getFieldInfo() {
        return fieldInfo;
    }

    /**
     * Get activity ID
     * @return ID activity ID
     */
    public ID getActivityID() {
        // The enum index is the slot position, so reordering the enum constants moves every field
        // this class reads.
        return getFieldValueID( ShiftEventActivityColumn.ActivityID.getIndex() );
    }
    
    /**
     * Sets the activity ID
     * @param spQueueID activity ID
     */
    public void setActivityID( ID spQueueID  ) {
        setFieldValue( ShiftEventActivityColumn.ActivityID.getIndex(), spQueueID );
    }

    /**
     * Gets shift event id
     * @return ID shift event ID
     */
    public ID getShiftEventID() {
        return getFieldValueID( ShiftEventActivityColumn.ShiftEventID.getIndex() );
    }
    
    /**
     * Sets shift event ID link
     * @param shiftEventID shift event ID
     */
    public void setShiftEventID( ID shiftEventID )
    {
        setFieldValue( ShiftEventActivityColumn.ShiftEventID.getIndex(), shiftEventID );
    }

    /**
     * Gets created date
     * @return date created date.
     */
    public Date getCreated()
    {
        return getFieldValueDate( ShiftEventActivityColumn.Created.getIndex() );
    }
    
    /**
     * Sets created Date
     * @param created created date
     */
    public void setCreated( Date created )
    {
        setFieldValue( ShiftEventActivityColumn.Created.getIndex(), created );
    }
    
    /**
     * Gets created by user SID
     * @return String created by user SID
     */
    public String getCreatedBy()
    {
        // Calls toString on the raw value, so an unset creator throws rather than returning null
        // or an empty string.
        return getFieldValue( ShiftEventActivityColumn.CreatedBy.getIndex() ).toString();
    }
    
    /**
     * Sets created by user SID.
     * @param createdBy String created by user SID
     */
    public void setCreatedBy( String createdBy )
    {
        setFieldValue( ShiftEventActivityColumn.CreatedBy.getIndex(), createdBy );
    }
    
    /**
     * Gets modified date.
     * @return Date
     */
    public Date getModified()
    {
        return getFieldValueDate( ShiftEventActivityColumn.Modified.getIndex() );
    }
    
    /**
     * Sets modified date
     * @param modified date
     */
    public void setModified( Date modified )
    {
        setFieldValue( ShiftEventActivityColumn.Modified.getIndex(), modified );
    }
    
    /**
     * Gets modified by user SID
     * @return Modified by user SID
     */
    public String getModifiedBy()
    {
        // Same as getCreatedBy: an unset value throws here.
        return getFieldValue( ShiftEventActivityColumn.ModifiedBy.getIndex() ).toString();
    }
    
    /**
     * Sets modified by user SID
     * @param modifiedBy modified by user SID
     */
    public void setModifiedBy( String modifiedBy )
    {
        setFieldValue( ShiftEventActivityColumn.ModifiedBy.getIndex(), modifiedBy );
    }
}
