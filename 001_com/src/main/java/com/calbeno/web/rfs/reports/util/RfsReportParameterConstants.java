/*
 * Shared keys for the RFS report parameters: picker names that RfsReportParameterUtil switches on,
 * request parameter names it reads, and values it compares against request values or control
 * filters. Because these are interface constants, an implementing class can use the names
 * unqualified, while RfsReportParameterUtil refers to them through the interface name.
 */
package com.calbeno.web.rfs.reports.util;

public interface RfsReportParameterConstants {
	
	/**
	 * These two pickers are the only ones for which getReportParamOptions does not gather branch
	 * IDs. Both also make getJavaScript add a page refresh.
	 */
	public static final String SCENARIO = "SCENARIO";
	public static final String BUSINESS_UNIT = "BUSINESS_UNIT";
	
	// Branch View
	public static final String BRANCH_VIEW = "BRANCH_VIEW";
	
	// StaffMixFilter
	public static final String STAFF_MIX_FILTER = "STAFF_MIX_FILTER";
	
	/**
	 * RESOURCES is a generic name from the control XML. getControlPickerName always replaces it
	 * with a concrete resource picker, so the option switch has no case for it.
	 */
	public static final String RESOURCES = "RESOURCES";
	public static final String FORECAST_RESOURCES = "FORECAST_RESOURCES";
	/**
	 * Both variants share a switch case with FORECAST_RESOURCES, so they return the same
	 * "Resource" list and differ only by name.
	 */
	public static final String FORECAST_RESOURCES_FIRST = "FORECAST_RESOURCES_FIRST";
	public static final String FORECAST_RESOURCES_SECOND = "FORECAST_RESOURCES_SECOND";
	public static final String HISTORY_RESOURCES = "HISTORY_RESOURCES";
	public static final String VOLUME_FORECAST = "VOLUME_FORECAST";
	public static final String DURATION_FORECAST = "DURATION_FORECAST";
	public static final String MONTH = "MONTH";
	public static final String YEAR = "YEAR";
	public static final String RESOURCE_CLASS = "RESOURCE_CLASS";
	public static final String RESOURCE_CLASS_MULTIPLE = "RESOURCE_CLASS_MULTIPLE";
	public static final String DAY_OF_WEEK = "DAY_OF_WEEK";
	public static final String NUMBER_OF_INTERVALS = "NUMBER_OF_INTERVALS";
	/**
	 * INTERVAL falls through to the default branch and always yields an empty list. The node-based
	 * getOptions then loads the options from the control XML.
	 */
	public static final String INTERVAL = "INTERVAL";
	public static final String HIERARCHY_GROUPBY = "HIERARCHY_GROUPBY";
	
	public static final String TRANSACTIONSOURCE = "TRANSACTION_SOURCE";
	
	public static final String RESOURCE_TYPE = "RESOURCE_TYPE";
	// the resource type list box on the transactions page
	public static final String RESOURCE_TYPE_TRANSACTION = "RESOURCE_TYPE_TRANSACTION";
	
	// the category type list box on the transactions page
	public static final String CATEGORYTYPE_RESOURCE = "RESOURCE";
	/**
	 * Compared with the CategoryType request parameter. A missing or empty value is treated the
	 * same as RESOURCE.
	 */
	public static final String CATEGORYTYPE_TRANSACTION = "TRANSACTION";
	public static final String CATEGORY = "CATEGORY";
	

	/**
	 * The concrete pickers that CATEGORY resolves to in getControlPickerName.
	 */
	public static final String RESOURCE_CATEGORY = "RESOURCE_CATEGORY";
	public static final String TRANSACTION_CATEGORY = "TRANSACTION_CATEGORY";
	
	public static final String STAFFMIX_CLOSESTTO_TARGET = "TARGET";
	public static final String STAFFMIX_CLOSESTTO_BUDGET = "BUDGET";
	public static final String STAFFMIX_CLOSESTTO_ACTUAL = "ACTUAL";
	
	
	/**
	 * Each of these three pickers is mapped to one of the STAFFMIX_ int kinds in the option
	 * switch.
	 */
	public static final String ACTUAL_STAFFMIX = "ACTUAL_STAFFMIX";
	public static final String BUDGET_STAFFMIX = "BUDGET_STAFFMIX";
	public static final String PLANNED_STAFFMIX = "PLANNED_STAFFMIX";
	public static final String WORKGROUP = "WORKGROUP";
	/**
	 * Used instead of WORKGROUP when the control node has no include-all. The model handler is
	 * then called with false instead of true.
	 */
	public static final String WORKGROUP_SINGLESELECTION = "WORKGROUP_SINGLESELECTION";
	public static final String EMPLOYEE_CATEGORIES = "EMPLOYEE_CATEGORIES";
	
	
	// staff mix report constants
	public static final String PARAM_SCENARIO = "Scenario";
	/**
	 * PARAM_ values are request parameter names and getParameter matches them exactly, including
	 * case. getBranchIDs reads the selector value first, then Branches, then Branch, and the first
	 * non-empty source wins.
	 */
	public static final String PARAM_BRANCH_SELECTOR = "RfsReportParameterBranchSelectorPCHiddenValue";
	public static final String PARAM_BRANCH = "Branch";
	public static final String PARAM_BRANCHES = "Branches";
	public static final String PARAM_BRANCH_VIEW = "BranchView";
	public static final String PARAM_PERIODTYPE = "PeriodType";
	public static final String PARAM_STARTDATE = "StartDate";
	public static final String PARAM_MONTH = "PeriodMonth";
	public static final String PARAM_YEAR = "PeriodYear";
	public static final String PARAM_NUMBER_OF_INTERVALS = "PeriodCount";
	public static final String PARAM_RESOURCETYPE = "ResourceType";
	
	public static final String PARAM_CATEGORYTYPE = "CategoryType";

	/**
	 * The planned staff mix ID for the employee-category list is read from this parameter. It must
	 * parse as an int and defaults to -1 when absent.
	 */
	public static final String PARAM_ACTUAL_STAFFMIX = "ActualHC";
	public static final String PARAM_BUDGETED_SATFFMIX = "BudgetedHC";
	public static final String PARAM_PLANNED_STAFFMIX = "Planned";
	public static final String PARAM_WORKGROUP = "WorkGroup";
	
	
	// display details constants //
	public static final String PARAM_HEADCOUNT = "HEADCOUNT";
	public static final String PARAM_PERCENT_HEADCOUNT = "PERCENT_HEADCOUNT";
	public static final String PARAM_PERCENT_FTE = "PERCENT_FTE";
	public static final String PARAM_HC_VS_ACTUAL = "HEADCOUNT_COMPARED_TO_ACTUAL";
	public static final String PARAM_HC_VS_BUDGET = "HEADCOUNT_COMPARED_TO_BUDGETED";
	
	// Staff Mix Related Constants
	public static final int STAFFMIX_ACTUAL = 1;
	/**
	 * Ints passed to getStaffMixes to choose which staff mix kind is listed. Note that planned is
	 * 2 and budget is 3.
	 */
	public static final int STAFFMIX_PLANNED = 2;
	public static final int STAFFMIX_BUDGET = 3;

	
	//Report Type Constants 
	public static final String PERIODTYPE_MONTHLY = "MONTH";
	/**
	 * PERIODTYPE_MONTHLY has the same value, "MONTH", as the MONTH picker constant, so an equality
	 * check cannot tell the two apart.
	 */
	public static final String PERIODTYPE_DAILY = "DAY";
	
	// Constants for types of resources
	public static final String RESOURCE_TYPE_FORECAST = "FORECAST_RESOURCES";
	/**
	 * These values match the FORECAST_RESOURCES, HISTORY_RESOURCES and VOLUME_FORECAST picker
	 * names. That lets a ResourceType request value be used directly as a picker name; the
	 * default, RESOURCE_TYPE_FORECAST, lands on the forecast case.
	 */
	public static final String RESOURCE_TYPE_HISTORY = "HISTORY_RESOURCES";
	public static final String RESOURCE_TYPE_VOLUME = "VOLUME_FORECAST";
	// mixed case, unlike the other resource types
	public static final String RESOURCE_TYPE_DURATION = "Duration";

	public static final String TRANSACTIONSOURCE_ACTUALVSFORECAST = "ACTUALVSFORECAST";
	public static final String TRANSACTIONSOURCE_ACTUALVSMERGED = "ACTUALVSMERGED";
	public static final String TRANSACTIONSOURCE_ACTUALVSMERGEDVSFORECAST = "ACTUALVSMERGEDVSFORECAST";

	// filter inputs
	public static final String FILTER_VOLUME_FORECAST = "VOLUME_FORECAST";
	/**
	 * FILTER_ values are compared with a control's filter-by attribute. They share their values
	 * with the VOLUME_FORECAST and DURATION_FORECAST pickers, so a filter passed through as a
	 * picker name still hits a switch case.
	 */
	public static final String FILTER_DURATION_FORECAST = "DURATION_FORECAST";
}
