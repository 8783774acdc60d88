/*
 * Value object for one list row of a forecast profile. Every getter and setter reads or writes a
 * field through the base class by an index constant of ForecastProfileListFieldInfo. The row
 * points to its profile and to a queue by ID and covers a start and end time. Length, retries and
 * the audit fields travel with it. The class keeps no state of its own and, unlike
 * ForecastProfile, holds no related objects. A static helper builds the fixed reference calendar
 * against which the lists of manually modified profiles are stored.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Value object for one FORECASTPROFILELIST row: a list of calls (length, retries) forecast for a
 * queue within a forecast profile.
 */
public class ForecastProfileList extends ValueObjectBase {
    private static final long serialVersionUID = 1L;

    /**
     * One layout object serves every instance, since getFieldInfo returns this static field.
     */
    private static FieldInfo m_fieldInfo = new ForecastProfileListFieldInfo();

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * The fixed date the lists of manually modified profiles are stored against: Sunday, 1 January
     * 2006, 00:00 GMT. Lists keep their day within the week relative to it. A new calendar on each
     * call, free for the caller to move.
     */
    public static Calendar getReferenceDateForManuallyModifiedProfiles() {
        // A fixed GMT zone makes the result the same instant whatever the server's default zone
        // is.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() resets every field, milliseconds included; the six-argument set below would
        // otherwise leave the milliseconds of the current time in place.
        cal.clear();
        // Calendar months count from zero, so the JANUARY constant is used rather than 1, which
        // would give February.
        cal.set(2006, Calendar.JANUARY, 1, 0, 0, 0);
        return cal;
    }

    public ID getProfileId() {
        return getFieldValueID(ForecastProfileListFieldInfo.FORECASTPROFILELIST_FORECASTPROFILEID);
    }

    public void setProfileId(ID profileId) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_FORECASTPROFILEID, profileId);
    }

    public ID getQueueId() {
        return getFieldValueID(ForecastProfileListFieldInfo.FORECASTPROFILELIST_QUEUEID);
    }

    public void setQueueId(ID queueId) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_QUEUEID, queueId);
    }

    public Date getStartTime() {
        return getFieldValueDate(ForecastProfileListFieldInfo.FORECASTPROFILELIST_STARTTIME);
    }

    public void setStartTime(Date startTime) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_STARTTIME, startTime);
    }

    public Date getEndTime() {
        return getFieldValueDate(ForecastProfileListFieldInfo.FORECASTPROFILELIST_ENDTIME);
    }

    public void setEndTime(Date endTime) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_ENDTIME, endTime);
    }

    public int getLength() {
        return getFieldValueInt(ForecastProfileListFieldInfo.FORECASTPROFILELIST_LENGTH);
    }

    public void setLength(int length) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_LENGTH, length);
    }

    public int getRetries() {
        return getFieldValueInt(ForecastProfileListFieldInfo.FORECASTPROFILELIST_RETRIES);
    }

    public void setRetries(int retries) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_RETRIES, retries);
    }

    public Date getCreatedDate() {
        return getFieldValueDate(ForecastProfileListFieldInfo.FORECASTPROFILELIST_CREATED);
    }

    public void setCreatedDate(Date created) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_CREATED, created);
    }

    public String getCreatedBy() {
        return getFormattedFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_CREATEDBY);
    }

    public void setCreatedBy(String createdBy) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_CREATEDBY, createdBy);
    }

    public Date getModifiedDate() {
        return getFieldValueDate(ForecastProfileListFieldInfo.FORECASTPROFILELIST_MODIFIED);
    }

    public void setModifiedDate(Date modified) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_MODIFIED, modified);
    }

    public String getModifiedBy() {
        return getFormattedFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_MODIFIEDBY);
    }

    public void setModifiedBy(String modifiedBy) {
        setFieldValue(ForecastProfileListFieldInfo.FORECASTPROFILELIST_MODIFIEDBY, modifiedBy);
    }
}
