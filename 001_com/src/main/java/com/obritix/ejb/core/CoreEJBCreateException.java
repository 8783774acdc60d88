package com.obritix.ejb.core;

import com.obritix.ejb.core.base.CoreException;
import com.obritix.ejb.core.l10n.CoreEjbLogBundleKey;

/**
 * Exception thrown by CoreManagerFactory in case of any failure while
 * trying to create Manager EJBs.
 */
public class CoreEJBCreateException extends CoreException {
	private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     * 
     * @param  ejbName  the name of the EJB which could not be created
     * @param  cause    the exception which caused this exception to occur
     */    
    public CoreEJBCreateException(String ejbName, Exception cause) {
        // The EJB name is the only argument of the EJB_CREATE_FAILURE message; the cause is kept
        // for its stack trace.
        super(cause, CoreEjbLogBundleKey.EJB_CREATE_FAILURE, new Object[] { ejbName });
    }
}
