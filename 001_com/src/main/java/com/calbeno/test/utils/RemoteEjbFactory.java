/*
 * Hands out remote EJB interfaces for user, role, security-delegation and work-resource management
 * from a WebLogic server reached over t3. Each getter looks its home up through one shared JNDI
 * context, calls create() and keeps the result in a static field, so each bean is created once and
 * reused by later calls. The context itself is made lazily on first use and logs in as the
 * superuser from LoginHelperUtils.
 */
package com.calbeno.test.utils;

import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManagerEJBHome;
import com.obritix.ejb.core.security.weblogic.SecurityDelegator;
import com.obritix.ejb.core.security.weblogic.SecurityDelegatorHome;
import com.fenlevo.ejb.core.security.RoleManager;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.ejb.RoleManagerHome;
import com.fenlevo.ejb.core.security.ejb.UserManagerHome;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

public class RemoteEjbFactory {

	private static Context ctx = null;
	private static UserManager um = null;
	private static WorkResourceManager wrm = null;
	private static SecurityDelegator securityDelegator = null;
	private static RoleManager roleManager = null;

	/**
	 * The "host" system property as given: the program's host takes t3 on its HTTP port (its remote
	 * EJB endpoint), for example "srv:8080" gives "srv:8080".
	 */
	protected static String getHostAndPortForEjbRemoteAccess() {
		return System.getProperty("host");

	}

	/**
	 * Built once and shared by all four getters; Hashtable rejects null values, so an unset
	 * superUserPassword property makes env.put throw NullPointerException before any connection is
	 * tried.
	 */
	protected static Context getContext() throws Exception {
		if (ctx == null) {
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
			env.put(Context.PROVIDER_URL, "t3://" + getHostAndPortForEjbRemoteAccess());
			env.put(Context.SECURITY_PRINCIPAL, LoginHelperUtils.SUPER_USER_NAME);
			env.put(Context.SECURITY_CREDENTIALS, LoginHelperUtils.SUPER_USER_PASSWORD);
			ctx = new InitialContext(env);
		}

		return ctx;
	}

	public static UserManager getUserManager() throws Exception {
		if (um == null) {
			// JNDI names differ by bean, with witness/... for the user and role managers and
			// obritix/... for the other two; a failed lookup or create leaves the field null, so
			// the next call tries again.
			UserManagerHome ejbHome = (UserManagerHome) getContext().lookup("witness/usermanager");
			um = ejbHome.create();
		}
		return um;
	}

	public static SecurityDelegator getSecurityDelegator() throws Exception {
		if (securityDelegator == null) {
			SecurityDelegatorHome ejbHome = (SecurityDelegatorHome) getContext().lookup("obritix/securitydelegator");
			securityDelegator = ejbHome.create();
		}
		return securityDelegator;
	}

	public static WorkResourceManager getWorkResourceManager() throws Exception {
		if (wrm == null) {
			WorkResourceManagerEJBHome ejbHome = (WorkResourceManagerEJBHome) getContext().lookup("obritix/workresourcemanager");
			wrm = ejbHome.create();
		}
		return wrm;
	}

	public static RoleManager getRoleManager() throws Exception {
		if (roleManager == null) {
			RoleManagerHome ejbHome = (RoleManagerHome) getContext().lookup("witness/rolemanager");
			roleManager = ejbHome.create();
		}
		return roleManager;
	}

}
