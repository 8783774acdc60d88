/*
 * An immutable pair of a user's state before and after a change.
 */
package com.fenlevo.ejb.core.security.model;

public class UserChangeState
{
	private final User m_after;
	private final User m_before;

	public UserChangeState(User before, User after)
	{
		m_after = after;
		m_before = before;
	}

	public User getAfter()
	{
		return m_after;
	}

	public User getBefore()
	{
		return m_before;
	}
}
