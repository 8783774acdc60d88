package com.calbeno.systemtest.utils.parser.model.activitytypes;

import com.obritix.ejb.bbm.activity.model.ActivityCategory;

/**
 * An activity type as read from the activity types list, with the raw texts of its owner
 * organization and accrual columns.
 */
public class ActivityTypesTestExt extends ActivityCategory {

	/**
	 * Texts as shown; the inherited ActivityCategory fields are not set from them here.
	 */
	private String ownerOrgName;
	private String accrualScheduleStr;
	private String accrualPolicyStr;

	public void setOwnerOrgName(String ownerOrgName) {
		this.ownerOrgName = ownerOrgName;
	}

	public void setAccrualScheduleStr(String accrualScheduleStr) {
		this.accrualScheduleStr = accrualScheduleStr;
	}

	public void setAccrualPolicyStr(String accrualPolicyStr) {
		this.accrualPolicyStr = accrualPolicyStr;
	}
}
