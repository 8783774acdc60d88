/*
 * Static helpers that manage security users for tests: they create a user with its realm password,
 * assign access rights, and look up users and roles through remote EJB managers. They also delete
 * a user's DBREALMUSER row with direct SQL. Each call fetches its own manager or database
 * connection, and no state is kept between calls.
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
			final String fullHostName = DBUtils.getDBHost();
			// Connection settings come from DBUtils. jdmo stays null if creating it throws, which
			// is why the finally block checks it before cleanUp.
			jdmo = DBUtils.createJdmo(fullHostName, DBUtils.getDBName(), DBUtils.getDBUser(), DBUtils.getDBPass());
			// escape quotes so the name stays a single SQL string literal
			final String escapedUsername = username == null ? null : username.replace("'", "''");
			final String sql = "DELETE FROM DBREALMUSER WHERE NAME = '" + escapedUsername + "'";
			jdmo.execute(sql);
		} catch (Exception ex) {
			// The error is printed and then rethrown, so callers still see the failure.
			ex.printStackTrace();
			throw ex;
		} finally {
			if (jdmo != null) jdmo.cleanUp();
		}
	}

	public static User getUserByID(ID userID) throws Exception { 
		UserManager userManager = RemoteEjbFactory.getUserManager();
		return userManager.getUserByID(userID); 
	}

	public static ID createUser(ID employeeID, String username, String password) throws Exception {
		// The user record is created in UserManager first, then the name and password are added
		// through SecurityDelegator. The returned ID is the one UserManager assigns.
		UserFacade user = new UserFacade(employeeID, username);
		user.setStatus((short) 0);
		UserManager userManager = RemoteEjbFactory.getUserManager();
		ID userID = userManager.createUser(user);
		SecurityDelegator securityDelegator = RemoteEjbFactory.getSecurityDelegator();
		securityDelegator.addUser(username, password);
		return userID;
	}

	public static void assignAccessRights(ID userID, List<AccessRight> accessRightsList) throws Exception {
		UserManager userManager = RemoteEjbFactory.getUserManager();        
		// Sends the whole list in one call for the single user given.
		userManager.updateUserAccessRight(userID, accessRightsList);
	}
	
    public static ID getRoleId(String roleName) throws Exception {
    	ID roleID = null;
    	RoleManager roleManager = RemoteEjbFactory.getRoleManager();
    	Collection roles = roleManager.getRoles();
    	// Scans every role with case-sensitive name equality and keeps the last match. If no role
    	// has that name, the result is null.
    	for (Object roleObj : roles) {
    		Role role = (Role) roleObj;
    		if (role.getName().equals(roleName)) {
    			roleID = role.getID();
    		}
    	}
    	return roleID;
    }
}
