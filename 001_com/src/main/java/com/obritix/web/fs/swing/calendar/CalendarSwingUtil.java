package com.obritix.web.fs.swing.calendar;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Swing helpers of the calendar applet.
 */
public class CalendarSwingUtil {

	private CalendarSwingUtil() {
	}

	/**
	 * Runs the runnable on the Swing event thread and returns when it is done: at once when
	 * called on the event thread, otherwise through invokeAndWait. A failure of the runnable or
	 * an interrupt is logged and the caller goes on.
	 */
	public static void invokeSynchronouslyFromSwingEventThread(Runnable runnable) {
		// invokeAndWait throws when called on the event thread itself, so there the runnable runs
		// directly.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException ite) {
				ite.printStackTrace();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}
}
