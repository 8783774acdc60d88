/*
 * Create exception for a duplicate agent ID, built either from a message ID and arguments or by
 * wrapping the plain duplicate-agent exception.
 */
package com.obritix.ejb.bbm.base;

public class BbmCreateDuplicateAgentIDException extends BbmCreateException
{
	private static final long serialVersionUID = 1L;

	public BbmCreateDuplicateAgentIDException( String msgId, Object[] args) 
	{
		super( "com.obritix.ejb.bbm.l10n.BbmEjbBundle", msgId, args);
	}
	public BbmCreateDuplicateAgentIDException(BbmDuplicateAgentIDException e)
	{
		// Keeps the wrapped exception and reuses its message ID and parameter array.
		super(e,e.getMsgID(), e.getParamObject());
	}
}
