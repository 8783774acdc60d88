/*
 * Drives the legacy campaign queue page by posting form actions to one URL and parsing every reply
 * with the same parser class. Each public method builds a parameter list that names a pageAction
 * (new, delete or save) and a selectedID of the form "s:<period>,c:<campaign>". The list is then
 * sent through one shared CampaignQueueHttpRequest, created when the class loads. The three
 * actions differ only in their extra fields: delete names the target queue, and save sends a group
 * of fields for each queue, keyed by queue ID.
 */
package com.calbeno.systemtest.utils.campaign.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.campaign.queue.CampaignQueueHttpRequest;
import com.calbeno.systemtest.utils.parser.campaign.QueuePageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LegacyCampaignQueuePageUtil {

    /**
     * Class name passed to HttpRequestFactory.getInstance; the result is cast to
     * CampaignQueueHttpRequest, so the name has to match that type.
     */
    private static final String QUEUE_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.campaign.queue.CampaignQueueHttpRequest";

    /**
     * Shared by all three public methods and set once, in the static initializer.
     */
    private static CampaignQueueHttpRequest queueRequest;

    static {
        try {
            queueRequest = (CampaignQueueHttpRequest) HttpRequestFactory.getInstance(QUEUE_HTTP_REQUEST);

        } catch (Exception e) {
            // Failure is rethrown unchecked, so initializing the class fails and none of its
            // methods can be used.
            throw new RuntimeException(e);
        }
    }

    private static List<NameValuePair> getSelectParameters(ID campaignId, ID schedulingPeriodId) {

        List<NameValuePair> parameters = new ArrayList<>();

        NameValuePair param = new NameValuePair("pageAction", "NEW_ID_ACTION");
        parameters.add(param);

        // The period fills the s: slot and the campaign the c: slot, even though the method takes
        // the campaign first; period 12 and campaign 5 give "s:12,c:5".
        param = new NameValuePair("selectedID", String.format("s:%s,c:%s", schedulingPeriodId, campaignId));
        parameters.add(param);

        return parameters;
    }

    /**
     * Arguments are taken campaign first, period second, matching getSelectParameters.
     */
    public static QueuePageResult selectSPQueues(WebClient webClient, ID campaignId, ID schedulingPeriodId) throws Exception {

        List<NameValuePair> parameters = getSelectParameters(campaignId, schedulingPeriodId);

        return (QueuePageResult) queueRequest.doPostRequest(webClient,
                "/campaigns_queues_campaign?NEWUINAV=1",
                parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueueHtmlPageParser", null);
    }


    /**
     * cContext must hold the period, campaign and SP queue IDs; if any of them is null, the
     * toString calls throw a NullPointerException.
     */
    public static QueuePageResult deleteQueue(WebClient webClient, CampaignContext cContext) throws Exception {

        List<NameValuePair> parameters = getDeleteParameters(cContext);

        return (QueuePageResult) queueRequest.doPostRequest(webClient,
                "/campaigns_queues_campaign?NEWUINAV=1",
                parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueueHtmlPageParser", null);
    }

    private static List<NameValuePair> getDeleteParameters(CampaignContext cContext) {

        List<NameValuePair> parameters = new ArrayList<>();

        NameValuePair param = new NameValuePair("pageAction", "DELETE_ACTION");
        parameters.add(param);

        // The period ID goes in the s: slot and the campaign ID in the c: slot, as in
        // getSelectParameters and getEditParameters.
        param = new NameValuePair("selectedID", String.format("s:%s,c:%s",
                cContext.getSchedulingPeriodId().toString(),
                cContext.getCampaignId().toString()));
        parameters.add(param);

        // performActionOnID names the single queue to delete, while selectedID keeps the period
        // and campaign context.
        param = new NameValuePair("performActionOnID", cContext.getSpQueueId().toString());
        parameters.add(param);

        return parameters;
    }

    /**
     * Every queue in the list has its settings saved, each in its own group of fields.
     */
    public static QueuePageResult editQueue(WebClient webClient, CampaignContext cContext, List<SPQueue> queues) throws Exception {

        List<NameValuePair> parameters = getEditParameters(cContext, queues);

        return (QueuePageResult) queueRequest.doPostRequest(webClient,
                "/campaigns_queues_campaign?NEWUINAV=1",
                parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueueHtmlPageParser", null);
    }

    private static List<NameValuePair> getEditParameters(CampaignContext cContext, List<SPQueue> queues) {

        List<NameValuePair> parameters = new ArrayList<>();

        NameValuePair param = new NameValuePair("pageAction", "SAVE_ACTION");
        parameters.add(param);

        param = new NameValuePair("selectedID", String.format("s:%s,c:%s",
                cContext.getSchedulingPeriodId().toString(),
                cContext.getCampaignId().toString()));
        parameters.add(param);

        // paginationID lists all queue IDs, so queues 7 and 9 give "7,9", and an empty list gives
        // "".
        String ids = queues.stream().map(q -> q.getID().toString()).collect(Collectors.joining(","));
        param = new NameValuePair("paginationID", ids);
        parameters.add(param);

        // Each queue adds six fields whose names end in its ID, such as selectionSPSkill_7 and
        // selectionSPThresholdOver_7.
        for (SPQueue q : queues) {
            // Skill IDs are joined with commas; a queue with no skills sends an empty string.
            String skillIds = q.getSkills().stream().map(ID::toString).collect(Collectors.joining(","));
            param = new NameValuePair("selectionSPSkill_" + q.getID(), "" + skillIds);
            parameters.add(param);
            param = new NameValuePair("selectionSPLeastTimeInterval_" + q.getID(), "" + q.getLeastTimeInterval());
            parameters.add(param);
            param = new NameValuePair("selectionSPThresholdOver_" + q.getID(), "" + q.getFTEThresholdOver());
            parameters.add(param);
            // The percentage flags are sent as "1" for true and "0" for false.
            param = new NameValuePair("selectionSPThresholdOverType_" + q.getID(), q.isFTEThresholdOverPercentage() ? "1" : "0");
            parameters.add(param);
            param = new NameValuePair("selectionSPThresholdUnder_" + q.getID(), "" + q.getFTEThresholdUnder());
            parameters.add(param);
            param = new NameValuePair("selectionSPThresholdUnderType_" + q.getID(), q.isFTEThresholdUnderPercentage() ? "1" : "0");
            parameters.add(param);
        }

        return parameters;
    }

}
