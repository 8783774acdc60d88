/*
 * Answers a background request with JSON that holds the HTML of a multi-select activity picker for
 * one organization. processRequest builds the JSON through getBackgroundResponse and writes it as
 * UTF-8 with status 200. The picker lists the time-off types returned for the selectedOrgId
 * request parameter, or shows no options when that parameter is empty. The rendered HTML is cut
 * down to the picker's span element and stored under Result, with Status set to OK.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

import weblogic.wsee.util.StringUtil;

public class TimeOffBidActivityReloadRH extends RequestHandler {

    protected static final Category LOGGER = Log.initCategory(PageComponent.class.getName());
    private static final String JSON_CONTENT_TYPE = "text/json; charset=UTF-8";
    public static final String RELOAD_CONTROL_DATA_URL = "reload_timeoffbid_activity";

    @Override
    public void processRequest(RequestContext context) throws Exception {
        JSONObject response = getBackgroundResponse(context);
        HttpServletResponse res = context.getResponse();
        OutputStream out = res.getOutputStream();
        res.getOutputStream();
        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(JSON_CONTENT_TYPE);
        // The bytes are encoded as UTF-8 to match the charset declared in the content type.
        out.write(response.toString().getBytes(Charset.forName("UTF-8")));
    }

    private JSONObject getBackgroundResponse(RequestContext context) {
        JSONObject response = new JSONObject();
        HttpServletRequest request = context.getRequest();
        String selectedOrgIdStr = request.getParameter("selectedOrgId");
        Collection<Activity> activities = Collections.emptyList();
        try {
            // When StringUtil.isEmpty reports the parameter empty, the lookup is skipped and the
            // picker is still rendered, just with no options.
            if (!StringUtil.isEmpty(selectedOrgIdStr)) {
                ActivityFilter filter = new ActivityFilter();
                filter.setRequestable(true);
                activities = TimeOffBidModelHandler.getTimeOffTypes(new ID(selectedOrgIdStr));
            }
            ActivityDropdownSelectionPC activitySelectorPC = new ActivityDropdownSelectionPC(context, "bidActivities", activities);
            activitySelectorPC.setMultiSelect(true);
            String htmlDisplay = activitySelectorPC.getHtmlDisplay();
            // Everything before the picker's span marker is dropped. If the marker is absent,
            // indexOf returns -1, substring throws, and the catch below handles it.
            int index = htmlDisplay.indexOf("<span BP_OBJ_TYPE=\"DROP_DOWN_PICKER\"");
            String selectorHtml = htmlDisplay.substring(index, htmlDisplay.length());
            response.put("Result", selectorHtml);
            response.put("Status", "OK");
        }
        catch (Exception e) {
            // A failure is only logged. The response then has no Result or Status, and
            // processRequest still sends it with status 200.
            LOGGER.error(e.getLocalizedMessage(), e);
        }
        return response;
    }
}
