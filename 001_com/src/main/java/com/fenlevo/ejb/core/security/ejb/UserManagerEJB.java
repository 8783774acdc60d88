package com.fenlevo.ejb.core.security.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.model.AccessRight;
import com.fenlevo.ejb.core.security.model.TokenInfo;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.ejb.core.security.model.UserFacade;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * The UserManager session bean: the users and their access rights, as UserDAO reads and writes
 * them, in the regular or (env entry WIF) the what-if database.
 * <p>
 * Sign-in (issuing and checking tokens and seals) belongs to the sign-in service, which is not
 * part of this program. The token methods here are a plain stand-in for it: they issue no token
 * and accept none, so every token is refused.
 */
public class UserManagerEJB extends SessionEJBBase implements SessionBean
{
	private static final long serialVersionUID = 1L;

	private static final String WHATIF_DATASOURCE = Jdmo.MAIN_DATASOURCE + "_wif";

	private static final Category m_cat = Log.initCategory(UserManagerEJB.class.getName());

	private boolean m_isWhatIf = false;

	public UserManagerEJB()
	{
		super.init(UserManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public void onEjbCreate()
	{
		try {
			Context initialContext = new InitialContext();
			Boolean WIF = (Boolean) initialContext.lookup("java:comp/env/WIF");
			if (WIF != null) {
				m_isWhatIf = WIF.booleanValue();
			}
		} catch (Exception e) {
			handleException("onEjbCreate", e, false);
		}
	}

	private Jdmo getJdmo(boolean bTransactional)
	{
		return m_isWhatIf ? new Jdmo(WHATIF_DATASOURCE, bTransactional) : new Jdmo(bTransactional);
	}

	/**
	 * Returns the user logged in for the current call, or null when the caller has no user.
	 */
	public User getCurrentUser()
	{
		methodStart("getCurrentUser");
		try {
			Principal principal = m_sessionContext == null ? null : m_sessionContext.getCallerPrincipal();
			if (principal == null) {
				return null;
			}
			Jdmo jdmo = getJdmo(false);
			try {
				return UserDAO.getUserByName(jdmo, principal.getName(), m_isWhatIf);
			} finally {
				jdmo.cleanUp();
			}
		} catch (Exception e) {
			handleException("getCurrentUser", e, false);
			throw new EJBException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Returns the user of that ID; CoreFinderException when there is none.
	 */
	public User getUserByID(ID userID) throws CoreFinderException
	{
		methodStart("getUserByID", userID);
		Jdmo jdmo = getJdmo(false);
		try {
			User user = UserDAO.getUserByID(jdmo, userID, m_isWhatIf);
			if (user == null) {
				throw new CoreFinderException(new IllegalArgumentException("no user of ID " + userID));
			}
			return user;
		} catch (CoreFinderException e) {
			throw e;
		} catch (Exception e) {
			handleException("getUserByID", e, false);
			throw new CoreFinderException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the user of that name; CoreFinderException when there is none.
	 */
	public User getUserByName(String userName) throws CoreFinderException
	{
		methodStart("getUserByName", userName);
		Jdmo jdmo = getJdmo(false);
		try {
			User user = UserDAO.getUserByName(jdmo, userName, m_isWhatIf);
			if (user == null) {
				throw new CoreFinderException(new IllegalArgumentException("no user named " + userName));
			}
			return user;
		} catch (CoreFinderException e) {
			throw e;
		} catch (Exception e) {
			handleException("getUserByName", e, false);
			throw new CoreFinderException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the user of the employee, or null when the employee has no user.
	 */
	public User getUserByEmployeeID(ID employeeID)
	{
		methodStart("getUserByEmployeeID", employeeID);
		Jdmo jdmo = getJdmo(false);
		try {
			return UserDAO.getUserByEmployeeID(jdmo, employeeID, m_isWhatIf);
		} catch (Exception e) {
			handleException("getUserByEmployeeID", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the users of the given IDs. Key: user ID, Value: User.
	 */
	public HashMap getUsersByIDs(Collection userIDs)
	{
		methodStart("getUsersByIDs", userIDs);
		Jdmo jdmo = getJdmo(false);
		try {
			return UserDAO.getUsersByIDs(jdmo, userIDs, m_isWhatIf);
		} catch (Exception e) {
			handleException("getUsersByIDs", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the user names of the given IDs. Key: user ID, Value: user name.
	 */
	public HashMap getUserNamesByUserIDs(Collection userIDs)
	{
		methodStart("getUserNamesByUserIDs", userIDs);
		Jdmo jdmo = getJdmo(false);
		try {
			return UserDAO.getUserNamesByUserIDs(jdmo, userIDs);
		} catch (Exception e) {
			handleException("getUserNamesByUserIDs", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the users that hold the role directly on one of the given scopes (IDs) of the scope
	 * type.
	 */
	public Collection getUsersHavingRoleDirectlyOnScope(ID roleID, Collection scopeIDs, short scopeType)
	{
		methodStart("getUsersHavingRoleDirectlyOnScope", roleID, scopeIDs, Short.valueOf(scopeType));
		Jdmo jdmo = getJdmo(false);
		try {
			return UserDAO.getUsersHavingRoleDirectlyOnScope(jdmo, roleID, scopeIDs, scopeType, m_isWhatIf);
		} catch (Exception e) {
			handleException("getUsersHavingRoleDirectlyOnScope", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Creates the user with its access rights and returns its ID.
	 */
	public ID createUser(UserFacade user)
	{
		methodStart("createUser", user);
		Jdmo jdmo = getJdmo(true);
		try {
			return UserDAO.createUser(jdmo, user);
		} catch (Exception e) {
			handleException("createUser", e, true);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Stores the user's name, employee and status; its access rights are not touched.
	 */
	public void updateUser(User user)
	{
		methodStart("updateUser", user);
		Jdmo jdmo = getJdmo(true);
		try {
			UserDAO.updateUser(jdmo, user);
		} catch (Exception e) {
			handleException("updateUser", e, true);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Replaces the user's access rights by the given ones.
	 */
	public void updateUserAccessRight(ID userID, List<AccessRight> accessRights)
	{
		methodStart("updateUserAccessRight", userID, accessRights);
		Jdmo jdmo = getJdmo(true);
		try {
			UserDAO.replaceAccessRights(jdmo, userID, accessRights);
		} catch (Exception e) {
			handleException("updateUserAccessRight", e, true);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Gives the user each role it holds on the scope as well, where it does not hold it there yet.
	 */
	public void addUserScope(ID userID, ScopeID scopeID)
	{
		methodStart("addUserScope", userID, scopeID);
		Jdmo jdmo = getJdmo(true);
		try {
			User user = UserDAO.getUserByID(jdmo, userID, m_isWhatIf);
			if (user == null) {
				throw new IllegalArgumentException("no user of ID " + userID);
			}
			Collection current = user.getAccessRights();
			Set roleIDs = new LinkedHashSet();
			for (Iterator it = current.iterator(); it.hasNext();) {
				roleIDs.add(((AccessRight) it.next()).getRoleID());
			}
			Collection added = new ArrayList();
			for (Iterator it = roleIDs.iterator(); it.hasNext();) {
				AccessRight ar = new AccessRight((ID) it.next(), scopeID);
				if (!current.contains(ar)) {
					added.add(ar);
				}
			}
			if (!added.isEmpty()) {
				UserDAO.insertAccessRights(jdmo, userID, added);
			}
		} catch (Exception e) {
			handleException("addUserScope", e, true);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	// Sign-in stand-in: the sign-in service is not rebuilt here. No token is issued and no token
	// or seal is ever accepted.

	/**
	 * Stand-in for the sign-in service: issues no token (null).
	 */
	public String generateToken(String seal)
	{
		return null;
	}

	/**
	 * Stand-in for the sign-in service: issues no token (null).
	 */
	public String generateToken(String userName, String seal)
	{
		return null;
	}

	/**
	 * Stand-in for the sign-in service: issues no token (null).
	 */
	public String generateSSOTokenWIthNoSeal(String userName)
	{
		return null;
	}

	/**
	 * Stand-in for the sign-in service: no token can be verified here, so every token is refused.
	 */
	public boolean validateToken(String userName, String token)
	{
		return false;
	}

	/**
	 * Stand-in for the sign-in service: no token can be verified here, so every token is refused
	 * (null).
	 */
	public TokenInfo validateTokenV2(String token, boolean bRenew)
	{
		return null;
	}

	/**
	 * Stand-in for the sign-in service: no token can be verified here, so no seal is given (null).
	 */
	public String getSeal(String userName, String token)
	{
		return null;
	}
}
