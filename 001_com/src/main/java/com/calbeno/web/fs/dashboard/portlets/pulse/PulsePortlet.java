/*
 * Builds the URL of the iframe shown by the pulse dashboard portlet. In view mode getURL reads the
 * user's employee ID, the screen size stored in the session and the saved preferences, fills a
 * query-string pattern whose optional parts appear only when the matching preference is set, and
 * hands the result to IntegrationUtil. In other modes it returns a URL saved per mode in the
 * preferences. getPortletWindow picks the iframe size from the screen width, and writeError
 * renders localized errors inside an alert box.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.l10n.CoreWebLogBundleKey;
import com.calbeno.web.core.dashboard.pluto.PlutoRequestUtil;
import com.calbeno.web.core.dashboard.portlets.MultiIFramePortlet;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.integration.IntegrationUtil;

import java.awt.Point;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpSession;

public class PulsePortlet extends MultiIFramePortlet {
	/**
	 * Two iframe sizes: the small pair is used for screens narrower than 1280 pixels, the medium
	 * pair otherwise.
	 */
	private static final int PORTLET_WINDOW_WIDTH_SMALL = 425; 
	private static final int PORTLET_WINDOW_WIDTH_MEDIUM = 550; 
	private static final int PORTLET_WINDOW_HEIGHT_SMALL = 190; 
	private static final int PORTLET_WINDOW_HEIGHT_MEDIUM = 315; 

	protected String getURL(PortletRequest request) {
		PortletPreferences prefs = request.getPreferences();
		if (PortletMode.VIEW.equals(request.getPortletMode())) {
			RequestContext context = PlutoRequestUtil.getRequestContext(request);
			ID userId = context.getUser().getEmployeeID();
            // With no employee ID the portlet gets an empty URL and no query is built.
            if (userId == null)
                return "";

            HttpSession session = context.getRequest().getSession(); 
            // These session attributes are read as strings; when they are absent, getPortletWindow
            // gets null and falls back to the medium size.
            String screenWidth = (String)session.getAttribute("Screen Width"); 
            String screenHeight = (String)session.getAttribute("Screen Height"); 
            
            //set the width and height based on screen resolution
    		Point portletWindowDim = getPortletWindow(context, screenWidth, screenHeight);
    		int portletWidth = portletWindowDim.x;
    		int portletHeight = portletWindowDim.y;
    		
            //get the portlet preferences
			String campaignId = prefs.getValue("campaignId", null); // could be null
			String datetype = prefs.getValue("datepickertype", null); // could be null
			String startDate = prefs.getValue("dateRangeStartDate", null); // could be null
			String endDate = prefs.getValue("dateRangeEndDate", null); // could be null
			String lastperiodType = prefs.getValue("lastNperiodtype", null); // could be null
			String lastperiod = prefs.getValue("lastNPeriods", null); // could be null
			String statisticType = prefs.getValue("statisticType", null); // could be null

			String queueId = prefs.getValue("queueId", null); // could be null			
			String trimToHOO = prefs.getValue("trimToHOO", null); // could be null			
			
			String viewUrl = "";
			try {
				// Placeholder numbers are fixed positions in args, so leaving out an optional part
				// just leaves its argument unused; with only datepickertype set the pattern is
				// userID={1}&statisticType={2}&datepickertype={3}&width={9}&height={10}.
				String urlPattern = "/fs/pulse/PulsePortletView.jsp?"+
									(campaignId != null ? "campaignId={0}&" : "" )+
									"userID={1}&"+
									"statisticType"+"={2}" +
									(datetype != null ? "&datepickertype={3}" : "")+			
									(startDate != null ? "&startDate={4}" : "") +
									(endDate != null ? "&endDate={5}" : "") +
									(lastperiodType != null ? "&lastNperiodtype={6}" : "") +
									(lastperiod != null ? "&lastNPeriods={7}" : "") +
									(queueId != null ? "&queueId={8}" : "" ) +
									"&width={9}&height={10}"+
									(trimToHOO != null ? "&trimToHOO={11}" : "" ) 
									;									

				MessageFormat mf = new MessageFormat(urlPattern);

				// The order must match the placeholder numbers. The ID and sizes are turned into
				// strings first, because MessageFormat would apply locale number formatting to
				// numbers, such as writing 1280 as 1,280.
				Object[] args = new Object[] { campaignId, String.valueOf(userId), statisticType,datetype,startDate, endDate, lastperiodType, lastperiod, queueId, String.valueOf(portletWidth), String.valueOf(portletHeight), trimToHOO };
				
				String integrationURL = mf.format(args);

				viewUrl = IntegrationUtil.getQMIntegrationURL(context, true, true, integrationURL);				
			} catch (Exception e) {
				log.l7dError("UNABLE_TO_LOAD_DATA", e);
			}

			return viewUrl;
		} else {
			// The key is built from the mode name, so edit mode reads "editModeURL"; a missing
			// preference yields about:blank.
			return prefs.getValue(request.getPortletMode().toString() + "ModeURL", "about:blank");
		}
	}
	
	/**
	 * Returns 2 integers.  The first is the width the portlet iframe should be set to.  The second is the height.
 	 * 
	 * @param context
	 * @param screenWidth The scree width, we use to determine if the portlet is 1280 or not
	 * @param screenHeight
	 * @return
	 */
	private static Point getPortletWindow(RequestContext context, String screenWidth, String screenHeight) {
        // Starts from the medium size so that any parse failure keeps 550 x 315.
        Point p = new Point(PORTLET_WINDOW_WIDTH_MEDIUM, PORTLET_WINDOW_HEIGHT_MEDIUM);
		try {
			int iScreenWidth = Integer.parseInt(screenWidth);
			// The height is parsed only to check it, so a non-numeric height also lands in the
			// fallback branch.
			int iScreenHeight = Integer.parseInt(screenHeight); //don't do anything with height at the moment, but might need to at some point

			// For example, a width of 1024 gives 425 x 190, while 1280 or wider keeps 550 x 315.
			if (iScreenWidth < 1280) {
				p.x = PORTLET_WINDOW_WIDTH_SMALL;
				p.y = PORTLET_WINDOW_HEIGHT_SMALL;
			}			
		} catch (NumberFormatException ex) {
			// Reached when either value is null or not an integer; the warning reports the width
			// string and the medium width used instead.
			log.warn(context.getLocalizer().i18n(CoreWebLogBundleKey.BUNDLE_NAME, "PORTLET_WINDOW_WIDTH_PARSE_ERROR", screenWidth, Integer.valueOf(PORTLET_WINDOW_WIDTH_MEDIUM))); 
		}
		return p;
	}

	protected void writeError(RequestContext context, PrintWriter pw, String bundleName, String messageKey,
			Object[] args) {
		// A null args is replaced by an empty array before it is passed to the localizer.
		if (args == null)
			args = new Object[0];
		pw.write("<div style='width: 100%; height: 100%; padding: 0px; margin: 0px;'>");
		pw.write("<div class='portlet-msg-alert'>");
		pw.write(context.getLocalizer().i18n(bundleName, messageKey, args));
		pw.write("</div></div>");
	}

	protected boolean shouldAppendIDs(RequestContext context, RenderRequest request, RenderResponse response) {
		// Returns true for every request, whatever the context or response.
		return true;
	}

}
