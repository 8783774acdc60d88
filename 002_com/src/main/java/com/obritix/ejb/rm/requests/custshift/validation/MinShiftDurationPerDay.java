/*
 * Checks a custom shift request against an organization's minimum paid shift minutes rule.
 * validate reads the rule's value and unit for the request's organization, gets the new shift
 * assignment from the validation cache, then measures paid minutes either over one organization
 * day or over sliding 24-hour windows. Both paths fetch the employee's published shift assignments
 * around the request, drop those starting inside the day being checked, add the new assignment,
 * and sum paid minutes per window with unpaid child events subtracted. A shortfall yields a soft
 * validation result; otherwise null is returned.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class MinShiftDurationPerDay implements Validator
{	
	private static final String minShiftValidateClassName =
			MinShiftDurationPerDay.class.getName();
	private static final Category categoryLog = Log.initCategory(minShiftValidateClassName);
	public static final String CS_MIN_SHIFT_DURATION_VALUE = "CS_MIN_SHIFT_DURATION_VALUE";
	public static final String CS_MIN_SHIFT_DURATION_UNIT = "CS_MIN_SHIFT_DURATION_UNIT";

	public static final int DURATION_UNIT_24HOURS = 1;
	/**
	 * Any unit other than this value, not only DURATION_UNIT_24HOURS, sends validate to the
	 * sliding 24-hour check.
	 */
	public static final int DURATION_UNIT_ORGHOO = 0;
	/**
	 * Key under which the rule's parameters are looked up per organization.
	 */
	public static final ID RULE_ID      = new ID(-194049);
	public MinShiftDurationPerDay(){}

	public ValidationResult validate(Validatable validatable)
			throws Exception
	{
		final String methodName = "validate";
		if (categoryLog.isDebugEnabled())
		{
			categoryLog.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}

		CustShiftReq custShiftReq = (CustShiftReq) validatable;
		CustShiftValidationCache cache = (CustShiftValidationCache)
          custShiftReq.getValidationCache();


		ID orgID = custShiftReq.getValidationCache().getOrg().getID();
		ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
		Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID);
		// Both parameters must be configured for the organization; a missing key returns null and
		// unboxing it throws NullPointerException.
		int minDuration = ruleParams.get(CS_MIN_SHIFT_DURATION_VALUE).intValue();
		int unit = ruleParams.get(CS_MIN_SHIFT_DURATION_UNIT).intValue();

		ScheduleAccessManager sam = cache.getScheduleAccessManager();
		// The new assignment may be null, in which case both checks count only the published
		// shifts.
		ShiftAssignment sa = cache.getNewShiftAssignToBeCreated(custShiftReq, sam);
		if (unit == DURATION_UNIT_ORGHOO)
		{
			return verifyOrgDayShiftDuration(minDuration, sam, custShiftReq,sa);
		}
		else
		{
			return verify24HourShiftDuration(minDuration, sam, custShiftReq,sa);
		}
	}

	private ValidationResult verifyOrgDayShiftDuration(int minDuration, ScheduleAccessManager sam,
  CustShiftReq custShiftReq,ShiftAssignment sa)
	throws Exception
	{
		ValidationResult result = null;
		CustShiftValidationCache cache = (CustShiftValidationCache)
			custShiftReq.getValidationCache();		
		Organization org = cache.getOrg();

		// The organization day starts at local midnight of the request start plus the day boundary
		// offset in minutes, one day earlier if that is after the request start. For example, an
		// offset of 360 gives a window from 06:00 to 06:00 the next day.
		Calendar startCal = Calendar.getInstance(org.getTimeZone());
		startCal.setTime(custShiftReq.getStartTime());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.add(Calendar.MINUTE, org.getDayBoundaryOffset());
		// Example: a request starting at 04:00 with an offset of 360 first gets 06:00 the same
		// day, which is after 04:00, so the window moves back to 06:00 the previous day.
		if (startCal.getTime().after(custShiftReq.getStartTime()))
			startCal.add(Calendar.DAY_OF_MONTH, -1);
		Calendar endCal = Calendar.getInstance(org.getTimeZone());
		endCal.setTime(startCal.getTime()); // org block start time
		// Adding 24 to HOUR adds 24 elapsed hours, so across a daylight saving change the window
		// end can fall at a different clock time than its start.
		endCal.add(Calendar.HOUR, 24); // end of org block
		
	   Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(
				 Event.EVENT_TYPE_SHIFT_ASSIGNMENT,
				 custShiftReq.getEmployeeID(),
				 startCal.getTime(),endCal.getTime());

		int shiftDuration = 0;
		// Published shifts that start within the day are dropped and the new assignment is added
		// instead, so a shift being replaced is not counted twice. A shift starting exactly at the
		// window start is dropped too.
		Collection saColl = removeShiftStartingOnDay(origSaColl, startCal.getTime(), endCal.getTime());
		if (sa != null)
			saColl.add(sa);
		Iterator it = saColl.iterator();
		while (it.hasNext())
		{
			ShiftAssignment sAssgn = (ShiftAssignment) it.next();
			// Only shifts that overlap the organization day contribute, and
			// getPaidDurationForSegment clips each one to the window.
			if (TimePeriodUtil.overlap(sAssgn.getStartTime(), sAssgn.getEndTime(),
	 								   startCal.getTime(), endCal.getTime()))
   			{
  					shiftDuration += getPaidDurationForSegment(sAssgn, startCal.getTime(), endCal.getTime());
			}
		}
 		// The total is in minutes, as produced by getPaidDurationForSegment, and is reported
 		// together with the minimum in the message.
 		if (shiftDuration < minDuration)
 		{
  			result = ValidationUtil.setSoftValidationResult(custShiftReq,
                      "CS_SHIFT_MIN_DURATION_ORG_DAY",
		              String.valueOf(shiftDuration),
					  String.valueOf(minDuration),
                      custShiftReq.getStartTime(),
                      cache.getEmployeeNameByID(custShiftReq.getEmployeeID()),
	                  minShiftValidateClassName);
  		}
 		return result;
	}

	private ValidationResult verify24HourShiftDuration(int minDuration,
    ScheduleAccessManager sam, CustShiftReq custShiftReq, ShiftAssignment sa)
	throws Exception
	{
		ValidationResult result = null;
		CustShiftValidationCache cache = (CustShiftValidationCache)
           custShiftReq.getValidationCache();
		 Organization org = cache.getOrg();

		Calendar startCal = Calendar.getInstance ( org.getTimeZone ( ) ) ;
		startCal.setTime(custShiftReq.getStartTime());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		// Here the day is plain local midnight with no boundary offset; it only decides which
		// published shifts are replaced by the new assignment.
		Date orgDayStart =  startCal.getTime();
		Calendar orgDayEnd = Calendar.getInstance(org.getTimeZone());
		orgDayEnd.setTime(orgDayStart); // org block start time
		orgDayEnd.add(Calendar.HOUR, 24); // end of org block

		// Published shifts are fetched from 24 hours before that midnight to 24 hours after the
		// request end, so any shift that can share a 24-hour window with the request is available.
		startCal.add(Calendar.HOUR, -24);
		Calendar endCal = Calendar.getInstance(org.getTimeZone());
		endCal.setTime(custShiftReq.getEndTime());
		endCal.add(Calendar.HOUR, 24);

	   Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(
				 Event.EVENT_TYPE_SHIFT_ASSIGNMENT,
				 custShiftReq.getEmployeeID(),
				 startCal.getTime(),endCal.getTime());

   		//get the period for which shift should be evaluated starting from existing shift assignment
        // if it overlaps with new request.
        // The requested request can be part of a potential 24hr shift if it superimposes with
        // another shift that has already been approved
		startCal.setTime(getPeriodStartDate(origSaColl, custShiftReq));
		// Windows are 24 hours long and start 24 hours before the period start, so the first
		// window ends exactly at the period start. Example: for a period of 08:00 to 16:00, window
		// starts run from 08:00 the previous day up to 15:45, which is 128 windows in 15-minute
		// steps.
		startCal.add(Calendar.HOUR, -24); // 24 hours before period start
		Calendar iterCal = Calendar.getInstance(org.getTimeZone());
		iterCal.setTime(startCal.getTime());
		iterCal.add(Calendar.HOUR, 24 ); // 24 hours after iteration start
		Date endPeriod = getPeriodEndDate(origSaColl, custShiftReq);
		int shiftDuration = 0;
		Collection saColl = removeShiftStartingOnDay(origSaColl, orgDayStart, orgDayEnd.getTime());
		if (sa != null)
			saColl.add(sa);
 		// The request passes when at least one window reaches the minimum; the loop does not stop
 		// early, so every window is still evaluated.
 		boolean foundA24HourPeriodThatSatisfiesMinDuration = false;
 		while (startCal.getTime().before(endPeriod))
		{
			shiftDuration = 0;
			Iterator it = saColl.iterator();
			while (it.hasNext())
			{
				ShiftAssignment sAssgn = (ShiftAssignment) it.next();
   				// There is no overlap test here; a shift outside the window matches none of the
   				// clipping cases and adds nothing.
   				shiftDuration += getPaidDurationForSegment(sAssgn, startCal.getTime(), iterCal.getTime());
			}
			if (shiftDuration >= minDuration)
			{
				foundA24HourPeriodThatSatisfiesMinDuration = true;
 			}
 			startCal.add(Calendar.MINUTE, 15);
			iterCal.add(Calendar.MINUTE, 15);
		}
 		if (!foundA24HourPeriodThatSatisfiesMinDuration)
		{
  			result = ValidationUtil.setSoftValidationResult(custShiftReq, "CS_SHIFT_MIN_DURATION",
                    String.valueOf(minDuration),
                    cache.getEmployeeNameByID(custShiftReq.getEmployeeID()),
                    minShiftValidateClassName);
  		}
		return result;
	}

	/**
	 * Builds a new list and leaves the input collection unchanged. The start bound is inclusive,
	 * the end bound exclusive.
	 */
	private Collection removeShiftStartingOnDay(Collection saColl, Date start, Date end)
	{
		Collection col = new ArrayList();
		Iterator it = saColl.iterator();
		while (it.hasNext())
		{
			ShiftAssignment sAssgn = (ShiftAssignment) it.next();
			if (!sAssgn.getStartTime().before(start) && sAssgn.getStartTime().before(end))
			 continue;
			col.add(sAssgn);
		}
		return col;
	}
	/**
	 * Extends the period end to the end of the first published shift, in collection order, whose
	 * start lies strictly inside the request; with no such shift the request end is kept.
	 */
	private Date getPeriodEndDate(Collection saColl,CustShiftReq custShiftReq)
	{
		Iterator it = saColl.iterator();
		while (it.hasNext())
		{
			ShiftAssignment sAssgn = (ShiftAssignment) it.next();
			if (sAssgn.getStartTime().after(custShiftReq.getStartTime()) && sAssgn.getStartTime().before(custShiftReq.getEndTime()))
			 return sAssgn.getEndTime();
		}
		return custShiftReq.getEndTime();
	}
	/**
	 * Mirror of getPeriodEndDate: moves the period start back to the start of the first published
	 * shift whose end lies strictly inside the request.
	 */
	private Date getPeriodStartDate(Collection saColl,CustShiftReq custShiftReq)
	{
		Iterator it = saColl.iterator();
		while (it.hasNext())
		{
			ShiftAssignment sAssgn = (ShiftAssignment) it.next();
			if (sAssgn.getEndTime().after(custShiftReq.getStartTime()) && sAssgn.getEndTime().before(custShiftReq.getEndTime()))
			 return sAssgn.getStartTime();
		}
		return custShiftReq.getStartTime();
	}

	/**
	 * Returns paid minutes of a shift within the window: the full duration if the shift is inside,
	 * otherwise the clipped overlap in minutes, then minus the clipped length of every unpaid
	 * child event that overlaps the window. The clipping cases use strict before and after
	 * comparisons.
	 */
	private int getPaidDurationForSegment(ShiftAssignment sa,
                                          Date startPeriod,
										  Date endPeriod )
	{
		int paidDuration = 0;
		if ( TimePeriodUtil.inside(sa.getStartTime(), sa.getEndTime(),
                                   startPeriod, endPeriod) ) 
		{
			/* sAssgn is completely inside select period - add the entire paid
		 	 * duration */
			paidDuration = sa.getDuration();
		}
  		else if (sa.getStartTime().before(startPeriod) && sa.getEndTime().after(endPeriod))
		{
			/* startPeriod and end select period is inside sAssgn*/
			paidDuration = (int) (endPeriod.getTime() - startPeriod.getTime()) / 60000;
		}
		else if (sa.getStartTime().after(startPeriod) && sa.getStartTime().before(endPeriod)
				 && sa.getEndTime().after(endPeriod))
		{
		/* sAssgn start date inside period && end date > endPeriod */
			paidDuration = (int) (endPeriod.getTime() - sa.getStartTime().getTime() ) / 60000;
		}
		else if (sa.getEndTime().after(startPeriod) && sa.getEndTime().before(endPeriod)
				&& sa.getStartTime().before(startPeriod))
		{
		/* start date < startPeriod && end date inside period */
			paidDuration = (int) (sa.getEndTime().getTime() - startPeriod.getTime() ) / 60000;
		}
  		Iterator itr = sa.getChildren().iterator();
		while (itr.hasNext())
		{
			ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr.next();
			if ( TimePeriodUtil.overlap( startPeriod, endPeriod,
                                         shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime()) )
			{
				// Paid breaks or activities stay in the total; only unpaid ones are deducted.
				if (shiftEventAssn.getPaid() )
				{
					continue;
				}

				if (TimePeriodUtil.inside(shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime(),
										  startPeriod, endPeriod))
				{
					// An unpaid event fully inside the window removes its whole duration, using
					// the same clipping cases as the shift itself otherwise.
					paidDuration -= shiftEventAssn.getDuration();
				}
				else if( shiftEventAssn.getStartTime().before(startPeriod) &&
						 shiftEventAssn.getEndTime().after(endPeriod) )
				{
					/* startPeriod and end select period is inside shiftEventAssn*/
					paidDuration -= (int) (endPeriod.getTime() - startPeriod.getTime()) / 60000;
				}
 				else if (shiftEventAssn.getStartTime().after(startPeriod) && shiftEventAssn.getStartTime().before(endPeriod)
						 && shiftEventAssn.getEndTime().after(endPeriod))
				{
					/* event start date inside period && end date > endPeriod */
					paidDuration -= (int) (endPeriod.getTime() - shiftEventAssn.getStartTime().getTime() ) / 60000;
				}
				else if (shiftEventAssn.getEndTime().after(startPeriod) && shiftEventAssn.getEndTime().before(endPeriod)
						 && shiftEventAssn.getStartTime().before(startPeriod))
				{
					/* start date < startPeriod && end date inside period */
					paidDuration -= (int) (shiftEventAssn.getEndTime().getTime() - startPeriod.getTime() ) / 60000;
				}
			}
		}
		return paidDuration;
	}
}
