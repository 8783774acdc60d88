/*
 * Contract for a learning assignment: ID, resource and lesson links, scheduling numbers, and
 * lesson, status and date details. LearningAssignment is the shown implementation.
 */
package com.obritix.ejb.bbm.elearning.model;

import com.obritix.common.datatypes.ID;

import java.util.Date;

public interface LearningAssignmentInt  {

	/**
	 * LearningAssignment declares no ID accessors, so it gets these two from its superclass.
	 */
	ID getID();

	void setID(ID id);
	
	ID getWorkResourceID();

	void setWorkResourceID(ID val);

	ID getLessonID();

	void setLessonID(ID val);

	int getMaximumSessionLength();

	void setMaximumSessionLength(int val);

	int getTimeToScheduleThisWeek();

	void setTimeToScheduleThisWeek(int value);

	String getLessonName();

	void setLessonName(String val);

	int getLessonDuration();

	void setLessonDuration(int val);

	int getStatus();
	
	void setStatus(int val);

	Date getStatusDate();

	void setStatusDate(Date val);

	int getPriority();

	void setPriority(int val);

	Date getAvailableDate();

	void setAvailableDate(Date val);

	Date getDueDate();

	void setDueDate(Date val);

	String getAssignmentIdent();

	void setAssignmentIdent(String val);
}
