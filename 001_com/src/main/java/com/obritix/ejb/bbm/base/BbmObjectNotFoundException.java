/*
 * Not-found lookup failure; the single-string form reports "OBJECT_NOT_FOUND" with that ID as its
 * only argument.
 */
package com.obritix.ejb.bbm.base;

public class BbmObjectNotFoundException extends BbmFinderException
{
	private static final long serialVersionUID = 1L;

	public BbmObjectNotFoundException()
	{
		// The null matches BbmFinderException(Exception), so the message becomes "FIND_FAILED".
		super(null);
	}

	public BbmObjectNotFoundException(String strID)
	{
		super("OBJECT_NOT_FOUND", new Object[] { strID });
	}

	public BbmObjectNotFoundException(String msgID, Object[] args)
	{
		super(msgID, args);
	}

	public BbmObjectNotFoundException(String bundleName, String msgID, Object[] args)
	{
		super(bundleName, msgID, args);
	}

}
