/*
 * Exception for a duplicate workstation ID that holds a parameter array, which getErrorParam hands
 * back.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.base.BPUserException;
import com.obritix.ejb.bbm.base.BbmException;

public class BbmDuplicateWorkstationIDException extends BbmException implements BPUserException
{
	private static final long serialVersionUID = 1L;
	private String[] params;
	
	public BbmDuplicateWorkstationIDException()
	{
	}
	
	/**
	 * Stores the array reference without passing it to the superclass; the no-argument form leaves
	 * params null.
	 */
	public BbmDuplicateWorkstationIDException(String[] errorParam) 
	{
		params = errorParam;
	}	
	
	public BbmDuplicateWorkstationIDException(String msgID, String[] args)
	{
		super(msgID, args);
		params=args;
	}
	
	public String[] getErrorParam() 
	{
		return params;
	}
}
