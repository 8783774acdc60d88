/*
 * Signals a duplicate key during an update, using message ID UPDATE_DUPLICATE_KEY without
 * parameters or UPDATE_DUPLICATE_KEY2 with the agent name.
 */
package com.obritix.ejb.bbm.base;

public class BbmUpdateDuplicateKeyException extends BbmUpdateException
{
    private static final long serialVersionUID = 1L;
    
    public BbmUpdateDuplicateKeyException( String strBundle, String strMsgID, Object[] oParam )
    {
        super( strBundle, strMsgID, oParam );   
    }

    public BbmUpdateDuplicateKeyException( Exception e )
    {
        super( e, "UPDATE_DUPLICATE_KEY" );
    }

    /**
     * oAgentName must be non-null, because toString is called on it to fill the single message
     * parameter.
     */
    public BbmUpdateDuplicateKeyException( Exception e, Object oAgentName )
    {
        super( e, "UPDATE_DUPLICATE_KEY2", new Object[]{ oAgentName.toString() } );
    }

    public BbmUpdateDuplicateKeyException( Object oAgentName )
    {
        super( "UPDATE_DUPLICATE_KEY2", new Object[]{ oAgentName.toString() } );
    }
}
