package com.obritix.web.rm.requests.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request Handler for the filters popup (across time off, flex time, shift
 * swap, shift bid and custom shift).
 */
public class RequestsFilterRH extends RequestHandler {
	private static Category m_log = Log.initCategory(RequestsFilterRH.class.getName());

	public void processRequest(RequestContext context) {
		// A fresh model is built for every request, and the posted values are extracted before the
		// action is dispatched, so the save and delete actions act on what the user submitted.
		RequestsFilterPopupPM model = new RequestsFilterPopupPM(context);
		model.extractParameters(context.getRequest());

		if (isAction(context, "SAVE_AS_ACTION")) {
			// When validation fails, the save is skipped and hasError is set. The error block
			// below then reloads the support data so the popup can be shown again.
			if (model.validate()) {
				processSaveAs(context, model);
			} else {
				model.setHasError(true);
				// don't refresh the parent here
			}
		} else if (isAction(context, "SAVE_ACTION")) {
			if (model.validate()) {
				processSave(context, model);
			} else {
				model.setHasError(true);
				// don't refresh the parent here
			}
		} else if (isAction(context, "DELETE_ACTION")) {
			processDelete(context, model);
		} else if (isAction(context, "REQUEST_TYPE_CHANGE_ACTION")) {
			// load new filter and supporting data for a new request types
			processRequestTypeChange(context, model);
		} else { // initial page load action
			initModel(context, model);
		}

		// Any error, from validation or from a caught exception, keeps the popup open and reloads
		// its lists.
		if (model.hasError()) {
			model.setIsCloseAfterLoad(false); // don't close this page if an
												// exception happens!
			loadSupportData(context, model);
		}

		context.setPageModel(model);
	}

	/**
	 * Create a new configuration with the specified configuration from the
	 * response.
	 */
	public void processSaveAs(RequestContext context, RequestsFilterPopupPM model) {
		try {
			String saveAsName = model.getSaveAsName();
			RequestFilter filter = model.getRequestFilter();
			filter.setName(saveAsName);
			// The new ID's string becomes the selected config. getSelectedConfigID parses that
			// same string back.
			ID rID = RequestsFilterMH.createRequestFilter(filter);
			model.setIsRefreshOpenerOnClose(true);
			// close the customize window after load
			model.setCloseAfterLoadCustomize(true);
			model.setSelectedConfigDisplay(saveAsName);
			model.setSelectedConfig(rID.toString());
		} catch (Exception ex) {
			handleException(model, ex, "REQUEST_FILTER_SAVE_ERROR_MSG", "REQUEST_FILTER_SAVE_ERROR_MSG");
		}
	}

	/**
	 * Save the configuration with the specified configuration from the
	 * response.
	 */
	public void processSave(RequestContext context, RequestsFilterPopupPM model) {
		try {
			String filterName = model.getFilterName();
			RequestFilter filter = model.getRequestFilter();
			filter.setName(filterName);

			// The target ID comes from the selected config. It is null when a built-in selection
			// is active.
			ID filterID = model.getSelectedFilterID();
			filter.setId(filterID);
			RequestsFilterMH.updateRequestFilter(filter);

			// tell the opener to refresh on close
			model.setIsRefreshOpenerOnClose(true);

			// close the customize window after load
			model.setCloseAfterLoadCustomize(true);
		} catch (Exception ex) {
			handleException(model, ex, "REQUEST_FILTER_SAVE_ERROR_MSG", "REQUEST_FILTER_SAVE_ERROR_MSG");
		}
	}

	/**
	 * Delete the selected configuration.
	 */
	public void processDelete(RequestContext context, RequestsFilterPopupPM model) {
		try {
			ID filterID = model.getSelectedFilterID();
			RequestsFilterMH.deleteRequestFilter(filterID);
			model.setIsCloseAfterLoad(true); // close when action complete
			// After a delete, the selection falls back to the default config, because the deleted
			// ID no longer exists.
			model.setSelectedConfig(model.getDefaultConfig());

		} catch (Exception ex) {
			handleException(model, ex, "REQUEST_FILTER_DELETE_ERROR_MSG", "REQUEST_FILTER_DELETE_ERROR_MSG");
		}
	}

	/**
	 * Process request type changes.
	 */
	public void processRequestTypeChange(RequestContext context, RequestsFilterPopupPM model) {
		// populate new support data
		loadSupportData(context, model);
		// create a new request filter based on the selected data
		loadRequestFilter(model);
		// sync request filter property changes with new request filter
		model.extractParameters(context.getRequest());
	}

	// helper method: get support data for the request filter
	private void loadSupportData(RequestContext context, RequestsFilterPopupPM model) {
		try {
			String reqType = model.getRequestType();
			Map dataMap = RequestsFilterMH.getRequestFilterData(context, model.getUser(), reqType);

			Collection orgList = (Collection) dataMap.get("ORGANIZATION_KEY");
			IDStringPair[] filterNames = (IDStringPair[]) dataMap.get("FILTER_NAME_KEY");
			Collection supervisorList = (Collection) dataMap.get("SUPERVISOR_KEY");
			List reqStatusList = (List) dataMap.get("REQUEST_STATUS_KEY");
			Collection skillList = (Collection) dataMap.get("SKILL_KEY");
			Collection poolList = (Collection) dataMap.get("POOL_KEY");
			Collection bidList = (Collection) dataMap.get("BID_KEY");
			Collection campaignList = (Collection) dataMap.get("CAMPAIGN_KEY");
			HashMap<ID, String> shiftMap = (HashMap) dataMap.get("SHIFT_KEY");
			Collection activityList = (Collection) dataMap.get("ACTIVITY_KEY");
			HashMap<ID, String> extensionMap = (HashMap<ID, String>) dataMap.get("EXTENSIONS_KEY");
			Collection<Activity> timeoffActivitiesList = (Collection<Activity>) dataMap.get("TO_ACTIVITIES_KEY");
			List<StringsPair> shiftBidAuctionList = (List<StringsPair>) dataMap.get("SHIFT_BID_AUCTION_KEY");
			model.setSupportData(filterNames, orgList, supervisorList, reqStatusList, skillList, poolList, bidList, campaignList, shiftMap,
					activityList, extensionMap, timeoffActivitiesList, shiftBidAuctionList);

		} catch (Exception ex) {
			// report the load failure on the page
			model.handleUnableToLoadDataError(m_log, ex);
		}
	}

	// helper method: load a non-default request filter
	private void loadRequestFilter(RequestsFilterPopupPM model) {
		try {
			ID filterID = model.getSelectedFilterID();

			if (filterID != null) { // load an existing filter
				RequestFilter rFilter = RequestsFilterMH.getRequestFilter(filterID);
				// If the lookup returns null, the model keeps its current filter.
				if (rFilter != null) {
					model.setRequestFilter(rFilter);
				}
			} else {
				// no saved filter selected: start from a blank one
				model.resetRequestFilter();
			}
		} catch (Exception ex) {
			// report the load failure on the page
			model.handleUnableToLoadDataError(m_log, ex);
		}
	}

	// helper method: map filter property/support data with request filter
	private void initModel(RequestContext context, RequestsFilterPopupPM model) {
		// The filter is loaded first, so the support data is fetched for the request type it
		// holds.
		loadRequestFilter(model);
		loadSupportData(context, model);
	}

	private void handleException(RequestsFilterPopupPM model, Exception ex, String rbKey, String logRBKey) {
		// The same key serves as both the page message and the log message.
		model.addPageMessage(3, rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
		m_log.l7dError(logRBKey, ex);
	}
}
