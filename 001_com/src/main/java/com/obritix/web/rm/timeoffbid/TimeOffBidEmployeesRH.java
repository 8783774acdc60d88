/*
 * Handles the workpane actions that add employees to a time off bid, remove them from it, and
 * remember the chosen employee filter. processCustomRequest sends each recognised action to one
 * handler. The add and remove handlers first build a fresh page model through getPageModel. They
 * then call TimeOffBidModelHandler and mark the model to fetch its page again. The filter handler
 * only writes the user property EmpFilter.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidder;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.people.filter.PeopleFilterSelectorPC;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class TimeOffBidEmployeesRH extends WorkpaneRequestHandler
{
    private static final Category LOG = Log.initCategory(TimeOffBidEmployeesRH.class.getName());

    public void processCustomRequest(RequestContext context) throws WebException
    {
        // Filter change and refresh share one handler; a request with none of these action names
        // changes nothing.
        if (isAction(context, "ADD_TO_BID"))
            processAddToBid(context);
        else if (isAction(context, "REMOVE_FROM_BID"))
            processRemoveFromBid(context);
        else if (isAction(context, "FILTER_CHANGE_ACTION") || isAction(context, "REFRESH_ACTION"))
            processFilterChange(context);
    }

    public WorkpanePageModel getPageModel(RequestContext context)
    {
        // A new model is built on every call, so each handler works from the current request's
        // parameters; storing it on the context makes it the model the page uses.
        TimeOffBidEmployeesPM model = new TimeOffBidEmployeesPM(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        return model;
    }

    private void processAddToBid(RequestContext context)
    {
        TimeOffBidEmployeesPM model = null;
        Collection listData = Collections.emptyList();
        boolean canAddEmployees = true;
        try
        {
            model = (TimeOffBidEmployeesPM) this.getPageModel(context);
            ID bidID = model.getTimeOffBidID();
            Collection<ID> employeeIDs = model.getEmployeeIDs();
            Collection<ID> orgIDs = model.getOrgAndChildOrgs();
            Collection<ID> selectedIDs = model.getPerfromActionOnIDsAsCollection();
            Collection<ID> waitingIDs = new ArrayList<ID>();

            // Get waiting bidders only
            if (employeeIDs != null && !employeeIDs.isEmpty())
            {
                // With employee IDs in the model the waiting query is narrowed to them; otherwise
                // every waiting bidder of the bid within the organisation scope is fetched.
                listData = TimeOffBidModelHandler.getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(bidID, employeeIDs, orgIDs);
            }
            else
            {
                listData = TimeOffBidModelHandler.getWaitingTimeOffBiddersForBid(bidID, orgIDs);
            }

            for (Iterator it = listData.iterator(); it.hasNext();)
            {
                TimeOffBidder timeOffBidder = (TimeOffBidder) it.next();
                // Only bidders whose status is 0 become candidates; a bidder with any other status
                // is dropped even if the user selected it.
                if (timeOffBidder.getStatus() == 0)
                {
                    ID bidderID = timeOffBidder.getEmployeeId();
                    waitingIDs.add(bidderID);
                }
            }

            // Filter to include only waiting then do adding
            Collection<ID> bidders = CollectionUtil.createIntersection(selectedIDs, waitingIDs);
            // Only IDs that are both selected and collected above are passed on: with A, B and C
            // selected and only B and D at status 0, just B is added; a false result gives a
            // warning message, not an exception.
            canAddEmployees = TimeOffBidModelHandler.addToBid(bidID, bidders);

            if (!canAddEmployees)
            {
                model.addPageMessage(3, "EMPLOYEE_ALREADY_IN_BID", "com.obritix.web.rm.l10n.RmWebBundle");
            }
        }
        catch (Exception ex)
        {
            model.addPageMessage(3, "UNABLE_TO_ADD_EMPLOYEES_TO_BID", "com.obritix.web.rm.l10n.RmWebBundle");
            LOG.l7dError("UNABLE_TO_SAVE_DATA", ex);
        }
        // Runs after both success and failure, so the list is reloaded to show the bid's current
        // members.
        model.setFetchPage(true);
    }

    private void processRemoveFromBid(RequestContext context)
    {
        TimeOffBidEmployeesPM model = null;
        try
        {
            model = (TimeOffBidEmployeesPM) this.getPageModel(context);
            ID bidID = model.getTimeOffBidID();
            Collection<ID> selectedIDs = model.getPerfromActionOnIDsAsCollection();
            // Unlike adding, the selected IDs go straight to the remove call with no status
            // filtering.
            TimeOffBidModelHandler.removeFromBid(bidID, selectedIDs);
        }
        catch (Exception ex)
        {
            model.addPageMessage(3, "UNABLE_TO_REMOVE_EMPLOYEES_TO_BID", "com.obritix.web.rm.l10n.RmWebBundle");
            LOG.l7dError("UNABLE_TO_SAVE_DATA", ex);
        }
        model.setFetchPage(true);
    }

    private void processFilterChange(RequestContext context)
    {
        ID filterID = this.getExtractedFilterID(context);
        String filterName = this.getFilterName(context, filterID);
        // Keeps the raw ID text so the two special filter values, which have no stored filter
        // name, can still be recognised.
        String filterIDName = filterID != null ? filterID.toString() : null;

        // Keep the chosen filter in the user properties so it survives moving between pages.
        if ((filterName != null) && (!"".equals(filterName)))
        {
            // A resolved name wins; with no filter ID in the request getFilterName returns the
            // stored EmpFilter value, so a non-empty one is written back unchanged, and if no
            // branch matches the property is left as it was.
            context.setUserProperty("EmpFilter", filterName);
        }
        else if ((filterIDName != null) && filterIDName.equals("DEFAULT_NONE"))
        {
            context.setUserProperty("EmpFilter", filterIDName);
        }
        else if ((filterIDName != null) && filterIDName.equals("DEFAULT_ALL"))
        {
            context.setUserProperty("EmpFilter", filterIDName);
        }
    }

    /**
     * Helper method to get the filter name based on the filter ID.
     * @param context a RequestContext object.
     * @param filterID the filter ID.
     *
     * @return a String which is the text of the filter name.
     */
    private String getFilterName(RequestContext context, ID filterID)
    {

        String filterName = "";

        try
        {
            // Without an ID the stored EmpFilter value is returned; a missing property, unknown
            // filter ID or any exception yields an empty string, which processFilterChange treats
            // as no name.
            if (filterID == null)
            {
                filterName = context.getUserProperty("EmpFilter");
                if (filterName == null)
                {
                    filterName = "";
                }
            }
            else
            {
                EmployeeFilter employeeFilter = EmployeeModelHandler.getEmployeeFilter(context);
                Filter filter = employeeFilter.getFilterByID(filterID);
                if (filter == null)
                {
                    filterName = "";
                }
                else
                {
                    filterName = filter.getFilterName();
                }
            }
        }
        catch (Exception e)
        {
            LOG.l7dError("RM_TIMEOFF_BID_EMPLOYEE_RETRIEVE_ID_FALIURE", e);
            filterName = "";
        }

        return filterName;
    }

    /**
     * Method to extract the filter ID for this page from the RequestContext object.
     *
     * @param context a RequestContext object.
     * @return the filter ID.
     */
    private ID getExtractedFilterID(RequestContext context)
    {
        // The selector is created only to obtain its name, which is the key used to read the
        // filter ID from the request.
        PeopleFilterSelectorPC fbPC = new PeopleFilterSelectorPC(context);
        return PeopleFilterSelectorPC.extractFilterID(context, fbPC.getName());
    }
}
