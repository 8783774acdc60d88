package com.obritix.ejb.core.base;

/**
 * Exception will be thrown whenever an object gets looked up by id or key and it is not found or null.
 */
public class CoreObjectNotFoundException extends CoreException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for CoreObjectNotFoundException.
	 *
	 * @param key the key which was used to lookup the object
	 */
	public CoreObjectNotFoundException(String key) {
		// The lookup key is passed as the only format argument, so the message template can refer
		// to it as {0}.
		super("CORE_OBJECT_NOT_FOUND", new Object[]{key});
	}

 
}
