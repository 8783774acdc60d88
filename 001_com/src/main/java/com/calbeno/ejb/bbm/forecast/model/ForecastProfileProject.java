/*
 * Typed value object for one FORECASTPROFILEPROJECT row. Every getter and setter is a thin call
 * into ValueObjectBase's generic field storage, keyed by the slot constants of
 * ForecastProfileProjectFieldInfo. getFieldInfo supplies that layout to the base class. No
 * accessor holds state of its own; all values live in the base class's slots.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ForecastProfileProject extends ValueObjectBase {
    private static final long serialVersionUID = 9144189204654845101l;

    /**
     * One layout instance is shared by all objects of this class; it is static, so it is built
     * once when the class loads.
     */
    private static FieldInfo m_fieldInfo = new ForecastProfileProjectFieldInfo();

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * Reads slot FORECASTPROFILEPROJECT_ID, which the field info reports as the key slot, so this
     * is the row's own ID rather than a separate project column.
     */
    public ID getProjectID() {
        return getFieldValueID(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_ID);
    }

    public void setProjectID(ID _projectID) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_ID, _projectID);
    }

    public ID getQueueID() {
        return getFieldValueID(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_QUEUEID);
    }

    public void setQueueID(ID _queueID) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_QUEUEID, _queueID);
    }

    public ID getForecastProfileID() {
        return getFieldValueID(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_FORECASTPROFILEID);
    }

    public void setForecastProfileID(ID _forecastProfileID) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_FORECASTPROFILEID, _forecastProfileID);
    }

    public Date getStartTime() {
        return getFieldValueDate(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_STARTTIME);
    }

    public void setStartTime(Date _startTime) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_STARTTIME, _startTime);
    }

    public Date getEndTime() {
        return getFieldValueDate(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_ENDTIME);
    }

    public void setEndTime(Date _endTime) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_ENDTIME, _endTime);
    }

    /**
     * Reads the TOTALDURATION slot through the int getter, matching the int setter below.
     */
    public int getTotalDuration() {
        return getFieldValueInt(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_TOTALDURATION);
    }

    public void setTotalDuration(int _TotalDuration) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_TOTALDURATION, _TotalDuration);
    }

    /**
     * Uses getFormattedFieldValue, so the result is the base class's formatted text for the slot,
     * not a raw stored object; the same holds for getModifiedBy.
     */
    public String getCreatedBy() {
        return getFormattedFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_CREATEDBY);
    }

    public void setCreatedBy(String _createdBy) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_CREATEDBY, _createdBy);
    }

    public Date getModifiedDate() {
        return getFieldValueDate(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_MODIFIED);
    }

    /**
     * Writes the MODIFIED slot; no other setter here touches it, so a caller that changes fields
     * sets the modification date itself.
     */
    public void setModifiedDate(Date modificationDate) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_MODIFIED, modificationDate);
    }

    public String getModifiedBy() {
        return getFormattedFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_MODIFIEDBY);
    }

    public void setModifiedBy(String _modifiedBy) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_MODIFIEDBY, _modifiedBy);
    }

    public Date getCreatedDate() {
        return getFieldValueDate(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_CREATED);
    }

    public void setCreatedDate(Date createdDate) {
        setFieldValue(ForecastProfileProjectFieldInfo.FORECASTPROFILEPROJECT_CREATED, createdDate);
    }
}
