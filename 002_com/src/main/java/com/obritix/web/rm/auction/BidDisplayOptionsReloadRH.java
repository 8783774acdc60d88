/*
 * Answers a background request with a JSON object whose Result holds the HTML of the
 * valueDisplayBasedOn drop-down. The drop-down is rebuilt from the display options for the
 * showOption request parameter, with 0 used when the parameter is absent or empty. The reply is
 * always sent with status 200, a JSON content type and a UTF-8 body. If building fails, the error
 * is logged and an empty JSON object is sent.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

import weblogic.wsee.util.StringUtil;

public class BidDisplayOptionsReloadRH extends RequestHandler {
    /**
     * Logs under the PageComponent category name rather than this class's name.
     */
    protected static final Category LOGGER= Log.initCategory(PageComponent.class.getName());
    private static final String JSON_CONTENT_TYPE = "text/json; charset=UTF-8";	
    public static final String RELOAD_CONTROL_DATA_URL = "reload_display_options";

    /**
     * Status and content type are set before any bytes are written to the stream, so they still
     * reach the client.
     */
    public void processRequest(RequestContext context) throws Exception {

        JSONObject response = getBackgroundResponse(context);
        HttpServletResponse res = context.getResponse();
        OutputStream out = res.getOutputStream();
        res.getOutputStream();
        res.setStatus(200);
        res.setContentType(JSON_CONTENT_TYPE);
        out.write(response.toString().getBytes(Charset.forName("UTF-8")));

    }

    /**
     * The Result and Status keys are added only when every step succeeds; otherwise the object
     * stays empty.
     */
    private JSONObject getBackgroundResponse(RequestContext context) {
        JSONObject response = new JSONObject();

        HttpServletRequest request = context.getRequest();
        String showOption = request.getParameter("showOption");
        Collection<StringsPair> displayOptions = Collections.emptyList();
        try{
            if(!StringUtil.isEmpty(showOption)){
                // A non-numeric showOption makes Integer.valueOf throw NumberFormatException,
                // which the catch below turns into the empty reply.
                displayOptions = AuctionUtil.getDisplayOptions(Integer.valueOf(showOption), context);
            }
            else{
                displayOptions = AuctionUtil.getDisplayOptions(0,context);
            }
            DropDownSelectionPC<StringsPair> displaySelectorPC = new DropDownSelectionPC<StringsPair>(context, "valueDisplayBasedOn");

            // The first option's key is preselected. If the options collection is empty,
            // iterator().next() throws NoSuchElementException, which is also caught below.
            String htmlDisplay = HtmlUtil.makeSelectInput("valueDisplayBasedOn",
                                                          new String[] { displayOptions.iterator().next().getKey() },
                                                          "onFormChange(this);", displayOptions, false, true);
            for(StringsPair a : displayOptions) {
                displaySelectorPC.addOption(a.getKey(), a.getValue(), a, false);
            }
            // Everything before the picker span is dropped. If the marker is missing, indexOf
            // returns -1, substring throws, and the reply stays empty.
            int index = htmlDisplay.indexOf("<span BP_OBJ_TYPE=\"DROP_DOWN_PICKER\"");
            String selectorHtml = htmlDisplay.substring(index, htmlDisplay.length());
            response.put("Result", selectorHtml);
            response.put("Status", "OK");
        } catch(Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }

        return response;
    }

}
