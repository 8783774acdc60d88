/*
 * Declares the four operations a JAX-WS client proxy can call on this web service: creating a
 * user, resetting or changing a password, and removing a user. Each is a void call whose string
 * arguments are sent under the XML names given by WebParam.
 */
package com.fenlevo.ejb.core.security.util.secdelegatorwsclient;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Client view (service endpoint interface) of the SecurityDelegatorSvc web service, which manages
 * the users of the security realm.
 */
@WebService(name = "SecurityDelegatorSvc", targetNamespace = "http://calbeno.com/core/ws/auth/SecurityDelegatorSvc")
public interface SecurityDelegatorSvc
{
	@WebMethod
	public void createUser(@WebParam(name = "userName") String userName, @WebParam(name = "password") String password);

	@WebMethod
	public void resetUserPassword(@WebParam(name = "userName") String userName, @WebParam(name = "password") String password);

	@WebMethod
	public void removeUser(@WebParam(name = "userName") String userName);

	/**
	 * Unlike resetUserPassword, this call sends the old password along with the new one.
	 */
	@WebMethod
	public void changeUserPassword(@WebParam(name = "userName") String userName,
		@WebParam(name = "oldPassword") String oldPassword, @WebParam(name = "newPassword") String newPassword);
}
