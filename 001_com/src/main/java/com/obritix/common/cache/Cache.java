package com.obritix.common.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A named cache of this server (see {@link CacheFactory}): values by key, with a lock per key for
 * work that reads and then writes an entry. A value may be null.
 */
public class Cache
{
	private final String m_name;
	private final Map<Object, Object> m_items = new HashMap<Object, Object>();
	/**
	 * One lock per key ever locked. Entries are never removed, so the same key always gets the
	 * same lock.
	 */
	private final Map<Object, ReentrantLock> m_locks = new HashMap<Object, ReentrantLock>();

	Cache(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public Object get(Object key)
	{
		synchronized (m_items) {
			return m_items.get(key);
		}
	}

	/**
	 * Stores the value under the key; returns the value stored before.
	 */
	public Object put(Object key, Object value)
	{
		synchronized (m_items) {
			return m_items.put(key, value);
		}
	}

	public Object remove(Object key)
	{
		synchronized (m_items) {
			return m_items.remove(key);
		}
	}

	public void clear()
	{
		synchronized (m_items) {
			m_items.clear();
		}
	}

	/**
	 * A copy of the keys.
	 */
	public Set<Object> keySet()
	{
		synchronized (m_items) {
			return new HashSet<Object>(m_items.keySet());
		}
	}

	private ReentrantLock lockOf(Object key)
	{
		// Under m_locks, so two threads that ask at once for a new key get the same lock.
		synchronized (m_locks) {
			ReentrantLock lock = m_locks.get(key);
			if (lock == null) {
				lock = new ReentrantLock();
				m_locks.put(key, lock);
			}
			return lock;
		}
	}

	/**
	 * Takes the lock of the key, waiting at most the given milliseconds (-1: as long as it takes,
	 * 0: not at all); true when it was taken. The thread that took it releases it with unLock.
	 */
	public boolean lock(Object key, long waitMillis)
	{
		ReentrantLock lock = lockOf(key);
		if (waitMillis < 0) {
			lock.lock();
			return true;
		}
		try {
			return lock.tryLock(waitMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again, which the wait cleared, so the caller can see it.
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public void unLock(Object key)
	{
		ReentrantLock lock = lockOf(key);
		// A thread that does not hold the lock returns quietly instead of getting
		// IllegalMonitorStateException. A thread holding it more than once releases one hold per
		// call.
		if (lock.isHeldByCurrentThread()) {
			lock.unlock();
		}
	}

	/**
	 * Runs the processor on the entry of the key while holding the key's lock, and returns its
	 * result.
	 */
	public Object invoke(final Object key, AbstractCacheProcessor processor)
	{
		// The key's lock only excludes other lock and invoke callers of that key. Plain get, put
		// and remove still run while the processor works.
		lock(key, -1);
		try {
			return processor.processItem(new ICacheEntry() {
				public Object getKey()
				{
					return key;
				}

				public Object getItemValue()
				{
					return get(key);
				}

				public void setItemValue(Object value)
				{
					put(key, value);
				}
			});
		} finally {
			unLock(key);
		}
	}
}
