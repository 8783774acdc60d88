/*
 * Overlap lookup failure with either finder defaults or a given message ID, bundle and arguments.
 */
package com.obritix.ejb.bbm.base;

public class BbmTimePeriodOverlapException extends BbmFinderException
{
	private static final long serialVersionUID = 1L;

	public BbmTimePeriodOverlapException()
	{
		// The null picks BbmFinderException(Exception), which gives "FIND_FAILED".
		super(null);
	}

	public BbmTimePeriodOverlapException(String messageID, Object[] args)
	{
		super(messageID, args);
	}

	public BbmTimePeriodOverlapException(String bundleName, String msgID, Object[] args)
	{
		super(bundleName, msgID, args);
	}

}
