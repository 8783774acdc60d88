package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.swing.eventtable.RowEPOPair;
import com.obritix.web.core.swing.eventtable.RowIndexIDMapping;
import com.obritix.web.core.swing.eventtable.RowRefreshData;
import com.obritix.web.core.swing.eventtable.SelectionMap;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import java.awt.Rectangle;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.event.TableModelEvent;

public abstract class AbstractGraphicalEventTableModel<TRowId>
extends GraphicalEventTableModel
implements RowIndexIDMapping<TRowId>, EventsChangeListener, EmployeeSelectionManager {
    protected final CalendarViewCache m_cache;
    protected final FormManager m_formManager;
    protected final ResourceBundle m_fsBundle;
    /** information relevant to a drag operation */
    protected int m_editMode = 0;
    protected int m_createEventType = 0;
    private ID m_createActivityID;
    // for leftover shift drag & drop
    private Shift m_createShift;
    protected SelectionMap<TRowId> m_selectedEventMap;
    private int m_dragAmountStart = 0; // the # of intervals the event boundary has been dragged from its original position
    private int m_dragAmountEnd = 0;
    // used to restrict certain event drag/drop opererations
    protected int m_typeDrag = 1;
    // the number of milliseconds the user has selected from the scroller that controls the interval delta
    protected long m_currentMillisInInterval = 300000L;
    /** a time period offset. E.g., if time period is 6 hours, we have 4 or so columns. However, depending on
	 *  where you are looking in a 24 hour period, you may need to view 4 additional columns, for a 5 column view. */
    protected int m_currentTimePeriodOffset = 0;
    // the row index of the person that was last selected during a right click event
    protected int m_lastRightClickRowIndex = -1;
    // 0, 3, 6, 9, etc.
    protected int m_lastRightClickColumnIndex = -1;
    /** whether the current selection is an empty cell */
    private boolean m_isEmptyCellSelected = false;

    /**
     * End an event drag/drop operation
     */
    @Override
    public void endDrag(int columnIndex) {
        // A creation drag (type 4) with neither an activity nor a leftover shift to create has
        // nothing to build, so the drag is dropped before the drag amounts are reset.
        if ((m_createActivityID == null) && (m_createShift == null) && (m_typeDrag == 4)) {
            return;
        }

        // Don't bother proceeding any further if the event start and end times didn't change
		if ((m_dragAmountStart == 0) &&
                (m_dragAmountEnd == 0) &&
                (!m_isEmptyCellSelected) &&
                ((m_typeDrag != 4) ||
                        (m_createEventType != 0) ||
                        (m_createShift == null))) {
            return;
        }

		Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData>();

        // if there is a selection and user has the ability to move the events
        if (m_selectedEventMap.hasSelection() && hasPrivilege(m_typeDrag)) {
            switch (m_typeDrag) {
                case 1:
                    // Drag amounts count whole intervals, so the move is intervals times the
                    // interval length. For example, 3 intervals at the default 300000 ms is 900000
                    // ms, or 15 minutes.
                    long millisMoved = m_dragAmountStart * m_currentMillisInInterval;
                    // reset the drag amounts for the next calendarSelection of events
                    m_dragAmountStart = 0;
                    m_dragAmountEnd = 0;

                    /*
						 * if we move events we need to check if leftover gap is created, leftover gap allowed?
						 */
                    if (isShiftEventOverlapGap(millisMoved)) {
                        // leftover gap create not allow
                        millisMoved = 0; // not move, no event any change
                    }
                    fireMoveEventsAction(millisMoved);
                    return;

                case 2:
                    Set<RowEPOPair<TRowId>> rowEPOPairs = m_selectedEventMap.getSelectedRowEPOPairs();
                    // Start and end resizing, as well as creation, act on one arbitrary element of
                    // the selection set. This relies on the selection holding a single event,
                    // which getTypeDragAllowed only grants for drag types 2 and 3.
                    RowEPOPair<TRowId> rowEventIDPair = rowEPOPairs.iterator().next();
                    LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
                    Event selectedEvent = nextEPO.getEventObj();

                    millisMoved = m_dragAmountStart * m_currentMillisInInterval;

                    Date newDate = new Date(selectedEvent.getStartTime().getTime() + millisMoved);

                    // reset the drag amounts for the next calendarSelection of events
                    m_dragAmountStart = 0;
                    m_dragAmountEnd = 0;

                    // Events of type 64 may not exceed 1440 minutes (24 hours). Moving the start
                    // earlier (a negative millisMoved) lengthens the event, hence the subtraction.
                    // The move is cancelled by setting it to 0 rather than returning, so the
                    // change action still fires with no movement.
                    if (selectedEvent.getEventType() == 64 &&
                            ((selectedEvent.getDuration() - millisMoved / 60000L) > 1440L)) {
                        m_formManager.showMessage(m_formManager.getLocalizer().
                                i18n(m_fsBundle, "FS_EVENT_MAX_LENGTH_24HOUR"), "", 1, 40, 20);
                        millisMoved = 0;
                    }

                    if (isShiftEventOverlapGap(millisMoved)) {
                        // leftover gap create not allow
                        millisMoved = 0; // not move, no event any change
                    }
                    fireChangeStartEventsAction(millisMoved);
                    return;

                case 3:
                    Set<RowEPOPair<TRowId>> rowEPOPairs2 = m_selectedEventMap.getSelectedRowEPOPairs();
                    RowEPOPair<TRowId> rowEventIDPair2 = rowEPOPairs2.iterator().next();
                    LayeredEventPlacementObj nextEPO2 = (LayeredEventPlacementObj) rowEventIDPair2.getEPO();
                    Event selectedEvent2 = nextEPO2.getEventObj();

                    millisMoved = m_dragAmountEnd * m_currentMillisInInterval;

                    // reset the drag amounts for the next calendarSelection of events
                    m_dragAmountStart = 0;
                    m_dragAmountEnd = 0;

                    // Moving the end later lengthens the event, hence the addition. The same 1440
                    // minute limit applies to type 64 events.
                    if (selectedEvent2.getEventType() == 64 &&
                            ((selectedEvent2.getDuration() + millisMoved / 60000L) > 1440L)) {
                        m_formManager.showMessage(m_formManager.getLocalizer().
                                i18n(m_fsBundle, "FS_EVENT_MAX_LENGTH_24HOUR"), "", 1, 40, 20);
                        millisMoved = 0;
                    }

                    if (isShiftEventOverlapGap(millisMoved)) {
                        // leftover gap create not allow
                        millisMoved = 0; // not move, no event any change
                    }
                    fireChangeEndEventsAction(millisMoved);
                    return;

                case 4:
                    Set<RowEPOPair<TRowId>> rowEPOPairs3 = m_selectedEventMap.getSelectedRowEPOPairs();
                    RowEPOPair<TRowId> rowEventIDPair3 = rowEPOPairs3.iterator().next();

					// A phantom row cannot receive a calendar event of the requested type.
					// Returning here leaves the drag amounts and the selection unchanged.
					if (isCreateCalendarEventForPhantom(rowEventIDPair3.getRowID(), m_createEventType)) {
						return;
					}

                    LayeredEventPlacementObj nextEPO3 = (LayeredEventPlacementObj) rowEventIDPair3.getEPO();
                    Event selectedEvent3 = nextEPO3.getEventObj();

					// An empty cell carries only a placeholder event, so a default event is built
					// from its row, time, resources and start interval before the resize is
					// applied.
					if (isEmptyCellSelected()) {
						selectedEvent3 = getDefaultEventInstance(rowEventIDPair3.getRowID(), selectedEvent3.getStartTime(),
								selectedEvent3.getWorkResourceIDs(), nextEPO3.getStartInterval());
					}
                    int eventStartInterval = nextEPO3.getStartInterval();
                    int eventEndInterval = nextEPO3.getEndInterval();

                    if (m_dragAmountStart != 0) {
                        // drag the start time based on the start value
                        millisMoved = m_dragAmountStart * m_currentMillisInInterval;

                        // work out the new start date
                        Date newStart = getDateFromRowAndColumnIndices(rowEventIDPair3.getRowID(),
                                eventStartInterval + m_dragAmountStart);

                        // duration from the new start interval to the unchanged end interval
                        long durationInMillis =
                                ((eventEndInterval
                                        -
                                        (eventStartInterval + m_dragAmountStart)) *
                                        m_currentMillisInInterval);

                        // The cast to int truncates any partial minute.
                        int durationInMinutes = (int)(durationInMillis / 60000L);

                        // When a leftover shift is being created, a ShiftAssignment keeps its
                        // default start and duration on a start drag. The end-drag branch has no
                        // such exclusion.
                        if ((selectedEvent3 instanceof ShiftAssignment) && m_createShift == null) {
                            ((ShiftAssignment)selectedEvent3).setStartTime(newStart);
                            ((ShiftAssignment)selectedEvent3).setDuration(durationInMinutes);
                        } else if (selectedEvent3 instanceof ShiftEventAssignment) {
                            ((ShiftEventAssignment)selectedEvent3).setStartTime(newStart);
                            ((ShiftEventAssignment)selectedEvent3).setDuration(durationInMinutes);
                        } else if (selectedEvent3 instanceof CalendarEventAssignment) {
                            ((CalendarEventAssignment)selectedEvent3).setStartTime(newStart);
                            ((CalendarEventAssignment)selectedEvent3).setDuration(durationInMinutes);
                        }
                    } // end dragging start time
                    else if (m_dragAmountEnd != 0) {
                        // drag the end time based on the end value
                        millisMoved = m_dragAmountEnd * m_currentMillisInInterval;

                        // work out the new end date
                        Date newEnd = getDateFromRowAndColumnIndices(rowEventIDPair3.getRowID(),
                                eventEndInterval + m_dragAmountEnd);

                        // duration from the unchanged start time to the new end time
                        long durationInMillis = (newEnd.getTime() -
                                selectedEvent3.getStartTime().getTime());

                        int durationInMinutes = (int)(durationInMillis / 60000L);

                        if (selectedEvent3 instanceof ShiftAssignment) {
                            ((ShiftAssignment)selectedEvent3).setDuration(durationInMinutes);
                        } else if (selectedEvent3 instanceof ShiftEventAssignment) {
                            ((ShiftEventAssignment)selectedEvent3).setDuration(durationInMinutes);
                        } else if (selectedEvent3 instanceof CalendarEventAssignment) {
                            ((CalendarEventAssignment)selectedEvent3).setDuration(durationInMinutes);
                        }
                    }

                    // reset the drag amounts for the next calendarSelection of events
                    m_dragAmountStart = 0;
                    m_dragAmountEnd = 0;

                    // find selected row and EPOs to remove before bailing.
                    Set<RowEPOPair<TRowId>> selectedRowEPO = m_selectedEventMap.getSelectedRowEPOPairs();
                    RowEPOPair<TRowId> pair = null;
                    Iterator<RowEPOPair<TRowId>> i = selectedRowEPO.iterator();
                    while (i.hasNext()) {
                        pair = (i.next());
                        m_selectedEventMap.removeEPOFromRow(pair.getRowID(), pair.getEPO(), mapRowsToBeRefreshed, this);
                    }

                    // A shift event that would create a leftover gap is discarded here without
                    // firing any selection or create notification.
                    if (selectedEvent3 instanceof ShiftEventAssignment &&
                            isShiftEventOverlapGap((ShiftEventAssignment)selectedEvent3,
                                    0L)) {
                        return;
                    }

                    fireEventSelectionChanged();
                    fireCreateEventsAction(selectedEvent3);
                    return;
            }
        }

        // reset the drag amounts for the next calendarSelection of events
        m_dragAmountStart = 0;
        m_dragAmountEnd = 0;

        // ensure that the selected persons get events refreshed from cache at
        // the end of this mouse drag
        if (m_selectedEventMap.hasSelection() && hasPrivilege(m_typeDrag)) {
            // user selection has been made, get them rebuilt
            // (in case a drag has left them in a state of flux)
            Iterator<TRowId> itRowIDs =
                m_selectedEventMap.getSelectedRowIDs().iterator();
            while (itRowIDs.hasNext()) {
                TRowId rowID = itRowIDs.next();
                int intervalsForRow = getIntervalsForRow(rowID);

                int rowIndex = lookupRowIndex(rowID);

                // We need to refresh the most up-to-date events from
                // the other tables, and add them to the selection
                try {
                    placeEventsForRow(rowID,
                        getEventPlacements(rowID));
                } catch (Exception e) {
                    logException(e);
                }

                populateRowData(rowIndex);

                RowRefreshData.addSelectionToRowRefreshMap(
                    mapRowsToBeRefreshed, rowIndex, 0,
                    intervalsForRow);
            }

            refreshRowBorders(mapRowsToBeRefreshed);
        }
    }

    /**
     * Cancel an event drag/drop operation.
     */
    @Override
    public void cancelDrag() {
        // The old drag amounts must be captured before the reset, so that the refresh area covers
        // both where the drag had moved the event and where it returns to.
        int oldDragAmountStart = m_dragAmountStart;
        int oldDragAmountEnd = m_dragAmountEnd;
        m_dragAmountStart = 0;
        m_dragAmountEnd = 0;

        if (m_selectedEventMap.hasSelection()) {
            Iterator<RowEPOPair<TRowId>> itRowEPOPairs =
                m_selectedEventMap.getSelectedRowEPOPairs().iterator();
            Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData>();

            while (itRowEPOPairs.hasNext()) {
                RowEPOPair<TRowId> nextRowEPOPair = itRowEPOPairs.next();

                LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) nextRowEPOPair.getEPO();

                int rowIndex = lookupRowIndex(nextRowEPOPair.getRowID());

                // find the area that needs to be refreshed
                int prevEventStartInterval =
                    nextEPO.getStartInterval() + oldDragAmountStart;
                int prevEventEndInterval =
                    nextEPO.getEndInterval() + oldDragAmountEnd;

                int newEventStartInterval =
                    nextEPO.getStartInterval() + m_dragAmountStart;
                int newEventEndInterval =
                    nextEPO.getEndInterval() + m_dragAmountEnd;

                // put up a border from the cell before the selection
                int startInterval =
                    Math.min(prevEventStartInterval, newEventStartInterval) -
                    1;
                // put a border to the end of the persistent selection cell
                int endInterval =
                    Math.max(prevEventEndInterval, newEventEndInterval);

                RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed,
                    rowIndex, startInterval, endInterval);
            }

            refreshRowBorders(mapRowsToBeRefreshed);
        }
    }

    /**
     * Special refresh; a parameter gives control over whether or not a table change event is to be fired.
     */
    protected void refreshBorders(int rowIndex,
            int startInterval,
            int endInterval,
            boolean shouldFireTableChanged) {
        // Borders are always recalculated. Firing the change event is optional so that callers can
        // repaint once for many rows.
        calculateRowBorders(rowIndex, startInterval, endInterval);

        if (shouldFireTableChanged) {
            // fire update on model to inform the table to repaint
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex));
        }
    }

    /**
     * Determines the type of drag allowed in the passed-in cell
     *
     * @return the type of drag (4 for creation, 1 for entire event, 2 for start of event,
     *         3 for end of event, 0 for none)
     */
    public int getTypeDragAllowed(TRowId rowID,
            int columnIndex,
            Rectangle cellRect,
            int x,
            int y) {
        // In edit mode 1, any selection of a non-empty cell permits a creation drag, before any
        // other check is made.
        if (m_editMode == 1) {
            if (m_selectedEventMap.hasSelection() && !isEmptyCellSelected()) {
                return 4;
            }
        }

        // no drag allowed if there is no current selection, or if there is no EPO in the current selection for the current work resource
        if (!m_selectedEventMap.hasSelection() ||
                (m_selectedEventMap.getEPOsForRow(rowID) == null) ||
                (m_selectedEventMap.getEPOsForRow(rowID).size() == 0)) {
            return 0;
        }

        // selections holding non-campaign shift assignments cannot be dragged
        if (com.obritix.web.fs.swing.calendar.event.EventUtils.collectionHasNonCampaignShiftAssignments(
                getSelectedEvents(), m_cache)) {
            return 0;
        }

        int rowIndex = lookupRowIndex(rowID);
        // View columns are relative to the visible time period, so the offset converts them to
        // absolute interval indices. The right-click date lookup below does the same.
        int realColumnIndex = columnIndex + m_currentTimePeriodOffset;

        EventRowData<TRowId> rowData = getRowData(rowIndex);

        EventCell mouseCell = rowData.getCellContents(realColumnIndex);

        int mouseLevel = mouseCell.getLevel(cellRect, x, y);
        LayeredEventPlacementObj epoUnderMouse = findEventUnderMouse(rowID, realColumnIndex, mouseLevel);

        if (epoUnderMouse == null) {
            return 0;
        }

		// only an OT event or an EPO that is already in the current selection can be dragged
		if (!m_cache.isOT(epoUnderMouse.getEventObj()) && !m_selectedEventMap.isSelected(rowID, epoUnderMouse)) {
			return 0;
		}

		// These start values make checkX1 greater than checkX2, so the range test below always
		// fails unless one of the four boundary branches has set them.
		int checkX1 = -1;
		int checkX2 = -2;
		boolean overStart = false;

		int numEventsSelected = m_selectedEventMap.getSelectedRowEPOPairs().size();
		// represents the duration of the event
		int startColumnIndex = epoUnderMouse.getStartInterval();
		int endColumnIndex = epoUnderMouse.getEndInterval();

		// Boundary resizing is only offered for a single selected event. Multi-event selections
		// can only be moved as a whole.
		if (numEventsSelected == 1) {
			// single event is selected & mouse is directly over one of the selection endpoints
			// special processing to give us one pixel accuracy.

			// start of event
			if (realColumnIndex == startColumnIndex) {
				checkX1 = cellRect.x - 1;
				checkX2 = cellRect.x + 1;
				overStart = true;
			} else if (realColumnIndex == (startColumnIndex - 1)) {
				// similar, but testing against the end of a cell that is
				// left-adjacent to a selected endpoint
				checkX1 = cellRect.x + cellRect.width - 1;
				checkX2 = cellRect.x + cellRect.width + 1;
				overStart = true;
			} else if (realColumnIndex == endColumnIndex) {
				// special case where the mouse isn't perfectly pixel aligned
				// but is instead in the range of one pixel left or right of the event boundary
				// if the mouse is not in this range, we just don't allow moving the event boundary
				// (e.g. mouse is hovering in middle of cell will not be far enough left or right of
				//  the boundary to be able to drag the boundary. mouse needs to be one pixel left or right of
				//  the boundary in order to allow the boundary to be dragged)
				checkX1 = cellRect.x - 1;
				checkX2 = cellRect.x + 1;
				overStart = false;
			} else if (realColumnIndex == (endColumnIndex - 1)) {
				// similar, but testing against the end of the second-from-last
				// cell that is underneath the selection
				// (bounds-check)
				checkX1 = cellRect.x + cellRect.width - 2;
				checkX2 = cellRect.x + cellRect.width;
				overStart = false;
			}

			if ((x >= checkX1) && (x <= checkX2)) {
				// if user directly hovers over start time, return "drag start time"
				if (overStart) {
					return 2;
				} else {
					// otherwise is over end time, return "drag end time"
					return 3;
				}
			} else if ((realColumnIndex >= startColumnIndex) &&
					(realColumnIndex < endColumnIndex)) {
				// only move the event if it is a single event selection and the click is in between the start and end cells
				return 1;
			} else {
				return 0;
			}
		} else if ((realColumnIndex >= startColumnIndex) &&
				(realColumnIndex < endColumnIndex)) {
			// multiple events are selected, and a single event may or may not be present
			// at point of mouseover. Just allow user to drag the whole set.
			if (selectionHasNonExceptionTemplateEvent()) {
				// Can't move event with non-exception template in it -
				// Instead provide facility to change exceptions
				return 0;
			} else {
				return 1;
			}
		} else {
			return 0;
		}
    }

	/**
	 * If there are any events in selection that are templates, (i.e. *not*
	 * exceptions), return true.
	 */
	private boolean selectionHasNonExceptionTemplateEvent() {
		Set<RowEPOPair<TRowId>> selectedRowEventIDPairs =
			m_selectedEventMap.getSelectedRowEPOPairs();
		Iterator<RowEPOPair<TRowId>> itRowEPOPairs =
			selectedRowEventIDPairs.iterator();
		while (itRowEPOPairs.hasNext()) {
			RowEPOPair<TRowId> nextRowEPOPair = itRowEPOPairs.next();
			Event event =
				((LayeredEventPlacementObj)nextRowEPOPair.getEPO()).getEventObj();

			// The parent ID marks a calendar event as coming from a template. An event with a
			// parent that is not an exception is still tied to that template.
			if ((event instanceof CalendarEventAssignment) &&
					(event.getParentID() != null) &&
					(!((CalendarEventAssignment)event).isException())) {
				return true;
			}
		}

		return false;
	}

    @Override
    public void setRightClickLocation(int rowIndex, int columnIndex) {
        m_lastRightClickRowIndex = rowIndex;
        // The column is rounded down to a multiple of 3. For example, column 7 becomes 6.
        int rem = columnIndex % 3;
        m_lastRightClickColumnIndex = columnIndex - rem;
    }

    @Override
    public ID getRightClickWorkResourceID() {
        // -1 means no right click has been recorded yet.
        if (m_lastRightClickRowIndex == -1) {
            return null;
        }
        TRowId rowID = lookupRowID(m_lastRightClickRowIndex);
        if (rowID == null) {
            return null;
        }

        return getWorkResourceID(rowID);
    }

    @Override
    public Date getRightClickDate() {
        // The stored column is already rounded down to a multiple of 3, so this returns the date
        // at the start of that group of three.
        return getRightClickDateUnderMouse(m_lastRightClickColumnIndex);
    }

    /**
     * True date of cell under right-click location.
     */
    public Date getRightClickDateUnderMouse(int columnIndex) {
        TRowId rowID = lookupRowID(m_lastRightClickRowIndex);
        if (rowID == null) {
            return null;
        }
        int realColumnIndex = columnIndex + m_currentTimePeriodOffset;

        return getDateFromRowAndColumnIndices(rowID, realColumnIndex);
    }

}
