/*
 * Static factory methods that build the matchers used in assertions, one per model or data type,
 * each forwarding its arguments unchanged to a matcher constructor. The ShiftPatternMatcher and
 * SkillMatcher constructors are package-private, so code outside this package reaches them only
 * through these methods. The last two methods turn a list of data objects into an array holding
 * one matcher per element, in list order.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.constants.db.Classification;
import com.calbeno.systemtest.constants.db.EmployeeTypeConst;
import com.calbeno.systemtest.utils.shifteventassignments.ShiftEventAssignmentData;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityData;
import com.calbeno.systemtest.utils.workadministration.queue.QueueData;
import com.calbeno.systemtest.utils.workadministration.queue.QueueType;
import com.calbeno.systemtest.utils.workadministration.queue.attribute.QueueAttributeDefinitionData;
import com.calbeno.systemtest.utils.workadministration.queue.attribute.QueueAttributeDefinitionType;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.hamcrest.Matcher;

public class WFMMatchers {
	public static Matcher<SchedulingPeriod> schedulingPeriod(Date startDate, Date endDate, TimeZone timeZone) {
		return new SchedulingPeriodMatcher(startDate, endDate, timeZone);
	}

	public static Matcher<CampaignHOO> campaignHoursOfOperation(Campaign campaign, Map<Integer, CampaignHOOMatcher.DayOpeningHours> openingHours) {
		return new CampaignHOOMatcher(campaign, openingHours);
	}

	/**
	 * Parameters pass through in the order ShiftEventMatcher expects, and duration is in minutes
	 * because it is compared with the event's duration in minutes. With several adjacent int and
	 * boolean parameters, swapped arguments still compile.
	 */
	public static Matcher<ShiftEvent> shiftEvent(String name, Activity activity, int duration, boolean anyTime, boolean paid, boolean flexible, int minCount, int maxCount, int startTime, int endTime) {
		return new ShiftEventMatcher(name, activity, duration, anyTime, paid, flexible, minCount, maxCount, startTime, endTime);
	}

	/**
	 * The shift events are given by name and the shift starts as possible start times; both are
	 * checked as subsets of what the shift holds.
	 */
	public static Matcher<Shift> shift(String name, Activity activity, int durationInMinutes, Collection<String> shiftEvents, Collection<Integer> shiftStarts) {
		return new ShiftMatcher(name, activity, durationInMinutes, shiftEvents, shiftStarts);
	}

	/**
	 * The start time must equal the assignment's start to the millisecond, and the activity is
	 * matched by its ID.
	 */
	public static Matcher<ShiftAssignment> shiftAssignment(ID employeeId, Date startTime, int duration, Activity activity) {
		return new ShiftAssignmentMatcher(employeeId, startTime, duration, activity);
	}

	/**
	 * The returned matcher normalises the media ID of each skill it checks, so matching changes
	 * the skill passed in.
	 */
	public static Matcher<Skill> skill(String name, String description, String organization, ID mediaID) {
		return new SkillMatcher(name, description, organization, mediaID);
	}

	/**
	 * The expected shifts need only be a subset of the pattern's shifts.
	 */
	public static Matcher<ShiftPattern> shiftPattern(String name, EmployeeTypeConst employeeType, Collection<Shift> shifts) {
		return new ShiftPatternMatcher(name, employeeType, shifts);
	}

	public static Matcher<WorkResourceWorkPattern> workResourceWorkPattern(Collection<ID> workPatterns, int preference) {
		return new WorkResourceWorkPatternMatcher(workPatterns, preference);
	}

	public static Matcher<Campaign> campaign(TimeZone timeZone, int weekStart, int dayBoundaryOffset) {
		return new CampaignMatcher(timeZone, weekStart, dayBoundaryOffset);
	}

	public static Matcher<Queue> queue(String name, String description, ID mediaID, QueueType type) {
		return new QueueMatcher(name, description, mediaID, type);
	}

	public static Matcher<QueueAttributeDefintion> queueAttributionDefinition(String name, String description, String organization, QueueAttributeDefinitionType type, String dropDownValues) {
		return new QueueAttributeDefinitionMatcher(name, description, organization, type, dropDownValues);
	}

	public static Matcher<QueueData> queueData(QueueData queueData) {
		return new QueueDataMatcher(queueData);
	}

	public static Matcher<QueueAttributeDefinitionData> queueAttributeDefinitionData(QueueAttributeDefinitionData queueAttributeDefinitionData) {
		return new QueueAttributeDefinitionDataMatcher(queueAttributeDefinitionData);
	}

	public static Matcher<SPQueue> schedulingPeriodQueue(SchedulingPeriod schedulingPeriod, Queue queue) {
		return new SchedulingPeriodQueueMatcher(schedulingPeriod, queue);
	}

	public static Matcher<Rotation> rotation(String name, List<ShiftPattern> shiftPatterns) {
		return new RotationMatcher(name, shiftPatterns);
	}

	public static Matcher<TraceCube> forecastTraceCube(int callVolumeStartValue, int callVolumeEndValue, int handlingTimeStartValue, int handlingTimeEndValue) {
		return new ForecastTraceCubeMatcher(callVolumeStartValue, callVolumeEndValue, handlingTimeStartValue, handlingTimeEndValue);
	}

	/**
	 * The two skillAssignment overloads differ only in the type of the first argument. An ID
	 * selects the matcher that compares skill IDs directly; a String selects the one that looks
	 * the skill up by name for every item. A null literal as first argument is ambiguous and does
	 * not compile.
	 */
	public static Matcher<SkillAssignment> skillAssignment(ID skillID, double proficiency, int priority, Classification classification) {
		return new SkillAssignmentMatcher(skillID, proficiency, priority, classification);
	}

	/**
	 * Each match here performs a skill lookup, and a failed lookup counts as a mismatch.
	 */
	public static Matcher<SkillAssignment> skillAssignment(String name, double proficiency, int priority, Classification classification) {
		return new SkillAssignmentNoIDMatcher(name, proficiency, priority, classification);
	}

	public static Matcher<Employee> employee(String firstName, String lastName, int minHours, int maxHours, EmployeeType employeeType) {
		return new EmployeeMatcher(firstName, lastName, minHours, maxHours, employeeType);
	}

	/**
	 * Builds one ActivityResponseMatcher per activity through its single-argument constructor. An
	 * empty list gives an empty array, and a null element is passed to the constructor as is.
	 */
	public static ActivityResponseMatcher[] activities(List<ActivityData> activityDataList) {
		return activityDataList.stream()
				.map(ActivityResponseMatcher::new)
				.toArray(ActivityResponseMatcher[]::new);
	}

	/**
	 * Same shape for shift event assignments: the array holds one
	 * ShiftEventAssignmentResponseMatcher per data item in list order and can be passed directly
	 * to a varargs parameter.
	 */
	public static ShiftEventAssignmentResponseMatcher[] shiftEventAssignments(List<ShiftEventAssignmentData> shiftEventAssignmentDataList) {
		return shiftEventAssignmentDataList.stream()
				.map(ShiftEventAssignmentResponseMatcher::new)
				.toArray(ShiftEventAssignmentResponseMatcher[]::new);
	}
}
