/*
 * Supplies the option lists, resolved picker names, onchange scripts and default values for the
 * RFS report parameter controls. A picker name read from a control XML node is turned into a
 * concrete picker by getControlPickerName, using request parameters. getReportParamOptions then
 * maps that picker to a call on the shared model handler, passing the current scenario and, for
 * most pickers, the branch IDs that getBranchIDs collects from the request. When the model gives
 * nothing, the node-based getOptions falls back to option lists in the control XML and localizes
 * them through the report bundle. Most public methods catch failures and return null, an empty
 * list or a default filter.
 */
package com.calbeno.web.rfs.reports.util;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.web.core.reports.ReportControlsXml;
import com.obritix.web.core.reports.ReportParametersDesignPC;
import com.calbeno.ejb.rfs.reports.model.RfsStaffMixFilter;
import com.calbeno.web.rfs.reports.RfsReportParametersModelHandler;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.user.SessionUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.w3c.dom.Node;

/**
 * Holds no instance state. Every method works through the static collaborators below, so it makes
 * no difference which instance a call goes through.
 */
public class RfsReportParameterUtil {
	private static ReportControlsXml reportControls = ReportControlsXml.getInstance();
	private static RfsReportControlsXml rfsReportControls = RfsReportControlsXml.getInstance();

	private static RfsReportParameterUtil instance = null;

	/**
	 * Performs every data lookup in this class. Most public methods here catch the exceptions it
	 * throws.
	 */
	private static RfsReportParametersModelHandler rfsReportParametersModelHandler = RfsReportParametersModelHandler.getInstance();

	private static Category mCat = Log.initCategory(RfsReportParameterUtil.class.getName());

	/**
	 * Singleton; use getInstance()
	 */
	private RfsReportParameterUtil(){
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static RfsReportParameterUtil getInstance(){
		if (instance == null)
			instance = new RfsReportParameterUtil();
		return instance;
	}

	/**
	 * @param context - a RequestContext object representing the request
	 * @param strPickerSpecialFilter - a filter string
	 * @param strPickerType - the pickername
	 * @param strReportID - the reportID
	 * @return a List object containing the StringPairs for the requested picker
	 * @throws BbmException
	 * @throws RemoteException
	 */
	public List<StringsPair> getReportParamOptions(RequestContext context, String strPickerSpecialFilter, String strPickerType, String strReportID) throws BbmException, RemoteException{
		String pickerSpecialFilter = strPickerSpecialFilter;
		// The current scenario is fetched before the switch for every picker type. A failure here
		// therefore throws before any picker is handled.
		String currentScenario = rfsReportParametersModelHandler.getCurrentScenario(context);
		if (RfsReportParameterConstants.SCENARIO.equals(strPickerType) && pickerSpecialFilter != null){
			currentScenario = pickerSpecialFilter; 
		}
		List<StringsPair> paramOptions = new ArrayList<StringsPair>();
		StringBuilder branchIDs = new StringBuilder("");

		// For the scenario and business-unit pickers branchIDs stays empty. For every other picker
		// the request's branch parameters are read, even if that picker does not use them.
		if (!RfsReportParameterConstants.SCENARIO.equals(strPickerType) && !RfsReportParameterConstants.BUSINESS_UNIT.equals(strPickerType)) {
			branchIDs = getBranchIDs(context);
		}

		// Switching on a null String throws NullPointerException. Both getOptions overloads catch
		// it.
		switch (strPickerType) {
		case RfsReportParameterConstants.SCENARIO:
			return rfsReportParametersModelHandler.getScenarios(context);
		case RfsReportParameterConstants.BRANCH_VIEW:
			return rfsReportParametersModelHandler.getBranchViews(currentScenario);
		case RfsReportParameterConstants.BUSINESS_UNIT:
			return rfsReportParametersModelHandler.getBusinessUnits(currentScenario);
		case RfsReportParameterConstants.MONTH:
			return rfsReportParametersModelHandler.getMonthsList(context);
		case RfsReportParameterConstants.YEAR:
			return rfsReportParametersModelHandler.getYearsList();
		case RfsReportParameterConstants.NUMBER_OF_INTERVALS:
			return rfsReportParametersModelHandler.getIntervalSpinner();
		case RfsReportParameterConstants.HIERARCHY_GROUPBY:
			return rfsReportParametersModelHandler.getHierarchyGroupByList(currentScenario);
		case RfsReportParameterConstants.ACTUAL_STAFFMIX:
			// The three staff-mix pickers make the same call and differ only in the kind: actual
			// 1, budget 3, planned 2. Results are limited to the comma-joined branch IDs.
			return rfsReportParametersModelHandler.getStaffMixes(currentScenario, branchIDs.toString(), RfsReportParameterConstants.STAFFMIX_ACTUAL);
		case RfsReportParameterConstants.BUDGET_STAFFMIX:
			return rfsReportParametersModelHandler.getStaffMixes(currentScenario, branchIDs.toString(), RfsReportParameterConstants.STAFFMIX_BUDGET);
		case RfsReportParameterConstants.PLANNED_STAFFMIX:
			return rfsReportParametersModelHandler.getStaffMixes(currentScenario, branchIDs.toString(), RfsReportParameterConstants.STAFFMIX_PLANNED);
		case RfsReportParameterConstants.WORKGROUP:
			return rfsReportParametersModelHandler.getWorkgroups(context, true);
		case RfsReportParameterConstants.WORKGROUP_SINGLESELECTION:
			return rfsReportParametersModelHandler.getWorkgroups(context, false);
		case RfsReportParameterConstants.STAFF_MIX_FILTER:
			return rfsReportParametersModelHandler.getStaffMixFilters(currentScenario);
		// Resource Drop down 
		case RfsReportParameterConstants.FORECAST_RESOURCES:
		case RfsReportParameterConstants.FORECAST_RESOURCES_FIRST:
		case RfsReportParameterConstants.FORECAST_RESOURCES_SECOND:
			// Forecast pickers request "Resource", history "Actual", volume "Transaction" and
			// duration "Duration".
			return rfsReportParametersModelHandler.getResources(currentScenario, "Resource", false);
		case RfsReportParameterConstants.HISTORY_RESOURCES:
			return rfsReportParametersModelHandler.getResources(currentScenario, "Actual", false);
		case RfsReportParameterConstants.VOLUME_FORECAST:
			return rfsReportParametersModelHandler.getResources(currentScenario, "Transaction", false);
		case RfsReportParameterConstants.DURATION_FORECAST:
			return rfsReportParametersModelHandler.getResources(currentScenario, "Duration", false);
		// Resource Class
		case RfsReportParameterConstants.RESOURCE_CLASS:
			return rfsReportParametersModelHandler.getResourceClasses(currentScenario, branchIDs.toString());
		case RfsReportParameterConstants.RESOURCE_CLASS_MULTIPLE:
			return rfsReportParametersModelHandler.getResourceClassesForMultipleSelection(context, currentScenario, branchIDs.toString());
		// Day of Week drop down list
		case RfsReportParameterConstants.DAY_OF_WEEK:
			return rfsReportParametersModelHandler.getDaysOfWeekList();
		case RfsReportParameterConstants.EMPLOYEE_CATEGORIES:
			String plannedStaffMixId = context.getRequest().getParameter(RfsReportParameterConstants.PARAM_PLANNED_STAFFMIX);
			// An absent parameter becomes -1. A non-numeric value makes parseInt throw
			// NumberFormatException out of this method.
			plannedStaffMixId =  (plannedStaffMixId != null) ? plannedStaffMixId : "-1";
			return rfsReportParametersModelHandler.getEmployeeCategories(Integer.parseInt(plannedStaffMixId));
		case RfsReportParameterConstants.RESOURCE_CATEGORY:
			return rfsReportParametersModelHandler.getResourceCategories(currentScenario);
		case RfsReportParameterConstants.TRANSACTION_CATEGORY:
			return rfsReportParametersModelHandler.getTransactionCategories(currentScenario);
		// INTERVAL and any unknown picker get the empty list. The node-based getOptions treats
		// that the same as no result.
		case RfsReportParameterConstants.INTERVAL:
		default:
			return paramOptions;
		}	
	}

	/**
	 * This is to get the branch Ids depending on whether this is a multiple branch selector or single branch selector
	 * @param context - a RequestContext object representing the request
	 * @return branchIds that is comma separated string containing all the branch Ids
	 * @throws BbmException
	 * @throws RemoteException
	 */

	StringBuilder getBranchIDs(RequestContext context) throws BbmException, RemoteException{
		// Builds a comma-separated branch ID list from the first non-empty of three request
		// sources: the selector hidden value, then Branches, then Branch.
		StringBuilder branchStr = new StringBuilder();
		String branchIDsString = context.getRequest().getParameter(RfsReportParameterConstants.PARAM_BRANCH_SELECTOR);
		// IDs from the selector are resolved by the model handler and joined with commas. Values
		// from Branches or Branch are appended as received.
		branchStr = branchStr.append(StringUtil.join(rfsReportParametersModelHandler.getBranchesByIDs(context, StringUtil.parseIDStringToCollection(branchIDsString)),","));
		// The later sources are read only while nothing has been collected yet. If all three are
		// absent the builder is returned empty.
		if (branchStr.length() == 0){
			branchIDsString = context.getRequest().getParameter(RfsReportParameterConstants.PARAM_BRANCHES);
			if(branchIDsString != null)
				branchStr = branchStr.append(branchIDsString);
		}
		if (branchStr.length() == 0){	
			branchIDsString = context.getRequest().getParameter(RfsReportParameterConstants.PARAM_BRANCH);
			if(branchIDsString != null)
				branchStr = branchStr.append(branchIDsString);
		} 
		return branchStr;
	}


	/**
	 * Returns the options for a control node as a list, or null when neither the model nor the
	 * control XML provides any.
	 */
	public List<StringsPair> getOptions(RequestContext context, Node paramNode, String pickerSpecialFilter, String strPickerType, String reportID){
		List<StringsPair> options = null;
		try{
			// Any exception leaves options null, so the XML fallback below runs.
			options = getReportParamOptions(context, pickerSpecialFilter, strPickerType, reportID);
		} catch (Exception e){
			// 	do nothing, this will get caught below
		}
		if (options == null || options.isEmpty()) {
			// Only these XML fallback options are localized here. Options from the model handler
			// are returned unchanged.
			options = reportControls.getReportParamListOptions(paramNode);
			if(options != null){
				Localizer lc = SessionUtil.getLocalizer(context.getLocaleContext());
				ResourceBundle bundle = ReportParametersDesignPC.getReportBundle();

				for(int i = 0; i < options.size(); i++){
					StringsPair sp = options.get(i);
					// Overwrites each pair's value in place with the text the localizer finds for
					// it as a key in the report bundle.
					sp.setValue(lc.i18n(bundle, sp.getValue()));
				}
			}
		}

		// An empty list is turned into null, so callers only need to check for null.
		return options != null && !options.isEmpty() ? options : null;
	}


	/**
	 * Get localized options for the given picker
	 * @param context - a RequestContext object representing the request
	 * @param strPickerType - the pickername
	 * @param currentValue - the current value of the picker
	 * @return a List object containing the StringPairs for the requested picker
	 */
	public List<StringsPair> getOptions(RequestContext context, String strPickerType, String currentValue){
		List<StringsPair> options = null;
		try{
			// currentValue is passed as the special filter and the report ID is empty.
			options = getReportParamOptions(context, currentValue, strPickerType, "");
		} catch (Exception e){
			// 	do nothing, null is returned
		} finally {
			// Because this runs in finally, it is reached after an exception too, when options is
			// null and the loop is skipped. Unlike the node overload there is no XML fallback, and
			// an empty list is returned as is.
			if (options != null){
				Localizer lc = SessionUtil.getLocalizer(context.getLocaleContext());
				ResourceBundle bundle = ReportParametersDesignPC.getReportBundle();

				for(int i = 0; i < options.size(); i++){
					StringsPair sp = options.get(i);
					sp.setValue(lc.i18n(bundle, sp.getValue()));
				}
			}
		}
		return options;
	}

	/**
	 * Resolves the picker name to use for the given control, based on its filter and the request parameters
	 * 
	 * @param context - a RequestContext object representing the request
	 * @param controlNode - the parameter control node
	 * @return the resolved picker name
	 */
	public String getControlPickerName(RequestContext context, Node controlNode) {
		String pickerName = rfsReportControls.getControlPickerName(controlNode);
		String filterBy = reportControls.getControlFilterBy(controlNode);

		//ResourceType Drop down
		if (RfsReportParameterConstants.RESOURCES.equals(pickerName)) {
			String ResourceType = context.getRequest().getParameter(RfsReportParameterConstants.PARAM_RESOURCETYPE);
			// A missing or empty ResourceType defaults to FORECAST_RESOURCES.
			ResourceType = (ResourceType != null && !ResourceType.isEmpty()) ? ResourceType : RfsReportParameterConstants.RESOURCE_TYPE_FORECAST;
			// A duration filter wins whatever the resource type is.
			if(RfsReportParameterConstants.FILTER_DURATION_FORECAST.equals(filterBy)){
				pickerName = RfsReportParameterConstants.DURATION_FORECAST;
			}else if (RfsReportParameterConstants.RESOURCE_TYPE_FORECAST.equals(ResourceType) && RfsReportParameterConstants.FILTER_VOLUME_FORECAST.equals(filterBy)) {
				pickerName = RfsReportParameterConstants.VOLUME_FORECAST;
			} else{
				// Otherwise the request's resource type itself becomes the picker name, so it must
				// equal a switch case to produce model options.
				pickerName = ResourceType;
			}
			// Categorytype conditional project filter
		} else if(RfsReportParameterConstants.CATEGORY.equals(pickerName)){
			String CategoryType = context.getRequest().getParameter(RfsReportParameterConstants.PARAM_CATEGORYTYPE);
			// Any other CategoryType leaves the name as CATEGORY. That has no switch case, so the
			// node-based getOptions falls back to the XML options.
			if(CategoryType == null || CategoryType.isEmpty() || RfsReportParameterConstants.CATEGORYTYPE_RESOURCE.equals(CategoryType)){
				pickerName = RfsReportParameterConstants.RESOURCE_CATEGORY;
			}  else if(RfsReportParameterConstants.CATEGORYTYPE_TRANSACTION.equals(CategoryType)){
				pickerName = RfsReportParameterConstants.TRANSACTION_CATEGORY;
			} 
		} else if(RfsReportParameterConstants.FORECAST_RESOURCES.equals(pickerName) && filterBy != null && !filterBy.isEmpty()){
			// The filter value itself becomes the picker, for example VOLUME_FORECAST.
			pickerName = filterBy;
		}

		// single selection picker selected when include-all is not set
		if(RfsReportParameterConstants.WORKGROUP.equals(pickerName) && !rfsReportControls.isIncludeAll(controlNode)){
			pickerName = RfsReportParameterConstants.WORKGROUP_SINGLESELECTION;
		}
		return pickerName;
	}

	/**
	 * Get Radio options for the given Picker 
	 * @param controlNode
	 * @return List<StringsPair> target closest options
	 */
	public List<StringsPair> getRadioInputOptions(Node controlNode){
		// Uses the raw picker name from the XML, without the request-based resolution done in
		// getControlPickerName.
		String pickerName = rfsReportControls.getControlPickerName(controlNode);
		String filter = reportControls.getControlFilterBy(controlNode);
		return rfsReportParametersModelHandler.getRadioInputOptions(pickerName, filter);
	}


	/**
	 * @param strPickerType 
	 * @return the proper javascript to use for the onchange() html event
	 */
	public String getJavaScript(String strPickerType){
		// Every picker gets onFormChange. For example, SCENARIO yields
		// "onFormChange(this);pageMediator.refreshPageIgnoringConfirmation();".
		String js = "onFormChange(this);";

		if (RfsReportParameterConstants.SCENARIO.equals(strPickerType) || RfsReportParameterConstants.BUSINESS_UNIT.equals(strPickerType) || 
				RfsReportParameterConstants.RESOURCE_CLASS.equals(strPickerType) || RfsReportParameterConstants.PLANNED_STAFFMIX.equals(strPickerType) || 
				RfsReportParameterConstants.BRANCH_VIEW.equals(strPickerType)) {
			js = js + "pageMediator.refreshPageIgnoringConfirmation();";
		}
		return js;
	}

	/**
	 * @param strPicker 
	 * @return the default value of the picker
	 */
	public String getDefaultValue(RequestContext context, String strPicker) {
		String defaultValue = null;
		try {
			// Any exception is swallowed and null is returned.
			defaultValue = rfsReportParametersModelHandler.getDefaultValue(context, strPicker);
		} catch(Exception e){	
		}
		return defaultValue;
	}

	/**
	 * @param context
	 * @return current branch view id
	 */
	public String getCurrentBranchView(RequestContext context){
		String currentBranchView = null;
		try{
			// On failure an error is logged without the exception and null is returned.
			currentBranchView = rfsReportParametersModelHandler.getCurrentBranchView(context);
		} catch(Exception e){
			mCat.error("Error getting current branch view");
		}
		return currentBranchView;
	}

	public RfsStaffMixFilter getStaffMixFilter(RequestContext context){
		RfsStaffMixFilter staffMixFilter = new RfsStaffMixFilter();
		// With a StaffMixFilter request value, the stored filter for the current scenario is
		// loaded; otherwise defaults are built. If the lookup throws, the fresh empty filter
		// created above is returned.
		String staffMixFilterId = context.getRequest().getParameter("StaffMixFilter");
		try{
			if (staffMixFilterId != null && !staffMixFilterId.isEmpty()){
				staffMixFilter = getStaffMixFilterInfo(context);
			} else {
				staffMixFilter = getDefaultStaffMixFilter(context);
			}
		} catch(Exception e){
			mCat.error("Error getting staff mix filter details" + e);
		}
		return staffMixFilter;
	}

	public RfsStaffMixFilter getStaffMixFilterInfo(RequestContext context) throws BbmException, RemoteException {
		String staffMixFilter = context.getRequest().getParameter("StaffMixFilter");
		String currentScenario = rfsReportParametersModelHandler.getCurrentScenario(context); 
		return rfsReportParametersModelHandler.getStaffMixFilterDetails(currentScenario, staffMixFilter);
	}


	/**
	 * Builds a default filter in which each setting is a comma-separated string with one entry per
	 * employee category.
	 */
	public RfsStaffMixFilter getDefaultStaffMixFilter(RequestContext context){
		RfsStaffMixFilter staffMixFilter = new RfsStaffMixFilter();

		// Goes through the three-argument getOptions, which reads the Planned request parameter
		// and has no XML fallback.
		List<StringsPair> empCategories = getOptions(context, RfsReportParameterConstants.EMPLOYEE_CATEGORIES, "");
		StringBuilder minHeadCounts = new StringBuilder("0");
		StringBuilder maxHeadCounts = new StringBuilder("1000");
		StringBuilder minPercentHeadCounts = new StringBuilder("0");
		StringBuilder maxPercentHeadCounts = new StringBuilder("100");
		StringBuilder minPercentFte = new StringBuilder("0");
		StringBuilder maxPercentFte = new StringBuilder("100");
		StringBuilder headCountsBelowActual = new StringBuilder("0");
		StringBuilder headCountsAboveActual = new StringBuilder("1000");
		StringBuilder headCountsBelowBudgeted = new StringBuilder("0");
		StringBuilder headCountsAboveBudgeted = new StringBuilder("1000");
		StringBuilder customPercentFte = new StringBuilder("0");	

		if (empCategories != null){
			// The loop starts at 1 because each builder already holds the first entry. With 3
			// categories, minHeadCounts becomes "0,0,0" and maxHeadCounts "1000,1000,1000". A null
			// or empty list leaves a single entry.
			for (int ii = 1; ii < empCategories.size(); ii++){
				minHeadCounts.append(",").append("0");
				maxHeadCounts.append(",").append("1000");
				minPercentHeadCounts.append(",").append("0");
				maxPercentHeadCounts.append(",").append("100");
				minPercentFte.append(",").append("0");
				maxPercentFte.append(",").append("100");
				headCountsBelowActual.append(",").append("0");
				headCountsAboveActual.append(",").append("1000");
				headCountsBelowBudgeted.append(",").append("0");
				headCountsAboveBudgeted.append(",").append("1000");
				customPercentFte.append(",").append("0");	 
			}
		} 
		staffMixFilter.setMinHeadCounts(minHeadCounts.toString());
		staffMixFilter.setMaxHeadCounts(maxHeadCounts.toString());
		staffMixFilter.setMinPercentHeadCounts(minPercentHeadCounts.toString());
		staffMixFilter.setMaxPercentHeadCounts(maxPercentHeadCounts.toString());
		staffMixFilter.setMinPercentFte(minPercentFte.toString());
		staffMixFilter.setMaxPercentFte(maxPercentFte.toString());
		staffMixFilter.setHeadCountsBelowActual(headCountsBelowActual.toString());
		staffMixFilter.setHeadCountsAboveActual(headCountsAboveActual.toString());
		staffMixFilter.setHeadCountsBelowBudgeted(headCountsBelowBudgeted.toString());
		staffMixFilter.setHeadCountsAboveBudgeted(headCountsAboveBudgeted.toString());
		staffMixFilter.setCustomPercentFte(customPercentFte.toString());
		// Fixed limits: overstaffing ratio 1000, at most 50 staff mixes after low cost, and all
		// closest-to options off.
		staffMixFilter.setMaxOverstaffingRatio(1000);
		staffMixFilter.setMaxStaffMixesAfterLowCost(50);
		staffMixFilter.setIncludeClosestToActual(false);
		staffMixFilter.setIncludeClosestToBudgeted(false);
		staffMixFilter.setIncludeClosestToFte(false);

		return staffMixFilter;
	}
}
