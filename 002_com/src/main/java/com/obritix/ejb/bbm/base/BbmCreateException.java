/*
 * Signals a failure in a BBM create method; each constructor only forwards its message ID,
 * optional bundle name, arguments and cause to BbmException.
 */
package com.obritix.ejb.bbm.base;

/**
 * Generic exception class for BBM's create methods. 
 * 
 * @see BbmException
 */
public class BbmCreateException extends BbmException {
	/**
	 * Fixed version ID for Java serialization of this exception.
	 */
	private static final long serialVersionUID = 1L;

	public BbmCreateException()
    {
        super();
    }

    public BbmCreateException( String msgID )
    {
        super( msgID );
    }

    public BbmCreateException( String bundleName, String msgID )
    {
        super( bundleName, msgID );
    }

    public BbmCreateException( String msgID, Object[] args )
    {
        super( msgID, args );
    }

    public BbmCreateException( String bundleName, String msgID, Object[] args )
    {
        super( bundleName, msgID, args );
    }

    /**
     * Constructors that take a cause but no arguments pass 0 as the extra value to BbmException.
     */
    public BbmCreateException( Exception ex, String msgID )
    {
        super( ex, msgID, 0 );
    }

    public BbmCreateException( Exception ex, String bundleName, String msgID )
    {
        super( ex, bundleName, msgID, 0 );
    }

    /**
     * With only a cause given, the message ID defaults to "CREATE_FAILED".
     */
    public BbmCreateException( Exception ex )
    {
        super( ex, "CREATE_FAILED", 0 );
    }

    public BbmCreateException( Exception ex, String msgID, Object[] param )
    {
        super( ex, msgID, param );
    }

    public BbmCreateException( Exception ex, String bundleName, String msgID, Object[] param )
    {
        super( ex, bundleName, msgID, param );
    }
}
