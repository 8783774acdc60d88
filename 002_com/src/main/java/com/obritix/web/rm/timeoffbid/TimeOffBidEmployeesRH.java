/*
 * Handles the time-off bid employee pane: its actions add the selected employees to a bid, remove
 * them, or save the chosen employee filter as the user property "EmpFilter". Each bid action
 * rebuilds the page model from the request, calls TimeOffBidModelHandler, turns failures into page
 * messages, and then flags the model to fetch the page again. When adding, only selected bidders
 * with status 0 are sent on. Bidders the manager returns, and selected bidders with another
 * status, are named in messages built by processEmployeesAlreadyInBid.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.workresource.model.Employee;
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

public class TimeOffBidEmployeesRH extends WorkpaneRequestHandler  {
	private static final Category LOG = Log.initCategory(TimeOffBidEmployeesRH.class.getName());
	
    /**
     * An action that matches no branch does nothing here; REFRESH_ACTION is handled the same way
     * as a filter change.
     */
    public void processCustomRequest(RequestContext context) throws WebException {
        if (isAction(context ,  "ADD_TO_BID")) {
            processAddToBid(context);
        } else if (isAction(context , "REMOVE_FROM_BID")) {
            processRemoveFromBid(context);
        }else if (isAction(context, "FILTER_CHANGE_ACTION")  || isAction(context, "REFRESH_ACTION")) {
            processFilterChange(context);
        }
    }

	/**
	 * Builds a new page model from the current request parameters and stores it on the context, so
	 * each action uses the values just submitted.
	 */
	public WorkpanePageModel getPageModel(RequestContext context){
        TimeOffBidEmployeesPM model = new TimeOffBidEmployeesPM(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        return model;
	} 
	
    private void processAddToBid (RequestContext context) {
    	TimeOffBidEmployeesPM model = null;
    	Collection listData = Collections.emptyList();
    	Collection<TimeOffBidder> alreadyAddToBid = new ArrayList<TimeOffBidder>();
    	Collection<TimeOffBidder> canAddEmployees = Collections.emptyList();
    	try {
			model =(TimeOffBidEmployeesPM)getPageModel(context);
			ID bidID = model.getTimeOffBidID();
			Collection<ID> employeeIDs = model.getEmployeeIDs();
			Collection<ID> orgIDs = model.getOrgAndChildOrgs();
			Collection<ID> selectedIDs = model.getPerfromActionOnIDsAsCollection();// the id used to add to the bid
			 Collection<ID> waitingIDs = new ArrayList<ID>();			
			if(employeeIDs!=null && !employeeIDs.isEmpty()){
				// When the model has employee IDs, the lookup is limited to those employees;
				// otherwise all bidders of the bid within the organizations are loaded.
				listData = TimeOffBidModelHandler.getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(bidID,
						employeeIDs, orgIDs);
			}else{
				listData = TimeOffBidModelHandler.getWaitingTimeOffBiddersForBid(bidID, 
						orgIDs);
			}
			for (Iterator it=listData.iterator(); it.hasNext();) {
				TimeOffBidder timeOffBidder = (TimeOffBidder)it.next();
				// A selected bidder whose status is not 0 goes into the already-in-bid message
				// instead of being sent again.
				if(timeOffBidder.getStatus()==0){
					ID bidderID = timeOffBidder.getEmployeeId();
					waitingIDs.add(bidderID);
				}else{ //check if the bidder already in the bid list
					if(selectedIDs.contains(timeOffBidder.getEmployeeId()))
						alreadyAddToBid.add(timeOffBidder); // already in the bid list
				}
			}
			//keep only the selected bidders that are still waiting
			Collection<ID> bidders = CollectionUtil.createIntersection(selectedIDs,waitingIDs);
			// Example: selected {A,B,C}, status-0 bidders {A,C}, B with another status: only A and
			// C go to addToBid, and B is named under EMPLOYEES_ALREADY_IN_BID along with the bid
			// name.
			canAddEmployees = TimeOffBidModelHandler.addToBid(bidID, bidders);
			// Any bidders returned by addToBid are named under EMPLOYEES_ALREADY_IN_ANOTHER_BID,
			// without the bid name.
			if (canAddEmployees.size()!=0){
				processEmployeesAlreadyInBid (model, canAddEmployees, "EMPLOYEES_ALREADY_IN_ANOTHER_BID", false, 3);
			}
			if (!alreadyAddToBid.isEmpty()){
				processEmployeesAlreadyInBid (model, alreadyAddToBid, "EMPLOYEES_ALREADY_IN_BID", true, 0);
			}
		} catch (Exception ex) {
            model.addPageMessage(3, "UNABLE_TO_ADD_EMPLOYEES_TO_BID",
            		 "com.obritix.web.rm.l10n.RmWebBundle");
            LOG.l7dError("UNABLE_TO_SAVE_DATA", ex); 
		}
		// Runs after both success and a caught failure, so the list is reloaded either way.
		model.setFetchPage(true);
    }

    private void processRemoveFromBid (RequestContext context) {
    	TimeOffBidEmployeesPM model = null;
    	try {
			model =(TimeOffBidEmployeesPM)getPageModel(context);
			ID bidID = model.getTimeOffBidID();
			Collection<ID> selectedIDs = model.getPerfromActionOnIDsAsCollection();
			TimeOffBidModelHandler.removeFromBid(bidID, selectedIDs);
		} catch (Exception ex) {
            model.addPageMessage(3, "UNABLE_TO_REMOVE_EMPLOYEES_TO_BID",
            		 "com.obritix.web.rm.l10n.RmWebBundle");
            LOG.l7dError("UNABLE_TO_SAVE_DATA", ex); 
		}
		model.setFetchPage(true);
    }
    
    private void processFilterChange (RequestContext context) {
        // "EmpFilter" is written only when a name resolves or the ID is one of the two default
        // markers; otherwise it keeps its previous value.
        ID filterID = getExtractedFilterID(context);
        String filterName = getFilterName(context, filterID);
        String filterIDName = filterID == null ? null : filterID.toString();
        if(filterName == null || "".equals(filterName)){
        	// Example: ID "DEFAULT_ALL" with no matching filter gives an empty name, so the marker
        	// text itself is stored.
        	if(filterIDName != null && filterIDName.equals("DEFAULT_NONE")){
                filterName = filterIDName;
                context.setUserProperty("EmpFilter", filterName);
        	}else if(filterIDName != null && filterIDName.equals("DEFAULT_ALL")){
                filterName = filterIDName;
                context.setUserProperty("EmpFilter", filterName);
        	}
        }else{
        	context.setUserProperty("EmpFilter", filterName);
        }
    }

	/**
	 * Never returns null: with no ID it falls back to the stored "EmpFilter" value, and an unknown
	 * ID or any exception gives "".
	 */
	private String getFilterName(RequestContext context, ID filterID){
		String filterName = "";
        try{
        	 if(filterID == null ){
        		filterName = context.getUserProperty("EmpFilter");
        		if(filterName == null){
        			filterName="";
        		}
       	 }else{
            EmployeeFilter employeeFilter = EmployeeModelHandler.getEmployeeFilter(context);
        	 Filter filter = employeeFilter.getFilterByID(filterID);
        	 if(filter == null){
        		 filterName = "";
        	 }else{
        		 filterName = filter.getFilterName();
        	 }
      	 }
       }catch (Exception e){
    	   LOG.l7dError("RM_TIMEOFF_BID_EMPLOYEE_RETRIEVE_ID_FALIURE", e);
    	   filterName = "";
       }          
     return filterName;
	}
	
	
    private ID getExtractedFilterID (RequestContext context) {
        PeopleFilterSelectorPC fbPC = new PeopleFilterSelectorPC(context);
        return PeopleFilterSelectorPC.extractFilterID(context, fbPC.getName());
    }

    /**
     * Joins the bidders' formatted names with "; " and adds one page message. With addBidToMessage
     * the bid name is the first argument and the names the second; otherwise the names come first
     * and the second slot stays null.
     */
    protected void processEmployeesAlreadyInBid (TimeOffBidEmployeesPM model, Collection<TimeOffBidder> alreadyAddToBid,
    		String messageKey, boolean addBidToMessage, int messageType) {
        String[] args = new String[2];

        String semiColon = "; ";

        // take the employee names from the bidders and generate a semicolon separated employee names string
        int idx = 0;
        StringBuilder employeeNames = new StringBuilder();
        for (Iterator<TimeOffBidder> it = alreadyAddToBid.iterator(); it.hasNext();) {
        	  TimeOffBidder bidder = it.next();
            // idx skips the separator before the first name, so bidders A and B give "A; B".
            if (idx != 0) {
                employeeNames.append(semiColon);
            }
            Employee emp = bidder.getOptMethods().getEmployee();
            employeeNames.append(model.getLocalizer().formatName(emp));
            idx++;
        }

        // put parameters for parameterized resource
        if (addBidToMessage) {
            args[0] = model.getTimeOffBidName();
            args[1] =  employeeNames.toString();
        }
        else {
            args[0] =  employeeNames.toString();
        }

        model.addPageMessage(messageType, messageKey, "com.obritix.web.rm.l10n.RmWebBundle", args);
    }
}
