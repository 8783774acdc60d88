/*
 * Fetches model data from the server for a CalendarViewCache. Each load builds an "APPLET_GET"
 * ServerRequest with a GET_TYPE and date or ID parameters, then runs it. On failure it reports
 * through the cache's showRequestError; on success it stores the response parameters in the cache
 * or returns them. The applet status message is set before each request and cleared afterwards,
 * whether or not it succeeds. loadMediaToQueues sends no request: it regroups the queue and media
 * maps that loadQueueActivityMap stored, so it must run after that load.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.fs.swing.calendar.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for various loads of model data, for the related CalendarViewCache
 */
public class CalendarCacheLoader
{
    private final CalendarViewCache calendarViewCache;

    CalendarCacheLoader(CalendarViewCache cache)
    {
        this.calendarViewCache = cache;
    }


    /**
     * Fills the caller's map, keyed by time bank ID, with banks for the scheduling period's dates.
     * A bank whose ID is already present replaces the old entry. On failure the map is left
     * untouched.
     */
    void loadTimeBanks(HashMap<ID, TimeBank> pTimeBankMap)
    {
        calendarViewCache.setAppletStatusMessage("FS_CAL_MSG_GETTING_TIMEBANKS");
        ServerRequest appletRequest = calendarViewCache.m_formManager.getServerRequest("", "APPLET_GET");
        appletRequest.addRequestParam("GET_TYPE", "GET_TIMEBANKS");
        appletRequest.addRequestParam("START_DATE", calendarViewCache.getSchedulingPeriodStartDate());
        appletRequest.addRequestParam("END_DATE", calendarViewCache.getSchedulingPeriodEndDate());
        appletRequest.run();
        if (!appletRequest.isSuccess())
        {
            calendarViewCache.showRequestError(appletRequest);
        }
        else
        {
            ArrayList<TimeBank> timeBanks = (ArrayList<TimeBank>) appletRequest.getResponseParam("TIMEBANKS");
            for(TimeBank tb: timeBanks) {
                pTimeBankMap.put(tb.getID(), tb);
            }
        }
        calendarViewCache.clearAppletStatusMessage();
    }


    /** populate the cache with the skills information for the work resources
     *
     */
    void loadWorkResourceSkills()
    {
        // get the skill assignments and skills for employees
        calendarViewCache.setAppletStatusMessage("FS_CAL_MSG_GETTING_TIMEBANKS");
        // On failure the cache's two skill maps keep whatever they held before.
        ServerRequest appletRequest = calendarViewCache.m_formManager.getServerRequest("", "APPLET_GET");
        appletRequest.addRequestParam("GET_TYPE", "GET_EMPLOYEE_SKILLS");
        appletRequest.addRequestParam("CAMPAIGN_ID", calendarViewCache.getCampaignID());
        // start one minute after the viewing start date
        appletRequest.addRequestParam("START_DATE", new Date(calendarViewCache.getViewingStartDate().getTime() + 60000L));
        appletRequest.addRequestParam("END_DATE", calendarViewCache.getViewingEndDate());
        // The scheduling period ID is sent only when one is set. Otherwise the request is scoped
        // by campaign and dates alone.
        if(calendarViewCache.getSchedulingPeriod() != null)
        {
            appletRequest.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", calendarViewCache.getSchedulingPeriod().getID());
        }
        appletRequest.run();
        if (!appletRequest.isSuccess())
        {
            calendarViewCache.showRequestError(appletRequest);
        }
        else
        {
            Map<ID, List<SkillAssignment>> skillAssignmentsByWorkResourceMap = (Map<ID, List<SkillAssignment>>) appletRequest.getResponseParam("EMPLOYEE_SKILL_ASSIGNMENTS");
            // These assignment and skill maps are the ones CalendarCacheHelper reads in
            // isEmployeeSkilledForQueue and isEmployeeSkilledForMedia.
            calendarViewCache.setWorkResourceSkillAssignments(skillAssignmentsByWorkResourceMap);

            Map<ID, List<Skill>> skillByWorkResourceMap = (Map<ID, List<Skill>>) appletRequest.getResponseParam("EMPLOYEE_SKILLS");
            calendarViewCache.setWorkResourceSkills(skillByWorkResourceMap);
        }
        calendarViewCache.clearAppletStatusMessage();
    }


    /**
     * Runs the request on the calling thread and returns the activity map from "APPLET_DATA". It
     * returns null when the request fails, so callers must handle null.
     */
    HashMap<ID, Activity> bkGetEventAttributes(ID campaignID, Date startDate, Date endDate)
    {
        HashMap<ID, Activity> mapEventAttributes = null;

        LogUtil.log(">>>> Dealing with request for event attributes in-line");
        calendarViewCache.setAppletStatusMessage("FS_CAL_MSG_GETTING_SHIFTS");
        ServerRequest appletRequest = calendarViewCache.getFormManager().getServerRequest("", "APPLET_GET");
        appletRequest.addRequestParam("GET_TYPE", "GET_EVENT_ATTRIBUTES");
        appletRequest.addRequestParam("CAMPAIGN_ID", campaignID);
        appletRequest.addRequestParam("START_DATE", startDate);
        appletRequest.addRequestParam("END_DATE", endDate);

        appletRequest.run();
        if (!appletRequest.isSuccess())
        {
            calendarViewCache.showRequestError(appletRequest);
        }
        else
        {
            mapEventAttributes = (HashMap<ID, Activity>) appletRequest.getResponseParam("APPLET_DATA");
        }
        calendarViewCache.clearAppletStatusMessage();

        LogUtil.log("<<<< Done dealing with request for event attributes in-line");
        return mapEventAttributes;
    }


    void loadQueueActivityMap(SchedulingPeriod sp)
    {
        LogUtil.log(">>>> Requesting queue to activity map");
        calendarViewCache.setAppletStatusMessage("FS_CAL_MSG_GETTING_QUEUES_ACTIVITY_MAP");
        ServerRequest appletRequest = calendarViewCache.getFormManager().getServerRequest("", "APPLET_GET");
        appletRequest.addRequestParam("GET_TYPE", "GET_ACTIVITY_QUEUES");
        // With no scheduling period no request is run. Empty maps are installed instead, so later
        // lookups find empty maps rather than stale ones. The statistics model's tolerance map is
        // not reset in this branch.
        if (sp == null)
        {
            calendarViewCache.setQueueToActivityMap(new HashMap<ID, ArrayList<ID>>());
            calendarViewCache.setQueueToMediaMap(new HashMap<ID, Media>());
            calendarViewCache.setActivityToMediaMap(new HashMap<Object, Media>());
            calendarViewCache.setQueueToSkillMap(new HashMap<ID, ID>());
            calendarViewCache.setQueueGoalsMap(new HashMap<>());
            calendarViewCache.setActivityQueues(new HashMap<ID, Collection<ID>>());
            calendarViewCache.setRelevantQueues(new HashMap<ID, Queue>());
        }
        else
        {
            appletRequest.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", sp.getID());
            appletRequest.run();
            // On failure none of the maps is replaced, so the cache keeps its earlier queue data.
            if (!appletRequest.isSuccess())
            {
                calendarViewCache.showRequestError(appletRequest);
            }
            else
            {
                Object data = appletRequest.getResponseParam("APPLET_DATA");
                // Each response parameter is cast to its map type and stored as-is under the
                // matching cache setter.
                calendarViewCache.setQueueToActivityMap((Map<ID, ArrayList<ID>>) data);

                Object queueToMediaMap = appletRequest.getResponseParam("media");
                calendarViewCache.setQueueToMediaMap((Map<ID, Media>) queueToMediaMap);

                Object activityToMediaMap = appletRequest.getResponseParam("ActivityToMedia");
                calendarViewCache.setActivityToMediaMap((Map<Object, Media>) activityToMediaMap);

                Object queueToSkillMap = appletRequest.getResponseParam("skill");
                calendarViewCache.setQueueToSkillMap((Map<ID, ID>) queueToSkillMap);

                Object queueGoalsMap = appletRequest.getResponseParam("QUEUE_GOAL_MAP");
                calendarViewCache.setQueueGoalsMap((Map) queueGoalsMap);

                Map<ID, Collection<ID>> hmActivityQueues = (Map<ID, Collection<ID>>) appletRequest.getResponseParam("ACTIVITY_QUEUES_ID");
                calendarViewCache.setActivityQueues(hmActivityQueues);

                HashMap<ID, Queue> hmRelevantQueues =
                    (HashMap<ID, Queue>) appletRequest.getResponseParam("RELEVANT_QUEUES_ID");
                calendarViewCache.setRelevantQueues(hmRelevantQueues);
                // The per-organization queue tolerances go to the statistics model, not to the
                // cache's own maps.
                Map<ID, ArrayList<Integer>> orgIDToToleranceMap = (Map<ID, ArrayList<Integer>>) appletRequest.getResponseParam("orgIdToQueueTolerances");
                calendarViewCache.getStatisticsModel().setOrgIDToToleranceMap(orgIDToToleranceMap);
            }
        }
        calendarViewCache.clearAppletStatusMessage();
        LogUtil.log("<<<< Request for queue to activity map complete");
    }


    /**
     * Groups the relevant queues by their media through the queue-to-media map, building a new map
     * on each call. Queues with no media are left out. Media serves as a HashMap key, so grouping
     * relies on its equals and hashCode. Example: Q1 and Q2 mapped to media M and Q3 unmapped give
     * {M: [Q1, Q2]}. Order within each list follows the iteration order of the relevant-queue map.
     */
    Map<Media, List<Queue>> loadMediaToQueues()
    {
        Map<ID, Media> queueToMediaMap = calendarViewCache.getQueueToMediaMap();
        Map<Media, List<Queue>> mediaToQueues = new HashMap<Media, List<Queue>>();
        Collection<Queue> colQs = calendarViewCache.getRelevantQueues().values();
        for (Queue q : colQs)
        {
            Media media = queueToMediaMap.get(q.getID());
            if (media == null)
            {
                continue;
            }
            List<Queue> qList = mediaToQueues.get(media);
            if (qList == null)
            {
                qList = new ArrayList<Queue>();
                mediaToQueues.put(media, qList);
            }
            qList.add(q);
        }
        return mediaToQueues;
    }

}
