package com.fenlevo.ejb.core.security.model;

import com.obritix.common.jdmo.JdmoException;

import java.util.Collection;

/**
 * Receives user changes as a batch instead of one at a time.
 */
public interface BatchUserChangeNotifier {
	/**
	 * Invoked for notification of changes to users
	 * @param stateList Changes to user data
	 */
	public void notifyChanges(Collection<UserChangeState> stateList) throws JdmoException;
}
