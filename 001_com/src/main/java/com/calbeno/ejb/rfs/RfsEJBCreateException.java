package com.calbeno.ejb.rfs;

import com.obritix.ejb.bbm.base.BbmException;

/**
 * The exception thrown when the creation of an EJB fails.
 */
public class RfsEJBCreateException extends BbmException {

	/** <code>serialVersionUID</code> */
	private static final long serialVersionUID = 1L;

	/**
     * Constructs a RfsEJBCreateException
     * @param ejbName
     *            The name of the EJB.
     * @param nestedException
     *            The exception thrown by the container when EJB creation failed.
     */
    public RfsEJBCreateException(String ejbName, Exception nestedException) {

        // The EJB name is passed as the single message argument for the "EJB_CREATE_FAILURE" key.
        super(nestedException, "EJB_CREATE_FAILURE", new Object[] { ejbName });
    }
}
