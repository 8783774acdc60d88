/*
 * Removes admin roles in place from the caller's collection and logs each removal at debug level.
 */
package com.fenlevo.ejb.core.security.util;

import com.obritix.common.base.Log;
import com.obritix.common.logging.Category;
import com.fenlevo.ejb.core.security.model.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RoleUtil {
	public static final Category LOG =  Log.initCategory(RoleUtil.class.getName());
	public static void removeAdminRoles(Collection<Role> roles) {
		if(null == roles || roles.size()==0) {
			return;
		}

		// Loops over a copy so removing from the original does not disturb iteration; a null or
		// empty input was already a no-op.
		List<Role> tmpRoles = new ArrayList<Role>(roles);
		for(Role role :tmpRoles) {
			if(role.isAdminRole()) {
				roles.remove(role);
				LOG.debug("removing admin role: " + role.getName() + " from list of viewable roles.");
			}
		}
	}
}
