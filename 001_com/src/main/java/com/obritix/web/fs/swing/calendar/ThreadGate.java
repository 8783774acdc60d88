package com.obritix.web.fs.swing.calendar;

/**
 * A gate threads wait at: await blocks while the gate is closed and returns once it is open (or
 * was opened since the waiter arrived, even if closed again meanwhile). Opening wakes every
 * waiter; the gate stays open until closed.
 */
public class ThreadGate {

	private boolean m_isOpen;
	/** Counts the openings, so a waiter sees an opening it slept through. */
	private int m_generation;

	public synchronized void close() {
		m_isOpen = false;
	}

	public synchronized void open() {
		++m_generation;
		m_isOpen = true;
		notifyAll();
	}

	public synchronized void await() throws InterruptedException {
		int arrivalGeneration = m_generation;
		// The generation check lets a waiter leave after an opening that was closed again before
		// it woke. The loop also covers spurious wakeups.
		while (!m_isOpen && arrivalGeneration == m_generation) {
			wait();
		}
	}
}
