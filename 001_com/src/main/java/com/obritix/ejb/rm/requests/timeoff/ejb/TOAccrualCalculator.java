/*
 * Estimates how many time-off hours an employee has accrued for one activity, or for a whole
 * activity category, as of an end date. The public calculating methods each open a Jdmo and build
 * a TOAccrual through validateAndInitData, either from a preloaded employee data map or from live
 * lookups of the employee, organization, activity, balance settings and last saved accrual. They
 * then run the year-by-year calculation and clean the Jdmo up in a finally block. Within each
 * time-off year the scheduled or used time-off events are walked in set order: hours accrued in
 * each gap are added, the total is capped at the balance maximum, and the hours each event uses
 * are subtracted. The TOAccrual is the shared state, and its end date, running estimate,
 * validation results and detail rows are all updated in place. Failures come back as validation
 * results on it rather than as exceptions.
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
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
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

public class TOAccrualCalculator {

    private static final String CLASSNAME = TOAccrualCalculator.class.getName();
    /**
     * Shared logger; the detailed calculation traces are written only when
     * RequestUtil.isRMDebugEnabled() is true.
     */
    private static Category     log       = Log.initCategory(CLASSNAME);

    /**
     * Private so the class is used only through its static methods.
     */
    private TOAccrualCalculator() {
    }

    /**
     * Returns true unconditionally, so a caller that checks it before accruing always proceeds.
     */
    public static boolean hasLicenseForAccrual() {
        return true;
    }

    /**
     * Collects, in sorted order, the IDs of every activity in the map whose category ID equals
     * actCatID; a null or empty map yields an empty set, and null entries are skipped.
     */
    private static Set getActivityIDsForActivityCatID(Map activityMap, ID actCatID) {
        TreeSet activityIDSet = new TreeSet();
        if (activityMap != null && !activityMap.isEmpty()) {
            Activity activity = null;
            for (Iterator iterator = activityMap.values().iterator(); iterator.hasNext(); activity = null) {
                activity = (Activity) iterator.next();
                if (activity != null && activity.getActivityCategoryId().equals(actCatID)) {
                    activityIDSet.add(activity.getID());
                }
            }

        }
        return activityIDSet;
    }

    /**
     * Builds the TOAccrual for one employee and one activity or category from one of two sources:
     * the preloaded empData map (keys such as "ActivityMap", "actTOBalMap", "yearlyAllotmentMap"
     * and "hrsPerDayCol") or live lookups through the managers and DAOs. Invalid input and
     * disabled accrual come back as a TOAccrual carrying a hard validation result instead of an
     * exception. On success the accrual holds the balance settings, the year start and the
     * activity IDs to count, plus the preloaded events and yearly records when they are available.
     * Anything left null here is fetched later by getTOAccruedForGivenDate.
     */
    private static TOAccrual validateAndInitData(Jdmo dmo, ID empID, ID activityID, ID actCatID, Date startDate, Date endDate,
                                                 EmployeeTimeOffAccrued accruedTO, HashMap empData) throws Exception {
        TOAccrual toAccrual = null;
        // && binds tighter than ||, so this rejects a missing employee, a missing end date, or the
        // case where both activity and category are null; either one of those two alone is enough.
        if (empID == null || activityID == null && actCatID == null || endDate == null) {
            log.info("TimeOff Accrual Calc invalid data received empID=" + empID + " , activityID=" + activityID + ";actCatID="
                    + actCatID + " ;Date=" + endDate);
            toAccrual = new TOAccrual();
            ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_INVALID_DATA", null, CLASSNAME);
            return toAccrual;
        }
        int empTOYrStArr[] = null;
        ActivityTimeOffBalance actTOBal = null;
        Activity activity = null;
        ActivityCategory category = null;
        Employee emp = null;
        Organization org = null;
        ValidationResult result = null;
        Collection hrsPerDayCol = null;
        HashMap yearlyAllotmentMap = null;
        HashMap yearlyAllotMapForActOrActCat = null;
        Set activityIDs = new TreeSet();
        if (empData != null) {
            emp = (Employee) empData.get("Employee");
            org = (Organization) empData.get("Organization");
            HashMap orgActivityMap;
            if (activityID != null) {
                orgActivityMap = (HashMap) empData.get("ActivityMap");
                activity = (Activity) orgActivityMap.get(activityID);
                activityIDs.add(activityID);
            }
            if (actCatID != null) {
                HashMap actCatMap = (HashMap) empData.get("ActivityCatMap");
                category = (ActivityCategory) actCatMap.get(actCatID);
                // When a category is given, its member activities replace the set just filled, so
                // a single activity passed alongside a category counts only if it belongs to that
                // category.
                activityIDs = getActivityIDsForActivityCatID((HashMap) empData.get("ActivityMap"), actCatID);
            }
            empTOYrStArr = (int[]) empData.get("AnniverseryMonthYear");
            HashMap actTOBalMap = (HashMap) empData.get("actTOBalMap");
            if (actTOBalMap != null) {
                // Balance settings and yearly records are both keyed by the combined
                // activity/category key from Activity.getActivity_ActCategoryComb; a missing
                // balance falls back to ActivityTimeOffBalance.getDefault.
                actTOBal = (ActivityTimeOffBalance) actTOBalMap.get(Activity.getActivity_ActCategoryComb(activityID, actCatID));
            }
            if (actTOBal == null) {
                actTOBal = ActivityTimeOffBalance.getDefault(empID, activityID, actCatID);
            }
            yearlyAllotmentMap = (HashMap) empData.get("yearlyAllotmentMap");
            // A missing entry for this key becomes an empty map, but when the outer map itself is
            // absent the value stays null and the yearly records are loaded from the database
            // later.
            if (yearlyAllotmentMap != null) {
                yearlyAllotMapForActOrActCat = (HashMap) yearlyAllotmentMap.get(Activity.getActivity_ActCategoryComb(activityID,
                        actCatID));
                if (yearlyAllotMapForActOrActCat == null) {
                    yearlyAllotMapForActOrActCat = new HashMap();
                }
            }
            hrsPerDayCol = (Collection) empData.get("hrsPerDayCol");
        } else {
            // Without preloaded data, the organization is the one the employee belongs to between
            // now and the end date.
            ID orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(empID, new Date(), endDate);
            org = ValidationUtil.getOrganizationByID(orgID);
            if (emp == null) {
                emp = BbmManagerFactory.getWorkResourceManager().getEmployeeByID(empID, null, 0L);
            }
            empTOYrStArr = RequestUtil.getEmployeeTimeOffYearStart(emp, org);
            activity = activityID != null ? getActivity(activityID) : null;
            if (actCatID == null && activity != null) {
                actCatID = activity.getActivityCategoryId();
            }
            category = getActivityCategory(actCatID);
            // When the category carries the allotment, the calculation becomes category-wide: the
            // single activity is dropped and every activity ID returned for the category is
            // counted. Otherwise the category is dropped, and the activity itself must be flagged
            // as time-off with allotment or the result is TO_ACCRUAL_NOT_ENABLED.
            if (category.isTOAllotment()) {
                activity = null;
                activityID = null;
                activityIDs.addAll(getTOActivityIDs(actCatID));

            } else {
                category = null;
                actCatID = null;
                if (activity == null || !activity.isTimeoffWithAllotment()) {
                    log.info("Accrual is not enabled for this activity for empID=" + empID + " ,activityID=" + activityID
                            + " ,orgID=" + orgID);
                    toAccrual = new TOAccrual();
                    ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, CLASSNAME);
                    return toAccrual;
                }
                activityIDs.add(activityID);
            }
            // The last saved accrual before the start date is the base the estimate builds on; a
            // caller-supplied record skips this lookup.
            if (accruedTO == null) {
                accruedTO = getLastUpdatedTOAccrued(dmo, empID, activityID, actCatID, startDate);
            }
            actTOBal = getActivityTimeOffBalance(empID, activityID, actCatID);
        }
        // A missing balance is recorded here and attached at the end, and the event, yearly and
        // activity setup is then skipped.
        if (actTOBal == null) {
            result = ValidationUtil.getValidationResult("com.obritix.ejb.rm.l10n.RmEjbBundle", "TO_ACCRUAL_ACTIVITY_TO_BAL_NA",
                    null, CLASSNAME, true);
        }
        // With no earlier accrued record and a balance that has no ID, the carry-over limit is
        // forced to zero, so the year loop cuts any positive estimate to zero at each year
        // boundary it crosses.
        if (accruedTO == null && actTOBal.getID() == null) {
            actTOBal.setMaxCarryOver(0.0D);
        }
        toAccrual = TOAccrual.getTOAccrualRow(emp, activity, category, actTOBal, accruedTO, empTOYrStArr, empID, org, startDate,
                endDate);
        if (result != null) {
            toAccrual.addValidationResult(result);
        } else {
            // Without preloaded employee data the events are fetched later
            toAccrual.setHrsPerDaySet(empData != null ? getHoursPerDayRows(hrsPerDayCol) : null);
            // This is null on the lookup path; getTOAccruedForGivenDate then loads the yearly
            // records through getEmployeeTimeOffYearly.
            toAccrual.setEmployeeTimeOffYearlyMap(yearlyAllotMapForActOrActCat);
            toAccrual.setActivityIDs(activityIDs);
        }
        return toAccrual;
    }

    /**
     * Asks the activity manager for the IDs of activities matching a filter on the category, with
     * 4 passed as the filter's second argument.
     */
    private static Collection<ID> getTOActivityIDs(ID activityCategoryID) throws BbmEJBCreateException,
            RemoteException, BbmFinderException {
        ActivityFilter filter = new ActivityFilter();
        filter.setActivityCategoryId(activityCategoryID, 4);
        return WfmManagerFactory.getActivityManager().findActivitiesIds(filter);
    }

    // Keeps only the rows that belong to a time-off event
    private static TreeSet<TOHoursPerDay> getHoursPerDayRows(Collection<TOHoursPerDay> hoursPerDayCol) {
        // The TreeSet is built without a comparator, so ordering and duplicate removal follow
        // TOHoursPerDay's own comparison; the result is never null, only empty.
        TreeSet<TOHoursPerDay> hrsPerDayRows = null;
        if (hoursPerDayCol != null && !hoursPerDayCol.isEmpty()) {
            TOHoursPerDay hoursPerDay = null;
            for (Iterator iterator = hoursPerDayCol.iterator(); iterator.hasNext(); hoursPerDay = null) {
                hoursPerDay = (TOHoursPerDay) iterator.next();
                if (hoursPerDay != null && hoursPerDay.getTOEventID() != null) {
                    if (hrsPerDayRows == null) {
                        hrsPerDayRows = new TreeSet();
                    }
                    hrsPerDayRows.add(hoursPerDay);
                }
            }

        }
        return hrsPerDayRows == null ? new TreeSet<TOHoursPerDay>() : hrsPerDayRows;
    }

    /**
     * Returns the events the accrual deducts. A preloaded set is returned as it is; otherwise the
     * events are fetched for the employee and activity IDs from the start date to the chosen end.
     * When an extra event is supplied, or the calculation runs up to the last known event, the
     * query runs to RequestUtil.MAX_DATE. In that case, provided any event is found,
     * toAccrual.endDate is moved out to the end of the last fetched event if that is later, or to
     * enDate when one is given.
     */
    private static Set<TOHoursPerDay> getSchedOrUsedTOEvents(TOAccrual toAccrual, TOHoursPerDay hoursPerDayTOAdd,
                                                             boolean calcTillLastAvailEvent, Date enDate) throws Exception {
        if (toAccrual.getHrsPerDaySet() != null) {
            return toAccrual.getHrsPerDaySet();
        }
        TreeSet<TOHoursPerDay> schedOrUsedTOEventSet = new TreeSet();
        TOHoursPerDayManager hoursPerDayManager = RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null, null);
        Date endDate = hoursPerDayTOAdd != null || calcTillLastAvailEvent ? RequestUtil.MAX_DATE : toAccrual.endDate;
        if (enDate != null) {
            endDate = enDate;
        }
        Collection schedOrUsedTOEvents = hoursPerDayManager.getHoursPerDayForCalendar(
                Collections.singletonList(toAccrual.getEmployeeID()), toAccrual.startDate, endDate, toAccrual.getActivityIDs(), true);
        schedOrUsedTOEventSet.addAll(schedOrUsedTOEvents);
        if (hoursPerDayTOAdd != null || calcTillLastAvailEvent) {
            if (schedOrUsedTOEventSet != null && !schedOrUsedTOEventSet.isEmpty()) {
                TOHoursPerDay hoursPerDay = schedOrUsedTOEventSet.last();
                if (hoursPerDay.getEndTime().after(toAccrual.endDate)) {
                    toAccrual.endDate = new Date(hoursPerDay.getEndTime().getTime());
                }
                if (enDate != null) {
                    toAccrual.endDate = new Date(enDate.getTime());
                }
            }
            // The event under validation is added after the end date has been extended, so its own
            // end time never moves toAccrual.endDate.
            if (hoursPerDayTOAdd != null) {
                schedOrUsedTOEventSet.add(hoursPerDayTOAdd);
            }
        }
        return schedOrUsedTOEventSet;
    }

    /**
     * Computes the balance left once an event is counted. The employee and activity come from the
     * event, the end date is enDate or else the event's end, and the event is merged into the
     * fetched events before accruing. Any exception is logged and turned into a
     * TO_ACCRUAL_NOT_ENABLED hard validation result, and the Jdmo is cleaned up in every case.
     */
    public static TOAccrual getTOAccruedForValidation(Date stDate, TOHoursPerDay hrsPerDaytoVal, Date enDate) {
        Jdmo dmo = null;
        TOAccrual toAccrual = null;
        try {
            dmo = new Jdmo();
            toAccrual = validateAndInitData(dmo, hrsPerDaytoVal.getEmployeeID(), hrsPerDaytoVal.getActivityID(), null, stDate,
                    enDate != null ? enDate : hrsPerDaytoVal.getEndTime(), null, null);
            toAccrual = getTOAccruedForGivenDate(toAccrual, hrsPerDaytoVal, dmo, false, enDate);
            return toAccrual;
        } catch (Exception e) {
            log.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
            ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, CLASSNAME);
        } finally {
            if (dmo != null) {
                dmo.cleanUp();
            }
        }
        return toAccrual;
    }

    /**
     * Recomputes from a saved accrued record. It passes no start date and hands over the record
     * itself, so no earlier record is looked up, and it accrues up to the later of endDate and the
     * end of the last fetched event.
     */
    public static TOAccrual getTOAccruedForBalanceCheck(EmployeeTimeOffAccrued accrued, Date endDate) {
        Jdmo dmo = null;
        TOAccrual toAccrual = null;
        try {
            dmo = new Jdmo();
            toAccrual = validateAndInitData(dmo, accrued.getEmployeeID(), accrued.getActivityID(), accrued.getActivityCategoryId(),
                    null, endDate, accrued, null);
            toAccrual = getTOAccruedForGivenDate(toAccrual, null, dmo, true, null);
            return toAccrual;
        } catch (Exception e) {
            log.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
            ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, CLASSNAME);
        } finally {
            if (dmo != null) {
                dmo.cleanUp();
            }
        }
        return toAccrual;
    }

    /**
     * Runs the standard calculation from startDate to endDate, using empDataMap when it is
     * supplied. Errors are logged and reported as a hard validation result. With RM debug on, the
     * final estimate is logged in the finally block, or "null" if no accrual was built.
     */
    public static TOAccrual getTOAccruedForGivenDate(ID empID, ID activityID, ID actCatID, Date startDate, Date endDate,
                                                     EmployeeTimeOffAccrued accruedTO, HashMap empDataMap) {
        Jdmo dmo = null;
        TOAccrual toAccrual = null;
        try {
            dmo = new Jdmo();
            toAccrual = validateAndInitData(dmo, empID, activityID, actCatID, startDate, endDate, accruedTO, empDataMap);
            toAccrual = getTOAccruedForGivenDate(toAccrual, null, dmo, false, null);
        } catch (Exception e) {
            log.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
            ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, CLASSNAME);
        } finally {
            if (dmo != null) {
                dmo.cleanUp();
            }
            if (RequestUtil.isRMDebugEnabled()) {
                log.info("TO Accr for empID=" + empID + " for actID=" + activityID + ": actCatID=" + actCatID + ": as Of "
                        + endDate + ": accrhrs=" + (toAccrual != null ? "" + toAccrual.getEstimatedAccrHrs() : "null"));
            }
        }
        return toAccrual;
    }

    /**
     * Same as getTOAccruedForGivenDate, except that a copy of startDate is stored as the
     * starting-balance date, which makes getAccruedHrsWithinYear skip events that begin on that
     * date or span it.
     */
    public static TOAccrual getTOAccrdForGivenDtWthOverlapTOAtStofYr(ID empID, ID activityID, ID actCatID, Date startDate,
                                                                     Date endDate, EmployeeTimeOffAccrued accruedTO,
                                                                     HashMap empDataMap) {

        Jdmo dmo = null;
        TOAccrual toAccrual = null;
        try {
            dmo = new Jdmo();
            Date stDate = new Date(startDate.getTime());
            toAccrual = validateAndInitData(dmo, empID, activityID, actCatID, startDate, endDate, accruedTO, empDataMap);
            toAccrual.setStDateForStartingBalance(stDate);
            toAccrual = getTOAccruedForGivenDate(toAccrual, null, dmo, false, null);
        } catch (Exception e) {
            log.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
            ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_NOT_ENABLED", null, CLASSNAME);
        } finally {
            if (dmo != null) {
                dmo.cleanUp();
            }
            if (RequestUtil.isRMDebugEnabled()) {
                log.info("getTOAccrdForGivenDtWthOverlapTOAtStofYr() method-->TO Accr for empID=" + empID + " for actID="
                        + activityID + ": actCatID=" + actCatID + ": as Of " + endDate + ": accrhrs="
                        + (toAccrual != null ? "" + toAccrual.getEstimatedAccrHrs() : "null"));
            }
        }
        return toAccrual;
    }

    /**
     * Runs the year-by-year calculation on an initialised TOAccrual and updates it in place. The
     * year bounds come from RequestUtil, based on the employee's time-off year start and the
     * organization's time zone.
     */
    private static TOAccrual getTOAccruedForGivenDate(TOAccrual toAccrual, TOHoursPerDay hrsPerDaytoVal, Jdmo dmo,
                                                      boolean calcTillLastAvailEvent, Date enDate) throws Exception {
        Set<TOHoursPerDay> schedOrUsedTOEventSet = getSchedOrUsedTOEvents(toAccrual, hrsPerDaytoVal, calcTillLastAvailEvent, enDate);

        if (toAccrual.getEmployeeTimeOffYearlyMap() == null) {
            toAccrual.setEmployeeTimeOffYearlyMap(getEmployeeTimeOffYearly(dmo, toAccrual));
        }
        Calendar startCal = Calendar.getInstance(toAccrual.org.getTimeZone());
        startCal.setTime(toAccrual.startDate);
        Calendar empTOYearStartCal = RequestUtil.getEmployeeTimeOffYearStart(toAccrual.startDate, toAccrual.org, toAccrual.empTOYrStArr);
        Calendar empTOYearEndCal = RequestUtil.getEmployeeTimeOffYearEnd(toAccrual.startDate, toAccrual.org, toAccrual.empTOYrStArr);
        Date empTOYearStartDate = empTOYearStartCal.getTime();
        Date empTOYearEndDate = empTOYearEndCal.getTime();
        // Accrue one time-off year at a time until the end date is covered
        do {
            // Each pass clips the requested range to the current time-off year. For example, with
            // years starting on the first of month 4, a range from month 6 of one year to month 5
            // two years later gives three passes: month 6 to that year's end, the whole next year,
            // and month 4 to month 5 of the last year.
            Date startPeriod = toAccrual.startDate.before(empTOYearStartDate) ? empTOYearStartDate : toAccrual.startDate;
            Date endPeriod = toAccrual.endDate.after(empTOYearEndDate) ? empTOYearEndDate : toAccrual.endDate;
            int startYear = toAccrual.getEmployeeTimeOffYear(startPeriod);
            EmployeeTimeOffYearly toYearly = toAccrual.getEmployeeTimeOffYearly(startYear);
            // Both the start year and the end year of the pass need a yearly record with a rate;
            // otherwise a soft validation result naming the year is set and the estimate reached
            // so far is returned.
            if (toYearly == null || toYearly.getAccrualRateForYear() == EmployeeTimeOffYearly.ACCRUAL_RATE_NA) {
                ValidationUtil.setSoftValidationResult(toAccrual, "TO_ACCRUAL_EMP_TO_ACCRUAL_RATE_NA", "" + startYear, CLASSNAME);
                return toAccrual;
            }
            int endYear = toAccrual.getEmployeeTimeOffYear(endPeriod);
            toYearly = toAccrual.getEmployeeTimeOffYearly(endYear);
            if (toYearly == null || toYearly.getAccrualRateForYear() == EmployeeTimeOffYearly.ACCRUAL_RATE_NA) {
                ValidationUtil.setSoftValidationResult(toAccrual, "TO_ACCRUAL_EMP_TO_ACCRUAL_RATE_NA", "" + endYear, CLASSNAME);
                return toAccrual;
            }
            // With no carry-over allowed, an accrued record dated before this pass's start
            // contributes nothing, so the running estimate restarts at zero.
            if (toAccrual.actTOBal.getMaxCarryOver() == 0.0D && toAccrual.getAccruedTO() != null
                    && toAccrual.getAccruedTO().getAccruedAtDate().before(startPeriod)) {
                toAccrual.setEstimatedAccrHrs(0.0D);
            }
            getAccruedHrsWithinYear(dmo, toAccrual, startPeriod, endPeriod, toYearly, schedOrUsedTOEventSet);
            // Between years the estimate is cut to the carry-over limit; the final pass, whose end
            // is the requested end date, is left uncut.
            if (!endPeriod.equals(toAccrual.endDate) && toAccrual.actTOBal != null
                    && toAccrual.getEstimatedAccrHrs() > toAccrual.actTOBal.getMaxCarryOver()) {
                toAccrual.setEstimatedAccrHrs(toAccrual.actTOBal.getMaxCarryOver());
            }
            // Adding 1 ms to the year end gives the next year start. Adding a year and removing
            // 1 ms gives the next year end. For example, a year ending Dec 31 23:59:59.999 is
            // followed by one starting Jan 1 00:00 and ending the following Dec 31 23:59:59.999.
            empTOYearEndCal.add(Calendar.MILLISECOND, 1);
            empTOYearStartDate = empTOYearEndCal.getTime();
            empTOYearEndCal.add(Calendar.YEAR, 1);
            empTOYearEndCal.add(Calendar.MILLISECOND, -1);
            empTOYearEndDate = empTOYearEndCal.getTime();
        } while (!toAccrual.endDate.before(empTOYearStartDate));

        return toAccrual;
    }

    /**
     * Loads the employee's yearly records from two calendar years before the start year through
     * the end year, in the organization's time zone, keyed by employee and then by the combined
     * activity/category key. Only the entry for this accrual's activity or category is returned,
     * or an empty map when none exists, so callers never receive null.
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
        int stYear = cal.get(Calendar.YEAR) - 2;
        cal.setTime(toAccrual.endDate);
        int enYear = cal.get(Calendar.YEAR);
        HashMap map = dao.getEmployeeTimeOffYearlyMap(Collections.singletonList(toAccrual.getEmployeeID()), actIDs, actCatIDs,
                stYear, enYear);
        HashMap yearlyAllotmentMap = map != null ? (HashMap) map.get(toAccrual.getEmployeeID()) : null;
        if (yearlyAllotmentMap != null) {
            yearlyAllotMapForActOrActCat = (HashMap) yearlyAllotmentMap.get(Activity.getActivity_ActCategoryComb(activityID,
                    actCatID));
        }
        if (yearlyAllotMapForActOrActCat == null) {
            yearlyAllotMapForActOrActCat = new HashMap();
        }
        return yearlyAllotMapForActOrActCat;
    }

    /**
     * Reads the most recent saved accrual before startDate. Without a Jdmo, a standalone DAO is
     * created and cleaned up here; with one, cleanup is left to the Jdmo's owner. Any failure is
     * logged and yields null, which callers treat as having no earlier record.
     */
    public static EmployeeTimeOffAccrued getLastUpdatedTOAccrued(Jdmo dmo, ID empID, ID activityID, ID actCatID, Date startDate) {
        EmployeeTimeOffAccruedDAO dao = null;
        try {
            dao = dmo == null ? new EmployeeTimeOffAccruedDAO() : new EmployeeTimeOffAccruedDAO(dmo);
            return dao.getLastUpdatedTOAccruedBeforeDate(empID, activityID, actCatID, startDate);
        } catch (Exception e) {
            log.error("TOAccrualCalculator.getlastupdatedtoaccrued() failed", e);
            return null;
        } finally {
            if (dmo == null && dao != null) {
                dao.cleanUp();
            }
        }
    }

    /**
     * Takes the first balance the activity manager returns for the employee and the activity or
     * category, and falls back to ActivityTimeOffBalance.getDefault when none is returned.
     */
    public static ActivityTimeOffBalance getActivityTimeOffBalance(ID empID, ID activityID, ID actCatID) throws Exception {
        ActivityManager activityMgr = WfmManagerFactory.getActivityManager();
        Collection actIDs = activityID != null ? Collections.singletonList(activityID) : null;
        Collection actCatIDs = actCatID != null ? Collections.singletonList(actCatID) : null;
        Collection activityBalCol = activityMgr.getTOBalanceForActivities(Collections.singletonList(empID), actIDs, actCatIDs);
        return activityBalCol != null && !activityBalCol.isEmpty() ? (ActivityTimeOffBalance) activityBalCol.iterator().next() : ActivityTimeOffBalance
                .getDefault(empID, activityID, actCatID);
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
     * Walks the events in set order within one time-off year, alternating accrual and usage.
     * Events are skipped when they do not overlap the period, belong to an activity outside the
     * accrual's IDs, or start on or span the starting-balance date. For each remaining event, the
     * hours accrued since the previous event's clipped start are added and the total is capped at
     * the balance maximum. The event's used hours are then subtracted, and nothing here stops the
     * total from going below zero. The final running total becomes the accrual's estimate.
     */
    private static double getAccruedHrsWithinYear(Jdmo dmo, TOAccrual toAccrual, Date startDate, Date endDate,
                                                  EmployeeTimeOffYearly toYearly, Collection schedOrUsedTOEvents) throws Exception {
        // Starts from the estimate carried in from earlier years or from the last saved record.
        double accruedHrsForPeriod = toAccrual.getEstimatedAccrHrs();
        boolean chkAccrualForEachTO = true;
        double usedHrsForPeriod = 0.0D;
        if (schedOrUsedTOEvents != null && !schedOrUsedTOEvents.isEmpty()) {
            ArrayList removeList = new ArrayList(schedOrUsedTOEvents.size());
            Date lastTODate = new Date(startDate.getTime());
            TOHoursPerDay hrsPerDay = null;
            for (Iterator iterator = schedOrUsedTOEvents.iterator(); iterator.hasNext(); hrsPerDay = null) {
                hrsPerDay = (TOHoursPerDay) iterator.next();
                // An event overlaps only if it starts before the period end and ends after the
                // period start; merely touching either boundary is not enough.
                if (!hrsPerDay.getStartTime().before(endDate) || !hrsPerDay.getEndTime().after(startDate)
                        || !toAccrual.getActivityIDs().contains(hrsPerDay.getActivityID())
                        || toAccrual.getStDateForStartingBalance() != null
                        && (hrsPerDay.getStartTime().equals(toAccrual.getStDateForStartingBalance()) || hrsPerDay.getStartTime()
                        .before(toAccrual.getStDateForStartingBalance())
                        && hrsPerDay.getEndTime().after(toAccrual.getStDateForStartingBalance()))) {

                    continue;
                }
                boolean isToEvtStartBeforeStart = hrsPerDay.getStartTime().before(startDate);
                boolean isToEvtEndAfterEnd = hrsPerDay.getEndTime().after(endDate);
                double usedHrsForThisTO = 0.0D;
                double accrdHrsForThisTO = 0.0D;
                int accrualCount = 0;
                Date adjStDate = isToEvtStartBeforeStart ? startDate : hrsPerDay.getStartTime();
                Date adjEnDate = isToEvtEndAfterEnd ? endDate : hrsPerDay.getEndTime();
                // An event entirely inside the period counts its total minutes; one that crosses a
                // boundary counts only the daily hours within the clipped range.
                if (!isToEvtStartBeforeStart && !isToEvtEndAfterEnd) {
                    usedHrsForThisTO += hrsPerDay.getTotalMinutes() / 60F;
                } else {
                    DailyHoursBuckets dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null, hrsPerDay, adjStDate,
                            adjEnDate);
                    usedHrsForThisTO += dailyBuckets.getTotalHours();
                }
                if (chkAccrualForEachTO) {
                    // Accrual runs from the previous event's clipped start, not its end, up to
                    // this event's clipped start.
                    double accrdHrsForThisTORange[] = calcAccruedHrsForPeriod(dmo, toAccrual, lastTODate, adjStDate);
                    accrdHrsForThisTO = accrdHrsForThisTORange[0];
                    accrualCount = (int) accrdHrsForThisTORange[1];
                }
                accruedHrsForPeriod += accrdHrsForThisTO;
                // For example, a running total of 10 plus 8 accrued hours with a maximum balance
                // of 16 gives 18, which is capped to 16; an 8-hour event then leaves 8.
                if (accruedHrsForPeriod > toAccrual.actTOBal.getMaxBalance()) {
                    accruedHrsForPeriod = toAccrual.actTOBal.getMaxBalance();
                }
                usedHrsForPeriod += usedHrsForThisTO;
                accruedHrsForPeriod -= usedHrsForThisTO;
                toAccrual.addTOAccrlDetailRow(toYearly.getCalendarYear(), toYearly.getAccrualRateForYear(), hrsPerDay, lastTODate,
                        adjStDate, adjEnDate, chkAccrualForEachTO, usedHrsForThisTO, accrdHrsForThisTO, usedHrsForPeriod,
                        accruedHrsForPeriod, accrualCount);
                // Moving the marker to this event's start means the next gap's accrual also covers
                // the days of this event.
                lastTODate = new Date(adjStDate.getTime());
            }

            // After the last event, accrual continues from that event's clipped start to the
            // period end.
            if (chkAccrualForEachTO) {
                double accrdHrsForThisTORange[] = calcAccruedHrsForPeriod(dmo, toAccrual, lastTODate, endDate);
                double accrdHrsForThisTO = accrdHrsForThisTORange[0];
                int accrualCount = (int) accrdHrsForThisTORange[1];
                accruedHrsForPeriod += accrdHrsForThisTO;
                if (accruedHrsForPeriod > toAccrual.actTOBal.getMaxBalance()) {
                    accruedHrsForPeriod = toAccrual.actTOBal.getMaxBalance();
                }
                toAccrual.addTOAccrlDetailRow(toYearly.getCalendarYear(), toYearly.getAccrualRateForYear(), null, lastTODate, endDate,
                        endDate, chkAccrualForEachTO, 0.0D, accrdHrsForThisTO, 0.0D, accruedHrsForPeriod, accrualCount);
            }
            schedOrUsedTOEvents.removeAll(removeList);
        } else {
            // Without events the whole period accrues in one step, still capped at the maximum
            // balance.
            double accrHrsForEntireRange[] = calcAccruedHrsForPeriod(dmo, toAccrual, startDate, endDate);
            accruedHrsForPeriod += accrHrsForEntireRange[0];
            if (accruedHrsForPeriod > toAccrual.actTOBal.getMaxBalance()) {
                accruedHrsForPeriod = toAccrual.actTOBal.getMaxBalance();
            }
            toAccrual.addTOAccrlDetailRow(toYearly.getCalendarYear(), toYearly.getAccrualRateForYear(), null, startDate, endDate,
                    endDate, chkAccrualForEachTO, 0.0D, accrHrsForEntireRange[0], 0.0D, accruedHrsForPeriod,
                    (int) accrHrsForEntireRange[1]);
        }
        toAccrual.setEstimatedAccrHrs(accruedHrsForPeriod);
        return accruedHrsForPeriod;
    }

    /**
     * Splits the accrual when the previous accrual period falls in a time-off year with a
     * different yearly record. For policy values 2 and 3, adjEnd is wherever the calendar lands
     * after TOAccrual steps it one period back and then one forward from start, and the previous
     * period's yearly record is looked up along the way. A single rate is used when there is no
     * such record, when it equals start's record, or when adjEnd lies after end. Otherwise the
     * range before adjEnd accrues at the earlier rate and the rest at start's rate.
     */
    private static double[] calcAccruedHrsForPeriod(Jdmo dmo, TOAccrual toAccrual, Date start, Date end) throws Exception {
        EmployeeTimeOffYearly toYearlyStart;
        EmployeeTimeOffYearly toYearlyPrevAccrPeriod = null;
        toYearlyStart = toAccrual.getEmployeeTimeOffYearly(toAccrual.getEmployeeTimeOffYear(start));
        Date adjEnd = null;
        if (toAccrual.getToAccrualPolicy() == 3 || toAccrual.getToAccrualPolicy() == 2) {
            Calendar cal = Calendar.getInstance(toAccrual.org.getTimeZone());
            cal.setTime(start);
            toAccrual.decrementPeriod(cal);
            toYearlyPrevAccrPeriod = toAccrual.getEmployeeTimeOffYearly(toAccrual.getEmployeeTimeOffYear(cal.getTime()));
            toAccrual.incrementPeriod(cal);
            adjEnd = cal.getTime();
        }
        if (toYearlyPrevAccrPeriod == null || toYearlyStart.equals(toYearlyPrevAccrPeriod)
                || adjEnd != null && adjEnd.after(end)) {
            return calcAccruedHrsForPeriod(dmo, toAccrual, start, end, toYearlyStart);
        }
        double accrdHrsForStart[] = calcAccruedHrsForPeriod(dmo, toAccrual, start, adjEnd, toYearlyPrevAccrPeriod);
        toAccrual.addTOAccrlDetailRow(toYearlyPrevAccrPeriod.getCalendarYear(), toYearlyPrevAccrPeriod.getAccrualRateForYear(), null,
                start, adjEnd, adjEnd, true, 0.0D, accrdHrsForStart[0], 0.0D, TOAccrual.NUMBER_NA, (int) accrdHrsForStart[1]);
        double accrdHrsForEnd[] = calcAccruedHrsForPeriod(dmo, toAccrual, adjEnd, end, toYearlyStart);
        // The detail row shows the second range ending 1 ms before end, while end itself is passed
        // as the row's other date.
        Date endAdjusted = new Date(end.getTime() - 1L);
        toAccrual.addTOAccrlDetailRow(toYearlyStart.getCalendarYear(), toYearlyStart.getAccrualRateForYear(), null, adjEnd,
                endAdjusted, end, true, 0.0D, accrdHrsForEnd[0], 0.0D, TOAccrual.NUMBER_NA, (int) accrdHrsForEnd[1]);
        // Hours and period counts from both ranges are summed; the count travels as a double and
        // callers cast it back to int.
        double accr[] = {
                accrdHrsForStart[0] + accrdHrsForEnd[0], accrdHrsForStart[1] + accrdHrsForEnd[1]
        };
        return accr;
    }

    /**
     * Accrued hours are the rate times the number of accrual periods TOAccrual counts between
     * start and end, plus any one-time policy adjustment, and a yearly rate of ACCRUAL_RATE_NA
     * counts as zero. The adjustment applies only when TOAccrual reports it is required for the
     * range and not yet done. Under policy 3 with at least one period, the adjusted record
     * replaces one period. For example, a rate of 4, 6 periods and a 5-hour adjustment under
     * policy 3 give 5 + 4 x 5 = 25 hours with a count of 5.
     */
    private static double[] calcAccruedHrsForPeriod(Jdmo dmo, TOAccrual toAccrual, Date start, Date end,
                                                    EmployeeTimeOffYearly toYearly) throws Exception {
        int countBetnPeriod = toAccrual.getCountInBetween(start, end);
        double accrRate = toYearly.getAccrualRateForYear() != EmployeeTimeOffYearly.ACCRUAL_RATE_NA ? toYearly.getAccrualRateForYear()
                : 0.0D;
        double accruedHrs = 0.0D;
        if (toAccrual.isAccrualPolicyAdjustmentReqd(start, end) && !toAccrual.isAccrualPolicyAdjusted()) {
            EmployeeTimeOffAccrued accrued = toAccrual.adjustAccruedTOByAccrualPolicy(start, end);
            if (accrued != null && toAccrual.getToAccrualPolicy() == 3 && countBetnPeriod > 0) {
                countBetnPeriod--;
                if (RequestUtil.isRMDebugEnabled())
                    log.info("calcAccruedHrsForPeriod setting countBetnPeriod by -1 = " + countBetnPeriod);
            }
            accruedHrs += accrued != null ? accrued.getAccruedHours() : 0.0D;
            if (RequestUtil.isRMDebugEnabled())
                log.info("calcAccruedHrsForPeriod ACCRD HRS BY POLICY= "
                        + (accrued != null ? "" + accrued.getAccruedHours() : "NULL"));
        }
        accruedHrs += accrRate * countBetnPeriod;
        if (RequestUtil.isRMDebugEnabled()) {
            log.info("calcAccruedHrsForPeriodXXX start=" + start + "; end=" + end + "; count=" + countBetnPeriod
                    + " ; Accrual Rate=" + toYearly.getAccrualRateForYear() + " ; Accrued hours=" + accruedHrs);
        }
        double accr[] = {
                accruedHrs, countBetnPeriod
        };
        return accr;
    }
}
