package com.obritix.ejb.bbm;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.l10n.BbmEjbLogBundleKey;

/**
 * Exception thrown by BbmManagerFactory in case of any failure while
 * trying to create Manager EJBs.
 */
public class BbmEJBCreateException extends BbmException {
	private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     * 
     * @param  ejbName  the name of the EJB which could not be created
     * @param  cause    the exception which caused this exception to occur
     */    
    public BbmEJBCreateException(String ejbName, Exception cause) {
        // The EJB name is the only message argument, e.g. "HolidayManager in WhatIf Mode: true"
        // from BbmManagerFactory.
        super(cause, BbmEjbLogBundleKey.EJB_CREATE_FAILURE, new Object[] { ejbName });
    }
}
