/*
 * Lookup failure. Both the no-argument and cause-only forms report "FIND_FAILED" with severity 0;
 * the rest forward message ID, bundle, cause and arguments unchanged.
 */
package com.obritix.ejb.bbm.base;

public class BbmFinderException extends BbmException
{
	private static final long serialVersionUID = 1L;

	public BbmFinderException()
	{
		super(null, "FIND_FAILED", 0, null);
	}

	public BbmFinderException(Exception e)
	{
		super(e, "FIND_FAILED", 0, null);
	}
	public BbmFinderException(String msgID, Object[] args)
	{
		super(msgID, args);
	}

	public BbmFinderException(String bundleName, String msgID, Object[] args)
	{
		super(bundleName, msgID, args);
	}

	public BbmFinderException(Exception e, String msgID, Object[] args)
	{
		super(e, msgID, args);
	}

	public BbmFinderException(Exception e, String bundleName, String msgID, Object[] args)
	{
		super(e, bundleName, msgID, args);
	}

}
