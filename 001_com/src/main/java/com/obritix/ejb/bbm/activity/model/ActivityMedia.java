package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Data facade to contain the relationship between activity and media's primary key
 */
public class ActivityMedia extends ValueObjectBase implements Externalizable
{
    //
    // Private Static Members
    //

    private static FieldInfo m_fieldInfo = new ActivityMediaFieldInfo();


    //
    // Methods
    //

    /**
     * Returns the FieldInfo for the ActivityMedia value objects.
     *
     * @return The ActivityMedia value objects field information.
     */
    protected FieldInfo getFieldInfo()
    {
        // One FieldInfo instance is shared by all ActivityMedia objects.
        return (m_fieldInfo);
    }

    /**
     * Set the activity id to which the media is associated.
     * 
     * @param activityId The id of the activity record.
     */
    public void setActivityId(ID activityId)
    {
        // The link is stored in the ACTIVITYID column. The record's own identity is a separate
        // field at index 0.
        setFieldValue(ActivityMediaFieldInfo.ACTIVITYID, activityId);
    }
	
    /**
     * Get the activity id
     * 
     * @return activityId The id of the activity record.
     */
    public ID getActivityId()
    {
    	return getFieldValueID(ActivityMediaFieldInfo.ACTIVITYID);
    }

    /**
     * Set the media id to which the activity record is associated.
     * 
     * @param mediaId The id of the media record.
     */
    public void setMediaId(ID mediaId)
    {
        setFieldValue(ActivityMediaFieldInfo.MEDIAID, mediaId);
    }
	
    /**
     * Get the media id
     * 
     * @return mediaId The id of the media record.
     */
    public ID getMediaId()
    {
    	return getFieldValueID(ActivityMediaFieldInfo.MEDIAID);
    }

    /**
     * @see com.obritix.ejb.bbm.vo.ValueObjectUtil#readExternal
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        // Reading uses the shared default format, so it matches the defaultWriteExternal call in
        // writeExternal.
        ValueObjectUtil.defaultReadExternal(this, in);
    }

    /**
     * @see com.obritix.ejb.bbm.vo.ValueObjectUtil#writeExternal
     */
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        // Unlike ActivityCategory, every field goes through the shared default writer, with no
        // field treated specially.
        ValueObjectUtil.defaultWriteExternal(this, out);
    }
}
