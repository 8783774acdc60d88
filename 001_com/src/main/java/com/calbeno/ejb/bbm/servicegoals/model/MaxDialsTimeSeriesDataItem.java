/*
 * Goal series item whose value lives in the MAXDIALS column of the shared goal-series row. The
 * base constructor stores the time and routes the value through setValue, so a null value fails on
 * unboxing.
 */
package com.calbeno.ejb.bbm.servicegoals.model;

import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Date;

public class MaxDialsTimeSeriesDataItem extends ServiceGoalsTimeSeriesDataItem {
	private static final long serialVersionUID = 7705208190663282995L;
	private static FieldInfo m_fieldInfo = new ServiceGoalsTimeSeriesDataItemFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public MaxDialsTimeSeriesDataItem (Date time, Double value) {
		super (time, value);
	}
	
	public double getValue () {
		return getFieldValueDouble(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_MAXDIALS);
	}
	public void setValue (double value) {
		setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_MAXDIALS, value);
	}	
}
