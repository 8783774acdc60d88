/*
 * Test helpers that set up and tear down users on the server under test. Creating a user, applying
 * access rights and finding role IDs go through the remote EJBs from RemoteEjbFactory, while
 * removing a user's login row talks directly to the database through a Jdmo built from DBUtils
 * settings.
 */
package com.calbeno.test.utils;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.core.security.weblogic.SecurityDelegator;
import com.fenlevo.ejb.core.security.RoleManager;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.AccessRight;
import com.fenlevo.ejb.core.security.model.Role;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.ejb.core.security.model.UserFacade;

import java.util.Collection;
import java.util.List;

public class UserUtils {

    public static void deleteUserPassword(String username) throws Exception {
	Jdmo jdmo = null;
	try {

	    String fullHostName = DBUtils.getDBHost();

	    jdmo = DBUtils.createJdmo(fullHostName, DBUtils.getDBName(), DBUtils.getDBUser(), DBUtils.getDBPass());

	    // escape quotes so the name stays a single SQL string literal
	    String escapedName = username == null ? null : username.replace("'", "''");
	    // Removes the user's row from the realm user table; a null name is concatenated as the
	    // text null, giving NAME = 'null'.
	    jdmo.execute("DELETE FROM DBREALMUSER WHERE NAME = '" + escapedName + "'");

	} catch (Exception ex) {
	    // Failures are printed and then rethrown unchanged, and the finally block still releases
	    // the Jdmo.
	    ex.printStackTrace();
	    throw ex;
	} finally {
	    if (jdmo != null) {
		jdmo.cleanUp();
	    }
	}
    }

    public static User getUserByID(ID userID) throws Exception {
	return RemoteEjbFactory.getUserManager().getUserByID(userID);
    }

    public static ID createUser(ID employeeID, String username, String password) throws Exception {
	UserFacade user = new UserFacade(employeeID, username);
	user.setStatus((short) 1);
	UserManager userManager = RemoteEjbFactory.getUserManager();
	// Two separate steps: the user record is created through UserManager, then the login is added
	// through SecurityDelegator; if addUser fails, the created record stays behind and its ID is
	// not returned.
	ID userID = userManager.createUser(user);
	SecurityDelegator securityDelegator = RemoteEjbFactory.getSecurityDelegator();
	securityDelegator.addUser(username, password);
	return userID;
    }

    public static void assignAccessRights(ID userID, List<AccessRight> accessRightsList) throws Exception {
	/**
	 * Assign new access rights
	 * 
	 */
	UserManager userManager = RemoteEjbFactory.getUserManager();
	userManager.updateUserAccessRight(userID, accessRightsList);
    }

    @SuppressWarnings("rawtypes")
    public static ID getRoleId(String roleName) throws Exception {

	ID roleID = null;
	RoleManager roleManager = RemoteEjbFactory.getRoleManager();
	Collection roles = roleManager.getRoles();
	// Scans every role and keeps the last one whose name matches exactly; the result is null when
	// none matches.
	for (Object roleObj : roles) {
	    Role role = (Role) roleObj;
	    if (role.getName().equals(roleName)) {
		roleID = role.getID();
	    }
	}
	return roleID;
    }

}
