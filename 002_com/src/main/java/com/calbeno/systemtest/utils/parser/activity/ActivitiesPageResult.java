/*
 * Carries the parsed activities alongside the page and messages kept by `PageResult`. A null list
 * is replaced with an empty one, so the lookups never see null. Both name lookups return the first
 * match in page order, or null when nothing matches.
 */
package com.calbeno.systemtest.utils.parser.activity;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.activity.ActivityTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesPageResult extends PageResult{

    private List<ActivityTestExt> activitiesList;

    public ActivitiesPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<ActivityTestExt> activitiesList) {
        super(htmlPage, pageMessages);
        this.activitiesList = (activitiesList != null ? activitiesList : new ArrayList<>());
    }

    public ActivityTestExt getActivityByName(String activitiesName) {
        return activitiesList.stream().filter(e -> e.getName().equals(activitiesName)).findFirst().orElse(null);
    }

    /**
     * Matches a case-sensitive substring of the name, so "Lunch" also finds "Late Lunch" if that
     * row comes first.
     */
    public ActivityTestExt getActivityByNameLike(String nameLike) {
        return activitiesList.stream().filter(e -> e.getName().contains(nameLike)).findFirst().orElse(null);
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect later lookups.
     */
    public List<ActivityTestExt> getActivitiesList() {
        return activitiesList;
    }
}
