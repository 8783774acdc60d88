/*
 * Builds a TimeContext (time zone, week start day, day boundary offset) from either an
 * organization or a campaign. The shift, shift event and project rule overloads only pick an
 * owner. They look up the owning organization or campaign in caller-supplied maps and delegate to
 * one of the first two overloads. The organization ID is checked first, so an item with both IDs
 * takes the organization's context. A missing map entry, or an item with neither ID, raises
 * IllegalArgumentException.
 */
package com.obritix.ejb.bbm.time;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;

import java.util.Map;

public class TimeContextFactory {

public static TimeContext getTimeContext(Organization org) {
    // The organization stores its week start day and boundary offset separately, so they pass
    // straight through.
    return new TimeContext(org.getTimeZone(), org.getWeekStartDay(), org.getDayBoundaryOffset());
}

public static TimeContext getTimeContext(Campaign c) {
    // The campaign packs both values into one minute count from the start of the week. Dividing by
    // 1440 minutes per day gives the day index, and the remainder gives the boundary offset in
    // minutes. For example, 2040 gives day index 1 and offset 600.
    TimeContext tc = new TimeContext(c.getTimeZone(), DayOfWeek.from0SundayCount(c.getWeekStart()/1440), c.getWeekStart() % 1440);// modulo
    return tc;
}

/**
 * The containsKey check gives a clear error naming the ID instead of passing a null organization
 * or campaign to the overloads above.
 */
public static TimeContext getTimeContext(Shift s, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap) {
    if (s.getOrganizationID() != null) {
	if (!orgMap.containsKey(s.getOrganizationID())) {
	    throw new IllegalArgumentException("Org map must contain org for id: " + s.getOrganizationID());
	}
	return getTimeContext(orgMap.get(s.getOrganizationID()));
    } else if (s.getCampaignID() != null) {
	if (!campaignMap.containsKey(s.getCampaignID())) {
	    throw new IllegalArgumentException("Campaign map must contain campaign for id: " + s.getCampaignID());
	}
	return getTimeContext(campaignMap.get(s.getCampaignID()));
    } else {
	throw new IllegalArgumentException("Shift must contain either an org id or a campaign id.");
    }
}

public static TimeContext getTimeContext(ShiftEvent se, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap) {
    if (se.getOrganizationID() != null) {
	if (!orgMap.containsKey(se.getOrganizationID())) {
	    throw new IllegalArgumentException("Org map must contain org for id: " + se.getOrganizationID());
	}
	return getTimeContext(orgMap.get(se.getOrganizationID()));
    } else if (se.getCampaignID() != null) {
	if (!campaignMap.containsKey(se.getCampaignID())) {
	    throw new IllegalArgumentException("Campaign map must contain campaign for id: " + se.getCampaignID());
	}
	return getTimeContext(campaignMap.get(se.getCampaignID()));
    } else {
	throw new IllegalArgumentException("Shift Event must contain either an org id or a campaign id.");
    }
}


/**
 * Same lookup order and failure rules as the shift and shift event overloads.
 */
public static TimeContext getTimeContext(ProjectRules projRule, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap) {
    if (projRule.getOrganizationID() != null) {
	if (!orgMap.containsKey(projRule.getOrganizationID())) {
	    throw new IllegalArgumentException("Org map must contain org for id: " + projRule.getOrganizationID());
	}
	return getTimeContext(orgMap.get(projRule.getOrganizationID()));
    } else if (projRule.getCampaignID() != null) {
	if (!campaignMap.containsKey(projRule.getCampaignID())) {
	    throw new IllegalArgumentException("Campaign map must contain campaign for id: " + projRule.getCampaignID());
	}
	return getTimeContext(campaignMap.get(projRule.getCampaignID()));
    } else {
	throw new IllegalArgumentException("Project Rule must contain either an org id or a campaign id.");
    }
}


}
