package com.fenlevo.ejb.core.security;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.model.AccessRight;
import com.fenlevo.ejb.core.security.model.TokenInfo;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.ejb.core.security.model.UserFacade;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote interface of the UserManager session bean.
 */
public interface UserManager extends EJBObject
{
	/**
	 * Returns the user logged in for the current call.
	 */
	public User getCurrentUser() throws RemoteException;

	public User getUserByID(ID userID) throws RemoteException, CoreFinderException;

	public User getUserByName(String userName) throws RemoteException, CoreFinderException;

	/**
	 * Returns the user of the given employee, or null when the employee has no user.
	 */
	public User getUserByEmployeeID(ID employeeID) throws RemoteException;

	/**
	 * Returns the users of the given IDs. Key: user ID, Value: User.
	 */
	public HashMap getUsersByIDs(Collection userIDs) throws RemoteException;

	/**
	 * Returns the user names of the given IDs. Key: user ID, Value: user name.
	 */
	public HashMap getUserNamesByUserIDs(Collection userIDs) throws RemoteException;

	/**
	 * Returns the users that hold the role directly on one of the given scopes of the scope type.
	 */
	public Collection getUsersHavingRoleDirectlyOnScope(ID roleID, Collection scopeIDs, short scopeType)
		throws RemoteException;

	/**
	 * createUser takes a UserFacade and returns the new user's ID, while updateUser takes a User.
	 */
	public ID createUser(UserFacade user) throws RemoteException;

	public void updateUser(User user) throws RemoteException;

	public void updateUserAccessRight(ID userID, List<AccessRight> accessRights) throws RemoteException;

	public void addUserScope(ID userID, ScopeID scopeID) throws RemoteException;

	public String generateToken(String seal) throws RemoteException;

	public String generateToken(String userName, String seal) throws RemoteException;

	/**
	 * Unlike the generateToken methods, this one takes no seal.
	 */
	public String generateSSOTokenWIthNoSeal(String userName) throws RemoteException;

	/**
	 * This answers only true or false for a user name and token. validateTokenV2 takes the token
	 * alone and gives its TokenInfo.
	 */
	public boolean validateToken(String userName, String token) throws RemoteException;

	/**
	 * Returns the information of a valid token, or null when the token is not valid.
	 */
	public TokenInfo validateTokenV2(String token, boolean bRenew) throws RemoteException;

	public String getSeal(String userName, String token) throws RemoteException;
}
