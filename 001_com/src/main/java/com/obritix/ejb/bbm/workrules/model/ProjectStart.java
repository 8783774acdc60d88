package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * Value object for one possible start time of a project on one day of the week. The start time
 * is in minutes after the day boundary; the day sequence is the count of its WeekDay.
 */
public class ProjectStart extends ValueObjectBase {
	private static final long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = new ProjectStartFieldInfo();

	/**
	 * Days of the week in Sunday-first order. The count is the day sequence stored with a start:
	 * Monday 1 to Saturday 6, and Sunday 7.
	 */
	public enum WeekDay {
		/**
		 * Declared Sunday first, so ordinal and count differ: SUNDAY has ordinal 0 and count 7.
		 * Store the count, never the ordinal.
		 */
		SUNDAY(7),
		MONDAY(1),
		TUESDAY(2),
		WEDNESDAY(3),
		THURSDAY(4),
		FRIDAY(5),
		SATURDAY(6);

		/**
		 * Equals the number of constants; seven consecutive day sequences cover each day once.
		 */
		public static final int WEEK_LENGTH = 7;

		private final int m_nCount;

		private WeekDay(int nCount) {
			m_nCount = nCount;
		}

		public int getCount() {
			return m_nCount;
		}

		/**
		 * The day with the given count, or null when no day has it.
		 */
		public static WeekDay fromCount(int nCount) {
			// A linear scan over seven days; each count matches at most one day.
			for (WeekDay wd : values()) {
				if (wd.m_nCount == nCount)
					return wd;
			}
			// A count outside 1 to 7, such as 0 or 8, gives null rather than an exception.
			return null;
		}
	}

	public ProjectStart() {
		super();
	}

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	@Override
	public ID getID() {
		// Reads the ID slot, which keys PROJECTSTART rows.
		return getFieldValueID(ProjectStartFieldInfo.PROJECTSTART_ID);
	}

	public ID getProjectID() {
		return getFieldValueID(ProjectStartFieldInfo.PROJECTSTART_PROJECTID);
	}

	public void setProjectID(ID id) {
		setFieldValue(ProjectStartFieldInfo.PROJECTSTART_PROJECTID, id);
	}

	public int getPossibleStartTime() {
		return getFieldValueInt(ProjectStartFieldInfo.PROJECTSTART_POSSIBLESTARTTIME);
	}

	public void setPossibleStartTime(int startTime) {
		setFieldValue(ProjectStartFieldInfo.PROJECTSTART_POSSIBLESTARTTIME, startTime);
	}

	public int getDaySeq() {
		// Holds the WeekDay count, Monday 1 through Sunday 7.
		return getFieldValueInt(ProjectStartFieldInfo.PROJECTSTART_DAYSEQ);
	}

	public void setDaySeq(int daySeq) {
		setFieldValue(ProjectStartFieldInfo.PROJECTSTART_DAYSEQ, daySeq);
	}

	/**
	 * The day of the week of the stored day sequence.
	 */
	public WeekDay getWeekDay() {
		// Null when the stored sequence is outside 1 to 7, so callers must check before using the
		// day.
		return WeekDay.fromCount(getDaySeq());
	}

	public Date getCreatedDate() {
		return getFieldValueDate(ProjectStartFieldInfo.PROJECTSTART_CREATED);
	}

	public void setCreatedDate(Date dt) {
		setFieldValue(ProjectStartFieldInfo.PROJECTSTART_CREATED, dt);
	}

	public String getCreatedBy() {
		return getFormattedFieldValue(ProjectStartFieldInfo.PROJECTSTART_CREATEDBY);
	}

	public void setCreatedBy(String createdBy) {
		setFieldValue(ProjectStartFieldInfo.PROJECTSTART_CREATEDBY, createdBy);
	}

	public Date getModifiedDate() {
		return getFieldValueDate(ProjectStartFieldInfo.PROJECTSTART_MODIFIED);
	}

	public void setModifiedDate(Date dt) {
		setFieldValue(ProjectStartFieldInfo.PROJECTSTART_MODIFIED, dt);
	}

	public String getModifiedBy() {
		return getFormattedFieldValue(ProjectStartFieldInfo.PROJECTSTART_MODIFIEDBY);
	}

	public void setModifiedBy(String modifiedBy) {
		setFieldValue(ProjectStartFieldInfo.PROJECTSTART_MODIFIEDBY, modifiedBy);
	}
}
