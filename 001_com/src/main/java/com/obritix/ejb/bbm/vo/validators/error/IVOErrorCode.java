package com.obritix.ejb.bbm.vo.validators.error;

/* value object specific error codes */
public interface IVOErrorCode 
{
	
}
