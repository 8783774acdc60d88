/*
 * Holds one STRATEGICFORECAST row as a value object with a queue ID, a time, a call volume and an
 * AHT. Each accessor maps a Column constant of StrategicForecastFieldInfo to its slot index.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class StrategicForecast extends ValueObjectBase {

	private static final long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = new StrategicForecastFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	public ID getQueueID() {
		return this.getFieldValueID(StrategicForecastFieldInfo.Column.QUEUEID.getIndex());
	}

	public void setQueueID(ID queueId) {
		this.setFieldValue(StrategicForecastFieldInfo.Column.QUEUEID.getIndex(), queueId);
	}

	/**
	 * Call volume and AHT use primitive double in both directions, unlike the boxed Float measures
	 * of ProfileTimeSeries, so a caller cannot pass null through these setters.
	 */
	public double getCallVolume() {
		return this.getFieldValueDouble(StrategicForecastFieldInfo.Column.CALLVOLUME.getIndex());
	}

	public void setCallVolume(double callVolume) {
		this.setFieldValue(StrategicForecastFieldInfo.Column.CALLVOLUME.getIndex(), callVolume);
	}
	
	public double getAHT() {
		return this.getFieldValueDouble(StrategicForecastFieldInfo.Column.AHT.getIndex());
	}
	
	public void setAHT(double aht) {
		this.setFieldValue(StrategicForecastFieldInfo.Column.AHT.getIndex(), aht);
	}
	
	public Date getTime() {
		return this.getFieldValueDate(StrategicForecastFieldInfo.Column.TIME.getIndex());
	}
	
	public void setTime(Date time) {
		this.setFieldValue(StrategicForecastFieldInfo.Column.TIME.getIndex(), time);
	}
	
}
