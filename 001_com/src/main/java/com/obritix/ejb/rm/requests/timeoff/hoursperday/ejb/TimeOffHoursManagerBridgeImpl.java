/*
 * Connects the time-off calculator interface to resource-management services. Hours-per-day
 * updates, report dumps and reference schedules go straight to managers or utilities. The override
 * methods combine an activity's base settings with per-organization configuration values, which
 * are stored as string properties. Those values are read or written only for the activities in
 * specialActivityIDs or for vacation. getVacationOverride walks up the organization chain,
 * removing a stored vacation override whose activity is deleted or cannot be found before asking
 * the parent organization. Checked exceptions of the declared type are rethrown, and any other
 * failure is wrapped in a finder or update exception.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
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
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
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

public class TimeOffHoursManagerBridgeImpl implements TimeOffHoursManagerBridge {

	@Override
	public DailyHoursBuckets getDailyHoursBucketsForDateRange(ID employeeID, TimeOffEvent timeOffEvent, Organization org, Date toPeriodStart,
			Date toPeriodEnd) throws BbmCreateException, BbmFinderException, RemoteException {
		TOHoursPerDayManager toHoursManager = RmManagerFactory.getInstance().getTOHoursPerDayManager();
		// Loads the employee's hours-per-day record for this time-off event; the utility then
		// turns it into daily hours buckets between the period start and end for the given
		// organization.
		TOHoursPerDay hoursPerDay = toHoursManager.getTOHoursPerDaysForTOEvent(employeeID, timeOffEvent);
		return TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(org, hoursPerDay, toPeriodStart, toPeriodEnd);
	}

	@Override
	public void updateTOHoursPerDay(TONotifyMessage msg) throws BbmUpdateException, BbmFinderException, RemoteException, BbmCreateException {
		TOHoursPerDayManager toHoursManager = RmManagerFactory.getInstance().getTOHoursPerDayManager();
		// The whole notification is handled by the hours-per-day manager; this bridge adds no
		// filtering of its own.
		toHoursManager.updateTOHoursPerDay(msg);
	}

	@Override
	public void updateHoursPerDay(ScheduleChangeDetails changeDetails) throws BbmUpdateException, RemoteException, BbmCreateException {
		TOHoursPerDayManager toHoursManager = RmManagerFactory.getInstance().getTOHoursPerDayManager();
		toHoursManager.updateHoursPerDay(changeDetails);

	}

	/**
	 * Any failure is thrown to the caller as a BbmUpdateException or RemoteException, so a null
	 * result only means the manager returned null.
	 */
	@Override
	public Collection dumpTOReportDataWithResult(Collection colEmployeeIDs, int threadID, int lookBack, int lookForward, Date start, Date end)
			throws BbmUpdateException, RemoteException {
		Collection failed = null;
		try {
			// Uses the factory instance obtained with the true flag, while the other manager
			// lookups in this class call getInstance() without arguments.
			TORequestManager torManager = RmManagerFactory.getInstance(true).getTimeOffRequestManager();
			failed = torManager.dumpTOReportDataWithResult(colEmployeeIDs, threadID, lookBack, lookForward, start, end);
		} catch (BbmUpdateException | RemoteException e) {
			throw e;
		} catch (Exception e) {
			// Any other exception, checked or runtime, is wrapped so callers only ever see the two
			// declared types.
			throw new BbmUpdateException(e);
		}
		return failed;
	}

	@Override
	public int getMaxDurationOverride(ID orgID, ID activityID) throws BbmFinderException, RemoteException {

		int maxDuration = 0;
		try {
			// The activity's base threshold is the starting value; a configured override, when
			// present, replaces it.
			maxDuration = getActivityByID(activityID).getMaxDurationThreshold();
			// For no-activity return the base value - do not override
			if (activityID.equals(Activity.ACTIVITY_NONE)) {
				return maxDuration;
			}

			// Ordinary activities get DEFAULT_OVERRIDE_NOTFOUND back here, because only special
			// activities and vacation are looked up in the configuration.
			int override = getActivityOverride(orgID, activityID, Activity.getMaxDurationOverrideKey(activityID));
			// With a base of 30 and a stored value of "45" the result is 45; with nothing stored
			// the sentinel comes back and 30 is kept.
			if (override != DEFAULT_OVERRIDE_NOTFOUND) {
				maxDuration = override;
			}

			return maxDuration;
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			// A non-numeric stored value makes Integer.parseInt fail inside getActivityOverride,
			// and that failure is wrapped here.
			throw new BbmFinderException(e);
		}

	}

	@Override
	public void setMaxDurationOverride(ID orgID, ID activityID, int value) throws BbmUpdateException, RemoteException {

		try {
			// For an activity outside specialActivityIDs and vacation, setActivityOverride stores
			// nothing and no error is raised.
			setActivityOverride(orgID, activityID, Activity.getMaxDurationOverrideKey(activityID), value);
		} catch (BbmUpdateException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}
	}

	@Override
	public int getAdherenceToleranceOverride(ID orgID, ID activityID) throws BbmFinderException, RemoteException {
		int adherenceTolerance = 0;
		try {
			adherenceTolerance = getActivityByID(activityID).getAdherenceTolerance();
			// For unknown return the base value - do not override
			if (activityID.equals(Activity.ACTIVITY_UNKNOWN)) {
				return adherenceTolerance;
			}

			// Same scheme as getMaxDurationOverride, but here the unknown activity, not the
			// no-activity one, always keeps its base value.
			int override = getActivityOverride(orgID, activityID, Activity.getAdherenceToleranceOverrideKey(activityID));
			if (override != DEFAULT_OVERRIDE_NOTFOUND) {
				adherenceTolerance = override;
			}

			return adherenceTolerance;
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	@Override
	public void setAdherenceToleranceOverride(ID orgID, ID activityID, int value) throws BbmUpdateException, RemoteException {
		try {
			setActivityOverride(orgID, activityID, Activity.getAdherenceToleranceOverrideKey(activityID), value);
		} catch (BbmUpdateException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}
	}

	@Override
	public Activity getVacationOverride(ID orgID) throws BbmFinderException, RemoteException {
		Activity vacation = null;
		try {
			// The built-in vacation activity is the result whenever the organization has no stored
			// vacation override.
			vacation = getActivityByID(Activity.ACTIVITY_VACATION);
			// The value stored under the vacation key is the integer ID of the activity chosen as
			// this organization's vacation.
			int vacationID = getActivityOverride(orgID, Activity.ACTIVITY_VACATION, Activity.ACTIVITY_VACATION.toString());
			if (vacationID == DEFAULT_OVERRIDE_NOTFOUND) {
				return vacation;
			}

			// Vacation ID will be the default if not found.
			try {
				vacation = getActivityByID(new ID(vacationID));
				if (!vacation.isDeleted()) {
					return vacation;
				}

				// Otherwise we continue in deleted handling below
				ID parentOrgID = handleDeletedVacationOverride(orgID);
				// Recurses with the parent organization; the property was just removed from this
				// organization, so it will not be found here again.
				return getVacationOverride(parentOrgID);
			} catch (BbmObjectNotFoundException deletedException) {
				ID parentOrgID = handleDeletedVacationOverride(orgID);
				return getVacationOverride(parentOrgID);
			}

		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Removes the vacation override property from the organization's configuration and returns the
	 * parent organization's ID, so the lookup can continue one level up the chain.
	 */
	private ID handleDeletedVacationOverride(ID orgID) throws BbmEJBCreateException, BbmCreateException, BbmFinderException, RemoteException {
		OrganizationConfigManager manager = RmManagerFactory.getInstance().getOrganizationConfigManager();
		HashSet set = new HashSet(1);
		set.add(Activity.ACTIVITY_VACATION.toString());
		manager.deletePropertyList(orgID, set);

		// Up the org chain until we get to the top level.
		Organization org = BbmManagerFactory.getWorkResourceManager().getOrganizationByID(orgID);
		return org.getParentID();
	}

	@Override
	public void setVacationOverride(ID orgID, ID vacationActivityID) throws BbmUpdateException, RemoteException {
		try {
			// The vacation ID itself serves as the key; setActivityOverride stores it under
			// key.toString(), the same string getVacationOverride reads, and the chosen activity's
			// ID is stored as its integer value.
			setActivityOverride(orgID, Activity.ACTIVITY_VACATION, Activity.ACTIVITY_VACATION, vacationActivityID.toInt());
		} catch (BbmUpdateException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}
	}

	/**
	 * getVacationOverride catches BbmObjectNotFoundException from this call and treats a missing
	 * activity the same as a deleted one.
	 */
	private Activity getActivityByID(ID activityID) throws Exception {
		ActivityManager aManager = WfmManagerFactory.getActivityManager();
		Activity activity = aManager.findActivityById(activityID);
		return activity;
	}

	/**
	 * Returns the integer stored under key in the organization's configuration, or
	 * DEFAULT_OVERRIDE_NOTFOUND when the activity is not overridable or nothing is stored.
	 */
	private int getActivityOverride(ID orgID, ID activityID, Object key) throws Exception {
		int override = DEFAULT_OVERRIDE_NOTFOUND;
		boolean isOverridable = false;
		for (int ix = 0; ix < specialActivityIDs.length; ix++) {
			if (specialActivityIDs[ix].equals(activityID)) {
				isOverridable = true;
				break;
			}
		}
		// Vacation is tested separately because it is not among specialActivityIDs.
		if (isOverridable || activityID.equals(Activity.ACTIVITY_VACATION)) {
			OrganizationConfigManager manager = RmManagerFactory.getInstance().getOrganizationConfigManager();
			Object value = manager.getConfiguration(orgID).getValue((String) key);
			if (value != null) {
				// Values are kept as strings in the configuration, so they are parsed back to int
				// here.
				override = Integer.parseInt((String) value);
			}
		}
		return override;
	}

	/**
	 * Writes value under key for the organization, but only for special activities or vacation;
	 * for any other activity the call does nothing.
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
		if (isOverridable || activityID.equals(Activity.ACTIVITY_VACATION)) {
			OrganizationConfigManager manager = RmManagerFactory.getInstance().getOrganizationConfigManager();
			Map propMap = new HashMap();
			// The value is written as a string, matching how getActivityOverride parses it, and
			// only this one property goes into the setting.
			propMap.put(key.toString(), "" + value);

			manager.setConfiguration(orgID, new OrganizationSetting(propMap, orgID.toString()), false);
		}
	}

	/**
	 * Sentinel returned by getActivityOverride when nothing is stored or the activity is not
	 * overridable.
	 */
	private static int DEFAULT_OVERRIDE_NOTFOUND = -2;

	/**
	 * Activities whose settings may be overridden per organization, filled in the static block
	 * below; getActivityOverride and setActivityOverride scan it linearly.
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

	@Override
	public List<ShiftAssignment> getReferenceSchedules(Organization organization, ID employeeID, Date start, Date end) throws BbmFinderException {
		// Delegates straight to the interval allocation utility.
		return TimeOffIntervalAllocationUtil.getReferenceSchedules(organization, employeeID, start, end);
	}

}
