/*
 * Holds one forecast-profile component as a row-backed value object: every getter and setter reads
 * or writes a slot of the base class's field store, addressed by the index constants of
 * ProfileComponentFieldInfo, which the shared static instance supplies through getFieldInfo. Two
 * stored flags, ISMONTHYEAR and ISCUSTOMIZED, together encode three modes (plain, monthly and
 * custom week), and the setters for those modes write both flags in a fixed order. Up to seven
 * custom dates plus a month and a year hold the mode data. The type is kept as a database integer
 * and mapped through the nested enum.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ProfileComponent extends ValueObjectBase {

	public static final String WEEKLY_PROJECT_FLAG = "1";

	/**
	 * Static and shared by all instances, because the field layout belongs to the table, not to a
	 * single row.
	 */
	private static FieldInfo m_fieldInfo = new ProfileComponentFieldInfo();

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ID getForecastProfileId() {
		return getFieldValueID(ProfileComponentFieldInfo.PROFILECOMPONENT_FORECASTPROFILEID);
	}

	public void setForecastProfileId(ID val) {
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_FORECASTPROFILEID, val);
	}

	/**
	 * Reads the stored integer and maps it back to an enum constant; a stored value other than 3
	 * or 7 makes getTypeFromDBIntVal throw IllegalArgumentException.
	 */
	public Type getType() {
		return Type.getTypeFromDBIntVal(getFieldValueInt(ProfileComponentFieldInfo.PROFILECOMPONENT_TYPE));
	}

	/**
	 * Stores the constant's database integer, not its name or ordinal; passing null throws
	 * NullPointerException when dbIntVal is read.
	 */
	public void setType(Type type) {
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_TYPE, type.dbIntVal);
	}

	public String getName() {
		return getFormattedFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_NAME);
	}

	public void setName(String val) {
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_NAME, val);
	}

	public String getValue() {
		return getFormattedFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_VALUE);
	}

	public void setValue(String value) {
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_VALUE, value);
	}

	public Float getWeight() {
		return getFieldValueFloat(ProfileComponentFieldInfo.PROFILECOMPONENT_WEIGHT);
	}

	public void setWeight(Float val) {
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_WEIGHT, val);
	}

	public Date getCreated() {
		return getFieldValueDate(ProfileComponentFieldInfo.PROFILECOMPONENT_CREATED);
	}

	public void setCreated(Date val) {
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CREATED, val);
	}

	public String getCreatedBy() {
		return getFormattedFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CREATEDBY);
	}

	public void setCreatedBy(String val) {
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CREATEDBY, val);
	}

	public Date getModified() {
		return getFieldValueDate(ProfileComponentFieldInfo.PROFILECOMPONENT_MODIFIED);
	}

	public void setModified(Date val) {
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_MODIFIED, val);
	}

	public String getModifiedBy() {
		return getFormattedFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_MODIFIEDBY);
	}

	public void setModifiedBy(String val) {
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_MODIFIEDBY, val);
	}

	public boolean isMonthly() {
		return getFieldValueBoolean(ProfileComponentFieldInfo.PROFILECOMPONENT_ISMONTHYEAR);
	}

	/**
	 * Writes ISCUSTOMIZED equal to isMonthly, so a monthly component also has the customized flag
	 * set, and isCustomWeek excludes that case by requiring ISMONTHYEAR to be false. Passing false
	 * therefore also ends any custom-week state.
	 */
	public void setIsMonthly(boolean isMonthly) {
		// month and year are cleared when the component is no longer monthly
		if (!isMonthly) {
			this.setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_INMONTH, new NullObject());
			this.setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_INYEAR, new NullObject());
		}
		this.setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_ISMONTHYEAR, isMonthly);
		this.setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_ISCUSTOMIZED, isMonthly);
	}
	
	/**
	 * Custom week means customized but not monthly; for example, flags customized true and monthly
	 * true read as monthly and not as custom week.
	 */
	public boolean isCustomWeek() {
		return getFieldValueBoolean(ProfileComponentFieldInfo.PROFILECOMPONENT_ISCUSTOMIZED) && !getFieldValueBoolean(ProfileComponentFieldInfo.PROFILECOMPONENT_ISMONTHYEAR);
	}

	/**
	 * Order matters: setIsMonthly(false) resets ISCUSTOMIZED to false, so the write below must
	 * come after it. Tracing true: monthly false, customized false, then customized true, which
	 * gives a custom week. For false only ISCUSTOMIZED is cleared, so a monthly component keeps
	 * ISMONTHYEAR true and still reads as monthly.
	 */
	public void setIsCustomWeek(boolean isCustomWeek) {
		if (isCustomWeek) {
			this.setIsMonthly(false);
		}
		setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_ISCUSTOMIZED, isCustomWeek);
	}

	/**
	 * In plain mode returns the immutable empty list. Otherwise returns a new list of exactly
	 * seven entries in slot order, including slots that were never set, so callers get whatever
	 * getFieldValueDate yields for those positions.
	 */
	public List<Date> getCustomDates() {
		if (!isMonthly() && !isCustomWeek())
			return Collections.emptyList();

		List<Date> retVal = new ArrayList<Date>();
		retVal.add(getFieldValueDate(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE1));
		retVal.add(getFieldValueDate(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE2));
		retVal.add(getFieldValueDate(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE3));
		retVal.add(getFieldValueDate(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE4));
		retVal.add(getFieldValueDate(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE5));
		retVal.add(getFieldValueDate(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE6));
		retVal.add(getFieldValueDate(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE7));
		return retVal;
	}

	/**
	 * Writes the first min(size, 7) elements to slots one to seven in order and ignores elements
	 * past the seventh. Slots beyond the list's size keep their earlier values; for example, a
	 * list of three dates overwrites slots 1 to 3 and leaves 4 to 7 as they were. A null list
	 * changes nothing.
	 */
	public void setCustomDates(List<Date> customDates) {
		if (customDates != null) {
			if (customDates.size() > 0)
				setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE1, customDates.get(0));
			if (customDates.size() > 1)
				setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE2, customDates.get(1));
			if (customDates.size() > 2)
				setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE3, customDates.get(2));
			if (customDates.size() > 3)
				setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE4, customDates.get(3));
			if (customDates.size() > 4)
				setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE5, customDates.get(4));
			if (customDates.size() > 5)
				setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE6, customDates.get(5));
			if (customDates.size() > 6)
				setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_CUSTOMDATE7, customDates.get(6));
		}
	}
	
	public int getMonth() {
		return getFieldValueInt(ProfileComponentFieldInfo.PROFILECOMPONENT_INMONTH);
	}
	
	public void setMonth(int month) {
		this.setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_INMONTH, month);
	}

	public int getYear() {
		return this.getFieldValueInt(ProfileComponentFieldInfo.PROFILECOMPONENT_INYEAR);
	}
	
	public void setYear(int year) {
		this.setFieldValue(ProfileComponentFieldInfo.PROFILECOMPONENT_INYEAR, year);
	}

	/**
	 * Persisted as the integer in parentheses, not the ordinal, so constants can be reordered
	 * without changing stored data, but each code must stay unique for the reverse lookup.
	 */
	public enum Type {
		Relative(3), Absolute(7);

		private Type(int dbIntVal) {
			this.dbIntVal = dbIntVal;		
		}

		private int dbIntVal;
		/**
		 * Linear scan over the constants that returns the first match; getType is its only caller
		 * in this class.
		 */
		private static Type getTypeFromDBIntVal(int val) {
			for (Type t : values()) {
				if (t.dbIntVal == val)
					return t;
			}
			throw new IllegalArgumentException();
		}
	}

}
