package com.obritix.web.am.swing.adherence.grid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;
import com.obritix.web.am.adherence.util.AdherenceUtils;
import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.am.swing.adherence.AdherenceAppletPanel;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.datamanagement.AdherenceDataChangeListener;
import com.obritix.web.am.swing.adherence.datamanagement.EmployeeAdherenceChanges;
import com.obritix.web.am.swing.adherence.ui.plaf.AdherenceRowHeaderData;
import com.obritix.web.am.swing.adherence.util.AdherenceColors;
import com.obritix.web.core.swing.eventtable.AbstractGraphicalEventTableModel;
import com.obritix.web.core.swing.eventtable.EventPlacementObj;
import com.obritix.web.core.swing.eventtable.GraphicalRowHeader;
import com.obritix.web.core.swing.eventtable.RowEPOPair;
import com.obritix.web.core.swing.eventtable.RowRefreshData;
import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorder;
import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorderFactory;
import com.obritix.web.core.swing.eventtable.ui.eventcell.composite.EventCellComposite;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellBasic;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellFactory;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellHorizontalMultiLayer;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellRowHeader;
import com.obritix.web.core.swing.eventtable.ui.eventcell.pattern.EventCellPatternFactory;
import com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip.EventCellTooltipFactory;
import com.obritix.web.core.swing.eventtable.ui.row.EventRowData;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;

public class AdherenceEventTableModel extends AbstractGraphicalEventTableModel
		implements AdherenceDataChangeListener, ExceptionSelectionManager, EmployeeSelectionManager,
		InteractionsSelectionManager {

	public static final String START_HOVER = "START_HOVER";
	public static final String STOP_HOVER = "STOP_HOVER";
	/**
	 * This is 3, the number of rows added on top of the employee's single collapsed row when it is
	 * expanded without tracking or interactions.
	 */
	private static final int EXTRA_ROWS_WHEN_EXPANDED = 5 - 2; // Number of
																// "extra" rows
																// added to total
																// when an
																// employee row
																// is expanded
	private static final int MILLIS_PER_MINUTE = 60 * 1000;

	// Number of Columns
	private int m_numCols = 0;

	// The number of 1 minute intervals contained in one column
	private final int MINUTES_PER_COL = 60;

	private final int COLS_PER_HOUR = 60 / MINUTES_PER_COL;

	// The total number of minutes displayed in table header in intervals
	private int m_totalMinutesInPeriod = m_numCols * MINUTES_PER_COL;

	// Headings for each column group
	private String[] m_columnHeadings;

	// Maximum number of rows that are displayed if an employee row is expanded
	// - used if there are no interactions to display
	private int MAX_ROWS_PER_EMPLOYEE = 4;
	// - used if there are interactions to display
	private int MAX_ROWS_PER_EMPLOYEE_WITH_INTERACTIONS = 5;

	protected AdherenceCache m_cache;
	protected FormManager m_formManager;
	protected AdherenceAppletPanel m_panel;

	protected Localizer m_localizer;
	protected ResourceBundle m_bundle;
	protected String[] m_labels;

	protected Date m_startDate;
	protected EmployeeCompositeData[] m_adherenceData;
	protected Object m_adherenceDataLck = new Object();

	protected EventCellComposite m_eventCellComposite = new EventCellComposite(null, null, null, null);

	// Factories used for re-used components
	protected EventCellFactory m_cellFactory;
	protected EventCellBorderFactory m_cellBorderFactory;
	protected EventCellPatternFactory m_cellPatternFactory;
	protected EventCellTooltipFactory m_cellTooltipFactory;

	// Data for calculating drag-and-drop requirements
	protected int m_typeDragAllowed = 0;

	// Configuration for default view
	protected int m_defaultAdherenceTypeToShow;
	protected int m_rowCount; // Number of rows to be displayed

	private List m_employeeIDs; // Master list of employees (in fixed order)
	private ID m_selectedEmployeeID; // The selected employee

	// HashMap by ID of EventPlacementObj for each employee row, grouped by
	// row type
	private HashMap m_mapEmployeeExceptionEPOs;
	private HashMap m_mapEmployeeScheduledEPOs;
	private HashMap m_mapEmployeeActualEPOs;
	private HashMap m_mapEmployeeInteractionsEPOs;
	private HashMap m_mapEmployeeTrackingEPOs;
	private HashMap<ID, Integer> m_mapEmployeeIdToRowCount;

	// Hover Variable
	private String m_hoverStr = "";
	private int m_hoverRow = -1;
	private int m_hoverColumn = -1;

	// Data detailing what cell was last clicked
	private int m_currentRowIndex = 0;
	private int m_currentColumnIndex = 0;

	// Mouse position details of the last selection
	private int m_posX = 0;
	private int m_posY = 0;
	private Rectangle m_cellRect = null;

	// Hashmaps to keep track of how rows are indexed when row are added/deleted
	// due to employee rows being expanded/collapsed
	protected int[] m_employeeIndexForTableRow;
	protected HashMap m_mapTableRowToRowID; // keys are Integer objects
	protected HashMap m_mapRowIDToTableRow; // keys are AdherenceRowID objects
	protected HashMap m_mapEmployeeIDToTableRow; // keys are ID objects

	// All the possible data types to be shown in an expanded employee row
	// (-4 header, -1 scheduled, -2 actuals, -3 exceptions, -5 interactions,
	// -6 tracking)
	protected int[] m_allDataTypes = { -4, -1, -2, -3 };

	protected int[] m_allDataTypesWithInteractions = { -4, -1, -2, -3, -5 };

	protected int[] m_allDataTypesWithInteractionsAndTracking = { -4, -1, -2, -3, -6, -5 };

	/**
	 * Creates the model for the given cache, form manager and panel
	 **/
	public AdherenceEventTableModel(AdherenceCache cache, FormManager formManager, AdherenceAppletPanel panel) {
		super();

		m_formManager = formManager;
		m_panel = panel;
		m_localizer = m_formManager.getLocalizer();
		m_bundle = m_localizer.getBundle("com.obritix.web.am.l10n.AdherenceBundle");
		m_rowHeaderSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		setAdherenceCache(cache);

		// Setup the row labels
		m_labels = new String[5];
		// Label slots: 0 scheduled, 1 primary actuals, 2 exceptions, 3 interactions, 4 secondary
		// actuals.
		m_labels[0] = m_localizer.i18n(m_bundle, "SCHEDULED");
		m_labels[1] = m_cache.getPrimaryActualsName(); // Primary Actuals
														// (Depending on site
														// profile setting)
		m_labels[2] = m_localizer.i18n(m_bundle, "EXCEPTIONS");
		m_labels[3] = m_localizer.i18n(m_bundle, "INTERACTIONS");
		m_labels[4] = m_cache.getSecondaryActualsName(); // Secondary Actuals
															// (Depending on
															// site profile
															// setting)

		// Setup the factories
		m_cellFactory = new EventCellFactory();
		m_cellBorderFactory = new EventCellBorderFactory();
		m_cellPatternFactory = new EventCellPatternFactory();
		m_cellTooltipFactory = new EventCellTooltipFactory();

		m_employeeIDs = Collections.emptyList();

		// Row type shown when an employee is collapsed
		m_defaultAdherenceTypeToShow = m_cache.getCollapsedViewType();

		// Add the tracking row to each row group if licensed for it
		if (m_cache.getHasDmLicense()) {
			MAX_ROWS_PER_EMPLOYEE = 5;
			MAX_ROWS_PER_EMPLOYEE_WITH_INTERACTIONS = 6;
			m_allDataTypes = new int[] { -4, -1, -2, -3, -6 };
		}

	}

	public void setAdherenceCache(AdherenceCache adherenceCache) {
		// The old cache stops receiving change notifications only when a different cache replaces
		// it.
		if (m_cache != null && !m_cache.equals(adherenceCache)) {
			m_cache.removeAdherenceDataChangeListener(this);
		}
		m_cache = adherenceCache;
		m_cache.addAdherenceDataChangeListener(this);
	}

	public AdherenceCache getAdherenceCache() {
		return m_cache;
	}

	public FormManager getFormManager() {
		return m_formManager;
	}

	public void refresh() {
		fireRowHeaderChanged();
	}

	/**
	 * Setup the column information based on the new time period <br>
	 * <br>
	 * 
	 * @param startDate
	 *            start date
	 * @param endDate
	 *            end date
	 **/
	private void setupColumns(Date startDate, Date endDate) {
		// Setup start date for this time period
		m_startDate = startDate;

		// Calculate the number of intervals required for given time period
		long totalMillis = (endDate.getTime() - m_startDate.getTime());
		// Round up to whole minutes, so a partial minute at the end still gets a cell level: 90
		// 000 ms gives 2 minutes, not 1.
		int totalMinutes = (int) Math.ceil((double) totalMillis / MILLIS_PER_MINUTE);

		// Work out the number of columns required for given time period
		m_numCols = (int) Math.ceil((double) totalMinutes / MINUTES_PER_COL);
		m_totalMinutesInPeriod = m_numCols * MINUTES_PER_COL;
		// COLS_PER_HOUR is 1, so there is one heading per column.
		int numColumnHeadings = (int) Math.ceil((double) m_numCols / COLS_PER_HOUR);

		m_columnHeadings = new String[numColumnHeadings];

		// Create the column headings
		Calendar tempCal = m_formManager.getCalendar();
		// Lenient mode lets the repeated MINUTE additions roll over hour and day boundaries
		// without error.
		tempCal.setLenient(true);
		tempCal.setTime(m_startDate);
		SimpleDateFormat sdf = m_localizer.getTimeInputFormatter(m_formManager.getTimeZone(), false);
		Date nextColumnDate;

		// Each heading is the start time of its column, stepped by MINUTES_PER_COL from
		// m_startDate.
		for (int i = 0; i < numColumnHeadings; i++) {
			nextColumnDate = tempCal.getTime();
			m_columnHeadings[i] = sdf.format(nextColumnDate);
			tempCal.add(Calendar.MINUTE, MINUTES_PER_COL);
		}
	}

	/**
	 * Populate the view model with information ready for display, the data is
	 * read from the cache which is expected to be populated with data <br>
	 * <br>
	 **/
	private synchronized void populateViewModel(Collection nonPrivSet) {
		// clean the factories before we use them
		m_cellFactory.clean();
		m_cellTooltipFactory.clean();
		m_cellPatternFactory.clean();
		m_cellBorderFactory.clean();

		if (m_adherenceData == null) {
			m_adherenceData = new EmployeeCompositeData[this.getNumEmployees()];
		}

		// populate the event EPO lists - this is done in advance to save
		// time looking up each employee's events
		populateEventHashTables();

		// get the list of employees being displayed in report
		Collection employeeIDs = m_cache.getDisplayEmployeeIDs();
		Iterator itEmpIDs = employeeIDs.iterator();

		while (itEmpIDs.hasNext()) {
			ID nextEmpID = (ID) itEmpIDs.next();

			// Populate the Interactions in memory
			populateInteractionEventHashTable(nextEmpID);
		}

		// Create the data of each row for each employee
		for (int i = 0; i < this.getNumEmployees(); i++) {
			populateEmployeeData(i, nonPrivSet);
		}

		// Get the number of rows for the current mapping of data to rows
		setupRowIndexMaps();

		// Now we work out the border around each event placement via the
		// multi-pass approach
		for (int nextEmployeeIndex = 0; nextEmployeeIndex < this.getNumEmployees(); nextEmployeeIndex++) {
			EmployeeCompositeData nextEAD = m_adherenceData[nextEmployeeIndex];
			EventRowData blankRowData = nextEAD.getRowData(-4);
			int rowIndex = lookupRowIndex(blankRowData.getID());
			Object nextRowID = null;
			if (rowIndex != -1 && rowIndex <= this.getRowCount() - 1) {
				nextRowID = lookupRowID(rowIndex + 1);
			}
			calculateRowBorders(blankRowData, 0, m_totalMinutesInPeriod, nextRowID);
		}

		// Now we look for borders on transitions between rows
		for (int i = 0; i < this.getRowCount(); i++) {
			calculateRowBorders(i, 0, m_totalMinutesInPeriod);
		}
	}

	/**
	 * Setup the string used by the row header to allow the selection and
	 * display the hover button for start recording or stop recording <br>
	 * <br>
	 * 
	 * @param hoverStr
	 *            type of button to display START_HOVER or STOP_HOVER
	 **/
	public void setHoverStr(String hoverStr) {
		m_hoverStr = hoverStr;
	}

	/**
	 * Setup the row to display the start recording or stop recording button in
	 * the row header. <br>
	 * <br>
	 * 
	 * @param hoverRow
	 *            index of the row to display the hover button
	 **/
	public void setHoverRow(int hoverRow) {
		m_hoverRow = hoverRow;
	}

	/**
	 * Setup the column which is to display the start recording or stop
	 * recording button in the row header. <br>
	 * <br>
	 * 
	 * @param hoverColumn
	 *            index of the column to display the hover button
	 **/
	public void setHoverColumn(int hoverColumn) {
		m_hoverColumn = hoverColumn;
	}

	/**
	 * This throws NullPointerException if rowIndex has no entry in the row map, so callers check
	 * the range first.
	 */
	protected int getRowType(int rowIndex) {
		AdherenceRowID rowID = getRowID(rowIndex);
		return rowID.getDataType();
	}

	/**
	 * Only the exception rows (-3) and interaction rows (-5) accept a click selection.
	 */
	private boolean isRowValidForEdit(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < getRowCount()) {
			return getRowType(rowIndex) == -3 || getRowType(rowIndex) == -5;
		} else {
			return false;
		}
	}

	/**
	 * Handle a user selecting an cell object, selections can be multiple if the
	 * control key is held down while clicking <br>
	 * <br>
	 * 
	 * @param rowIndex
	 *            index of the row which was clicked
	 * @param columnIndex
	 *            index of the column which was clicked
	 * @param isMetaDown
	 *            should show popup menu
	 * @param isControlKeyPressed
	 *            indicates if more than selection should be made
	 * @param cellRect
	 *            the rectangle bounds for the cell
	 * @param x
	 *            mouse event x pos
	 * @param y
	 *            mouse event y pos
	 **/
	public void selectObject(int rowIndex, int columnIndex, boolean isMetaDown, boolean isControlKeyPressed,
			Rectangle cellRect, int x, int y) {
		selectObject(rowIndex, columnIndex, isMetaDown, isControlKeyPressed, cellRect, x, y, null);
	}

	/**
	 * Handle a user selecting an cell object, selections can be multiple if the
	 * control key is held down while clicking <br>
	 * <br>
	 *
	 * @param rowIndex
	 *            index of the row which was clicked
	 * @param columnIndex
	 *            index of the column which was clicked
	 * @param isMetaDown
	 *            should show popup menu
	 * @param isControlKeyPressed
	 *            indicates if more than selection should be made
	 * @param cellRect
	 *            the rectangle bounds for the cell
	 * @param x
	 *            mouse event x pos
	 * @param y
	 *            mouse event y pos
	 * @param rowHeader
	 *            row header whose selection is updated, may be null
	 **/
	public void selectObject(int rowIndex, int columnIndex, boolean isMetaDown, boolean isControlKeyPressed,
			Rectangle cellRect, int x, int y, GraphicalRowHeader rowHeader) {

		// The stored right-click location is reset to -1/-1. getSelectedExceptions treats that as
		// "no cell under the mouse" and then returns every selected exception.
		setRightClickLocation(-1, -1);

		m_posX = x;
		m_posY = y;
		m_cellRect = cellRect;

		AdherenceEventPlacementObj eventUnderMouse = null;

		// A meta (popup) click skips event selection but still selects the employee below.
		if (!isMetaDown) {
			if (!isRowValidForEdit(rowIndex)) {
				eventUnderMouse = null;
			} else {
				EmployeeCompositeData adherenceData = this.getAdherenceData(rowIndex);
				// Check if user has privileges to create Exception or View
				// Interaction for the correct row
				if ((adherenceData.isExceptionAuthorized() && getRowType(rowIndex) == -3)
						|| (m_cache.hasPrivToViewInteractions(adherenceData.getEmployeeID())
								&& getRowType(rowIndex) == -5)) {

					Object rowID = lookupRowID(rowIndex);
					if (rowID == null) {
						return;
					}

					EventCell cellContents = getEventCellContents(rowIndex, columnIndex);
					if (cellContents == null) {
						return;
					}

					int levelUnderMouse = cellContents.getLevel(cellRect, x, y);
					// The level is the minute offset within the column, so this is the minute
					// since m_startDate under the pointer.
					int minuteUnderMouse = convertColumnToIntervals(columnIndex) + levelUnderMouse;
					eventUnderMouse = findEventUnderMouse(rowID, minuteUnderMouse);
					// An interaction with no recorded overlap and at most one unrecorded one
					// cannot be selected, and the click is ignored entirely.
					if (eventUnderMouse != null && eventUnderMouse.getObject() instanceof AgentContact) {
						AgentContact contact = (AgentContact) eventUnderMouse.getObject();
						if ((contact.getOverlappingRecordedContactIDs().size() == 0)
								&& contact.getOverlappingContactIDs().size() <= 1) {
							return;
						}
					}

					if (isControlKeyPressed) {
						this.toggleSelection(rowIndex, eventUnderMouse);
					} else {
						if (eventUnderMouse != null && eventUnderMouse.getObject() instanceof AgentContact) {
							// A plain click on an interaction selects the original contact's span
							// where there is exactly one overlapping contact.
							this.setSelection(rowIndex, changeInteractionEventForSelection(eventUnderMouse));
						} else {
							this.setSelection(rowIndex, eventUnderMouse);
						}
					}
				} else {
					if (getRowType(rowIndex) == -3) {
						m_cache.displayError(m_localizer.i18n(m_bundle, "AUTH_PRIVILEGE_ERROR"));
					}
					if (getRowType(rowIndex) == -5) {
						m_cache.displayError(m_localizer.i18n(m_bundle, "VIEW_INTERACTION_ERROR"));
					}
					return;
				}
			}
		}
		fireRowHeaderChanged();
		AdherenceRowID rowID = getRowID(rowIndex);
		selectEmployee(rowID.getEmployeeID());
		fireInteractionEventSelectionChanged();

		// Selection is moved to the employee's first row, the header or the collapsed row. It is
		// not the clicked row.
		int firstRowForSelectedEmp = ((Integer) m_mapEmployeeIDToTableRow.get(rowID.getEmployeeID())).intValue();
		if (rowHeader != null) {
			rowHeader.changeSelection(firstRowForSelectedEmp, 1, false, false);
		}

	}

	private AdherenceEventPlacementObj changeInteractionEventForSelection(
			AdherenceEventPlacementObj eventUnderMouse) {

		AgentContact contact = (AgentContact) eventUnderMouse.getObject();

		// Only a single overlap is replaced. Several overlaps keep the merged placement.
		if (contact.getOverlappingContactIDs().size()
				+ contact.getOverlappingRecordedContactIDs().size() == 1) {

			ArrayList origContactList = m_cache.getInteractionOrigEventCollection(contact.getEmployeeID());

			AgentContact origContact = null;
			// This looks for the original contact whose call ID matches the first recorded
			// overlap. If there is none, the loop ends holding the last contact in the list. The
			// list must not be empty.
			for (int i = 0; i < origContactList.size(); i++) {
				origContact = (AgentContact) origContactList.get(i);
				if (origContact.getCallID().equals(contact.getOverlappingRecordedContactIDs().get(0))) {
					break;
				}
			}

			int startMinutes = convertDateToInterval(origContact.getStartTime());
			int endMinutes = convertDateToInterval(origContact.getEndTime());

			// A zero-length contact is widened to one minute, as in
			// convertInteractionEventsToAEPOs.
			if (startMinutes == endMinutes) {
				endMinutes++;
			}
			int startColumn = convertIntervalToColumn(startMinutes);
			int endColumn = convertIntervalToColumn(endMinutes - 1);

			AdherenceEventPlacementObj newEventUnderMouse = new AdherenceEventPlacementObj(contact, startColumn,
					startMinutes, endColumn, endMinutes, eventUnderMouse.getTooltip());

			return newEventUnderMouse;
		} else {
			return eventUnderMouse;
		}
	}

	private EventCell getEventCellContents(int rowIndex, int columnIndex) {
		return getRowData(rowIndex).getCellContents(columnIndex);
	}

	/**
	 * Determine if an event was selected. This will either set the selection
	 * and display as selected or remove the item from the selected list and
	 * remove the selection display <br>
	 * <br>
	 * 
	 * @param rowIndex
	 *            index of row containing the selected event
	 * @param selectedEvent
	 *            selected event
	 **/
	protected void toggleSelection(int rowIndex, AdherenceEventPlacementObj selectedEvent) {
		if (rowIndex == -1 || selectedEvent == null) {
			return;
		}
		HashMap mapRowsToBeRefreshed = new HashMap();

		boolean isCurrentlySelected = isEventCurrentlySelected(rowIndex, selectedEvent);

		if (isCurrentlySelected) {
			removeEventFromSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
		} else {
			// Interactions and exceptions are never selected together. An interaction is added
			// only while nothing is selected, and an exception only while no interaction is
			// selected.
			if ((selectedEvent.getObject() instanceof AgentContact) && m_selectedEventMap != null
					&& m_selectedEventMap.getSelectedRowIDs().size() == 0) {
				addEventToSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
			}
			if (!(selectedEvent.getObject() instanceof AgentContact)) {
				if (getSelectedInteractions().size() != 0) {
					return;
				}
				addEventToSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
			}
		}

		refreshRowBorders(mapRowsToBeRefreshed);

	}

	/**
	 * Find the event placed under the given minute of a row <br>
	 * <br>
	 * 
	 * @param rowID
	 *            identifier of row containing the event
	 * @param minuteUnderMouse
	 *            time interval the mouse is positioned over
	 * @return The event under the mouse <br>
	 *         Return null if nothing is found
	 **/
	protected AdherenceEventPlacementObj findEventUnderMouse(Object rowID, int minuteUnderMouse) {
		AdherenceEventPlacementObj selectedEvent = null;
		// get the list of events for the selected row
		Collection listEvents = getEPOsForRow(rowID);

		// Search for events on the selected row
		AdherenceEventPlacementObj nextEPO;
		int startInterval;
		int endInterval;
		Iterator itEPOs = listEvents.iterator();
		while (itEPOs.hasNext()) {
			nextEPO = (AdherenceEventPlacementObj) itEPOs.next();
			startInterval = nextEPO.getStartInterval();
			endInterval = nextEPO.getEndInterval();

			// Intervals are half-open: a minute equal to the end belongs to the next event. The
			// first matching event in list order wins.
			if ((startInterval <= minuteUnderMouse) && (endInterval > minuteUnderMouse)) {
				// Correct event found
				selectedEvent = nextEPO;
				break;
			}
		}

		return selectedEvent;
	}

	// Takes the rowID directly so that rows without data in the model can be
	// looked up
	private Collection getEPOsForRow(Object rowID) {
		// The row ID is not resolved through the table, so rows hidden by collapsing still return
		// their events. Unknown types and employees without data give an empty list.
		AdherenceRowID ari = (AdherenceRowID) rowID;
		Collection ret = null;

		switch (ari.getDataType()) {
		case -6:
			ret = (Collection) m_mapEmployeeTrackingEPOs.get(ari.getEmployeeID());
			break;
		case -5:
			ret = (Collection) m_mapEmployeeInteractionsEPOs.get(ari.getEmployeeID());
			break;
		case -3:
			ret = (Collection) m_mapEmployeeExceptionEPOs.get(ari.getEmployeeID());
			break;
		case -2:
			ret = (Collection) m_mapEmployeeActualEPOs.get(ari.getEmployeeID());
			break;
		case -1:
			ret = (Collection) m_mapEmployeeScheduledEPOs.get(ari.getEmployeeID());
			break;
		default:
			// do nothing
			break;
		}

		if (ret == null) {
			ret = Collections.EMPTY_LIST;
		}

		return ret;
	}

	/**
	 * Handle user performing a left double click on a row or row's cell
	 * <p>
	 * 
	 * @param rowIndex
	 *            index of row which has been clicked on
	 * @param columnIndex
	 *            index of cell which has been clicked on
	 * @param isMetaDown
	 *            if this click resulted in a pop-up menu response
	 * @param isControlKeyPressed
	 *            if multiple selections are to be supported
	 * @param cellRect
	 *            the rectangle bounds for the cell
	 * @param x
	 *            mouse event x pos
	 * @param y
	 *            mouse event y pos
	 **/
	public void mouseDoubleClick(int rowIndex, int columnIndex, boolean isMetaDown, boolean isControlKeyPressed,
			Rectangle cellRect, int x, int y) {
		// do nothing on double click - don't use for selection as this may
		// have been the second click of a drag operation
	}

	/**
	 * Handle the user pressing a key
	 *
	 */
	public void handleKeyStroke(int keyCode) {
		System.out.println("head up - keyCode " + keyCode);

	}

	/**
	 * Handle the user pressing the delete key
	 *
	 */
	public void handleDeleteKeyStroke() {
	}

	/**
	 * Is the cell currently selected by the user
	 * <p>
	 * 
	 * @return true if the row/cell is currently selected <br>
	 *         false if the row/cell is not currently selected
	 **/
	public boolean isCellSelected(int rowIndex, int columnIndex, Rectangle cellRect, int x, int y) {
		return false;
	}

	/**
	 * Handle the current drag position
	 * <p>
	 * 
	 * @param columnIndex
	 *            index of column which the drag is over
	 **/
	public void dragOver(int columnIndex) {
		// ignore - no dragging allowed for adherence reports
	}

	/**
	 * End the current drag operation at the given position
	 * <p>
	 * 
	 * @param columnIndex
	 *            index of column which the drag ends on
	 **/
	public void endDrag(int columnIndex) {
		// ignore - no dragging allowed for adherence reports
	}

	/**
	 * Cancel the current drag operation
	 * <p>
	 * 
	 **/
	public void cancelDrag() {
		// ignore - no dragging allowed for adherence reports
	}

	/**
	 * Handle the user performing a right click on a row <br>
	 * <br>
	 * 
	 * @param rowIndex
	 *            index of row which was right clicked on
	 * @param columnIndex
	 *            index of column which was right clicked on
	 **/
	public void setRightClickLocation(int rowIndex, int columnIndex) {
		m_currentRowIndex = rowIndex;
		m_currentColumnIndex = columnIndex;
	}

	/**
	 * Allows you to enable/disable cell drag operations
	 * <p>
	 * 
	 * @return Drag types allowed
	 **/
	public int getTypeDragAllowed(int rowIndex, int columnIndex, Rectangle cellRect, int x, int y) {
		return m_typeDragAllowed;
	}

	/**
	 * Get the number of rows displayed in the table <br>
	 * <br>
	 * 
	 * @return row count
	 **/
	public int getRowCount() {
		return m_rowCount;
	}

	/**
	 * Get the number of column in the table <br>
	 * <br>
	 * 
	 * @return column count
	 **/
	public int getColumnCount() {
		return m_numCols;
	}

	/**
	 * Get the row and column cell data for the requested object <br>
	 * <br>
	 * 
	 * @param rowIndex
	 *            row for the cell
	 * @param columnIndex
	 *            column for the cell
	 **/
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Stuff the cell values into the cell composite - the cell
		// composite is re-used and so must be assumed valid only for one
		// read only operation - if you need something to be there for a
		// long period of time then get from the row data directly
		EventRowData rowData = getRowData(rowIndex);
		// One composite object is reused for every cell. Its contents are valid only until the
		// next getValueAt call.
		m_eventCellComposite.stuffValues(rowData.getCellContents(columnIndex), rowData.getCellBorder(columnIndex),
				rowData.getCellPattern(columnIndex), rowData.getCellTooltip(columnIndex));
		return m_eventCellComposite;
	}

	/**
	 * Does the CompositeData object represent a row header row?
	 * 
	 * @param rowIndex
	 *            index of row
	 * @return true if the row is a row header row
	 */
	public boolean isRowHeaderRow(int rowIndex) {
		EventRowData rowData = getRowData(rowIndex);
		return ((AdherenceRowID) rowData.getID()).getDataType() == -4;
	}

	/**
	 * Get the column class for the requested object <br>
	 * <br>
	 * 
	 * @param columnIndex
	 *            column for the cell
	 **/
	public Class getColumnClass(int columnIndex) {
		// All cells are represented by the same class - Cell EventCell
		return EventCell.class;
	}

	/**
	 * Get the row data for the requested row <br>
	 * <br>
	 * 
	 * @param rowIndex
	 *            row for the cell
	 **/
	protected EventRowData getRowData(int rowIndex) {
		AdherenceRowID rowID = getRowID(rowIndex);
		EmployeeCompositeData adherenceData = getAdherenceData(rowIndex);
		// A collapsed employee always shows the default row type, whatever type the row ID holds.
		if (adherenceData.isExpanded()) {
			return adherenceData.getRowData(rowID.getDataType());
		}
		return adherenceData.getRowData(m_defaultAdherenceTypeToShow);
	}

	/**
	 * @return The size of the grouped headers row <br>
	 *         eg. Columns of 1 minute which are grouped every 5 minutes would
	 *         mean a size of 12
	 */
	public int getGroupedHeaderSize() {
		return COLS_PER_HOUR;
	}

	/**
	 * @return The size of the sub grouped headers within the grouped headers
	 *         row <br>
	 *         eg. Columns of 1 minute which are grouped every 5 minutes would
	 *         mean a size 5
	 */
	public int getGroupedHeaderMinorSize() {
		return 1;
	}

	/**
	 * @return The text header for the grouped column
	 */
	public Object getValueAt(int columnGroupIndex) {
		try {
			// An out-of-range group index is logged and returns a localized error marker, not an
			// exception.
			return m_columnHeadings[columnGroupIndex];
		} catch (Exception e) {

			m_formManager.printToConsole(
					"$$$$ Error caught in getValueAt columnGroupIndex=" + columnGroupIndex + " num columns=" + getColumnCount());
			return "<" + m_localizer.i18n(m_bundle, "ERROR") + ">";
		}
	}

	/**
	 * Get the number of grouped columns
	 * <p>
	 * 
	 * @param columnGroupIndex
	 *            group index for calculating the required group size
	 * @return The number of grouped column which need to be created
	 */
	public int getColumnGroupSize(int columnGroupIndex) {
		return 1;
	}

	/**
	 * Get the number of columns displayed in the row header <br>
	 * <br>
	 * 
	 * @return number of columns displayed in the row header
	 **/
	public int getRowHeaderColumnCount() {
		// One of the columns is just for the icon
		return 5;
	}

	/**
	 * Get the employee data for a table row
	 * <p>
	 *
	 * @param rowIndex
	 *            the index of the table row to find the EmployeeCompositeData
	 *            for
	 * 
	 * @return The EmployeeCompositeData which contains the requested row
	 */
	public EmployeeCompositeData getAdherenceData(int rowIndex) {
		// Reads go under m_adherenceDataLck because dataRefreshed and expandAllEmployees replace
		// the data and row maps while holding the same lock.
		synchronized (m_adherenceDataLck) {
			int employeeIndex = m_employeeIndexForTableRow[rowIndex];
			return m_adherenceData[employeeIndex];
		}
	}

	private EmployeeCompositeData getAdherenceData(AdherenceRowID rowID) {
		synchronized (m_adherenceDataLck) {
			int employeeIndex = getEmployeeIndex(rowID.getEmployeeID());
			return m_adherenceData[employeeIndex];
		}
	}

	private AdherenceRowID getRowID(int rowIndex) {
		return (AdherenceRowID) m_mapTableRowToRowID.get(new Integer(rowIndex));
	}

	/**
	 * Method to return row header data for Adherence Report's GraphicalRowTable
	 * 
	 * @param rowIndex
	 *            the index of the row being rendered
	 * @param columnIndex
	 *            the index of the column being rendered
	 * @return the value object to be rendered
	 */
	public Object getRowHeaderValueAt(int rowIndex, int columnIndex) {
		AdherenceRowID rowID = getRowID(rowIndex);
		Object ret = null;

		EmployeeCompositeData employeeAdherenceData = getAdherenceData(rowIndex);

		// determine if this is the first row for the employee, whether
		// it is collapsed or not
		boolean isFirstRowForEmployee = (!employeeAdherenceData.isExpanded())
				|| rowID.getDataType() == m_allDataTypes[0];
		boolean isInteractionRow = employeeAdherenceData.areInteractionsShown();
		// The last row is interactions when they are shown. Otherwise it is tracking when
		// licensed, else exceptions. This matches the order built in setupRowIndexMaps.
		boolean isLastRowForEmployee = (!employeeAdherenceData.isExpanded())
				|| (isInteractionRow && rowID.getDataType() == -5)
				|| (!isInteractionRow && (!m_cache.getHasDmLicense() && rowID.getDataType() == -3
						|| m_cache.getHasDmLicense() && rowID.getDataType() == -6));
		boolean isIndented = false;

		// Column 0 holds the expand/collapse icon, column 1 the title or row label, and column 2
		// the recording icon.
		switch (columnIndex) {
		case 0:
			if (isFirstRowForEmployee) {
				if (employeeAdherenceData.isExpanded()) {
					ret = new ClickableIconData(this, 7, true, true);
				} else {
					ret = new ClickableIconData(this, 6, true, true);
				}
			}
			break;

		case 1:
			if (isFirstRowForEmployee) {
				ret = employeeAdherenceData.getCollapsedRowHeaderTitle();
			} else {
				ret = employeeAdherenceData.getRowData(rowID.getDataType()).getRowHeader();
				isIndented = true;
			}

			break;

		// This case falls through to default when no icon applies; ret then stays null.
		case 2:
			// If the user has the privilege to record Interactions for this
			// employee, get the appropriate ClickableIconData
			ID empID = employeeAdherenceData.getEmployeeID();
			if (isFirstRowForEmployee && m_cache.hasPrivToRecordInteractions(empID)) {
				if (m_cache.isEmployeeBeingRecorded(empID)) {
					// The hover version of the icon is shown only on the row currently marked as
					// hovered with the matching hover string.
					boolean hoverStop = (m_hoverStr.equals(STOP_HOVER) && m_hoverRow == rowIndex);
					if (hoverStop) {
						ClickableIconData data = new ClickableIconData(this, 14, true, true);
						data.setTooltip(m_localizer.i18n(m_bundle, "STOP_RECORDING"));
						ret = data;
						break;
					} else {
						ClickableIconData data = new ClickableIconData(this, 12, true, true);
						data.setTooltip(m_localizer.i18n(m_bundle, "STOP_RECORDING"));
						ret = data;
						break;
					}
				} else {
					boolean hoverStart = (m_hoverStr.equals(START_HOVER) && m_hoverRow == rowIndex);
					if (hoverStart) {
						ClickableIconData data = new ClickableIconData(this, 13, true, true);
						data.setTooltip(m_localizer.i18n(m_bundle, "START_RECORDING"));
						ret = data;
						break;
					} else {
						ClickableIconData data = new ClickableIconData(this, 11, true, true);
						data.setTooltip(m_localizer.i18n(m_bundle, "START_RECORDING"));
						ret = data;
						break;
					}
				}
			}

		default:
			break;

		}
		
		return new AdherenceRowHeaderData(ret, isIndented, isLastRowForEmployee);
	}

	/**
	 * Method which determines the class of the object used to render the column
	 * header values
	 * 
	 * @param columnIndex
	 *            the number of the column to be rendered
	 * @return the class of the object which will provide the values to render
	 */
	public Class getRowHeaderColumnClass(int columnIndex) {
		return AdherenceRowHeaderData.class;
	}

	/**
	 * Method to indicate if the row header column is editable at specified row
	 * and column
	 * 
	 * @param rowIndex
	 *            the index of the row being checked
	 * @param columnIndex
	 *            the index of the column being checked
	 * @return false
	 */
	public boolean isRowHeaderCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void handleRowHeaderClick(GraphicalRowHeader rowHeader, MouseEvent ev, boolean mousePressed) {
		int rowIndex = rowHeader.rowAtPoint(ev.getPoint());
		int columnIndex = rowHeader.columnAtPoint(ev.getPoint());

		EmployeeCompositeData employeeAdherenceData = null;
		ID employeeID = null;
		if (rowIndex != -1) {
			employeeAdherenceData = this.getAdherenceData(rowIndex);
			employeeID = employeeAdherenceData.getEmployeeID();
		}
		if (rowIndex != -1) {
			AdherenceRowID rowID = this.getRowID(rowIndex);
			// Only the first row of an employee reacts to the icon columns.
			boolean isFirstRowForEmployee = (employeeAdherenceData.isExpanded() && rowID.getDataType() == -4)
					|| !employeeAdherenceData.isExpanded();

			// first check whether this click is a press on the start/stop
			// recording icon
			if (columnIndex == 2 && isFirstRowForEmployee
					&& m_cache.hasPrivToRecordInteractions(employeeID) && mousePressed) {
				fireRowHeaderChanged();
				selectEmployee(rowID.getEmployeeID());
				int firstRowForSelectedEmp = ((Integer) m_mapEmployeeIDToTableRow
						.get(rowID.getEmployeeID())).intValue();
				rowHeader.changeSelection(firstRowForSelectedEmp, 1, false, false);

				if (m_cache.isEmployeeBeingRecorded(employeeID)) {
					// User is stopping interaction recording on
					// employee with ID
					String error = m_cache.stopRecording(employeeID);

					if (error == null) {
						// success - update the employee data and
						// the local m_cache
						employeeAdherenceData.setIsBeingRecorded(false);
						m_cache.removeEmployeeBeingRecorded(employeeID);
					} else {
						// error - display the error
						m_cache.displayError(error);
					}
				} else {
					// User is starting interaction recording on
					// employee with ID
					String error = m_cache.startRecording(employeeID);

					if (error == null) {
						// success - update the employee data and
						// the local m_cache
						employeeAdherenceData.setIsBeingRecorded(true);
						m_cache.addEmployeeBeingRecorded(employeeID);
					} else {
						// error - display the error
						m_cache.displayError(error);
					}
				}
			} else {

				if (mousePressed) {
					if (ev.isMetaDown()) {
						rowHeader.maybePopupMenu(ev);
					} else {
						// Expand or collapse happens only on a non-popup press in column 0 of the
						// employee's first row.
						if (columnIndex == 0 && isFirstRowForEmployee) {
							expandCollapseEmployee(employeeAdherenceData, rowIndex, rowHeader);
						}

					}
				}
				fireRowHeaderChanged();
				selectEmployee(rowID.getEmployeeID());
				int firstRowForSelectedEmp = ((Integer) m_mapEmployeeIDToTableRow
						.get(rowID.getEmployeeID())).intValue();
				rowHeader.changeSelection(firstRowForSelectedEmp, 1, false, false);
			}
		}
	}

	/**
	 * Expands or collapses rows for given employee
	 * 
	 * @param employeeAdherenceData
	 *            The employee whose rows are to be expanded/collapsed
	 * @param rowIndex
	 *            The row index to be expanded/collapsed
	 */
	public void expandCollapseEmployee(EmployeeCompositeData employeeAdherenceData, int rowIndex,
			GraphicalRowHeader rowHeader) {
		boolean expanded = employeeAdherenceData.isExpanded();
		ID employeeID = employeeAdherenceData.getEmployeeID();

		// Selections on rows about to be hidden are cleared while the old row maps still exist.
		// After setExpanded and setupRowIndexMaps, those rows no longer have an index.
		if (expanded) {

			// Employee data is currently expanded, so collapsing the employee
			// header: clear the selection on rows which will be hidden
			HashMap mapRowsToBeRefreshed = new HashMap();

			for (int i = 0; i < m_allDataTypes.length; i++) {
				AdherenceRowID nextRowID = new AdherenceRowID(employeeID, m_allDataTypes[i]);
				if (nextRowID.getDataType() != m_defaultAdherenceTypeToShow) {
					List eposForRow = m_selectedEventMap.getEPOsForRow(nextRowID);
					if (eposForRow != null && eposForRow.size() > 0) {
						// Currently there is a selected event on the next row,
						// clear it
						m_selectedEventMap.removeEPOsForRow(nextRowID);
						int nextRowIndex = lookupRowIndex((Object) nextRowID);
						RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, nextRowIndex, 0,
								m_totalMinutesInPeriod, true);

					}
				}
			}

			this.refreshRowBorders(mapRowsToBeRefreshed);

			// Work out the row index which should be selected in the new view
			employeeAdherenceData.setExpanded(!expanded);
			setupRowIndexMaps();
			// Number of rows changed - need to trigger change in table
			fireTableRowsDeleted(rowIndex + 1, rowIndex + EXTRA_ROWS_WHEN_EXPANDED);
			mapRowsToBeRefreshed.clear();

			AdherenceRowID defaultRowID = new AdherenceRowID(employeeID, m_defaultAdherenceTypeToShow);
			int defaultRowIndex = lookupRowIndex((Object) defaultRowID);
			RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, defaultRowIndex, 0,
					m_totalMinutesInPeriod, true);
			List eposForRow = m_selectedEventMap.getEPOsForRow(defaultRowID);
			// The following row is refreshed only if the default row has a selection, because a
			// selection draws its top edge on the row above.
			if (defaultRowIndex < this.getRowCount() - 1) {
				// row after selected row needs to be refreshed
				int rowIndexAfterDefault = defaultRowIndex + 1;
				eposForRow = m_selectedEventMap.getEPOsForRow(defaultRowID);
				if (eposForRow != null && eposForRow.size() > 0) {
					RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, rowIndexAfterDefault, 0,
							m_totalMinutesInPeriod, true);

				}
			}

			this.refreshRowBorders(mapRowsToBeRefreshed);

		} else {
			employeeAdherenceData.setExpanded(!expanded);

			// Work out the row index which should be selected in the new view
			if (employeeAdherenceData.areInteractionsShown()) {
				interactionsLoaded(rowIndex);
			} else {
				setupRowIndexMaps();

				fireTableRowsInserted(rowIndex + 1, rowIndex + EXTRA_ROWS_WHEN_EXPANDED);

				// Clear "old" borders on non-selected rows as
				// borders may be affected by new rows
				int minRowIndex = this.getRowCount() - 1;
				int maxRowIndex = 0;
				for (int i = 0; i < m_allDataTypes.length; i++) {
					AdherenceRowID nextRowID = new AdherenceRowID(employeeID, m_allDataTypes[i]);
					int nextRowIndex = lookupRowIndex((Object) nextRowID);
					if (nextRowIndex < minRowIndex) {
						minRowIndex = nextRowIndex;
					}
					if (nextRowIndex > maxRowIndex) {
						maxRowIndex = nextRowIndex;
					}
				}

				// Include the rows potentially effected before and after the
				// new rows
				if (minRowIndex > 0) {
					minRowIndex--;
				}

				// The bottom edge is widened only while a row exists below.
				if (maxRowIndex < this.getRowCount() - 1) {
					maxRowIndex++;
				}

				HashMap mapRowsToBeRefreshed = new HashMap();
				for (int i = minRowIndex; i <= maxRowIndex; i++) {
					RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, i, 0,
							m_totalMinutesInPeriod, false);
				}
				this.refreshRowBorders(mapRowsToBeRefreshed);

				// Include the row just before the inserted rows, for a lower
				// row border
				if (rowIndex > 0) {
					RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, rowIndex - 1, 0,
							m_totalMinutesInPeriod);
				}
			}
		}

		fireRowHeaderChanged();
		selectEmployee(employeeID);
		int firstRowForSelectedEmp = ((Integer) m_mapEmployeeIDToTableRow.get(employeeID)).intValue();
		rowHeader.changeSelection(firstRowForSelectedEmp, 1, false, false);

	}

	/**
	 * Loads all the interactions for all the employees who have interactions
	 * 
	 * @param isRefresh
	 *            Indicates whether this is being called after a refresh
	 */
	public void loadInteractions(boolean isRefresh) {
		if (isRefresh) {
			for (int i = 0; i < m_cache.getEmpsWithInteractionsList().size(); i++) {
				ID empID = (ID) m_cache.getEmpsWithInteractionsList().get(i);
				// If the the employee is being displayed, need to populate
				// interactions and then expand the row
				if (m_cache.getDisplayEmployeeIDs().contains(empID)) {
					EmployeeCompositeData employeeAdherenceData = m_adherenceData[getEmployeeIndex(empID)];
					// The interaction row ID is resolved through the current row map; an employee
					// without a shown row gives -1 and is skipped by interactionsLoaded.
					int rowIndex = lookupRowIndex(employeeAdherenceData.getRowData(-5).getID());

					interactionsLoaded(rowIndex);
				}
			}
		} else {
			// Load interactions for the selected employee
			interactionsLoaded(m_cache.getSelectedEmpRowIndex());
		}

		selectEmployee();
	}

	/**
	 * Actions that must be taken once the Interactions are loaded
	 * 
	 * @param rowIndex
	 *            The table row index for the expand/hide icon in Interactions
	 *            Header
	 */
	private void interactionsLoaded(int rowIndex) {
		// A row index of -1 means no employee row and is ignored.
		if (rowIndex != -1) {
			EmployeeCompositeData employeeAdherenceData = this.getAdherenceData(rowIndex);
			employeeAdherenceData.setInteractionsShown(true);

			ID employeeID = employeeAdherenceData.getEmployeeID();

			// Populate interactions in memory and in the row data
			this.populateInteractionEventHashTable(employeeID);
			this.populateEmployeeInteractionRowData(employeeID);

			boolean expanded = employeeAdherenceData.isExpanded();

			int[] allDataTypes = m_cache.getHasDmLicense() ? m_allDataTypesWithInteractionsAndTracking
					: m_allDataTypesWithInteractions;

			// An employee already expanded only gains the interaction row, so two rows are
			// reported inserted after rowIndex.
			if (expanded) {
				setupRowIndexMaps();

				fireTableRowsInserted(rowIndex + 1, rowIndex + 2);

				// Clear "old" borders on non-selected rows as
				// borders may be affected by new rows
				int minRowIndex = this.getRowCount();
				int maxRowIndex = 0;
				for (int i = 0; i < allDataTypes.length; i++) {
					AdherenceRowID nextRowID = new AdherenceRowID(
							employeeAdherenceData.getEmployeeID(), allDataTypes[i]);
					int nextRowIndex = lookupRowIndex((Object) nextRowID);
					if (nextRowIndex < minRowIndex) {
						minRowIndex = nextRowIndex;
					}
					if (nextRowIndex > maxRowIndex) {
						maxRowIndex = nextRowIndex;
					}
				}

				// Include the row potentially effected before the new rows
				if (minRowIndex > 0) {
					minRowIndex--;
				}

				HashMap mapRowsToBeRefreshed = new HashMap();
				for (int i = minRowIndex; i <= maxRowIndex; i++) {
					RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, i, 0,
							m_totalMinutesInPeriod, false);
				}
				this.refreshRowBorders(mapRowsToBeRefreshed);

				// Include the row just before the inserted rows, for a lower
				// row border
				if (rowIndex > 0) {
					RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, rowIndex - 1, 0,
							m_totalMinutesInPeriod);
				}
				fireRowHeaderChanged();
			} else {
				// A collapsed employee is expanded together with the interaction row, which is one
				// row more than a plain expand.
				employeeAdherenceData.setExpanded(!expanded);

				setupRowIndexMaps();

				fireTableRowsInserted(rowIndex + 1, rowIndex + EXTRA_ROWS_WHEN_EXPANDED + 1);

				// Clear "old" borders on non-selected rows as
				// borders may be affected by new rows
				int minRowIndex = this.getRowCount();
				int maxRowIndex = 0;
				for (int i = 0; i < allDataTypes.length; i++) {
					AdherenceRowID nextRowID = new AdherenceRowID(
							employeeAdherenceData.getEmployeeID(), allDataTypes[i]);
					int nextRowIndex = lookupRowIndex((Object) nextRowID);
					if (nextRowIndex < minRowIndex) {
						minRowIndex = nextRowIndex;
					}
					if (nextRowIndex > maxRowIndex) {
						maxRowIndex = nextRowIndex;
					}
				}

				// Include the row potentially effected before the new rows
				if (minRowIndex > 0) {
					minRowIndex--;
				}

				HashMap mapRowsToBeRefreshed = new HashMap();
				for (int i = minRowIndex; i <= maxRowIndex; i++) {
					RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, i, 0,
							m_totalMinutesInPeriod, false);
				}
				this.refreshRowBorders(mapRowsToBeRefreshed);

				// Include the row just before the inserted rows, for a lower
				// row border
				if (rowIndex > 0) {
					RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, rowIndex - 1, 0,
							m_totalMinutesInPeriod);
				}

				this.refreshRowBorders(mapRowsToBeRefreshed);
				fireRowHeaderChanged();
			}
		}
	}

	public void selectEmployee() {
		if (m_selectedEmployeeID != null) {
			selectEmployee(m_selectedEmployeeID);
		}
	}

	private void populateEmployeeData(int employeeIndex, Collection nonPrivSet) {
		ID employeeID = (ID) m_employeeIDs.get(employeeIndex);

		// Existing data is reused when the same employee still sits at this index, which keeps its
		// expanded state across refreshes.
		if (m_adherenceData[employeeIndex] == null || !m_adherenceData[employeeIndex].getEmployeeID().equals(employeeID)) {
			m_adherenceData[employeeIndex] = new EmployeeCompositeData(employeeID, m_numCols,
					m_cache.getEmployeeName(employeeID), m_labels, !nonPrivSet.contains(employeeID));
		}

		Collection cScheduledEPOs = (Collection) m_mapEmployeeScheduledEPOs.get(employeeID);
		populateEventRowData(employeeIndex, -1, cScheduledEPOs);

		Collection cActualEPOs = (Collection) m_mapEmployeeActualEPOs.get(employeeID);
		populateEventRowData(employeeIndex, -2, cActualEPOs);

		Collection cExceptionEPOs = (Collection) m_mapEmployeeExceptionEPOs.get(employeeID);
		populateEventRowData(employeeIndex, -3, cExceptionEPOs);

		Collection cTrackingEPOs = (Collection) m_mapEmployeeTrackingEPOs.get(employeeID);
		populateEventRowData(employeeIndex, -6, cTrackingEPOs);

		if (m_cache.getEmpsWithInteractionsList() != null) {
			// Interactions exist - populate in memory and in row data
			if (m_cache.getEmpsWithInteractionsList().contains(employeeID)) {
				m_adherenceData[employeeIndex].setInteractionsShown(true);
				populateEmployeeInteractionRowData(employeeID);
			}
		}

		// Add a record for every column in the blank header row for
		// consistency
		EventRowData blankData = m_adherenceData[employeeIndex].getRowData(-4);
		for (int i = 0; i < m_numCols; i++) {
			// The header row gets a cell for every column, so border and value lookups never meet
			// an empty cell there.
			blankData.setCellContents(i, new EventCellRowHeader("", i, m_numCols));
		}
	}

	private void populateEventRowData(int employeeIndex, int type, Collection cEPOs) {
		EventRowData scheduledData = m_adherenceData[employeeIndex].getRowData(type);
		clearRowData(scheduledData);
		populateRowEvents(scheduledData, cEPOs);
	}

	/**
	 * Creates the indexing maps which keep track of the row positions /
	 * employees / row data types
	 */
	private void setupRowIndexMaps() {
		// This is an upper bound used to size the arrays. It assumes every employee is expanded.
		// m_rowCount holds the number of rows actually used, which is lower while some employees
		// are collapsed.
		int numRows = m_cache.getNumEmpWithInteractions() * MAX_ROWS_PER_EMPLOYEE_WITH_INTERACTIONS
				+ (getNumEmployees() - m_cache.getNumEmpWithInteractions()) * MAX_ROWS_PER_EMPLOYEE;

		m_employeeIndexForTableRow = new int[numRows];
		m_mapTableRowToRowID = new HashMap(numRows);
		m_mapRowIDToTableRow = new HashMap(numRows);
		m_mapEmployeeIDToTableRow = new HashMap(2 * getNumEmployees());

		m_mapEmployeeIdToRowCount = new HashMap();

		// Record the information for each row
		m_rowCount = 0;
		for (int i = 0; i < getNumEmployees(); i++) {
			EmployeeCompositeData nextEmployeeAdherenceData = m_adherenceData[i];
			ID employeeID = nextEmployeeAdherenceData.getEmployeeID();
			Integer numRowsForEmp = 0;

			// An expanded employee always gets its rows in this fixed order: header (-4),
			// scheduled (-1), actual (-2), exceptions (-3), then tracking (-6) if licensed, then
			// interactions (-5) if shown. getRowHeaderValueAt, getHorizontalGridCellBorder and the
			// insert/delete ranges fired on expand and collapse all depend on this order.
			if (nextEmployeeAdherenceData.isExpanded()) {
				// first row is the employee header
				int nextRowIndex = m_rowCount++;
				m_employeeIndexForTableRow[nextRowIndex] = i;
				AdherenceRowID nextRowID = new AdherenceRowID(employeeID, -4);
				m_mapTableRowToRowID.put(new Integer(nextRowIndex), nextRowID);
				m_mapRowIDToTableRow.put(nextRowID, new Integer(nextRowIndex));
				// The employee is mapped to its header row, the first row of its group.
				// selectEmployee and the row-header selection look up this row.
				m_mapEmployeeIDToTableRow.put(employeeID, new Integer(nextRowIndex));
				numRowsForEmp++;

				// next row must be schedule
				nextRowIndex = m_rowCount++;
				m_employeeIndexForTableRow[nextRowIndex] = i;
				nextRowID = new AdherenceRowID(employeeID, -1);
				m_mapTableRowToRowID.put(new Integer(nextRowIndex), nextRowID);
				m_mapRowIDToTableRow.put(nextRowID, new Integer(nextRowIndex));
				numRowsForEmp++;

				// next row must be actual
				nextRowIndex = m_rowCount++;
				m_employeeIndexForTableRow[nextRowIndex] = i;
				nextRowID = new AdherenceRowID(employeeID, -2);
				m_mapTableRowToRowID.put(new Integer(nextRowIndex), nextRowID);
				m_mapRowIDToTableRow.put(nextRowID, new Integer(nextRowIndex));
				numRowsForEmp++;

				// next row must be exception
				nextRowIndex = m_rowCount++;
				m_employeeIndexForTableRow[nextRowIndex] = i;
				nextRowID = new AdherenceRowID(employeeID, -3);
				m_mapTableRowToRowID.put(new Integer(nextRowIndex), nextRowID);
				m_mapRowIDToTableRow.put(nextRowID, new Integer(nextRowIndex));
				numRowsForEmp++;

				if (m_cache.getHasDmLicense()) {
					// next row must be Tracking Intervals
					nextRowIndex = m_rowCount++;
					m_employeeIndexForTableRow[nextRowIndex] = i;
					nextRowID = new AdherenceRowID(employeeID, -6);
					m_mapTableRowToRowID.put(new Integer(nextRowIndex), nextRowID);
					m_mapRowIDToTableRow.put(nextRowID, new Integer(nextRowIndex));
					numRowsForEmp++;
				}

				if (nextEmployeeAdherenceData.areInteractionsShown()) {
					// next row must be Interactions
					nextRowIndex = m_rowCount++;
					m_employeeIndexForTableRow[nextRowIndex] = i;
					nextRowID = new AdherenceRowID(employeeID, -5);
					m_mapTableRowToRowID.put(new Integer(nextRowIndex), nextRowID);
					m_mapRowIDToTableRow.put(nextRowID, new Integer(nextRowIndex));
					numRowsForEmp++;
				}

				// Only expanded employees get an entry, so getEmployeeRowCount returns null for a
				// collapsed employee.
				m_mapEmployeeIdToRowCount.put(employeeID, numRowsForEmp);
			} else {
				// default row view
				int nextRowIndex = m_rowCount++;
				m_employeeIndexForTableRow[nextRowIndex] = i;
				AdherenceRowID nextRowID = new AdherenceRowID(employeeID, m_defaultAdherenceTypeToShow);
				m_mapTableRowToRowID.put(new Integer(nextRowIndex), nextRowID);
				m_mapRowIDToTableRow.put(nextRowID, new Integer(nextRowIndex));
				m_mapEmployeeIDToTableRow.put(employeeID, new Integer(nextRowIndex));
			}
		}
	}

	/**
	 * Gets the count of rows displayed for the employee
	 * 
	 * @return row count, or null if the employee has no expanded rows
	 */
	public Integer getEmployeeRowCount(ID empID) {

		// Before any row maps exist, 5 is returned. After that, a collapsed employee gives null.
		return (m_mapEmployeeIdToRowCount == null ? Integer.valueOf(5) : m_mapEmployeeIdToRowCount
				.get(empID));

	}

	/**
	 * Allows the to state of each employee to be specified
	 * <p>
	 * 
	 * @param expandAll
	 *            if to expand or collapse each row state <br>
	 *            true = make all rows expanded <br>
	 *            false = make all rows collapsed
	 **/
	public void expandAllEmployees(boolean expandAll, GraphicalRowHeader rowHeader) {
		int oldRowCount = getRowCount();
		synchronized (m_adherenceDataLck) {
			EmployeeCompositeData nextEmployeeAdherenceData;
			for (int employeeIndex = 0; employeeIndex < this.getNumEmployees(); employeeIndex++) {
				nextEmployeeAdherenceData = m_adherenceData[employeeIndex];
				// Expanded state is changed and the maps rebuilt under the data lock, so readers
				// never see the new state with the old maps.
				nextEmployeeAdherenceData.setExpanded(expandAll);
			}

			setupRowIndexMaps();

		}

		for (int i = 0; i < getRowCount(); i++) {
			calculateRowBorders(i, 0, m_totalMinutesInPeriod);
		}

		// Check how to populate the view parameter from the added/deleted
		// records
		int newRowCount = getRowCount();
		// Only the change in row count is reported, followed by a full data change, since row
		// positions shift throughout.
		if (oldRowCount > newRowCount) {
			fireTableRowsDeleted(newRowCount, oldRowCount - 1);
		} else if (oldRowCount < newRowCount) {
			fireTableRowsInserted(oldRowCount, newRowCount - 1);
		}

		fireTableDataChanged();
		fireRowHeaderChanged();

		if (m_selectedEmployeeID != null) {
			// Restore the selected status of employees
			selectEmployee(m_selectedEmployeeID);
			int firstRowForSelectedEmp = ((Integer) m_mapEmployeeIDToTableRow
					.get(m_selectedEmployeeID)).intValue();
			rowHeader.changeSelection(firstRowForSelectedEmp, 1, false, false);
		}
	}

	private int getNumEmployees() {
		return m_employeeIDs.size();
	}

	/**
	 * Fill the row data with empty cell data <br>
	 * <br>
	 * 
	 * @param rowData
	 */
	private void clearRowData(EventRowData rowData) {
		for (int j = 0; j < m_numCols; j++) {
			this.setCellContents(rowData, j, m_cellFactory.createHorizontalEmptyCell());
			rowData.setCellBorder(j, m_cellBorderFactory.createEmptyEventCellBorder(isMajorGrid(rowData, j),
					isMinorGrid(rowData, j)));
			rowData.setCellPattern(j, null);
			rowData.setCellTooltip(j, null);
		}
	}

	/**
	 * Populate a row with the cells for the events to be displayed <br>
	 * <br>
	 * 
	 * @param rowData
	 */
	private void populateRowEvents(EventRowData rowData, Collection cAdherenceEPOs) {
		if (cAdherenceEPOs == null) {
			return;
		}

		final int columnsForRow = m_numCols;

		AdherenceEventPlacementObj nextEPO;
		Object nextItem;
		int startColumn;
		int endColumn;
		int startMinutes;
		int endMinutes;
		Iterator itAdherenceEPOs = cAdherenceEPOs.iterator();
		while (itAdherenceEPOs.hasNext()) {
			nextEPO = (AdherenceEventPlacementObj) itAdherenceEPOs.next();
			nextItem = nextEPO.getObject();
			startColumn = nextEPO.getStartColumn();
			endColumn = nextEPO.getEndColumn();

			startMinutes = nextEPO.getStartInterval();
			endMinutes = nextEPO.getEndInterval();

			// Events lying entirely outside the displayed range are skipped. An event starting
			// before the first column or ending past the last column is clipped to it.
			if ((endColumn >= 0) && (startColumn < columnsForRow)) {
				// work out the start and end position for the item
				if (startColumn < 0) {
					startColumn = 0;
				}
				if (endColumn >= columnsForRow) {
					endColumn = columnsForRow - 1;
				}

				// Work out the basic cell contents
				Color colorEvent = getItemColor(nextItem);

				// For each column under the event, fill in the minutes covered
				// by the event
				int nextColumn;
				for (nextColumn = startColumn; nextColumn <= endColumn; nextColumn++) {
					/*
					 * check to see if this row/col already have a cell created
					 * if yes, we use the information from there and merge them
					 * together
					 */
					int columnStartMinutes = convertColumnToIntervals(nextColumn);
					int columnEndMinutes = convertColumnToIntervals(nextColumn + 1);

					int cellStartMinutes;
					int cellEndMinutes;

					cellStartMinutes = Math.max(startMinutes, columnStartMinutes);
					cellEndMinutes = Math.min(endMinutes, columnEndMinutes);

					Color defaultColor = null;
					Color colors[];

					int numLayers;
					int oldLayers = 0;
					Color oldColors[] = null;

					EventCell currentCell = rowData.getCellContents(nextColumn);
					// Check if the next column exists already is create a new
					// EventCellHorizontalMultiLayer object
					if (currentCell == null) {
						// An empty cell fully covered by one event is stored as a single-level
						// cell with the event color. The range is rewritten to 0..1 so the colour
						// loop fills exactly that one level.
						if (cellStartMinutes == columnStartMinutes && cellEndMinutes == columnEndMinutes) {
							numLayers = 1;
							cellStartMinutes = 0;
							cellEndMinutes = 1;
						} else {
							// A partially covered cell gets one level per minute, 60 levels, so
							// the colour can change within the hour.
							numLayers = MINUTES_PER_COL;
						}
						oldColors = null;
						oldLayers = 0;
						defaultColor = null;
					} else if (currentCell instanceof EventCellBasic) {
						numLayers = MINUTES_PER_COL;
						defaultColor = ((EventCellBasic) currentCell).getColor();
					} else if (currentCell instanceof EventCellHorizontalMultiLayer) {
						// must be an existing MultiLayer object, need to copy
						// the values of the colors across
						EventCellHorizontalMultiLayer ecml = (EventCellHorizontalMultiLayer) currentCell;
						oldLayers = ecml.getNumLevels();
						numLayers = MINUTES_PER_COL;
						defaultColor = ecml.getDefaultColor();

						oldColors = new Color[oldLayers];
						for (int nextIndex = 0; nextIndex < oldLayers; nextIndex++) {
							oldColors[nextIndex] = ecml.getLevelColor(nextIndex);
						}
					} else {
						// major problem, but don't throw exception
						m_formManager.printToConsole(
								"populateRowEvents(): Major problem - can't merge cell!!!\tcurrentCell class is "
										+ ((currentCell == null) ? "null" : currentCell.getClass().toString()));
						numLayers = MINUTES_PER_COL;
						defaultColor = null;
					}

					/*
					 * Populate the target EventCellHorizontalMultiLayer object
					 * with all the required calculations
					 */
					colors = new Color[numLayers];
					for (int colorIndex = 0; colorIndex < numLayers; colorIndex++) {
						// Minutes covered by this event take its colour and override earlier ones.
						// Other minutes keep the old layer colour if there was one, else stay
						// null. Example: an event from minute 75 to minute 100 in column 1
						// (minutes 60 to 120) colours levels 15 to 39.
						if (colorIndex >= cellStartMinutes - columnStartMinutes
								&& colorIndex < cellEndMinutes - columnStartMinutes) {
							colors[colorIndex] = colorEvent;
						} else if (colorIndex < oldLayers) {
							colors[colorIndex] = oldColors[colorIndex];
						} else {
							colors[colorIndex] = null;
						}
					}

					this.setCellContents(rowData, nextColumn,
							m_cellFactory.createHorizontalMultiLayerCell(numLayers, colors, defaultColor));
				}
			}
		}

	}

	private void setCellContents(EventRowData rowData, int cellIndex, EventCell horizontalMultiLayerCell) {
		// The replaced cell is handed back to the factory before its slot is overwritten.
		m_cellFactory.removeReference(rowData.getCellContents(cellIndex));
		rowData.setCellContents(cellIndex, horizontalMultiLayerCell);
	}

	private Color getItemColor(Object item) {
		if (item instanceof SimpleEvent) // Schedule object
		{
			Activity activity = getActivity(((SimpleEvent) item).getActivityID());
			try {
				// Activity colours are hex strings without a prefix. A null activity or an
				// unparsable value falls back to the default event colour.
				return Color.decode("0x" + activity.getColor());
			} catch (Exception ex) {
			}
			return AdherenceColors.DEFAULT_EVENT_COLOR;
		} else if (item instanceof RTAAException) // Exception object
		{
			RTAAException rtaaException = (RTAAException) item;

			if (rtaaException.isApproved()) {
				return AdherenceColors.COLOR_APPROVED_EXCEPTION;
			} else {
				return AdherenceColors.COLOR_UNAPPROVED_EXCEPTION;

			}
		} else if (item instanceof TimeTrackingEvent) // Time Tracking object
		{
			Activity activity = getTrackingEventActivity(((TimeTrackingEvent) item).getActivityID());
			try {
				return Color.decode("0x" + activity.getColor());
			} catch (Exception ex) {
			}
			return AdherenceColors.DEFAULT_EVENT_COLOR;
		} else if (item instanceof AgentContact) // Interaction object
		{
			AgentContact contact = (AgentContact) item;

			// The checks run in this order, so a contact with one recorded overlap gets the
			// recorded colour before the wider "multiple recorded" test is reached.
			if (hasSingleContactWithoutRecording(contact)) {
				return AdherenceColors.COLOR_CONTACT;
			} else if (hasSingleContactWithRecording(contact)) {
				return AdherenceColors.COLOR_RECORDED_CONTACT;
			} else if (hasMultipleContactsWithRecordings(contact)) {
				return AdherenceColors.COLOR_OVERLAPPING_RECORDED_CONTACT;
			} else if (hasMultipleContactsWithoutRecordings(contact)) {
				return AdherenceColors.COLOR_OVERLAPPING_CONTACT;
			}
		}

		return AdherenceColors.DEFAULT_EVENT_COLOR;
	}

	/**
	 * Method to check whether the current Interaction shows multiple contacts
	 * which are recorded
	 * 
	 * @param contact
	 *            The current Interaction
	 * @return true if there are multiple recorded contacts
	 */
	private boolean hasMultipleContactsWithRecordings(AgentContact contact) {
		// This is true as soon as there is at least one recorded overlap, whatever the unrecorded
		// count.
		return contact.getOverlappingRecordedContactIDs().size() >= 1;
	}

	/**
	 * Method to check whether the current Interaction shows multiple contacts
	 * which are not recorded
	 * 
	 * @param contact
	 *            The current Interaction
	 * @return true if there are multiple unrecorded contacts
	 */
	private boolean hasMultipleContactsWithoutRecordings(AgentContact contact) {
		return contact.getOverlappingContactIDs().size() >= 1
				&& contact.getOverlappingRecordedContactIDs().size() == 0;
	}

	/**
	 * Method to check whether the current Interaction shows a single contact
	 * which is recorded
	 * 
	 * @param contact
	 *            The current Interaction
	 * @return true if there is a single recorded contact
	 */
	private boolean hasSingleContactWithRecording(AgentContact contact) {
		return contact.getOverlappingContactIDs().size() == 0
				&& contact.getOverlappingRecordedContactIDs().size() == 1;
	}

	/**
	 * Method to check whether the current Interaction shows a single contact
	 * which is not recorded
	 * 
	 * @param contact
	 *            The current Interaction
	 * @return true if there is a single unrecorded contact
	 */
	private boolean hasSingleContactWithoutRecording(AgentContact contact) {
		return contact.getOverlappingContactIDs().size() == 1
				&& contact.getOverlappingRecordedContactIDs().size() == 0;
	}

	// Work out what the grid borders should look like
	protected int[] getHorizontalGridCellBorder(EventRowData rowData, int intervalIndex) {
		int[] horizontalBorders = new int[1];
		EmployeeCompositeData employeeCompositeData = getAdherenceData(
				(AdherenceRowID) rowData.getID());

		if (employeeCompositeData.isExpanded()) {
			// The last row of an expanded employee gets a dark border, the
			// other rows a light one
			int dataType = ((AdherenceRowID) rowData.getID()).getDataType();

			// The last row of an expanded employee gets border type 5 and the inner rows get 4. A
			// collapsed employee's single row is always last. Which row is last follows the order
			// used in setupRowIndexMaps.
			if (employeeCompositeData.areInteractionsShown() && dataType == -5) {
				horizontalBorders[0] = 5;
			} else if (!employeeCompositeData.areInteractionsShown()
					&& (!m_cache.getHasDmLicense() && dataType == -3
							|| m_cache.getHasDmLicense() && dataType == -6)) {
				horizontalBorders[0] = 5;
			} else {
				horizontalBorders[0] = 4;
			}
		} else {
			horizontalBorders[0] = 5;
		}

		return horizontalBorders;
	}

	// Work out the tooltips of the events in the row
	protected void calculateEventCellBorders(EventRowData rowData, Object nextRowID, int startColumn, int endColumn,
			int[][] horizontalBorders, int[][] rightVertBorders, int[][] leftVertBorders, int[][] patterns,
			String[][] tooltips) {
		Object currentRowID = rowData.getID();

		Collection cAdherenceEPOs = getEPOsForRow(currentRowID);

		Iterator itAdherenceEPOs = cAdherenceEPOs.iterator();
		while (itAdherenceEPOs.hasNext()) {
			AdherenceEventPlacementObj nextSelectedEPO = (AdherenceEventPlacementObj) itAdherenceEPOs.next();
			String tooltip = this.getTooltip(nextSelectedEPO);
			int startEventMinutes = nextSelectedEPO.getStartInterval();
			int endEventMinutes = nextSelectedEPO.getEndInterval();

			// Columns outside the tooltip array throw, and that event is then skipped. Tooltips
			// already filled by earlier events stay.
			try {
				// Each event fills, for every column it touches, only the tooltip levels of the
				// minutes it covers.
				for (int j = nextSelectedEPO.getStartColumn(); j <= nextSelectedEPO
						.getEndColumn(); j++) {
					if (tooltips[j] == null) {
						tooltips[j] = new String[MINUTES_PER_COL];
					}

					int startColumnMinutes = convertColumnToIntervals(j);
					int endColumnMinutes = convertColumnToIntervals(j + 1);
					// These are level offsets within the column. Event 75 to 100 in column 1 fills
					// levels 15 to 25 exclusive of the end, that is 15 up to 39 given end 100 →
					// 100 - 60 = 40, exclusive.
					int startFillMinutes = Math.max(startColumnMinutes, startEventMinutes) - startColumnMinutes;
					int endFillMinutes = Math.min(endColumnMinutes, endEventMinutes) - startColumnMinutes;

					if (endFillMinutes > startFillMinutes) {
						Arrays.fill(tooltips[j], startFillMinutes, endFillMinutes, tooltip);
					}
				}
			} catch (Exception e) {
				// events outside the displayed columns are skipped
				continue;
			}

		}

	}

	private String getTooltip(AdherenceEventPlacementObj aepo) {
		return aepo.getTooltip();
	}

	private Activity getActivity(ID activityID) {
		return m_cache.getActivity(activityID);
	}

	private Activity getTrackingEventActivity(ID activityID) {
		return (Activity) m_cache.getTrackingActivityMap().get(activityID);
	}

	private String createTooltip(Object event, SimpleDateFormat sdf, Date startTime, Date endTime, String extraInfo) {
		StringBuffer sb = new StringBuffer(64);
		sb.append("<html>");
		if (!StringUtil.isEmpty(getTooltipName(event))) {
			sb.append(getTooltipName(event)).append(" ");
		}

		if (startTime != null && endTime != null) {
			sb.append(sdf.format(startTime)).append("-").append(sdf.format(endTime));
		}

		if (extraInfo.length() > 0) {
			if (!StringUtil.isEmpty(getTooltipName(event)) || (startTime != null && endTime != null)) {
				sb.append("<br>");
			}
			sb.append(extraInfo);
		}
		sb.append("</html");
		return sb.toString();

	}

	private String getTooltipName(Object event) {
		if (event instanceof SimpleEvent) // Schedule object
		{
			Activity activity = getActivity(((SimpleEvent) event).getActivityID());
			if (activity == null) {
				return "";
			}
			return activity.getName();
		} else if (event instanceof TimeTrackingEvent) // Time Tracking object
		{
			Activity activity = getTrackingEventActivity(((TimeTrackingEvent) event).getActivityID());
			if (activity == null) {
				return "";
			}
			return activity.getName();
		} else if (event instanceof RTAAException) // Exception object
		{
			if (((RTAAException) event).isApproved()) {
				return m_localizer.i18n(m_bundle, "AUTHORIZED");
			} else {
				return m_localizer.i18n(m_bundle, "UNAUTHORIZED");
			}

		}
		return "";
	}

	// multi tooltip level array setup by calculateEventCellBorders()
	protected void setTooltip(EventRowData rowData, int interval, String[] tooltipLevels) {
		if (tooltipLevels == null) {
			rowData.setCellTooltip(interval, null);
		} else {
			rowData.setCellTooltip(interval, m_cellTooltipFactory.createEventCellHoriztonalTooltip(tooltipLevels));
		}
	}

	/**
	 * Create the borders around selected cells - this is the final step called
	 * on the view
	 * 
	 * @param rowData
	 *            The row which currently needs to be refreshed and has already
	 *            been called to calculate the row EventCellBorders
	 * @param startColumn
	 *            column to check the selected hours from
	 * @param endColumn
	 *            column to check the selected hours to
	 * @param nextRowID
	 *            identifier of the row after this one, may be null
	 */
	protected void createSelectedCellBorders(EventRowData rowData, int startColumn, int endColumn, Object nextRowID) {
		// Start with the current row
		Object currentRowID = rowData.getID();

		// check to see if there are anything being selected
		// if yes, inform the datacell that it is selected and it will draw what
		// is required
		List currentRowSelectedEPOs = m_selectedEventMap.getEPOsForRow(currentRowID);

		// Selected events of this row draw their full border on this row.
		if (currentRowSelectedEPOs != null) {
			for (int i = 0; i < currentRowSelectedEPOs.size(); i++) {
				AdherenceEventPlacementObj nextSelectedEPO = (AdherenceEventPlacementObj) currentRowSelectedEPOs
						.get(i);
				createSelectedCellBorders(currentRowID, nextSelectedEPO, startColumn, endColumn, rowData, nextRowID);
			}
		}

		// if the row after this one has any selected value, then we also need
		// to draw those on the current row (the top part of it)
		List nextRowSelectedEPOs = (nextRowID == null) ? null
				: (ArrayList) m_selectedEventMap.getEPOsForRow(nextRowID);
		if (nextRowSelectedEPOs != null) {
			for (int i = 0; i < nextRowSelectedEPOs.size(); i++) {
				AdherenceEventPlacementObj nextSelectedEPO = (AdherenceEventPlacementObj) nextRowSelectedEPOs
						.get(i);
				createSelectedCellBorders(nextRowID, nextSelectedEPO, startColumn, endColumn, rowData, nextRowID);
			}
		}

	}

	protected void createSelectedCellBorders(Object selectedEventRowID, AdherenceEventPlacementObj selectedEPO,
			int startColumn, int endColumn, EventRowData rowData, Object nextRowID) {
		// Retrieve the item for the current row

		int eventStartInterval = selectedEPO.getStartInterval();
		int eventStartColumn = selectedEPO.getStartColumn();
		int eventEndInterval = selectedEPO.getEndInterval();
		int eventEndColumn = selectedEPO.getEndColumn();

		int numLevels = MINUTES_PER_COL;

		if (rowData.getID().equals(selectedEventRowID)) {

			// The loop starts one column before the event's start, so the cell just before the
			// event can carry the leading edge. It ends one column after the event's end column,
			// limited to the requested range.
			int startC = Math.max(convertIntervalToColumn(eventStartInterval - 1), startColumn);
			int endC = Math.min(eventEndColumn + 1, endColumn);
			int borderStartIndex = 0;
			int borderEndIndex = 0;
			int borderFlags;

			for (int i = startC; i < endC; i++) {
				borderFlags = 0;

				// The column just before the event only gets the edge flag, over its full level
				// range.
				if (i == (eventStartColumn - 1)) {
					borderFlags |= 0x20;
					borderStartIndex = 0;
					borderEndIndex = numLevels - 1;
				} else {
					int columnStart = convertColumnToIntervals(i);
					int columnEnd = columnStart + numLevels - 1;

					borderStartIndex = Math.max(columnStart, eventStartInterval) - columnStart;
					borderEndIndex = Math.min(columnEnd, eventEndInterval) - columnStart;

					borderFlags = 12;
					if (columnStart < eventStartInterval && columnEnd >= eventStartInterval) {
						borderFlags |= 0x10;
					}
					if (columnStart < eventEndInterval && columnEnd >= (eventEndInterval - 1)) {
						borderFlags |= 0x20;
					}
				}

				EventCellBorder bottomLayerBorder = rowData.getCellBorder(i);
				EventCellBorder topLayerBorder = m_cellBorderFactory.createEventCellHoritontalSelected(borderFlags,
						numLevels, borderStartIndex, borderEndIndex);
				rowData.setCellBorder(i,
						m_cellBorderFactory.createEventCellBorderCombined(bottomLayerBorder, topLayerBorder));
			}
		} else if (nextRowID != null && nextRowID.equals(selectedEventRowID)) {
			// currently selected is the next row, so need to draw top portion

			int startC = Math.max(convertIntervalToColumn(eventStartInterval - 1), startColumn);
			int endC = Math.min(eventEndColumn + 1, endColumn);
			int borderStartIndex = 0;
			int borderEndIndex = 0;
			int borderFlags = 0;

			for (int i = startC; i < endC; i++) {
				int columnStart = convertColumnToIntervals(i);
				int columnEnd = columnStart + numLevels - 1;

				borderStartIndex = Math.max(columnStart, eventStartInterval) - columnStart;
				borderEndIndex = Math.min(columnEnd, eventEndInterval) - columnStart;

				// On the row above, a column that ends right before the event starts gets a
				// different flag from the columns over the event.
				if (columnEnd == (eventStartInterval - 1)) {
					borderFlags = 2;
				} else {
					borderFlags = 8;
				}

				EventCellBorder bottomLayerBorder = rowData.getCellBorder(i);
				EventCellBorder topLayerBorder = m_cellBorderFactory.createEventCellHoritontalSelected(borderFlags,
						numLevels, borderStartIndex, borderEndIndex);
				rowData.setCellBorder(i,
						m_cellBorderFactory.createEventCellBorderCombined(bottomLayerBorder, topLayerBorder));
			}
		}
	}

	/**
	 * Fire an event notifying any listener that the exception selection has
	 * changed
	 **/
	protected void fireEventSelectionChanged() {
		Collection selectedExceptions = getSelectedExceptions();

		EventListener[] listeners = listenerList.getListeners(ExceptionSelectionListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((ExceptionSelectionListener) listeners[i]).selectionChanged(selectedExceptions);
		}

	}

	/**
	 * Fire an event notifying any listener that the interaction selection has
	 * changed
	 **/
	protected void fireInteractionEventSelectionChanged() {
		Collection selectedInteractions = getSelectedInteractions();

		EventListener[] listeners = listenerList.getListeners(InteractionsSelectionListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((InteractionsSelectionListener) listeners[i]).selectionChanged(selectedInteractions);
		}

	}

	/**
	 * Fire an event notifying any listener that the employee selection has
	 * changed
	 **/
	protected void fireEmployeeSelectionChanged() {

		Object[] listeners = listenerList.getListeners(EmployeeSelectionListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((EmployeeSelectionListener) listeners[i]).selectionChanged(this);
		}
	}

	protected int getIntervalsForRow(int rowIndex) {
		return m_totalMinutesInPeriod;
	}

	protected int getIntervalsForRow(Object rowID) {
		return m_totalMinutesInPeriod;
	}

	protected boolean isMajorGrid(EventRowData rowData, int columnIndex) {
		if (((columnIndex + 1) % COLS_PER_HOUR) == 0) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isMinorGrid(EventRowData rowData, int columnIndex) {
		return true;
	}

	/**
	 * Integer division turns a minute offset into a column. With 60 minutes per column, minute 119
	 * is column 1 and minute 120 is column 2.
	 */
	protected int convertIntervalToColumn(int interval) {
		return interval / MINUTES_PER_COL;
	}

	private int convertColumnToIntervals(int columnIndex) {
		return (columnIndex * MINUTES_PER_COL);
	}

	/**
	 * Whole minutes since m_startDate, with the remainder dropped: 90 s after the start gives 1.
	 * Dates before the start give negative values.
	 */
	private int convertDateToInterval(Date date) {
		long millisOffset = date.getTime() - m_startDate.getTime();
		return (int) (millisOffset / MILLIS_PER_MINUTE);
	}

	/**
	 * Lookup the row index for the specified row's data ID
	 * <p>
	 * 
	 * @param rowID
	 *            the ID for the row being searched for
	 * @return the row index for the rowID specified, -1 if not found
	 */
	public int lookupRowIndex(Object rowID) {
		Integer tableRow = (Integer) m_mapRowIDToTableRow.get(rowID);
		if (tableRow != null) {
			return tableRow.intValue();
		}

		return -1;
	}

	/**
	 * Lookup the rowID for the specified row index
	 * <p>
	 * 
	 * @param rowIndex
	 *            the row index being searched for
	 * @return the rowID for the rowIndex specified
	 */
	public Object lookupRowID(int rowIndex) {
		return m_mapTableRowToRowID.get(new Integer(rowIndex));
	}

	/**
	 * This index comes from the cache's display list, but m_adherenceData is indexed by
	 * m_employeeIDs. Both lists must be in the same order, or the wrong employee's data is read or
	 * written. If the ID is absent, -1 is returned and the array access that follows throws.
	 */
	private int getEmployeeIndex(ID employeeID) {
		ArrayList employeeIDs = new ArrayList(m_cache.getDisplayEmployeeIDs());
		return employeeIDs.indexOf(employeeID);
	}

	private void populateEventHashTables() {
		m_mapEmployeeScheduledEPOs = new HashMap();
		m_mapEmployeeActualEPOs = new HashMap();
		m_mapEmployeeExceptionEPOs = new HashMap();
		m_mapEmployeeTrackingEPOs = new HashMap();

		Collection employeeIDs = m_cache.getDisplayEmployeeIDs();
		Iterator itEmpIDs = employeeIDs.iterator();
		while (itEmpIDs.hasNext()) {
			ID nextEmpID = (ID) itEmpIDs.next();

			Collection[] eventCollections = m_cache.getEventCollection(nextEmpID);

			// Populate all the scheduled interval AEPOs for each employee
			Collection scheduledEvents = eventCollections[0];
			Collection scheduledAEPOs = convertAdherenceEventsToAEPOs(scheduledEvents);
			m_mapEmployeeScheduledEPOs.put(nextEmpID, scheduledAEPOs);

			// Populate all the actual interval AEPOs for each employee
			Collection actualEvents = eventCollections[1];
			Collection actualAEPOs = convertAdherenceEventsToAEPOs(actualEvents);
			m_mapEmployeeActualEPOs.put(nextEmpID, actualAEPOs);

			// Populate all the exception AEPOs for each employee
			Collection exceptions = eventCollections[2];
			Collection exceptionAEPOs = convertAdherenceEventsToAEPOs(exceptions);
			m_mapEmployeeExceptionEPOs.put(nextEmpID, exceptionAEPOs);

			// Populate all the tracking interval AEPOs for each employee
			Collection trackingEvents = (ArrayList) m_cache.getEmployeesTrackingEvents().get(nextEmpID);
			Collection trackingAEPOs = convertAdherenceEventsToAEPOs(trackingEvents);
			m_mapEmployeeTrackingEPOs.put(nextEmpID, trackingAEPOs);
		}
	}

	/**
	 * Populate interaction events for the employee
	 * 
	 * @param employeeID
	 *            the employeeID for which the interactions are loaded
	 */
	private void populateInteractionEventHashTable(ID employeeID) {
		// The interaction map is created on first use and keeps its entries across refreshes; each
		// call replaces one employee's entry.
		if (m_mapEmployeeInteractionsEPOs == null) {
			m_mapEmployeeInteractionsEPOs = new HashMap();
		}

		Collection eventCollection = m_cache.getInteractionEventCollection(employeeID);
		Collection interactionsAEPOs = convertInteractionEventsToAEPOs(eventCollection);
		m_mapEmployeeInteractionsEPOs.put(employeeID, interactionsAEPOs);
	}

	/**
	 * Convert list of adherence events into a list of
	 * AdherenceEventPlacementObjs for display <br>
	 * <br>
	 * 
	 * @param adherenceEvents
	 *            the list of data which must be converted
	 **/
	private Collection convertAdherenceEventsToAEPOs(Collection adherenceEvents) {
		Collection cAEPOs = null;

		// A null collection gives a null result, not an empty one. populateRowEvents skips null
		// and getEPOsForRow maps it to an empty list, so both places tolerate it.
		if (adherenceEvents != null) {
			SimpleDateFormat sdf = m_localizer.getTimeInputFormatter(m_formManager.getTimeZone(), false);

			cAEPOs = new ArrayList(adherenceEvents.size());
			Iterator itEvents = adherenceEvents.iterator();
			Object nextEvent;
			Date startDate, endDate;
			int startMinutes, endMinutes, startColumn, endColumn;
			AdherenceEventPlacementObj nextAEPO;
			boolean isException = false;
			String tooltip;

			while (itEvents.hasNext()) {
				nextEvent = itEvents.next();
				isException = false;
				StringBuffer extraInfo = new StringBuffer(64);

				if (nextEvent instanceof SimpleEvent) // Schedule object
				{
					startDate = ((SimpleEvent) nextEvent).getStartTime();
					endDate = ((SimpleEvent) nextEvent).getEndTime();
				} else if (nextEvent instanceof TimeTrackingEvent) // Time Tracking
																	// object
				{
					TimeTrackingEvent trackingEvent = ((TimeTrackingEvent) nextEvent);
					startDate = trackingEvent.getStartTime();
					endDate = trackingEvent.getEndTime();
				} else // Exception object
				{
					RTAAException exception = (RTAAException) nextEvent;
					startDate = exception.getStartTime();
					endDate = exception.getEndTime();
					isException = true;
					// Authorizer should only appear for 'Approved' exceptions
					if (exception.isApproved()) {
						extraInfo.append(m_localizer.i18n(m_bundle, "AUTHORIZER")).append(": ")
								.append(exception.getApproveBy());
						// Wrap long comments onto several lines
						if (!StringUtil.isEmptyOrWhiteSpace(exception.getComment())) {
							StringBuffer commentStr = new StringBuffer(exception.getComment().length());
							String comment = "<br>" + m_localizer.i18n(m_bundle, "AUTHORIZATION_ADD_COMMENT")
									+ ": " + exception.getComment();
							final int MAX_CMT_LENGTH = 30;
							// Long approval comments are split on spaces into lines. Words are
							// added to a line until it reaches 30 characters or more, then a <br>
							// is appended. A single word longer than the limit stays whole.
							if (comment.length() > MAX_CMT_LENGTH) {
								StringTokenizer token = new StringTokenizer(comment, " ");

								while (token.hasMoreTokens()) {
									StringBuffer tokenBuf = new StringBuffer();
									while (tokenBuf.length() < MAX_CMT_LENGTH && token.hasMoreTokens()) {
										tokenBuf.append(token.nextToken() + " ");
									}
									commentStr.append(tokenBuf.toString() + "<br>");
								}
							} else {
								commentStr.append(comment);
							}
							extraInfo.append(commentStr.toString());
						}
					}
				}

				startMinutes = convertDateToInterval(startDate);
				endMinutes = convertDateToInterval(endDate);

				// Get the setting if the site config is set to allow 1 minute
				// exception to show
				boolean showOneMinute = !m_cache.isNoShow1MinuteException();

				// Check if this exception is a one minute
				boolean adjustForNoShow1Minute = false;

				// A zero-length exception is only flagged here when the site setting hides
				// one-minute exceptions. The flag is passed on to the placement object through
				// setStartEndIntervals.
				if (isException && (startMinutes == endMinutes) && showOneMinute == false) {
					adjustForNoShow1Minute = true;
				}
				startColumn = convertIntervalToColumn(startMinutes);
				// Intervals are end-exclusive, so the last covered column is taken from endMinutes
				// - 1. An event spanning minutes 90 to 120 ends in column 1, not column 2.
				endColumn = convertIntervalToColumn(endMinutes - 1);

				tooltip = createTooltip(nextEvent, sdf, startDate, endDate, extraInfo.toString());
				nextAEPO = new AdherenceEventPlacementObj(nextEvent, startColumn, startMinutes, endColumn,
						endMinutes, tooltip);

				// Store the start and end minutes in the AEPO if it is a
				// one minute exception which is not to be shown
				if (adjustForNoShow1Minute) {
					nextAEPO.setStartEndIntervals(startMinutes, endMinutes, true);
				}

				cAEPOs.add(nextAEPO);
			}
		}

		return cAEPOs;
	}

	/**
	 * Convert list of interaction events into a list of
	 * AdherenceEventPlacementObjs for display <br>
	 * <br>
	 * 
	 * @param interactionEvents
	 *            the list of data which must be converted
	 **/
	private Collection convertInteractionEventsToAEPOs(Collection interactionEvents) {
		Collection cAEPOs = null;

		if (interactionEvents != null) {
			SimpleDateFormat sdf = m_localizer.getTimeInputFormatter(m_formManager.getTimeZone(), false);

			cAEPOs = new ArrayList(interactionEvents.size());
			Iterator itEvents = interactionEvents.iterator();
			Object nextEvent;
			Date startDate, endDate;
			int startMinutes, endMinutes, startColumn, endColumn;
			AdherenceEventPlacementObj nextAEPO;
			String tooltip;

			while (itEvents.hasNext()) {
				nextEvent = itEvents.next();
				StringBuffer extraInfo = new StringBuffer(64);

				AgentContact contact = (AgentContact) nextEvent;

				startDate = contact.getStartTime();
				endDate = contact.getEndTime();

				// Add each of the overlapping contact and recorded contact IDs
				// to a single list
				int contactOverlapCount = contact.getOverlappingContactIDs().size()
						+ contact.getOverlappingRecordedContactIDs().size();
				// Overlapping IDs of unrecorded and recorded contacts are merged into one list, so
				// the tooltip can look each of them up in a single map.
				HashMap contactCollMap = new HashMap(contactOverlapCount);
				String contactID;
				ArrayList overlappingContactIDs = new ArrayList();
				for (int i = 0; i < contact.getOverlappingContactIDs().size(); i++) {
					overlappingContactIDs.add(contact.getOverlappingContactIDs().get(i));
				}
				for (int i = 0; i < contact.getOverlappingRecordedContactIDs().size(); i++) {
					overlappingContactIDs.add(contact.getOverlappingRecordedContactIDs().get(i));
				}

				createContactMap(contact, contactCollMap, overlappingContactIDs);

				// With exactly one overlapping contact, the tooltip shows that contact's own times
				// from the original contact list. This relies on createContactMap having found the
				// ID there; if it was not found, actContact is null.
				if (contactOverlapCount == 1) {
					// Show time as if no overlap
					AgentContact actContact = (AgentContact) contactCollMap.get(overlappingContactIDs.get(0));
					extraInfo.append(sdf.format(actContact.getStartTime())).append("-")
							.append(sdf.format(actContact.getEndTime())).append(" ");

					if (hasSingleContactWithoutRecording(contact)) {
						// single contact without a recording
						extraInfo.append(m_localizer.i18n(m_bundle, "UNRECORDED"));
					} else if (hasSingleContactWithRecording(contact)) {
						// single contact with a recording
						extraInfo.append(m_localizer.i18n(m_bundle, "RECORDED"));
					}
				} else if (contactOverlapCount == 2) {
					// Show time as separate intervals
					for (int i = 0; i < overlappingContactIDs.size(); i++) {
						contactID = (String) overlappingContactIDs.get(i);
						AgentContact actContact = (AgentContact) contactCollMap.get(contactID);
						extraInfo.append(sdf.format(actContact.getStartTime())).append("-")
								.append(sdf.format(actContact.getEndTime()));
						if (actContact.isRecorded()) {
							extraInfo.append(" ").append(m_localizer.i18n(m_bundle, "RECORDED"));
						} else {
							extraInfo.append(" ").append(m_localizer.i18n(m_bundle, "UNRECORDED"));
						}

						if (i == 0) {
							extraInfo.append("<br>");
						}

					}
				} else // no contacts or more than 2 contacts
				{
					if (hasMultipleContactsWithRecordings(contact)) {
						// some of the contacts have recordings
						extraInfo.append(m_localizer.i18n(m_bundle, "MULTIPLE_INTERACTIONS"));
					} else if (hasMultipleContactsWithoutRecordings(contact)) {
						// none of the contacts have recordings
						extraInfo.append(m_localizer.i18n(m_bundle, "MULTIPLE_UNRECORDED_INTERACTIONS"));

					}
				}

				startMinutes = convertDateToInterval(startDate);
				endMinutes = convertDateToInterval(endDate);

				// A contact that starts and ends in the same minute is widened to one minute, so
				// it occupies a level and can be found under the mouse.
				if (startMinutes == endMinutes) {
					endMinutes++;
				}

				startColumn = convertIntervalToColumn(startMinutes);
				endColumn = convertIntervalToColumn(endMinutes - 1);

				tooltip = createTooltip(contact, sdf, null, null, extraInfo.toString());
				nextAEPO = new AdherenceEventPlacementObj(contact, startColumn, startMinutes, endColumn, endMinutes,
						tooltip);

				cAEPOs.add(nextAEPO);
			}
		}

		return cAEPOs;
	}

	/**
	 * Add the original contacts whose IDs are in the list to the
	 * contactCollMap for the AgentContact object
	 */
	private HashMap createContactMap(AgentContact contact, HashMap contactCollMap, ArrayList overlappingContactIDs) {

		ArrayList origContactList = m_cache.getInteractionOrigEventCollection(contact.getEmployeeID());

		for (int i = 0; i < origContactList.size(); i++) {
			AgentContact origContact = (AgentContact) origContactList.get(i);
			if (overlappingContactIDs.contains(origContact.getCallID())) {
				contactCollMap.put(origContact.getCallID(), origContact);
			}
		}

		return contactCollMap;
	}

	/**
	 * Change notifications use their own type codes. -4 there means tracking (-6), while -1, -2
	 * and -3 map to the same value. Any other code throws, and dataChanged then discards the
	 * change.
	 */
	private int convertEACTypeToECDType(int eacType) {
		switch (eacType) {
		case -4:
			return -6;

		case -3:
			return -3;

		case -2:
			return -2;

		case -1:
			return -1;

		default:
			throw new IllegalArgumentException();
		}
	}

	protected void clearSelectedEmployee() {
		m_selectedEmployeeID = null;
		m_cache.setSelectedEmpID(null);

		fireEmployeeSelectionChanged();
	}

	protected void clearSelectedEvents(HashMap mapRowsToBeRefreshed) {
		super.clearSelectedEvents(mapRowsToBeRefreshed);
		fireEventSelectionChanged();
		fireInteractionEventSelectionChanged();

	}

	/**
	 * Adds an event to the selection, maintaining the current selections
	 * 
	 * @param rowIndex
	 *            the row the event is on
	 * @param selectedEvent
	 *            the event which was selected
	 */
	protected void addEventToSelection(int rowIndex, EventPlacementObj selectedEvent,
			HashMap mapRowsToBeRefreshed) {
		super.addEventToSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);

		if (selectedEvent != null) {
			if (selectedEvent.getObject() instanceof AgentContact) {
				fireInteractionEventSelectionChanged();
			} else {
				fireEventSelectionChanged();
			}

		}
	}

	/**
	 * Removes an event from the selection
	 * 
	 * @param rowIndex
	 *            the row the event is on
	 * @param selectedEvent
	 *            the event which was selected
	 */
	protected void removeEventFromSelection(int rowIndex, EventPlacementObj selectedEvent,
			HashMap mapRowsToBeRefreshed) {
		super.removeEventFromSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);

		if (selectedEvent != null) {
			if (selectedEvent.getObject() instanceof AgentContact) {
				fireInteractionEventSelectionChanged();
			} else {
				fireEventSelectionChanged();
			}

		}
	}

	/**
	 * Receive notification that the adherence data has been refreshed <br>
	 * <br>
	 * 
	 * @param columnOffset
	 *            column offset of the view port on first load
	 * @param isFirstLoad
	 *            true if the refresh data was invoked by a first load
	 */
	public synchronized void dataRefreshed(int columnOffset, boolean isFirstLoad) {

		// The selection is cleared on every refresh. The selected employee is cleared only on
		// first load and otherwise restored at the end.
		clearSelectedEvents(new HashMap());
		if (isFirstLoad) {
			clearSelectedEmployee();
		}

		int oldRowCount = getRowCount();
		int oldColumnCount = getColumnCount();

		// Get the data to be displayed
		Object[] params = m_cache.getRefreshedParameters();

		// Setup the columns which will contain the times
		setupColumns((Date) params[1], (Date) params[2]);

		int newColumnCount = getColumnCount();

		synchronized (m_adherenceDataLck) {
			Collection newEmployeeIDs = (Collection) params[0];
			// Row data is rebuilt from scratch when the column count or the employee set changes.
			// Otherwise it is reused, so expanded state survives the refresh.
			if (oldColumnCount != newColumnCount || m_startDate == null
					|| !AdherenceUtils.areCollectionsEqualSorted(newEmployeeIDs, m_employeeIDs)) {
				m_adherenceData = null;
				m_employeeIDs = new ArrayList(newEmployeeIDs);

				m_panel.resetUpperCornerIcon();
			}
			populateViewModel((Collection) params[3]);
		}

		fireRowHeaderChanged();
		// after populating the view model, update the adherence row header
		// and the row collapser icon focusability
		updateAdherenceRowHeaderFocusability();

		int newRowCount = getRowCount();

		// Check how to populate the view parameter from the added/deleted
		// records
		if (newColumnCount != oldColumnCount) {
			// All records have changed.
			fireTableStructureChanged();
		} else {
			if (oldRowCount > newRowCount) {
				fireTableRowsDeleted(newRowCount, oldRowCount - 1);
			} else if (oldRowCount < newRowCount) {
				fireTableRowsInserted(oldRowCount, newRowCount - 1);
			}

			if (isFirstLoad) {
				fireTableViewPortChanged(columnOffset);
			}
		}

		if (!isFirstLoad) {
			selectEmployee();
		}
	}

	/**
	 * Receive notification that the data for an employee has been changed <br>
	 * <br>
	 * 
	 * @param changes
	 *            the changed events of one employee row
	 */
	public synchronized void dataChanged(EmployeeAdherenceChanges changes) {
		fireRowHeaderChanged();

		if (changes != null && changes.hasChanges()) {
			// Convert the type to the row data type
			ID employeeID = changes.getEmployeeID();
			int type;
			try {
				type = convertEACTypeToECDType(changes.getType());
			} catch (Exception e) {
				m_formManager.printToConsole(
						"Illegal EmployeeAdherenceChanges type " + changes.getType() + "; discarding changes");
				return;
			}

			// Create the ID for the row which must be refreshed and find out
			// the currently row index for it
			AdherenceRowID adherenceRowID = new AdherenceRowID(employeeID, type);
			int rowIndex = lookupRowIndex((Object) adherenceRowID);

			HashMap mapRowsToBeRefreshed = new HashMap();
			ArrayList selectedEPOs = null;

			if (rowIndex != -1) {
				// Copy the selected events of the row to selectedEPOs before
				// removing them from the selection
				List selectionNeedingToBeCopied = m_selectedEventMap.getEPOsForRow(adherenceRowID);
				if (selectionNeedingToBeCopied != null && selectionNeedingToBeCopied.size() > 0) {
					selectedEPOs = new ArrayList(selectionNeedingToBeCopied);
					m_selectedEventMap.removeEPOsForRow(adherenceRowID);
				}
			}

			// Add a refresh note for the row that will need to be refreshed
			if (rowIndex != -1) {
				RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, rowIndex, 0,
						m_totalMinutesInPeriod, true);
			}

			refreshEmployeeRowData(employeeID, type, changes.getEvents());

			// Reselect the new AEPOs which match the previously selected ones
			if (rowIndex != -1 && selectedEPOs != null && selectedEPOs.size() > 0) {
				Collection currentEPOsForRow = getEPOsForRow(adherenceRowID);

				Iterator itOldSelectedEPOs = selectedEPOs.iterator();
				AdherenceEventPlacementObj nextOldAEPO;
				while (itOldSelectedEPOs.hasNext()) {
					nextOldAEPO = (AdherenceEventPlacementObj) itOldSelectedEPOs.next();

					Iterator itCurrentEPOs = currentEPOsForRow.iterator();
					AdherenceEventPlacementObj nextCurrentAEPO;
					while (itCurrentEPOs.hasNext()) {
						nextCurrentAEPO = (AdherenceEventPlacementObj) itCurrentEPOs.next();

						// New events are reselected when their start and end minutes equal those
						// of a previously selected event. There is no identity check, so several
						// matches are all reselected.
						if ((nextCurrentAEPO.getStartInterval() == nextOldAEPO.getStartInterval())
								&& (nextCurrentAEPO.getEndInterval() == nextOldAEPO.getEndInterval())) {
							// This is the event which should be reselected
							m_selectedEventMap.addEventToRow(adherenceRowID, nextCurrentAEPO,
									mapRowsToBeRefreshed, this);
						}
					}
				}
			}

			if (rowIndex != -1) {
				fireTableRowsUpdated(rowIndex, rowIndex);

				refreshRowBorders(mapRowsToBeRefreshed, false);

				// Updates start one row above the changed row, because that row draws the top edge
				// of any selection below it.
				int firstRowIndex = rowIndex > 0 ? (rowIndex - 1) : rowIndex;
				Iterator itTimeRanges = changes.getTimeRanges().iterator();

				while (itTimeRanges.hasNext()) {
					TimeRange nextTimeRange = (TimeRange) itTimeRanges.next();
					int startColumn = convertIntervalToColumn(
							convertDateToInterval(nextTimeRange.getStartDate()));
					// The end is exclusive, so the last column is taken from the minute before the
					// end date.
					int endColumn = convertIntervalToColumn(
							convertDateToInterval(nextTimeRange.getEndDate()) - 1);

					AdherenceTableModelEvent thisRowChangeEvent = new AdherenceTableModelEvent(this, firstRowIndex,
							rowIndex, startColumn, endColumn);
					fireTableChanged(thisRowChangeEvent);
				}
			}
			fireEventSelectionChanged();

			// Restore the selected status of employees
			selectEmployee();
		}

	}

	/**
	 * Employee object was selected
	 * 
	 * @param employeeID
	 *            identifier of the selected employee
	 **/
	public void selectEmployee(ID employeeID) {
		// Only employees present in the current row map can be selected; others are ignored and
		// leave the old selection.
		Object rowObj = m_mapEmployeeIDToTableRow.get(employeeID);
		if (rowObj instanceof Integer) {
			m_selectedEmployeeID = employeeID;
			int rowIndex = ((Integer) rowObj).intValue();

			// Make sure that the row header for the employee is selected
			m_cache.setSelectedEmpRowIndex(rowIndex);
			m_cache.setSelectedEmpID(employeeID);
			m_rowHeaderSelectionModel.clearSelection();
			m_rowHeaderSelectionModel.addSelectionInterval(rowIndex, rowIndex);

			fireEmployeeSelectionChanged();
		}
	}

	/** Notifies the paginator to use the new pagination information 
	 * @param size  Size of the paginator; if 0, pagination hidden
	 * @param index  Index of the current paginator page
     */
	public void updatePaginator(int size, int index) {
		m_panel.updatePaginatorParameters(size, index);

	}

	private void refreshEmployeeRowData(ID employeeID, int type, Collection events) {
		Collection cAEPOs = convertAdherenceEventsToAEPOs(events);

		switch (type) {
		case -6:
			m_mapEmployeeTrackingEPOs.put(employeeID, cAEPOs);
			break;

		case -1:
			m_mapEmployeeScheduledEPOs.put(employeeID, cAEPOs);
			break;

		case -2:
			m_mapEmployeeActualEPOs.put(employeeID, cAEPOs);
			break;

		default:
			m_mapEmployeeExceptionEPOs.put(employeeID, cAEPOs);
			break;
		}

		// Find where to reload the data
		int employeeIndex = getEmployeeIndex(employeeID);
		populateEventRowData(employeeIndex, type, cAEPOs);
	}

	private void populateEmployeeInteractionRowData(ID employeeID) {
		Collection cAEPOs = convertInteractionEventsToAEPOs(m_cache.getInteractionEventCollection(employeeID));
		m_mapEmployeeInteractionsEPOs.put(employeeID, cAEPOs);

		int employeeIndex = getEmployeeIndex(employeeID);
		populateEventRowData(employeeIndex, -5, cAEPOs);

	}

	/**
	 * Checks whether the internal indexes that map table rows to row data
	 * (m_employeeIndexForTableRow, m_mapTableRowToRowID) and the last clicked
	 * cell bounds are set up
	 * 
	 * @return true if the indexes can be used
	 */
	protected boolean areIndexesInitialized() {

		return (m_mapTableRowToRowID != null && !m_mapTableRowToRowID.isEmpty())
				&& (m_employeeIndexForTableRow != null && m_employeeIndexForTableRow.length > 0)
				&& m_cellRect != null;
	}

	/**
	 * If selection has focus, return the list of underlying exception objects
	 * of the selected events. Otherwise return an empty list <br>
	 * <br>
	 * 
	 * @return Collection of exception objects
	 **/
	public Collection getSelectedExceptions() {
		int minuteUnderMouse = 0;

		// The minute under the last click is worked out only once the row maps and the clicked
		// cell bounds exist.
		if (m_currentColumnIndex >= 0 && m_currentRowIndex >= 0 && areIndexesInitialized()) {
			EventCell cellContents = getEventCellContents(m_currentRowIndex, m_currentColumnIndex);
			if (cellContents != null) {
				int levelUnderMouse = cellContents.getLevel(m_cellRect, m_posX, m_posY);
				minuteUnderMouse = convertColumnToIntervals(m_currentColumnIndex) + levelUnderMouse;
			}
		} else if (m_currentColumnIndex == -1 && m_currentRowIndex == -1) {
			minuteUnderMouse = -1;
		}

		// Search for all selected events across all rows
		RowEPOPair nextRowEPOPair;
		AdherenceEventPlacementObj nextEPO;
		Iterator itRowEPOPairs;
		boolean isSelected = false;
		int indexRowEPOPair;
		ArrayList arraySelectedEvents = new ArrayList();
		if (m_selectedEventMap.hasSelection()) {
			itRowEPOPairs = m_selectedEventMap.getSelectedRowEPOPairs().iterator();

			while (itRowEPOPairs.hasNext()) {
				nextRowEPOPair = (RowEPOPair) itRowEPOPairs.next();
				nextEPO = (AdherenceEventPlacementObj) nextRowEPOPair.getEPO();
				indexRowEPOPair = lookupRowIndex(nextRowEPOPair.getRowID());

				if (isSelected == false) {
					if (minuteUnderMouse == -1) {
						isSelected = true;
					} else {
						// Otherwise the selected exceptions are returned only when the last click
						// hit a selected event on the same row. Minute 0 never counts as a hit.
						if (minuteUnderMouse > 0 && m_currentRowIndex == indexRowEPOPair) {

							// Check if the item under the mouse is the selected
							// event
							if (minuteUnderMouse >= nextEPO.getStartInterval()
									&& minuteUnderMouse < nextEPO.getEndInterval()) {
								isSelected = true;
							}
						}
					}
				}
				// Exceptions are collected from all rows, whichever event matched.
				if (nextEPO.getObject() instanceof RTAAException) {
					arraySelectedEvents.add(nextEPO.getObject());
				}
			}
		}

		// return the correct result
		if (isSelected) {
			return arraySelectedEvents;
		} else {
			return new ArrayList();
		}
	}

	/**
	 * Add a selection model to get notified when exceptions are selected <br>
	 * <br>
	 * 
	 * @param l
	 *            listener that contains information what exceptions are
	 *            currently selected
	 **/
	public void addExceptionSelectionListener(ExceptionSelectionListener l) {
		listenerList.add(ExceptionSelectionListener.class, l);
	}

	/**
	 * Remove the selection model which gets notified when exceptions are
	 * selected <br>
	 * <br>
	 * 
	 * @param l
	 *            listener that contains information what exceptions are
	 *            currently selected
	 **/
	public void removeExceptionSelectionListener(ExceptionSelectionListener l) {
		listenerList.remove(ExceptionSelectionListener.class, l);
	}

	// ****************************************************************************************
	// ****************** Methods implementing InteractionsSelectionManager
	// *****************
	// ****************************************************************************************

	/**
	 * Return the list of underlying interaction objects of the selected
	 * events <br>
	 * <br>
	 * 
	 * @return Collection of interaction objects
	 **/
	public Collection getSelectedInteractions() {
		// Search for all selected interactions across all rows
		RowEPOPair nextRowEPOPair;
		AdherenceEventPlacementObj nextEPO;
		Iterator itRowEPOPairs;
		ArrayList arraySelectedInteractions = new ArrayList();
		if (m_selectedEventMap.hasSelection()) {
			itRowEPOPairs = m_selectedEventMap.getSelectedRowEPOPairs().iterator();

			while (itRowEPOPairs.hasNext()) {
				nextRowEPOPair = (RowEPOPair) itRowEPOPairs.next();
				nextEPO = (AdherenceEventPlacementObj) nextRowEPOPair.getEPO();
				if (nextEPO.getObject() instanceof AgentContact) {
					arraySelectedInteractions.add(nextEPO.getObject());
				}
			}
		}

		return arraySelectedInteractions;
	}

	/**
	 * Add a selection model to get notified when interactions are selected <br>
	 * <br>
	 * 
	 * @param l
	 *            listener that contains information what interactions are
	 *            currently selected
	 **/
	public void addInteractionsSelectionListener(InteractionsSelectionListener l) {
		listenerList.add(InteractionsSelectionListener.class, l);
	}

	/**
	 * Remove a selection model to get notified when interactions are selected <br>
	 * <br>
	 * 
	 * @param l
	 *            listener that contains information what interactions are
	 *            currently selected
	 **/
	public void removeInteractionsSelectionListener(InteractionsSelectionListener l) {
		listenerList.remove(InteractionsSelectionListener.class, l);
	}

	// ****************************************************************************************
	// ******************* Methods implementing EmployeeSelectionManager
	// *****************
	// ****************************************************************************************
	/**
	 * Return the currently selected employees in the report<br>
	 * <p>
	 * 
	 * @return a Collection containing the selected <code>ID</code> s
	 **/
	public Collection getSelectedEmployees() {
		if (m_selectedEmployeeID == null) {
			// At most one employee is ever selected.
			return Collections.EMPTY_LIST;
		} else {
			// only one employee can be selected
			return Arrays.asList(new ID[] { m_selectedEmployeeID });
		}
	}

	/**
	 * Return all the employees in the report <br>
	 * <p>
	 * 
	 * @return a Collection containing all the <code>ID</code> s
	 **/
	public Collection getAllEmployees() {
		return m_employeeIDs;
	}

	/**
	 * Allows to add a Listener so that it will receive the events fired from
	 * the EmployeeSelectionManager. This supports multicasting.
	 * <p>
	 * 
	 * @param l
	 *            the listener to add
	 */
	public void addEmployeeSelectionListener(EmployeeSelectionListener l) {
		listenerList.add(EmployeeSelectionListener.class, l);
	}

	/**
	 * Allows to remove a Listener so that it will no longer receive the events
	 * fired from the EmployeeSelectionManager
	 * <p>
	 * 
	 * @param l
	 *            the Listener object to remove
	 */
	public void removeEmployeeSelectionListener(EmployeeSelectionListener l) {
		listenerList.remove(EmployeeSelectionListener.class, l);
	}

	/**
	 * These overloads take a rectangle in table pixel coordinates. The String form parses each
	 * value and throws NumberFormatException on bad input.
	 */
	synchronized String rectangleGetColor(int x, int y, int w, int h) {

		return rectangleGetColor(new Rectangle(x, y, w, h));

	}

	public String rectangleGetColor(String x, String y, String w, String h) {

		return rectangleGetColor(new Rectangle(Integer.parseInt(x), Integer.parseInt(y), Integer.parseInt(w),
				Integer.parseInt(h)));
	}

	synchronized String rectangleGetColor(Rectangle r) {

		StringBuffer sb = new StringBuffer(2048);
		int curRow = -1;
		int curColumn = -1;

		// used to flag only 1 different color
		boolean colorBeenAssigned = false;
		Color curColor = null;

		EventCell ec = null;

		for (int pixelY = r.y; pixelY < r.y + r.height; pixelY++) {

			// determine what row your on then get that row data

			int rowIdx = pixelY / 18;
			if (rowIdx >= this.getRowCount()) {
				System.out.println("Input row # exceed the displayed rows");
				// A row past the displayed ones yields "-2;-2;-2", which is also returned when no
				// colour was found.
				return "-2;-2;-2";
			}

			// Don't look at boundry rows
			if (pixelY % 18 == 0) {
				continue;
			}

			// Skip the row if we are still on the current row
			if (rowIdx == curRow) {
				continue;
			} else {
				curRow = rowIdx;
			}

			// Now look at columns
			for (int pixelX = r.x; pixelX < r.x + r.width; pixelX++) {

				// Columns are taken to be 61 pixels wide: 60 minute levels plus one boundary pixel
				// at level 60.
				int columnIdx = pixelX / 61;
				if (columnIdx != curColumn) // Only load the cell contents when
											// the column changes
				{
					ec = this.getEventCellContents(rowIdx, columnIdx);
					curColumn = columnIdx;
				}

				// Don't look at boundary columns (Column level 60 is a boundary
				// line)
				int colLevel = pixelX % 61;

				if (ec instanceof EventCellHorizontalMultiLayer) {
					EventCellHorizontalMultiLayer echml = (EventCellHorizontalMultiLayer) ec;
					int levels = echml.getNumLevels();

					// Single-level cells count as having no colour.
					if (levels == 1) {
						// single level cells are treated as having no color
						Color color = null;

						if (!colorBeenAssigned) {
							colorBeenAssigned = true;
							curColor = color;
						} else if (curColor != null) {
							if (!curColor.equals(color)) {
								System.out.println(sb.toString());
								System.out.println("Found 2 different colors::" + curColor + " and " + color);
								// "-1;-1;-1" means the rectangle covers more than one colour, null
								// included.
								return "-1;-1;-1";
							}
						} else {
							if (color != null) {
								System.out.println(sb.toString());
								System.out.println("Found 2 different colors::" + curColor + " and " + color);
								return "-1;-1;-1";
							}
						}

					} else if (colLevel != 60) {
						Color color = echml.getLevelColor(colLevel);
						sb.append("Getting color for X,Y=" + pixelX + "," + pixelY + "..." + color + "\n");

						if (!colorBeenAssigned) {
							colorBeenAssigned = true;
							curColor = color;
						} else if (curColor != null) {
							if (!curColor.equals(color)) {
								System.out.println(sb.toString());
								System.out.println("Found 2 different colors::" + curColor + " and " + color);
								return "-1;-1;-1";
							}
						} else {
							if (color != null) {
								System.out.println(sb.toString());
								System.out.println("Found 2 different colors::" + curColor + " and " + color);
								return "-1;-1;-1";
							}
						}

					}
				}
			}
		}

		if (curColor == null) {
			return "-2;-2;-2";
		}
		// For a single colour found, the result is "red;green;blue".
		return "" + curColor.getRed() + ";" + curColor.getGreen() + ";" + curColor.getBlue();
	}

	// ------------------------------------------------------------
	public void updateAdherenceRowHeaderFocusability() {

		AdherenceRowHeader adherenceRowHeader = getAdherenceCache().getAdherenceRowHeader();
		JLabel rowCollapserIcon = getAdherenceCache().getRowCollapserIcon();

		if (adherenceRowHeader != null) {
			// With no employees displayed, the row header and collapser icon are taken out of
			// focus traversal.
			if (getAdherenceCache().getDisplayEmployeeIDs().size() == 0) {
				adherenceRowHeader.setFocusable(false);
				adherenceRowHeader.setFocusTraversalKeysEnabled(false);
				rowCollapserIcon.setFocusable(false);
				rowCollapserIcon.setFocusTraversalKeysEnabled(false);
			} else {
				adherenceRowHeader.setFocusable(true);
				adherenceRowHeader.setFocusTraversalKeysEnabled(true);
				rowCollapserIcon.setFocusable(true);
				rowCollapserIcon.setFocusTraversalKeysEnabled(true);
			}
		}

	}

}
