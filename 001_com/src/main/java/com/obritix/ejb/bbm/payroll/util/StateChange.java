package com.obritix.ejb.bbm.payroll.util;

import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;

import java.util.Date;

/**
 * Decides in which period a time record counts for payroll.
 */
public class StateChange
{
	/**
	 * Whether the record counts in the period from dtStart (inclusive) to dtEnd (exclusive) under
	 * the configured overlap mode (WorkRule.STARTSIN, ENDSIN or MAJORITYIN, see
	 * WorkRuleUtil.isInPeriod). A record without punches counts nowhere.
	 */
	public static boolean isInPeriod(TimeRecord tr, Date dtStart, Date dtEnd, int overlap)
	{
		Date trStart = tr.getStartTime();
		if (trStart == null) {
			return false;
		}
		// A record without an end punch is treated as the single instant of its start.
		Date trEnd = tr.getEndTime() == null ? trStart : tr.getEndTime();
		return WorkRuleUtil.isInPeriod(trStart, trEnd, dtStart, dtEnd, overlap);
	}
}
