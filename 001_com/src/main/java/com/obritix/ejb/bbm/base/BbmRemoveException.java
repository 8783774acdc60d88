/*
 * Delete failure that either carries an integer error code or forwards a cause, bundle, message ID
 * and arguments to BbmException.
 */
package com.obritix.ejb.bbm.base;

public class BbmRemoveException extends BbmException
{
	private static final long serialVersionUID = 1L;
	private int errorCode = 0;
	
	public BbmRemoveException(int errCode)
	{
		// The message stays "DEFAULT"; the error code is the only detail.
		super();
		errorCode = errCode;
	}
	
	public int getErrCode()
	{
		// Returns 0 for every constructor except the error-code one.
		return errorCode;
	}
	
	public BbmRemoveException(Exception e)
	{
		// Reports "DELETE_FAILED" with severity 0.
		super(e, "DELETE_FAILED", 0, null);
	}

	public BbmRemoveException(Exception e, String bundleName, String msgKey, Object[] parms)
	{
		super(e, bundleName, msgKey, parms);
	}

	public BbmRemoveException(String msgId)
	{
		super(msgId);
	}

	public BbmRemoveException(String bundleName, String msgId)
	{
		super(bundleName, msgId);
	}

	public BbmRemoveException(String msgId, Object[] parms)
	{
		super(msgId, parms);
	}

	public BbmRemoveException(String bundleName, String msgId, Object[] parms)
	{
		super(bundleName, msgId, parms);
	}
}
