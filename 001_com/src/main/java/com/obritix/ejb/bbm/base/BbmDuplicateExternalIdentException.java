/*
 * Reports a duplicate external identifier under message ID "DUPLICATE_EXTERNAL_IDENT".
 */
package com.obritix.ejb.bbm.base;

public class BbmDuplicateExternalIdentException extends BbmException
{
	private static final long serialVersionUID = 1L;

	public BbmDuplicateExternalIdentException()
	{
		super("DUPLICATE_EXTERNAL_IDENT");
	}
}
