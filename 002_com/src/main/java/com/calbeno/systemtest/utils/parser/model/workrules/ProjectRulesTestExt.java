/*
 * Extends ProjectRules with raw text for activity, length and organization, and with a per-weekday
 * map of start-time text kept apart from the inherited start-times list.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProjectRulesTestExt extends ProjectRules {

    private String activitySrt;
    private String lengthStr;
    private String organizationStr;
    /**
     * Holds at most one text value per WeekDay, and a new instance starts with an empty map.
     */
    private Map<ProjectStart.WeekDay, String> projectStartTimesSrt = new HashMap<>();

    /**
     * Runs after super() so that, once the object is built, the inherited start-times list is a
     * fresh empty ArrayList.
     */
    public ProjectRulesTestExt() {
        super();
        setProjectStartTimes(new ArrayList<>());
    }

    public String getLengthStr() {
        return lengthStr;
    }

    public void setLengthStr(final String lengthStr) {
        this.lengthStr = lengthStr;
    }

    public String getOrganizationStr() {
        return organizationStr;
    }

    public void setOrganizationStr(final String organizationStr) {
        this.organizationStr = organizationStr;
    }

    public String getActivitySrt() {
        return activitySrt;
    }

    public void setActivitySrt(final String activitySrt) {
        this.activitySrt = activitySrt;
    }

    /**
     * Hands out the live map, so changes made through it show up in getProjectStartTimesSrt.
     */
    public Map<ProjectStart.WeekDay, String> getProjectStartTimesStrMap() {
        return projectStartTimesSrt;
    }

    /**
     * Yields null both for a day with no entry and for a day stored with a null value.
     */
    public String getProjectStartTimesSrt(ProjectStart.WeekDay weekDay) {
        if (this.projectStartTimesSrt.containsKey(weekDay)) {
            return this.projectStartTimesSrt.get(weekDay);
        } else
            return null;
    }

    /**
     * Swaps in the caller's map itself; passing null makes the next lookup or set throw a
     * NullPointerException.
     */
    public void setProjectStartTimesStrMap(Map<ProjectStart.WeekDay, String> projectStartTimesSrt) {
        this.projectStartTimesSrt = projectStartTimesSrt;
    }

    /**
     * Either branch leaves one entry per day: setting MONDAY to a and then to b leaves only b.
     */
    public void setProjectStartTimesStr(ProjectStart.WeekDay weekDay, String timesSrt) {
        if (this.projectStartTimesSrt.containsKey(weekDay)) {
            this.projectStartTimesSrt.replace(weekDay, timesSrt);
        } else {
            this.projectStartTimesSrt.put(weekDay, timesSrt);
        }
    }
}
