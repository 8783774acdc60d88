package com.fenlevo.web.uif.security;

/**
 * The security services of the web program could not answer.
 */
public class SecurityException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception. Within this package the simple name refers to this class, not
	 * java.lang.SecurityException.
	 */
	public SecurityException(String message)
	{
		super(message);
	}

	public SecurityException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
