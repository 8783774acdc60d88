/*
 * Handles each submission of the request-filter popup by building a fresh RequestsFilterPopupPM,
 * reading the request into it and dispatching on the action: save as, save, delete, request-type
 * change, or an initial load for anything else. Saves and deletes go through RequestsFilterMH and,
 * on success, mark the popup to close and refresh its opener; exceptions become error messages on
 * the page and in the log. Whenever the model carries an error, support data is reloaded and the
 * close is cancelled, so the form renders again with its lists. The model is always stored in the
 * context for rendering.
 */
package com.obritix.web.rm.requests.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestsFilterRH extends RequestHandler {
    private static Category m_log = Log.initCategory(RequestsFilterRH.class.getName());
    
 
    public void processRequest(RequestContext context) {
	  RequestsFilterPopupPM model = 
		 new RequestsFilterPopupPM(context);
	  // Must run before validation and any save, because those read the filter name, the save-as
	  // name and the tree checks from the model.
	  model.extractParameters(context.getRequest());
	  
	  if (isAction(context, "SAVE_AS_ACTION") ) {
		 if (model.validate()) {
			processSaveAs(context, model);
		 }
		 else {
			// Invalid input skips the save; the error flag triggers the support-data reload
			// further down.
			model.setHasError(true);
		 }
	  }
	  else if (isAction(context, "SAVE_ACTION")) {
		 if (model.validate()) {
			processSave(context, model);
		 }
		 else
		 {
			model.setHasError(true);
		 }
	  }
	  else if (isAction(context, "DELETE_ACTION")) {
		 processDelete(context, model);
	  }
	  else if (isAction(context, "REQUEST_TYPE_CHANGE_ACTION")) {
		 processRequestTypeChange(context, model);
	  }
	  else
	  {
		 initModel(context, model);
	  }

	  // On any error the lists are reloaded so the re-rendered form is complete, and the close is
	  // cancelled so the messages stay visible.
	  if (model.hasError()) {
		model.setIsCloseAfterLoad(false);
		 loadSupportData(context, model);
	  }
	  
	  context.setPageModel(model);
   }
   
   /**
    * Creates a new stored filter under the save-as name, then makes the returned ID the selected
    * config, so the list and the opener show the new filter.
    */
   public void processSaveAs(RequestContext context, 
	  RequestsFilterPopupPM model) {
	  try
	  {
		 String saveAsName = model.getSaveAsName();

		 RequestFilter filter = model.getRequestFilter();
		 filter.setName(saveAsName);

		 ID rID = RequestsFilterMH.createRequestFilter(filter);

		 model.setIsRefreshOpenerOnClose(true);
		model.setCloseAfterLoadCustomize(true);
		 model.setSelectedConfigDisplay(saveAsName);
		 model.setSelectedConfig(rID.toString());
	  }
	  catch(Exception ex)
	  {
		 handleException(model, ex, 
			 "REQUEST_FILTER_SAVE_ERROR_MSG", 
			 "REQUEST_FILTER_SAVE_ERROR_MSG");
	  }
   }

   /**
    * Overwrites the currently selected filter with the edited one; its ID comes from the selected
    * config and is null when a built-in "all" entry is selected.
    */
   public void processSave(RequestContext context, 
   	RequestsFilterPopupPM model) {
	  try
	  {
		 String filterName = model.getFilterName();

		 RequestFilter filter = model.getRequestFilter();
		 filter.setName(filterName);
		 
		 ID filterID = model.getSelectedFilterID();
		 filter.setId(filterID);

		 RequestsFilterMH.updateRequestFilter(filter);
		 
		 model.setIsRefreshOpenerOnClose(true);
		model.setCloseAfterLoadCustomize(true);
	  }
	  catch(Exception ex)
	  {
		 handleException(model, ex, 
			 "REQUEST_FILTER_SAVE_ERROR_MSG", 
			 "REQUEST_FILTER_SAVE_ERROR_MSG");
	  }
   }

   /**
    * After the delete, the selection falls back to the default config and the popup is marked to
    * close; on failure only an error message is added.
    */
   public void processDelete(RequestContext context, 
   	RequestsFilterPopupPM model) {
	  try
	  {
		 ID filterID = model.getSelectedFilterID();
		 RequestsFilterMH.deleteRequestFilter(filterID);
		 model.setIsCloseAfterLoad(true);
		 model.setSelectedConfig(model.getDefaultConfig());
	  }
	  catch(Exception ex)
	  {
		 handleException(model, ex, "REQUEST_FILTER_DELETE_ERROR_MSG", 
			 "REQUEST_FILTER_DELETE_ERROR_MSG");
	  }

   }

   /**
    * Support data is loaded first, because loadRequestFilter may replace the model's filter, and
    * the lists must be fetched for the request type just submitted. Parameters are extracted again
    * at the end so the submitted tree checks are applied to the newly loaded filter object.
    */
   public void processRequestTypeChange(RequestContext context, 
	  RequestsFilterPopupPM model) {
	  loadSupportData(context, model);
	  loadRequestFilter(model);

	  model.extractParameters(context.getRequest());
   }

   /////////////////////////////////////////////////////////////////////////////
   //                            helper methods
   /////////////////////////////////////////////////////////////////////////////
   private void loadSupportData(RequestContext context, RequestsFilterPopupPM model) {
	  // Each list is looked up by its map key; an absent key yields null, which is passed through
	  // to setSupportData unchanged. On failure the model reports the error and keeps its previous
	  // lists.
	  try {
		 String reqType = model.getRequestType();
		 Map dataMap = 
			RequestsFilterMH.getRequestFilterData(context, model.getUser(), reqType);

		 Collection orgList = 
			(Collection)dataMap.get("ORGANIZATION_KEY");
		 IDStringPair filterNames[] =
			(IDStringPair[])dataMap.get("FILTER_NAME_KEY");
		 
		 Collection supervisorList =
			(Collection)dataMap.get("SUPERVISOR_KEY");
		 List reqStatusList = 
			(List)dataMap.get("REQUEST_STATUS_KEY");
		 Collection skillList = 
			(Collection)dataMap.get("SKILL_KEY");
		 Collection poolList =
			(Collection)dataMap.get("POOL_KEY");
		 Collection bidList =
			(Collection)dataMap.get("BID_KEY");
		 Collection campaignList =
				(Collection)dataMap.get("CAMPAIGN_KEY");
		 HashMap<ID, String> shiftMap = 
			(HashMap<ID, String>)dataMap.get("SHIFT_KEY");
		 Collection activityList =
				(Collection)dataMap.get("ACTIVITY_KEY");
		 HashMap<ID, String> extensionMap =
			(HashMap<ID, String>)dataMap.get("EXTENSIONS_KEY");
		
		 model.setSupportData(filterNames, orgList, supervisorList, 
				 reqStatusList, skillList, poolList, bidList, campaignList, shiftMap, activityList, extensionMap);
	  }
	  catch (Exception ex) {
		 model.handleUnableToLoadDataError(m_log, ex);
	  }
   }
   
   /**
    * With no saved filter selected the model is reset to a new "all" filter; if the lookup returns
    * null, the model keeps its current filter.
    */
   private void loadRequestFilter(RequestsFilterPopupPM model) {
	  try {
		 ID filterID = model.getSelectedFilterID();
		 RequestFilter rFilter = null;
		 if (filterID != null) {
			rFilter = RequestsFilterMH.getRequestFilter(filterID);
			if (rFilter != null) {
			   model.setRequestFilter(rFilter);
			}
		 }
		 else {
			model.resetRequestFilter();
		 }
	  }
	  catch (Exception ex) {
		 model.handleUnableToLoadDataError(m_log, ex);
	  }
   }
   
   /**
    * The filter is loaded first so that loadSupportData reads the stored filter's request type
    * rather than the default.
    */
   private void initModel(RequestContext context, RequestsFilterPopupPM model) {
	  loadRequestFilter(model);
	  loadSupportData(context, model);
   }

   private void handleException(RequestsFilterPopupPM model, 
   	Exception ex, 
	  String rbKey,
	  String logRBKey) {
   	// The same resource key serves as both the page message and the log message in every call
   	// here.
   	model.addPageMessage(3, rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
	  m_log.l7dError(logRBKey, ex);
   }
}
