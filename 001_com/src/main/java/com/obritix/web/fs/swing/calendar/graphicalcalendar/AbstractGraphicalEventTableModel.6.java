package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.swing.eventtable.RowEPOPair;
import com.obritix.web.core.swing.eventtable.RowIndexIDMapping;
import com.obritix.web.core.swing.eventtable.RowRefreshData;
import com.obritix.web.core.swing.eventtable.RowRefreshInterval;
import com.obritix.web.core.swing.eventtable.SelectionMap;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.event.EventChangeVerifier;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.event.TableModelEvent;

public abstract class AbstractGraphicalEventTableModel<TRowId> extends GraphicalEventTableModel
    implements RowIndexIDMapping<TRowId>, EventsChangeListener, EmployeeSelectionManager{

  protected final CalendarViewCache m_cache;

  /**
   * Type of event that is created when painting with a drag.
   */
  protected int m_createEventType = 0;
  private ID m_createActivityID;
  private Shift m_createShift;

  protected SelectionMap<TRowId> m_selectedEventMap;

  private int m_dragStartCell = 0;

  private int m_dragAmountStart = 0;
  private int m_dragAmountEnd = 0;

  protected int m_typeDrag = 1;

  protected long m_currentMillisInInterval = 300000;

  protected int m_currentTimePeriodOffset = 0;

  private int m_selectedRowIndex = -1;

  /**
   * Example event to select when a paint drag starts over an existing event.
   */
  protected LayeredEventPlacementObj m_createdEPO = null;

  protected boolean m_isDragged = false;

  protected boolean m_hasEventUnderMouse = false;

  protected boolean m_isPaintMode = false;

  // we have started the drag with paint
  protected boolean m_isDragPaintStart = false;

  protected void addEventToSelection(int rowIndex, LayeredEventPlacementObj selectedEvent,
      Map<Integer, RowRefreshData> mapRowsToBeRefreshed) {
    // A row index of -1 or a null event means there is nothing to select, and no selection-changed
    // event is fired.
    if ((rowIndex == -1) || (selectedEvent == null)) {
      return;
    }
    m_selectedEventMap.addEventToRow(rowIndex, selectedEvent, mapRowsToBeRefreshed, this);

    // A shift event and the shift that contains it are never selected together, so selecting the
    // child removes the parent from the selection.
    if(selectedEvent.getEventObj() instanceof ShiftEventAssignment){
      ShiftEventAssignment sea = (ShiftEventAssignment) selectedEvent.getEventObj();
      ShiftAssignment sa = sea.getParent();

      if(sa != null){
        LayeredEventPlacementObj saEPO = lookupEPO(rowIndex, sa);

        if(isEventCurrentlySelected(rowIndex, saEPO)){
          removeEventFromSelection(rowIndex, saEPO, mapRowsToBeRefreshed);
        }
      }
    }
    else if(selectedEvent.getEventObj() instanceof ShiftAssignment){
      ShiftAssignment sa = (ShiftAssignment) selectedEvent.getEventObj();

        Iterator<ShiftEventAssignment> itSEAs = sa.getChildren().iterator();
        while(itSEAs.hasNext()){
          ShiftEventAssignment nextSEA = itSEAs.next();
          LayeredEventPlacementObj seaEPO = lookupEPO(rowIndex, nextSEA);

          if(isEventCurrentlySelected(rowIndex, seaEPO)){
            removeEventFromSelection(rowIndex, seaEPO, mapRowsToBeRefreshed);
          }
        }

      Map<ID, Collection<Event>> eventMap =
          m_cache.getEventModel().getUnfilteredEvents(sa.getWorkResourceIDs(), sa.getStartTime(), sa.getEndTime());
      // Only the events of the first work resource of the shift are looked at.
      Collection<Event> events = eventMap.get(sa.getWorkResourceIDs().iterator().next());

      if(events != null && !events.isEmpty()){
        Event event = null;
        Iterator<Event> i = events.iterator();
        while(i.hasNext()){
          event = i.next();
          // time off events linked to this shift assignment are selected with it
          if(event.getEventType() == 512){

            if(((TimeOffEvent)event).getLinkedShiftAssignmentID() != null &&
               ((TimeOffEvent)event).getLinkedShiftAssignmentID().equals(sa.getID())){

              LayeredEventPlacementObj timeoffEPO = lookupEPO(rowIndex, event);

              if (isEventCurrentlySelected(rowIndex, timeoffEPO) == false) {
                m_selectedEventMap.addEventToRow(rowIndex, timeoffEPO, mapRowsToBeRefreshed, this);
              }
            }
          }
        }
      }
    }
    fireEventSelectionChanged();
  }

  protected void removeEventFromSelection(int rowIndex, LayeredEventPlacementObj event,
      Map<Integer, RowRefreshData> mapRowsToBeRefreshed) {
    m_selectedEventMap.removeEPOFromRow(rowIndex, event, mapRowsToBeRefreshed, this);
    fireEventSelectionChanged();
  }

  protected void clearSelectedEvents(Map<Integer, RowRefreshData> mapRowsToBeRefreshed) {
    m_selectedEventMap.clearSelectedEPOs(mapRowsToBeRefreshed, this);

    fireEventSelectionChanged();
  }

  protected boolean isEventCurrentlySelected(int rowIndex, LayeredEventPlacementObj event) {
    return m_selectedEventMap.isSelected(rowIndex, event, this);
  }

  protected void toggleSelection(int rowIndex, LayeredEventPlacementObj selectedEvent) {
    if (rowIndex == -1) {
      return;
    }

    Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData>();

    boolean isCurrentlySelected = isEventCurrentlySelected(rowIndex, selectedEvent);
    if (isCurrentlySelected) {
      removeEventFromSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
    }
    else {
      addEventToSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
    }

    // Row borders are refreshed once, after every add and remove has put its rows into the map.
    refreshRowBorders(mapRowsToBeRefreshed);
  }

  protected void refreshRowBorders(Map<Integer, RowRefreshData> rowsToRefresh) {
    Iterator<RowRefreshData> itRows = rowsToRefresh.values().iterator();
    while (itRows.hasNext()) {
      RowRefreshData refreshData = itRows.next();

      int nextRowIndex = refreshData.getRowIndex();

      int intervalsForRow = getIntervalsForRow(nextRowIndex);

      Iterator<RowRefreshInterval> itIntervals = refreshData.getIntervalIterator();
      while (itIntervals.hasNext()) {

        RowRefreshInterval nextInterval = itIntervals.next();

        int nextStartInterval = nextInterval.getStartInterval();
        // Intervals are clamped to the row range before the borders are refreshed; each row then
        // fires one table change event.
        if (nextStartInterval < 0) {
          nextStartInterval = 0;
        }

        int nextEndInterval = nextInterval.getEndInterval();
        if (nextEndInterval > intervalsForRow) {
          nextEndInterval = intervalsForRow;
        }

        refreshBorders(nextRowIndex, nextStartInterval, nextEndInterval, true);
      }

      fireTableChanged(new TableModelEvent(this, nextRowIndex, nextRowIndex));
    }
  }

  protected boolean hasEventUnderMouse(int rowIndex, int colIndex) {

    // Columns on screen are offset by m_currentTimePeriodOffset to get the model interval; a shift
    // assignment counts as an event under the mouse.
    if (findShiftAssignmentAt(lookupRowID(rowIndex), colIndex + m_currentTimePeriodOffset) == null) {
      if (findEventUnderMouse(lookupRowID(rowIndex), colIndex + m_currentTimePeriodOffset, 0) == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * 
   * @param columnIndex
   * @return the tooltip for the current drag, or an empty string
   */
  @Override
  public String getToolTipForDrag(int columnIndex) {
    // Keeps the previous drag offsets so that, once this call recomputes them, both the old and
    // the new painted range can be redrawn; if nothing changed, no rows are refreshed.
    int oldDragAmountStart = m_dragAmountStart;
    int oldDragAmountEnd = m_dragAmountEnd;

    String toolTip = "";

    m_isDragged = true;

    // With no event under the mouse, or in paint mode even over an event, the drag always becomes
    // a paint-to-create drag (type 4).
    if (m_hasEventUnderMouse == false||(m_hasEventUnderMouse && m_isPaintMode)) {
      m_typeDrag = 4;
    }

    // A paint drag has nothing to create when neither an activity nor a shift has been chosen, so
    // it returns an empty tooltip without touching any state.
    if (m_createActivityID == null && m_createShift == null && m_typeDrag == 4)
      return "";

    // hasPrivilege reads the first selected pair for every type except 4, so this check has to
    // come after the selection check, or an empty selection would fail on iterator().next().
    if (m_selectedEventMap.hasSelection() && hasPrivilege(m_typeDrag)) {

      switch (m_typeDrag) {
        case 1: {
          // Start to end or End to Start, we have a new startTime
          long dragEventColumns = columnIndex - m_dragStartCell;
          long dragEventMillis = dragEventColumns * m_currentMillisInInterval;

          List<Event> eventsToMove = getArrayListOfSelectedEvents(true);
          // The verifier may shorten the move; the column offset is then derived back from the
          // allowed milliseconds and rounded to the nearest whole interval.
          dragEventMillis = EventChangeVerifier.verifyMoveEvents(eventsToMove, dragEventMillis, m_cache);
          m_dragAmountStart = (int) Math.round((double)dragEventMillis / (double)m_currentMillisInInterval);
          // A move shifts start and end by the same amount, so the event keeps its length.
          m_dragAmountEnd = m_dragAmountStart;
          // Only the first selected event is used for the tooltip, even when several are being
          // moved.
          Event event = eventsToMove.iterator().next();
          long newStartTime = event.getStartTime().getTime() + dragEventMillis;
          Date newStart = new Date(newStartTime);
          //Determine if this activity can be created;
          if (m_cache.canCreateEvent(event.getActivityID()) == false) {
            return "";
          }
          toolTip = getTooltip(event, newStart, event.getDuration(), event.getActivityID());
          break;
        }
        case 2: {
          RowEPOPair<TRowId> rowEventIDPair = m_selectedEventMap.getSelectedRowEPOPairs().iterator().next();
          LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
          // When the selected placement has a parent, the parent is selected instead and it is the
          // one resized.
          nextEPO = checkParentEPO(nextEPO);
          Event selectedEvent = nextEPO.getEventObj();
          int eventStartInterval = nextEPO.getStartInterval();
          @SuppressWarnings("unused")
          int eventEndInterval = nextEPO.getEndInterval();

          m_dragAmountStart = columnIndex - m_dragStartCell;

          Date newStart = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventStartInterval + m_dragAmountStart);
          Date validStart = EventChangeVerifier.checkNewStartTime(selectedEvent, newStart);
          // When the verifier clamps the start, the offset is recomputed as the interval distance
          // between the allowed start and the original start.
          if (newStart.equals(validStart) == false) {
            m_dragAmountStart =
                getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validStart)
                    - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getStartTime());
          }
          m_dragAmountEnd = 0;

          // Duration is in minutes at 5 minutes per column, so dragging the start 2 columns later
          // takes 10 minutes off.
          int newDuration = (selectedEvent.getDuration() - (m_dragAmountStart * 5));
          //Determine if this activity can be created;
          if (m_cache.canCreateEvent(selectedEvent.getActivityID()) == false) {
            return "";
          }
          toolTip = getTooltip(selectedEvent, validStart, newDuration, selectedEvent.getActivityID());
          break;
        }
        case 3: {
          RowEPOPair<TRowId> rowEventIDPair = m_selectedEventMap.getSelectedRowEPOPairs().iterator().next();
          LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
          nextEPO = checkParentEPO(nextEPO);
          Event selectedEvent = nextEPO.getEventObj();
          @SuppressWarnings("unused")
          int eventStartInterval = nextEPO.getStartInterval();
          int eventEndInterval = nextEPO.getEndInterval();

          m_dragAmountStart = 0;
          m_dragAmountEnd = columnIndex - m_dragStartCell;
          Date newEnd = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventEndInterval + m_dragAmountEnd);
          Date validEnd = EventChangeVerifier.checkNewEndTime(selectedEvent, newEnd);
          if (newEnd.equals(validEnd) == false) {
            m_dragAmountEnd =
                getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validEnd)
                    - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getEndTime());
          }

          // Dragging the end 3 columns later adds 15 minutes.
          int newDuration = (selectedEvent.getDuration() + (m_dragAmountEnd * 5));
          //Determine if this activity can be created;
          if (m_cache.canCreateEvent(selectedEvent.getActivityID()) == false) {
            return "";
          }
          toolTip = getTooltip(selectedEvent, selectedEvent.getStartTime(), newDuration, selectedEvent.getActivityID());
          break;
        }
        case 4: {
          RowEPOPair<TRowId> rowEventIDPair = m_selectedEventMap.getSelectedRowEPOPairs().iterator().next();
          LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
          // Creating on this row is refused here when a calendar event would be made for a
          // phantom, and the empty tooltip means no paint.
          if (isCreateCalendarEventForPhantom(rowEventIDPair.getRowID(), m_createEventType))
          {
            return "";
          }
          // The first paint step that starts over an existing event replaces the selected pair
          // with m_createdEPO; the flag makes sure this happens only once per drag.
          if (m_isPaintMode && m_hasEventUnderMouse && m_isDragPaintStart == false) {
            rowEventIDPair.stuffValues(rowEventIDPair.getRowID(), m_createdEPO);
            setSelection(lookupRowIndex(rowEventIDPair.getRowID()), m_createdEPO);
            m_isDragPaintStart = true;
          }
          // Type 1 creates an event inside a shift, so the painted column has to lie within a
          // shift assignment.
          if (findShiftAssignmentAt(rowEventIDPair.getRowID(), columnIndex + m_currentTimePeriodOffset) == null
              && m_createEventType == 1) {
            return "";
          }

          Event selectedEvent = nextEPO.getEventObj();
          int eventStartInterval = nextEPO.getStartInterval();
          int eventEndInterval = nextEPO.getEndInterval();

          int dragAmount = columnIndex - m_dragStartCell;

          // Painting a chosen shift moves a whole shift of fixed length instead of stretching it,
          // so start and end share one offset.
          if (m_createEventType == 0 && m_createShift != null) {
            //Determine if this activity can be created.
            if (m_cache.canCreateEvent(m_createShift.getActivityID()) == false) {
              return "";
            }
            m_dragAmountStart = dragAmount;
            Date newStart = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventStartInterval + m_dragAmountStart);
            Date validStart = EventChangeVerifier.checkNewStartTime(selectedEvent, newStart);
            if (newStart.equals(validStart) == false) {
              m_dragAmountStart =
                  getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validStart)
                      - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getStartTime());
            }
            m_dragAmountEnd = m_dragAmountStart;
            // The shift assignment built here is not stored anywhere; it only supplies the values
            // for the tooltip.
            ShiftAssignment fakeShift = new ShiftAssignment();
            fakeShift.setShiftID(m_createShift.getID());
            fakeShift.setStartTime(validStart);
            fakeShift.setDuration(m_createShift.getDuration());
            toolTip = getTooltip(fakeShift, validStart, m_createShift.getDuration(), m_createShift.getActivityID());
            break;
          }

          if (m_cache.canCreateEvent(m_createActivityID) == false) {
            return "";
          }

          //We have to determine whether it is a new Shift or Event
          Event event = null;
          // Initial length in minutes of a newly painted item: 5 for an event inside a shift and
          // 15 for the other types.
          int initDuration = 5;
          switch (m_createEventType) {
            case 1: {
              ShiftEventAssignment shiftEvent = new ShiftEventAssignment();
              shiftEvent.setActivityID(m_createActivityID);
              event = shiftEvent;
              break;
            }
            case 8: {
              ShiftAssignment shift = new ShiftAssignment();
              shift.setActivityID(m_createActivityID);
              event = shift;
              initDuration = 15;
              break;
            }
            default: {
              CalendarEventAssignment calendar = new CalendarEvent();
              calendar.setActivityID(m_createActivityID);
              event = calendar;
              initDuration = 15;
            }
          }

          // A drag to the left grows the new item backwards from its start and a drag to the right
          // grows it forwards from its end; when one side grows, the other offset is reset to
          // zero.
          if (dragAmount < 0) {
            m_dragAmountStart = dragAmount;
            Date newStart = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventStartInterval + m_dragAmountStart);
            Date validStart = EventChangeVerifier.checkNewStartTime(selectedEvent, newStart);
            if (newStart.equals(validStart) == false) {
              m_dragAmountStart =
                  getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validStart)
                      - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getStartTime());
            }

            // Example: a drag 3 columns to the left of a calendar event gives 3*5+15 = 30 minutes.
            toolTip = getTooltip(event, validStart, -m_dragAmountStart * 5 + initDuration, event.getActivityID());
          }
          else {
            m_dragAmountStart = 0;
          }

          if (dragAmount > 0) {
            m_dragAmountEnd = dragAmount;
            Date newEnd = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventEndInterval + m_dragAmountEnd);
            Date validEnd = EventChangeVerifier.checkNewEndTime(selectedEvent, newEnd);
            if (newEnd.equals(validEnd) == false) {
              m_dragAmountEnd =
                  getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validEnd)
                      - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getEndTime());
            }
            // The start is counted back from the allowed end, using the painted length in minutes
            // turned into milliseconds.
            Date validStart =
                new Date(validEnd.getTime() - ((((m_dragAmountEnd * 5) + initDuration) * 60 * 1000)));
            toolTip = getTooltip(event, validStart, m_dragAmountEnd * 5 + initDuration, event.getActivityID());
          }
          else {
            m_dragAmountEnd = 0;
          }
          break;
        }
        default: {
          m_dragAmountStart = 0;
          m_dragAmountEnd = 0;
          break;
        }
      }

      if (oldDragAmountStart != m_dragAmountStart || oldDragAmountEnd != m_dragAmountEnd) {
        Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData>();
        Iterator<RowEPOPair<TRowId>> itRowEPOPairs = m_selectedEventMap.getSelectedRowEPOPairs().iterator();
        while (itRowEPOPairs.hasNext()) {
          RowEPOPair<TRowId> nextRowEPOPair = itRowEPOPairs.next();
          LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) nextRowEPOPair.getEPO();

          TRowId nextRowID = nextRowEPOPair.getRowID();
          int intervalsForRow = getIntervalsForRow(nextRowID);
          int rowIndex = lookupRowIndex(nextRowID);

          // Old and new positions are both offsets from the placement's own intervals, so the
          // union of the two covers every cell that may need repainting.
          int prevEventStartInterval = nextEPO.getStartInterval() + oldDragAmountStart;
          int prevEventEndInterval = nextEPO.getEndInterval() + oldDragAmountEnd;

          int newEventStartInterval = nextEPO.getStartInterval() + m_dragAmountStart;
          int newEventEndInterval = nextEPO.getEndInterval() + m_dragAmountEnd;

          // Refresh the range covering both the old and the new dragged position.
          int startInterval =
              Math.max(Math.min(prevEventStartInterval, newEventStartInterval) - 1, 0);
          int endInterval =
              Math.min(Math.max(prevEventEndInterval, newEventEndInterval), intervalsForRow);

          RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, rowIndex, startInterval,
              endInterval);
        }

        refreshRowBorders(mapRowsToBeRefreshed);
      }
    }
    return toolTip;
  }

  private LayeredEventPlacementObj checkParentEPO(LayeredEventPlacementObj epo) {
    if (epo.getParent() != null) {
      // Selects the parent in the row stored in m_selectedRowIndex, which can still be -1, and
      // addEventToSelection ignores a row of -1.
      setSelection(m_selectedRowIndex, epo.getParent());
    }

    return epo.getParent() != null ? epo.getParent() : epo;
  }

  private boolean hasPrivilege(int typeDrag) {
    boolean hasPrivilege = true;
    // A paint drag needs the paint-to-create privilege, and the other drags need authorization for
    // the activity of the first selected event.
    if (typeDrag == 4) {
      if (m_cache.canPaintToCreate() == false) {
        hasPrivilege = false;
      }
    }
    else {
      RowEPOPair<TRowId> rowEventIDPair = m_selectedEventMap.getSelectedRowEPOPairs().iterator().next();
      LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
      Event selectedEvent = nextEPO.getEventObj();
      if (m_cache.isActivityAuthorized(selectedEvent.getActivityID()) == false) {
        hasPrivilege = false;
      }
    }
    return hasPrivilege;
  }
}
