/*
 * Drives the campaign settings and queue screens through an HtmlUnit WebClient by requesting URLs
 * built from a default parameter map, a few per-call parameters and a fixed query fragment, then
 * reads IDs back from the returned pages. The string that createCampaign returns fits the
 * campaignIDUrl argument of createSP, and the string that createSP returns fits the
 * selectedID-style argument of addDetailsToSP and addQueueToSP. All of these calls share whatever
 * session state the passed WebClient holds. createCampaignHOOAssignment goes through the remote
 * campaign manager instead of HTTP.
 */
package com.calbeno.systemtest.utils.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlHiddenInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.List;
import java.util.Map;

import org.testng.Assert;

public class CampaignSPUtils {

    /**
     * Sends a campaign save request and checks that the response body contains the name. A missing
     * name makes the TestNG assertion throw. The value of the page's hidden selectedID input is
     * returned.
     */
    public static String createCampaign(WebClient webClient, String campaignName) throws Exception {
        // Fixed form fields sent with every campaign save. The trailing selectedID= is left empty
        // here, together with isAddMode=true.
        String campaingUrl = "weekStartDay=1&dayBoundaryOffset=12%3A00+AM&distributed=false&_timePickertPkrHour=&_timePickertPkrMin=&_timePickertPkrSec=&_timePickertPkrAmPm=&_timePickertPkrDstStd=&isWorkpaneMode=true&isAddMode=true&campaigniscreate=true&campaignissub=false&selectedID=";
        Map<String, String> params = URLBuilderUtils.getParametersMapWithDefaultSet("CAMPAIGN_SAVE_ACTION");
        // The name goes through buildParameterString, while the time zone on the next lines is
        // given already percent-encoded.
        params.put("campaignName", URLBuilderUtils.buildParameterString(campaignName));
        params.put("description", "Campaign created by System Test");
        params.put("timezoneID", "America%2FLos_Angeles");
        params.put("weekStartDay", "1");
        HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/campaigns_settings_campaign", params, campaingUrl));

        String htmlBody = page.getWebResponse().getContentAsString();
        Assert.assertTrue(htmlBody.contains(campaignName));
        // The cast fails with a ClassCastException if the element is not a hidden input. If no
        // element has this id, the following getAttribute call throws a NullPointerException.
        HtmlHiddenInput selectedIDInput = (HtmlHiddenInput) page.getElementById("selectedID");
        return selectedIDInput.getAttribute("value");
    }

    public static String createSP(WebClient webClient, String campaignIDUrl) throws Exception {
        // Keeps the text after the first colon, so "A:17" gives "17". With no colon, indexOf
        // returns -1 and the whole string is kept.
        String campaignID = campaignIDUrl.substring(campaignIDUrl.indexOf(":") + 1);
        String spCreateUrl = "&campaigninitoptions=createempty&CampaignCreateSPPM_createEmployeeDataFN=false&_timePickertPkrHour=&_timePickertPkrMin=&_timePickertPkrSec=&_timePickertPkrAmPm=&_timePickertPkrDstStd=&_dptPkrHour=&_dptPkrMin=&_dptPkrSec=&_dptPkrAmPm=&_dptPkrDstStd=&isWorkpaneMode=true&isAddMode=true&selectedHooID=";
        Map<String, String> params = URLBuilderUtils.getParametersMapWithDefaultSet("SP_CREATE_ACTION");
        // The full identifier goes in as selectedID, and only the stripped part goes in as
        // campaignID.
        params.put("selectedID", campaignIDUrl);
        params.put("campaignID", campaignID);
        params.put("campaignspstartdate", "04%2F05%2F2015");
        params.put("campaignnumberofweeks", "1");
        params.put("dayboundaryinminutes", "0");

        HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/campaigns_settings_campaign", params, spCreateUrl));

        HtmlHiddenInput selectedInput = (HtmlHiddenInput) page.getElementById("selectedID");
        return selectedInput.getAttribute("value");

    }

    /**
     * Posts a save of the scheduling period form with the given organisation selected. The fixed
     * fragment sets all seven day rows as active.
     */
    public static void addDetailsToSP(WebClient webClient, String spCampaignUrl, String orgID, String orgName) throws Exception {
        String spCampUrl = "&timePeriodSelectorPC__action=&timePeriodSelectorPC__dropdown__edited=false&timePeriodSelectorPC__dropdown__input=1428192000000-1428796800000&description=&sptimezoneid=America%2FLos_Angeles&spweekstartday=1&spdayboundary=12%3A00+AM&spOrgSelectorPC__edited=false&bChk_skillbased=true&skillbased=true&bChk_usingAllEmployees=true&usingAllEmployees=true&HooIsActive1__input=checked&HooIsActive1__hidden=true&HooIsActive1__edited=false&HooStart1=12%3A00+AM&HooEnd1=12%3A00+AM&HooIsActive2__input=checked&HooIsActive2__hidden=true&HooIsActive2__edited=false&HooStart2=12%3A00+AM&HooEnd2=12%3A00+AM&HooIsActive3__input=checked&HooIsActive3__hidden=true&HooIsActive3__edited=false&HooStart3=12%3A00+AM&HooEnd3=12%3A00+AM&HooIsActive4__input=checked&HooIsActive4__hidden=true&HooIsActive4__edited=false&HooStart4=12%3A00+AM&HooEnd4=12%3A00+AM&HooIsActive5__input=checked&HooIsActive5__hidden=true&HooIsActive5__edited=false&HooStart5=12%3A00+AM&HooEnd5=12%3A00+AM&HooIsActive6__input=checked&HooIsActive6__hidden=true&HooIsActive6__edited=false&HooStart6=12%3A00+AM&HooEnd6=12%3A00+AM&HooIsActive7__input=checked&HooIsActive7__hidden=true&HooIsActive7__edited=false&HooStart7=12%3A00+AM&HooEnd7=12%3A00+AM&sporigweekstartday=1&HooDayBoundary=0&spOrgSelectorPCDisplayDelim=%0D%0A&isWorkpaneMode=true&isAddMode=false";
        Map<String, String> params = URLBuilderUtils.getParametersMapWithDefaultSet("SAVE_ACTION");
        params.put("selectedID", spCampaignUrl);
        // The display value is encoded with buildParameterString, while orgID is passed as given.
        params.put("spOrgSelectorPCDisplayValue", URLBuilderUtils.buildParameterString(orgName));
        params.put("spOrgSelectorPCHiddenValue", orgID);
        HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/campaigns_settings_campaign", params, spCampUrl));

    }

    /**
     * Opens the add-to-period popup from the queues screen, submits an add of queueID to it, then
     * reloads the queues screen for spCampaignURL. It reads the ID out of the skill select names,
     * saves, and returns that ID.
     */
    public static String addQueueToSP(WebClient webClient, String spCampaignURL, String queueID, String skillName) throws Exception {
        HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/campaigns_queues_campaign"));
        HtmlButton addToSp = (HtmlButton) page.getElementById("toolbar_POPUP_CAMPAIGN_SP_QUEUESLabel");
        page = addToSp.click();

        String url = "&isRefreshOpenerOnClose=true&isFirstTimeLoading=false&sortColumn=SCHEDULINGPERIOD_NAME&sortOrder=ascending&tablehdr__sortOrder=ascending&tablehdr__sortColumn=SCHEDULINGPERIOD_NAME&table_removedRowIDs=&table_addedRowIDs=&pageModelType=3&pageDirty=false&pageAction=ADD_ACTION";
        url = url + "&selectedQueueIDs=" + queueID;
        // The add request reuses the popup page's own URL with the extra fragment appended, so it
        // targets the page the button click returned.
        webClient.getPage(page.getUrl() + url);

        // A refresh request for the given period, which rebuilds the table that is read below.
        url = "sortColumn=&sortOrder=ascending&tablehdr__sortOrder=ascending&tablehdr__sortColumn=&table_rowIDs=&table_removedRowIDs=&table_addedRowIDs=&performActionOnID=&editIndex=0&pageModelType=1&pageDirty=false&pageAction=REFRESH_ACTION&selectedID=" + spCampaignURL;
        HtmlPage page6 = webClient.getPage(URLBuilderUtils.buildURL("/campaigns_queues_campaign", url));
        HtmlTable table = (HtmlTable) page6.getElementById("tableRef");
        List<HtmlElement> elements = table.getElementsByTagName("select");
        String spQueue = "";
        if (!elements.isEmpty()) {
            String name = "";
            // Each select whose name contains selectionSPSkill overwrites spQueue, so the last
            // match wins. If there is no match, the result stays empty.
            for (HtmlElement element : elements) {
                name = element.getAttribute("name");
                if (name.contains("selectionSPSkill")) {
                    // Takes the second underscore-separated part, so "selectionSPSkill_42_x" gives
                    // "42". A matching name without an underscore throws
                    // ArrayIndexOutOfBoundsException.
                    spQueue = name.split("_")[1];
                }

            }
        }
        // Clicking the toolbar save button commits the refreshed queue table.
        HtmlButton button = (HtmlButton) page6.getElementById("toolbar_SAVE_ACTIONLabel");
        HtmlPage page7 = button.click();
        return spQueue;
    }

    /**
     * Builds a CampaignHOO that links the campaign and scheduling period for the given local date
     * range. It then passes it to the remote campaign manager, which lets any failure propagate as
     * an exception.
     */
    public static void createCampaignHOOAssignment(ID campaignID,
                                                   ID spID,
                                                   LocalDate start,
                                                   LocalDate end)
        throws Exception {
        CampaignHOO cpnHOO = new CampaignHOO();
        cpnHOO.setCampaignID(campaignID);
        cpnHOO.setSPID(spID);
        cpnHOO.setStartTimeLocal(start);
        cpnHOO.setEndTimeLocal(end);
        WfmRemoteEjbFactory.getCampaignManager().createCampaignHOOAssignment(cpnHOO);
    }

}
