package com.obritix.common.jdmo;

import java.sql.SQLException;


/**
 * A failure of the data access layer: a database error, or a wrong use of a query (wrong query
 * type, wrong parameter).
 */
public class JdmoException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * SQLState class of connection errors.
	 */
	private static final String SQLSTATE_CONNECTION = "08";

	private Object m_content;

	public JdmoException(String message)
	{
		super(message);
	}

	public JdmoException(Throwable cause)
	{
		// A null cause gives a null message rather than a NullPointerException.
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public JdmoException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * True when the database could not be reached (SQLState class 08) or the connection broke.
	 */
	public boolean isConnectivityException()
	{
		// Walks the whole cause chain, so a wrapped SQLException or socket error still counts.
		for (Throwable t = getCause(); t != null; t = t.getCause()) {
			if (t instanceof SQLException) {
				String state = ((SQLException) t).getSQLState();
				// Any state of class 08, such as 08001 or 08S01, counts. Exceptions with a null
				// state are not matched here.
				if (state != null && state.startsWith(SQLSTATE_CONNECTION)) {
					return true;
				}
			}
			if (t instanceof java.net.SocketException || t instanceof java.sql.SQLNonTransientConnectionException
				|| t instanceof java.sql.SQLTransientConnectionException) {
				return true;
			}
			// Stops on a cause that returns itself from getCause(), which would otherwise loop
			// forever.
			if (t == t.getCause()) {
				break;
			}
		}
		return false;
	}

	/**
	 * The object that was being written when the error occurred, set by the caller.
	 */
	public Object getContent()
	{
		return m_content;
	}

	public void setContent(Object content)
	{
		m_content = content;
	}
}
