/*
 * Abstract base for table models that show events graphically; it is also the row header model,
 * the event display and the event selection manager for its table. Subclasses supply most of the
 * behaviour: refreshing, the displayed date range, mouse and key handling, dragging, right-click
 * context, the settings for creating new events, and row header cells. The base class itself does
 * a few things. It owns one row-header selection model, prints exceptions, turns dragOver into a
 * tooltip request, and reports no selected event cells.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.swing.eventtable.RowHeaderModel;
import com.obritix.web.core.swing.ui.table.GroupableFixedTableHeaderModel;
import com.obritix.web.fs.swing.calendar.EventDisplay;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;
import com.obritix.web.fs.swing.calendar.textcalendar.Cell;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The base class for table models that represent events graphically.
 */
public abstract class GraphicalEventTableModel extends AbstractTableModel
		implements GroupableFixedTableHeaderModel, RowHeaderModel, EventDisplay, EventSelectionManager {
	/**
	 * Created with the model and never replaced, so every caller of getRowHeaderSelectionModel
	 * shares the same selection state.
	 */
	protected DefaultListSelectionModel m_rowHeaderSelectionModel = new DefaultListSelectionModel();


    public ListSelectionModel getRowHeaderSelectionModel() {
		return m_rowHeaderSelectionModel;
	}

	/**
	 * Prints the stack trace to standard error and lets execution continue; nothing is rethrown.
	 */
	protected void logException(Exception e) {
		e.printStackTrace();
	}

	public abstract void refresh();

	public abstract void updateSchedule(Date aDisplayStartDate, Date aDisplayEndDate);

	/**
	 * Selection and double-click get the cell's bounds and the mouse position as well as the row
	 * and column, so an implementation can tell which point inside the cell was hit.
	 */
	public abstract void selectObject(int aRow, int aColumn, boolean aShiftDown, boolean aCtrlDown,
	                         Rectangle aCellBounds, int aMouseX, int aMouseY);
	public abstract void mouseDoubleClick(int aRow, int aColumn, boolean aShiftDown, boolean aCtrlDown,
	                         Rectangle aCellBounds, int aMouseX, int aMouseY);

	public abstract void handleKeyStroke(int keyCode);

	public abstract void handleDeleteKeyStroke();

	public abstract void handleCtrlCKeyStroke();

	public abstract void handleCtrlVKeyStroke();

	public abstract boolean isCellSelected(int row, int column, Rectangle cellBounds, int mouseX, int mouseY);

	public abstract String getToolTipForDrag(int typeDrag);

	/**
	 * The row is ignored, and the column index is passed as the drag-type argument of
	 * getToolTipForDrag; its result is returned unchanged.
	 */
	public String dragOver(int row, int column) {
		return getToolTipForDrag(column);
	}

	public abstract void endDrag(int typeDrag);

	public abstract void cancelDrag();

	public abstract void setRightClickLocation(int x, int y);

	public abstract ID getRightClickWorkResourceID();

	public abstract Date getRightClickDate();

	public abstract int getTypeDragAllowed(int row, int column, Rectangle cellBounds, int mouseX, int mouseY);

	public abstract void addActionRequestListener(CommandRequestListener listener);

	public abstract void removeActionRequestListener(CommandRequestListener listener);

	public abstract void setEditMode(int editMode);

	/**
	 * There are two ways to set up event creation: by activity, or by shift plus a length in
	 * minutes. The matching getters below report the current settings.
	 */
	public abstract void setCreateEventType(int createEventType, ID activityID);

	public abstract void setCreateEventType(int createEventType, Shift shift, int mins);

	public abstract void setCreateActivityID(ID activityID);

	public abstract void setCreateShiftAndDuration(Shift shift, int mins);

	public abstract int getCreateEventType();

	public abstract ID getCreateActivityID();

	public abstract Shift getCreateShift();

	public abstract int getCreateDuration();

	/**
	 * Callers must handle null, because this base version always returns null; a subclass can
	 * override it to report real selections.
	 */
	public ArrayList<Pair<Event, Cell>> getSelectedEventCells()
	{
		//Not supported yet so return null
		return null;
	}

	/**
	 * Number of row header columns (e.g. employee name and icon columns).
	 */
	protected abstract int getRowHeaderColumnCount();

	/**
	 * Value of a row header cell, shown by the row header table.
	 */
	protected abstract Object getRowHeaderValueAt(int rowIndex, int columnIndex);

	/**
	 * Builds tooltip text for an event at a drop date for one work resource; the meaning of index
	 * is left to implementations.
	 */
	public abstract String getTooltip(Event event, Date dropDate, int index, ID workResourceID);
}
