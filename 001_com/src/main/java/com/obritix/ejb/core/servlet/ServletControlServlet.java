package com.obritix.ejb.core.servlet;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;

import com.obritix.common.base.Log;
import com.obritix.common.logging.Category;

/**
 * Starts the background processes (ServletControl) named by the init parameter "controls", a
 * comma-separated list of class names, when the servlet is initialized, and stops them when it is
 * destroyed.
 */
public class ServletControlServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	private static final Category m_cat = Log.initCategory(ServletControlServlet.class.getName());

	private final List<ServletControl> m_controls = new ArrayList<ServletControl>();

	public void init()
	{
		String names = getInitParameter("controls");
		// Without the parameter nothing is started, and destroy has nothing to stop.
		if (names == null) {
			return;
		}
		// Names are trimmed, so "a, b" works. Trailing empty parts are dropped by split.
		for (String name : names.split(",")) {
			try {
				// Only reflective failures are caught. A ClassCastException or an exception from
				// startProcess ends init, and the later names are not started.
				ServletControl control = (ServletControl) Class.forName(name.trim()).newInstance();
				control.startProcess();
				// A control is added only after startProcess has returned, so destroy stops only
				// started processes.
				m_controls.add(control);
			} catch (ReflectiveOperationException e) {
				// a process whose class is not in this build does not keep the others from starting
				m_cat.error("The background process " + name.trim() + " could not be created", e);
			}
		}
	}

	public void destroy()
	{
		for (ServletControl control : m_controls) {
			control.stopProcess();
		}
		// Cleared so that a second destroy stops nothing twice.
		m_controls.clear();
	}
}
