/*
 * Test helpers that drive the legacy work-pattern organization page over HTTP with an HtmlUnit
 * WebClient. Each public action builds a form-parameter map, either through WpParamsBuilder with
 * "SAVE_ACTION" or through URLBuilderUtils defaults with an action name, and then adds the
 * selected organization and target IDs. It then funnels into sendRequestAndParseResponse, which
 * posts to "/workrules_workpattern_org" and turns the returned page into a WorkPatternsPageResult.
 * No state is kept between calls, so the caller's WebClient carries the session.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.systemtest.utils.IDsUtils;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.parser.workrules.WorkPatternsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.WorkPatternsPageResult;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;

import java.util.Collection;
import java.util.Map;

public class LegacyWorkPatternsPageUtil extends LegacyPageUtils {
    /**
     * Saves only the pattern's own fields; shifts, VTO events and OT extensions are left unchanged
     * because no added or removed IDs are passed.
     */
    public static WorkPatternsPageResult editWorkPattern(final WebClient webClient, final ShiftPattern workPattern) throws Exception {
        final Map<String, String> parameters = new WpParamsBuilder("SAVE_ACTION")
                .withWorkPattern(workPattern)
                .buildMap();
        return sendRequestAndParseResponse(webClient, parameters);
    }

    /**
     * The added and removed shift IDs are passed through as ready-made strings, so the caller must
     * already have them in the form the builder expects.
     */
    public static WorkPatternsPageResult editWorkPatternWithShift(final WebClient webClient, final ShiftPattern workPattern, final String addedShiftIds, final String removedShiftIds) throws Exception {
        final Map<String, String> parameters = new WpParamsBuilder("SAVE_ACTION")
                .withWorkPattern(workPattern)
                .withAddedShifts(addedShiftIds)
                .withRemoverShifts(removedShiftIds)
                .buildMap();

        return sendRequestAndParseResponse(webClient, parameters);
    }

    public static WorkPatternsPageResult editWorkPatternWithVTOEvents(final WebClient webClient, final ShiftPattern workPattern, final String addedVTOEventIds, final String removedVTOEventIds) throws Exception {
        final Map<String, String> parameters = new WpParamsBuilder("SAVE_ACTION")
                .withWorkPattern(workPattern)
                .withAddedVTOEvents(addedVTOEventIds)
                .withRemovedVTOEvents(removedVTOEventIds)
                .buildMap();

        return sendRequestAndParseResponse(webClient, parameters);
    }

    public static WorkPatternsPageResult editWorkPatternWithOTExtensions(final WebClient webClient, final ShiftPattern workPattern, final String addedOTExtensionIds, final String removedOTExtensionIds) throws Exception {
        final Map<String, String> parameters = new WpParamsBuilder("SAVE_ACTION")
                .withWorkPattern(workPattern)
                .withAddedOTExtensions(addedOTExtensionIds)
                .withRemovedOTExtensions(removedOTExtensionIds)
                .buildMap();

        return sendRequestAndParseResponse(webClient, parameters);

    }

    /**
     * Copies several patterns in one request, which the page allows only within a single
     * organization.
     */
    public static WorkPatternsPageResult copyWorkPattern(final WebClient webClient, final Collection<ShiftPattern> workPatterns) throws Exception {
        // The organization comes from the first element, so an empty collection throws
        // NoSuchElementException here before any request is sent.
        final ID organizationID = workPatterns.iterator().next().getOrganizationID();
        // Every pattern's organization must equal the first one's, because only one selectedID is
        // sent for the whole batch; a mismatch fails before posting.
        if (!workPatterns.stream().allMatch(workPattern -> workPattern.getOrganizationID().equals(organizationID))) {
            throw new RuntimeException("All work patterns mus be from same organization");
        }
        final Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("WORK_RULES_COPY");
        parameters.put("selectedID", organizationID.toString());
        // All pattern IDs go into the single performActionOnID value.
        parameters.put("performActionOnID", IDsUtils.getIdsForProperties(workPatterns));

        return sendRequestAndParseResponse(webClient, parameters);
    }

    /**
     * Same organization check and parameter shape as copyWorkPattern, but with the delete action.
     */
    public static WorkPatternsPageResult deleteWorkPattern(final WebClient webClient, final Collection<ShiftPattern> workPatterns) throws Exception {
        final ID organizationID = workPatterns.iterator().next().getOrganizationID();
        if (!workPatterns.stream().allMatch(workPattern -> workPattern.getOrganizationID().equals(organizationID))) {
            throw new RuntimeException("All work patterns mus be from same organization");
        }
        final Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("DELETE_ACTION");
        parameters.put("selectedID", organizationID.toString());
        parameters.put("performActionOnID", IDsUtils.getIdsForProperties(workPatterns));

        return sendRequestAndParseResponse(webClient, parameters);
    }

    /**
     * Opens the organization's work-pattern page by sending the select parameters from
     * getSelectParameters.
     */
    public static WorkPatternsPageResult loadWorkPattern(final WebClient webClient, final Organization org) throws Exception {
        return sendRequestAndParseResponse(webClient, getSelectParameters(org));
    }

    /**
     * Shared entry point for every action in this class, with the path fixed to the work-pattern
     * page.
     */
    public static WorkPatternsPageResult sendRequestAndParseResponse(final WebClient webClient, final Map<String, String> parameters) throws Exception {
        return sendRequestAndParseResponse(webClient, "/workrules_workpattern_org", parameters);
    }

    public static WorkPatternsPageResult sendRequestAndParseResponse(final WebClient webClient, final String path, final Map<String, String> parameters) throws Exception {
        // The parser is looked up by its fully qualified class name and cast, so renaming or
        // moving WorkPatternsHtmlPageParser breaks this lookup at run time.
        WorkPatternsHtmlPageParser parser = (WorkPatternsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.WorkPatternsHtmlPageParser");

        // The post helper is inherited from LegacyPageUtils, and its response is parsed right away
        // into the result.
        return parser.parsePage(post(webClient, path, parameters));
    }

    /**
     * Public so that callers can reuse or extend the organization-selection map for their own
     * requests.
     */
    public static Map<String, String> getSelectParameters(final Organization org) {
        final Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("NEW_ID_ACTION");
        parameters.put("selectedID", org.getID().toString());

        return parameters;
    }

    /**
     * Requests the edit form for one pattern; the organization and pattern IDs are both taken from
     * the pattern itself.
     */
    public static WorkPatternsPageResult getWorkPatternEditForm(final WebClient webClient, final ShiftPattern workPattern) throws Exception {
        final Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("EDIT_ACTION");
        parameters.put("selectedID", workPattern.getOrganizationID().toString());
        parameters.put("performActionOnID", workPattern.getID().toString());

        return sendRequestAndParseResponse(webClient, parameters);
    }
}
