/*
 * Holds one employee's weekly schedule preference for a time period. It keeps stored fields for
 * the employee, the start and end time, the preferred start, overtime and seven per-day values,
 * plus a 672-entry in-memory array of start-time preferences per interval. The array moves to and
 * from child AdvancedStartTimePreference records. processPreferenceDataAfterLoad copies the
 * children into the array and clears them, and processPreferenceDataBeforeUpdate rebuilds children
 * from the array, so the array is the copy to edit between those calls. getInstance converts a
 * SimpleSchedulePreference into this form, and cloneTimePeriod copies one.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivityNode;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class AdvancedSchedulePreference extends ValueObjectEffectivityNode {
	private static final long serialVersionUID = 1L;

	public static short PREFERRED_START_NON = 0;
	public static short PREFERRED_START_EARLY = 1;
	public static short PREFERRED_START_LATE = 2;

	private static FieldInfo m_fieldInfo = new AdvancedSchedulePreferenceFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public static int PREFERENCE_INTERVAL_COUNT = 672;  // fifteen minutes, 7*24*4

	/**
	 * Index is (day - 1) * 96 + interval, with day 1 to 7 and interval 0 to 95; only values 1 to
	 * 99 are written out as children, so 100 marks a slot with no stored preference.
	 */
	private short[] m_startTimePreferences = new short[PREFERENCE_INTERVAL_COUNT];

	/**
	 * A new object starts with all 672 slots and all seven day fields at 100, and with the
	 * ISADVANCEDPREFERENCE field set to true.
	 */
	public AdvancedSchedulePreference() {
		for (int i = 0; i < PREFERENCE_INTERVAL_COUNT; i++)
			m_startTimePreferences[i] = 100;

		for (int i = 1; i <= 7; i++)
			setFieldValue(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_SUNPREF - 1 + i, (short) 100);

		setType(true);
	}

	public ID getEmployeeID() {
		return getFieldValueID(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_EMPLOYEEID);
	}

	public Date getStartTime() {
		return getFieldValueDate(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_STARTTIME);
	}

	public Date getEndTime() {
		return getFieldValueDate(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_ENDTIME);
	}

	public void setEmployeeID(ID id) {
		setFieldValue(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_EMPLOYEEID, id);
	}

	public void setStartTime(Date dt) {
		setFieldValue(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_STARTTIME, dt);
	}

	public void setEndTime(Date dt) {
		setFieldValue(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_ENDTIME, dt);
	}

	private void setType(boolean bValue) {
		setFieldValue(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_ISADVANCEDPREFERENCE, bValue);
	}

	public short getPreferredStart() {
		return getFieldValueShort(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_PREFERREDSTART);
	}

	public void setPreferredStart(short sValue) {
		setFieldValue(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_PREFERREDSTART, sValue);
	}

	public boolean getPerferOvertime() {
		return getFieldValueBoolean(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_PREFEROVERTIME);
	}

	public void setPreferOvertime(boolean bValue) {
		setFieldValue(AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_PREFEROVERTIME, bValue);
	}

	/**
	 * Out-of-range arguments are clamped rather than rejected, so day 9 reads day 7 and interval
	 * -3 reads interval 0; day 3, interval 10 reads index 2 * 96 + 10 = 202.
	 */
	public short getStartTimePreference(int iDay, int iInterval) {
		if (iDay < 1) iDay = 1;
		if (iDay > 7) iDay = 7;

		if (iInterval < 0) iInterval = 0;
		if (iInterval > 95) iInterval = 95;

		return m_startTimePreferences[(iDay - 1) * 96 + iInterval];
	}

	public void setStartTimePreference(int iDay, int iInterval, short sPreference) {
		if (iDay < 1) iDay = 1;
		if (iDay > 7) iDay = 7;

		if (iInterval < 0) iInterval = 0;
		if (iInterval > 95) iInterval = 95;

		m_startTimePreferences[(iDay - 1) * 96 + iInterval] = sPreference;
	}

	/**
	 * Returns the live array, so writes through it change this object and skip the clamping done
	 * by setStartTimePreference.
	 */
	public short[] getStartTimePreferences() {
		return m_startTimePreferences;
	}

	/**
	 * Copies exactly 672 entries into this object's own array; a null or shorter argument makes
	 * System.arraycopy throw.
	 */
	public void setStartTimePreferences(short[] preferences) {
		System.arraycopy(preferences, 0, m_startTimePreferences, 0, PREFERENCE_INTERVAL_COUNT);
	}

	/**
	 * Day 1 maps to the SUNPREF field and day 7 to SATPREF, which relies on the seven day fields
	 * having consecutive indexes.
	 */
	public short getDayOffPreference(int iDay) {
		if (iDay < 1) iDay = 1;
		if (iDay > 7) iDay = 7;
		int iField = AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_SUNPREF - 1 + iDay;
		return getFieldValueShort(iField);
	}

	public void setDayOffPreference(int iDay, short sPreference) {
		if (iDay < 1) iDay = 1;
		if (iDay > 7) iDay = 7;

		int iField = AdvancedSchedulePreferenceFieldInfo.ADVANCEDSCHEDPREF_SUNPREF - 1 + iDay;
		setFieldValue(iField, sPreference);
	}

	/**
	 * Call after loading. Each child's preference goes into the slot given by its time slot,
	 * clamped to 0 to 671, and when two children share a slot the later one in iteration order
	 * wins. Slots with no child keep their current value.
	 */
	public void processPreferenceDataAfterLoad() {
		Collection col = getChildObjects(AdvancedSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF);
		if (col == null || col.isEmpty()) return;

		Iterator it = col.iterator();

		while (it.hasNext()) {
			AdvancedStartTimePreference item = (AdvancedStartTimePreference)it.next();
			int iTimeSlot = item.getTimeSlot();

			if (iTimeSlot < 0) iTimeSlot = 0;
			if (iTimeSlot > PREFERENCE_INTERVAL_COUNT - 1) iTimeSlot = PREFERENCE_INTERVAL_COUNT - 1;

			m_startTimePreferences[iTimeSlot] = item.getPreference();
		}

		clearChildObjectMap(AdvancedSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF);
	}


	/**
	 * Call before saving. Only slots holding 1 to 99 become child records, so the default 100 and
	 * any value outside that range are not stored.
	 */
	public void processPreferenceDataBeforeUpdate() {
		super.clearCreatedChildObjectMap(AdvancedSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF);

		for (int i = 0; i < PREFERENCE_INTERVAL_COUNT; i++) {
			short sPreference = m_startTimePreferences[i];

			if (sPreference >= 1 && sPreference < 100) {
				AdvancedStartTimePreference item = new AdvancedStartTimePreference();
				item.setTimeSlot((short) i);
				item.setPreference(sPreference);

				createChildObject(AdvancedSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF, item);
			}
		}

		if (getID() != null)
			deleteChildObject(AdvancedSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF, getID());
	}

	/**
	 * Preferred start is copied onto the clone.
	 */
	public TimePeriod cloneTimePeriod() {
		// Builds a fresh instance and copies fields one by one, without the ID;
		// setStartTimePreferences gives the clone its own array instead of sharing this one.
		AdvancedSchedulePreference item = new AdvancedSchedulePreference();

		item.setEmployeeID(getEmployeeID());
		item.setStartTime(getStartTime());
		item.setEndTime(getEndTime());
		item.setPreferredStart(getPreferredStart());
		item.setPreferOvertime(getPerferOvertime());

		for (int i = 1; i <= 7; i++)
			item.setDayOffPreference(i, getDayOffPreference(i));

		item.setStartTimePreferences(getStartTimePreferences());

		return item;
	}

	/**
	 * Day-off ranks follow the order of simplePref's day collection and start at 1, or at 10 when
	 * start time is preferred over day off. Start-time levels 0, 1 and 2 get 1, 2 and 3, or 10, 11
	 * and 12 when day off is preferred, so the preferred kind keeps the lower numbers.
	 */
	public static AdvancedSchedulePreference getInstance(SimpleSchedulePreference simplePref) {
		AdvancedSchedulePreference item = new AdvancedSchedulePreference();

		item.setEmployeeID(simplePref.getEmployeeID());
		item.setStartTime(simplePref.getStartTime());
		item.setEndTime(simplePref.getEndTime());
		item.setPreferredStart(simplePref.getPreferredStart());

		int   iDayOffPreference = 1, iStartTimePreference = 1;
		int   iPreferDayOff = simplePref.getPreferDayOff();

		if (iPreferDayOff == SimpleSchedulePreference.PREFER_STARTTIME_OVER_DAYOFF)
			iDayOffPreference = 10;
		else if (iPreferDayOff == SimpleSchedulePreference.PREFER_DAYOFF_OVER_STARTTIME)
			iStartTimePreference = 10;

		Collection colDayOff = simplePref.getDayOffPreference();
		Iterator it = colDayOff.iterator();

		while (it.hasNext()) {
			int iDay = (Integer)it.next();

			item.setDayOffPreference(iDay, (short) iDayOffPreference);
			iDayOffPreference++;
		}

		// Levels run from 0 to 2, so where ranges overlap on one day the higher level's value
		// overwrites the lower one.
		for (int iLevel = 0; iLevel < 3; iLevel++) {
			short iPreference = (short) (iStartTimePreference + iLevel);

			for (int iDay = 1; iDay <= 7; iDay++) {
				int iStartOffset = simplePref.getStartTimePreferenceStart(iDay, iLevel);
				int iEndOffset = simplePref.getStartTimePreferenceEnd(iDay, iLevel);

				// A start of -1 means the level is unset for that day; a missing end makes the
				// range the single slot holding the start.
				if (iStartOffset != -1) {

					if (iEndOffset == -1)
						iEndOffset = iStartOffset + 1;

					// Offsets are split into 15-unit intervals, with the start rounded down and
					// the end rounded up. Start 480 and end 545 give intervals 32 to 36, and start
					// 480 with no end becomes end 481, covering interval 32 only. Intervals past
					// 95 are clamped to 95 by setStartTimePreference.
					iStartOffset /= 15;
					iEndOffset = iEndOffset / 15 + ((iEndOffset % 15 > 0)?1:0);

					for (int iInterval = iStartOffset; iInterval < iEndOffset; iInterval++)
						item.setStartTimePreference(iDay, iInterval, iPreference);
				}
			}
		}

		return item;
	}

}
