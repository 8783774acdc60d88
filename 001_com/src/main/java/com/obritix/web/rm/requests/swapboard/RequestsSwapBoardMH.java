package com.obritix.web.rm.requests.swapboard;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.swap.posting.ejb.ShiftSwapPostingManager;
import com.obritix.ejb.rm.requests.swap.posting.model.SSPostingCollection;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *	Model handler for Shift Swap board postings.
 */
public class RequestsSwapBoardMH extends RequestsMH
{
	
	/**
	 * Every public method fetches a fresh manager through the factory rather than caching one in a
	 * static field.
	 */
	private static ShiftSwapPostingManager getShiftSwapPostingManager() throws BbmCreateException
	{
		return RmManagerFactory.getInstance().getShiftSwapPostingManager();
	}

	/**
	 * Get map of employee ID/name for the creator of the specified Shift Swap posting.
	 * @param	context						RequestContext to use
	 * @param	ssPosting			The posting whose creator's name is looked up.
	 * @return the map of name/employee keys
	 */
	public static Map getEmployeeNameMap(final RequestContext context, final ShiftSwapPosting ssPosting)
			throws RemoteException, BbmException
	{
		// A one-element list is enough, because only the creator of this single posting is looked
		// up.
		ArrayList empIDList = new ArrayList(1);
		// A null posting fails here with a NullPointerException before any lookup is made.
		ID empID = ssPosting.getEmployeeID();
		empIDList.add(empID);
		return EmployeeModelHandler.getEmployeeNamesByIDs(context, empIDList);
	}
	
	/**
	 * Get list of unique employee IDs associated with the specified list of Shift Swap postings. 
	 * @param   postings the postings
	 * @return the employee ids
	 */
	public static Collection<ID> getUniqueEmpIDsForPostings(final Collection<ShiftSwapPosting> postings)
	{
		// Null and empty input both give an immutable empty list, so callers must not add to the
		// result.
		if (postings == null || postings.isEmpty())
		{
			return Collections.emptyList();
		}
		// A set drops duplicates, so an employee with several postings is looked up only once. Its
		// iteration order is unspecified.
		Set<ID> empIDSet = new HashSet<ID>(postings.size());
		ID empID;
		for (ShiftSwapPosting posting : postings)
		{
			empID = posting.getEmployeeID();
			// A null employee ID is kept as a single entry rather than skipped.
			empIDSet.add(empID);
		}
		return empIDSet;
	}
	
	/**
	 * Find all Shift Swap postings that are valid for employee.
	 * <p>
	 * @param		empID					The employee id who sends the request 
	 * @param		pageIDSize          the chunk size for the fetch
	 * @param		isIncludePartial      whether partial postings are included
	 * @return		the shift swap postings collection
	 * @exception	RemoteException		When there is a remote or communications failure.
	 * @exception	BbmFinderException	Unable to find the list of shift swap postings.
	 * @exception   RmHardValidationException invalid RM state
	 */
	public static SSPostingCollection getAllPostings(ID empID,
			int pageIDSize, boolean isIncludePartial)
		throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException
	{
		// The same build-options value is passed by every finder in this class. Keep them in step
		// so all views load postings built the same way.
		long buildOptions = 32769L;
		// The result is built by the manager, so paging and the partial filter are applied on the
		// server side.
		return getShiftSwapPostingManager().findAllShiftSwapPostings(empID, buildOptions, pageIDSize, isIncludePartial);
	}

	
	/**
	 * Find all Shift Swap postings for the specified employee.
	 * <p>
	 * @param		empID					The employee id who sends the request 
	 * @param		pageIDSize          the chunk size for the fetch
	 * @param		isIncludePartial      whether partial postings are included
	 * @return		the shift swap postings collection
	 * @exception	RemoteException		When there is a remote or communications failure.
	 * @exception	BbmFinderException	Unable to find the shift swap posting.
	 * @exception   RmHardValidationException invalid RM state
	 */
	public static SSPostingCollection getMyPostings(ID empID,
			int pageIDSize, boolean isIncludePartial)
		throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException
	{
		// This uses the same build options as getAllPostings, so the "my postings" rows carry the
		// same detail.
		long buildOptions = 32769L;
		return getShiftSwapPostingManager().findShiftSwapPostingsByEmployee(empID, buildOptions, pageIDSize, isIncludePartial);
	}
	
	/**
	 * Find Shift Swap postings associated with employees sharing the specified employee's org code.
	 * <p>
	 * @param		empID					The employee id who sends the request 
	 * @param		pageIDSize          the chunk size for the fetch
	 * @param		isIncludePartial      whether partial postings are included
	 * @return		the shift swap postings collection
	 * @exception	RemoteException		When there is a remote or communications failure.
	 * @exception	BbmException	Unable to find the shift swap posting.
	 * @exception   RmHardValidationException invalid RM state
	 */
	public static SSPostingCollection getMyOrgPostings(ID empID,
			int pageIDSize, boolean isIncludePartial)
		throws RemoteException, BbmException, RmHardValidationException
	{
		// This uses the same build options as the other finders.
		long buildOptions = 32769L;
		return getShiftSwapPostingManager().findShiftSwapPostingsForMyOrg(empID, buildOptions, pageIDSize, isIncludePartial);
	}
	
	/**
	 * Get Shift Swap postings associated with the specific employee's campaign.
	 * <p>
	 * @param		empID					The employee id who sends the request 
	 * @param		pageIDSize          the chunk size for the fetch
	 * @param		isIncludePartial      whether partial postings are included
	 * @return		the shift swap postings collection
	 * @exception	RemoteException		When there is a remote or communications failure.
	 * @exception	BbmFinderException	Unable to find the shift swap posting.
	 * @exception   RmHardValidationException invalid RM state
	 */
	public static SSPostingCollection getMyCampaignPostings(ID empID,
			int pageIDSize, boolean isIncludePartial)
		throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException
	{
		// This uses the same build options as the other finders.
		long buildOptions = 32769L;
		return getShiftSwapPostingManager().findShiftSwapPostingsForMyCampaign(empID, buildOptions, pageIDSize, isIncludePartial);
	}
	
	/**
     * Get a list of all Shift Swap postings associated with the specified IDs.
     * @param       postingIDs              Collection of posting IDs
     * @return      the shift swap postings collection
     * @exception   RemoteException         When there is a remote or communications failure.
     */
	public static Collection getPostings(Collection postingIDs) 
		throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException 
	{
		// The IDs are copied into a List because the manager takes a list. A null collection
		// throws here.
		List postingIDList = new ArrayList(postingIDs);
		// The same build options are used here, so rows loaded while paging match those from the
		// first load.
		return getShiftSwapPostingManager().findNextShiftSwapPostings(postingIDList, 32769L);
	}
	
	/**
	 * Get the Shift Swap posting specified by ID.
	 * <p>
	 * @param       objId                   The object ID of the shift swap posting.
	 * @return      shift swap posting
	 * @exception   RemoteException         When there is a remote or communications failure.
	 * @exception   BbmFinderException   Unable to find the shift swap posting.
	 */
	public static ShiftSwapPosting getPostingByID(final ID objId)
		throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException
	{
		// The same build options as the finders keep a single posting consistent with the list
		// rows.
		return getShiftSwapPostingManager().findShiftSwapPostingById(objId, 32769L);
	}

	/**
	 * Create the specified shift swap posting.
	 * @param       obj                     shift swap posting
	 * @return      the ShiftSwapPosting ID
	 * @exception   RemoteException         When there is a remote or communications failure.
	 * @exception   BbmCreateException   Unable to create the shift swap posting.
	 */
	public static ID createPosting(final ShiftSwapPosting obj) 
		throws RemoteException, BbmCreateException, RmHardValidationException
	{
		return getShiftSwapPostingManager().createShiftSwapPosting(obj);
	}

	/**
	 * Update the specified ShiftSwapPosting.
	 * @param       obj                The shift swap posting to update
	 * @exception   RemoteException    When there is a remote or communications failure.
	 * @exception   BbmUpdateException  Unable to update the shift swap posting.
	 * @exception   MultiUserException Unable to update the shift swap posting due to an update by another user.
	 */
	public static void updatePosting(final ShiftSwapPosting obj) 
		throws RemoteException, BbmUpdateException, MultiUserException, BbmCreateException, RmHardValidationException
	{
		getShiftSwapPostingManager().updateShiftSwapPosting(obj);
	}

	/**
	 * Delete the Shift Swap Posting specified by ID.
	 * @param       objID               the shift swap posting ID to be deleted
	 * @exception   RemoteException     When there is a remote or communications failure.
	 * @exception   BbmRemoveException    Unable to remove the shift swap posting.
	 * @exception   BbmFinderException    Unable to find the shift swap posting.
	 */
	public static void deletePosting(final ID objID) 
		throws RemoteException, BbmRemoveException, BbmFinderException, BbmCreateException, RmHardValidationException
	{
		getShiftSwapPostingManager().deleteShiftSwapPosting(objID);
	}

	/**
     * Delete the specified Shift Swap Postings.
     * @param       objIDs              the shift swap posting objects to be delete
     * @exception   RemoteException     When there is a remote or communications failure.
     * @exception   BbmRemoveException    Unable to remove the shift swap posting.
     * @exception   BbmFinderException    Unable to find the shift swap posting.
     */
    public static void deletePostings(final Collection objIDs) 
    	throws RemoteException, BbmRemoveException, BbmFinderException, BbmCreateException, RmHardValidationException
	{
		// The whole collection goes to the manager in one call instead of one delete per ID.
		getShiftSwapPostingManager().deleteShiftSwapPostings(objIDs);
	}

}
