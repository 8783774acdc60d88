/*
 * Goal series item whose value lives in the SLPERCENT column of the shared goal-series row. The
 * base constructor stores the time and then routes the value through setValue, so passing a null
 * value fails on unboxing.
 */
package com.calbeno.ejb.bbm.servicegoals.model;

import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Date;

public class ServiceLevelPercentTimeSeriesDataItem extends ServiceGoalsTimeSeriesDataItem {

	private static final long serialVersionUID = 9089509364679375344L;
	private static FieldInfo m_fieldInfo = new ServiceGoalsTimeSeriesDataItemFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ServiceLevelPercentTimeSeriesDataItem (Date time, Double value) {
		super (time, value);
	}
	
	public double getValue () {
		return getFieldValueDouble(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_SLPERCENT);
	}
	public void setValue (double value) {
		setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_SLPERCENT, value);
	}	
}
