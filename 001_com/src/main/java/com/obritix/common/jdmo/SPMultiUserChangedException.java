package com.obritix.common.jdmo;

/**
 * A stored procedure refused an update because another user changed the row since it was read
 * (SP_MULTIUSER_CHANGED); it names that user.
 */
public class SPMultiUserChangedException extends SPMultiUserException
{
	private static final long serialVersionUID = 1L;

	private final String m_updateUser;

	public SPMultiUserChangedException(String message, String tableName, String updateUser, Throwable cause)
	{
		super(message, tableName, cause);
		// Kept as given without a check, so getUpdateUser returns null when the caller passed
		// null.
		m_updateUser = updateUser;
	}

	/**
	 * The user who changed the row.
	 */
	public String getUpdateUser()
	{
		return m_updateUser;
	}
}
