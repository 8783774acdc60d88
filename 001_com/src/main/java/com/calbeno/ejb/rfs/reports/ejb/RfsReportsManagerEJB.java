/*
 * Session bean that answers report-parameter lookups for scenarios, business units, staff mixes,
 * workgroups, resources, categories, branches and views by handing each call to a new
 * RfsReportParametersDAO. Each lookup method follows one pattern: call methodStart, create the
 * DAO, call the matching DAO method, and then in a finally block call dao.cleanUp() and
 * methodFinish, so no DAO is shared between calls. Every list-returning method except
 * getBranchNames turns an empty result into null. getYearsList, getStaffMixes, getStaffMixFilters,
 * getWorkgroups, getResources, getEmployeeCategories and getStaffMixFilterDetails report an
 * exception and return a fallback value. The remaining methods report it and rethrow it wrapped in
 * BbmFinderException.
 */
package com.calbeno.ejb.rfs.reports.ejb;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.rfs.reports.model.RfsBranch;
import com.calbeno.ejb.rfs.reports.model.RfsReportParametersDAO;
import com.calbeno.ejb.rfs.reports.model.RfsStaffMixFilter;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Session Bean implementation class for Enterprise Bean: RfsReportsManagerEJB
 */
public class RfsReportsManagerEJB extends SessionEJBBase {

	/**
	 * The container calls the no-argument constructor before ejbCreate, so the base class is
	 * initialised with this bean's class name before any business method runs.
	 */
	public RfsReportsManagerEJB() {

		super.init(RfsReportsManagerEJB.class.getName());

	}

	/**
	 * One static category shared by every instance, which getCategory hands to the base class.
	 */
	private static Category cat = Log.initCategory(RfsReportsManagerEJB.class.getName());

	/**
	 * ejbCreate
	 */
	@Override
	public void ejbCreate() {
	}

	@Override
	protected Category getCategory() {
		return cat;
	}

	/**
	 * Method getBranchViews loads the available Branch Views of a Scenario.
	 * 
	 * @return A List of Branch Views.
	 */

	public List<StringsPair> getBranchViews(String scenarioId) throws BbmFinderException {

		methodStart("getScenarios");
		// A fresh DAO is created for each call and released in the finally block, so nothing is
		// shared between requests and nothing is left open when the DAO call throws.
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> scenarios = dao.getBranchViews(scenarioId);
			// An empty list is mapped to null, so callers must test for null rather than call
			// isEmpty.
			if (!scenarios.isEmpty()) {
				return scenarios;
			} else {
				return null;
			}
		} catch (Exception ex) {
			// The exception is first passed to the base class's handleException and then rethrown
			// wrapped in BbmFinderException, so the caller still sees the original cause.
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			// This finally block also runs after the return statements above, so cleanUp and
			// methodFinish happen on the result path, the null path and the failure path alike.
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Method getScenarios loads the available Scenarios.
	 * 
	 * @return A List of Scenarios.
	 */

	public List<StringsPair> getScenarios() throws BbmFinderException {

		// Same shape as getBranchViews: an empty result becomes null, and errors are rethrown
		// wrapped.
		methodStart("getScenarios");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> scenarios = dao.getScenarios();
			if (!scenarios.isEmpty()) {
				return scenarios;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Method getBusinessUnits loads the available Business Units.
	 * 
	 * @param scenarioId
	 *            Scenario Id for which the business units need to be
	 *            retrieved.
	 * 
	 * @return A List of Business Units.
	 */

	public List<StringsPair> getBusinessUnits(String scenarioId) throws BbmFinderException {

		methodStart("getBusinessUnits");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> businessUnits = dao.getBusinessUnits(scenarioId);
			if (!businessUnits.isEmpty()) {
				return businessUnits;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Method getResourceClasses loads the available Resource Classes.
	 * 
	 * @return A List of ResourceClasses.
	 */

	public List<StringsPair> getResourceClasses(String scenarioId, String businessUnitId, boolean getAllClasses) throws BbmFinderException {

		methodStart("getResourceClasses");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> resourceClasses = dao.getResourceClasses(scenarioId, businessUnitId, getAllClasses);
			if (!resourceClasses.isEmpty()) {
				return resourceClasses;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Method getYearsList Retrieves list of years.
	 * 
	 * @throws BbmFinderException
	 */

	public List<StringsPair> getYearsList() throws BbmFinderException {

		methodStart("getYearList");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> lYears = dao.getYearsList();
			if (!lYears.isEmpty()) {
				return lYears;
			}
		} catch (Exception ex) {
			// Unlike the methods above, the failure is not rethrown, and control falls through to
			// the final return null. A failed lookup and an empty result therefore look the same
			// to the caller.
			handleException(ex, false);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
		return null;
	}

	public List<StringsPair> getStaffMixes(String scenarioId, String lstScenariosSelected, int staffMixType) throws BbmFinderException {

		methodStart("getStaffMixes");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> lStaffMixes = dao.getStaffMixes(scenarioId, lstScenariosSelected, staffMixType);
			if (!lStaffMixes.isEmpty()) {
				return lStaffMixes;
			}
		} catch (Exception ex) {
			handleException(ex, false);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
		// Reached either when the list was empty or after an exception was handled, so this null
		// covers both cases.
		return null;
	}

	public List<StringsPair> getStaffMixFilters(String scenarioId) throws BbmFinderException, RemoteException {

		methodStart("getStaffMixFilters");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> lStaffMixFilters = dao.getStaffMixFilters(scenarioId);
			if (!lStaffMixFilters.isEmpty()) {
				return lStaffMixFilters;
			}
		} catch (Exception ex) {
			handleException(ex, false);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
		return null;
	}

	public RfsStaffMixFilter getStaffMixFilterDetails(String scenarioId, String staffMixFilterId) throws BbmFinderException, RemoteException {

		methodStart("getStaffMixFilterDetails");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			// The DAO result is returned as it is, without the empty-to-null mapping that the list
			// methods use.
			return dao.getStaffMixFilterDetails(scenarioId, staffMixFilterId);
		} catch (Exception ex) {
			handleException(ex, false);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
		// Only reached after an exception, so the caller then gets an empty RfsStaffMixFilter
		// instead of null or a BbmFinderException.
		return (new RfsStaffMixFilter());
	}

	public List<StringsPair> getWorkgroups(String sStaffMix) throws BbmFinderException {

		methodStart("getWorkgroups");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> lWorkgroups = dao.getWorkgroups(sStaffMix);
			if (!lWorkgroups.isEmpty()) {
				return lWorkgroups;
			}
		} catch (Exception ex) {
			// As in getStaffMixes, the error stops here and the caller receives null.
			handleException(ex, false);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
		return null;
	}

	public List<StringsPair> getResources(String scenarioId, String lstWorkgroups, boolean isStaffMix) throws BbmFinderException {

		methodStart("getForecasts");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			// The scenario ID, the workgroup string and the flag are forwarded unchanged. As in
			// getWorkgroups, a failure and an empty result both yield null.
			List<StringsPair> lForecasts = dao.getResources(scenarioId, lstWorkgroups, isStaffMix);
			if (!lForecasts.isEmpty()) {
				return lForecasts;
			}
		} catch (Exception ex) {
			handleException(ex, false);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
		return null;
	}

	/**
	 * Method getEmployeeCategories
	 * 
	 * @throws BbmFinderException
	 */
	public List<StringsPair> getEmployeeCategories(int lstStaffMixCT) throws BbmFinderException {

		methodStart("getEmployeeCategories");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> sEmpCategories = dao.getEmployeeCategories(lstStaffMixCT);
			// Only this method also treats a null list from the DAO as no result, so a null list
			// and an empty one both end at the null return below.
			if (sEmpCategories != null && !sEmpCategories.isEmpty()) {
				return sEmpCategories;
			}
		} catch (Exception ex) {
			handleException(ex, false);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
		return null;
	}

	/**
	 * Method getResourceCategories loads the available resource categories.
	 * 
	 * @return A List of ResourceCategories.
	 */

	public List<StringsPair> getResourceCategories(String scenarioId) throws BbmFinderException {

		methodStart("getResourceCategories");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> businessUnits = dao.getResourceCategories(scenarioId);
			if (!businessUnits.isEmpty()) {
				return businessUnits;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Method getHierarchyGroupBy loads the available Groups.
	 * 
	 * @return A List of hierarchyGroups.
	 */

	public List<StringsPair> getHierarchyGroupByList(String scenarioId) throws BbmFinderException {

		methodStart("getHierarchyGroupBy");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> hierarchyGroupByList = dao.getHierarchyGroupByList(scenarioId);
			if (!hierarchyGroupByList.isEmpty()) {
				return hierarchyGroupByList;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Method getTransactionCategories.
	 * 
	 * 
	 * @return A List of TransactionCategories.
	 */

	public List<StringsPair> getTransactionCategories(String scenarioId) throws BbmFinderException {

		methodStart("getTransactionCategories");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			List<StringsPair> businessUnits = dao.getTransactionCategories(scenarioId);
			if (!businessUnits.isEmpty()) {
				return businessUnits;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	public Collection<RfsBranch> getBranchObjectsByIDs(Collection<ID> IDs) throws BbmFinderException {

		methodStart("getBranchObjectsByIDs");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			// The IDs are forwarded unchanged; a result with no matches becomes null, and a DAO
			// failure becomes a BbmFinderException.
			Collection<RfsBranch> businessUnits = dao.getBranchObjectsByIDs(IDs);
			if (!businessUnits.isEmpty()) {
				return businessUnits;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	public Collection<RfsBranch> getBranchesInCurrentScenario(String scenarioId) throws BbmFinderException {

		methodStart("getBranchesInCurrentScenario");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			Collection<RfsBranch> businessUnits = dao.getBranchesInCurrentScenario(scenarioId);
			if (!businessUnits.isEmpty()) {
				return businessUnits;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	public Collection<RfsBranch> getBranchesInCurrentView(String branchview) throws BbmFinderException {

		methodStart("getBranchesInCurrentView");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			Collection<RfsBranch> businessUnits = dao.getBranchesInCurrentView(branchview);
			if (!businessUnits.isEmpty()) {
				return businessUnits;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}
	
	/**
     * @return list of branch names based on branch ids passed
     * @throws BbmFinderException
     */
	public List<String> getBranchNames(String scenarioId,String [] branchIds) throws BbmFinderException{
		methodStart("getBranchNames");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			// The DAO list is returned without the empty-to-null mapping, so this method can
			// return an empty list.
			return dao.getBranchNames(scenarioId,branchIds);
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	public Collection<String> getBranchesByIDs(Collection<ID> IDs) throws BbmFinderException {

		methodStart("getBranchesByIDs");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			Collection<String> businessUnits = dao.getBranchesByIDs(IDs);
			if (!businessUnits.isEmpty()) {
				return businessUnits;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	public Collection<String> getBranchesByIDString(String IDsString) throws BbmFinderException {

		methodStart("getBranchesByIDString");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			// The ID string goes to the DAO unchanged, and this method does not parse it.
			Collection<String> names = dao.getBranchesByIDString(IDsString);
			if (!names.isEmpty()) {
				return names;
			} else {
				return null;
			}
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

	public String getDefaultViewForScenario(String scenarioId) throws BbmFinderException {

		methodStart("getDefaultViewForScenario");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		try {
			// The DAO's string is returned unchanged, including null, and failures are rethrown as
			// BbmFinderException.
			return dao.getDefaultViewForScenario(scenarioId);
		} catch (Exception ex) {
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} finally {
			dao.cleanUp();
			methodFinish();
		}
	}

}
