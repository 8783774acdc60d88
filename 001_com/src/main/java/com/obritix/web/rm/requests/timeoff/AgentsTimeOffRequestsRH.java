/*
 * Handles submissions for the agents' time-off list, sending pending-hour actions to a dedicated
 * path and all other actions to the parent handler. On the pending path it builds the page model
 * and reads the request into it. It then builds an ad hoc filter from the organization, pool and
 * date parameters, and loads the manager's pending requests. When a database setting asks for it,
 * only requests whose time-off type has an allotment are kept, and the model is placed on the
 * context. Failures while loading requests become page error messages instead of propagating.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestCollection;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.AgentsRequestsRH;
import com.obritix.web.rm.requests.RequestsMH;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class AgentsTimeOffRequestsRH extends AgentsRequestsRH {
    
    private static final Category m_log = Log.initCategory(AgentsTimeOffRequestsRH.class.getName());
    private final static String TABLE_SORT_ACTION = "TABLE_SORT";  

    public void processRequest(RequestContext context) throws Exception {
        String strPendingTOView = context.getParameter("isPendingTOView");
        // A missing parameter counts as false.
        boolean bIsPendingTOView = (strPendingTOView == null ? false : strPendingTOView.equals("true"));

        // Sort and pending actions always take the pending path; refresh takes it only when
        // isPendingTOView is "true".
        if (isAction(context, "AGENTS_TIMEOFF_PENDING_ACTION") || isAction(context, TABLE_SORT_ACTION)
                || (bIsPendingTOView && isAction(context, "REFRESH_ACTION"))) { // Refresh action is only applicable for pendingHour
            processAgentsTimeOffPending(context);
            return;
        } else {
            super.processRequest(context);
        }


    }
    protected void processAgentsTimeOffPending(RequestContext context) throws Exception {
        
        // When this is "true", the model is built with the filter hidden, so it cannot enter
        // waitlist mode, and the agents pending message is added below.
        boolean isAgentCal = context.getRequest().getParameter("isAgentCal") != null &&
        context.getRequest().getParameter("isAgentCal").equals("true");
        
        AgentsTimeOffRequestsPM model = new AgentsTimeOffRequestsPM(context, !isAgentCal);
        model.extractParameters(context.getRequest());
        
        // An explicit value other than "true" sends handling back to the parent: "false" goes to
        // the parent, while an absent parameter keeps the pending view.
        if (model.getIsPendingTOView() != null && !model.getIsPendingTOView().equals("true")) {
            super.processRequest(context);
            return;
        }
        
        // Marking the blank filter as selected makes initSelectableItems pass the pending-view
        // flag and pool ID on to the next request.
        model.setIsBlankFilterSelected(true);
        // add appropriate page message
        model.addPageMessage(0, "TIMEOFF_PENDING_HOUR_VIEW", "com.obritix.web.rm.l10n.RmWebBundle");
        boolean isParentView = context.getRequest().getParameter("isParentView") != null &&
        context.getRequest().getParameter("isParentView").equals("true");
        if( isParentView == true || isAgentCal == true) {            
            model.addPageMessage(0, "AGENTS_PENDING_VIEW", "com.obritix.web.rm.l10n.RmWebBundle");
        }
        
        // construct an ad hoc filter
        boolean isAllocShared = false;
        RequestFilter filter = createAdHocFilter(context, model, isAllocShared);

        ID empID = context.getUser().getEmployeeID();
        // Without an employee ID, no requests are loaded and the model is set on the context
        // without init.
        if (empID != null) {
            model.setPageIDSize(-9999); 
            try {
                RequestCollection reqCollection;
                List reqIDs = new ArrayList();
                List requests = new ArrayList();
                Map nameMap = new HashMap();
                
                ActivityFilter actFilter = new ActivityFilter();
                actFilter.setTimeoffWithAllotment(true);
                // IDs of time-off activities that have an allotment; these are used only when the
                // allotment-only setting is on.
                ArrayList allotmentList = (ArrayList) WfmManagerFactory.getActivityManager().findActivitiesIds(actFilter);
               
                
                // Replaces any status in the filter so that requests in every pending state are
                // returned.
                filter.setKey("status", "ALL_PENDING_STATES"); //return all pending request status
                RequestCollection tmpReqCollection = RequestsMH.getRequestsForManager(empID, filter, model.getFindName(), model.getSortColumn(), model.isSortAscending(), model.getPageIDSize(), true, true);
                if (tmpReqCollection != null && !tmpReqCollection.isEmpty()) {
                    // Only the exact value "true" turns the allotment restriction on; any other
                    // value, or no value, keeps every request.
                    boolean onlyUseAllotmentAct = "true".equals(BbmManagerFactory.getDBConfigManager().getValue("obritix/rm/onlyCountActivitiesWithAllotment"));
                    if(onlyUseAllotmentAct){
                        TORequest req;
                        for(int j=0; j<tmpReqCollection.getRequests().size();j++){
                            req = (TORequest)tmpReqCollection.getRequests().get(j);
                              // A request is kept when its time-off type ID is in the allotment
                              // list, and only kept requests' employees get entries in the name
                              // map.
                              if(allotmentList.contains(req.getTimeOffType())){
                                  reqIDs.add(req.getID()); 
                                  requests.add(req);
                                  nameMap.put(req.getEmployeeID(), tmpReqCollection.getNameMap().get(req.getEmployeeID()));
                              }
                          }
                    } else {  
                       reqIDs.addAll( tmpReqCollection.getIds());
                       requests.addAll(tmpReqCollection.getRequests());
                       nameMap.putAll(tmpReqCollection.getNameMap()); 
                                       
                    }
                }
                // The collection is built even when nothing matched, so the model is initialized
                // with empty lists.
                reqCollection = new RequestCollection(reqIDs, requests, nameMap);
                model.init(reqCollection);
            } catch (RmHardValidationException ex) {
                // For hard validation failures, the exception's localized text, in the viewer's
                // time zone, is attached to the error message.
                Message msg = model.handleUnableToLoadDataError(m_log, ex);
                msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone()));
            } catch (Exception ex) {
                model.handleUnableToLoadDataError(m_log, ex);
            }
        }
        context.setPageModel(model);
    }
    protected RequestFilter createAdHocFilter(RequestContext context,AgentsTimeOffRequestsPM model, boolean isAllocShared)
    throws Exception {
        // The ad hoc filter is owned by the current user and limited to time-off requests and
        // their first choice. The organization and pool are extracted first because the date range
        // needs them.
        RequestFilter filter = new RequestFilter(context.getUser().getID(), "ADHOC");
        filter.setKey("request-type", "time-off");
        filter.setKey("to-number-of-choices", "first-only-to-choice");
        ID orgID = addExtractedOrgID(context, filter);
        ID pTOPoolID = addExtractedTOPoolID(context, filter);
        addExtractedDate(context, filter,model,orgID,pTOPoolID);
        return filter;
    }
  
    protected ID addExtractedTOPoolID(RequestContext context, RequestFilter filter) throws Exception  {
        ID pTOPoolID= null;
        try {
            // Parse errors are swallowed, leaving the ID null so no pool key is set.
            String val = context.getRequest().getParameter("TOPOOLID");
            if (!StringUtil.isEmptyOrWhiteSpace(val)) 
                pTOPoolID = new ID(Integer.parseInt(val));
        } 
        catch (Exception e) {}
       
        if (pTOPoolID != null)
                filter.setKey("topool", pTOPoolID);
            return pTOPoolID;   
    } 

    protected ID addExtractedOrgID(RequestContext context, RequestFilter filter)  throws Exception
    {
        ID orgID= null;
        try {
            String val = context.getRequest().getParameter("orgID");
            if (!StringUtil.isEmptyOrWhiteSpace(val)) 
                orgID = new ID(Integer.parseInt(val));
        } 
        catch (Exception e) {}
       
        if (orgID != null) {
            Set orgIDList = new HashSet();
            orgIDList.add(orgID);
            // The filter holds the organization and all its self-and-child organization IDs; the
            // set merges duplicates.
            orgIDList.addAll(OrganizationModelHandler.getSelfAndChildOrganizationIDs(context, orgID));      
            filter.setKey("org", (Serializable) orgIDList);
        }
        return orgID;
    } 
    protected void addExtractedDate(RequestContext context, RequestFilter filter, AgentsTimeOffRequestsPM model, ID orgID,ID pTOPoolID)
    throws Exception {
        String dateStr = context.getRequest().getParameter("date");
        // Without a date parameter, no date range key is added.
        if (StringUtil.isEmpty(dateStr)) {
            return;
        }
        // The parameter is read as milliseconds since the epoch.
        Date sDate = new Date(Long.parseLong(dateStr));
        TOPool pTOPool  = null;
        // Without an organization ID, the pool's organization supplies the time zone and day
        // boundary.
        if(orgID == null){
           pTOPool = RmManagerFactory.getInstance().getTimeOffDayFacade().getTOPool(pTOPoolID);
           orgID =  pTOPool.getOrganizationId();
        }
        Organization org = OrganizationModelHandler.getOrganization(context, orgID);
        TimeZone tz = org.getTimeZone();
        // The range spans the organization's day that contains the date, using its time zone and
        // day boundary offset, and is stored as the list [start, end].
        Date startDate = TOCalcUtil.getDateForOrgDayStart(tz, org.getDayBoundaryOffset(), sDate);
        Date endDate = TOCalcUtil.getDateForOrgDayEnd(tz, org.getDayBoundaryOffset(), sDate);
        List dates = new ArrayList(2);
        dates.add(startDate);
        dates.add(endDate);
        filter.setKey("request_date_range", (Serializable) dates);
      
    }
}
