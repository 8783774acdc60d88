/*
 * Calendar panel for a single work resource, shown inside a schedule popup. It fills the abstract
 * panel's hooks with one-resource pieces: a work-resource toolbar, textual and graphical scroll
 * panes and a printable built around one ID, and an employee list holding only that ID. Toolbar
 * and selection changes are passed on to the parent popup, and refreshes also reach the applet
 * panel found through the calendar view cache.
 */
package com.obritix.web.fs.swing.calendar.calendarpanel;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.AbstractGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.IndividualGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.printing.CalendarPrintable;
import com.obritix.web.fs.swing.calendar.printing.EventTablePrintable;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;
import com.obritix.web.fs.swing.calendar.supportdialog.WorkResourceSchedulePopup;
import com.obritix.web.fs.swing.calendar.textcalendar.EditableTextualEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.textcalendar.IndividualTextualEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.toolbar.EventTableToolbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class WorkResourceEventTablePanel extends AbstractEventTablePanel {

	protected ID m_workResourceID;

	protected WorkResourceSchedulePopup m_parentPopup;

	/**
	 * Constructor
	 */
	public WorkResourceEventTablePanel(WorkResourceSchedulePopup  parent,
										ID employeeID,
										FormManager formManager,
										CalendarViewCache calendarViewCache) {

		// Member variables are set up first, and the popup and ID are stored before
		// initComponents, so any overridden hook it reaches, such as the scroll-pane factories
		// below, already sees m_workResourceID.
		initMemberVariables(formManager, calendarViewCache);

		m_parentPopup = parent;
		m_workResourceID = employeeID;

		initComponents();
	}

	protected void initToolbar() {

		m_toolbar = EventTableToolbar.getInstanceForWorkResourceView(this , m_undoManager, m_undoSupport);

		m_toolbar.addEventTableToolbarListener(this);

		m_toolbar.initSettings(m_currentViewMode);
	}

	protected void addBottomToolbarItems(EventTablePageComponent pageComponent) {
	}

	protected void updateToolbarButtons() {

		m_toolbar.updateToolbarButtons(m_currentViewMode, m_zoomMode);

		// The popup is optional here; a null parent only skips the popup's own button update.
		if (m_parentPopup != null) {
			m_parentPopup.updateToolbarButtons();
		}
	}

	public void selectionChanged(EventSelectionManager source) {
		
		super.selectionChanged(source);

		m_parentPopup.updateToolbarButtons();
	}


	protected EventTablePageComponent createPageComponent() {

		// No group, title, applet mode or toolbar; passing this as the listener sends print and
		// export clicks on the page back to this panel's toolbarActionRequested.
		return new EventTablePageComponent(formManager,
										  null,
										  false,
										  false,
										  false,
										  this);
	}

	protected EditableTextualEventTableScrollPane createTextualEventTableScrollPane() {

		return new IndividualTextualEventTableScrollPane(this,
														  m_undoSupport,
														  this,
														  this,
													 	  m_workResourceID);
	}

	/**
	 * The slave pane is built exactly like the main textual pane, for the same work resource.
	 */
	protected EditableTextualEventTableScrollPane createSlaveTextualEventTableScrollPane() {

		return new IndividualTextualEventTableScrollPane(this,
														  m_undoSupport,
														  this,
														  this,
													 	  m_workResourceID);
	}

	protected AbstractGraphicalEventTableScrollPane createGraphicalEventTableScrollPane() {

		return new IndividualGraphicalEventTableScrollPane(this,
											 				m_undoSupport,
											 				this,
											 				this,
											 				m_workResourceID);
	}

	protected void refreshGraphicalEventTableScrollPane() {

		// Calls refresh first, then an explicit repaint so the pane is redrawn.
		m_graphicalEventTableScrollPane.refresh();
		m_graphicalEventTableScrollPane.repaint();
	}


	public void refreshGraphicalServiceLevelsTable() {

		calendarViewCache.getCalendarAppletPanel().refreshGraphicalServiceLevelsTable();
	}


	protected void refreshTextualEventTableScrollPane() {

		m_textualEventTableScrollPane.refresh();
	}

	public Date getStartDateForNewEvent() {

		return EventUtils.getCurrentDayStartDate(calendarViewCache, 0);
	}

	protected CalendarPrintable getCalendarPrintable() {

		// The printable gets every employee ID in the cache together with this panel's work
		// resource ID.
		return new EventTablePrintable(
						this,
						m_undoSupport,
						this,
						this,
						calendarViewCache.getAllEmployeeIDs(),
						m_workResourceID,
						0);
	}

	public Collection<ID> getAllEmployees() {

		// A new one-element list is built on each call, so a caller that changes it leaves this
		// panel's ID untouched.
		List<ID> list = new ArrayList<>(1);
		list.add(m_workResourceID);

		return list;
	}

	protected void refreshTablePanes() {

		refreshGraphicalEventTableScrollPane();
		refreshTextualEventTableScrollPane();
        // After this panel's own graphical and textual panes, the applet panel from the cache
        // refreshes its panes too.
        calendarViewCache.getCalendarAppletPanel().refreshTablePanes();
	}

	/**
	 * @return the m_textualEventTableScrollPane
	 */
	public EditableTextualEventTableScrollPane getTexualEventTableScrollPane() {
		return m_textualEventTableScrollPane;
	}
}
