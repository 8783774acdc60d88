package com.obritix.web.am.adherence.quickview;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.web.am.Log;
import com.obritix.web.am.adherence.AdherenceEJBInvoker;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Initializes and updates the Adherence Manager quick view
 */
public class QuickViewRequestHandler extends RequestHandler {
	 /**
	  * One logger shared by all instances of this handler.
	  */
	 private static Category category = Log.initCategory(QuickViewRequestHandler.class.getName());
	 
    /**
     * Initializes and updates the Adherence Manager quick view
     * @param theContext The current Request Context
     */
    public void processRequest(RequestContext theContext) throws WebException {

        // At most one action runs per request, and it runs before the page model is built. Unknown
        // or absent actions fall through to a plain refresh.
        if (isAction(theContext, "CHANGE_REFRESH_RATE_ACTION"))
            processChangeRefreshRate(theContext);
        else if (isAction(theContext, "PUSH_PIN_ACTION"))
            processPushPin(theContext);
        else if (isAction(theContext, "REMOVE_PIN_ACTION"))
            processRemovePin(theContext);



        // collapse or expand the summary panel
        String summaryCollapseStateProfile =
                theContext.getUserProperty("rtaaSummaryCollapseState");

        // A state posted with the request takes priority over the saved profile value.
        String summaryCollapseStateReq =
                theContext.getRequest().getParameter("summaryCollapsableState");

        String summaryDaySummaryCollapseStateProfile =
                theContext.getUserProperty("rtaaSummaryDayCollapseState");

        String summaryDaySummaryCollapseStateReq =
                theContext.getRequest().getParameter("summaryDayCollapsableState");

        // The model is built after the action handlers run, so it sees their session and profile
        // changes.
        QuickViewPageModel model = new QuickViewPageModel(theContext);
        theContext.setPageModel(model);

        model.setPageAction("NEW_ID_ACTION");

        // Precedence is request value, then profile value, then "false". The profile is written
        // only when the request value is new or differs, which avoids needless preference writes.
        String collapseState = "false";
        if(!StringUtil.isEmpty(summaryCollapseStateReq)) {
            collapseState = summaryCollapseStateReq;
            boolean bSetProfile = false;
            if(StringUtil.isEmpty(summaryCollapseStateProfile))
                bSetProfile = true;
            else if(!summaryCollapseStateProfile.equals(summaryCollapseStateReq))
                bSetProfile = true;
            if(bSetProfile)
                theContext.setUserProperty("rtaaSummaryCollapseState", summaryCollapseStateReq);
        }
        else if(!StringUtil.isEmpty(summaryCollapseStateProfile))
            collapseState = summaryCollapseStateProfile;
        model.setSummaryCollapsableState(collapseState);

        // Same precedence and write-on-change rule as above, applied to the day summary panel.
        collapseState = "false";
        if(!StringUtil.isEmpty(summaryDaySummaryCollapseStateReq)) {
            collapseState = summaryDaySummaryCollapseStateReq;
            boolean bSetProfile = false;
            if(StringUtil.isEmpty(summaryDaySummaryCollapseStateProfile))
                bSetProfile = true;
            else if(!summaryDaySummaryCollapseStateProfile.equals(summaryDaySummaryCollapseStateReq))
                bSetProfile = true;
            if(bSetProfile)
                theContext.setUserProperty("rtaaSummaryDayCollapseState", summaryDaySummaryCollapseStateReq);
        }
        else if(!StringUtil.isEmpty(summaryDaySummaryCollapseStateProfile))
            collapseState = summaryDaySummaryCollapseStateProfile;
        model.setSummaryDayCollapsableState(collapseState);

        // Set pageModel as newID (in order to init whole form)
        processNewID(theContext, model);

    }

    /**
     * Updates the refresh rate user preference
     * @param theContext The current Request Context
     */
    private void processChangeRefreshRate(RequestContext theContext) {

        // Stored as given, including null when the parameter is absent, with no range check.
        String refreshRate = theContext.getRequest().getParameter("refreshRate");
        // Set the refresh rate
        theContext.setUserProperty("rtaaRefreshRate", refreshRate);
    }

    /**
     * Adds a new push pin into the visible pins list
     * @param theContext The current Request Context
     */
    private void processPushPin(RequestContext theContext) {
        // Get a collection of all pushed Employee ids (session scope)
        Collection allpushedIDs = (Collection)theContext.getAttribute(2, "pushEmployeeIds");
        // The first pin in a session starts a new list. It is stored back only if an ID is
        // actually added.
        if(allpushedIDs == null)
            allpushedIDs = new ArrayList(16);
        // Get the pushed Employee id
        String pushedIDStr = theContext.getRequest().getParameter("pushedEmployeeId");
        if(!StringUtil.isEmpty(pushedIDStr)) {
            ID pushID = new ID(pushedIDStr);
            // Duplicates are not checked, so pinning the same employee twice stores it twice.
            allpushedIDs.add(pushID);
            // Set the session version of the collection
            theContext.setAttribute(2, "pushEmployeeIds", allpushedIDs);
        }
    }

    /**
     * Removes a pin from the visible pins list
     * @param theContext The current Request Context
     */
    private void processRemovePin(RequestContext theContext) {
        // Get a collection of all pushed Employee ids (session scope)
        Collection allpushedIDs = (Collection)theContext.getAttribute(2, "pushEmployeeIds");
        // Nothing is pinned, so there is nothing to remove and the session is left untouched.
        if(allpushedIDs == null || allpushedIDs.isEmpty())
            return;
        // Get the pushed Employee id
        String pushedIDStr = theContext.getRequest().getParameter("pushedEmployeeId");
        if(!StringUtil.isEmpty(pushedIDStr)) {
            ID pushID = new ID(pushedIDStr);
            // Collection.remove drops only one occurrence, so a twice-pinned ID needs two
            // removals.
            allpushedIDs.remove(pushID);
            // Update the session version of the collection
            theContext.setAttribute(2, "pushEmployeeIds", allpushedIDs);
        }
    }

    /**
     * No dispatch in processRequest reaches this method.
     */
    private void processRecordAction(RequestContext theContext) {

        // Get the Employee id to record
        String idStr = theContext.getRequest().getParameter("recordEmployeeId");
        theContext.getRequest().getParameter("startRecording");

        if(!StringUtil.isEmpty(idStr)) {
            try {
                ID recEmployId = new ID(idStr);
                AdherenceEJBInvoker.startRecording(recEmployId, theContext.getUser().getID());
            }
            catch(Exception e) {
                // A failure becomes a page message rather than an exception, so the request still
                // completes.
                theContext.getPageModel().addPageMessage(new Message(3, e.getLocalizedMessage()));
            }
        }
    }

    protected void processNewID(RequestContext theContext, WorkpanePageModel theModel) {
        // Marks the model as new so the whole form is initialized.
        theModel.setNewID(true);
    }

}
