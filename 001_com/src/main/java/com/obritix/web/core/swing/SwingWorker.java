package com.obritix.web.core.swing;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread and then finished() on the event dispatch thread. The value
 * construct returns is kept and read with getValue() or get().
 */
public abstract class SwingWorker {

	/**
	 * Written by the worker thread and read by others, so it is only touched through the
	 * synchronized accessors.
	 */
	private Object m_value;

	/**
	 * The worker thread, held apart so it can be cleared once the work is done.
	 */
	private static class ThreadVar {
		private Thread m_thread;

		ThreadVar(Thread t) {
			m_thread = t;
		}

		/**
		 * Synchronized so that clear() on the worker thread is seen by threads waiting in get().
		 */
		synchronized Thread get() {
			return m_thread;
		}

		synchronized void clear() {
			m_thread = null;
		}
	}

	private final ThreadVar m_threadVar;

	protected synchronized Object getValue() {
		return m_value;
	}

	private synchronized void setValue(Object x) {
		m_value = x;
	}

	/**
	 * The work, run off the event dispatch thread; its result becomes the value.
	 */
	public abstract Object construct();

	/**
	 * Runs on the event dispatch thread after construct has returned.
	 */
	public void finished() {
	}

	/**
	 * Interrupts the worker thread if it still runs.
	 */
	public void interrupt() {
		Thread t = m_threadVar.get();
		if (t != null) {
			t.interrupt();
		}
		// With the thread cleared, get() returns the current value at once instead of waiting.
		m_threadVar.clear();
	}

	/**
	 * Waits for the work to end and returns its value; null when the waiting thread is
	 * interrupted.
	 */
	public Object get() {
		// join returns once the thread has ended; the next pass then finds it cleared and returns
		// the value.
		while (true) {
			Thread t = m_threadVar.get();
			if (t == null) {
				return getValue();
			}
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	/**
	 * Prepares the worker thread; start() runs it.
	 */
	public SwingWorker() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};

		Runnable doConstruct = new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					// Cleared in finally so get() stops waiting even when construct throws; the
					// exception then skips finished().
					m_threadVar.clear();
				}
				SwingUtilities.invokeLater(doFinished);
			}
		};

		// The thread is only created here; calling start() again while it is still set makes
		// Thread.start throw IllegalThreadStateException.
		Thread t = new Thread(doConstruct);
		m_threadVar = new ThreadVar(t);
	}

	public void start() {
		Thread t = m_threadVar.get();
		if (t != null) {
			t.start();
		}
	}
}
