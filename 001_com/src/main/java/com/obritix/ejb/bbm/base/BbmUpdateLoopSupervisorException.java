/*
 * Update exception that takes only a message ID and looks it up in BbmEjbBundle.
 */
package com.obritix.ejb.bbm.base;

public class BbmUpdateLoopSupervisorException extends BbmUpdateException
{
	private static final long serialVersionUID = 1L;

	public BbmUpdateLoopSupervisorException( String sMsgID )
	{
		super( "com.obritix.ejb.bbm.l10n.BbmEjbBundle", sMsgID );
	}
}
