/*
 * Answers a background request with a JSON object. Its Result field holds the HTML of an employee
 * type drop-down, and its Status field is OK. The choices start with a localized "all" entry under
 * key 0. Employee types are then added either for the selected organization, or, when no
 * organization is chosen, for organizations reached through the spId parameter. Organizations are
 * kept only if they are in the user's scope or authorized scopes. Lookup errors are logged and
 * keep whatever choices were already gathered, so the drop-down always has at least the "all"
 * entry.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.profile.ProfileModelHandler;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

import weblogic.wsee.util.StringUtil;

public class EmployeeTypeReloadRH extends RequestHandler {
   
    /**
     * Logs under the PageComponent class's category rather than one named for this handler.
     */
    protected static final Category LOGGER = Log.initCategory(PageComponent.class.getName());
    
    private static final String JSON_CONTENT_TYPE = "text/json; charset=UTF-8";
    public static final String RELOAD_CONTROL_DATA_URL = "reload_shiftbid_employeeType";


    @Override
    public void processRequest(RequestContext context) throws Exception {
        
        // The JSON is built completely before any status or header is set on the response.
        JSONObject response = getBackgroundResponse(context);
        
        // Write the JSON response to the output stream
        HttpServletResponse res = context.getResponse();
        OutputStream out = res.getOutputStream();
        
        res.getOutputStream();
        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(JSON_CONTENT_TYPE);
        
        // Encodes as UTF-8 to match the charset declared in the content type.
        out.write(response.toString().getBytes(Charset.forName("UTF-8")));
        
    }
    
    private JSONObject getBackgroundResponse(RequestContext context) {
        
        JSONObject response = new JSONObject();
        
        Collection<StringsPair> empTypes = getEmpTypes(context);
        String htmlDisplay;
        try {
            // The first choice, the "all" entry with key 0, is preselected; next() cannot fail
            // because getEmpTypes adds that entry before anything that can throw.
            htmlDisplay = HtmlUtil.makeSelectInput("employeeTypeSid",
                    (empTypes.iterator().next()).getKey(), empTypes);
            
            // Keeps only the markup from the drop-down picker span to the end. If the marker is
            // absent, indexOf gives -1, substring throws, and the catch logs it, leaving the
            // response without Result or Status.
            int index = htmlDisplay.indexOf("<span BP_OBJ_TYPE=\"DROP_DOWN_PICKER\"");
            String selectorHtml = htmlDisplay.substring(index,htmlDisplay.length());
            response.put("Result", selectorHtml);
            response.put("Status", "OK"); 
        } catch (Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }
        return response;
    }

    private Collection<StringsPair> getEmpTypes(RequestContext context) {
        HttpServletRequest request = context.getRequest();
        String selectedOrgIdStr = request.getParameter("selectedOrgId");
        Collection<StringsPair> empTypes = new ArrayList<StringsPair>();
        Localizer localizer = context.getLocalizer();
        // Added outside the try, so the "all" entry survives any later lookup failure.
        empTypes.add(new StringsPair("0",
                localizer.i18n(localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"),
                        "REQUEST_TYPE_ALL")));
        ProfileModelHandler mh = new ProfileModelHandler();
        try {
            // A missing organization or organization 0 means "all", so the choices come from the
            // spId parameter instead.
            if (StringUtil.isEmpty(selectedOrgIdStr) || selectedOrgIdStr.equals("0")) {
                
                String selectedSPid = request.getParameter("spId");
                
                Collection<ID> viewableOrgIds = new HashSet<ID>();
                Collection<StringsPair> tempEmpTypes = new ArrayList<StringsPair>();
                
                // With neither an organization nor an spId, only the "all" entry is returned.
                if (!StringUtil.isEmpty(selectedSPid)) {
                    
                    if (selectedSPid.equals("0")) {
                        // spId 0 takes every organization in the user's authorized scopes for
                        // SB_MODIFYAUCTIONS_ID, with no further scope check.
                        Collection<ID> orgIDs = context.getUser().getAuthorizedScopes(
                                PrivilegeKeys.SB_MODIFYAUCTIONS_ID, (short) 2);
                        for (ID orgId : orgIDs) {
                            tempEmpTypes.addAll(mh.getEmployeeTypesForOrg(orgId, context.isInWhatIfMode()));
                        }
                    }
                    else {
                        // For any other spId, only organizations linked to it that are also in the
                        // user's scope contribute types.
                        Collection<ID> orgIDs = CampaignModelHandler
                                .getLinkedOrgsforSP(context,
                                        new ID(selectedSPid));
                        Collection<ID> accessibleOrgIds = OrganizationModelHandler.getAllOrgIdsInUserScope(
                                context, context.getUser());
                        for (ID orgId : orgIDs) {
                            if (accessibleOrgIds.contains(orgId)) {
                                viewableOrgIds.add(orgId);
                                tempEmpTypes.addAll(mh.getEmployeeTypesForOrg(orgId, context.isInWhatIfMode()));
                            }
                        }
                    }
                    
                    // Types shared by several organizations are added once, because pairs that
                    // contains already finds are skipped.
                    for (StringsPair empType : tempEmpTypes) {
                        if (!empTypes.contains(empType)) {
                            empTypes.add(empType);
                        }
                    }
                }
            }
            else {
                ID selectedOrgId = new ID(selectedOrgIdStr);
                Collection<ID> accessibleOrgIds = OrganizationModelHandler.getAllOrgIdsInUserScope(
                        context, context.getUser());
                // A selected organization outside the user's scope adds nothing, leaving only the
                // "all" entry.
                if (accessibleOrgIds.contains(selectedOrgId)) {
                    empTypes.addAll(mh.getEmployeeTypesForOrg(selectedOrgId,
                            context.isInWhatIfMode()));
                }
            }
            
        } catch (Exception e) {
            // A failure part way through keeps the types added so far and still returns a usable
            // list.
            LOGGER.error(e.getLocalizedMessage(), e);
        }
        
        return empTypes;
    }

}
