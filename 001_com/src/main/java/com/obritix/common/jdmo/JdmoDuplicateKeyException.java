package com.obritix.common.jdmo;

/**
 * An insert or update was refused because it would duplicate a unique key.
 */
public class JdmoDuplicateKeyException extends JdmoException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The message is taken from the cause, through the JdmoException(Throwable) constructor.
	 */
	public JdmoDuplicateKeyException(Throwable cause)
	{
		super(cause);
	}
}
