/*
 * Issues requests for campaign pages through AbstractHttpRequest, naming CampaignHtmlPageParser as
 * the parser and casting each result to CampaignPageResult. POST comes in two forms: one without a
 * config map, and an override whose config map is forwarded to the base call.
 */
package com.calbeno.systemtest.utils.http.campaign;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.campaign.CampaignPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class CampaignHttpRequest extends AbstractHttpRequest {

    public CampaignPageResult doRequest(final WebClient webClient, final String requestPath,
                                        final Map<String, String> parameters, Map<String,Object> parserConfig) throws Exception {
        // The parserConfig argument is not forwarded, because the base overload gets only the
        // parser class name. If the parser yields another result type, the cast throws
        // ClassCastException.
        return (CampaignPageResult)doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.CampaignHtmlPageParser");
    }

    public CampaignPageResult doGetRequest(final WebClient webClient, final String requestPath,
                                           final List<NameValuePair> parameters, Map<String,Object> parserConfig) throws Exception {
        return (CampaignPageResult)doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.CampaignHtmlPageParser");
    }


    public CampaignPageResult doPostRequest(final WebClient webClient, final String requestPath,
                                            final List<NameValuePair> parameters) throws Exception {
        return (CampaignPageResult)doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.CampaignHtmlPageParser");
    }
        @Override
    public CampaignPageResult doPostRequest(final WebClient webClient, final String requestPath,
                                            final List<NameValuePair> parameters, Map<String,Object> config) throws Exception {
            // Here the config map is passed on to the five-argument base overload together with
            // the parser class name.
            return (CampaignPageResult)doPostRequest(webClient, requestPath, parameters,
                    "com.calbeno.systemtest.utils.parser.campaign.CampaignHtmlPageParser", config);
    }
}
