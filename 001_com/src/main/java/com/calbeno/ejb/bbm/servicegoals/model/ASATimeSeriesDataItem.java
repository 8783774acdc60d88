/*
 * Goal series item whose value lives in the ASA column of the shared goal-series row. The base
 * constructor stores the time and then calls setValue, so a null value fails on unboxing.
 */
package com.calbeno.ejb.bbm.servicegoals.model;

import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Date;

public class ASATimeSeriesDataItem extends ServiceGoalsTimeSeriesDataItem {
	
	private static final long serialVersionUID = -4599414243435700783L;
	private static FieldInfo m_fieldInfo = new ServiceGoalsTimeSeriesDataItemFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ASATimeSeriesDataItem (Date time, Double value) {
		super (time, value);
	}
	
	public double getValue () {
		return getFieldValueDouble(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_ASA);
	}
	public void setValue (double value) {
		setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_ASA, value);
	}	
}
