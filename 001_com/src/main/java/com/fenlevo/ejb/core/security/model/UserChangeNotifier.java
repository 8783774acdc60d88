/*
 * A deprecated callback told about a user's state before and after a change.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.jdmo.JdmoException;

@Deprecated
public interface UserChangeNotifier
{
	public static final String GCR_TYPE = "ON_USER_CHANGE";

	public void notify(User before, User after) throws JdmoException;
}
