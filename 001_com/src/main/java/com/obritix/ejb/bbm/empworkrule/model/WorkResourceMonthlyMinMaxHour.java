/*
 * Holds a work resource's minimum and maximum minutes for one calendar month. Month and year are
 * stored together in a single MONTHYEAR date field and are read and changed through a cached GMT
 * Calendar built lazily from that field. Each month or year setter changes the Calendar and then
 * writes its time back into the field, keeping the two in step. The ID, work resource and limits
 * are plain field slots indexed by the Column enum.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHourFieldInfo.Column;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Calendar;
import java.util.Date;

public class WorkResourceMonthlyMinMaxHour extends ValueObjectBase {

    private static final long serialVersionUID = 1L;
    private static FieldInfo fieldInfo = new WorkResourceMonthlyMinMaxHourFieldInfo();    
    /**
     * Built on first use and kept for the object's lifetime. Once it exists, writes to MONTHYEAR
     * that bypass setCalendarMonth and setYear are not seen by getCalendarMonth or getYear.
     */
    private Calendar monthYearRepresentation;
    
    @Override
    protected FieldInfo getFieldInfo() {
        return fieldInfo;
    }

    @Override
    public ID getID() {
        return getFieldValueID(Column.ID.getIndex());
    }

    @Override
    public void setID(ID id) {
        setFieldValue(Column.ID.getIndex(), id);
    }

    public ID getWorkResourceID() {
        return getFieldValueID(Column.WORKRESOURCEID.getIndex());
    }
    
    public void setWorkResourceID(ID workResourceID) {
        setFieldValue(Column.WORKRESOURCEID.getIndex(), workResourceID);
    }
    
    public int getCalendarMonth() {
        // Returns the zero-based Calendar month, so June gives 5.
        return getMonthYearRepresentation().get(Calendar.MONTH);        
    }
    
    public void setCalendarMonth(int calendarMonth) {
        // Only the month changes; the day, time and year are kept from the cached Calendar. For
        // example, setCalendarMonth(5) on an object with no stored date yields the first of June
        // 1980 at midnight GMT.
        getMonthYearRepresentation().set(Calendar.MONTH, calendarMonth);
        refreshMonthYearField();
    }
    
    public int getYear() {
        return getMonthYearRepresentation().get(Calendar.YEAR);
    }
    
    public void setYear(int year) {
        getMonthYearRepresentation().set(Calendar.YEAR, year);
        refreshMonthYearField();
    }
    
    public int getMinMinutes() {
        return getFieldValueInt(Column.MINMINUTES.getIndex());
    }

    public void setMinMinutes(int minMinutes) {
        setFieldValue(Column.MINMINUTES.getIndex(), minMinutes);
    }
    
    public int getMaxMinutes() {
        return getFieldValueInt(Column.MAXMINUTES.getIndex());
    }

    public void setMaxMinutes(int maxMinutes) {
        setFieldValue(Column.MAXMINUTES.getIndex(), maxMinutes);
    }
    
    private Calendar getMonthYearRepresentation() {
        if ( monthYearRepresentation==null ) {
            // Using GMT means the stored date is read and written in that zone rather than the JVM
            // default.
            monthYearRepresentation = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
            Date date = getFieldValueDate(Column.MONTHYEAR.getIndex());
            if ( date==null ) {
                // Sets it to 1980, January 1st.
                monthYearRepresentation.set(1980, 0, 1, 0, 0, 0);
            } else {
                monthYearRepresentation.setTime(date);
            }
        }
        return monthYearRepresentation;
    }

    /**
     * Writes the Calendar's current instant back into MONTHYEAR. Without this, a month or year
     * change would stay only in the cache.
     */
    private void refreshMonthYearField() {
        setFieldValue(Column.MONTHYEAR.getIndex(), getMonthYearRepresentation().getTime());
    }
    
    /**
     * Indicates whether this value object refers to an unsaved record
     * @return <code>true</code> if unsaved, <code>false</code> otherwise
     */
    public boolean isNewRecord() {
        return getID()==null;
    }
    
}
