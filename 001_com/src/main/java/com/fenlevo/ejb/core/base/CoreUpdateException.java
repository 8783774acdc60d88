package com.fenlevo.ejb.core.base;

import com.obritix.ejb.core.base.CoreException;

/**
 * Thrown when a core update operation fails; the cause is linked.
 */
public class CoreUpdateException extends CoreException {
	private static final long serialVersionUID = 1L;

	public CoreUpdateException(Exception cause) {
		// The second argument is always "DEFAULT"; only the cause varies.
		super(cause, "DEFAULT");
	}
}
