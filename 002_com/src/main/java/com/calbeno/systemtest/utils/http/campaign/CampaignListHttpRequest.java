/*
 * Issues plain, GET and POST requests for the campaign list page through AbstractHttpRequest. Each
 * names CampaignListHtmlPageParser as the parser and casts the result to CampaignListPageResult.
 */
package com.calbeno.systemtest.utils.http.campaign;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.campaign.CampaignListPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class CampaignListHttpRequest extends AbstractHttpRequest {

    public CampaignListPageResult doRequest(final WebClient webClient, final String requestPath,
                                            final Map<String, String> parameters, Map<String,Object> parserConfig) throws Exception {
        // The parserConfig argument is not used, and a parser returning another result type makes
        // this cast throw ClassCastException.
        return (CampaignListPageResult)doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.CampaignListHtmlPageParser");
    }

    /**
     * The parser config is likewise left out, and the name-value list is handed to the base GET
     * overload as given.
     */
    public CampaignListPageResult doGetRequest(final WebClient webClient, final String requestPath,
                                               final List<NameValuePair> parameters, Map<String,Object> parserConfig) throws Exception {
        return (CampaignListPageResult)doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.CampaignListHtmlPageParser");
    }


    public CampaignListPageResult doPostRequest(final WebClient webClient, final String requestPath,
                                                final List<NameValuePair> parameters,  Map<String,Object> stringObjectMap) throws Exception {
        // The config map is replaced by null in the base call, so whatever stringObjectMap the
        // caller supplies has no effect on this request.
        return (CampaignListPageResult)doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.CampaignListHtmlPageParser", null);
    }

}
