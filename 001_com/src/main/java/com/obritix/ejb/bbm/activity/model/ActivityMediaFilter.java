/*
 * Filter for activity-media rows; callers add ACTIVITYID and MEDIAID conditions, each with a
 * caller-chosen operator, through the inherited setUserDefinedProperty.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.Filter.Filter;
import com.obritix.ejb.bbm.Filter.FilterCondition;

public class ActivityMediaFilter extends Filter
{
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private so ActivityMediaFilterDAO can read it; null makes processFilterObject skip
	 * the organization step.
	 */
	FilterCondition m_fcParentID = null;
	
	public void setActivityId (ID actID, int iOperator) {	
		setUserDefinedProperty("ACTIVITYID", "ACTIVITYID", iOperator, actID);
	}
	
	public void setMediaId (ID mediaID, int iOperator) {
		setUserDefinedProperty("MEDIAID", "MEDIAID", iOperator, mediaID);
	}
}
