/*
 * Remote EJB interface for time-off waitlist operations. Clients get it from
 * TOWaitlistManagerEJBHome.create(), and every method may also fail with RemoteException besides
 * its listed Bbm or Rm exceptions.
 */
package com.obritix.ejb.rm.requests.timeoff.waitlist.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJBObject;

public interface TOWaitlistManager extends EJBObject {
	public void deleteTOWaitlistRequestSetting(final ID toWaitlistID) throws BbmRemoveException, RemoteException;
	/**
	 * The ID returned identifies the created waitlist record.
	 */
	public ID createTOWaitlistRequest(final TOWaitlist toWaitlistRecord) throws RmException, BbmCreateException, RemoteException;
	public TOWaitlist getTOWaitlistByTimeOffRequestId(final ID toRequestID) throws BbmFinderException, RemoteException;
	public void updateStatusForExpiredTOWaitlistRequests() throws BbmUpdateException, RemoteException;
	/**
	 * toWaitlists is a raw List and the result a raw Pair, so the compiler checks neither element
	 * types.
	 */
	public Pair sortAndSetPriortyOrderForWaitlists(final List toWaitlists, final ID currentUserID, int waitlistType,
               String decodeChangesString, final long sourceOperationID, final boolean callFromAssignmentCriteriaSave)
               throws BbmException, RemoteException;
	/**
	 * When checkAllTOPools is false, the toPool argument is presumably the scope. The interface
	 * alone does not fix this.
	 */
	public void processWaitlistsForDecision(int waitlistType, final TOPool toPool, final Date fromDate, final Date toDate, boolean checkAllTOPools)
               throws BbmException, RemoteException;
	public void scanAllTOWaitlistRequests() throws BbmUpdateException, RemoteException;
	/**
	 * employeeIDs is a raw Collection; its element type is not enforced here.
	 */
	public void triggerWaitlistScanForEmployeeIDs(final Collection employeeIDs, final int waitlistType, final Date startDate, final Date endDate,
            final boolean checkAllTOPools) throws BbmException, RemoteException;
	public void processWaitlistScan(final TONotifyMessage toNotifyMessage) throws BbmException, RemoteException;
	/**
	 * The rank comes back as a plain int array, with no exception declared beyond RemoteException.
	 */
	public int [] getWaitlistRank(final ID toWaitlistID) throws RemoteException;
	public Pair getOrderedTOWaitlistsForTOPool(final TOPool toPool, final Date rangeStartDate, final Date rangeEndDate, final boolean waitlistFlag)
               throws BbmFinderException, RemoteException;
	/**
	 * Returns a raw HashMap, so callers must cast its keys and values.
	 */
	public HashMap getWorkResourceAssignments(final Organization org, final Collection employeeIDs, final Date fromDate, final Date toDate)
               throws BbmException, RemoteException;
	
}
