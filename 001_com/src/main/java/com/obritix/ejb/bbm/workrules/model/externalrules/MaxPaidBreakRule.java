package com.obritix.ejb.bbm.workrules.model.externalrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ExternalWorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleParameter;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class MaxPaidBreakRule implements ExternalWorkRule, Serializable
{

	private static final long serialVersionUID = 1L;

	/*
	 * First parameter is an activity ID for this activity that this rule
	 * applies to. For the sake of simplicity, the child events are used for the
	 * rule processing
	 * 
	 * 
	 * Second parameter is the max paid minutes This must be >=0, and <
	 * MAX_SPECIAL_PERIOD
	 */

	// Maximum declared value
	public static int MAX_SPECIAL_PERIOD = 600 * 10;

	@Override
	public void initialize(LocalDate dtStartDate, LocalDate dtEndDate, Collection pOrganizations,
			Collection cWorkResourceIDs) throws WorkRuleException
	{
	}

	@Override
	public Collection getWorkRuleConflicts(Collection pWorkRuleParameters, int nPriority, Organization pOrganization,
			int eOverlap, Date dtStartDate, Date dtEndDate, Collection pEvents, Collection pOldConflicts)
			throws WorkRuleException
	{
		// Returns an empty list when the activity parameter is null or no approved event falls in
		// the period.
		LinkedList pNewConflicts = new LinkedList();
		Iterator w = pWorkRuleParameters.iterator();

		// Parameters are read in iteration order, activity ID first and max paid minutes second;
		// at least two are required or next() throws.
		ID idSpecialActivity = ((WorkRuleParameter) w.next()).getActivityIDValue();
		int nMaxPaidMinutes = ((WorkRuleParameter) w.next()).getIntValue();
		int nTotalMinutesInActivity = 0;

		// Check if overall total minutes in activity exceeds special period.
		if (idSpecialActivity != null)
		{
			Iterator iter = pEvents.iterator();
			while (iter.hasNext())
			{

				Event pEvent = (Event) iter.next();

				// Make sure the event's under consideration between the
				// start/endDates.
				// This event should also be approved if we want it to add to
				// the total.
				if (WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStartDate, dtEndDate, eOverlap))
				{

					// Go through the subevents (as per comment above)
					Collection cSubEvents = pEvent.getChildren();
					Iterator it = cSubEvents.iterator();
					while (it.hasNext())
					{
						Event subEvent = (Event) it.next();
						ID idCurrentActivity = subEvent.getActivityID();

						// Assumes every child event has a non-null activity ID.
						if (idCurrentActivity.equals(idSpecialActivity))
						{
							int nDurationInMinutes = subEvent.getDuration();

							// A subevent that fits entirely within the remaining minutes is kept
							// with its full times.
							if (nTotalMinutesInActivity + nDurationInMinutes <= nMaxPaidMinutes)
							{
								nTotalMinutesInActivity += nDurationInMinutes;
								pNewConflicts.addAll(WorkRuleUtil.SplitConflicts(pEvent, pOldConflicts, nPriority,
										subEvent.getStartTime(), subEvent.getEndTime(), false));
							}
							else if (nTotalMinutesInActivity < nMaxPaidMinutes)
							{
								// This subevent is the problem. Adjust it. Can
								// be cut in half, or can be negative.

								Date dtOriginalEndTime = subEvent.getEndTime();

								Calendar cal = Calendar.getInstance();
								cal.setTime(dtOriginalEndTime);
								// Shifts the end back by the overshoot. Example: limit 30, 20
								// already counted, a 15-minute subevent gives 30 - (15 + 20) = -5,
								// so it ends 5 minutes early and only 10 minutes count.
								cal.add(Calendar.MINUTE, nMaxPaidMinutes - (nDurationInMinutes + nTotalMinutesInActivity));
								Date dAdjustedEndTime = cal.getTime();

								pNewConflicts.addAll(WorkRuleUtil.SplitConflicts(pEvent, pOldConflicts, nPriority,
										subEvent.getStartTime(), dAdjustedEndTime, false));
								// The limit is now used up, so neither branch matches any later
								// subevent of this activity and none of them get conflicts.
								nTotalMinutesInActivity = nMaxPaidMinutes;

							}

						}

					}

				}

			}

		}

		return pNewConflicts;

	}

	@Override
	public int getLookBack(Collection pWorkRuleParameters)
	{
		return 0;
	}

	@Override
	public int getLookForward(Collection pWorkRuleParameters)
	{
		return 0;
	}

	/**
	 * Make sure all parameters are OK. The second parameter needs
	 * 0 <= value < MAX_SPECIAL_PERIOD.
	 */
	@Override
	public boolean isValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale,
			StringBuffer sMessage) throws WorkRuleException
	{

		boolean bValid = false;

		Iterator w = pWorkRuleParameters.iterator();

		((WorkRuleParameter) w.next()).getActivityIDValue();
		int nMaxPaidMinutes = ((WorkRuleParameter) w.next()).getIntValue();

		// Valid range is 0 to MAX_SPECIAL_PERIOD - 1 minutes; the upper bound is exclusive.
		if ((nMaxPaidMinutes >= 0) && (nMaxPaidMinutes < MAX_SPECIAL_PERIOD))
		{
			bValid = true;
		}
		else if (sMessage != null)
		{
			sMessage.append("Invalid value for Maximum Paid Minutes");
		}

		return bValid;
	}

}
