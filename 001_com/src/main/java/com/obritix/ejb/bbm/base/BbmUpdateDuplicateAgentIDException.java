/*
 * Update-time exception for a duplicate agent ID, built from a message ID and parameters or from a
 * BbmDuplicateAgentIDException.
 */
package com.obritix.ejb.bbm.base;

public class BbmUpdateDuplicateAgentIDException extends BbmUpdateException
{
	private static final long serialVersionUID = 1L;
	
	public BbmUpdateDuplicateAgentIDException( String sMsgID, Object[] oParam )
	{
		super( "com.obritix.ejb.bbm.l10n.BbmEjbBundle", sMsgID, oParam );
	}

    /**
     * Passes the given exception on together with its own message ID and parameters.
     */
    public BbmUpdateDuplicateAgentIDException( BbmDuplicateAgentIDException e )
    {
        super( e, e.getMsgID(), e.getParamObject() );
    }	
}
