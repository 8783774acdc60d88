package com.obritix.ejb.core.base;

/**
 * This is a ErrorHandler specific for all FilterConfigMgr exceptions.
 * 
 */
public class FilterConfigMgrException extends CoreException {
	private static final long serialVersionUID = 1L;

    /**
     * Creates a new FilterConfigMgrException object with the given exception information.
     *
     * @param e the linked exception. If null then there is no new exception to link to.
     * @param strKey the Property key for the localized error message.
     * @param severityCode The severity of the exception. When logging #getStringCode() method is used. 
     * @param args the arguments for formating the exception message.
     */
	public FilterConfigMgrException(Exception e, String strKey, int severityCode, Object[] args) {
		// The bundle is inherited from CoreException and is not overridden here.
		super(e, strKey, severityCode, args);
	}


	/**
	 * Creates a new FilterConfigMgrException object with the given exception information.
	 *
	 * @param e the linked exception. If null then there is no new exception to link to.
	 * @param strKey the Property key for the localized error message.
	 * @param args the arguments for formating the exception message.
	 */
	public FilterConfigMgrException(Exception e, String strKey, Object[] args) {
		// Uses the default severity 0.
		this(e, strKey, 0, args);
	}
	
	/**
	 * Creates a new FilterConfigMgrException with a message key and its arguments.
	 */
	public FilterConfigMgrException(String strKey, Object[] args) {
		// No linked exception.
		this(null, strKey, 0, args);
	}

	/**
	 * Creates a new FilterConfigMgrException linked to the given exception.
	 */
	public FilterConfigMgrException(Exception e) {
		// Falls back to the "DEFAULT" message key when only a cause is given.
		this(e, "DEFAULT", 0, null);
	}
	
	/**
	 * Creates a new FilterConfigMgrException with a message key.
	 */
	public FilterConfigMgrException(String strKey) {
		// Key-only form with no cause, default severity and no format arguments.
		this(null, strKey, 0, null);
	}
}
