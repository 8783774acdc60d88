package com.obritix.ejb.facade;

import com.obritix.ejb.facade.base.FacadeException;

/**
 * Thrown by FacadeManagerFactory when a facade EJB cannot be looked up or created.
 */
public class FacadeEJBCreateException
    extends FacadeException
{
   /**
    * Creates a <code>FacadeEJBCreateException</code> given the name of
    * the EJB and an original exception.
    *
    * @param EJBName  The name of the EJB
    * @param ex The original cause
    */
    public FacadeEJBCreateException(String EJBName, Exception ex)
    {
        // The EJB name is the single argument for the EJB_CREATE_FAILURE message. Severity is left
        // at 0 through the FacadeException overload.
        super(ex, "EJB_CREATE_FAILURE", new Object[] { EJBName });
    }

    private static final long serialVersionUID = 1L;
}
