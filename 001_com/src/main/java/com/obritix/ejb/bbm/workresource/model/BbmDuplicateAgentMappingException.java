/*
 * Exception for a duplicate agent mapping that adds nothing beyond BbmException and
 * BPUserException.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.base.BPUserException;
import com.obritix.ejb.bbm.base.BbmException;

public class BbmDuplicateAgentMappingException extends BbmException implements BPUserException
{
	private static final long serialVersionUID = 1L;	
}
