package com.calbeno.cdf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.obritix.common.base.Log;
import com.obritix.common.logging.Category;

/**
 * Tells the listeners of this process (caches, mostly) that data they hold has changed, e.g. a
 * configuration value. A change is delivered to every listener; one listener failing does not
 * keep it from the others.
 */
public class ChangeNotifier
{
	private static final Category m_cat = Log.initCategory(ChangeNotifier.class.getName());

	private static final ChangeNotifier s_instance = new ChangeNotifier();

	/**
	 * Is told of each change.
	 */
	public interface ChangeListener
	{
		/**
		 * @param source what made the change, may be null
		 * @param change the changed data
		 */
		void changed(Object source, Object change);
	}

	/**
	 * A copy-on-write list, so deliver can walk it while other threads add listeners; a delivery
	 * sees only the listeners present when it started.
	 */
	private final List<ChangeListener> m_listeners = new CopyOnWriteArrayList<ChangeListener>();

	private ExecutorService m_executor;

	private ChangeNotifier()
	{
	}

	public static ChangeNotifier getInstance()
	{
		return s_instance;
	}

	public void addChangeListener(ChangeListener listener)
	{
		m_listeners.add(listener);
	}

	/**
	 * Tells every listener of the change.
	 *
	 * @param source what made the change, may be null
	 * @param change the changed data
	 * @param wait true to tell the listeners in the calling thread before returning, false to tell
	 *        them in the background
	 */
	public void notify(final Object source, final Object change, boolean wait)
	{
		if (wait) {
			// In the caller's thread; a failing listener is logged here, not thrown to the caller.
			deliver(source, change);
		} else {
			// Background changes run one at a time on a single thread, in the order notify was
			// called.
			executor().execute(new Runnable() {
				public void run()
				{
					deliver(source, change);
				}
			});
		}
	}

	private synchronized ExecutorService executor()
	{
		if (m_executor == null) {
			// Created on first background use only; the method is synchronized so two callers
			// cannot make two executors. The daemon thread does not hold the process open, so
			// queued changes may be dropped at exit.
			m_executor = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "ChangeNotifier");
				t.setDaemon(true);
				return t;
			});
		}
		return m_executor;
	}

	private void deliver(Object source, Object change)
	{
		for (ChangeListener listener : m_listeners) {
			try {
				listener.changed(source, change);
			} catch (RuntimeException e) {
				m_cat.error("Change listener " + listener + " failed on " + change, e);
			}
		}
	}
}
