/*
 * Fetches the campaign and scheduling period selection page over HTTP with an HtmlUnit client and
 * returns it parsed into a CampaignListPageResult. The request object is created once, by class
 * name, when the class loads, and every call reuses it with the same single query parameter.
 */
package com.calbeno.systemtest.utils.campaign;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.campaign.CampaignListHttpRequest;
import com.calbeno.systemtest.utils.parser.campaign.CampaignListPageResult;

import java.util.ArrayList;
import java.util.List;

public class LegacyCampaignListPageUtils {
  private static final String REQUEST = "com.calbeno.systemtest.utils.http.campaign.CampaignListHttpRequest";
  private static CampaignListHttpRequest httpRequest;

  static {
    try {
      // A failure here is rethrown unchecked, so class initialisation fails and any later use of
      // the class throws as well.
      httpRequest = (CampaignListHttpRequest) HttpRequestFactory.getInstance(REQUEST);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static CampaignListPageResult listCampaigns(WebClient webClient) throws Exception {
    List<NameValuePair> parameters = getListParameters();
    // The parser is also chosen by class name, and the cast relies on that parser producing a
    // CampaignListPageResult.
    return (CampaignListPageResult) httpRequest.doGetRequest(webClient, "/campaign_sp_selection", parameters,
        "com.calbeno.systemtest.utils.parser.campaign.CampaignListHtmlPageParser");
  }

  private static List<NameValuePair> getListParameters() {
    List<NameValuePair> parameters = new ArrayList<>();
    parameters.add(new NameValuePair("NEWUINAV", "1"));
    return parameters;
  }
}
