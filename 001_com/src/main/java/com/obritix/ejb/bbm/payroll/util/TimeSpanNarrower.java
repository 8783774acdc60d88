package com.obritix.ejb.bbm.payroll.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.paypolicy.model.PayPolicy;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Cuts an employee's time into the spans that payroll treats alike.
 */
public class TimeSpanNarrower
{
	/**
	 * Intersects the employee's organization assignments with the pay policy assignments: each
	 * stretch where one of each holds becomes a RulesTimeSpan, sorted by start. A null end is
	 * open-ended. With payPeriodTypeID, only pay policies of that pay period type (looked up in
	 * payPolicies by ID) give spans. startDate and endDate, where given, clip the spans.
	 *
	 * @param assignments WorkResourceAssignment objects
	 * @param payPolicyAssignments WorkResourcePayPolicy objects
	 * @param payPolicies PayPolicy objects by ID
	 */
	public static Collection payrollNarrower(Collection assignments, Collection payPolicyAssignments, Map payPolicies,
											 Date startDate, Date endDate, ID payPeriodTypeID)
	{
		ArrayList spans = new ArrayList();
		// A null collection gives an empty list, as an empty one does.
		if (assignments == null || payPolicyAssignments == null) {
			return spans;
		}
		// Every organization assignment is paired with every pay policy assignment.
		for (Iterator itWra = assignments.iterator(); itWra.hasNext(); ) {
			WorkResourceAssignment wra = (WorkResourceAssignment) itWra.next();
			for (Iterator itWpp = payPolicyAssignments.iterator(); itWpp.hasNext(); ) {
				WorkResourcePayPolicy wpp = (WorkResourcePayPolicy) itWpp.next();
				if (payPeriodTypeID != null) {
					// When filtering, a pay policy missing from payPolicies, or a null map, drops
					// the pair.
					PayPolicy policy = payPolicies == null ? null : (PayPolicy) payPolicies.get(wpp.getPayPolicyID());
					if (policy == null || !payPeriodTypeID.equals(policy.getPayPeriodType())) {
						continue;
					}
				}
				// null only when all three starts are open; the end likewise.
				Date start = later(later(wra.getStartTime(), wpp.getStartTime()), startDate);
				Date end = earlier(earlier(wra.getEndTime(), wpp.getEndTime()), endDate);
				// An empty or inverted intersection is dropped, including start equal to end. An
				// open side can never be empty.
				if (start != null && end != null && !start.before(end)) {
					continue;
				}
				spans.add(new RulesTimeSpan(start, end, wra.getOrganizationID(), wra.getOrgName(), wra.getTimeZone(),
											wpp.getPayPolicyID()));
			}
		}
		// By start, open beginnings first.
		Collections.sort(spans);
		return spans;
	}

	// null stands for the open beginning
	private static Date later(Date d1, Date d2)
	{
		if (d1 == null) {
			return d2;
		}
		return (d2 == null || d1.after(d2)) ? d1 : d2;
	}

	// null stands for the open end
	private static Date earlier(Date d1, Date d2)
	{
		if (d1 == null) {
			return d2;
		}
		return (d2 == null || d1.before(d2)) ? d1 : d2;
	}
}
