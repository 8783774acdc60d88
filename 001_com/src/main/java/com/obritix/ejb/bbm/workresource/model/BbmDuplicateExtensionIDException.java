/*
 * Exception for a duplicate extension ID that keeps a parameter array, which callers read back
 * through getErrorParam.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.base.BPUserException;
import com.obritix.ejb.bbm.base.BbmException;

public class BbmDuplicateExtensionIDException extends BbmException implements BPUserException
{
	private static final long serialVersionUID = 1L;
	private String[] params;
	
	public BbmDuplicateExtensionIDException()
	{
	}
	
	/**
	 * Stores only the array reference; unlike the two-argument form, it passes nothing to the
	 * superclass.
	 */
	public BbmDuplicateExtensionIDException(String[] errorParam) 
	{
		params = errorParam;
	}	
	
	public BbmDuplicateExtensionIDException(String msgID, String[] args) 
	{
		super(msgID, args);
		params=args;
	}
	
	public String[] getErrorParam() 
	{
		return params;
	}
}
