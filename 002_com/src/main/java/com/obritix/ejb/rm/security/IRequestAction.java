/*
 * Contract for a single permission check that decides whether a user may apply a given action to a
 * request.
 */
package com.obritix.ejb.rm.security;

import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.fenlevo.ejb.core.security.model.User;

public interface IRequestAction {
	/**
	 * The Boolean tells whether the action is allowed, and the exception slot carries the
	 * validation failure that goes with a refusal.
	 */
	public Pair<Boolean, RmHardValidationException> getIsActionAllowed(
			User user, RequestAggregate reqAgg, RequestAction action,
			String newStatus) throws Exception;
}
