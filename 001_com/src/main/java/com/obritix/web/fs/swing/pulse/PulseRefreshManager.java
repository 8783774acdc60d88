/*
 * Runs a Swing timer for periodic auto refresh: restartTimer sets the interval, and each tick,
 * only while the cache is current, flags an auto refresh request and asks the controller to
 * reload. Entering editing mode pauses the timer and leaving it restarts with the last interval.
 */
package com.obritix.web.fs.swing.pulse;

import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.listeners.EditingModeChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

public class PulseRefreshManager implements EditingModeChangeListener {
	
	private Timer m_timer;
	private PulseMainController m_controller;
	private PulseDataCache m_cache;
	private int m_seconds;
	private boolean m_enabled = false;
	
	PulseRefreshManager(PulseMainController controller, PulseDataCache cache) {
		m_controller = controller;
		m_cache = cache;
		// Only in history view does this manager hear editing mode changes.
		if (m_cache.isInHistoryView()) {
			m_controller.addListener(this);
		}
	}
	
	public void editingModeChanged() {
		if (m_cache.isInEditingMode()) {
			pauseTimer();
		} else {
			restartTimer(m_seconds);
		}
	}
	
	public boolean isApplicable() {
		return true;
	}
	
	void cleanup() {
		if (m_timer != null) {
			m_timer.stop();
		}
	}
	
	public void pauseTimer() {
		PulseApplet.debug("Pause timer @" + new Date());
		if (m_enabled) {
			if (m_timer != null) {
				m_timer.stop();
			}
		}
	}
	
	public void restartTimer(int seconds) {
		m_seconds = seconds;
		pauseTimer();
		// a negative interval turns auto refresh off
		if (seconds < 0) {
			m_enabled = false;
		} else {
			// Seconds become milliseconds, e.g. 30 gives 30000; a fresh timer is built on each
			// call, after pauseTimer stopped the previous one.
			initTimer(seconds * 1000);
			m_enabled = true;
			m_timer.restart();
		}
	}
	
	private void initTimer(int delay) {
		PulseApplet.debug("Init timer @" + new Date());
		m_timer = new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (m_cache.isCurrent()) {
					PulseApplet.debug("Refreshing@" + new Date());
					// The flag is set before the controller reloads, so that reload is marked as
					// automatic.
					m_cache.setIsAutoRefreshRequest(true);
					m_controller.viewingParametersChanged();
				}
			}
		});
	}
}
