/*
 * Base update exception whose constructors forward their arguments unchanged to BbmException,
 * differing only in which of cause, bundle, message ID and parameters they supply.
 */
package com.obritix.ejb.bbm.base;

public class BbmUpdateException extends BbmException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Uses the generic UPDATE_FAILED message ID with 0 as the third argument, so callers need only
	 * supply the cause.
	 */
	public BbmUpdateException( Exception e )
    {
        super( e, "UPDATE_FAILED", 0 );
    }
    
	public BbmUpdateException( String sMsg, Object[] oParam )
	{
		super( sMsg, oParam );
	}

    public BbmUpdateException( String strBundle, String strMsg, Object[] oParam )
    {
        super( strBundle, strMsg, oParam );
    }
    
	public BbmUpdateException( String sMsg )
	{
		super( sMsg );
	}

    public BbmUpdateException( String strBundle, String sMsg )
    {
        super( strBundle, sMsg );
    }

    /**
     * Passes the same 0 third argument as the cause-only constructor, but with the caller's
     * message ID.
     */
    public BbmUpdateException( Exception e, String sMsg )
	{
		super( e, sMsg, 0 );
	}

    public BbmUpdateException( Exception e, String strBundle, String sMsg )
	{
		super( e, strBundle, sMsg, 0 );
	}

	public BbmUpdateException( Exception e, String sMsg, Object[] oParam )
	{
		super( e, sMsg, oParam );
	}


    public BbmUpdateException( Exception e, String strBundle, String sMsg, Object[] oParam )
    {
        super( e, strBundle, sMsg, oParam );
    }

	public BbmUpdateException()
	{
		super();
	}
}
