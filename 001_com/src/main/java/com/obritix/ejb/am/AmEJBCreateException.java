package com.obritix.ejb.am;

import com.obritix.ejb.am.base.AmException;

/**
 * Exception thrown by AmManagerFactory in case of any failure while
 * trying to create Manager EJBs.
 */
public class AmEJBCreateException extends AmException {
    /**
     * Creates the exception.
     * 
     * @param  ejbName  the name of the EJB which could not be created
     * @param  cause    the exception which caused this exception to occur
     */    
    public AmEJBCreateException(String ejbName, Exception cause) {
        // The key "EJB_CREATE_FAILURE" selects the message text; the bean name becomes its single
        // parameter through param.
        super(cause, "EJB_CREATE_FAILURE", 0);
        super.param = new Object[] { ejbName };
    }
}
