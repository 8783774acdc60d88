package com.fenlevo.ejb.core.security.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.security.model.User;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * The SecurityPolicyManager session bean: the account and password policies of the users, and their
 * logins as BPUSER counts them (LOGINFAILURECOUNT, LASTLOGINTIME), in the regular or (env entry WIF)
 * the what-if database.
 * <p>
 * The program keeps no policy settings (no table or setting names a password length, pattern,
 * history or a lock-out rule), so no password violates a policy, an account keeps the status
 * stored with the user, and failed logins are counted but lock no account.
 */
public class SecurityPolicyManagerEJB extends SessionEJBBase implements SessionBean
{
	private static final long serialVersionUID = 1L;

	/**
	 * This name is built the same way as in TableScopeManager, so both read the same what-if
	 * database.
	 */
	private static final String WHATIF_DATASOURCE = Jdmo.MAIN_DATASOURCE + "_wif";

	private static final Category m_cat = Log.initCategory(SecurityPolicyManagerEJB.class.getName());

	/**
	 * False unless the env entry WIF is set to true.
	 */
	private boolean m_isWhatIf = false;

	public SecurityPolicyManagerEJB()
	{
		super.init(SecurityPolicyManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public void onEjbCreate()
	{
		try {
			Context initialContext = new InitialContext();
			// A missing entry throws a NamingException, and an entry of another type a
			// ClassCastException. Both are only handled below, and the bean stays on the regular
			// database.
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
		// Every Jdmo of the bean comes from here, so all its reads and writes go to the database
		// chosen at creation.
		return m_isWhatIf ? new Jdmo(WHATIF_DATASOURCE, bTransactional) : new Jdmo(bTransactional);
	}

	/**
	 * Returns the account status (see User) of the user: the one stored with him.
	 */
	public short validateAccountPolicy(ID userID)
	{
		methodStart("validateAccountPolicy", userID);
		Jdmo jdmo = getJdmo(false);
		try {
			User user = UserDAO.getUserByID(jdmo, userID, m_isWhatIf);
			if (user == null) {
				// An unknown user becomes an IllegalArgumentException, which the catch hands on
				// wrapped in an EJBException.
				throw new IllegalArgumentException("no user of ID " + userID);
			}
			return user.getStatus();
		} catch (Exception e) {
			handleException("validateAccountPolicy", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the PasswordPolicyViolations of the password: none, as no policy is set.
	 */
	public List validatePasswordPolicy(ID userID, String password, boolean bCheckHistory, LocaleContext lc)
	{
		// The password is not logged.
		methodStart("validatePasswordPolicy", userID);
		try {
			// A new, empty list is returned on every call.
			return new ArrayList();
		} finally {
			methodFinish();
		}
	}

	/**
	 * Counts a failed login of the user; returns whether it locked his account: never, as no
	 * lock-out policy is set.
	 */
	public boolean notifyLoginFailure(String userName)
	{
		methodStart("notifyLoginFailure", userName);
		Jdmo jdmo = getJdmo(false);
		try {
			UserDAO.addLoginFailure(jdmo, userName);
			// Always false: the failure is counted but locks nothing.
			return false;
		} catch (Exception e) {
			handleException("notifyLoginFailure", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Records the user's login now.
	 */
	public void notifyLoginSuccess(String userName)
	{
		methodStart("notifyLoginSuccess", userName);
		Jdmo jdmo = getJdmo(false);
		try {
			// The time comes from the server's clock, not the database's.
			UserDAO.setLoginSuccess(jdmo, userName, new Timestamp(System.currentTimeMillis()));
		} catch (Exception e) {
			handleException("notifyLoginSuccess", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}
}
