package com.obritix.web.am.adherence.self;

import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Shows the user's own adherence for the day chosen; CHANGE_REFRESH_RATE_ACTION sets the auto
 * refresh rate (in minutes) the page keeps for the session.
 */
public class MyAdherenceRequestHandler extends RequestHandler {

    public void processRequest(RequestContext context) throws Exception {
        MyAdherencePM model = (MyAdherencePM) MyAdherencePM.getInstance(context);
        // Parameters are read before the action, so the page model holds the posted values when
        // the rate is changed.
        model.extractParameters(context.getRequest());

        // Only this action changes the rate; any other request just shows the page.
        if (isAction(context, MyAdherencePM.CHANGE_REFRESH_RATE_ACTION)) {
            processChangeRefreshRate(context, model);
        }
        context.setPageModel(model);
    }

    /**
     * The rate posted by the refresh rate selector; a missing or non-numeric value leaves the rate
     * as it was.
     */
    private void processChangeRefreshRate(RequestContext context, MyAdherencePM model) {
        String refreshRate = context.getParameter(MyAdherencePM.REFRESH_RATE_FN);
        try {
            // Integer.parseInt throws NumberFormatException for a null value too, so a missing
            // parameter also lands in the catch.
            model.setRefreshRate(Integer.parseInt(refreshRate));
        } catch (NumberFormatException ex) {
            // keep the rate of the session
        }
    }
}
