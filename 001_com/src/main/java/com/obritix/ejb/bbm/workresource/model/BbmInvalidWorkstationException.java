/*
 * Exception for an invalid workstation with an optional parameter array, which getErrorParam
 * returns and which stays null after the no-argument constructor.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.base.BPUserException;
import com.obritix.ejb.bbm.base.BbmException;

public class BbmInvalidWorkstationException extends BbmException implements BPUserException
{
	private static final long serialVersionUID = 1L;
	private String[] params;
	
	public BbmInvalidWorkstationException()
	{
		
	}
	
	public BbmInvalidWorkstationException(String[] errorParam) 
	{
		params = errorParam;
	}
	
	public String[] getErrorParam() 
	{
		return params;
	}	
}
