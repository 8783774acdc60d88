package com.calbeno.systemtest.utils.workadministration.workrule.projectrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.context.workrules.ProjectRulesContext;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityFactory;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesFactory;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.organization.OrganizationFactory;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ProjectRulesUtils {

	/**
	 * Create & Save default project rule to DB under the given Organization.<br>
	 * Uses default project rule properties.
	 * @param name The Name of the project rule
	 * @param description The Description of the project rule
	 * @param organizationID The ID of the Organization to which project rule belong
	 * @param activityID The ID of the Activity
	 * @return ID of the newly created project rule
	 * @throws Exception
	 */
	public static ID createAndSaveProjectRules(String name, String description, ID organizationID,
			ID activityID) throws Exception {
		// The rule is built with defaults and only its organization is set afterwards, before it
		// is saved.
		ProjectRules projectRule = ProjectRulesFactory.createDefaultProjectRules(name, description,
				activityID);
		projectRule.setOrganizationID(organizationID);
		
		return ProjectRulesPersistenceUtils.createProjectRule(projectRule);	
	}
	
	
	/**
	 * Create & Save default CM project rule to DB under the given Campaign.<br>
	 * Uses default CM project rule properties.
	 * @param name The Name of the project rule
	 * @param description The Description of the project rule
	 * @param activityID The ID of the Activity
	 * @param campaignID ID of the Campaign to which rule belong 
	 * @return ID of the newly created project rule
	 * @throws Exception
	 */
	public static ID createAndSaveCmProjectRules(String name, String description, ID campaignID,
			ID activityID) throws Exception {
		// A null startTimes keeps the factory's default start times.
		return createAndSaveCmProjectRules(name, description, campaignID, activityID, null);
	}
	
	
	/**
	 * Create & Save default CM project rule to DB under the given Campaign.<br>
	 * Uses default CM project rule properties.
	 * @param name The Name of the project rule
	 * @param description The Description of the project rule
	 * @param activityID The ID of the Activity
	 * @param campaignID ID of the Campaign to which rule belong 
	 * @param startTimes Project start rules across different week days
	 * @return ID of the newly created project rule
	 * @throws Exception
	 */
	public static ID createAndSaveCmProjectRules(String name, String description, ID campaignID,
			ID activityID, Collection<ProjectStart> startTimes) throws Exception {
		// Same as the organization version, but the rule is tied to a campaign instead.
		ProjectRules projectRule = ProjectRulesFactory.createDefaultProjectRules(name, description,
				activityID);
		projectRule.setCampaignID(campaignID);
		// The default start times are replaced only when a collection is given; an empty
		// collection still replaces them.
		if(null != startTimes)
			projectRule.setProjectStartTimes(startTimes);
		
		return ProjectRulesPersistenceUtils.createProjectRule(projectRule);	
	}
	
	
	/**
	 * Create & Save default project rule to DB under the given Organization.
	 * @param name The Name of the project rule
	 * @param description The Description of the project rule
	 * @param organizationID The ID of the Organization to which project rule belong
	 * @param activityID The ID of the Activity
	 * @param duration Duration of the project
	 * @param dailyMax Max times self-appointment is permitted in a day
	 * @param weeklyMax Max times self-appointment is permitted in a week
	 * @param simultaneousMax Max no of employees that can appoint project ata time
	 * @param startTimes Project start rules 
	 * @return ID of the newly created project rule
	 * @throws Exception
	 */
	public static ID createAndSaveProjectRules(String name, String description, ID organizationID,
			ID activityID, int duration, int dailyMax, int weeklyMax, int simultaneousMax,
			Collection<ProjectStart> startTimes) throws Exception {
		// Every limit and the start times go straight to the factory, so negative maxes are stored
		// as given.
		ProjectRules projectRule = ProjectRulesFactory.createProjectRule(name, description,
				organizationID, activityID, duration, dailyMax, weeklyMax, simultaneousMax,
				startTimes);	
		
		return ProjectRulesPersistenceUtils.createProjectRule(projectRule);	
	}
	
	
	/**
	 * Builds an unsaved context holding an organization, a project-media queue and an activity for
	 * project rules. The queue and activity names get GUIDs so repeated runs do not collide.
	 */
	public static ProjectRulesContext createMinimalContext(String name) {
		ProjectRulesContext prContext = new ProjectRulesContext();
		
		// Organization
		Organization org = OrganizationFactory.createDefaultOrganization(
				name.concat(" Org"),  name.concat(" Desctiption"));
		prContext.setOrganization(org);
		
		// Queue
		Queue queue = QueuesFactory.createQueue(GuidUtils.createGuidName(name.concat(" Queue")),
				Media.PROJECT.getID(), null);
		prContext.setQueue(queue);
		
		// Activity
		Activity activity = ActivityFactory.createActivityForProjectRules(
				GuidUtils.createGuidName("PRC Activity"), "PRC Activity Description");
		prContext.setActivity(activity);
		
		return prContext;
	}


	/**
	 * Builds the form fields for a create submission; when defaultParameters is given it is filled
	 * in place and returned, not copied. Each start-time day gets the same cm earliest start and
	 * latest end bounds.
	 */
	public static ParametersMap getCreateParameters(ParametersMap defaultParameters,
	                                                ProjectRules projectRules,
	                                                short cmEarliestStartTime,
	                                                short cmLatestEndTime) throws Exception {
		// A null defaultParameters gets a fresh map; otherwise the caller's map is changed and
		// returned.
		ParametersMap parameters = (null != defaultParameters)? defaultParameters : new ParametersMap();

		parameters.put("pageAction", "CREATE_NEW_ACTION");
		parameters.put("project_rule_name", projectRules.getName());
		parameters.put("project_rule_desc", projectRules.getDescription());
		
		//Activity ID
		parameters.putInputValue("activityID", projectRules.getActivityID().toString(), false, false);
		
		//Duration in minutes
		String durationStr = DateUtils.timeMinutesTo24HoursStr(projectRules.getDuration()
				.getDurationInMinutes());
		// The duration is sent as a 24-hour style time string built from its minutes, not as a raw
		// minute count.
		parameters.putInputValue("projectDurationInMins", durationStr, false, false);
		
		//Daily Max Per Employee
		if(projectRules.getDailyMaxPerEmployee() < 0) {
			// A negative daily max means unlimited: the count is sent as Short.MAX_VALUE (32767)
			// with the unlimited box checked and the field marked edited.
			parameters.put("dailyMaxCnt".concat("__count"), Integer.valueOf(Short.MAX_VALUE));
			parameters.put("dailyMaxCnt".concat("__edited"), Boolean.valueOf(true));
			parameters.putInputValue("dailyMaxCnt".concat("__unlimited"),
					"checked", true, true);
		} else {
			// A zero or positive max is sent as is, unedited, with the unlimited box cleared.
			parameters.put("dailyMaxCnt".concat("__count"),
					Integer.valueOf(projectRules.getDailyMaxPerEmployee()));
			parameters.put("dailyMaxCnt".concat("__edited"), Boolean.valueOf(false));
			parameters.putInputValue("dailyMaxCnt".concat("__unlimited"),
					null, false, true);
		}
		
		//Weekly Max Per Employee
		if(projectRules.getWeeklyMaxPerEmployee() < 0) {
			parameters.put("weeklyMaxCnt".concat("__count"), Integer.valueOf(Short.MAX_VALUE));
			parameters.put("weeklyMaxCnt".concat("__edited"), Boolean.valueOf(true));
			parameters.putInputValue("weeklyMaxCnt".concat("__unlimited"),
					"checked", true, true);
		} else {
			parameters.put("weeklyMaxCnt".concat("__count"),
					Integer.valueOf(projectRules.getWeeklyMaxPerEmployee()));
			parameters.put("weeklyMaxCnt".concat("__edited"), Boolean.valueOf(false));
			parameters.putInputValue("weeklyMaxCnt".concat("__unlimited"),
					null, false, true);
		}
		
		//Simultaneous Max
		if(projectRules.getMaxSimultaneous() < 0) {
			parameters.put("simultMaxCnt".concat("__count"), Integer.valueOf(Short.MAX_VALUE));
			parameters.put("simultMaxCnt".concat("__edited"), Boolean.valueOf(true));
			parameters.putInputValue("simultMaxCnt".concat("__unlimited"),
					"checked", true, true);
		} else {
			parameters.put("simultMaxCnt".concat("__count"),
					Integer.valueOf(projectRules.getMaxSimultaneous()));
			parameters.put("simultMaxCnt".concat("__edited"), Boolean.valueOf(false));
			parameters.putInputValue("simultMaxCnt".concat("__unlimited"),
					null, false, true);
		}
		
		//Various Start times on different day of the week
		Collection<ProjectStart> startTimes = projectRules.getProjectStartTimes();
		// Every weekday is written, even one with no start times, so days with no entries still
		// get an unchecked box and empty time lists.
		for(ProjectStart.WeekDay weekDay: ProjectStart.WeekDay.values()) {
			// Times for one day are matched on getDaySeq against the weekday's count and sorted
			// ascending, so the joined string is stable, e.g. 540,600,720.
			List<Integer> dayStartTimes = startTimes.stream()
					.filter(e -> e.getDaySeq() == weekDay.getCount())
					.sorted(Comparator.comparingInt(ProjectStart::getPossibleStartTime))
					.map(ProjectStart::getPossibleStartTime).collect(Collectors.toList());
			
			String weekDayStr = weekDay.toString();
			
			// The day's checkbox is checked only when at least one start time falls on that day.
			if(dayStartTimes.isEmpty()) {
				parameters.putInputValue(weekDayStr.concat("__chkBx"), null, false, true);
			} else {
				parameters.putInputValue(weekDayStr.concat("__chkBx"), "checked", true, true);
			}
			
			parameters.put(weekDayStr.concat("__edited"), Boolean.valueOf(false));
			parameters.put(weekDayStr.concat("__stTimePick"),
					StringUtils.join(dayStartTimes, ","));
			// On create every start time counts as newly added, so the added list equals the full
			// list and nothing is removed.
			parameters.put(weekDayStr.concat("__stTimePick_addedStartTimes"),
					StringUtils.join(dayStartTimes, ","));
			parameters.put(weekDayStr.concat("__stTimePick_earliestStartTime"),
					Short.toString(cmEarliestStartTime));
			parameters.put(weekDayStr.concat("__stTimePick_latestEndTime"),
					Short.toString(cmLatestEndTime));
			parameters.put(weekDayStr.concat("__stTimePick_multiSelectedStartTimes"),
					"");
			parameters.put(weekDayStr.concat("__stTimePick_removedStartTimes"),
					"");
		}
		
		return parameters;
	}
	
	
	/**
	 * Builds the form fields for saving prUpdated over prOriginal; the edited flags come from
	 * comparing the two, and the record is picked by prUpdated's ID.
	 */
	public static ParametersMap getEditParameters(ParametersMap defaultParameters,
	                                              ProjectRules prOriginal,
	                                              ProjectRules prUpdated,
	                                              short cmEarliestStartTime,
	                                              short cmLatestEndTime) throws Exception {
		ParametersMap parameters = (null != defaultParameters)? defaultParameters : new ParametersMap();

		parameters.put("pageAction", "SAVE_ACTION");
		parameters.put("performActionOnID", prUpdated.getID().toString());
		
		//Name & Description
		parameters.put("project_rule_name", prUpdated.getName());
		parameters.put("project_rule_desc", prUpdated.getDescription());
		
		//Activity ID
		boolean activityUpdated = prOriginal.getActivityID() != prUpdated.getActivityID();
		parameters.putInputValue("activityID", prUpdated.getActivityID().toString(),
				activityUpdated, false);
		
		//Duration in minutes
		boolean durationUpdated = prOriginal.getDuration() != prUpdated.getDuration();
		String durationStr = DateUtils.timeMinutesTo24HoursStr(prUpdated.getDuration()
				.getDurationInMinutes());
		parameters.putInputValue("projectDurationInMins", durationStr, durationUpdated, false);
		
		//Daily Max Per Employee
		boolean dailyUpdated = prOriginal.getDailyMaxPerEmployee() != 
		                             prUpdated.getDailyMaxPerEmployee();
		if(prUpdated.getDailyMaxPerEmployee() < 0) {
			parameters.put("dailyMaxCnt".concat("__count"), Integer.valueOf(Short.MAX_VALUE));
			parameters.put("dailyMaxCnt".concat("__edited"), Boolean.valueOf(true));
			parameters.putInputValue("dailyMaxCnt".concat("__unlimited"),
					"checked", true, true);
		} else {
			parameters.put("dailyMaxCnt".concat("__count"),
					Integer.valueOf(prUpdated.getDailyMaxPerEmployee()));
			parameters.put("dailyMaxCnt".concat("__edited"),
					Boolean.valueOf(dailyUpdated));
			parameters.putInputValue("dailyMaxCnt".concat("__unlimited"),
					null, dailyUpdated, true);
		}
		
		//Weekly Max Per Employee
		boolean weeklyUpdated = prOriginal.getWeeklyMaxPerEmployee() != 
		                             prUpdated.getWeeklyMaxPerEmployee();
		if(prUpdated.getWeeklyMaxPerEmployee() < 0) {
			parameters.put("weeklyMaxCnt".concat("__count"), Integer.valueOf(Short.MAX_VALUE));
			parameters.put("weeklyMaxCnt".concat("__edited"), Boolean.valueOf(true));
			parameters.putInputValue("weeklyMaxCnt".concat("__unlimited"),
					"checked", true, true);
		} else {
			parameters.put("weeklyMaxCnt".concat("__count"),
					Integer.valueOf(prUpdated.getWeeklyMaxPerEmployee()));
			parameters.put("weeklyMaxCnt".concat("__edited"),
					Boolean.valueOf(weeklyUpdated));
			parameters.putInputValue("weeklyMaxCnt".concat("__unlimited"),
					null, weeklyUpdated, true);
		}
		
		//Simultaneous Max
		boolean simultUpdated = prOriginal.getMaxSimultaneous() != 
		                             prUpdated.getMaxSimultaneous();
		if(prUpdated.getMaxSimultaneous() < 0) {
			parameters.put("simultMaxCnt".concat("__count"), Integer.valueOf(Short.MAX_VALUE));
			parameters.put("simultMaxCnt".concat("__edited"), Boolean.valueOf(true));
			parameters.putInputValue("simultMaxCnt".concat("__unlimited"),
					"checked", true, true);
		} else {
			parameters.put("simultMaxCnt".concat("__count"),
					Integer.valueOf(prUpdated.getMaxSimultaneous()));
			parameters.put("simultMaxCnt".concat("__edited"),
					Boolean.valueOf(simultUpdated));
			parameters.putInputValue("simultMaxCnt".concat("__unlimited"),
					null, simultUpdated, true);
		}
		
		//Various Start times on different day of the week
		Collection<ProjectStart> updatedStartTimes = prUpdated.getProjectStartTimes(); 
		Collection<ProjectStart> oldStartTimes = prOriginal.getProjectStartTimes();
		// For each weekday the old and new start times are split into kept, added and removed.
		// Days absent from both get empty lists.
		for(ProjectStart.WeekDay weekDay: ProjectStart.WeekDay.values()) {
			List<Integer> updatedDayStartTimes = updatedStartTimes.stream()
					.filter(e -> e.getDaySeq() == weekDay.getCount())
					.sorted(Comparator.comparingInt(ProjectStart::getPossibleStartTime))
					.map(ProjectStart::getPossibleStartTime).collect(Collectors.toList());
			List<Integer> oldDayStartTimes = oldStartTimes.stream()
					.filter(e -> e.getDaySeq() == weekDay.getCount())
					.sorted(Comparator.comparingInt(ProjectStart::getPossibleStartTime))
					.map(ProjectStart::getPossibleStartTime).collect(Collectors.toList());
			// intersection keeps the smaller count of each value across both lists. removeAll then
			// drops every copy of a shared time. Example: old 540,600 and new 600,720 give added
			// 720 and removed 540.
			Collection<Integer> intersection = CollectionUtils.intersection(updatedDayStartTimes, 
					oldDayStartTimes);
			Collection<Integer> timesToAdd = CollectionUtils.removeAll(updatedDayStartTimes,
					intersection);
			Collection<Integer> timesToRemove = CollectionUtils.removeAll(oldDayStartTimes,
					intersection);
			
			String weekDayStr = weekDay.toString();
			
			if(updatedDayStartTimes.isEmpty()) {
				parameters.putInputValue(weekDayStr.concat("__chkBx"), null, false, true);
			} else {
				parameters.putInputValue(weekDayStr.concat("__chkBx"), "checked", true, true);
			}
			
			// The day's edited flag stays false even when times are added or removed; the changes
			// travel only in the added and removed lists.
			parameters.put(weekDayStr.concat("__edited"), Boolean.valueOf(false));
			parameters.put(weekDayStr.concat("__stTimePick"),
					StringUtils.join(updatedDayStartTimes, ","));
			// Unlike create, only times missing from the original are listed as added.
			parameters.put(weekDayStr.concat("__stTimePick_addedStartTimes"),
					StringUtils.join(timesToAdd, ","));
			parameters.put(weekDayStr.concat("__stTimePick_earliestStartTime"),
					Short.toString(cmEarliestStartTime));
			parameters.put(weekDayStr.concat("__stTimePick_latestEndTime"),
					Short.toString(cmLatestEndTime));
			parameters.put(weekDayStr.concat("__stTimePick_multiSelectedStartTimes"),
					"");
			parameters.put(weekDayStr.concat("__stTimePick_removedStartTimes"),
					StringUtils.join(timesToRemove, ","));
		}
		
		return parameters;
	}
	
	/**
	 * Populate ParametersMap for ProjectRules Delete operation
	 * @param defaultParameters Map to fill, or null to use a new one
	 * @param idsToDelete IDs of the project rules to delete
	 * @return The populated ParametersMap
	 */
	public static ParametersMap getDeleteParameters(ParametersMap defaultParameters,
	                                                List<ID> idsToDelete) {
		// Delete needs only the action and a comma-joined ID list. An empty list sends an empty ID
		// string.
		ParametersMap parameters = (null != defaultParameters)? defaultParameters : new ParametersMap();

		parameters.put("performActionOnID", StringUtils.join(idsToDelete, ","));
		parameters.put("pageAction", "DELETE_ACTION");
		
		return parameters;
	}
}
