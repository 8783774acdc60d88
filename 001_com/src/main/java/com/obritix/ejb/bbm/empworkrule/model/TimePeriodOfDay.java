/*
 * Stores a time-of-day span as two integer fields and converts at the edges. The constructor turns
 * each TimeOfDay into minutes, and the getters build a fresh TimeOfDay from those minutes on each
 * call. Field positions come from the TimePeriodOfDayFieldInfo.Column enum.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDayFieldInfo.Column;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ResourceBundle;

/**
 * Time span within a day; start and end are stored as minutes since midnight.
 */
public class TimePeriodOfDay extends ValueObjectBase {

	private static final long serialVersionUID = 2L;

	public TimePeriodOfDay() {
	}

	/**
	 * Neither argument may be null, since each is dereferenced for its minute count.
	 */
	public TimePeriodOfDay(TimeOfDay start, TimeOfDay end) {
		setStartTime(start);
		setEndTime(end);
	}

	private void setEndTime(TimeOfDay end) {
		setFieldValue(Column.ToTime.getIndex(), end.getMinutesSinceMindnight());
	}

	private void setStartTime(TimeOfDay start) {
		setFieldValue(Column.FromTime.getIndex(), start.getMinutesSinceMindnight());
	}

	public TimeOfDay getStartTime() {
		return new TimeOfDay(getFieldValueInt(Column.FromTime.getIndex()));
	}

	public TimeOfDay getEndTime() {
		return new TimeOfDay(getFieldValueInt(Column.ToTime.getIndex()));
	}

	@Override
	protected FieldInfo getFieldInfo() {
		// Returns a new field info on every call; all of them share one static entry array.
		return new TimePeriodOfDayFieldInfo();
	}

	public String getName(Localizer localizer) {
		int IDindex = Column.ID.getIndex();
		// For an ID formatted as 42, the key is TIMEOFDAY_NAME_42.
		String key = "TIMEOFDAY_NAME_" + getFormattedFieldValue(IDindex);
		String bundleName = "com.obritix.ejb.bbm.l10n.TimeOfDay";

		// The bundle is looked up on every call with the localizer's language locale.
		// ResourceBundle.getBundle throws MissingResourceException if no bundle of that name
		// exists.
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName, localizer.getLocaleContext().getLanguageLocale());

		return localizer.i18n(bundle, key);
	}

}
