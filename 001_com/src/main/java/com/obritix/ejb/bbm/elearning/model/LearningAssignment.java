/*
 * Value object for one learning assignment, with two kinds of storage. The work resource ID,
 * lesson ID, maximum session length and time to schedule this week are read and written through
 * the inherited field slots. Those slots are indexed by the LearningAssignmentFieldInfo constants.
 * Lesson name, duration, status, status date, priority, available date and due date are held in
 * plain instance fields. Those fields are outside that slot layout.
 */
package com.obritix.ejb.bbm.elearning.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class LearningAssignment extends ValueObjectBase implements
		LearningAssignmentInt {
	/**
	 * One static layout object is shared by every instance; getFieldInfo hands it to the inherited
	 * slot accessors.
	 */
	private static FieldInfo m_fieldInfo = new LearningAssignmentFieldInfo();

	protected FieldInfo getFieldInfo() {

		return m_fieldInfo;

	}

	public ID getWorkResourceID() {

		// Slot 1 maps to the WORKRESOURCEID column in LearningAssignmentFieldInfo; the constant
		// name is spelled differently from the column.
		return getFieldValueID(com.obritix.ejb.bbm.elearning.model.LearningAssignmentFieldInfo.LEARNINGASSIGNMENT_WORKRRESOURCEID);

	}

	public void setWorkResourceID(ID val) {

		setFieldValue(com.obritix.ejb.bbm.elearning.model.LearningAssignmentFieldInfo.LEARNINGASSIGNMENT_WORKRRESOURCEID, val);

	}

	public ID getLessonID() {

		return getFieldValueID(com.obritix.ejb.bbm.elearning.model.LearningAssignmentFieldInfo.LEARNINGASSIGNMENT_LESSONID);

	}

	public void setLessonID(ID val) {

		setFieldValue(com.obritix.ejb.bbm.elearning.model.LearningAssignmentFieldInfo.LEARNINGASSIGNMENT_LESSONID, val);

	}

	public int getMaximumSessionLength() {

		// Slot 3 (MAXSESSIONLENGTH) is read as an int through the base class.
		return getFieldValueInt(com.obritix.ejb.bbm.elearning.model.LearningAssignmentFieldInfo.LEARNINGASSIGNMENT_MAXSESSIONLENGTH);

	}

	public void setMaximumSessionLength(int val) {

		setFieldValue(com.obritix.ejb.bbm.elearning.model.LearningAssignmentFieldInfo.LEARNINGASSIGNMENT_MAXSESSIONLENGTH, val);

	}

	public int getTimeToScheduleThisWeek() {

		// Slot 4 (TIMETOSCHEDWEEK), also an int slot.
		return getFieldValueInt(com.obritix.ejb.bbm.elearning.model.LearningAssignmentFieldInfo.LEARNINGASSIGNMENT_TIMETOSCHEDWEEK);

	}

	public void setTimeToScheduleThisWeek(int value) {

		setFieldValue(com.obritix.ejb.bbm.elearning.model.LearningAssignmentFieldInfo.LEARNINGASSIGNMENT_TIMETOSCHEDWEEK, value);

	}

	/**
	 * From here on, values live only on this instance and have no entry in the field slot array.
	 */
	private String m_lessonName;

	public String getLessonName() {

		return m_lessonName;

	}

	public void setLessonName(String val) {

		m_lessonName = val;

	}

	private int m_lessonDuration;

	public int getLessonDuration() {

		return m_lessonDuration;

	}

	public void setLessonDuration(int val) {

		m_lessonDuration = val;

	}

	private int m_status;

	public int getStatus() {

		return m_status;

	}

	public void setStatus(int val) {

		m_status = val;

	}

	private Date m_statusDate;

	public Date getStatusDate() {

		return m_statusDate;

	}

	public void setStatusDate(Date val) {

		m_statusDate = val;

	}

	/**
	 * Stored as m_priorityId but exposed as getPriority/setPriority.
	 */
	private int m_priorityId;

	public int getPriority() {

		return m_priorityId;

	}

	public void setPriority(int val) {

		m_priorityId = val;

	}

	private Date m_availableDate;

	public Date getAvailableDate() {

		return m_availableDate;

	}

	public void setAvailableDate(Date val) {

		m_availableDate = val;

	}

	private Date m_dueDate;

	public Date getDueDate() {

		return m_dueDate;

	}

	public void setDueDate(Date val) {

		m_dueDate = val;

	}
	
	public String getAssignmentIdent() {
		return null;
	}

	public void setAssignmentIdent(String val) {}
	
}
