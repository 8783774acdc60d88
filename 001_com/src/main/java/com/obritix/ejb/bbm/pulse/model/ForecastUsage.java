/*
 * Value object for a forecast usage record with an ID, a name and a description, each stored in
 * the field slot that ForecastUsageFieldInfo numbers.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class ForecastUsage extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Predefined usage IDs offered as constants, all with negative values.
	 */
	public static final ID NONE = new ID(-458001);
	public static final ID NO_WEIGHTS_TO_PERIOD = new ID(-458002);
	public static final ID WEIGHTS_ONLY_TO_PERIOD = new ID(-458003);

	/**
	 * Static, so one field layout object is shared by every instance.
	 */
	private static FieldInfo m_fieldInfo = new ForecastUsageFieldInfo();
	
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}	


	public void setID(ID id) {
		setFieldValue(ForecastUsageFieldInfo.FORECASTUSAGE_ID, id);		
	}
	
	public ID getID() {
		return getFieldValueID(ForecastUsageFieldInfo.FORECASTUSAGE_ID);	
	}
	
	public void setName(String name) {
		setFieldValue(ForecastUsageFieldInfo.FORECASTUSAGE_NAME, name);	
	}
	
	public String getName() {
		// Casts the slot to String, so a non-string value stored there throws ClassCastException.
		return (String)getFieldValue(ForecastUsageFieldInfo.FORECASTUSAGE_NAME);
	}

	public void setDescription(String desc) {
		setFieldValue(ForecastUsageFieldInfo.FORECASTUSAGE_DESCRIPTION, desc);	
	}
	
	public String getDescription() {
		return (String)getFieldValue(ForecastUsageFieldInfo.FORECASTUSAGE_DESCRIPTION);
	}
	
}
