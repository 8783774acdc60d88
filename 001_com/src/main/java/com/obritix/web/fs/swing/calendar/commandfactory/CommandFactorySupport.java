/*
 * Services a command factory draws on: selection, create-parameter and right-click managers, the
 * calendar cache, undo manager and support, the form manager, locale and time zone, listeners for
 * changed and refreshed events, a start date for new events and a collection of employee IDs.
 */
package com.obritix.web.fs.swing.calendar.commandfactory;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.RefreshListener;
import com.obritix.web.fs.swing.calendar.selection.CreateParametersManager;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.RightClickStateManager;
import com.obritix.web.fs.swing.calendar.toolbar.ExtendedUndoManager;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.undo.UndoableEditSupport;

public interface CommandFactorySupport {

	/**
	 * Read once in AbstractEventsCommandFactory's constructor, which registers itself with the
	 * returned manager, so it must not be null by then.
	 */
	public EventSelectionManager getEventSelectionManager();

	public EmployeeSelectionManager getEmployeeSelectionManager();

	public CalendarViewCache getCalendarCache();

	public ExtendedUndoManager getUndoManager();

	/**
	 * DialogEventCommandFactory attaches this to each generated ChangeEventsCommand, and
	 * getRefreshListener below to each RefreshEventsCommand.
	 */
	public EventsChangeListener getEventsChangeListener();

	public RefreshListener getRefreshListener();

	public FormManager getFormManager();

	public Locale getCurrentLocale();

	public TimeZone getCurrentTimeZone();

	public Date getStartDateForNewEvent();

	public CreateParametersManager getCreateParametersManager();

	public RightClickStateManager getRightClickStateManager();

	public UndoableEditSupport getUndoSupport();

	public void fireEditModeChanged(int mode);

	/**
	 * Asks if the event statistic row corressponding to the @param statisticType
	 * is shown depending on the standart designated for the specific employee
	 * @param employeeID
	 */
	public boolean isStatisticRowVisible(StatisticsType statisticType, ID employeeID);

	public Collection<ID> getAllEmployees();
}
