/*
 * Estimates the time-off hours an employee has accrued for an activity or an activity category up
 * to a given date. Each public entry point opens a Jdmo, builds a TOAccrual through
 * validateAndInitData, runs the private getTOAccruedForGivenDate and cleans up the Jdmo in a
 * finally block. Data comes either from a caller-supplied employee data map or from the activity
 * and work-resource managers and DAOs. getTOAccruedForGivenDate walks one time-off year at a time
 * and calls getAccruedHrsWithinYear, which alternates accrual from calcAccruedHrsForPeriod with
 * hours used by scheduled or taken time-off events. The running balance lives in the TOAccrual's
 * estimated accrued hours, and the TOAccrual also gathers detail rows and validation results.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.ActivityTimeOffBalance;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeTimeOffAccruedDAO;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeTimeOffYearlyDAO;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.util.ThreadLocalCache;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Limitations on Accurate Time Accrual Calculator -
 * 1. If an employee's Maximum Carry Over value is '0' then Estimated Accrued Values are not calculated
 * for the events after the previous Employee Time Off Accrual Year End event.
 * Same is applicable if an employee's allotment rate for that time-off is 'N/A' for any year.
 */
public class TOAccrualCalculator {
	private static final String m_className = TOAccrualCalculator.class.getName();
	/**
	 * Logging category shared by all static methods, named after this class.
	 */
	private static Category m_cat = Log.initCategory(m_className);
	
	/**
	 * Returns true unconditionally; no license lookup is made here.
	 */
	public static boolean hasLicenseForAccrual() {
		return true;
	}
	
	/**
	 * Builds a sorted set of the IDs of every activity in the map whose category ID equals
	 * actCatID. Null map values are skipped, and a null or empty map gives an empty set rather
	 * than null.
	 */
	private static Set getActivityIDsForActivityCatID(Map activityMap, ID actCatID) {
    	TreeSet activityIDSet = new TreeSet();
    	if(activityMap ==  null || activityMap.isEmpty())
    		return activityIDSet;
    	
		Iterator iterator = activityMap.values().iterator();
    	while(iterator.hasNext()) {
    		Activity activity = (Activity) iterator.next();
    		
    		if(activity == null)
    			continue;
    		
			ID activityCategoryId = activity.getActivityCategoryId();
			
			if(activityCategoryId.equals(actCatID))
				activityIDSet.add(activity.getID());
    	}
    	
		return activityIDSet;
    }
	
	/**
	 * Builds the TOAccrual for one calculation. Missing employee, end date, or both activity and
	 * category gives a TOAccrual holding only the hard result TO_ACCRUAL_INVALID_DATA. With
	 * empData, every input is read from fixed keys of that map. Without it, employee,
	 * organization, activity, category, last accrued record and balance are all looked up. The
	 * second path can also stop early with TO_ACCRUAL_NOT_ENABLED.
	 */
	private static TOAccrual validateAndInitData(Jdmo dmo, ID empID, ID activityID, 
			ID actCatID, Date startDate, Date endDate, EmployeeTimeOffAccrued accruedTO, HashMap empData) throws Exception {
		TOAccrual toAccrual = null;
		if(empID == null || (activityID == null && actCatID == null) || endDate == null) {
			m_cat.info("TimeOff Accrual Calc invalid data received empID=" + empID + " , activityID=" 
					+ activityID + ";actCatID=" + actCatID + " ;Date=" + endDate);
			
			toAccrual = new TOAccrual();
			ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_INVALID_DATA", null, m_className);
			return toAccrual;
		}
	
		Organization org = null;
		ActivityTimeOffBalance actTOBal = null;
		Activity activity = null;
		ActivityCategory cat = null;
		int empTOYrStArr[] = null;
		ValidationResult result = null;
		Employee emp = null;
		TreeSet hrsPerDaySet = null;
		HashMap yearlyAllotMapForActOrActCat = null;
		Set activityIDs = new TreeSet();
		
		// Time off yearly map for activity-activitycat combination
		if(empData != null) {
			emp = (Employee) empData.get("Employee");
			org = (Organization) empData.get("Organization");
			
			// At this point the set holds only the single activity; the category branch below may
			// replace it.
			if(activityID != null) {
				HashMap orgActivityMap = (HashMap) empData.get("ActivityMap");
				activity = (Activity) orgActivityMap.get(activityID);
				activityIDs.add(activityID);
			}
				
			// When both IDs are given, the activity set is replaced by all activities of the
			// category, so the single activity ID is not added separately even though the activity
			// object stays set.
			if(actCatID != null) {
				HashMap actCatMap = (HashMap) empData.get("ActivityCatMap");
				cat = (ActivityCategory) actCatMap.get(actCatID);
				activityIDs = getActivityIDsForActivityCatID((HashMap) empData.get("ActivityMap"), actCatID);
			}
			
            empTOYrStArr = (int[]) (int[]) empData.get("AnniverseryMonthYear");
            
            // The balance map is keyed by the activity/category combination key; a missing map or
            // entry falls back to a default balance.
            HashMap actTOBalMap = (HashMap) empData.get("actTOBalMap");
            if(actTOBalMap != null)
            	actTOBal = (ActivityTimeOffBalance) actTOBalMap.get(Activity.getActivity_ActCategoryComb(activityID, actCatID));
            
            if(actTOBal == null)
            	actTOBal = ActivityTimeOffBalance.getDefault(empID, activityID, actCatID);
            
			// Get Time Off yearly allotment for the employee for the given activity and activity category or both
			HashMap yearlyAllotmentMap  = (HashMap) empData.get("yearlyAllotmentMap");
			// When the outer yearly map is absent, this stays null and getTOAccruedForGivenDate
			// later loads it from the DAO. When the outer map exists but lacks the combination, an
			// empty map is used and nothing is loaded.
			if(yearlyAllotmentMap != null) {
				yearlyAllotMapForActOrActCat = (HashMap) yearlyAllotmentMap.get(Activity.getActivity_ActCategoryComb(activityID, actCatID));
				if(yearlyAllotMapForActOrActCat == null)
					yearlyAllotMapForActOrActCat = new HashMap();
			}
            
            /// setting hrsPerDaySet
            Collection hrsPerDayCol = (Collection) empData.get("hrsPerDayCol");
            // On this path the event set is always non-null, possibly empty, so
            // getSchedOrUsedTOEvents uses it and never queries the hours-per-day manager. Events
            // without a time-off event ID are left out.
            hrsPerDaySet = new TreeSet();
            if(hrsPerDayCol != null && !hrsPerDayCol.isEmpty()) {
            	Iterator iterator = hrsPerDayCol.iterator();
            	while(iterator.hasNext()) {
            		TOHoursPerDay hoursPerDay = (TOHoursPerDay) iterator.next();
            		if(hoursPerDay == null || hoursPerDay.getTOEventID() == null)
            			continue;
            		
            		if(hrsPerDaySet == null)
            			hrsPerDaySet = new TreeSet();
            		
            		hrsPerDaySet.add(hoursPerDay);
            	}
            }
		} else {
			// The organization is resolved for the span from the current time to endDate.
			ID orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(empID, new Date(), endDate);
			org = ValidationUtil.getOrganizationByID(orgID);
			
			// emp is still null on this path, so the employee is always loaded here.
			if(emp == null) {
				emp = BbmManagerFactory.getWorkResourceManager().getEmployeeByID(empID, null, 0L);
			}
			
	        empTOYrStArr = RequestUtil.getEmployeeTimeOffYearStart(emp, org);
			
			activity = activityID != null ?		getActivity(activityID): null;
			
			// A lone activity ID supplies its own category, so the category check below always has
			// a category to test.
			if(actCatID == null && activity != null) 
				actCatID = activity.getActivityCategoryId();
			
			cat = getActivityCategory(actCatID);
			// A category with time-off allotment switches the calculation to category level. The
			// activity is cleared and the activity set becomes every activity the filter returns
			// for that category.
			if(cat.isTOAllotment()) {
				activity = null;
				activityID = null;
				
				activityIDs.addAll(getTOActivityIDs(actCatID));
			} else {
				// Otherwise the calculation is per activity, the category is dropped, and the
				// activity itself must be time off with allotment.
				cat = null;
				actCatID = null;
				
				// set validation message
				if(activity == null || !activity.isTimeoffWithAllotment()) {
					m_cat.info("Accrual is not enabled for this activity for empID=" + empID + " ,activityID=" + activityID + " ,orgID=" + orgID);
					toAccrual = new TOAccrual();
					ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, m_className);
					return toAccrual;
				}
				
				activityIDs.add(activityID);
			}
			
			// The starting point is the last accrued record before startDate, served from the
			// per-thread cache.
			if(accruedTO == null)
				accruedTO = getLastUpdatedTOAccrued(dmo, empID, activityID, actCatID, startDate);
			
			actTOBal = getActivityTimeOffBalance(empID, activityID, actCatID);
		}
		
		if(actTOBal == null)
			result = ValidationUtil.getValidationResult("com.obritix.ejb.rm.l10n.RmEjbBundle", 
					"TO_ACCRUAL_ACTIVITY_TO_BAL_NA", null, m_className, true);
		
		// With no earlier accrued record and a balance that has no ID, the carry-over limit is
		// forced to zero. At each year boundary getTOAccruedForGivenDate then cuts the hours
		// carried forward to zero.
		if(accruedTO == null && actTOBal.getID() == null)
			actTOBal.setMaxCarryOver(0);
		
		toAccrual = TOAccrual.getTOAccrualRow(emp, activity, cat, actTOBal, accruedTO, empTOYrStArr, empID, org, startDate, endDate);
		
		// The events, yearly map and activity IDs are attached only when no balance validation
		// result was added. A null hours set or yearly map here makes the later steps fetch them.
		if(result != null) {
			toAccrual.addValidationResult(result);
		} else {
			toAccrual.setHrsPerDaySet(hrsPerDaySet);
			toAccrual.setEmployeeTimeOffYearlyMap(yearlyAllotMapForActOrActCat);
			toAccrual.setActivityIDs(activityIDs);
		}
	
		return toAccrual;
	}

	/**
	 * Asks the activity manager for the IDs of activities matching a filter on the category,
	 * passing the mode value 4 unchanged.
	 */
	private static Collection getTOActivityIDs(ID activityCategoryID) throws BbmEJBCreateException, RemoteException, BbmFinderException {
		ActivityFilter filter = new ActivityFilter();
		filter.setActivityCategoryId(activityCategoryID, 4);
		return WfmManagerFactory.getActivityManager().findActivitiesIds(filter);
	}
	
	/**
	 * Returns the events that consume time off, sorted. A preloaded set is returned as the same
	 * object, so later changes affect the TOAccrual's copy too. Otherwise events are queried from
	 * the accrual start to toAccrual.endDate. The query runs to RequestUtil.MAX_DATE when an event
	 * is being validated or calcTillLastAvailEvent is set, and enDate overrides both.
	 */
	private static Set<TOHoursPerDay> getSchedOrUsedTOEvents(TOAccrual toAccrual, TOHoursPerDay hoursPerDayTOAdd, boolean calcTillLastAvailEvent, Date enDate) throws Exception {
		if(toAccrual.getHrsPerDaySet() != null)
			return toAccrual.getHrsPerDaySet();
		
		TreeSet schedOrUsedTOEventSet = new TreeSet();
		
		TOHoursPerDayManager hoursPerDayManager = RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null, null);
		
		Date endDate = (hoursPerDayTOAdd == null && !calcTillLastAvailEvent) ? toAccrual.endDate : RequestUtil.MAX_DATE;
		
		if(enDate != null)
			endDate = enDate;
			
		Collection schedOrUsedTOEvents = hoursPerDayManager.getHoursPerDayForCalendar(Collections.singletonList(toAccrual.getEmployeeID()), 
				toAccrual.startDate, endDate, toAccrual.getActivityIDs(), true);
		schedOrUsedTOEventSet.addAll(schedOrUsedTOEvents);

		// In the extended case toAccrual.endDate moves forward to the end of the last event in the
		// sorted set, or to enDate if given. The event under validation is then added so its hours
		// count as used.
		if(hoursPerDayTOAdd != null || calcTillLastAvailEvent) {
			if(schedOrUsedTOEventSet != null && !schedOrUsedTOEventSet.isEmpty()) {
				TOHoursPerDay hoursPerDay = (TOHoursPerDay) schedOrUsedTOEventSet.last();
				// A new Date is stored so toAccrual.endDate does not share the event's Date
				// object.
				if(hoursPerDay.getEndTime().after(toAccrual.endDate))
					toAccrual.endDate = new Date(hoursPerDay.getEndTime().getTime());
				
				if(enDate != null)
					toAccrual.endDate = new Date(enDate.getTime());
			}
			
			if(hoursPerDayTOAdd != null)
				schedOrUsedTOEventSet.add(hoursPerDayTOAdd);
		}
		
		return schedOrUsedTOEventSet;
	}
	
	/**
	 * Validates one hours-per-day record. Employee and activity come from the record, the category
	 * stays null, and the end is enDate or else the record's end time. Passing the record on makes
	 * the calculation include it and run on to the last scheduled event. Any exception is logged
	 * and gives TO_ACCRUAL_NOT_ENABLED on whatever TOAccrual was built.
	 */
	public static TOAccrual getTOAccruedForValidation(Date stDate, TOHoursPerDay hrsPerDaytoVal, Date enDate) {
		Jdmo dmo = null;
		TOAccrual toAccrual = null;
		try {
			dmo = new Jdmo();
			toAccrual = validateAndInitData(dmo, hrsPerDaytoVal.getEmployeeID(), 
					hrsPerDaytoVal.getActivityID(), null, stDate, (enDate != null ? enDate : hrsPerDaytoVal.getEndTime()), null, null);
			
			toAccrual = getTOAccruedForGivenDate(toAccrual, hrsPerDaytoVal, dmo, false, enDate);
		} catch (Exception e) {
			m_cat.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
			ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, m_className);
			return toAccrual;
		} finally {
			if(dmo != null)
				dmo.cleanUp();
		}
		
		return toAccrual;
	}

	/**
	 * Checks a balance starting from an existing accrued record, with no start date. Because the
	 * record is passed in, no last-accrued lookup is made. The calculation runs on to the last
	 * available event.
	 */
	public static TOAccrual getTOAccruedForBalanceCheck(EmployeeTimeOffAccrued accrued, Date endDate) {		
		Jdmo dmo = null;
		TOAccrual toAccrual = null;
		try {
			dmo = new Jdmo();
			toAccrual = validateAndInitData(dmo, accrued.getEmployeeID(), 
					accrued.getActivityID(), accrued.getActivityCategoryId(), 
					null, endDate, accrued, null);
			
			toAccrual = getTOAccruedForGivenDate(toAccrual, null, dmo, true, null);
		} catch (Exception e) {
			m_cat.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
			ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, m_className);
			return toAccrual;
		} finally {
			if(dmo != null)
				dmo.cleanUp();
		}
		
		return toAccrual;
	}
	
	/**
	 * This method will return Estimated Accrued Hours and time off yearly allotment map for any given date(endDate)
	 * for input emoployee Id, activity/activity category/Activity-activity category combination
	 */
	public static TOAccrual getTOAccruedForGivenDate(ID empID, ID activityID, ID actCatID, Date startDate, Date endDate, EmployeeTimeOffAccrued accruedTO, HashMap empDataMap) {
		Jdmo dmo = null;
		TOAccrual toAccrual = null;
		try {
			dmo = new Jdmo();
			
			toAccrual = validateAndInitData(dmo, empID, activityID, actCatID, startDate, endDate, accruedTO, empDataMap);
			
			toAccrual = getTOAccruedForGivenDate(toAccrual, null, dmo, false, null);
		} catch (Exception e) {
			m_cat.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
			ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, m_className);
			return toAccrual;
		} finally {
			if(dmo != null)
				dmo.cleanUp();
			if(RequestUtil.isRMDebugEnabled())
				m_cat.info("TO Accr for empID=" + empID + " for actID=" + activityID + ": actCatID=" + actCatID + ": as Of " + endDate + ": accrhrs=" + ((toAccrual != null) ? ("" + toAccrual.getEstimatedAccrHrs()) : "null"));
		}
		
		return toAccrual;
	}
	
/*****************************************************************************
 * getTOAccrdForGivenDtWthOverlapTOAtStofYr adds new start time for calculating accrued hours at empTOYearly start date
 *****************************************************************************/
public static TOAccrual getTOAccrdForGivenDtWthOverlapTOAtStofYr(ID empID, ID activityID, ID actCatID, Date startDate, Date endDate, EmployeeTimeOffAccrued accruedTO, HashMap empDataMap) {
	Jdmo dmo = null;
	TOAccrual toAccrual = null;
	try {
		dmo = new Jdmo();
		// A separate copy of startDate is kept as the starting-balance moment.
		// getAccruedHrsWithinYear skips every event that starts at that moment or spans it.
		Date stDate =new Date( startDate.getTime());
		toAccrual = validateAndInitData(dmo, empID, activityID, actCatID, startDate, endDate, accruedTO, empDataMap);
		toAccrual.setStDateForStartingBalance(stDate);
		toAccrual = getTOAccruedForGivenDate(toAccrual, null, dmo, false, null);
	} catch (Exception e) {
		m_cat.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
		ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, m_className);
		return toAccrual;
	} finally {
		if(dmo != null)
			dmo.cleanUp();
		if(RequestUtil.isRMDebugEnabled())
			m_cat.info("getTOAccrdForGivenDtWthOverlapTOAtStofYr() method-->TO Accr for empID=" + empID + " for actID=" + activityID + ": actCatID=" + actCatID + ": as Of " + endDate + ": accrhrs=" + ((toAccrual != null) ? ("" + toAccrual.getEstimatedAccrHrs()) : "null"));
	}
	
	return toAccrual;
}	
	/**
	 * Walks time-off years from the year containing startDate. Each pass clips the accrual range
	 * to the current year and requires a yearly record with a usable rate for both ends of the
	 * clipped range. A missing or N/A rate adds a soft result and returns the hours gathered so
	 * far. The running hours in toAccrual carry from one year to the next.
	 */
	private static TOAccrual getTOAccruedForGivenDate(TOAccrual toAccrual, TOHoursPerDay hrsPerDaytoVal, Jdmo dmo, boolean calcTillLastAvailEvent, Date enDate) throws Exception {
		Set<TOHoursPerDay> schedOrUsedTOEventSet = getSchedOrUsedTOEvents(toAccrual, hrsPerDaytoVal, calcTillLastAvailEvent, enDate);
		
		if(toAccrual.getEmployeeTimeOffYearlyMap() == null)
			toAccrual.setEmployeeTimeOffYearlyMap(getEmployeeTimeOffYearly(dmo, toAccrual));
		
		Calendar startCal = Calendar.getInstance(toAccrual.org.getTimeZone());
		startCal.setTime(toAccrual.startDate);

		Calendar empTOYearStartCal = RequestUtil.getEmployeeTimeOffYearStart(toAccrual.startDate, toAccrual.org, toAccrual.empTOYrStArr);
		Calendar empTOYearEndCal = RequestUtil.getEmployeeTimeOffYearEnd(toAccrual.startDate, toAccrual.org, toAccrual.empTOYrStArr);
		Date empTOYearStartDate = empTOYearStartCal.getTime();
		Date empTOYearEndDate = empTOYearEndCal.getTime();
		
		int startYear = -1;
			
		do {
			// Example: year bounds from the start of month 4 to the last millisecond before month
			// 4 of the next year, with a range running two years. The first pass clips the end to
			// that last millisecond, and the next pass starts one millisecond later.
			Date startPeriod = toAccrual.startDate.before(empTOYearStartDate) ? empTOYearStartDate : toAccrual.startDate;
			Date endPeriod = toAccrual.endDate.after(empTOYearEndDate) ? empTOYearEndDate : toAccrual.endDate;
			
			startYear = toAccrual.getEmployeeTimeOffYear(startPeriod);
			
			EmployeeTimeOffYearly toYearly = toAccrual.getEmployeeTimeOffYearly(startYear);
			if(toYearly == null || toYearly.getAccrualRateForYear() == EmployeeTimeOffYearly.ACCRUAL_RATE_NA) {
				ValidationUtil.setSoftValidationResult(toAccrual, "TO_ACCRUAL_EMP_TO_ACCRUAL_RATE_NA", "" + startYear, m_className);
				return toAccrual;
			}
			
			int endYear = toAccrual.getEmployeeTimeOffYear(endPeriod);
	
			toYearly = toAccrual.getEmployeeTimeOffYearly(endYear);
			if(toYearly == null || toYearly.getAccrualRateForYear() == EmployeeTimeOffYearly.ACCRUAL_RATE_NA) {
				ValidationUtil.setSoftValidationResult(toAccrual, "TO_ACCRUAL_EMP_TO_ACCRUAL_RATE_NA", "" + endYear, m_className);
				return toAccrual;
			}
			
			// With no carry-over allowed and an accrued record dated before this period, the
			// balance restarts from zero.
			if(toAccrual.actTOBal.getMaxCarryOver() == 0 && toAccrual.getAccruedTO() != null) { 
				if(toAccrual.getAccruedTO().getAccruedAtDate().before(startPeriod)) 
					toAccrual.setEstimatedAccrHrs(0);
			}
	
			// The record for the period's end year supplies the rate and calendar year used for
			// this pass.
			getAccruedHrsWithinYear(dmo, toAccrual, startPeriod, endPeriod, toYearly, schedOrUsedTOEventSet);

			// Adjust accrued hours for max carry over condition as long as we are not crossing the End Date 
			// of the given accrual period. That is, this adj for carry over should not be done
			// if we are calculating accrual for multiple years as part of one big Time Off Accrual.
			if(!endPeriod.equals(toAccrual.endDate)) {
				// The carry-over cap applies only when the pass ends at a year boundary, not when
				// it ends at toAccrual.endDate. A final partial year therefore keeps its full
				// balance.
				if(toAccrual.actTOBal != null && toAccrual.getEstimatedAccrHrs() > toAccrual.actTOBal.getMaxCarryOver())
					toAccrual.setEstimatedAccrHrs(toAccrual.actTOBal.getMaxCarryOver());
			}
			
			// The year end is the last millisecond of the year, so adding one millisecond gives
			// the next year's start. Adding a year and taking one millisecond off gives its end,
			// keeping the bounds contiguous with no overlap.
			empTOYearEndCal.add(Calendar.MILLISECOND, 1);
			empTOYearStartDate = empTOYearEndCal.getTime();

			empTOYearEndCal.add(Calendar.YEAR, 1);
			empTOYearEndCal.add(Calendar.MILLISECOND, -1);
			empTOYearEndDate = empTOYearEndCal.getTime();
			
		} while(!toAccrual.endDate.before(empTOYearStartDate));
	
		return toAccrual;
	}
	
	/**
	 * Loads the employee's yearly allotment records for the activity or category that the
	 * TOAccrual holds. The query covers from two calendar years before the start year through the
	 * end year, both taken in the organization's time zone. For example, a start in year Y and an
	 * end in Y+1 load Y-2 through Y+1. Returns the inner map for the combination key, or an empty
	 * map.
	 */
	public static HashMap getEmployeeTimeOffYearly(Jdmo dmo, TOAccrual toAccrual) throws Exception {
		HashMap yearlyAllotMapForActOrActCat = null;
		EmployeeTimeOffYearlyDAO dao = new EmployeeTimeOffYearlyDAO(dmo);
		
		ID activityID = toAccrual.getActivity() != null ? toAccrual.getActivity().getID() : null;
		ID actCatID = toAccrual.getActivityCategory() != null ? toAccrual.getActivityCategory().getID() : null;
		Collection actIDs = activityID != null ? Collections.singletonList(activityID) : null;
		Collection actCatIDs = actCatID != null ? Collections.singletonList(actCatID) : null;
		Calendar cal = Calendar.getInstance(toAccrual.org.getTimeZone());
		cal.setTime(toAccrual.startDate);
		int stYear = cal.get(Calendar.YEAR) - 2 ;
		cal.setTime(toAccrual.endDate);
		int enYear = cal.get(Calendar.YEAR);
		
		HashMap map = dao.getEmployeeTimeOffYearlyMap(Collections.singletonList(toAccrual.getEmployeeID()), 
				actIDs, actCatIDs, stYear, enYear);
		
		HashMap yearlyAllotmentMap = map != null ? (HashMap) map.get(toAccrual.getEmployeeID()) : null;
		if(yearlyAllotmentMap != null)
			yearlyAllotMapForActOrActCat = (HashMap) yearlyAllotmentMap.get(Activity.getActivity_ActCategoryComb(activityID, actCatID));
		
		if(yearlyAllotMapForActOrActCat == null)
			yearlyAllotMapForActOrActCat = new HashMap();
		
		return yearlyAllotMapForActOrActCat;
	}
	
	public static EmployeeTimeOffAccrued getLastUpdatedTOAccrued(Jdmo dmo, ID empID, ID activityID, ID actCatID, Date startDate) {
		// A null start date becomes 0 in the key, so calls with no start share one entry.
		String key = String.format("[%s][%s][%s][%d]", empID, activityID, actCatID, (startDate == null ? 0L : startDate.getTime()));
		Map<String, EmployeeTimeOffAccrued> cache = ThreadLocalCache.<EmployeeTimeOffAccrued>getMap("TOAccrualCalculator.getLastUpdatedTOAccrued");
		// containsKey is used so a null result is cached as well. Repeated misses in the same
		// thread do not hit the database again.
		if (cache.containsKey(key)) {
			return cache.get(key);
		} else {
			EmployeeTimeOffAccrued result = getLastUpdatedTOAccruedFromDb(dmo, empID, activityID, actCatID, startDate);
			cache.put(key, result);
			return result;
		}
	}
	
	/**
	 * Uses the caller's Jdmo when one is given. Otherwise it creates a DAO that owns its own
	 * connection and cleans that DAO up itself. Checked exceptions are rethrown as runtime
	 * exceptions.
	 */
	public static EmployeeTimeOffAccrued getLastUpdatedTOAccruedFromDb(Jdmo dmo, ID empID, ID activityID, ID actCatID, Date startDate) {
		EmployeeTimeOffAccruedDAO dao = null;
		try {
			dao = dmo == null ? new EmployeeTimeOffAccruedDAO() :  new EmployeeTimeOffAccruedDAO(dmo); 
			return dao.getLastUpdatedTOAccruedBeforeDate(empID, activityID, actCatID, startDate);
		} catch (Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		} finally {
			if(dmo == null && dao != null)
				dao.cleanUp();
		}
	}
	
	/**
	 * Per-thread cache keyed by employee, activity and category. As with the accrued lookup, a
	 * stored null is returned without querying again.
	 */
	public static ActivityTimeOffBalance getActivityTimeOffBalance(ID empID, ID activityID, ID actCatID) throws Exception {
		String key = String.format("[%s][%s][%s]", empID, activityID, actCatID);
		Map<String, ActivityTimeOffBalance> cache = ThreadLocalCache.<ActivityTimeOffBalance>getMap("TOAccrualCalculator.getActivityTimeOffBalance");
		if (cache.containsKey(key)) {
			return cache.get(key);
		} else {
			ActivityTimeOffBalance result = getActivityTimeOffBalanceFromDb(empID, activityID, actCatID);
			cache.put(key, result);
			return result;
		}
	}
	
	/**
	 * Takes the first balance the activity manager returns for the employee and the given activity
	 * or category. When none exists, it builds a default balance instead, so this never returns an
	 * empty result for a missing row.
	 */
	private static ActivityTimeOffBalance getActivityTimeOffBalanceFromDb(ID empID, ID activityID, ID actCatID) throws Exception {
		ActivityManager activityMgr = WfmManagerFactory.getActivityManager();
		Collection actIDs = activityID != null ? Collections.singletonList(activityID) : null;
		Collection actCatIDs = actCatID != null ? Collections.singletonList(actCatID) : null;
		Collection activityBalCol = activityMgr.getTOBalanceForActivities(Collections.singletonList(empID), 
				actIDs, actCatIDs);
		
		// If no time off balance exists create default entry
		ActivityTimeOffBalance actTOBal = activityBalCol != null && !activityBalCol.isEmpty() ?  
				(ActivityTimeOffBalance) activityBalCol.iterator().next() : 
				ActivityTimeOffBalance.getDefault(empID, activityID, actCatID);
		
		return actTOBal;
	}
	
	public static Activity getActivity(ID activityID) throws Exception {
		ActivityManager activityMgr = WfmManagerFactory.getActivityManager();
		return activityMgr.findActivityById(activityID);
	}
	
	public static ActivityCategory getActivityCategory(ID activityCategoryID) throws Exception {
		ActivityManager activityMgr = WfmManagerFactory.getActivityManager();
		return activityMgr.findActivityCategoryById(activityCategoryID);
	}
	
	/**
	 * Always assuming start and end Date are in the same year.
	 * @param startDate
	 * @param endDate
	 * @param toYearly
	 * @param schedOrUsedTOEvents
	 * @return
	 * @throws Exception 
	 */
	private static double getAccruedHrsWithinYear(Jdmo dmo, TOAccrual toAccrual, Date startDate, Date endDate, 
			EmployeeTimeOffYearly toYearly, Collection schedOrUsedTOEvents) throws Exception {
		double accruedHrsForPeriod = toAccrual.getEstimatedAccrHrs();
		
		// This flag is always true here, so each accrual branch below always runs.
		boolean chkAccrualForEachTO = true;
		
		double usedHrsForPeriod = 0;
		
		if(schedOrUsedTOEvents != null && !schedOrUsedTOEvents.isEmpty()) {
			ArrayList removeList = new ArrayList(schedOrUsedTOEvents.size());
			Date lastTODate = new Date(startDate.getTime());
			Iterator it = schedOrUsedTOEvents.iterator();
			while(it.hasNext()) {
				TOHoursPerDay hrsPerDay = (TOHoursPerDay) it.next();
				
				// Events starting at or after endDate, ending at or before startDate, or belonging
				// to an activity outside the calculation are skipped.
				if(!hrsPerDay.getStartTime().before(endDate) || !hrsPerDay.getEndTime().after(startDate) ||
						!toAccrual.getActivityIDs().contains(hrsPerDay.getActivityID()))
					continue;
				 // Since && binds tighter than ||, an event is skipped when it starts exactly at
				 // the starting-balance moment, or starts before it and ends after it.
				 if (toAccrual.getStDateForStartingBalance() != null
							&& (hrsPerDay.getStartTime().equals(toAccrual.getStDateForStartingBalance())
									|| hrsPerDay.getStartTime().before(toAccrual.getStDateForStartingBalance())
											&& hrsPerDay.getEndTime().after(toAccrual.getStDateForStartingBalance())))
						continue;
				
				boolean isToEvtStartBeforeStart = hrsPerDay.getStartTime().before(startDate);
				boolean isToEvtEndAfterEnd = hrsPerDay.getEndTime().after(endDate);
				
				double usedHrsForThisTO = 0;
				double accrdHrsForThisTO = 0;
				int accrualCount = 0;
				
				Date adjStDate = isToEvtStartBeforeStart ? startDate : hrsPerDay.getStartTime();
				Date adjEnDate = isToEvtEndAfterEnd ? endDate : hrsPerDay.getEndTime();
				
				// An event fully inside the range counts its whole total minutes, for example 90
				// minutes becomes 1.5 hours. An event crossing either edge counts only the daily
				// buckets inside the clipped range.
				if(!isToEvtStartBeforeStart && !isToEvtEndAfterEnd) {
					// asuming that total minutes persists for date range.
					usedHrsForThisTO += ((float)hrsPerDay.getTotalMinutes()/60);
				} else {
					DailyHoursBuckets dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null, hrsPerDay, adjStDate, adjEnDate);
					usedHrsForThisTO += dailyBuckets.getTotalHours();
				}
				
				if(chkAccrualForEachTO) {
					double[] accrdHrsForThisTORange = calcAccruedHrsForPeriod(dmo, toAccrual, lastTODate, adjStDate);
					accrdHrsForThisTO = accrdHrsForThisTORange[0];
					accrualCount = (int) accrdHrsForThisTORange[1];
				}
				
				accruedHrsForPeriod += accrdHrsForThisTO;
				if(accruedHrsForPeriod > toAccrual.actTOBal.getMaxBalance())
					accruedHrsForPeriod = toAccrual.actTOBal.getMaxBalance();
				
				usedHrsForPeriod += usedHrsForThisTO;
				accruedHrsForPeriod -= usedHrsForThisTO;
				
				// Negative time off accrued hours are not validated here.
				toAccrual.addTOAccrlDetailRow(toYearly.getCalendarYear(), toYearly.getAccrualRateForYear(), hrsPerDay, 
						lastTODate, adjStDate, adjEnDate, chkAccrualForEachTO, usedHrsForThisTO, accrdHrsForThisTO, usedHrsForPeriod, accruedHrsForPeriod, accrualCount);

				// The next accrual slice starts where this event's counted part starts, so accrual
				// slices never overlap.
				lastTODate = new Date(adjStDate.getTime());
			}
			
			// Accrual from the last event up to endDate is added after the loop so the tail of the
			// year is not lost.
			if(chkAccrualForEachTO) {
				double[] accrdHrsForThisTORange = calcAccruedHrsForPeriod(dmo, toAccrual, lastTODate, endDate);
				double accrdHrsForThisTO = accrdHrsForThisTORange[0];
				int accrualCount = (int) accrdHrsForThisTORange[1];
				accruedHrsForPeriod += accrdHrsForThisTO;
				if(accruedHrsForPeriod > toAccrual.actTOBal.getMaxBalance())
					accruedHrsForPeriod = toAccrual.actTOBal.getMaxBalance();
				
				toAccrual.addTOAccrlDetailRow(toYearly.getCalendarYear(),  toYearly.getAccrualRateForYear(), 
						null, lastTODate, endDate, endDate, chkAccrualForEachTO, 0, accrdHrsForThisTO, 0, accruedHrsForPeriod, accrualCount);
			}
			
			schedOrUsedTOEvents.removeAll(removeList);

		} else {
			// With no events, the whole range accrues in one slice under the same maximum-balance
			// cap.
			double[] accrHrsForEntireRange = calcAccruedHrsForPeriod(dmo, toAccrual, startDate, endDate);
			accruedHrsForPeriod += accrHrsForEntireRange[0];
			
			if(accruedHrsForPeriod > toAccrual.actTOBal.getMaxBalance())
				accruedHrsForPeriod = toAccrual.actTOBal.getMaxBalance();
			
			toAccrual.addTOAccrlDetailRow(toYearly.getCalendarYear(),  toYearly.getAccrualRateForYear(), 
					null, startDate, endDate, endDate, chkAccrualForEachTO, 0, accrHrsForEntireRange[0], 0, accruedHrsForPeriod, (int)accrHrsForEntireRange[1]);
		}
		
		// The result is both stored as the new running balance and returned.
		toAccrual.setEstimatedAccrHrs(accruedHrsForPeriod);
	
		return accruedHrsForPeriod;
	}
	
	/**
	 * Returns the hours accrued between start and end and the number of accrual periods, as a
	 * two-element array. For accrual policies 2 and 3, it steps one period back from start, reads
	 * that date's yearly record, then steps forward again to get adjEnd. If that record differs
	 * from start's record, the range is split at adjEnd. The first part uses the earlier year's
	 * rate and the rest uses start's rate, each with its own detail row.
	 */
	private static double[] calcAccruedHrsForPeriod(Jdmo dmo, TOAccrual toAccrual, Date start, Date end) throws Exception {
		   EmployeeTimeOffYearly toYearlyStart = toAccrual.getEmployeeTimeOffYearly(toAccrual.getEmployeeTimeOffYear(start));
		   EmployeeTimeOffYearly toYearlyPrevAccrPeriod = null;
		   Date adjEnd = null;
		   
		   // If the given TO Accrual policy is First Accrual event of month, this end date might be in 
		   // future of last Day of the accrual period.
		   // So we need to start and end the accrual calculation in the previous year rate as long as we
		   // find first event of each month. 
		   if(toAccrual.getToAccrualPolicy() == 3 || 
				   toAccrual.getToAccrualPolicy() == 2) {
			   Calendar cal = Calendar.getInstance(toAccrual.org.getTimeZone());
			   cal.setTime(start);
			   toAccrual.decrementPeriod(cal);
			   toYearlyPrevAccrPeriod = toAccrual.getEmployeeTimeOffYearly(toAccrual.getEmployeeTimeOffYear(cal.getTime()));
			   toAccrual.incrementPeriod(cal);
			   adjEnd = cal.getTime();
		   }
		   		   
		   // The split happens only when adjEnd does not pass end; otherwise the whole range
		   // accrues at start's yearly rate.
		   if(toYearlyPrevAccrPeriod != null && !toYearlyStart.equals(toYearlyPrevAccrPeriod) && (adjEnd == null || !adjEnd.after(end))) {
			   double[] accrdHrsForStart = calcAccruedHrsForPeriod(dmo, toAccrual, start, adjEnd, toYearlyPrevAccrPeriod);
			   
			   toAccrual.addTOAccrlDetailRow(toYearlyPrevAccrPeriod.getCalendarYear(), 
					   toYearlyPrevAccrPeriod.getAccrualRateForYear(),  null, start, adjEnd, adjEnd, true, 0, 
					   accrdHrsForStart[0], 0, TOAccrual.NUMBER_NA, (int)accrdHrsForStart[1]);
			   
			   double[] accrdHrsForEnd = calcAccruedHrsForPeriod(dmo, toAccrual, adjEnd, end, toYearlyStart);

			   // The detail row shows the end one millisecond earlier while still passing the real
			   // end as the period boundary.
			   Date endAdjusted = new Date(end.getTime() - 1);
			   toAccrual.addTOAccrlDetailRow(toYearlyStart.getCalendarYear(), toYearlyStart.getAccrualRateForYear(),  null, adjEnd, endAdjusted, end, true, 0, 
					   accrdHrsForEnd[0], 0, TOAccrual.NUMBER_NA, (int)accrdHrsForEnd[1]);
			   
			   return new double[]{accrdHrsForStart[0] + accrdHrsForEnd[0], accrdHrsForStart[1] + accrdHrsForEnd[1]};
		   } else { // Normal flow - no need to adjust for min accrual period at this stage.
			   return calcAccruedHrsForPeriod(dmo, toAccrual, start, end, toYearlyStart);
		   }
	   }
	
	/**
	 * IMPORTANT !! : - This method must be called only after adjusting the end date for
	 * First Accrual Event of the Month OR Last Accrual Event of the Month policy setting. 
	 */
	private static double[] calcAccruedHrsForPeriod(Jdmo dmo, TOAccrual toAccrual, Date start, Date end, EmployeeTimeOffYearly toYearly) throws Exception {
		int countBetnPeriod = toAccrual.getCountInBetween(start, end);
		double accrRate = (toYearly.getAccrualRateForYear() != EmployeeTimeOffYearly.ACCRUAL_RATE_NA ) ? 
				toYearly.getAccrualRateForYear() : 0;
		
		double accruedHrs = 0;
		
		if(toAccrual.isAccrualPolicyAdjustmentReqd(start, end) && !toAccrual.isAccrualPolicyAdjusted()) {  
			EmployeeTimeOffAccrued accrued = toAccrual.adjustAccruedTOByAccrualPolicy(start, end);
			
			if(accrued != null && toAccrual.getToAccrualPolicy() == 3) {
				// first rate will not be included for last accrual event of month because
				// first rate is accrued for current month and added for next month
				if(countBetnPeriod > 0) {
					countBetnPeriod--;
					
					if(RequestUtil.isRMDebugEnabled())
						m_cat.info("calcAccruedHrsForPeriod setting countBetnPeriod by -1 = " + countBetnPeriod);
				}
			}
			
			accruedHrs += (accrued != null) ? accrued.getAccruedHours() : 0;
		
			if(RequestUtil.isRMDebugEnabled())
				m_cat.info("calcAccruedHrsForPeriod ACCRD HRS BY POLICY= " + ((accrued != null) ? "" + accrued.getAccruedHours() : "NULL"));
		}
		
		accruedHrs += (accrRate * countBetnPeriod);
		
		if(RequestUtil.isRMDebugEnabled())
			m_cat.info("calcAccruedHrsForPeriodXXX start=" + start + 
				"; end=" + end + "; count=" + countBetnPeriod + " ; Accrual Rate=" + toYearly.getAccrualRateForYear() + 
				" ; Accrued hours=" + accruedHrs);

		// The count travels as a double in the array, and callers cast it back to int.
		return new double[]{accruedHrs, countBetnPeriod};
	}
}
