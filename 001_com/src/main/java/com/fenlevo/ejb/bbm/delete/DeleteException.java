package com.fenlevo.ejb.bbm.delete;

import com.obritix.common.base.BPException;

/**
 * Thrown when an object can not be deleted; the cause is linked.
 */
public class DeleteException extends BPException
{
	private static final long serialVersionUID = 1L;

	public DeleteException(Exception cause)
	{
		// Only the cause is passed on; the reason is found there.
		super(cause);
	}
}
