/*
 * Serves an AJAX reload of the organization picker for a selected spId. processRequest asks
 * getBackgroundResponse for a JSON object and writes it with status 200 as UTF-8.
 * getBackgroundResponse keeps the organizations linked to that spId that also fall within the
 * current user's scope. It renders them as a drop-down with the first one preselected and puts the
 * picker's HTML under Result with Status OK. A missing spId, or an exception during lookup or
 * rendering, yields an empty JSON object.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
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

public class OrgsLinkToSpReloadRH extends RequestHandler {

  /**
   * The log category is registered under PageComponent's class name, so this handler's errors are
   * logged under that category.
   */
  protected static final Category LOGGER = Log.initCategory(PageComponent.class
      .getName());
  private static final String JSON_CONTENT_TYPE = "text/json; charset=UTF-8";
  public static final String RELOAD_CONTROL_DATA_URL = "reload_shiftbid_organization";

  @Override
  public void processRequest(RequestContext context) throws Exception {
    JSONObject response = getBackgroundResponse(context);
    HttpServletResponse res = context.getResponse();
    OutputStream out = res.getOutputStream();
    res.getOutputStream();
    res.setStatus(HttpServletResponse.SC_OK);
    res.setContentType(JSON_CONTENT_TYPE);
    // Bytes are encoded as UTF-8 to match the charset declared in JSON_CONTENT_TYPE.
    out.write(response.toString().getBytes(Charset.forName("UTF-8")));
  }

  @SuppressWarnings("deprecation")
  private JSONObject getBackgroundResponse(RequestContext context) {
    JSONObject response = new JSONObject();
    HttpServletRequest request = context.getRequest();
    // When spId is absent or empty (per StringUtil.isEmpty), the whole lookup is skipped and the
    // empty object {} is returned.
    String selectedSPid = request.getParameter("spId");

    try {
      if (!StringUtil.isEmpty(selectedSPid)) {
        Collection<ID> orgIDs = CampaignModelHandler.getLinkedOrgsforSP(context,
            new ID(selectedSPid));

        Collection<ID> accessibleOrgIds = OrganizationModelHandler
            .getAllOrgIdsInUserScope(context, context.getUser());
        Collection<ID> viewableOrgIds = new HashSet<ID>();

        // Keeps only linked organizations that the user can see; e.g. linked {1,2,3} with scope
        // {2,3,4} gives {2,3}, and the HashSet drops duplicates.
        for (ID orgId : orgIDs) {
          if (accessibleOrgIds.contains(orgId)) {
            viewableOrgIds.add(orgId);
          }
        }
        Collection<StringsPair> options = new ArrayList<StringsPair>();
        String firstOrg = "";
        if (viewableOrgIds != null && !viewableOrgIds.isEmpty()) {
          Collection<Organization> orgs = OrganizationModelHandler
              .getOrganizationsByIDs(context, viewableOrgIds);
          options = AuctionMH.getOrgStringsPairs(orgs, context);
          // If AuctionMH returns no pairs, next() throws NoSuchElementException, which the catch
          // logs, leaving the response empty.
          firstOrg = options.iterator().next().getKey();
        }
        // Only the exact string "true" turns on the hierarchical list; a missing property counts
        // as false.
        boolean isOrgListHierarchical = "true".equals(context
            .getUserProperty("UserShowOrgListHierarchical"));
        // preselect the first organization, if any
        String htmlDisplay = HtmlUtil
            .makeSelectInput("organizationId", "", new String[] { firstOrg },
                "onChangeOrganizationSelector(this.value,0);onFormChange(this);", options, null,
                false, false, !firstOrg.isEmpty(), !isOrgListHierarchical);
        // Cuts away any markup that makeSelectInput emits before the picker span; if the span is
        // absent, indexOf gives -1, substring throws, and the catch leaves the response empty.
        int index = htmlDisplay.indexOf("<span BP_OBJ_TYPE=\"DROP_DOWN_PICKER\"");
        String selectorHtml = htmlDisplay.substring(index, htmlDisplay.length());
        response.put("Result", selectorHtml);
        response.put("Status", "OK");
      }
    } catch (Exception e) {
      // The exception is not rethrown, so processRequest still answers 200 with whatever the
      // object holds, normally {}.
      LOGGER.error(e.getLocalizedMessage(), e);
    }
    return response;
  }
}
