/*
 * Drives the campaign-level overtime extension page over HTTP for system tests. Each public method
 * builds a form parameter map and posts it to the same campaign page path through one shared
 * request object, then returns the parsed page result. Every map starts from the default parameter
 * set plus a selectedID naming the scheduling period and campaign. The pageAction value picks the
 * operation: create, save, delete, list, copy or open the edit form. The request object is created
 * once when the class loads, and the caller's WebClient carries the session.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.otextensions;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workrules.OTExtensionsHttpRequest;
import com.calbeno.systemtest.utils.parser.workrules.OTExtensionsPageResult;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class LegacyOTExtensionsCmPageUtils {

    /**
     * The fully qualified class name handed to HttpRequestFactory, which resolves the request
     * object by that name.
     */
    private static final String WR_OT_EXTENSIONS_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workrules.OTExtensionsHttpRequest";
    private static OTExtensionsHttpRequest httpRequest;

    static {
        try {
            httpRequest = (OTExtensionsHttpRequest) HttpRequestFactory.getInstance(WR_OT_EXTENSIONS_HTTP_REQUEST);
        } catch (Exception e) {
            // Wrapping in RuntimeException lets a checked factory exception escape the static
            // initialiser, so class loading fails instead of leaving httpRequest null for later
            // calls.
            throw new RuntimeException(e);
        }
    }

    /**
     * Base parameters shared by every operation. selectedID combines scheduling period and
     * campaign, so period 12 and campaign 34 give "s:12,c:34".
     */
    private static ParametersMap getDefaultParameters(CampaignContext cContext) {
        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        String cSelectedId = String.format("s:%s,c:%s", cContext.getSchedulingPeriodId(), cContext.getCampaignId());
        parameters.put("selectedID", cSelectedId);
        return parameters;
    }

    /**
     * Builds the CREATE_NEW_ACTION form from the extension's fields, with duration and gap minutes
     * formatted by DateUtils.timeMinutesTo24HoursStr. The shift event table fields are set to
     * empty first so they are present even when the extension has no events.
     */
    private static Map<String, String> getCreateParameters(CampaignContext cContext, ShiftOTExtension otExtension) throws Exception {
        ParametersMap parameters = getDefaultParameters(cContext);
        parameters.put("otextension_name", otExtension.getName());
        parameters.put("otextension_description", otExtension.getDescription());
        parameters.putInputValue("activityID", otExtension.getActivityID().toString(), false, false);
        parameters.putInputValue("otextensionDurationInMins", DateUtils.timeMinutesTo24HoursStr(otExtension.getDuration()), false, false);
        parameters.putInputValue("minGapsInMins", DateUtils.timeMinutesTo24HoursStr(otExtension.getMinGap()), false, false);
        parameters.putInputValue("maxGapsInMins", DateUtils.timeMinutesTo24HoursStr(otExtension.getMaxGap()), false, false);
        parameters.put("sortOrder", "ascending");
        parameters.put("sortColumn", "");
        parameters.put("shiftEventTablehdr__sortColumn", "");
        parameters.put("shiftEventTable_rowIDs", "");
        parameters.put("shiftEventTable_removedRowIDs", "");
        parameters.put("shiftEventTable_addedRowIDs", "");
        parameters.put("shiftEventTablehdr__sortOrder", "ascending");
        parameters.put("pageAction", "CREATE_NEW_ACTION");

        // When shift events are present, every event ID goes into both the row list and the added
        // list, since all rows are new on creation. Events with IDs 5 and 7 give "5,7" in both
        // fields, and an empty collection gives "".
        if (otExtension.getShiftEvents() != null){
            List<ID> eventIds = otExtension.getShiftEvents()
                                           .stream()
                                           .map(ValueObjectBase::getID)
                                           .collect(Collectors.toList());
            String ids = StringUtils.join(eventIds, ",");
            parameters.put("shiftEventTable_rowIDs", ids);
            parameters.put("shiftEventTable_addedRowIDs", ids);
            parameters.put("shiftEventTable_removedRowIDs", "");
        }

        return parameters;
    }

    /**
     * Deletes in one request, with several IDs sent comma-separated in performActionOnID; IDs 3
     * and 9 become "3,9".
     */
    private static Map<String, String> getDeleteParameters(CampaignContext cContext, List<ID> idsToDelete) {
        ParametersMap parameters = getDefaultParameters(cContext);
        parameters.put("performActionOnID", StringUtils.join(idsToDelete, ","));
        parameters.put("pageAction", "DELETE_ACTION");
        return parameters;
    }

    /**
     * Sends NEW_ID_ACTION with NEWUINAV set to 1 and no target ID; selectOTExtensions uses this to
     * fetch the campaign's listing page.
     */
    private static Map<String, String> getSelectParameters(CampaignContext cContext) {
        ParametersMap parameters = getDefaultParameters(cContext);
        parameters.put("pageAction", "NEW_ID_ACTION");
        parameters.put("NEWUINAV", "1");
        return parameters;
    }

    /**
     * The second put replaces the first in the map, so the request carries pageAction
     * WORK_RULES_COPY. copyOTExtension adds the IDs to copy afterwards.
     */
    private static Map<String, String> getCopyParameters(CampaignContext cContext) {
        ParametersMap parameters = getDefaultParameters(cContext);
        parameters.put("pageAction", "NEW_ID_ACTION");
        parameters.put("pageAction", "WORK_RULES_COPY");
        return parameters;
    }


    /**
     * Builds the SAVE_ACTION form for an existing extension, writing the "__input" keys directly
     * instead of going through putInputValue as creation does. The extension must have an ID, an
     * activity ID and a non-null shift event collection, or a NullPointerException is thrown.
     */
    private static Map<String, String> getEditParameters(ShiftOTExtension otExtension,
                                                         CampaignContext cContext,
                                                         String addedShiftEvents,
                                                         String removedShiftEvents) {
        Map<String, String> parameters = getDefaultParameters(cContext);

        // rowIDs always lists every current shift event, while the added and removed lists are
        // passed through from the caller unchanged. Callers therefore describe the change
        // themselves as comma-separated ID strings.
        String rowIds = otExtension.getShiftEvents().stream()
                                   .map(shiftEvent -> shiftEvent.getID().toString())
                                   .collect(Collectors.joining(","));

        parameters.put("performActionOnID", otExtension.getID().toString());
        parameters.put("minGapsInMins__input", DateUtils.timeMinutesTo24HoursStr(otExtension.getMinGap()));
        parameters.put("maxGapsInMins__input", DateUtils.timeMinutesTo24HoursStr(otExtension.getMaxGap()));
        parameters.put("otextensionDurationInMins__input", DateUtils.timeMinutesTo24HoursStr(otExtension.getDuration()));
        parameters.put("activityID__input", otExtension.getActivityID().toString());
        parameters.put("shiftEventTable_removedRowIDs", removedShiftEvents);
        parameters.put("shiftEventTable_rowIDs", rowIds);
        parameters.put("shiftEventTable_addedRowIDs", addedShiftEvents);
        parameters.put("otextension_description", otExtension.getDescription());
        parameters.put("otextension_name", otExtension.getName());
        parameters.put("pageAction", "SAVE_ACTION");

        return parameters;
    }


    /**
     * Posts a creation and returns whatever the shared request object parses from the response
     * page.
     */
    public static OTExtensionsPageResult createOTExtension(WebClient webClient, CampaignContext cContext,
                                                           ShiftOTExtension otExtension) throws Exception {
        Map<String, String> parameters = getCreateParameters(cContext, otExtension);
        return httpRequest.doPostRequest(webClient, "/workrules_shift_otextension_campaign", parameters);
    }

    public static OTExtensionsPageResult deleteOTExtensions(WebClient webClient, CampaignContext cContext,
                                                            List<ID> ids) throws Exception {
        Map<String, String> parameters = getDeleteParameters(cContext, ids);
        return httpRequest.doPostRequest(webClient, "/workrules_shift_otextension_campaign", parameters);
    }

    public static OTExtensionsPageResult editOTExtension(WebClient webClient, ShiftOTExtension otExtension,
                                                         CampaignContext context, String addedShiftEvents,
                                                         String removedShiftEvents) throws Exception {
        Map<String, String> parameters = getEditParameters(otExtension, context, addedShiftEvents, removedShiftEvents);
        return httpRequest.doPostRequest(webClient, "/workrules_shift_otextension_campaign", parameters);
    }

    /**
     * Reads the campaign's current extensions through the listing form built by
     * getSelectParameters.
     */
    public static OTExtensionsPageResult selectOTExtensions(WebClient webClient, CampaignContext cContext) throws Exception {
        Map<String, String> parameters = getSelectParameters(cContext);
        return httpRequest.doPostRequest(webClient, "/workrules_shift_otextension_campaign", parameters);
    }

    /**
     * The IDs to copy are comma-joined the same way as for delete, so IDs 3 and 9 become "3,9".
     */
    public static OTExtensionsPageResult copyOTExtension(WebClient webClient, CampaignContext context,
                                                            List<ID> idsToCopy) throws Exception {
        Map<String, String> parameters = getCopyParameters(context);
        parameters.put("performActionOnID", StringUtils.join(idsToCopy, ","));
        return httpRequest.doPostRequest(webClient, "/workrules_shift_otextension_campaign", parameters);
    }

    /**
     * Reuses the edit form with empty added and removed lists. replace swaps SAVE_ACTION for
     * EDIT_ACTION, which works because getEditParameters has already put the pageAction key, so
     * the request asks for the edit form rather than a save.
     */
    public static OTExtensionsPageResult getOTExtensionsEditForm(WebClient webClient,
                                                                 CampaignContext campaignContext,
                                                                 ShiftOTExtension otExtension) throws Exception {
        Map<String, String> parameters = getEditParameters(otExtension, campaignContext, "", "");
        parameters.replace("pageAction", "EDIT_ACTION");
        return httpRequest.doPostRequest(webClient, "/workrules_shift_otextension_campaign", parameters);
    }
}
