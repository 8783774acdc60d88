/*
 * Declares the remote operations for shift swap postings: creating, updating and deleting them,
 * validating them, and looking them up by employee, org or campaign. Lookups come in two forms:
 * paged ones that take a start row and limit and return an SSPostingCollection, and ID-only ones
 * that return a plain collection. Every method declares java.rmi.RemoteException, so callers must
 * handle remote-call failure.
 */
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

public interface IShiftSwapPostingManager {

    /**
     * Failures surface as BbmCreateException or RmHardValidationException rather than as a null
     * return.
     */
    public ID createShiftSwapPosting(ShiftSwapPosting swapPosting) throws BbmCreateException, RmHardValidationException, RemoteException;

    /**
     * The collection is raw, so its element type is not fixed by this signature; the single-ID
     * variant below declares the same checked exceptions.
     */
    public void deleteShiftSwapPostings(Collection swapPostingIDs)
            throws BbmRemoveException, BbmFinderException, RmHardValidationException, RemoteException;

    public void deleteShiftSwapPosting(ID id) throws RmHardValidationException, BbmRemoveException, BbmFinderException, RemoteException;

    /**
     * MultiUserException is declared separately from BbmUpdateException, so callers can handle
     * that case on its own.
     */
    public void updateShiftSwapPosting(ShiftSwapPosting swapPosting) throws MultiUserException, BbmUpdateException, RmHardValidationException, RemoteException;

    /**
     * The employee is passed as a primitive long here, while most lookups below take it as an ID.
     */
    public ShiftSwapPosting findShiftSwapPostingById(ID swapPostingId, long employeeId) throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * The getEmployee flag is passed through with the postings; both the input and the returned
     * collection are raw.
     */
    public Collection validateShiftSwapPostings(Collection swapPostings, boolean getEmployee) throws RmHardValidationException, RmException, RemoteException;

    public Collection validateShiftSwapPostingsByIDs(Collection swapPostingIDs, boolean getEmployee) throws RmHardValidationException, RmException, RemoteException;

    /**
     * startRow is a long and limit an int, the same paging pair used by the other
     * SSPostingCollection lookups.
     */
    public SSPostingCollection findShiftSwapPostingsByEmployee(ID employeeId, long startRow, int limit, boolean activeOnly) throws BbmFinderException, RmHardValidationException, RemoteException;

    public Collection findShiftSwapPostingIDsByEmployee(ID employeeId, boolean activeOnly) throws BbmFinderException, RmHardValidationException, RemoteException;

    public SSPostingCollection findShiftSwapPostingsByOrg(ID orgId, long startRow, int limit) throws BbmFinderException, RmHardValidationException, RemoteException;

    public Collection findShiftSwapPostingIDsByOrg(ID orgId) throws BbmFinderException, RmHardValidationException, RemoteException;

    public SSPostingCollection findShiftSwapPostingsByCampaign(ID campaignId, long startRow, int limit) throws BbmFinderException, RmHardValidationException, RemoteException;

    public Collection findShiftSwapPostingIDsByCampaign(ID campaignId) throws BbmFinderException, RmHardValidationException, RemoteException;

    public SSPostingCollection findShiftSwapPostingsForMyCampaign(ID employeeId, long startRow, int limit, boolean activeOnly) throws BbmFinderException, RmHardValidationException, RemoteException;

    public SSPostingCollection findShiftSwapPostingsForMyOrg(ID employeeId, long startRow, int limit, boolean activeOnly) throws BbmFinderException, RmHardValidationException, RemoteException;

    public SSPostingCollection findAllShiftSwapPostings(ID employeeId, long startRow, int limit, boolean activeOnly) throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Unlike the other ID lookups this one returns a List and narrows by a start and end date.
     */
    public List findShiftSwapPostingIDsFromEmps(ID employeeId, Collection empids, Date startDate, Date endDate) throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Takes its employee as a long, like findShiftSwapPostingById.
     */
    public Collection findNextShiftSwapPostings(List empsPostingFrom, long employeeId) throws BbmFinderException, RmHardValidationException, RemoteException;

}
