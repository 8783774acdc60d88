/*
 * Facade exception for failed deletes: it wraps a cause under DELETE_FAILED, or uses a given
 * string as the message ID.
 */
package com.obritix.ejb.facade.base;

public class FacadeRemoveException extends FacadeException
{
    public FacadeRemoveException( Exception ex ) { super( ex, "DELETE_FAILED", 0, null); }
    public FacadeRemoveException( String msg ) { super(msg); }

    private static final long serialVersionUID = 1L;
}
