package com.fenlevo.ejb.core.security.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote interface of the SecurityPolicyManager session bean.
 */
public interface SecurityPolicyManagerRemote extends EJBObject
{
	/**
	 * Returns the account status (see User) the account policy gives the user.
	 */
	public short validateAccountPolicy(ID userID) throws RemoteException;

	/**
	 * Returns the PasswordPolicyViolations of the password; empty when it passes.
	 */
	public List validatePasswordPolicy(ID userID, String password, boolean bCheckHistory, LocaleContext lc)
		throws RemoteException;

	/**
	 * Records a failed login; returns true when the account got locked by it.
	 */
	public boolean notifyLoginFailure(String userName) throws RemoteException;

	/**
	 * Records a successful login of the user of that name; the counterpart of notifyLoginFailure.
	 */
	public void notifyLoginSuccess(String userName) throws RemoteException;
}
