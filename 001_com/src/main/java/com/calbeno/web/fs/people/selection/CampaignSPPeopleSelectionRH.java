package com.calbeno.web.fs.people.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.people.filter.PeopleFilterParams;
import com.obritix.web.bbm.people.filter.PeopleSelectionRequestHandler;
import com.obritix.web.bbm.workload.queue.selection.QueueFilterUtil;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * RequestHandler for people selection in the context of a campaign scheduling period.
 * 
 */
public class CampaignSPPeopleSelectionRH extends PeopleSelectionRequestHandler {

	/**
	 * Scheduling period used to get the dates for the people lookup.
	 */
	private SchedulingPeriod selectedSchedulingPeriod;
	protected static final String ACTION_CACHE_SELECTED_ID = "CacheSelectedID";

	public CampaignSPPeopleSelectionRH() {
		super();
	}

	/**
	 * Dispatches the request according to its page action; without one of the pane's actions the
	 * pane itself is shown.
	 * @param context RequestContext
	 * @throws Exception thrown by the framework
	 */
	@Override
	public void processRequest(RequestContext context) throws Exception {
		Map paramMap = ParameterUtil.getParameterMap(context.getRequest());
		String pageAction = ParameterUtil.getParameter(paramMap, "pageAction");

		if ("GET_EMP_ID".equals(pageAction)) {
			getEmployeeIDs(context, paramMap);
		} else if ("GET_EMP_DATA".equals(pageAction)) {
			getEmployeeData(context, paramMap);
		} else if ("GET_FILTER_QUICK_INFO".equals(pageAction)) {
			getFilterQuickInfo(context, paramMap);
		} else if (ACTION_CACHE_SELECTED_ID.equals(pageAction)) {
			setSelectedEmployeeIDToCacheAfterFilterOutPhantom(context);
		} else {
			// Any other request shows the selection pane itself.
			CampaignSPPeopleSelectionPM model = getPageModel(context);
			model.setCampaignSPFilterChanged(context.getParameter("campaignSPFilterChanged"));
			loadIDSelection(context, model);
		}
	}

	/**
	 * @param context RequestContext
	 * @return the page model of the selection pane the request is for
	 */
	protected CampaignSPPeopleSelectionPM getPageModel(RequestContext context) {
		return (CampaignSPPeopleSelectionPM) CampaignSPPeopleSelectionPM.getInstance(context);
	}

	/**
	 * Phantom IDs are removed before caching. If nothing is left, an empty string is cached, and
	 * if no key is given, nothing is cached at all.
	 */
	private void setSelectedEmployeeIDToCacheAfterFilterOutPhantom(RequestContext context) throws BbmEJBCreateException, BbmFinderException, RemoteException {
		String selectedIDKey = context.getParameter("caheSelectedIDKey");
		String selectedID = context.getParameter("cacheSelectedID");
		Collection<ID> idList = StringUtil.parseIDStringToCollection(selectedID);
		if (idList != null && !idList.isEmpty() ) {
			ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode());
			idList = sam.filterPhantomIDsFromWorkResourceIDList(idList);
			if (idList != null && !idList.isEmpty()) {
				selectedID = StringUtil.createDelimitedString(idList, ",");
			} else {
				selectedID = "";
			}
		}
		String cacheMode = context.getParameter("cacheSelectedIDMode");
		// Without a cache key the value is dropped.
		if (!StringUtil.isEmpty(selectedIDKey)) {
			CacheUtil.setCachedValue(context, cacheMode, selectedIDKey, selectedID);
		}
	}

	/**
	 * This method is used to get a collection of employee IDs based on the parameters specified in the paramMap, then writes the result to the response.
	 * @param context RequestContext
	 * @param paramMap Map
	 * @throws Exception thrown by the framework
	 */
	@Override
	protected void getEmployeeIDs(RequestContext context, Map paramMap) throws Exception {
		String filterName = ParameterUtil.getParameter(paramMap, "filterName");
		SelectionCacheUtil.setEmpFilterName(context, filterName);

		String sForceRefresh = ParameterUtil.getParameter(paramMap, "forceRefresh");
		String selectedIDs = ParameterUtil.getParameter(paramMap, "selectedIDs");
		boolean bForceRefresh = false;
		if (!StringUtil.isEmptyOrWhiteSpace(sForceRefresh)) {
			bForceRefresh = Boolean.valueOf(sForceRefresh);
		}

		Date startDate = getStartDate(context);
		Date endDate = getEndDate(context);

		// A null or empty selection is stored as an empty string.
		String selIDStr = StringUtil.isEmpty(selectedIDs) ? "" : selectedIDs;
		// store the selected IDs in the session cache
		CacheUtil.setCachedValue(context, "session", "PEOPLE_SELECTION_ID_KEY", selIDStr);

		ID spID = SelectionCacheUtil.getSchedulingPeriodID(context);
		// Phantoms are included only when the show flag and the use flag are both set.
		boolean bShowPhantoms = CacheUtil.getShowPhantoms(context) && CacheUtil.getUseShowPhantoms(context);

		BufferedReader br = context.getRequest().getReader();
		String displayedEmpIdString = br.readLine();
		// The request body's first line holds the IDs currently shown on the page, and it is
		// compared with the new result below to decide whether the list must be sent again.
		List<ID> displayedEmpIds = StringUtil.parseIDStringToCollection(displayedEmpIdString);

		context.setUserProperty("EmpFilter", filterName);
		Map<String, Collection<ID>> empIdsAndFilterInfo = getNewEmployeeIDsAndFilterInfo(context, new PeopleFilterParams(filterName, startDate, endDate));
		List<ID> newEmpIds = (List<ID>)empIdsAndFilterInfo.get(EmployeeModelHandler.FILTER_RESULT_EMPIDS);
		StringBuffer idsInCache = new StringBuffer();
		if (newEmpIds != null) {
			Iterator<ID> it = newEmpIds.iterator();
			while (it.hasNext()) {
				idsInCache.append(it.next());
				if (it.hasNext()) { // avoid a trailing comma
					idsInCache.append(",");
				}
			}
		}
		// The cached list holds regular employees only, with poolers not yet removed and no
		// phantoms, comma separated with no trailing comma.
		SelectionCacheUtil.setEmployeeIDs(context, idsInCache.toString());

		String preFilter = CacheUtil.getPreFilter(context);
		List<ID> newPhantomEmpIds = getNewPhantomEmployeeIDs(context, new PeopleFilterParams(filterName, startDate, endDate), preFilter, bShowPhantoms, spID);

		List<ID> allIDs = new LinkedList<ID>();

		if (CacheUtil.getUseShowPoolers(context)) {
			boolean bShowPoolers = CacheUtil.getShowPoolers(context);
			List<ID> poolerIds = Collections.emptyList();
			// With no complete date range, no poolers are looked up and none are removed.
			if (startDate != null && endDate != null) {
				poolerIds = getNewPoolerIDs(context, spID, startDate, endDate);
			}

			if (!bShowPoolers) {
				if (newEmpIds != null) {
					// Poolers are removed from the regular list only, before the combined list is
					// built, so they affect both the comparison and the response.
					newEmpIds.removeAll(poolerIds);
				}
			}
		}

		if (newEmpIds != null) {
			allIDs.addAll(newEmpIds);
		}
		allIDs.addAll(newPhantomEmpIds);
		
		PrintWriter prntWrtr = context.getResponse().getWriter();
		prntWrtr.print("GET_EMP_ID;");

		boolean bFilterIsContextBased = true;
		prntWrtr.print("FILTER_IS_CONTEXT_BASED:" + bFilterIsContextBased + ";");
		// The ID list is sent only when a refresh is forced or the freshly built list, employees
		// first and phantoms after, differs in order or content from the list the page already
		// shows; otherwise the page keeps its current list.
		if (bForceRefresh || allIDs == null || !allIDs.equals(displayedEmpIds)) {
			// Generate a string containing employee IDs and their phantom boolean value (0 or 1) separated by commas and print in response (e.g. empId1:0,empId2:0,empId3:1).
			StringBuffer empIDStr = new StringBuffer();
			if (newEmpIds != null) {
				Iterator<ID> it = newEmpIds.iterator();
				while (it.hasNext()) {
					empIDStr.append(it.next().toString()).append(":").append(0);
					if (it.hasNext()) { // avoid a trailing comma
						empIDStr.append(",");
					}
				}
			}
			// The separator is added only when phantom IDs follow; if there are no regular
			// employees, the string then starts with a comma.
			if (!newPhantomEmpIds.isEmpty() && newPhantomEmpIds.size() > 0) {
				empIDStr.append(",");
			}
			Iterator<ID> it = newPhantomEmpIds.iterator();
			while (it.hasNext()) {
				empIDStr.append(it.next().toString()).append(":").append(1);
				if (it.hasNext()) {
					empIDStr.append(",");
				}
			}
			prntWrtr.print(empIDStr);
		} else {
			// print null as a response, so the front end knows the employee IDs have not been changed.
			prntWrtr.print((String)null);
		}
	}

	/**
	 * Gets the new employee ids bases on the parameters given in the PeopleFilterParams object.
	 * @param context RequestContext the current context
	 * @param pfp the PeopleFilterParams object to be used for filtering employees
	 * @return Map containing the ids of the filtered employees and the filter info
	 * @throws Exception
	 */
	@Override
	protected Map<String, Collection<ID>> getNewEmployeeIDsAndFilterInfo(RequestContext context, PeopleFilterParams pfp) throws Exception {
		Map<String, Collection<ID>> empIDsAndFilterInfo = new HashMap<String, Collection<ID>>();

		ID schedulingPeriodID = SelectionCacheUtil.getSchedulingPeriodID(context);
		if (schedulingPeriodID != null) {
			// filter to show all of SP employees or restricted employees
			SchedulingPeriod schedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(context, schedulingPeriodID);
			Filter filter;
			// A period that does not use all employees is limited to the employees of its
			// campaign; otherwise it covers every employee of the organizations linked to the
			// period.
			if (!schedulingPeriod.isUsingAllEmployees()) {
				// Restricted
				ArrayList<Collection<?>> filterParams = new ArrayList<Collection<?>>();
				filterParams.add(Collections.singletonList(SelectionCacheUtil.getCampaignID(context)));
				filter = new Filter(62, -5, filterParams);
				// The ID is cleared on purpose so that the employee lookup below applies only the
				// campaign filter and is not also restricted by the scheduling period.
				schedulingPeriodID = null; // restrict EmployeeModelHandler.getEmployeeIDs() to check only the employee filter and find all filtered employees
			} else {
				// Permitted
				ArrayList<Collection<?>> filterParams = new ArrayList<Collection<?>>();
				Collection<ID> organizationIDs = CampaignModelHandler.getLinkedOrgsforSP(context, schedulingPeriodID);
				// A null organization list becomes an empty one so the filter always gets a
				// parameter collection.
				if (organizationIDs == null) {
					organizationIDs = new ArrayList<ID>();
				}
				filterParams.add(organizationIDs);
				filter = new Filter(12, -5, filterParams);
			}
			filter.setUserID(context.getUser().getID());
			filter.setStartTime(getStartDate(context));
			filter.setEndTime(getEndDate(context));
			filter.setTimePeriodType(-15);

			// get and set the pre-filter of sp as a string
			CacheUtil.setPreFilter(context, Filter.filterToString(filter));

			empIDsAndFilterInfo = EmployeeModelHandler.getEmployeeIDsAndFilterInfo(context, pfp, schedulingPeriodID);
		} else if (SelectionCacheUtil.isNoCampaignMode(context)) {
			// No campaign case
			// remove the sp pre-filter
			CacheUtil.removePreFilter(context);

			empIDsAndFilterInfo = EmployeeModelHandler.getEmployeeIDsAndFilterInfo(context, pfp, null);
			Collection<ID> newEmpIds = empIDsAndFilterInfo.get(EmployeeModelHandler.FILTER_RESULT_EMPIDS);
			Collection<ID> dateFilteredEmployeeIDs = EmployeeModelHandler.getEmployeeIDs(context, getStartDate(context), getEndDate(context));
			// The filter result is cut down to the employees returned for the start and end dates,
			// so only employees inside that date range stay.
			newEmpIds.retainAll(dateFilteredEmployeeIDs);
			// put the filtered result back into the map
			empIDsAndFilterInfo.put(EmployeeModelHandler.FILTER_RESULT_EMPIDS, newEmpIds);
		}
		return empIDsAndFilterInfo;
	}

	/**
	 * Gets the phantom employee ids based on the parameters given.
	 * @param context RequestContext the current context
	 * @param pfp PeopleFilterParams containing the parameters needed to create the sql clause for the query
	 * @param preFilter String pre-filter, e.g. skill-filter for the skill page before using the filter on the page
	 * @param bShowPhantoms boolean indicating whether phantoms should be shown
	 * @param phantomSPID the scheduling period's ID for phantom people
	 * @return List<ID> list containing the ids of the filtered phantom employees
	 */
	protected List<ID> getNewPhantomEmployeeIDs(RequestContext context, PeopleFilterParams pfp, String preFilter, boolean bShowPhantoms, ID phantomSPID) {
		return EmployeeModelHandler.getPhantomEmpIDs(context, pfp, preFilter, bShowPhantoms, phantomSPID);
	}
	
	/**
	 * Gets the start date from the selected scheduling period, or from the selection cache if none is selected.
	 */
	protected Date getStartDate(RequestContext context) throws Exception {
		// Without a scheduling period, the dates come from the selection cache. With one, the
		// period is loaded once and kept for the life of this handler, so later calls reuse it
		// even if the cached period ID changes.
		if (SelectionCacheUtil.getSchedulingPeriodID(context) == null) {
			return SelectionCacheUtil.getStartDate(context);
		}
		if (selectedSchedulingPeriod == null) {
			selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(context, QueueFilterUtil.retrieveSchedulingPeriodID(context));
		}
		return selectedSchedulingPeriod.getStartTime();
	}
	
	/**
	 * Gets the end date from the selected scheduling period, or from the selection cache if none is selected.
	 */
	protected Date getEndDate(RequestContext context) throws Exception {
		if (SelectionCacheUtil.getSchedulingPeriodID(context) == null) {
			return SelectionCacheUtil.getEndDate(context);
		}
		if (selectedSchedulingPeriod == null) {
			selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(context, QueueFilterUtil.retrieveSchedulingPeriodID(context));
		}
		return selectedSchedulingPeriod.getEndTime();
	}
}
