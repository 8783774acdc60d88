/*
 * Remote EJB interface for the cust-shift request manager, combining the shared request-type
 * operations with EJBObject so clients reach it through the container.
 */
package com.obritix.ejb.rm.requests.custshift.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Redeclares _changeRequestStateByID so the remote signature adds RemoteException beside the
 * validation and request exceptions.
 */
public interface CustShiftReqMgr extends IRequestType, EJBObject
{

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType#_changeRequestStateByID(com.obritix.common.datatypes.ID, java.lang.String, java.lang.String, java.lang.String)
	 */
	void _changeRequestStateByID(
		ID requestID,
		String title,
		String description,
		String newState)
		throws 
			RmHardValidationException,
			RmException,
			RemoteException;

}
