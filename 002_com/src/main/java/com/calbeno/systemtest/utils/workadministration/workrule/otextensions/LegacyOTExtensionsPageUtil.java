/*
 * Drives the organization-level overtime extension page for system tests, using the organization
 * page path and setting selectedID to a plain organization ID. Edit, create, edit-form and delete
 * calls build a parameter map and send it through the inherited post helper. The copy and list
 * calls instead build an HtmlUnit WebRequest themselves as a multipart POST, with NEWUINAV in the
 * URL query. Each method gets a fresh OTExtensionsHtmlPageParser from HtmlPageParserFactory by
 * class name and returns its parse of the response page.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.otextensions;

import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.gargoylesoftware.htmlunit.FormEncodingType;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.OTExtensionsPageResult;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public class LegacyOTExtensionsPageUtil extends LegacyPageUtils {


    /**
     * Saves the extension with no shift events added or removed, sending only the current row
     * list.
     */
    public static OTExtensionsPageResult editOTExtension(WebClient webClient, ShiftOTExtension otExtension) throws Exception {
        return editOTExtension(webClient, otExtension, "", "");
    }

    /**
     * Posts the save form to the organization page and parses the resulting page. addedShiftEvents
     * and removedShiftEvents are comma-separated ID strings passed through unchanged.
     */
    public static OTExtensionsPageResult editOTExtension(WebClient webClient, ShiftOTExtension otExtension, String addedShiftEvents, String removedShiftEvents) throws Exception {
        Map<String,String> parameters = createEditParameters(otExtension, addedShiftEvents, removedShiftEvents);

        HtmlPage page = post(webClient, "/workrules_shift_otextension_org", parameters);

        OTExtensionsHtmlPageParser parser = (OTExtensionsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
        return parser.parsePage(page);
    }

    /**
     * Requests the default set with SAVE_ACTION, then fills the same fields as the campaign edit
     * form except that selectedID is the organization ID. The extension needs an organization ID,
     * an ID, an activity ID and non-null shift events, or a NullPointerException follows.
     */
    private static Map<String,String> createEditParameters(ShiftOTExtension otExtension, String addedShiftEvents, String removedShiftEvents) {
        Map<String,String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("SAVE_ACTION");
        parameters.put("selectedID", otExtension.getOrganizationID().toString());
        parameters.put("performActionOnID", otExtension.getID().toString());
        parameters.put("minGapsInMins__input", DateUtils.timeMinutesTo24HoursStr(otExtension.getMinGap()));
        parameters.put("maxGapsInMins__input", DateUtils.timeMinutesTo24HoursStr(otExtension.getMaxGap()));
        parameters.put("otextensionDurationInMins__input", DateUtils.timeMinutesTo24HoursStr(otExtension.getDuration()));
        parameters.put("activityID__input", otExtension.getActivityID().toString());
        parameters.put("shiftEventTable_removedRowIDs", removedShiftEvents);
        parameters.put("shiftEventTable_rowIDs", getIdsForPropertiesFromCollection(otExtension.getShiftEvents()));
        parameters.put("shiftEventTable_addedRowIDs", addedShiftEvents);
        parameters.put("otextension_description", otExtension.getDescription());
        parameters.put("otextension_name", otExtension.getName());

        return parameters;
    }

    /**
     * Joins shift event IDs with commas and no trailing separator, so events 5 and 7 give "5,7"
     * and an empty collection gives "". A null collection throws NullPointerException.
     */
    public static String getIdsForPropertiesFromCollection(Collection<ShiftEvent> shiftEvents) {
        return shiftEvents.stream()
                .map(shiftEvent -> shiftEvent.getID().toString())
                .collect(Collectors.joining(","));
    }



    /**
     * Builds the CREATE_NEW_ACTION form, setting every shift event table field to empty first so
     * the fields are present even when the extension has no events.
     */
    private static Map<String, String> createDefaultParametersForOTExtension(ShiftOTExtension otExtension)
            throws Exception {

        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        parameters.put("otextension_name", otExtension.getName());
        parameters.put("otextension_description", otExtension.getDescription());
        parameters.putInputValue("activityID", otExtension.getActivityID().toString(), false, false);
        parameters.putInputValue("otextensionDurationInMins", DateUtils.timeMinutesTo24HoursStr(otExtension.getDuration()), false, false);
        parameters.putInputValue("minGapsInMins", DateUtils.timeMinutesTo24HoursStr(otExtension.getMinGap()), false, false);
        parameters.putInputValue("maxGapsInMins", DateUtils.timeMinutesTo24HoursStr(otExtension.getMaxGap()), false, false);
        parameters.put("sortColumn", "");
        parameters.put("sortOrder", "ascending");
        parameters.put("shiftEventTablehdr__sortOrder", "ascending");
        parameters.put("shiftEventTablehdr__sortColumn", "");
        parameters.put("shiftEventTable_rowIDs", "");
        parameters.put("shiftEventTable_removedRowIDs", "");
        parameters.put("shiftEventTable_addedRowIDs", "");
        parameters.put("selectedID", otExtension.getOrganizationID().toString());
        parameters.put("pageAction", "CREATE_NEW_ACTION");

        // Each ID is followed by a comma, so events 5 and 7 give "5,7," with a trailing comma,
        // unlike getIdsForPropertiesFromCollection. Both rowIDs and addedRowIDs get this string
        // because every row is new.
        if (otExtension.getShiftEvents() != null) {
            StringBuilder ids = new StringBuilder();
            for(ShiftEvent event : otExtension.getShiftEvents()) {
                ids.append(event.getID().toString()).append(",");
            }

            parameters.put("shiftEventTable_rowIDs", ids.toString());
            parameters.put("shiftEventTable_addedRowIDs", ids.toString());
            parameters.put("shiftEventTable_removedRowIDs", "");
        }

        return parameters;
    }


    /**
     * Creates the extension through the organization page and returns the parsed response.
     */
    public static OTExtensionsPageResult createOTExtensionAtOrganization(WebClient webClient, ShiftOTExtension otExtension)
            throws Exception {

        Map<String, String> parameters = createDefaultParametersForOTExtension(otExtension);

        String urlSuffix = "/workrules_shift_otextension_org";
        HtmlPage page = post(webClient, urlSuffix, parameters);


        OTExtensionsHtmlPageParser parser = (OTExtensionsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
        return parser.parsePage(page);
    }



    /**
     * Starts from an empty map rather than the default set, sending only the navigation flag,
     * organization, target and action. delId may hold several comma-separated IDs.
     */
    public static OTExtensionsPageResult deleteOTExtensionAtOrganization(WebClient webClient, String orgID, String delId)
            throws Exception {

        Map<String,String> parameters = new HashMap<String,String>();
        parameters.put("NEWUINAV","1");
        parameters.put("selectedID",orgID);
        parameters.put("performActionOnID",delId);
        parameters.put("pageAction","DELETE_ACTION");

        String urlSuffix = "/workrules_shift_otextension_org";
        HtmlPage page = post(webClient, urlSuffix, parameters);

        OTExtensionsHtmlPageParser parser = (OTExtensionsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
        return parser.parsePage(page);
    }

    /**
     * Joins the IDs with commas, so ["3","9"] becomes "3,9", and sends them in a single delete
     * request.
     */
    public static OTExtensionsPageResult deleteSeveralOTExtensionsAtOrganization(WebClient webClient, String orgId, List<String> deleteIDs) throws Exception {
        return deleteOTExtensionAtOrganization(
                webClient,
                orgId,
                deleteIDs.stream().collect(Collectors.joining(
                    ","
                ))
        );
    }

    /**
     * Comma-joins the IDs with join and delegates to the String overload.
     */
    public static OTExtensionsPageResult copyOTExtensions(WebClient webClient, String orgID, List<String> copyIds) throws Exception {
        return copyOTExtensions(webClient, orgID, join(copyIds));
    }

    /**
     * Comma-joins the IDs; an empty list gives "".
     */
    private static String join(List<String> delIds) {
        return delIds.stream().collect(Collectors.joining(","));
    }

    /**
     * NEWUINAV goes into the URL query through URLBuilderUtils.buildURL, while the other fields
     * travel in the multipart body. del is the comma-separated list of IDs to copy.
     */
    public static OTExtensionsPageResult copyOTExtensions(WebClient webClient, String orgID, String del) throws Exception {

        Map<String,String> requestParams = new HashMap<String,String>();
        requestParams.put("NEWUINAV","1");
        URL url = new URL(URLBuilderUtils.buildURL("/workrules_shift_otextension_org", requestParams));
        WebRequest request = new WebRequest(url, HttpMethod.POST);
        request.setEncodingType(FormEncodingType.MULTIPART);

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("selectedID", orgID));
        params.add(new NameValuePair("performActionOnID", del));
        params.add(new NameValuePair("pageAction", "WORK_RULES_COPY"));
        // setRequestParameters replaces the request's parameter list, so these three pairs make up
        // the whole form body.
        request.setRequestParameters(params);

        OTExtensionsHtmlPageParser parser = (OTExtensionsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
        // The request is sent with the caller's WebClient, so whatever cookies and session state
        // it holds apply.
        HtmlPage page = webClient.getPage(request);
        OTExtensionsPageResult result = parser.parsePage(page);

        return result;
    }

    /**
     * Fetches the organization's extension page with NEW_ID_ACTION and no target ID, built the
     * same multipart way as the copy request.
     */
    public static OTExtensionsPageResult getOTExtensions(WebClient webClient, String orgID) throws Exception {

        Map<String,String> requestParams = new HashMap<String,String>();
        requestParams.put("NEWUINAV","1");
        URL url = new URL(URLBuilderUtils.buildURL("/workrules_shift_otextension_org", requestParams));
        WebRequest request = new WebRequest(url, HttpMethod.POST);
        request.setEncodingType(FormEncodingType.MULTIPART);

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("selectedID", orgID));
        params.add(new NameValuePair("pageAction", "NEW_ID_ACTION"));

        request.setRequestParameters(params);

        OTExtensionsHtmlPageParser parser = (OTExtensionsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
        HtmlPage page = webClient.getPage(request);
        OTExtensionsPageResult result = parser.parsePage(page);

        return result;
    }




    /**
     * Reuses the save form with empty added and removed lists and switches pageAction to
     * EDIT_ACTION. Map.replace only changes a key that is already present, so this relies on the
     * default set from createEditParameters holding pageAction.
     */
    public static OTExtensionsPageResult getOTExtensionsEditForm(WebClient webClient, ShiftOTExtension otExtension) throws Exception {
        Map<String,String> parameters = createEditParameters(otExtension, "", "");
        parameters.replace("pageAction", "EDIT_ACTION");

        HtmlPage page = post(webClient, "/workrules_shift_otextension_org", parameters);

        OTExtensionsHtmlPageParser parser = (OTExtensionsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
        return parser.parsePage(page);
    }

}
