/*
 * Remote EJB interface for shift swap request operations, layered on the common request-type
 * contract. It covers finding employees to swap with, changing a request's state by ID, and the
 * flow for withdrawing an already approved request: an eligibility check, a withdraw negotiation
 * and a confirmation. Every method declared here can throw RemoteException, as an EJBObject
 * requires.
 */
package com.obritix.ejb.rm.requests.swap.request.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBObject;

public interface ShiftSwapRequestManager extends IRequestType, EJBObject{
	/**
	 * Returns a raw Collection, so callers must cast its elements themselves.
	 */
	public Collection getEmployeesOneCanSwapWith(ID employeeID, Date onDate)
			throws BbmFinderException, RemoteException;

	public void _changeRequestStateByID(ID requestID, String oldState,
			String newState, String state)
			throws RmHardValidationException, RmException, RemoteException;

	/**
	 * @param request
	 * @return pair<Boolean,String> Boolean indicates is eligible or not.<br/>
	 *         String contains message key.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	Pair<Boolean, String> isEligibleForRequestWithdrawOfApprovedRequest(RequestAggregate request) throws BbmFinderException, RemoteException;

	/**
	 * Both withdraw operations on approved requests report their outcome as a boolean and may
	 * throw RmHardValidationException.
	 */
	boolean requestWithdrawOfApprovedRequestNegotiation(
			RequestAggregate request, String comment) throws BbmUpdateException,
			RmHardValidationException, RemoteException;

	boolean confirmWithdrawOfApprovedRequest(RequestAggregate request, String comment) throws BbmUpdateException, RmHardValidationException, RemoteException;

}
