/*
 * Packs an employee's time-off data: two plain int values and the list of activities that can be
 * requested. Within this class, setRequestableActivities is the only place that fills that list.
 * It turns each Activity into a RequestableActivityEntity, merges in its ActivityProperties and
 * the waitlist setting of whichever pool applies, and then wraps the results in
 * RequestableActivities. Until that call, getRequestableActivities returns null.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "timeoffData")
public class TimeOffDataEntity extends AbstractWFOEntity {

	protected int employeeId;
	protected int debitType;
	/**
	 * No setter takes this type directly, and every call to setRequestableActivities replaces it
	 * as a whole.
	 */
	protected RequestableActivities requestableActivities;

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public int getDebitType() {
		return debitType;
	}

	public void setDebitType(int debitType) {
		this.debitType = debitType;
	}

	public RequestableActivities getRequestableActivities() {
		return requestableActivities;
	}

	/**
	 * Builds one entry per activity, in iteration order. paid comes from the activity itself. Flex
	 * and pool flags are set only when properties exist for the activity, and otherwise stay false
	 * or 0.
	 */
	public void setRequestableActivities(
			Collection<Activity> activities, Map<ID, ActivityProperties> activityPropertiesLookup,
			boolean isUserAuthToWaitlist, Map<ID, TOPool> toPoolsByActivityID) {
		List<RequestableActivityEntity> lstRequestableActivities = new ArrayList<RequestableActivityEntity>();

		for (Activity activity : activities) {
			RequestableActivityEntity rae = new RequestableActivityEntity(activity.getID().toInt(), activity.getName());
			rae.setPaid(activity.isPaid());
			if (activityPropertiesLookup.containsKey(activity.getID())) {
				ActivityProperties properties = activityPropertiesLookup.get(activity.getID());
				rae.setTimeoffWithFlex(properties.getTimeoffWithFlex());
				rae.setUseDailyTOPool(properties.isUseDailyTOPool());
				rae.setUseIntervalTOPool(properties.isUseIntervalTOPool());
			}

			//assume its the Main TO Pool
			TOPool toPool = toPoolsByActivityID.get(null);
			
			//If not the main TO Pool, change to use activity toPool
			if (toPoolsByActivityID.containsKey(activity.getID())) {
				// An entry keyed by this activity's ID wins over the null-key pool. For example,
				// when the user is allowed to waitlist, an activity whose own pool has waitlist
				// enabled gets canWaitlist true even if the null-key pool has it disabled. An
				// activity without its own entry falls back to the null-key pool, and if that is
				// also absent, canWaitlist stays false.
				toPool = toPoolsByActivityID.get(activity.getID());
			}

			//If a pool applies, take its waitlist setting
			if (toPool != null)
			{
				// With no applicable pool, canWaitlist stays false. isUserAuthToWaitlist must also
				// be true for canWaitlist to be set.
				rae.setCanWaitlist(isUserAuthToWaitlist && toPool.isWaitlistEnabled());
			}
			lstRequestableActivities.add(rae);
		}
		// The wrapper copies the built list, and each call discards the previous result instead of
		// adding to it. An empty activities collection gives an empty, non-null list.
		requestableActivities =  new RequestableActivities(lstRequestableActivities);
	}

	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing
	 * TimeOffDataEntity, which is why it is created inside an instance method.
	 */
	@XmlRootElement(name = "requestableActivity")
	protected class RequestableActivityEntity {
		private int activityId;
		private boolean canWaitlist;
		private String name;
		private boolean paid;
		private boolean useDailyTOPool;
		private boolean useIntervalTOPool;
		private int timeoffWithFlex;

		protected RequestableActivityEntity(int activityId, String name) {
			this.activityId = activityId;
			this.name = name;
		}

		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public boolean getcanWaitlist() {
			return canWaitlist;
		}

		public void setCanWaitlist(boolean canWaitlist) {
			this.canWaitlist = canWaitlist;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isUseDailyTOPool() {
			return useDailyTOPool;
		}

		public void setUseDailyTOPool(boolean useDailyTOPool) {
			this.useDailyTOPool = useDailyTOPool;
		}

		public boolean isUseIntervalTOPool() {
			return useIntervalTOPool;
		}

		public void setUseIntervalTOPool(boolean useIntervalTOPool) {
			this.useIntervalTOPool = useIntervalTOPool;
		}

		public int getTimeoffWithFlex() {
			return timeoffWithFlex;
		}

		public void setTimeoffWithFlex(int timeoffWithFlex) {
			this.timeoffWithFlex = timeoffWithFlex;
		}

		public boolean isPaid() {
			return paid;
		}

		public void setPaid(boolean paid) {
			this.paid = paid;
		}
	}

	/**
	 * Being an ArrayList itself, it can be used wherever a List of these entities is expected, and
	 * its constructor copies the elements of the given list.
	 */
	@XmlRootElement(name="requestableActivities")
	protected class RequestableActivities extends ArrayList<RequestableActivityEntity> {

		private static final long serialVersionUID = 1L;

		public RequestableActivities(List<RequestableActivityEntity> wrapped) {
			super(wrapped);
		}

	}
}
