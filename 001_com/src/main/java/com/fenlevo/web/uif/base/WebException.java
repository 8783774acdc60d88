package com.fenlevo.web.uif.base;

/**
 * A request of the web program could not be processed.
 */
public class WebException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * No message and no cause, so getMessage() returns null.
	 */
	public WebException()
	{
	}

	public WebException(String message)
	{
		super(message);
	}

	public WebException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
