/*
 * Holds one row of predicted time-series data (an id, a date/time, a queue id, four numeric
 * measures and a call center id) as a value object whose storage is kept by the ValueObjectBase
 * superclass. Each accessor passes an index constant from PredictedTimeSeriesFieldInfo to the
 * superclass's typed get/set helpers. The index, the accessor's Java type and the type code
 * registered for that index must therefore agree. The column layout comes from getFieldInfo, which
 * returns one static PredictedTimeSeriesFieldInfo shared by every instance.
 */
package com.calbeno.ejb.bbm.timeseries.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class PredictedTimeSeries extends ValueObjectBase {

	private static final long serialVersionUID = -1567448540383284658L;
	/**
	 * Created once when the class loads and shared by all instances, rather than built for each
	 * object.
	 */
	private static FieldInfo m_fieldInfo = new PredictedTimeSeriesFieldInfo();

/**
* PredictedTimeSeries
*/
public PredictedTimeSeries() {
super();
}

/**
* getFieldInfo
* @return FieldInfo
*/
protected FieldInfo getFieldInfo() {
// Returns the shared layout object held in the static field, so every row reports the same layout.
return m_fieldInfo;
}

/**
* getId
*/
public String getId () {
// ID is registered with the string type code, so it is read through the formatted-string helper.
return getFormattedFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_ID);
}

/**
* setId
*/
public void setId(String val) {
setFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_ID, val);
}

/**
* getDate/Time
*/
public Date getDateTime () {
return getFieldValueDate(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_DATETIME);
}

/**
* setDate/Time
*/
public void setDateTime(Date val) {
setFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_DATETIME, val);
}

/**
* getQueue Id
*/
public String getQueueId () {
return getFormattedFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_QUEUEID);
}

/**
* setQueue Id
*/
public void setQueueId(String val) {
setFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_QUEUEID, val);
}

/**
* getAsa
*/
public double getAsa () {
// ASA, call volume, service level and abandons are all registered with the double type code, so
// each accessor reads and writes a primitive double.
return getFieldValueDouble(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_ASA);
}

/**
* setAsa
*/
public void setAsa(double val) {
setFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_ASA, val);
}

/**
* getCall Volume
*/
public double getCallVolume () {
return getFieldValueDouble(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_CALLVOLUME);
}

/**
* setCall Volume
*/
public void setCallVolume(double val) {
setFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_CALLVOLUME, val);
}

/**
* getService Level
*/
public double getServiceLevel () {
return getFieldValueDouble(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_SERVICELEVEL);
}

/**
* setService Level
*/
public void setServiceLevel(double val) {
setFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_SERVICELEVEL, val);
}

/**
* getAbandons
*/
public double getAbandons () {
return getFieldValueDouble(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_ABANDONS);
}

/**
* setAbandons
*/
public void setAbandons(double val) {
setFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_ABANDONS, val);
}

/**
* getCall Center 
*/
public String getCallcenterId () {
// The method name spells Callcenter with a lowercase c while the constant uses CALLCENTERID, so
// callers must use this exact spelling.
return getFormattedFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_CALLCENTERID);
}

/**
* setCall Center
*/
public void setCallcenterId(String val) {
setFieldValue(PredictedTimeSeriesFieldInfo.PREDICTEDTIMESERIES_CALLCENTERID, val);
}
}
