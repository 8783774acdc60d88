/*
 * Duplicate name error. The one-argument form reuses message ID "DUPLICATE_EXTERNAL_IDENT" with
 * the name as its single argument; the others forward message ID, bundle, cause and arguments
 * unchanged to BbmException.
 */
package com.obritix.ejb.bbm.base;

public class BbmDuplicateNameException extends BbmException
{
	private static final long serialVersionUID = 1L;

	public BbmDuplicateNameException(String name)
	{
		super("DUPLICATE_EXTERNAL_IDENT", new Object[] { name });
	}

	public BbmDuplicateNameException(String msgID, Object[] args)
	{
		super(msgID, args);
	}

	public BbmDuplicateNameException(String bundleName, String msgID, Object[] args)
	{
		super(bundleName, msgID, args);
	}

	public BbmDuplicateNameException(Exception e, String msgID, Object[] args)
	{
		super(e, msgID, args);
	}

	public BbmDuplicateNameException(Exception e, String bundleName, String msgID, Object[] args)
	{
		super(e, bundleName, msgID, args);
	}

}
