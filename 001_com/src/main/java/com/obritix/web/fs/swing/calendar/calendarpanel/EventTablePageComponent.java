/*
 * Shows the calendar event table inside a form page and turns its print and export toolbar
 * commands into requests on an EventTableToolbarListener. The constructor loads the field-service
 * bundle through the form manager's localizer and uses it to set the page title. actionPerformed
 * later forwards each recognised command to the listener given at construction.
 */
package com.obritix.web.fs.swing.calendar.calendarpanel;

import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.toolbar.EventTableToolbarListener;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

public class EventTablePageComponent extends PageComponent {

	protected EventTableToolbarListener m_eventTableToolbarListener;

	protected ResourceBundle m_fsBundle;

	/**
	 * Constructor
	 * @param formManager the form manager
	 * @param group - the form group
	 */
	public EventTablePageComponent(FormManager formManager,
								   FormGroupModel group,
								   boolean enableTitle,
								   boolean isApplet,
								   boolean enableToolbar,
								   EventTableToolbarListener eventTableToolbarListener) {
		super(formManager, group, enableTitle, enableToolbar, false, isApplet);

		// Target of every print and export request raised in actionPerformed.
		m_eventTableToolbarListener = eventTableToolbarListener;
		m_fsBundle = formManager.getLocalizer().getBundle( "com.obritix.web.fs.l10n.FsWebBundle");

		setTitle(
			formManager.getLocalizer().i18n(m_fsBundle, "OPT_CALENDAR_APPLET_TITLE"));
	}

	public void setupTitleBar() {
	}

	public void actionPerformed(ActionEvent e) {

		// Commands other than print and export match neither branch and are ignored.
		String command = e.getActionCommand();

		// -1 requests printing, -17 requests exporting
		if (command.equals("print")) {
			m_eventTableToolbarListener.toolbarActionRequested(-1, 0);
		}
		else if (command.equals("export")) {
			m_eventTableToolbarListener.toolbarActionRequested(-17, 0);
		}

	}

}
