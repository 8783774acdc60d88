package com.obritix.ejb.core.base;

/**
* This is a ErrorHandler specific for all UserProfileSync exceptions.
* 
 */
public class UserProfileSyncException extends CoreException {
private static final long serialVersionUID = 1L;

	   /**
     * Creates a new UserProfileSyncException object with the given exception information.
     *
     * @param coreException The core exception. If null then there is no new exception to 
     *        link to.
     * @param strKey the Property key for the localized error message.
     * @param severityCode The severity of the exception. When logging #getStringCode() method is used. 
     * @param args the arguments for formating the exception message.
     */
	public UserProfileSyncException(Exception coreException, String strKey, int severityCode, Object[] args) {
		// Inherits the core bundle and the null content from CoreException.
		super(coreException, strKey, severityCode, args);
	}


	/**
	 * Creates a new UserProfileSyncException linked to the given exception, with a message key and its arguments.
	 */
	public UserProfileSyncException(Exception coreException, String strKey, Object[] args) {
		// Uses the default severity 0.
		this(coreException, strKey, 0, args);
	}
	
	/**
	 * Creates a new UserProfileSyncException with a message key and its arguments.
	 */
	public UserProfileSyncException(String strKey, Object[] args) {
		// No linked exception.
		this(null, strKey, 0, args);
	}

	/**
	 * Creates a new UserProfileSyncException linked to the given exception.
	 */
	public UserProfileSyncException(Exception coreException) {
		// Falls back to the "DEFAULT" message key when only a cause is given.
		this(coreException, "DEFAULT", 0, null);
	}
	
	/**
	* Creates a new UserProfileSyncException with a message key.
	 */
	public UserProfileSyncException(String strKey) {
		// Key-only form with no cause, default severity and no format arguments.
		this(null, strKey, 0, null);
	}
	
}
