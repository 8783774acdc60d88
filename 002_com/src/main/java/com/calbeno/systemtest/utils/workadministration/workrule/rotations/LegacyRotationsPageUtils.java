package com.calbeno.systemtest.utils.workadministration.workrule.rotations;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.parser.workrules.RotationsHTMLPageParser;
import com.calbeno.systemtest.utils.parser.workrules.RotationsPageResult;
import com.calbeno.systemtest.utils.workadministration.workrule.WorkRulesTestUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds and posts form requests to the rotations workpane of the legacy work rules pages; every
 * request method parses the response with the same rotations page parser.
 */
public class LegacyRotationsPageUtils extends LegacyPageUtils {

    /**
     * Generates a map of parameters to be used for the rotation
     * selection process.
     * 
     * @param rotation The rotation whose organization is selected.
     * @return A map of parameters to be used for the rotation
     *         selection process.
     */
    public static ParametersMap getSelectParameters(Rotation rotation) {
        // Starts from the default parameter set keyed on the rotation's organization ID, so the
        // rotation must already carry a non-null organization ID.
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(rotation.getOrganizationID().toString());
        parameters.put("pageAction", "NEW_ID_ACTION");
        parameters.put("NEWUINAV", "1");
        return parameters;
    }
    
    /**
     * Generates a map of parameters to be used for the rotation
     * creation process.
     * 
     * @param rotation The rotation to create, including its name,
     *                 alignment date and shift patterns.
     * @return A map of parameters to be used for the rotation
     *         creation process.
     * 
     * @throws Exception
     *             If an error occurs specifying the parameters.
     */
    public static ParametersMap getCreateParameters(Rotation rotation) throws Exception {
        // The organization ID, name, alignment date and shift patterns must all be set on the
        // rotation; a null in any of them fails before the request is sent.
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(rotation.getOrganizationID().toString());
        parameters.put("pageAction", "CREATE_NEW_ACTION");
        parameters.put("_rotationName", rotation.getName());
        parameters.put("_rotationDate", DateUtils.dateToString(rotation.getAlignmentDate()));
        // Shift pattern IDs are sent as one comma-separated list in the order the rotation holds
        // them, for example "11,12,13"; an empty pattern list sends an empty string.
        List<String> wpIds = rotation.getShiftPatterns().stream().map(p -> p.getID().toString())
                .collect(Collectors.toList());
        parameters.put("workPatternList_table_UIDS", StringUtils.join(wpIds, ","));
        return parameters;
    }

    /**
     * Creates a new rotation in the rotation's organization.
     * 
     * @param webClient The {@code WebClient} to use when sending the
     *                  request.
     * @param rotation The rotation to create.
     * @return A {@code RotationsPageResult} object containing a
     *         parsed version of the response page.
     * 
     * @throws Exception
     *             If an error occurs creating the rotation.
     */
    public static RotationsPageResult createRotation(WebClient webClient, Rotation rotation) throws Exception {
        Map<String, String> parameters = getCreateParameters(rotation);
        // A create request is a single POST; whether the rotation was saved must be read from the
        // parsed result, not from the absence of an exception.
        HtmlPage page = post(webClient, "/workrules_rotations_workpane", parameters);
        RotationsHTMLPageParser parser = (RotationsHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.RotationsHTMLPageParser");
        return parser.parsePage(page);
    }

    /**
     * Selects the rotations page for the organization of the
     * specified rotation.
     * 
     * @param webClient The {@code WebClient} to use when sending the
     *                  request.
     * @param rotation The rotation whose organization is selected.
     * @return A {@code RotationsPageResult} object containing a
     *         parsed version of the response page.
     * @throws Exception
     *             If an error occurs selecting the rotations page.
     */
    public static RotationsPageResult selectRotation(WebClient webClient, Rotation rotation) throws Exception {
        Map<String, String> parameters = getSelectParameters(rotation);
        HtmlPage page = post(webClient, "/workrules_rotations_workpane", parameters);
        RotationsHTMLPageParser parser = (RotationsHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.RotationsHTMLPageParser");
        return parser.parsePage(page);
    }
    
    /**
     * Copies the rotations whose IDs are given, in the organization of the passed rotation; only
     * its organization ID is used.
     */
    public static RotationsPageResult copyRotations(WebClient webClient, Rotation rotation, List<ID> ids) throws Exception {
        ParametersMap defaultParameters = URLBuilderUtils
                .getDefaultParameters(rotation.getOrganizationID().toString());
        Map<String, String> parameters = WorkRulesTestUtils.getCopyParameters(defaultParameters, ids);
        HtmlPage page = post(webClient, "/workrules_rotations_workpane", parameters);
        RotationsHTMLPageParser parser = (RotationsHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.RotationsHTMLPageParser");
        return parser.parsePage(page);
    }
    
    /**
     * Unlike selectRotation, this request carries only the page action and the selected
     * organization ID, without the default parameter set.
     */
    public static RotationsPageResult selectRotations(WebClient webClient, ID orgID) throws Exception {
        Map<String, String> parameters = getSelectParameters(orgID);
        HtmlPage page = post(webClient, "/workrules_rotations_workpane", parameters);
        RotationsHTMLPageParser parser = (RotationsHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.RotationsHTMLPageParser");
        return parser.parsePage(page);
    }
    
    /**
     * Overloads the public getSelectParameters by argument type; the ID version builds a bare map
     * rather than the default parameter set.
     */
    private static Map<String, String> getSelectParameters(ID orgID) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("pageAction", "NEW_ID_ACTION");
        parameters.put("selectedID", orgID.toString());
        return parameters;
    }
    
    /**
     * Deletes the rotations with the given IDs from the given organization in one request.
     */
    public static RotationsPageResult deleteRotations(WebClient webClient, String orgId, List<String> ids) throws Exception {
        Map<String, String> parameters = getDeleteParameters(orgId, ids);
        HtmlPage page = post(webClient, "/workrules_rotations_workpane", parameters);
        RotationsHTMLPageParser parser = (RotationsHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.RotationsHTMLPageParser");
        return parser.parsePage(page);
    }
    
    private static Map<String, String> getDeleteParameters(String orgId, List<String> ids) {
        Map<String, String> parameters = new HashMap<>();
        // Joins the IDs with commas and no trailing separator, for example ["5","9"] gives "5,9";
        // an empty list sends an empty string.
        String delIds = ids.stream().collect(Collectors.joining(","));
        parameters.put("pageAction", "DELETE_ACTION");
        parameters.put("selectedID", orgId);
        parameters.put("performActionOnID", delIds);
        return parameters;
    }
    
    /**
     * Saves changes to an existing rotation; delIds names shift pattern rows removed from the
     * rotation and may be null.
     */
    public static RotationsPageResult editRotation(WebClient webClient, ID orgId, Rotation rotation, Set<String> delIds)
            throws Exception {
        // A null set is replaced by an empty one so that the join below sends an empty deletion
        // list instead of failing.
        delIds = delIds != null ? delIds : new TreeSet<String>();
        Map<String, String> parameters = getEditParameters(orgId, rotation, delIds);
        HtmlPage page = post(webClient, "/workrules_rotations_workpane", parameters);
        RotationsHTMLPageParser parser = (RotationsHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.RotationsHTMLPageParser");
        return parser.parsePage(page);
    }
    
    /**
     * The rotation must already have an ID, because it is sent as the target of the save action.
     */
    private static Map<String, String> getEditParameters(ID orgId, Rotation rotation, Set<String> delIds) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("pageAction", "SAVE_ACTION");
        parameters.put("selectedID", orgId.toString());
        parameters.put("performActionOnID", rotation.getID().toString());
        parameters.put("_rotationName", rotation.getName());
        parameters.put("_rotationDate", DateUtils.dateToString(rotation.getAlignmentDate()));
        List<String> wpIds = rotation.getShiftPatterns().stream().map(p -> p.getID().toString())
                .collect(Collectors.toList());
        parameters.put("workPatternList_table_UIDS", StringUtils.join(wpIds, ","));
        // The join follows the iteration order of the set, so a TreeSet gives sorted IDs and a
        // HashSet gives no fixed order.
        parameters.put("workPatternList_table_DELID", StringUtils.join(delIds, ","));
        return parameters;
    }
    
    /**
     * Requests the edit form for a rotation, using the same fields as a save but with the edit
     * action.
     */
    public static RotationsPageResult getEditRotationForm(WebClient webClient, ID orgId, Rotation rotation, Set<String> delIds) throws Exception {
        delIds = delIds != null ? delIds : new TreeSet<String>();
        Map<String, String> parameters = getEditParameters(orgId, rotation, delIds);
        // Only the page action differs from a save; replace changes the value because
        // getEditParameters always puts this key.
        parameters.replace("pageAction", "EDIT_ACTION");
        HtmlPage page = post(webClient, "/workrules_rotations_workpane", parameters);
        RotationsHTMLPageParser parser = (RotationsHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.RotationsHTMLPageParser");
        return parser.parsePage(page);
    }
}
