/*
 * Error about a named field; the field name is passed to BPError as the sole message parameter.
 */
package com.obritix.ejb.bbm.base;

import com.obritix.common.base.BPError;

public class SecureFieldError extends BPError
{
	private static final long serialVersionUID = 1L;
	protected String m_bundle = "com.obritix.ejb.bbm.l10n.BbmEjbLogBundle";

	public SecureFieldError( String sFieldName )
	{
		super( "", new Object[]{ sFieldName } );
	}
}
