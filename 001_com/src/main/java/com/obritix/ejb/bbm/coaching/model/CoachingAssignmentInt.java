/*
 * Declares the data a coaching assignment exposes. It links a work resource, a coaching session
 * and a coaching work resource by ID, along with a description, available and due dates, duration,
 * status and weekly scheduling limits.
 */
package com.obritix.ejb.bbm.coaching.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Date;

public interface CoachingAssignmentInt {

	/**
	 * Implementers must make getFieldInfo public to satisfy this interface.
	 */
	FieldInfo getFieldInfo();
	ID getWorkResourceID();
	void setWorkResourceID(ID theref);
	ID getCoachingSessionID();
	void setCoachingSessionID(ID theref);
	ID getCoachingWorkResourceID();
	int getMaximumSessionLength();
	void setMaximumSessionLength(int maximumSessionLength);
	int getTimeToScheduleThisWeek();
	void setTimeToScheduleThisWeek(int timeToScheduleThisWeek);
	void setCoachingWorkResourceID(ID theref);
	String getDescription();
	void setDescription(String description);
	Date getAvailableDate();
	void setAvailableDate(Date availableDate);
	int getDuration();
	void setDuration(int duration);
	Date getDueDate();
	void setDueDate(Date dueDate);
	int getStatus();
	void setStatus(int status);
	/**
	 * The ID has no setter here, so callers of this interface can read it but not change it.
	 */
	ID getID();
}
