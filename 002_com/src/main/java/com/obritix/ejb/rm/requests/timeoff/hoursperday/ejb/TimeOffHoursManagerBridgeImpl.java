package com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffHoursManagerBridge;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffIntervalNotificationHandler;
import com.obritix.ejb.rm.setup.settings.ejb.OrganizationConfigManager;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Bridges time-off calculator callbacks to the hours-per-day and interval-allocation logic, and
 * keeps per-organization overrides of activity settings in organization configuration.
 */
public class TimeOffHoursManagerBridgeImpl implements
		TimeOffHoursManagerBridge {

    private static final Category LOG = Log.initCategory(TimeOffHoursManagerBridgeImpl.class.getName());

	/**
	 * Get Daily Hours Buckets for Date Range
	 */
	public DailyHoursBuckets getDailyHoursBucketsForDateRange(ID employeeID,
			TimeOffEvent timeOffEvent, Organization org, Date toPeriodStart, Date toPeriodEnd) throws BbmCreateException, BbmFinderException, RemoteException {

        // The hours-per-day record for this employee and event is turned into daily buckets
        // clipped to the requested period.
        TOHoursPerDayManager toHoursManager = RmManagerFactory.getInstance().getTOHoursPerDayManager();
        TOHoursPerDay hoursPerDay = toHoursManager.getTOHoursPerDaysForTOEvent(employeeID, timeOffEvent);
		return TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(org, hoursPerDay, toPeriodStart, toPeriodEnd);
	}

	/**
	 * Handler for TONotifyMessage
	 *
	 * @param msg
	 */
	public void onTONotifyMessage(TONotifyMessage msg) throws BbmUpdateException, BbmFinderException, RemoteException, BbmCreateException {
		// The hours-per-day update runs before the interval handler, and both share this manager,
		// so the interval step sees the updated rows.
		TOHoursPerDayManager toHoursManager = RmManagerFactory.getInstance().getTOHoursPerDayManager();
        // update to hours/day
        toHoursManager.updateTOHoursPerDay(msg);

        // look for the interval-based allocation aspect
        TimeOffIntervalNotificationHandler intervalHandler = new TimeOffIntervalNotificationHandler(toHoursManager);
        intervalHandler.onTONotifyMessage(msg);
	}

	/**
	 * Handler for ScheduleChangeDetails
	 *
	 * @param changeDetails
	 */
	public void onSynchronizeScheduleChange(ScheduleChangeDetails changeDetails) throws RemoteException, BbmException, BbmCreateException {
        // Get TOHoursPerDayManager
        TOHoursPerDayManager toHoursManager = RmManagerFactory.getInstance().getTOHoursPerDayManager();
        // update to hours/day
        toHoursManager.updateHoursPerDay(changeDetails);

        // look for the interval-based allocation aspect
        TimeOffIntervalNotificationHandler intervalHandler = new TimeOffIntervalNotificationHandler(toHoursManager);
        // Same order as for notify messages: update the hours per day first, then the
        // interval-based allocation.
        intervalHandler.onScheduleChange(changeDetails);
	}


	/**
	 * Any failure is thrown to the caller as a BbmUpdateException or RemoteException, so a null
	 * result only means the manager returned null.
	 */
	public Collection dumpTOReportDataWithResult(Collection colEmployeeIDs, int threadID,
			int lookBack, int lookForward, Date start, Date end) throws BbmUpdateException, RemoteException {
		Collection failed = null;
		try {
			TORequestManager torManager = RmManagerFactory.getInstance(true).getTimeOffRequestManager();
			failed = torManager.dumpTOReportDataWithResult(colEmployeeIDs, threadID, lookBack, lookForward, start, end);
		}
		catch(BbmUpdateException | RemoteException e) {
			throw e;
		}
		catch(Exception e) {
			throw new BbmUpdateException(e);
        }
		return failed;
	}

    /**
     * Override value used when no override is configured
     */
    private static int DEFAULT_OVERRIDE_NOTFOUND = -2;

    /**
     * Set of activities that can have overrides:
     *      Note: vacation activity is overrideable and gets special treatment
     */
    public static ID[] specialActivityIDs = new ID[6];
    static {
        specialActivityIDs[0] = Activity.ACTIVITY_NONE;
        specialActivityIDs[1] = Activity.ACTIVITY_UNKNOWN;
        specialActivityIDs[2] = Activity.ACTIVITY_SHIFT_OVERTIME_GAP;
        specialActivityIDs[3] = Activity.ACTIVITY_VOLUNTARY_TIMEOFF;
        specialActivityIDs[4] = Activity.ACTIVITY_LEARNING_BREAK;
        specialActivityIDs[5] = Activity.ACTIVITY_COACHING;
    }

    /**
     *
     * @param orgID                 Effective Organization
     * @param activityID            Activity ID
     * @return int                  Max Duration (override value [if exists] OR Activity's Max Duration)
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public int getMaxDurationOverride(ID orgID, ID activityID) throws BbmFinderException, RemoteException {
        // The activity's own threshold is the fallback. An override replaces it only when it is
        // not the sentinel.
        int maxDuration = 0;
        try {
            maxDuration = getActivityByID(activityID).getMaxDurationThreshold();
            if (activityID.equals(Activity.ACTIVITY_NONE)) {
                // Special rule: no override of max duration for ACTIVITY_NONE
                return maxDuration;
            }

            // Look for override value
            int override = getActivityOverride(orgID, activityID, Activity.getMaxDurationOverrideKey(activityID));
            if (override != DEFAULT_OVERRIDE_NOTFOUND) {
                maxDuration = override;
            }
            return maxDuration;
        }
        catch (BbmFinderException e) {
            throw e;
        }
        catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Set max duration override value for Activity
     *
     * @param orgID                 Effective Organization
     * @param activityID            Activity ID
     * @param value                 Override value
     * @throws BbmUpdateException
     * @throws RemoteException
     */
    public void setMaxDurationOverride(ID orgID, ID activityID, int value) throws BbmUpdateException, RemoteException {
        try {
            // Nothing is stored for activities outside specialActivityIDs, and no error is raised.
            setActivityOverride(orgID, activityID, Activity.getMaxDurationOverrideKey(activityID), value);
        }
        catch (BbmUpdateException e) {
            throw e;
        }
        catch (Exception e) {
            throw new BbmUpdateException(e);
        }

    }

    /**
     *
     * @param orgID                 Effective Organization
     * @param activityID            Activity ID
     * @return int                  Adherence Tolerance (override value [if exists] OR Activity's Adherence Tolerance)
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public int getAdherenceToleranceOverride(ID orgID, ID activityID) throws BbmFinderException, RemoteException {
        int adherenceTolerance = 0;
        try {
            adherenceTolerance = getActivityByID(activityID).getAdherenceTolerance();
            // ACTIVITY_UNKNOWN never takes an adherence override, but it can still take a
            // max-duration override.
            if (activityID.equals(Activity.ACTIVITY_UNKNOWN)) {
                // Special rule: no override of adherence tolerance for ACTIVITY_UNKNOWN
                return adherenceTolerance;
            }

            // Look for override value
            int override = getActivityOverride(orgID, activityID, Activity.getAdherenceToleranceOverrideKey(activityID));
            if (override != DEFAULT_OVERRIDE_NOTFOUND) {
                adherenceTolerance = override;
            }
            return adherenceTolerance;
        }
        catch (BbmFinderException e) {
            throw e;
        }
        catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Set adherence tolerance override value for Activity
     *
     * @param orgID                 Effective Organization
     * @param activityID            Activity ID
     * @param value                 Override value
     * @throws BbmUpdateException
     * @throws RemoteException
     */
    public void setAdherenceToleranceOverride(ID orgID, ID activityID, int value) throws BbmUpdateException, RemoteException {
        try {
            setActivityOverride(orgID, activityID, Activity.getAdherenceToleranceOverrideKey(activityID), value);
        }
        catch (BbmUpdateException e) {
            throw e;
        }
        catch (Exception e) {
            throw new BbmUpdateException(e);
        }
    }

    /**
     *
     * @param orgID                 Effective Organization
     * @return Activity            Override Vacation Activity
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public Activity getVacationOverride(ID orgID) throws BbmFinderException, RemoteException {
        // Resolves the vacation activity for an organization. The stored override value is an
        // activity ID. If that activity is deleted or missing, the stale property is removed and
        // the parent organization is tried next.
        Activity vacation = null;
        try {
            // Get base Vacation
            vacation = getActivityByID(Activity.ACTIVITY_VACATION);  // base default
            // The key is the vacation ID's string form. setVacationOverride passes the ID itself
            // as the key, and setActivityOverride calls toString on it, so both use the same key.
            int vacationID = getActivityOverride(orgID, Activity.ACTIVITY_VACATION, Activity.ACTIVITY_VACATION.toString());

            if (vacationID == DEFAULT_OVERRIDE_NOTFOUND) {
                // no override of vacation activity
                return vacation;
            }
            else {
                try {
                    vacation = getActivityByID(new ID(vacationID));
                    // check to see if override activity is marked as deleted
                    if (vacation.isDeleted()) {
                        // retrieve parent organization
                        ID parentOrgID = handleDeletedVacationOverride(orgID);
                        // Recursion ends at the first ancestor with no stored override, or one
                        // with a live override. Each stale level is purged before moving up, so it
                        // is not found again.
                        return getVacationOverride(parentOrgID);
                    }
                    // valid vacation override
                    return vacation;
                }
                catch (BbmObjectNotFoundException deletedException) {
                    // the override activity no longer exists
                    LOG.error(deletedException.getMessage(),deletedException);

                    // retrieve parent organization
                    ID parentOrgID = handleDeletedVacationOverride(orgID);
                    return getVacationOverride(parentOrgID);
                }
            }
        }
        catch (BbmFinderException e) {
            throw e;
        }
        catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Purge bogus Vacation Property + retrieve parent organization
     *
     * @param orgID
     * @return ID
     * @throws BbmEJBCreateException
     * @throws BbmCreateException
     * @throws BbmFinderException
     * @throws RemoteException
     */
    private ID handleDeletedVacationOverride(ID orgID)
            throws BbmEJBCreateException, BbmCreateException, BbmFinderException, RemoteException {

        // remove the stale vacation override property
        OrganizationConfigManager manager = RmManagerFactory.getInstance().getOrganizationConfigManager();
        // Only the vacation override key is removed. Other properties of the organization stay as
        // they are.
        HashSet set = new HashSet(1);
        set.add(Activity.ACTIVITY_VACATION.toString());
        manager.deletePropertyList(orgID, set);

        // retrieve parent organization
        Organization org = BbmManagerFactory.getWorkResourceManager().getOrganizationByID(orgID);
        return org.getParentID();
    }

    /**
     * Set Vacation override value for Org
     *
     * @param orgID                 Effective Organization
     * @param vacationActivityID    Vacation Activity
     * @throws BbmUpdateException
     * @throws RemoteException
     */
    public void setVacationOverride(ID orgID, ID vacationActivityID) throws BbmUpdateException, RemoteException {
        try {
            // The value stored is the vacation activity's integer ID. getVacationOverride rebuilds
            // the ID from it with new ID(int).
            setActivityOverride(orgID, Activity.ACTIVITY_VACATION, Activity.ACTIVITY_VACATION, vacationActivityID.toInt());
        }
        catch (BbmUpdateException e) {
            throw e;
        }
        catch (Exception e) {
            throw new BbmUpdateException(e);
        }
    }

    /**
     *
     * Get base Activity by ID
     *
     * @param activityID
     * @return Activity
     * @throws Exception
     */
    private Activity getActivityByID(ID activityID) throws Exception {
        ActivityManager aManager = WfmManagerFactory.getActivityManager();
        Activity act = null;
        act = aManager.findActivityById(activityID);
        return act;
    }

    /**
     *  Generalized get activity override
     *
     * @param orgID             Effective Organization
     * @param activityID        Activity ID
     * @param key               Override key
     * @return int
     * @throws Exception
     */
    private int getActivityOverride(ID orgID, ID activityID, Object key) throws Exception {

        // This returns the sentinel unless the activity is overridable and the organization
        // setting holds a value for the key.
        int override = DEFAULT_OVERRIDE_NOTFOUND;
        boolean isOverridable = false;

        for (int ix = 0; ix < specialActivityIDs.length; ix++) {
            if (specialActivityIDs[ix].equals(activityID)) {
                isOverridable = true;
                break;
            }
        }
        if (isOverridable || activityID.equals(Activity.ACTIVITY_VACATION) /* Note: vacation activity is overrideable */) {
            OrganizationConfigManager manager = RmManagerFactory.getInstance().getOrganizationConfigManager();
            OrganizationSetting orgSetting = manager.getConfiguration(orgID);
            // Keys and values are kept as strings. A stored value that is not numeric makes
            // parseInt throw.
            Object value = orgSetting.getValue((String)key);
            if (value != null) {
                override = Integer.parseInt((String)value);
            }
        }
        return override;
    }

    /**
     * Generalized set activity override
     *
     * @param orgID         Effective organization
     * @param activityID    Activity ID
     * @param key           Override Key
     * @param value         Override Value
     * @throws Exception
     */
    private void setActivityOverride(ID orgID, ID activityID, Object key, int value) throws Exception {

        int override = 0;
        boolean isOverridable = false;

        for (int ix = 0; ix < specialActivityIDs.length; ix++) {
            if (specialActivityIDs[ix].equals(activityID)) {
                isOverridable = true;
                break;
            }
        }
        if (isOverridable || activityID.equals(Activity.ACTIVITY_VACATION) /* Note: vacation activity is overrideable */) {

            OrganizationConfigManager manager = RmManagerFactory.getInstance().getOrganizationConfigManager();
            Map propMap = new HashMap();
            // use string conversion for key/value pairs since the key may be any object
            propMap.put(key.toString(), value + "");

            // Only this one property is passed in the new setting for the organization.
            OrganizationSetting setting = new OrganizationSetting(propMap, orgID.toString());
            manager.setConfiguration(orgID, setting, false);
        }
    }

    /**
     * Get reference schedules for an employee within the given range
     *
     * @param organization
     * @param employeeID
     * @param start
     * @param end
     * @return List of ShiftAssignment
     * @throws BbmFinderException
     */
    public List<ShiftAssignment> getReferenceSchedules(Organization organization, ID employeeID, Date start, Date end) throws BbmFinderException {
        return TimeOffIntervalAllocationUtil.getReferenceSchedules(organization, employeeID, start, end);
    }

}
