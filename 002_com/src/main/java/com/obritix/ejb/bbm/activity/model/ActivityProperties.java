/*
 * Holds one activity's settings as indexed field values: every accessor goes through the inherited
 * field helpers with an index from ActivityPropertiesFieldInfo, whose table maps those indices to
 * the ACTIVITYPROPERTIES columns. Serialization is handed to ValueObjectUtil instead of default
 * Java serialization.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;

/**
 * ActivityProperties VO - Active Data Object for the properties of an Activity
 *
 */
public class ActivityProperties extends ValueObjectBase implements Externalizable
{
	/**
	 * Static, so one field table is built once and shared by all instances.
	 */
	private static FieldInfo m_fieldInfo = new ActivityPropertiesFieldInfo();

	public static final int 	FLEX_TIME								= 1;
	public static final int 	TIME_OFF_TIME							= 0;
	public static final int 	FLEX_TIME_INVALID						= -1;

	/**
	 * Returns the shared table that describes the indices passed to the setters and getters below.
	 */
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * The ID sits at index 0, which ActivityPropertiesFieldInfo also reports as the ID field
	 * index.
	 */
	public void setActivityId( ID activityId )
	{
		setFieldValue(ActivityPropertiesFieldInfo.ACTIVITYPROPERTIES_ID, activityId );
	}

	public ID getActivityId( )
	{
		return getFieldValueID(ActivityPropertiesFieldInfo.ACTIVITYPROPERTIES_ID);
	}

	public void setUseDailyTOPool( boolean isUseDailyTOPool )
	{
		setFieldValue(ActivityPropertiesFieldInfo.USEDAILYTOPOOL, isUseDailyTOPool );
	}

	public boolean isUseDailyTOPool( )
	{
		return getFieldValueBoolean(ActivityPropertiesFieldInfo.USEDAILYTOPOOL);
	}

	public void setUseIntervalTOPool( boolean isUseIntervalTOPool )
	{
		setFieldValue(ActivityPropertiesFieldInfo.USEINTERVALTOPOOL, isUseIntervalTOPool );
	}

	public boolean isUseIntervalTOPool( )
	{
		return getFieldValueBoolean(ActivityPropertiesFieldInfo.USEINTERVALTOPOOL);
	}

	/**
	 * True if either pool flag is set; the daily flag is read only when the interval flag is
	 * false, e.g. interval false and daily true gives true.
	 */
	public boolean isUseTOPool()
	{
		return isUseIntervalTOPool() || isUseDailyTOPool();
	}

	public void setTimeoffWithFlex( int timeoffWithFlex )
	{
		// FLEXTIMEOFF has type code 2 in the field table, so it is kept as an int.
		setFieldValue(ActivityPropertiesFieldInfo.FLEXTIMEOFF, timeoffWithFlex );
	}

	public int getTimeoffWithFlex( )
	{
		return getFieldValueInt(ActivityPropertiesFieldInfo.FLEXTIMEOFF);
	}

	public void setUseAdvancedVTOOptions( boolean isUseAdvancedVTOOptions )
	{
		setFieldValue(ActivityPropertiesFieldInfo.USEADVANCEDVTOOPTIONS, isUseAdvancedVTOOptions );
	}

	public boolean isUseAdvancedVTOOptions( )
	{
		return getFieldValueBoolean(ActivityPropertiesFieldInfo.USEADVANCEDVTOOPTIONS);
	}

	/**
	 * Externalizable needs a public no-argument constructor; the implicit default one serves, as
	 * no other constructor is declared.
	 */
	public void readExternal(java.io.ObjectInput in)
			throws java.io.IOException, java.lang.ClassNotFoundException
	{
		ValueObjectUtil.defaultReadExternal(this, in);
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
	{
		ValueObjectUtil.defaultWriteExternal(this, out);
	}

	public void setUseRequiredPayPeriodHours(boolean useRequiredPayPeriodHours){
		setFieldValue(ActivityPropertiesFieldInfo.USEREQUIREDPAYPERIODHOURS, useRequiredPayPeriodHours);
	}

	public boolean getUseRequiredPayPeriodHours(){
		return getFieldValueBoolean(ActivityPropertiesFieldInfo.USEREQUIREDPAYPERIODHOURS);

	}
}
