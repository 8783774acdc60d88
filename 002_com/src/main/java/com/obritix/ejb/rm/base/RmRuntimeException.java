/*
 * Unchecked exception for request management, with helpers that turn any Throwable into a
 * RuntimeException and build one from a localized message.
 */
package com.obritix.ejb.rm.base;

import com.obritix.common.localization.Localizer;

import java.rmi.RemoteException;
import java.util.ResourceBundle;

public class RmRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 3435547089557024580L;

	public RmRuntimeException() {
		super();
	}

	public RmRuntimeException(String message) {
		super(message);
	}

	public RmRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public RmRuntimeException(Throwable cause) {
		super(cause);
	}
	
	public static RuntimeException toRuntimeException(Throwable e){
		return toRuntimeException(null, e);
	}
	
	/**
	 * Runtime exceptions are returned as they are. A RemoteException with a distinct cause is
	 * unwrapped recursively, and the message is dropped on that path. Anything else is wrapped.
	 */
	public static RuntimeException toRuntimeException(String message, Throwable e){
		if (e instanceof RuntimeException) {
			return (RuntimeException) e;
		}
		
		if (e instanceof RemoteException){
			RemoteException remoteExp = (RemoteException) e ;
			Throwable inner =  remoteExp.getCause();
			// The check against e stops endless recursion when a cause refers back to its own
			// exception.
			if (inner != null && inner != e) {
				// Try unwrapping the exception and return as runtime
				return toRuntimeException(inner);
			}
		}

		return message == null ? new RmRuntimeException(e) : new RmRuntimeException(message, e);
	}

	/**
	 * Returns the exception rather than throwing it, so callers write "throw
	 * RmRuntimeException.i18n(...)".
	 */
	public static RuntimeException i18n(Localizer lz, ResourceBundle bundle, String bundleKey, Object...params) {
		String msg = lz.i18n(bundle, bundleKey, params);
		return new RmRuntimeException(msg);
	}
}
