/*
 * Remote business interface through which clients fetch the option lists for RFS report
 * parameters. Each method is a remote call and can throw RemoteException as well as
 * BbmFinderException. Most lists come back as StringsPair entries, while the branch lookups return
 * RfsBranch objects or branch names. In the bean shown, list methods return null rather than an
 * empty list when nothing matches. Some of them also return null instead of throwing when the
 * lookup fails, so callers must check for null.
 */
package com.calbeno.ejb.rfs.reports.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.calbeno.ejb.rfs.reports.model.RfsBranch;
import com.calbeno.ejb.rfs.reports.model.RfsStaffMixFilter;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote interface for Enterprise Bean: RfsReportsManagerEJB
 */
public interface RfsReportsManager extends EJBObject {

    List<StringsPair> getScenarios() throws BbmFinderException, RemoteException;
    
    List<StringsPair> getBusinessUnits(String scenarioId) throws BbmFinderException, RemoteException;
    
    /**
     * In the bean, both an empty result and a failed lookup return null, so a null does not show
     * which of the two happened.
     */
    List<StringsPair> getYearsList() throws BbmFinderException, RemoteException;
    
    /**
     * The bean passes all three arguments to the DAO unchanged and returns null on failure instead
     * of throwing.
     */
    List<StringsPair> getStaffMixes(String scenarioId, String businessUnitId, int channelTypeMask) throws BbmFinderException, RemoteException;
    
    List<StringsPair> getStaffMixFilters(String scenarioId) throws BbmFinderException, RemoteException;
    
    /**
     * When the lookup fails, the bean returns a newly constructed RfsStaffMixFilter rather than
     * null or an exception.
     */
    RfsStaffMixFilter getStaffMixFilterDetails(String scenarioId, String staffMixFilterId) throws BbmFinderException, RemoteException;
    
    List<StringsPair> getWorkgroups(String staffMixResultType) throws BbmFinderException, RemoteException;
    
    List<StringsPair> getResources(String scenarioId, String resultType, boolean productionForecast) throws BbmFinderException, RemoteException;
    
    /**
     * The boolean is forwarded unchanged to the DAO by the bean.
     */
    List<StringsPair> getResourceClasses(String scenarioId, String businessUnitId, boolean includeHierarchyLeaf) throws BbmFinderException, RemoteException;
    
    List<StringsPair> getEmployeeCategories(int channelTypeMask) throws BbmFinderException, RemoteException;

    List<StringsPair> getResourceCategories(String scenarioId) throws BbmFinderException, RemoteException;
    
    List<StringsPair> getTransactionCategories(String scenarioId) throws BbmFinderException, RemoteException;
    
    /**
     * Returns null, not an empty collection, when no branch matches, and DAO errors arrive as
     * BbmFinderException.
     */
    Collection<RfsBranch> getBranchObjectsByIDs(Collection<ID> branchIDs) throws BbmFinderException, RemoteException;
    
    /**
     * Method to get Branch Views from hierarchy table.
     * @param scenarioId :Id of Scenario
     *
     */
    List<StringsPair> getBranchViews(String scenarioId) throws BbmFinderException, RemoteException;
    
    List<StringsPair> getHierarchyGroupByList(String scenarioId) throws BbmFinderException, RemoteException;
    
    Collection<RfsBranch> getBranchesInCurrentScenario(String scenarioId) throws BbmFinderException, RemoteException;
    
    Collection<RfsBranch> getBranchesInCurrentView(String branchview) throws BbmFinderException, RemoteException;
    
	/**
	 * @return list of branch names based on branch ids passed
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */

	public List<String> getBranchNames(String scenarioId,String[] branchIds) throws BbmFinderException, RemoteException;
    
    /**
     * Returns a list of Branch Names for the parameter IDs.
     *
     * @param branchIDs   A Collection of Branch IDs
     * @return A list of Branch names.
     * @throws BbmFinderException If the lookup fails.
     */

    Collection<String> getBranchesByIDs(Collection<ID> branchIDs) throws BbmFinderException, RemoteException;
    
    /**
     * The whole ID string is handed to the bean unchanged, so the bean does no parsing of it.
     */
    Collection<String> getBranchesByIDString(String branchIDString) throws BbmFinderException, RemoteException;
    
    /**
     * Returns whatever string the bean's DAO yields, null included.
     */
    String getDefaultViewForScenario(String scenarioId) throws BbmFinderException, RemoteException;
    
}
