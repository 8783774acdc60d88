package com.fenlevo.ejb.core.security.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.model.AccessRight;
import com.fenlevo.ejb.core.security.model.SecurityToken;
import com.fenlevo.ejb.core.security.model.SecurityTokenUtil;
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
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * The UserManager session bean: the users and their access rights, as UserDAO reads and writes
 * them, in the regular or (env entry WIF) the what-if database.
 * <p>
 * Tokens and seals of signed-in users: a token (SecurityToken) is issued for a user and is valid
 * until it expires, TOKEN_TIMEOUT_MS after it was issued or last renewed; a seal names a user who
 * signed in with a token, and gives that user new tokens. Both are kept in this program's memory,
 * shared by every instance of the bean.
 */
public class UserManagerEJB extends SessionEJBBase implements SessionBean
{
	private static final long serialVersionUID = 1L;

	/**
	 * The what-if datasource is the main datasource's name with "_wif" appended.
	 */
	private static final String WHATIF_DATASOURCE = Jdmo.MAIN_DATASOURCE + "_wif";

	private static final Category m_cat = Log.initCategory(UserManagerEJB.class.getName());

	/** How long a token is valid after it was issued or renewed: 30 minutes. */
	private static final long TOKEN_TIMEOUT_MS = 30L * 60L * 1000L;

	/**
	 * These lengths are passed to SecurityTokenUtil.createRandomString for tokens and seals.
	 */
	private static final int TOKEN_LENGTH = 32;
	private static final int SEAL_LENGTH = 32;

	/**
	 * The tokens issued, by user name; a user's expired tokens are dropped when the user's tokens
	 * are next read.
	 */
	static final Map<String, Collection<SecurityToken>> sm_tokens = new HashMap<String, Collection<SecurityToken>>();

	/** The seals given: seal to user name. */
	private static final Map<String, String> sm_seals = new HashMap<String, String>();

	/**
	 * Set from the env entry WIF in onEjbCreate; it stays false when the entry is null or the
	 * lookup fails.
	 */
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
			// A failed lookup goes to handleException, and m_isWhatIf keeps its value.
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
		// Writing methods ask for a transactional Jdmo; reads ask for a non-transactional one.
		return m_isWhatIf ? new Jdmo(WHATIF_DATASOURCE, bTransactional) : new Jdmo(bTransactional);
	}

	/**
	 * Returns the user logged in for the current call, or null when the caller has no user.
	 */
	public User getCurrentUser()
	{
		methodStart("getCurrentUser");
		try {
			// Without a session context or a caller principal there is no current user.
			Principal principal = m_sessionContext == null ? null : m_sessionContext.getCallerPrincipal();
			if (principal == null) {
				return null;
			}
			Jdmo jdmo = getJdmo(false);
			try {
				// The principal's name is taken as the user name.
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
			// A null or empty list removes every access right of the user.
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
			// Each distinct role the user holds on any scope is given on the new scope. Rights R1
			// on A, R1 on B and R2 on A, with scope C added, give R1 on C and R2 on C.
			Collection current = user.getAccessRights();
			Set roleIDs = new LinkedHashSet();
			for (Iterator it = current.iterator(); it.hasNext();) {
				roleIDs.add(((AccessRight) it.next()).getRoleID());
			}
			Collection added = new ArrayList();
			for (Iterator it = roleIDs.iterator(); it.hasNext();) {
				AccessRight ar = new AccessRight((ID) it.next(), scopeID);
				// Rights the user already holds, as AccessRight.equals judges them, are skipped.
				if (!current.contains(ar)) {
					added.add(ar);
				}
			}
			// When no right is new, nothing is written and the version is not raised.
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

	/**
	 * Gives the user a new token, valid for TOKEN_TIMEOUT_MS from now, when the seal names that
	 * user; null when it names no signed-in user.
	 */
	public String generateToken(String seal)
	{
		methodStart("generateToken");
		try {
			String userName = getSealedUserName(seal);
			return userName == null ? null : issueToken(userName);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Gives the user a new token when the seal names that user; null otherwise.
	 */
	public String generateToken(String userName, String seal)
	{
		methodStart("generateToken", userName);
		try {
			// The seal must name exactly this user; a null user name gives null.
			return userName != null && userName.equals(getSealedUserName(seal)) ? issueToken(userName) : null;
		} finally {
			methodFinish();
		}
	}

	/**
	 * Gives the user of that name a new token without a seal; null when there is no such user.
	 */
	public String generateSSOTokenWIthNoSeal(String userName)
	{
		methodStart("generateSSOTokenWIthNoSeal", userName);
		Jdmo jdmo = getJdmo(false);
		try {
			// Only the user's existence is checked; no seal or token is needed.
			return UserDAO.getUserByName(jdmo, userName, m_isWhatIf) == null ? null : issueToken(userName);
		} catch (Exception e) {
			handleException("generateSSOTokenWIthNoSeal", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * True when the token was issued for the user and has not expired.
	 */
	public boolean validateToken(String userName, String token)
	{
		// The token is not logged, only the user name.
		methodStart("validateToken", userName);
		try {
			return findToken(userName, token) != null;
		} finally {
			methodFinish();
		}
	}

	/**
	 * Returns the information of the token (its user's name and ID, its expiration) when it was
	 * issued and has not expired, else null. With bRenew the token is valid for TOKEN_TIMEOUT_MS
	 * from now on.
	 */
	public TokenInfo validateTokenV2(String token, boolean bRenew)
	{
		methodStart("validateTokenV2", Boolean.valueOf(bRenew));
		Jdmo jdmo = getJdmo(false);
		try {
			// The user is found from the token alone, then read from the database; a user no
			// longer stored gives null.
			String userName = findTokenUser(token);
			User user = userName == null ? null : UserDAO.getUserByName(jdmo, userName, m_isWhatIf);
			if (user == null) {
				return null;
			}
			// With bRenew the token's new expiration is taken from info; otherwise info gets the
			// token's current expiration.
			TokenInfo info = new TokenInfo(user, null, TOKEN_TIMEOUT_MS);
			// The token is looked up again under the lock, because it may have expired between
			// findTokenUser and here.
			synchronized (sm_tokens) {
				SecurityToken current = findToken(userName, token);
				if (current == null) {
					return null;
				}
				if (bRenew) {
					Collection<SecurityToken> tokens = sm_tokens.get(userName);
					// The SecurityToken is replaced by a new one with the same text and a new
					// expiration.
					tokens.remove(current);
					tokens.add(new SecurityToken(token, info.getExpiration().longValue()));
				} else {
					info.setExpiration(Long.valueOf(current.getExpiration()));
				}
			}
			return info;
		} catch (Exception e) {
			handleException("validateTokenV2", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the seal of the user, who signed in with the token: a string that names the user as
	 * long as this program runs (generateToken(seal) gives the user a token). Null when the token
	 * is not the user's or has expired.
	 */
	public String getSeal(String userName, String token)
	{
		methodStart("getSeal", userName);
		try {
			// The token has to be the user's and unexpired before a seal is given.
			if (findToken(userName, token) == null) {
				return null;
			}
			synchronized (sm_seals) {
				// A user gets only one seal: an existing seal is returned, and a new one is made
				// only when none names the user. Seals are never removed.
				for (Map.Entry<String, String> entry : sm_seals.entrySet()) {
					if (userName.equals(entry.getValue())) {
						return entry.getKey();
					}
				}
				String seal = SecurityTokenUtil.createRandomString(SEAL_LENGTH);
				sm_seals.put(seal, userName);
				return seal;
			}
		} finally {
			methodFinish();
		}
	}

	private static String getSealedUserName(String seal)
	{
		synchronized (sm_seals) {
			// HashMap is not thread-safe, so every access to sm_seals holds its lock.
			return seal == null ? null : sm_seals.get(seal);
		}
	}

	/**
	 * A token issued at time t expires at t + 1,800,000 ms.
	 */
	private static String issueToken(String userName)
	{
		String token = SecurityTokenUtil.createRandomString(TOKEN_LENGTH);
		long now = System.currentTimeMillis();
		synchronized (sm_tokens) {
			Collection<SecurityToken> tokens = sm_tokens.get(userName);
			if (tokens == null) {
				tokens = new ArrayList<SecurityToken>();
				sm_tokens.put(userName, tokens);
			}
			// The user's expired tokens are dropped before the new one is added.
			SecurityTokenUtil.cleanupExpiredTokens(tokens, now);
			tokens.add(new SecurityToken(token, now + TOKEN_TIMEOUT_MS));
		}
		return token;
	}

	/**
	 * The user's token of that text, or null when the user has no such token or it has expired
	 * (the user's expired tokens are dropped).
	 */
	private static SecurityToken findToken(String userName, String token)
	{
		// Null gives null without touching the map.
		if (userName == null || token == null) {
			return null;
		}
		synchronized (sm_tokens) {
			Collection<SecurityToken> tokens = sm_tokens.get(userName);
			if (tokens == null) {
				return null;
			}
			// Expired tokens are dropped first, so the loop sees only valid ones.
			SecurityTokenUtil.cleanupExpiredTokens(tokens, System.currentTimeMillis());
			for (SecurityToken candidate : tokens) {
				// SecurityToken equals the String of its token, String never equals a SecurityToken
				if (candidate.equals(token)) {
					return candidate;
				}
			}
			return null;
		}
	}

	/**
	 * The name of the user the token was issued for, or null when no user has it or it has expired.
	 */
	private static String findTokenUser(String token)
	{
		// findToken takes the same lock again, which Java allows because locks are reentrant. It
		// changes only the token lists, never the key set being walked. The first user holding the
		// token wins.
		synchronized (sm_tokens) {
			for (String userName : sm_tokens.keySet()) {
				if (findToken(userName, token) != null) {
					return userName;
				}
			}
			return null;
		}
	}
}
