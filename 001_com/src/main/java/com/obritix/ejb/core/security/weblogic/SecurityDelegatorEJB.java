package com.obritix.ejb.core.security.weblogic;

import com.obritix.common.logging.Category;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.mbean.MBeanUtil;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

import weblogic.management.Admin;
import weblogic.management.security.authentication.AuthenticationProviderMBean;
import weblogic.management.security.authentication.UserEditorMBean;
import weblogic.management.security.authentication.UserPasswordEditorMBean;
import weblogic.management.security.authentication.UserReaderMBean;

/**
 * The SecurityDelegator session bean: the users of the application server's security realm, which
 * checks their passwords when they sign in. They are read and edited through the authentication
 * providers of the domain's default realm, found as SecurityUtilServlet finds them: through the
 * server's MBeans when the old management API is removed, else through that API.
 */
public class SecurityDelegatorEJB extends SessionEJBBase implements SessionBean
{
	private static final long serialVersionUID = 1L;

	private static final Category m_cat = Log.initCategory(SecurityDelegatorEJB.class.getName());

	public SecurityDelegatorEJB()
	{
		super.init(SecurityDelegatorEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * True when the realm has a user of that name.
	 */
	public boolean hasUser(String userName)
	{
		methodStart("hasUser", userName);
		try {
			return ((UserReaderMBean) getProvider(UserReaderMBean.class)).userExists(userName);
		} catch (Exception e) {
			// Every failure, including the IllegalStateException of getProvider, is handled and
			// then rethrown wrapped in EJBException.
			handleException("hasUser", e, false);
			throw new EJBException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Adds the user to the realm; he signs in with the password.
	 */
	public void addUser(String userName, String password)
	{
		// The password is not logged, only the user name.
		methodStart("addUser", userName);
		// The user name is also passed as the description of the new user.
		try {
			((UserEditorMBean) getProvider(UserEditorMBean.class)).createUser(userName, password, userName);
		} catch (Exception e) {
			handleException("addUser", e, false);
			throw new EJBException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Removes the user from the realm; he no longer signs in.
	 */
	public void removeUser(String userName)
	{
		methodStart("removeUser", userName);
		try {
			((UserEditorMBean) getProvider(UserEditorMBean.class)).removeUser(userName);
		} catch (Exception e) {
			handleException("removeUser", e, false);
			throw new EJBException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Gives the user of the realm a new password, with which he signs in from now on.
	 */
	public void resetUserPassword(String userName, String password)
	{
		// Only the user name is traced, not the new password.
		methodStart("resetUserPassword", userName);
		try {
			((UserPasswordEditorMBean) getProvider(UserPasswordEditorMBean.class)).resetUserPassword(userName, password);
		} catch (Exception e) {
			handleException("resetUserPassword", e, false);
			throw new EJBException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * The first authentication provider of the default realm that is of the management interface.
	 */
	private static Object getProvider(Class mbeanInterface) throws Exception
	{
		// On this path there is no fallback to the old API. A null from MBeanUtil ends in the
		// IllegalStateException below.
		if (MBeanUtil.isSecurityAPIRemoved()) {
			Object provider = MBeanUtil.getSecurityMBean(mbeanInterface);
			if (provider != null) {
				return provider;
			}
		} else {
			// With the old API, the first provider in realm order that implements the interface is
			// used.
			AuthenticationProviderMBean[] providers = Admin.getInstance().getActiveDomain().getSecurityConfiguration()
				.findDefaultRealm().getAuthenticationProviders();
			// A null provider array is treated as an empty one.
			for (int i = 0; providers != null && i < providers.length; i++) {
				if (mbeanInterface.isInstance(providers[i])) {
					return providers[i];
				}
			}
		}
		// Reached when no provider implements the interface; the message names that interface.
		throw new IllegalStateException("The security realm has no provider of " + mbeanInterface.getName());
	}
}
