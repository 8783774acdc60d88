package com.obritix.ejb.bbm.base;

import com.obritix.common.base.BPError;

/**
 * A BPError, not a BbmException, that reports "DATA_NOT_AVAILABLE" with severity 0 and the data
 * string as its only argument.
 */
public class BbmDataNotAvailableException extends BPError
{
	
	private static final long serialVersionUID = 1L;

	public BbmDataNotAvailableException (String strData)
	{
		super("DATA_NOT_AVAILABLE", 0, new Object[]{strData});
	}
	
}
