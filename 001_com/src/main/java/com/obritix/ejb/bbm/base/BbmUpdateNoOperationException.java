/*
 * Update exception with a message ID and parameters, whose only constructor fixes the bundle to
 * BbmEjbBundle.
 */
package com.obritix.ejb.bbm.base;

public class BbmUpdateNoOperationException extends BbmUpdateException
{
	private static final long serialVersionUID = 1L;

	public BbmUpdateNoOperationException( String sMsgID, Object[] oParam )
	{
		super( "com.obritix.ejb.bbm.l10n.BbmEjbBundle", sMsgID, oParam );
	}
}
