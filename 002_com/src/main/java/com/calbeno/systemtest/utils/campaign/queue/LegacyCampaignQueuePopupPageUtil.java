/*
 * Posts an add action to the legacy scheduling-period queue popup and returns the parsed reply.
 * addQueue builds the form fields with getAddQueueParameters and adds the period ID to the query
 * string as ownerID. It sends the request through one CampaignQueuePopupHttpRequest, which is
 * created in the static initializer when the class loads.
 */
package com.calbeno.systemtest.utils.campaign.queue;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.campaign.queue.CampaignQueuePopupHttpRequest;
import com.calbeno.systemtest.utils.parser.campaign.QueuePopupPageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LegacyCampaignQueuePopupPageUtil {

    private static final String QUEUE_POPUP_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.campaign.queue.CampaignQueuePopupHttpRequest";

    private static CampaignQueuePopupHttpRequest queuePopupRequest;

    static {
        try {
            queuePopupRequest = (CampaignQueuePopupHttpRequest) HttpRequestFactory.getInstance(QUEUE_POPUP_HTTP_REQUEST);

        } catch (Exception e) {
            // Failure is rethrown unchecked, so initializing the class fails and addQueue cannot
            // be called.
            throw new RuntimeException(e);
        }
    }

    /**
     * Performs an add action in the queue pop up page
     * @param webClient The webclient to use.
     * @param campaignId The ID of the campaign.
     * @param schedulingPeriodId The ID of the scheduling period owning the queues.
     * @param addIds The ids for the added queues.
     * @return the parsed queue pop up page.
     * @throws Exception if the request fails.
     */
    public static QueuePopupPageResult addQueue(WebClient webClient, ID campaignId, ID schedulingPeriodId,
            List<ID> addIds) throws Exception {

        List<NameValuePair> parameters = getAddQueueParameters(campaignId, schedulingPeriodId, addIds);
        // The period ID is sent in the query string as well as in the form fields; period 12 gives
        // "?ownerID=12".
        String urlParams = "?ownerID=" + schedulingPeriodId;

        return (QueuePopupPageResult) queuePopupRequest.doPostRequest(webClient,
                "/campaign_spqueue_list_popup" + urlParams,
                parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueuePopupHtmlPageParser", null);
    }

    private static List<NameValuePair> getAddQueueParameters(ID campaignId, ID schedulingPeriodId, List<ID> addIds) {

        List<NameValuePair> parameters = new ArrayList<>();
        NameValuePair param;

        // One comma-joined string feeds both selectedQueueIDs and table_rowIDs; IDs 3 and 4 give
        // "3,4", and an empty addIds gives "".
        String ids = addIds.stream().map(ID::toString).collect(Collectors.joining(","));

        param = new NameValuePair("pageAction", "ADD_ACTION");
        parameters.add(param);

        param = new NameValuePair("selectedID", String.format("s:%s,c:%s", campaignId, schedulingPeriodId));
        parameters.add(param);

        param = new NameValuePair("selectedQueueIDs", ids);
        parameters.add(param);

        param = new NameValuePair("table_rowIDs", ids);
        parameters.add(param);

        // The remaining fields are fixed values: the model type is 3, the opener is refreshed on
        // close, the added and removed row lists are sent empty, and pageDirty is false.
        param = new NameValuePair("pageModelType", "3");
        parameters.add(param);

        param = new NameValuePair("isRefreshOpenerOnClose", "true");
        parameters.add(param);

        param = new NameValuePair("isFirstTimeLoading", "false");
        parameters.add(param);

        param = new NameValuePair("table_removedRowIDs", "");
        parameters.add(param);

        param = new NameValuePair("table_addedRowIDs", "");
        parameters.add(param);

        param = new NameValuePair("pageDirty", "false");
        parameters.add(param);

        return parameters;
    }

}
