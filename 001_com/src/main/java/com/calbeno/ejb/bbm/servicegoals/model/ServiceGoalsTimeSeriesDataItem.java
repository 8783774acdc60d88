/*
 * Base for goal series items: each stores a time and one double in a goal-series row, and
 * subclasses choose which column holds the double through getValue and setValue.
 */
package com.calbeno.ejb.bbm.servicegoals.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public abstract class ServiceGoalsTimeSeriesDataItem extends ValueObjectBase {

	private static final long serialVersionUID = -8736585620482340810L;

	public ServiceGoalsTimeSeriesDataItem (Date time, Double value) {
		setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_DATETIME, time);
		// The subclass override runs here, before any subclass constructor body.
		setValue(value);
	}

	private static FieldInfo m_fieldInfo = new ServiceGoalsTimeSeriesDataItemFieldInfo();		
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}	
	
	public Date getTime () {
		return getFieldValueDate(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_DATETIME);
	}
	
	public abstract double getValue ();
	public abstract void setValue (double value);
}
