package com.obritix.common.util;

/**
 * A lock that is taken without waiting: {@link #lock()} says whether it was free, so a job can
 * skip its run while an earlier run still holds it. It is not bound to a thread; whoever took it
 * releases it.
 */
public class Lock
{
	private boolean m_locked;

	/**
	 * Takes the lock if it is free; false when it is held.
	 */
	public synchronized boolean lock()
	{
		// Check and set are under one monitor, so of two callers only one gets true.
		if (m_locked) {
			return false;
		}
		m_locked = true;
		return true;
	}

	public synchronized void releaseLock()
	{
		// Releases it whoever calls, holder or not.
		m_locked = false;
	}

	public synchronized boolean isLocked()
	{
		return m_locked;
	}
}
