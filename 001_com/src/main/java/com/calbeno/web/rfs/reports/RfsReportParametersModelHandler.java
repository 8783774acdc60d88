/*
 * Supplies the option lists, defaults and current selections that the resource-forecast report
 * parameter pickers need, mostly by calling a shared reports manager and reshaping its key/label
 * pairs. A single instance is handed out by getInstance, and all calls go through the manager
 * reference that its constructor looks up. The current scenario and branch view are resolved from
 * the request, then from the session, then from the manager, and are written back to session scope
 * on each call. Many list getters return null instead of an empty list, and some insert a blank or
 * "all" row at the front.
 */
package com.calbeno.web.rfs.reports;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.core.Log;
import com.calbeno.ejb.rfs.RfsManagerFactory;
import com.calbeno.ejb.rfs.reports.ejb.RfsReportsManager;
import com.calbeno.ejb.rfs.reports.model.RfsBranch;
import com.calbeno.ejb.rfs.reports.model.RfsStaffMixFilter;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RfsReportParametersModelHandler {
	/**
	 * Static, yet assigned by the instance constructor. If the lookup fails it stays null until
	 * the next getInstance call retries the lookup.
	 */
	private static RfsReportsManager m_rfsReportsManager = null;

	/**
	 * The single shared handler; getInstance replaces it whenever it is null or the manager lookup
	 * has not succeeded.
	 */
	private static RfsReportParametersModelHandler instance = null;

	/**
	 * Logging category named after this class, used to report whether the manager lookup worked.
	 */
	private static final Category CAT = Log.initCategory(RfsReportParametersModelHandler.class.getName());

	/**
	 * Private so that instances are only made by getInstance; a lookup failure is logged rather
	 * than thrown, so construction itself never fails.
	 */
	private RfsReportParametersModelHandler() {
		try {
			m_rfsReportsManager = RfsManagerFactory.getRfsReportsManager();
			CAT.info("Succeeded to obtain reference to rfs reports manager");
		} catch (BbmException e) {
			CAT.error("Failed to obtain reference to rfs reports manager :(", e);
		}
	}

	/**
	 * A new handler is built, and so the lookup is retried, each time the stored manager is still
	 * null; once the lookup succeeds the same instance is returned on later calls.
	 */
	public static RfsReportParametersModelHandler getInstance() {
		if (instance == null || m_rfsReportsManager == null) {
			instance = new RfsReportParametersModelHandler();
		}
		return instance;
	}

	/**
	 * Resolves the scenario in this order: the "Scenario" request parameter, then the
	 * "CurrentScenario" session attribute, then the key of the first scenario from the manager.
	 * Null and empty strings both count as missing at each step. The result is always stored back
	 * in the session, so a request parameter becomes the sticky choice for later requests.
	 */
	public String getCurrentScenario(RequestContext context) throws BbmException, RemoteException {
		String currentScenario = context.getRequest().getParameter("Scenario");
		if (currentScenario == null || currentScenario.isEmpty()) {
			currentScenario = (String) context.getAttribute(RequestContext.SESSION_SCOPE, "CurrentScenario");
		}
		if (currentScenario == null || currentScenario.isEmpty()) {
			List<StringsPair> scenarios = getScenarios(context);
			// getScenarios returns null when the manager has none, so in that case the scenario
			// becomes the empty string, and that empty value is what gets stored.
			currentScenario = scenarios != null ? scenarios.get(0).getKey() : "";
		}
		context.setAttribute(RequestContext.SESSION_SCOPE, "CurrentScenario", currentScenario);
		return currentScenario;
	}

	/**
	 * Same precedence as getCurrentScenario, using the "BRANCH_VIEW" parameter and
	 * "CurrentBranchView" session attribute. The final fallback asks the manager for the default
	 * view of the resolved scenario, which may itself update the session scenario.
	 */
	public String getCurrentBranchView(RequestContext context) throws BbmException, RemoteException {
		String currentBranchView = context.getRequest().getParameter("BRANCH_VIEW");
		if (currentBranchView == null || currentBranchView.isEmpty()) {
			currentBranchView = (String) context.getAttribute(RequestContext.SESSION_SCOPE, "CurrentBranchView");
		}
		if (currentBranchView == null || currentBranchView.isEmpty()) {
			currentBranchView = m_rfsReportsManager.getDefaultViewForScenario(getCurrentScenario(context));
		}
		context.setAttribute(RequestContext.SESSION_SCOPE, "CurrentBranchView", currentBranchView);
		return currentBranchView;
	}

	/**
	 * Only the "BRANCH_VIEW" picker has a default; any other picker name yields null.
	 */
	public String getDefaultValue(RequestContext context, String picker) throws BbmException, RemoteException {
		String defaultValue = null;
		if ("BRANCH_VIEW".equals(picker))
			defaultValue = getCurrentBranchView(context);
		return defaultValue;
	}

	/**
	 * Chooses between scenario-wide and view-specific branches.
	 */
	public Collection<RfsBranch> getBranches(RequestContext context) throws BbmException, RemoteException {
		Collection<RfsBranch> branches = Collections.emptyList();
		String currentScenario = getCurrentScenario(context);
		// Only a null parameter falls back to the session or default view; an empty string is
		// passed on as a view.
		String branchView = context.getRequest().getParameter("BRANCH_VIEW");
		if (branchView == null)
			branchView = getDefaultValue(context, "BRANCH_VIEW");
		// A view of "-1" (or no view at all) means all branches of the current scenario; any other
		// value is treated as a view identifier.
		if (branchView == null || branchView.equals("-1"))
			branches = m_rfsReportsManager.getBranchesInCurrentScenario(currentScenario);
		else
			branches = m_rfsReportsManager.getBranchesInCurrentView(branchView);
		return branches;
	}

	/**
	 * Returns the manager's list unchanged, including null or empty, unlike most getters below.
	 */
	public List<StringsPair> getBranchViews(String scenario) throws BbmException, RemoteException {
		List<StringsPair> colBranchViews = new ArrayList<>();
		colBranchViews = m_rfsReportsManager.getBranchViews(scenario);
		return colBranchViews;
	}

	/**
	 * Besides listing scenarios, this overwrites the session's "CurrentScenario" with the first
	 * key whenever the list is non-empty, so calling it resets the user's scenario choice. Returns
	 * null for an empty or null list.
	 */
	public List<StringsPair> getScenarios(RequestContext context) throws BbmException, RemoteException {
		List<StringsPair> colScenarios = new ArrayList<>();
		colScenarios = m_rfsReportsManager.getScenarios();
		if (colScenarios != null && !colScenarios.isEmpty()) {
			context.setAttribute(RequestContext.SESSION_SCOPE, "CurrentScenario", colScenarios.get(0).getKey());
			return colScenarios;
		} else
			return null;
	}

	public List<StringsPair> getBusinessUnits(String scenario) throws BbmException, RemoteException {
		List<StringsPair> colBu = new ArrayList<>();
		colBu = m_rfsReportsManager.getBusinessUnits(scenario);
		if (colBu != null && !colBu.isEmpty())
			return colBu;
		else
			return null;
	}

	/**
	 * Fixed choices 1 to 14, each with the same string as key and label.
	 */
	public List<StringsPair> getIntervalSpinner() throws BbmException, RemoteException {
		List<StringsPair> lNumOfIntervals = new ArrayList<StringsPair>();
		lNumOfIntervals.add(new StringsPair("1", "1")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("2", "2")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("3", "3")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("4", "4")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("5", "5")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("6", "6")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("7", "7")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("8", "8")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("9", "9")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("10", "10")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("11", "11")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("12", "12")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("13", "13")); //$NON-NLS-1$	 //$NON-NLS-2$
		lNumOfIntervals.add(new StringsPair("14", "14")); //$NON-NLS-1$	 //$NON-NLS-2$
		return lNumOfIntervals;

	}

	/**
	 * Month keys run "1" to "12", with labels localized from the web bundle for the caller's
	 * locale.
	 */
	public List<StringsPair> getMonthsList(RequestContext context) throws BbmException, RemoteException {
		Localizer localizer = context.getLocalizer();
		// TODO: create enum for months
		List<StringsPair> lMonths = new ArrayList<>();
		lMonths.add(new StringsPair("1", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "JANUARY"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("2", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FEBRUARY"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("3", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "MARCH"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("4", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "APRIL"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("5", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "MAY"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("6", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "JUNE"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("7", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "JULY"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("8", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "AUGUST"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("9", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SEPTEMBER"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("10", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "OCTOBER"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("11", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "NOVEMBER"))); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("12", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "DECEMBER"))); //$NON-NLS-1$	 //$NON-NLS-2$
		return lMonths;

	}

	/**
	 * Key "0" stands for every day; keys "1" to "7" run Sunday to Saturday. These labels are not
	 * localized.
	 */
	public List<StringsPair> getDaysOfWeekList() throws BbmException, RemoteException {
		List<StringsPair> lMonths = new ArrayList<>();
		lMonths.add(new StringsPair("0", "All"));
		lMonths.add(new StringsPair("1", "Sunday")); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("2", "Monday")); //$NON-NLS-1$	 //$NON-NLS-2$
		lMonths.add(new StringsPair("3", "Tuesday"));
		lMonths.add(new StringsPair("4", "Wednesday"));
		lMonths.add(new StringsPair("5", "Thursday"));
		lMonths.add(new StringsPair("6", "Friday"));
		lMonths.add(new StringsPair("7", "Saturday"));
		return lMonths;

	}

	public List<StringsPair> getResourceClasses(String scenario, String businessUnits) throws BbmException, RemoteException {
		List<StringsPair> colPositions = new ArrayList<>();
		colPositions = m_rfsReportsManager.getResourceClasses(scenario, businessUnits, false);
		if (colPositions != null && !colPositions.isEmpty())
			return colPositions;
		else
			return null;
	}

	/**
	 * The manager is asked for the multiple-selection form of the list. The entry at index 0 is
	 * overwritten, not shifted, with an "all" row whose key joins the keys from index 1 onward
	 * with "|". For keys X, A, B the list becomes ALL(A|B), A, B, and X is dropped.
	 */
	public List<StringsPair> getResourceClassesForMultipleSelection(RequestContext context, String scenario, String businessUnits)
			throws BbmException, RemoteException {
		List<StringsPair> colPositions = new ArrayList<>();
		colPositions = m_rfsReportsManager.getResourceClasses(scenario, businessUnits, true);
		if (colPositions != null && !colPositions.isEmpty()) {
			String allPositionsKey = "";
			for (int i = 1; i < colPositions.size(); i++) {
				if (i > 1)
					allPositionsKey += "|";
				allPositionsKey += colPositions.get(i).getKey();
			}
			colPositions.set(0, new StringsPair(allPositionsKey, context.getLocalizer().i18n(
					"com.obritix.web.fs.l10n.FsWebBundle", "OPTION_VALUE_ALL")));
			return colPositions;
		} else
			return null;
	}

	/**
	 * Delegates directly to the manager.
	 */
	public Collection<RfsBranch> getBranchObjectsByIDs(RequestContext context, Collection<ID> branchIDs) throws BbmException,
			RemoteException {
		return m_rfsReportsManager.getBranchObjectsByIDs(branchIDs);
	}

	/**
	 * Delegates directly to the manager; the request context is not consulted.
	 */
	public Collection<String> getBranchesByIDs(RequestContext context, Collection<ID> branchIDs) throws BbmException,
			RemoteException {
		return m_rfsReportsManager.getBranchesByIDs(branchIDs);
	}

	public Collection<String> getBranchesByIDString(String branchIDs) throws BbmException, RemoteException {
		return m_rfsReportsManager.getBranchesByIDString(branchIDs);
	}

	/**
	 * Null when the manager gives no years.
	 */
	public List<StringsPair> getYearsList() throws BbmException, RemoteException {
		List<StringsPair> colYears = new ArrayList<>();
		colYears = m_rfsReportsManager.getYearsList();
		if (colYears != null && !colYears.isEmpty())
			return colYears;
		else
			return null;
	}

	/**
	 * A blank pair is inserted at index 0 whenever the manager returns a list, even an empty one,
	 * so the emptiness check that follows can no longer fail. Null is therefore returned only when
	 * the manager returns null; an empty result becomes a one-entry list holding just the blank
	 * row.
	 */
	public List<StringsPair> getStaffMixes(String scenario, String businessUnits, int staffMixType) throws BbmException, RemoteException {
		List<StringsPair> colStaffMixes = new ArrayList<>();
		colStaffMixes = m_rfsReportsManager.getStaffMixes(scenario, businessUnits, staffMixType);
		if (colStaffMixes != null)
			colStaffMixes.add(0, new StringsPair("", ""));
		if (colStaffMixes != null && !colStaffMixes.isEmpty())
			return colStaffMixes;
		else
			return null;
	}

	/**
	 * Unlike getStaffMixes, the blank leading row is added only when the manager's list is
	 * non-empty; otherwise null is returned.
	 */
	public List<StringsPair> getStaffMixFilters(String scenario) throws BbmException, RemoteException {
		List<StringsPair> colStaffMixFilters = new ArrayList<>();
		colStaffMixFilters = m_rfsReportsManager.getStaffMixFilters(scenario);
		if (colStaffMixFilters != null && !colStaffMixFilters.isEmpty()) {
			colStaffMixFilters.add(0, new StringsPair("", ""));
			return colStaffMixFilters;
		} else
			return null;
	}

	/**
	 * The manager is queried with the raw "Planned" request parameter, which may be null.
	 */
	public List<StringsPair> getWorkgroups(RequestContext context, boolean includeAll) throws BbmException, RemoteException {
		List<StringsPair> colWorkgroups = new ArrayList<>();
		colWorkgroups = m_rfsReportsManager.getWorkgroups(context.getRequest().getParameter("Planned"));
		if (colWorkgroups != null && !colWorkgroups.isEmpty()) {
			// Without includeAll the manager's list is returned as is.
			if (includeAll) {
				String allWorkgroupsKey = "";
				// Joins every key with commas. The "all" row is then inserted in front, so every
				// workgroup is still listed and is part of the "all" key.
				// For keys W0,W1,W2 the key is "W0,W1,W2".
				for (int i = 0; i < colWorkgroups.size(); i++) {
					if (i > 0)
						allWorkgroupsKey += ",";
					allWorkgroupsKey += colWorkgroups.get(i).getKey();
				}
				colWorkgroups.add(
						0,
						new StringsPair(allWorkgroupsKey, context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
								"OPTION_VALUE_ALL")));
			}
			return colWorkgroups;
		} else {
			return null;
		}
	}

	/**
	 * For resource type "Duration" the "Resource" entries are appended after the duration entries,
	 * so one list holds both, in that order.
	 */
	public List<StringsPair> getResources(String scenario, String resourceType, boolean useProdForecasts) throws BbmException,
			RemoteException {
		List<StringsPair> colResources = new ArrayList<>();
		colResources = m_rfsReportsManager.getResources(scenario, resourceType, useProdForecasts);
		if ("Duration".equals(resourceType))
			colResources.addAll(m_rfsReportsManager.getResources(scenario, "Resource", useProdForecasts));
		if (colResources != null && !colResources.isEmpty())
			return colResources;
		else
			return null;
	}

	/**
	 * Returned unchanged from the manager, with no null or empty handling.
	 */
	public List<StringsPair> getEmployeeCategories(int staffMix) throws BbmException, RemoteException {
		List<StringsPair> empCategories = new ArrayList<>();

		empCategories = m_rfsReportsManager.getEmployeeCategories(staffMix);
		return empCategories;
	}

	/**
	 * Null when the manager returns no categories.
	 */
	public List<StringsPair> getResourceCategories(String scenario) throws BbmException, RemoteException {
		List<StringsPair> colPositions = new ArrayList<>();
		colPositions = m_rfsReportsManager.getResourceCategories(scenario);
		if (colPositions != null && !colPositions.isEmpty())
			return colPositions;
		else
			return null;
	}

	/**
	 * Null when the manager returns no categories.
	 */
	public List<StringsPair> getTransactionCategories(String scenario) throws BbmException, RemoteException {
		List<StringsPair> colPositions = new ArrayList<>();
		colPositions = m_rfsReportsManager.getTransactionCategories(scenario);
		if (colPositions != null && !colPositions.isEmpty())
			return colPositions;
		else
			return null;
	}

	/**
	 * Never returns null: an empty or null result becomes a new empty list. A non-empty list gets
	 * a trailing "-1"/"Workgroup" entry, placed last, after the manager's grouping levels.
	 */
	public List<StringsPair> getHierarchyGroupByList(String scenario) throws BbmException, RemoteException {
		List<StringsPair> colGroupBy = new ArrayList<>();
		colGroupBy = m_rfsReportsManager.getHierarchyGroupByList(scenario);
		if (colGroupBy != null && !colGroupBy.isEmpty())
			colGroupBy.add(new StringsPair("-1", "Workgroup"));
		else
			colGroupBy = new ArrayList<StringsPair>();
		return colGroupBy;
	}

	/**
	 * Delegates directly to the manager for one named filter in the scenario.
	 */
	public RfsStaffMixFilter getStaffMixFilterDetails(String scenario, String staffMixFilter) throws BbmException, RemoteException {
		return m_rfsReportsManager.getStaffMixFilterDetails(scenario, staffMixFilter);
	}

	/**
	 * Builds fixed radio choices per picker; the first string of each pair is the submitted value
	 * and the second is its label key. An unknown picker gets an empty list.
	 */
	public List<StringsPair> getRadioInputOptions(String pickerName, String filter){
		List<StringsPair> lOptions = new ArrayList<StringsPair>();
		if ("INTERVAL".equals(pickerName)) {
			lOptions.add(new StringsPair("MONTH", "INTERVALTYPE_MONTHLY"));
			lOptions.add(new StringsPair("DAY", "INTERVALTYPE_DAILY"));
		} else if ("CATEGORY".equals(pickerName)) {
			lOptions.add(new StringsPair("RESOURCE", "RESOURCE_CATEGORY"));
			lOptions.add(new StringsPair("TRANSACTION", "TRANSACTION_CATEGORY"));
		} else if ("TRANSACTION_SOURCE".equals(pickerName)) {
			lOptions.add(new StringsPair("ACTUALVSFORECAST", "TRANSACTIONSOURCE_ACTUALVSFORECAST"));
			lOptions.add(new StringsPair("ACTUALVSMERGED", "TRANSACTIONSOURCE_ACTUALVSMERGED"));
			lOptions.add(new StringsPair("ACTUALVSMERGEDVSFORECAST", "TRANSACTIONSOURCE_ACTUALVSMERGEDVSFORECAST"));
		} else if ("RESOURCE_TYPE".equals(pickerName) && "VOLUME_FORECAST".equals(filter)) {
			lOptions.add(new StringsPair("VOLUME_FORECAST", "VOLUME_FORECAST"));
			lOptions.add(new StringsPair("HISTORY_RESOURCES", "HISTORY_RESOURCES"));
		} else if ("RESOURCE_TYPE".equals(pickerName)) {
			lOptions.add(new StringsPair("FORECAST_RESOURCES", "FORECAST_RESOURCES"));
			lOptions.add(new StringsPair("HISTORY_RESOURCES", "HISTORY_RESOURCES"));
		}
		return lOptions;
	}

	/**
	 * Builds a short display string of branch names for the scenario in the "Scenario" request
	 * parameter. Every element of branchIds must be a String, since Arrays.copyOf into a String[]
	 * throws ArrayStoreException otherwise.
	 */
	public String getBranchNames(RequestContext context, Object[] branchIds) throws BbmException, RemoteException {
		List<String> branchNames = new ArrayList<String>();
		String brNames = "";
		branchNames = m_rfsReportsManager.getBranchNames(context.getRequest().getParameter("Scenario"),Arrays.copyOf(branchIds, branchIds.length, String[].class));
		// Show at most three branch names, then "..."
		int branchNamesDisplayLength = branchIds.length > 3 ? 3 : branchIds.length;
		// A null name list yields the empty string. For five ids with names A to E the result is
		// "A,B,C..."; for two ids it is "A,B".
		if (branchNames != null) {
			for (int i = 0; i < branchNamesDisplayLength; i++) {
				brNames += branchNames.get(i);
				if (i < branchNamesDisplayLength - 1)
					brNames += ",";
			}
			if (branchIds.length > 3) {
				brNames += "...";
			}
		}
		return brNames;
	}

}
