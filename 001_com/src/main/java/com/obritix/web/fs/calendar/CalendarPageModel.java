package com.obritix.web.fs.calendar;

import com.obritix.web.core.applet.AppletPM;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Page model for the calendar applet.
 *
 */
public class CalendarPageModel extends AppletPM
    {
    /**
     * Constructor
     * @param aContext is the request context
     */
    public CalendarPageModel(RequestContext aContext)
        {
        super(aContext);
        }
    }
