/*
 * Gathers the employee, organization, time-off year start, activity, activity category, activity
 * IDs and time-off balance that accrual validation needs for one employee and activity. load must
 * succeed before most getters are used, since they dereference the activity and its category. When
 * the category is a time-off allotment, the balance is tracked for the category, and every
 * activity ID the manager finds for it is collected; otherwise only the requested activity is
 * used. getActivityID and getActivityCategoryID return at most one non-null ID between them, and
 * that choice decides which balance load fetches.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.employeehours;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.ActivityTimeOffBalance;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOAccrualCalculator;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AccrualValidationInputs {

    private Activity activity;
    private ActivityCategory activityCategory;
    int[] employeeTimeOffYearStart;
    Organization employeeOrganization;
    /**
     * A TreeSet keeps the IDs sorted and free of duplicates.
     */
    Set<ID> activityIDs = new TreeSet<ID>();
    Employee employee;
    ActivityTimeOffBalance activityBalance;
    boolean isInitialized;
    HashMap<Integer, Map<String, Map<String, EmployeeTimeOffYearly>>> employeeActivityYearly;

    public boolean isAccrualEnabled() {
        if ((activityCategory == null) && (activity == null)) return false;
        return activityCategory.isTOAllotment() || activity.isTimeoffWithAllotment();
    }

    /**
     * With an allotment category this returns null, as it also does for an activity without
     * allotment; only an allotment activity outside an allotment category yields its ID.
     */
    public ID getActivityID() {
        // requirement is to return activityID only if the activity
        // is time off allotment but not part of allotment category
        return (activityCategory.isTOAllotment() || (!activity.isTimeoffWithAllotment())) ?
                null : activity.getID();
    }

    public ID getActivityCategoryID() {
        return (activityCategory.isTOAllotment()) ?
                activityCategory.getID() : null;
    }

    public boolean isZeroMaxCarryOver() {
        return (activityBalance != null) && (activityBalance.isZeroMaxCarryOver());
    }

    public boolean isValid() {
        return isInitialized;
    }

    public ActivityCategory getActivityCategory() {
        // Returns the category only when it is a time-off allotment; getActivity below mirrors
        // getActivityID.
        return activityCategory.isTOAllotment() ?
                activityCategory : null;
    }

    public Activity getActivity() {
        return (activityCategory.isTOAllotment() || (!activity.isTimeoffWithAllotment())) ? null : activity;
    }

    public boolean load(ID empID, ID activityID)
            throws Exception {
        // Cleared first, so a load that is rejected or throws midway leaves isValid false.
        isInitialized = false;
        // Null IDs are rejected before any lookup.
        if ((empID == null) || (activityID == null)) return false;

        // The organization is the one the employee belongs to at the current time, not at the
        // request dates.
        ID orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(empID, new Date(), null);
        employeeOrganization = ValidationUtil.getOrganizationByID(orgID);
        employee = CacheUtilBBM.getEmployeeByID(empID, null, 1L);
        employeeTimeOffYearStart = RequestUtil.getEmployeeTimeOffYearStart(employee, employeeOrganization);
        activity = TOAccrualCalculator.getActivity(activityID);

        ID activityCategoryID = activity.getActivityCategoryId();
        activityCategory = TOAccrualCalculator.getActivityCategory(activityCategoryID);
        if (activityCategory.isTOAllotment()) {
            activityIDs.addAll(getTOActivityIDs(activityCategoryID));
        } else {
            activityIDs.add(activityID);
        }

        // Either the activity ID or the category ID is passed, following the rules in those
        // getters.
        activityBalance = TOAccrualCalculator.getActivityTimeOffBalance(empID, getActivityID(), getActivityCategoryID());
        isInitialized = true;
        return true;
    }


    /**
     * Asks the activity manager for the IDs of the activities in the given category, using the
     * filter set up here.
     */
    private static Collection<ID> getTOActivityIDs(ID activityCategoryID)
            throws BbmEJBCreateException, RemoteException, BbmFinderException {
        ActivityFilter filter = new ActivityFilter();
        filter.setActivityCategoryId(activityCategoryID, 4);
        return WfmManagerFactory.getActivityManager().findActivitiesIds(filter);
    }

}
