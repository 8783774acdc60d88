package com.obritix.ejb.rm.requests.swap.posting.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.swap.posting.model.SSPostingCollection;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Contract for creating, changing, deleting, validating and finding shift swap postings. Every
 * method declares RemoteException, so a caller must handle a remote failure even where no business
 * exception is thrown.
 */
public interface IShiftSwapPostingManager {
	
	/**
	 * Saves a shift swap posting.
	 * <p>
	 * If successful a new shift swap posting will be created with the new ID and version.
	 * 
	 * @param shiftSwapPosting shift swap posting to be saved
	 * @return the ID of the saved shift swap posting
	 * @throws BbmCreateException if the shift swap posting could not be saved
	 * @throws RmHardValidationException if the shift swap posting is not valid
	 */
	public ID 
		createShiftSwapPosting(ShiftSwapPosting shiftSwapPosting) throws BbmCreateException, RmHardValidationException, RemoteException;

	/**
	 * Deletes existing shift swap postings. 
	 * 
	 * @param shiftSwapPostingIDs IDs of the shift swap postings to be deleted
	 * @throws BbmRemoveException if delete fails
	 * @throws RmHardValidationException if a shift swap posting is not valid
	 */
	public void
		deleteShiftSwapPostings(Collection<ID> shiftSwapPostingIDs) throws BbmRemoveException, BbmFinderException, RmHardValidationException, RemoteException;
	
	/** @see #deleteShiftSwapPostings */	
	public void
		deleteShiftSwapPosting(ID shiftSwapPostingID) throws RmHardValidationException, BbmRemoveException, BbmFinderException, RemoteException;

	/**
	 * Updates an existing shift swap posting. 
	 * <p>
	 * If successful a new shift swap posting will be created with the updated version number.
	 * 
	 * @param shiftSwapPosting shift swap posting to be edited
	 * @throws MultiUserException if another user has updated the posting the save will fail
	 * @throws BbmUpdateException if update fails
	 * @throws RmHardValidationException if the shift swap posting is not valid
	 */
	public void 
		updateShiftSwapPosting(ShiftSwapPosting shiftSwapPosting) throws MultiUserException, BbmUpdateException, RmHardValidationException, RemoteException;
				
	/** 
	 * Returns a shift swap posting given its ID and version.
	 *
	 * @param shiftSwapPostingID ID of the shift swap posting
	 * @param version of the shift swap posting
	 * @return shift swap posting with the given ID at version, if it exists
	 * @throws BbmFinderException if find fails
	 * @throws RmHardValidationException if the shift swap posting is not valid
	 */
	public ShiftSwapPosting
		findShiftSwapPostingById(ID shiftSwapPostingID, long version) throws BbmFinderException, RmHardValidationException, RemoteException;
	
	/** 
	 * Validates shift swap postings returning an updated collection. 
	 * <p>
	 * The validated shift swap postings can either be returned as a 
	 * flat list with all nested objects removed or as tree by setting 
	 * the extracted parameter to true.
	 * 
	 * @param shiftSwapPostings to be validated
	 * @param extracted if true return shift swap postings as a hierarchy
	 * @return updated set of shift swap postings 
	 * @throws RmHardValidationException if the collection is empty or one of the shift swap postings is not valid
	 * @throws RmException if validation fails internally
	 */
	public Collection<ShiftSwapPosting>
		validateShiftSwapPostings(Collection<ShiftSwapPosting> shiftSwapPostings, boolean extracted) throws RmHardValidationException, RmException, RemoteException;

	/** 
	 * As validateShiftSwapPostings but takes a collection of IDs.
	 * 
	 * @see #validateShiftSwapPostings
	 */
	public Collection<ShiftSwapPosting>
		validateShiftSwapPostingsByIDs(Collection<ID> shiftSwapPostingIDs, boolean extracted) throws RmHardValidationException, RmException, RemoteException;
	
	/**
	 * Finds shift swap postings by employee (paged).
	 * <p>
	 * You can set in the includeRequests flag if you want to also retrieve shift swap requests to which this employee has responded. 
	 * <p>
	 * The result should only contain postings that need immediate action (ie. open) so direct postings will not be included if the response deadline has 
	 * passed.
	 * <p>
	 * If the pageSize is <= zero then all shift swap postings will be returned. 
	 * <p>
	 * Results will be sorted by submission time. 
	 * 
	 * @param employeeID of the employee who owns the shift swap postings
	 * @param nextVersion a version > 0 selects the next page otherwise the first
	 * @param pageSize to be returned
	 * @param includeRequests flag indicating that responses can be included in the query
	 * @throws BbmFinderException if the find fails
	 * @throws RmHardValidationException if the employee ID is not valid
	 */
	public SSPostingCollection
		findShiftSwapPostingsByEmployee(ID employeeID, long nextVersion, int pageSize, boolean includeRequests) throws BbmFinderException, RmHardValidationException, RemoteException;

	/**
	 * As findShiftSwapPostingsByEmployee but only returns IDs.
	 * <p>
	 * This method will return the IDs of all shift swap postings.
	 * 
	 * @see #findShiftSwapPostingsByEmployee
	 */
	public Collection<ID>
		findShiftSwapPostingIDsByEmployee(ID employeeID, boolean includeRequests) throws BbmFinderException, RmHardValidationException, RemoteException;
	
	/**
	 * Finds shift swap postings by Org (paged).
	 * 
	 * @param orgID to find shift swap postings for
	 * @param nextVersion a version > 0 selects next page of results otherwise the first
	 * @param pageSize to be returned
	 * @return a collection of shift swap postings
	 * @throws BbmFinderException if the find fails
	 */	
	public SSPostingCollection
		findShiftSwapPostingsByOrg(ID orgID, long nextVersion, int pageSize) throws BbmFinderException, RmHardValidationException, RemoteException;

	/** 
	 * As findShiftSwapPostingsByOrg but returns only IDs.
	 * 
	 * @see #findShiftSwapPostingsByOrg
	 */
	public Collection<ID>
		findShiftSwapPostingIDsByOrg(ID orgID) throws BbmFinderException, RmHardValidationException, RemoteException;
	
	/**
	 * Finds shift swap postings by campaign (paged).
	 * 
	 * @param campaignID of the campaign containing the shift swap postings
	 * @param nextVersion a version > 0 selects next page of results otherwise the first
	 * @param pageSize to be returned
	 * @return a collection of shift swap postings
	 * @throws BbmFinderException if the find fails
	 */
	public SSPostingCollection
		findShiftSwapPostingsByCampaign(ID campaignID, long nextVersion, int pageSize) throws BbmFinderException, RmHardValidationException, RemoteException;

	/** 
	 * As findShiftSwapPostingsByCampaign but returns only IDs.
	 * 
	 * @see #findShiftSwapPostingsByCampaign
	 */
	public Collection<ID>
		findShiftSwapPostingIDsByCampaign(ID campaignID) throws BbmFinderException, RmHardValidationException, RemoteException;
	
	/** 
	 * Finds all shift swap postings for my campaigns or groups.
	 * 
	 * You can set in the includeRequests flag if you want to also retrieve shift swap requests.
	 * The result should only contain requests that need immediate action (ie. open) so direct
	 * shift swap requests will not be included if the response deadline has passed.
	 * 
	 * If the pageSize is <= zero then all managed shift swap postings will be returned. 
	 * 
	 * @param userID of the campaign manager
	 * @param nextVersion a version > 0 selects the next page of results otherwise the first
	 * @param pageSize to be returned
	 * @param includeRequests flag indicating that shift swap requests can be included in the query
	 * @return a collection of shift swap postings
	 * @throws BbmFinderException if the find fails
	 * @throws RmHardValidationException if the userID is not valid
	 */
	public SSPostingCollection
		findShiftSwapPostingsForMyCampaign(ID userID, long nextVersion, int pageSize, boolean includeRequests) throws BbmFinderException, RmHardValidationException, RemoteException;
	
	/** 
	 * Finds all shift swap postings for my organisation.
	 * 
	 * You can set in the includeRequests flag if you want to also retrieve shift swap requests.
	 * The result should only contain shift swap postings that need immediate action (ie. open) so direct
	 * shift swap requests will not be included if the response deadline has passed.
	 * 
	 * If the pageSize is <= zero then all managed shift swap postings will be returned. 
	 * 
	 * @param orgID of the organisation manager
	 * @param nextVersion a version > 0 selects the next page of results otherwise the first
	 * @param pageSize to be returned
	 * @param includeRequests flag indicating that shift swap requests can be included in the query
	 * @return a collection of shift swap postings
	 * @throws BbmFinderException if the find fails
	 * @throws RmHardValidationException if the orgID is not valid
	 */
	public SSPostingCollection
		findShiftSwapPostingsForMyOrg(ID orgID, long nextVersion, int pageSize, boolean includeRequests) throws BbmFinderException, RmHardValidationException, RemoteException;

	/** 
	 * Finds all shift swap postings to either campaigns or groups that the given user manages.
	 * 
	 * You can set in the includeRequests flag if you want to also retrieve shift swap requests.
	 * The result should only contain shift swap postings that need immediate action (ie. open) so 
	 * requests will not be included if the response deadline has passed.
	 * 
	 * If the pageSize is <= zero then all managed shift swap postings will be returned. 
	 * 
	 * @param userID of the group or campaign manager
	 * @param nextVersion a version > 0 selects the next page of results otherwise the first
	 * @param pageSize to be returned
	 * @param includeRequests flag indicating that shift swap requests can be included in the query
	 * @return a collection of shift swap postings
	 * @throws BbmFinderException if the find fails
	 * @throws RmHardValidationException if the userID is not valid
	 */
	public SSPostingCollection
		findAllShiftSwapPostings(ID userID, long nextVersion, int pageSize, boolean includeRequests) throws BbmFinderException, RmHardValidationException, RemoteException;

	/** 
	 * Find shift swap postings submitted by given employees in a date interval.
	 * 
	 * @param orgID of the current organisation
	 * @param employeeIDs collection of employees
	 * @param startDate the start date of the shift swap postings
	 * @param endDate the end date of the shift swap postings
	 * @return a list of shift swap posting IDs
	 */
	public List<ID>
		findShiftSwapPostingIDsFromEmps(ID orgID, Collection<ID> employeeIDs, Date startDate, Date endDate) throws BbmFinderException, RmHardValidationException, RemoteException;
	
	/**
	 * Find shift swap postings with the given shift swap posting IDs starting after the given version. 
	 * 
	 * Returning the shift swap postings as a collection.
	 * 
	 * @param shiftSwapPostingIDs to be searched for
	 * @param nextVersion used to identify the next set of shift swap postings
	 * @return collection of shift swap postings
	 */
	public Collection<ShiftSwapPosting>
		findNextShiftSwapPostings(List<ID> shiftSwapPostingIDs, long nextVersion) throws BbmFinderException, RmHardValidationException, RemoteException;
	
}
