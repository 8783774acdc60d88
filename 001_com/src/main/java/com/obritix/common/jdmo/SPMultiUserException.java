package com.obritix.common.jdmo;

/**
 * A stored procedure refused an update because another user or process changed or deleted the
 * row since it was read (the procedure raises SP_MULTIUSER_DELETED or SP_MULTIUSER_CHANGED).
 */
public class SPMultiUserException extends JdmoException
{
	private static final long serialVersionUID = 1L;

	private final String m_tableName;

	public SPMultiUserException(String message, String tableName, Throwable cause)
	{
		super(message, cause);
		// Kept as given without a check; the message and cause go to JdmoException, the table name
		// stays here.
		m_tableName = tableName;
	}

	/**
	 * The table of the row that was changed or deleted.
	 */
	public String getTableName()
	{
		return m_tableName;
	}
}
