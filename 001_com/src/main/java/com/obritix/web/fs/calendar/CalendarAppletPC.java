/*
 * Sets up the calendar applet page. The constructor records whether the user may schedule and
 * forwards drill-down request parameters to the applet, and getCustomJavaScript supplies the
 * localized lose-changes warning script.
 */
package com.obritix.web.fs.calendar;

import com.obritix.web.core.applet.AppletPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

/**
 * Page for the calendar applet.
 */
public class CalendarAppletPC extends AppletPC
    {
    protected boolean canSchedule = false;

    /**
     * Constructor
     * @param context is the request context
     */
    public CalendarAppletPC(RequestContext context)
        {
        super(context);

        setName("CalendarAppletPC");

        Collection authorizedCampaignsForSchedule = context.getUser().getAuthorizedScopes("FS.VIEWORGSCHEDULES");
        // Scheduling is allowed when the user holds the FS.VIEWORGSCHEDULES scope for at least one
        // item; a null or empty collection leaves it false.
        canSchedule = authorizedCampaignsForSchedule != null && authorizedCampaignsForSchedule.size() > 0;

        //pass the drill-down request parameters on to the applet
        String actionParameter = context.getParameter("calendaraction");
        if ("drilldown".equals(actionParameter))
                {
                String SPID = context.getParameter("spid");
                String date = context.getParameter("date");
                // A drill-down needs both spid and date, so a request missing either passes no
                // calendar parameters at all.
                if (SPID != null && date != null)
                        {
                        addParameter("calendaraction", "drilldown");
                        addParameter("spid", SPID);
                        addParameter("date", date);
                        }
                }
        }

    /**
     * Builds the JavaScript that sets the lose-changes warning text.
     */
    public String getCustomJavaScript()
        {

        String warning = m_localizer.i18n(m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), "FS_CAL_CONFIRM_NOTPUBLISH");

        StringBuilder warningBuilder = new StringBuilder();

        // The same text is set on the parent window and as a page variable, so script in either
        // place can read it.
        warningBuilder.append("parent.LOSE_CHANGES_WARNING =  \"").append(warning).append("\";");
        warningBuilder.append("var LOSE_CHANGES_WARNING =\"").append(warning).append("\";");

        return warningBuilder.toString();
        }
    }
