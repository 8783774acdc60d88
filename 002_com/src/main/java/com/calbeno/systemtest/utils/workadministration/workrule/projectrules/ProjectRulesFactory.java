/*
 * Builds ProjectRules and ProjectStart model objects in memory for tests, and nothing is stored
 * here. Start times are held as minute counts paired with a day sequence, converted from time
 * strings through DateUtils.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.projectrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;
import com.calbeno.test.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProjectRulesFactory {

	/**
	 * Sets daily and weekly per-employee limits of one, a single simultaneous run, a duration
	 * converted from "0:15" and an empty start-time list. No organization ID is set.
	 */
	public static ProjectRules createDefaultProjectRules(String name, String description, ID activityId) {
		ProjectRules projectRules = new ProjectRules();
		projectRules.setName(name);
		projectRules.setDescription(description);
		projectRules.setActivityID(activityId);
		projectRules.setDuration(DateUtils.timeToMinutes24HoursStr("0:15"));
		projectRules.setDailyMaxPerEmployee(1);
		projectRules.setWeeklyMaxPerEmployee(1);
		projectRules.setMaxSimultaneous(1);
		projectRules.setProjectStartTimes(new ArrayList<>());
		return projectRules;
	}

	public static ProjectRules createProjectRule(String name, String description, ID organizationID, ID activityID, int duration, int dailyMax, int weeklyMax, int simultaneousMax,
			Collection<ProjectStart> startTimes) {
		ProjectRules projectRules = new ProjectRules();
		projectRules.setName(name);
		projectRules.setDescription(description);
		projectRules.setActivityID(activityID);
		projectRules.setDuration(duration);
		projectRules.setOrganizationID(organizationID);
		projectRules.setDailyMaxPerEmployee(dailyMax);
		projectRules.setWeeklyMaxPerEmployee(weeklyMax);
		projectRules.setMaxSimultaneous(simultaneousMax);
		// The collection goes to the setter as given, with no copy or null check made here.
		projectRules.setProjectStartTimes(startTimes);
		return projectRules;
	}

	public static ProjectStart createStartTime(int timeInMinutes, int sDay) {
		ProjectStart prStart = new ProjectStart();
		prStart.setPossibleStartTime(timeInMinutes);
		prStart.setDaySeq(sDay);
		return prStart;
	}

	/**
	 * Converts the 12-hour string to minutes through DateUtils, then delegates to the int
	 * overload.
	 */
	public static ProjectStart createStartTime(String timeIn12Hours, int sDay) {
		return createStartTime(DateUtils.timeToMinutes12HoursStr(timeIn12Hours), sDay);
	}

	/**
	 * Every parsed time gets the same day sequence, and when parsing yields no times an empty list
	 * is returned.
	 */
	public static List<ProjectStart> createStartTimes(String startTimeStr, int sDay) {
		List<ProjectStart> timesObjList = new ArrayList<>();
		List<Integer> timesList = DateUtils.parseStartTimesStr(startTimeStr);
		if (timesList.isEmpty()) {
			return timesObjList;
		}
		timesList.forEach(startTime -> timesObjList.add(createStartTime(startTime, sDay)));
		return timesObjList;
	}
}
