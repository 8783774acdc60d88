package com.fenlevo.web.uif.base;

/**
 * The data a page shows could not be loaded.
 */
public class UnableToLoadDataException extends WebException
{
	private static final long serialVersionUID = 1L;

	public UnableToLoadDataException(String message, Throwable cause)
	{
		// Keeps the cause, so getCause() returns the underlying failure.
		super(message, cause);
	}
}
