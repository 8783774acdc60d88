/*
 * Declares the remote operations a client calls on the shift swap request bean. These cover
 * finding the employees someone can swap with on a date, changing a request's state by its ID, and
 * listing a work resource's assignments within a period. Three calls deal with withdrawing an
 * already approved request: an eligibility check that returns a flag with a text, a request to
 * open withdraw negotiation, and a confirmation. Each of the three takes the request aggregate,
 * and the latter two also take a comment. Every method declares RemoteException, as the EJBObject
 * contract requires of remote methods.
 */
package com.obritix.ejb.rm.requests.swap.request.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

public interface ShiftSwapRequestManager extends IRequestType, javax.ejb.EJBObject {

	public Collection getEmployeesOneCanSwapWith(ID orgAssnId, java.util.Date effDate) throws BbmFinderException, java.rmi.RemoteException;

	public void _changeRequestStateByID(ID requestID, String newRequestStatus, String comment, String userID)
	        throws RmHardValidationException, RmException, java.rmi.RemoteException;

	public Pair<Boolean, String> isEligibleForRequestWithdrawOfApprovedRequest(RequestAggregate shiftAccessRequest)		throws BbmFinderException, RemoteException;

	public boolean requestWithdrawOfApprovedRequestNegotiation(RequestAggregate shiftAccessRequest, String comment)	throws BbmUpdateException, RemoteException;

	public boolean confirmWithdrawOfApprovedRequest(RequestAggregate shiftAccessRequest, String comment)					throws BbmUpdateException, RemoteException;

	public Collection<WorkResourceAssignment> getOrgAssnsForWorkResDuringPeriod(ID workResource, Date periodStart, Date periodEnd)
	        throws BbmFinderException, RemoteException;

}
