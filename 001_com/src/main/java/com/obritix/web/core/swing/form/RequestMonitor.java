package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.ServiceRequest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to perform a service request using an instance of ServiceRequest that
 * runs in a separate thread.
 */
public class RequestMonitor implements ActionListener {
	private FormManager m_formManager;

	/**
	 * Constructor that required the FormManager and service request.
	 */
	public RequestMonitor(FormManager formManager, String message,
			ServiceRequest request, ActionListener updater) {
		m_formManager = formManager;

		// Listeners are registered before the thread starts, so the completion event cannot be
		// missed. This monitor unlocks the page when the request completes.
		request.addActionListener(this);
		if (updater != null) {
			request.addActionListener(updater);
		}

		// The page stays locked until the request fires its action event; if it never fires, the
		// page stays locked.
		if (m_formManager != null)
			m_formManager.lockPage(true);

		Thread thread;
		thread = new Thread(request, "Request");
		thread.start();
	}

	/**
	 * Called when the request is completed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (m_formManager != null) {
			m_formManager.lockPage(false);
		}
	}
}
