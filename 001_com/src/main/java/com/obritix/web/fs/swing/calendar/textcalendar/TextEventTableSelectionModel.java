/*
 * Keeps a cell selection on a row/column grid as one bit per cell, along with the bounding box of
 * the selected cells, an anchor rectangle and a single lead cell, and tells TableSelectionListener
 * instances which cell range changed. The public interval methods and setLeadSelection first move
 * the anchor and lead, marking the affected cells dirty. They then call changeSelection, which
 * clears one rectangle and sets another cell by cell and ends by firing an event. Every bit flip
 * goes through set or clear, which widen the dirty range and keep the bounds tight;
 * fireValueChanged() reports that range and then resets it. While valueIsAdjusting is true, dirty
 * ranges are also merged into a separate changed range, which setValueIsAdjusting reports as one
 * event when the flag turns off.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import java.awt.Point;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class TextEventTableSelectionModel{

	protected EventListenerList listenerList = new EventListenerList();
	
	/**
	 * -1 marks an unset anchor or lead and is the empty value of every max field; a MAX..MIN range
	 * holds no index, so Math.min and Math.max against it return the other operand.
	 */
	protected static final int MIN = -1;
	protected static final int MAX = Integer.MAX_VALUE;

	// Bounds of the selected cells
	protected int minRow = MAX;
	protected int maxRow = MIN;
	protected int minColumn = MAX;
	protected int maxColumn = MIN;

	// Range of indices that have changed since last notification
	protected int firstAdjustedRow = MAX;
	protected int lastAdjustedRow = MIN;
	protected int firstAdjustedColumn = MAX;
	protected int lastAdjustedColumn = MIN;

	// Range of indices that have changed while the value is adjusting
	protected int firstChangedRow = MAX;
	protected int lastChangedRow = MIN;
	protected int firstChangedColumn = MAX;
	protected int lastChangedColumn = MIN;

	// Anchor and lead selection indices.
	protected int anchorMinRow = MIN;
	protected int anchorMaxRow = MIN;
	protected int anchorMinColumn = MIN;
	protected int anchorMaxColumn = MIN;
	protected int leadRow = MIN;
	protected int leadColumn = MIN;

	// m_value.get(row, column) == true <=> the cell is selected
	protected BitArray m_value = new BitArray(32);

	/**
	 * When true, fireValueChanged() also gathers dirty cells into the changed range, and the
	 * events it sends carry isAdjusting true.
	 */
	protected boolean isAdjusting = false;



	/**
	 * Replaces the whole selection with the rectangle spanned by the two corners, given in either
	 * order; the anchor becomes that normalized rectangle and the lead becomes (row1, column1).
	 */
	public void setSelectionInterval(int row1, int row2, int column1, int column2) {

		// An argument of -1, such as an unset index, makes the call return with nothing changed
		// and no event.
		if((row1 == -1) || (row2 == -1) || (column1 == -1) || (column2 == -1))
			return;
		

		updateLeadAnchorIndices(Math.min(row1, row2), Math.max(row1, row2), row1,
				Math.min(column1, column2), Math.max(column1, column2), column1);

		// Clear the old selection range.
		int clearMinRow = minRow;
		int clearMaxRow = maxRow;
		int clearMinColumn = minColumn;
		int clearMaxColumn = maxColumn;

		int setMinRow = Math.min(row1, row2);
		int setMaxRow = Math.max(row1, row2);
		int setMinColumn = Math.min(column1, column2);
		int setMaxColumn = Math.max(column1, column2);

		// Clearing the old bounding box drops every selected cell, because the bounds enclose them
		// all, and with clearFirst true any cell in both rectangles stays set. For example, old
		// rows 2..4 cols 0..1 and new rows 3..5 col 0 keep (3,0) and (4,0), clear the rest of rows
		// 2..4, and set (5,0).
		changeSelection(clearMinRow, clearMaxRow, clearMinColumn, clearMaxColumn,
				setMinRow, setMaxRow, setMinColumn, setMaxColumn);
	}

	/**
	 * Marks dirty every cell of the old and new anchor rectangles when the anchor changes, and the
	 * old and new lead cells when the lead moves, so the next event covers them. The work grows
	 * with the rectangles' area, and a rectangle whose min exceeds its max marks nothing.
	 */
	protected void updateLeadAnchorIndices(
			int anchorMinRow, int anchorMaxRow, int leadRow,
			int anchorMinColumn, int anchorMaxColumn, int leadColumn) {

		if ((this.anchorMinRow != anchorMinRow) ||
				(this.anchorMaxRow != anchorMaxRow) ||
				(this.anchorMinColumn != anchorMinColumn) ||
				(this.anchorMaxColumn != anchorMaxColumn))
		{
			// Skipped before any anchor is stored, since -1 bounds are not cells.
			if(this.anchorMinRow != MIN && this.anchorMinColumn != MIN)
			{
				for(int nextRow = this.anchorMinRow; nextRow <= this.anchorMaxRow; nextRow++)
					for(int nextColumn = this.anchorMinColumn; nextColumn <= this.anchorMaxColumn; nextColumn++)
						markAsDirty(nextRow, nextColumn);
			}

			for(int nextRow = anchorMinRow; nextRow <= anchorMaxRow; nextRow++)
				for(int nextColumn = anchorMinColumn; nextColumn <= anchorMaxColumn; nextColumn++)
					markAsDirty(nextRow, nextColumn);
		}
		if ((this.leadRow != leadRow) || (this.leadColumn != leadColumn)) {
			if ((this.leadRow != MIN) && (this.leadColumn != MIN))
				markAsDirty(this.leadRow, this.leadColumn);
			markAsDirty(leadRow, leadColumn);
		}

		// Stored only after the dirty marking, which needs the old values.
		this.anchorMinRow = anchorMinRow;
		this.anchorMaxRow = anchorMaxRow;
		this.leadRow = leadRow;

		this.anchorMinColumn = anchorMinColumn;
		this.anchorMaxColumn = anchorMaxColumn;
		this.leadColumn = leadColumn;
	}

	/**
	 * Adds the rectangle to the current selection; the anchor is stored as given, without
	 * reordering row1 and row2, and the lead is (row1, column1).
	 */
	public void addSelectionInterval(int row1, int row2, int column1, int column2) {

		if((row1 == -1) || (row2 == -1) || (column1 == -1) || (column2 == -1))
			return;

		updateLeadAnchorIndices(row1, row2, row1, column1, column2, column1);

		// MAX..MIN is an empty clear range, so changeSelection only sets cells.
		int clearMinRow = MAX;
		int clearMaxRow = MIN;
		int clearMinColumn = MAX;
		int clearMaxColumn = MIN;

		int setMinRow = Math.min(row1, row2);
		int setMaxRow = Math.max(row1, row2);
		int setMinColumn = Math.min(column1, column2);
		int setMaxColumn = Math.max(column1, column2);

		changeSelection(clearMinRow, clearMaxRow, clearMinColumn, clearMaxColumn,
				setMinRow, setMaxRow, setMinColumn, setMaxColumn);		
	}


	/**
	 * Deselects the rectangle; the set range is the empty MAX..MIN, so only clears happen, and
	 * anchor and lead move as in addSelectionInterval.
	 */
	public void removeSelectionInterval(int row1, int row2, int column1, int column2) {

		if((row1 == -1) || (row2 == -1) || (column1 == -1) || (column2 == -1))
			return;


		updateLeadAnchorIndices(row1, row2, row1, column1, column2, column1);

		int clearMinRow = Math.min(row1, row2);
		int clearMaxRow = Math.max(row1, row2);
		int clearMinColumn = Math.min(column1, column2);
		int clearMaxColumn = Math.max(column1, column2);

		int setMinRow = MAX;
		int setMaxRow = MIN;
		int setMinColumn = MAX;
		int setMaxColumn = MIN;

		changeSelection(clearMinRow, clearMaxRow, clearMinColumn, clearMaxColumn,
				setMinRow, setMaxRow, setMinColumn, setMaxColumn);
	}


	/**
	 * Reads the cell's bit directly without consulting the bounds, anchor or lead.
	 */
	public boolean isSelected(int row, int column) {
		return m_value.get(row, column);
	}



	/**
	 * Replaces the anchor rectangle and keeps the lead; no cell's selected state changes, but the
	 * cells marked dirty by the anchor move are reported at once.
	 */
	public void setAnchorSelection(int anchorRow1, int anchorRow2, int anchorColumn1, int anchorColumn2) {

		updateLeadAnchorIndices(anchorRow1, anchorRow2,
				leadRow, anchorColumn1, anchorColumn2, leadColumn);

		fireValueChanged();
	}

	public Point getLeadSelection()
	{
		// x holds the row and y the column, and both are -1 until a lead is set.
		return new Point(leadRow, leadColumn);
	}

	/**
	 * Reshapes the selection from the rectangle spanning the anchor and the old lead to the one
	 * spanning the anchor and the new lead.
	 */
	public void setLeadSelection(int leadMinRow, int leadMaxRow, int leadMinColumn, int leadMaxColumn) {

		int l_anchorMinRow = anchorMinRow;
		int l_anchorMaxRow = anchorMaxRow;
		int l_anchorMinColumn = anchorMinColumn;
		int l_anchorMaxColumn = anchorMaxColumn;
		
		// Takes the edge of the given span that lies away from the anchor: with anchor rows 5..6,
		// lead rows 2..3 give lead row 2 and lead rows 8..9 give row 9.
		int l_leadRow = leadMinRow < l_anchorMinRow ? leadMinRow : leadMaxRow;
		int l_leadColumn = leadMinColumn < l_anchorMinColumn ? leadMinColumn : leadMaxColumn;

		// Nothing changes when there is no anchor or the chosen lead index is -1.
		if (
				l_anchorMinRow == MIN 		|| l_anchorMinColumn == MIN 		||
				l_leadRow == MIN 			|| l_leadColumn == MIN 				)
		{
			return;
		}

		// With no previous lead, the old rectangle is built from the new lead, so old and new
		// coincide and that rectangle is simply set or cleared as a whole.
		if (leadRow == MIN) { leadRow = l_leadRow; }
		if (leadColumn == MIN) { leadColumn = l_leadColumn; }

		int oldMinRow = Math.min(anchorMinRow, leadRow);
		int oldMaxRow = Math.max(anchorMaxRow, leadRow);

		int oldMinColumn = Math.min(anchorMinColumn, leadColumn);
		int oldMaxColumn = Math.max(anchorMaxColumn, leadColumn);

		int newMinRow = Math.min(l_anchorMinRow, l_leadRow);
		int newMaxRow = Math.max(l_anchorMaxRow, l_leadRow);

		int newMinColumn = Math.min(l_anchorMinColumn, l_leadColumn);
		int newMaxColumn = Math.max(l_anchorMaxColumn, l_leadColumn);


		// The anchor's top-left cell decides the mode. If it is selected, the old rectangle is
		// cleared and the new one set, overlap staying set: with anchor row 2, old lead row 5 and
		// new lead row 3, rows 2..3 stay selected and rows 4..5 are cleared.
		if (m_value.get(anchorMinRow, anchorMinColumn)) {
			changeSelection(oldMinRow, oldMaxRow, oldMinColumn, oldMaxColumn,
					newMinRow, newMaxRow, newMinColumn, newMaxColumn);
		} else {
			// Otherwise the roles swap: the new rectangle is cleared and the old one set, overlap
			// cleared, so only cells of the old rectangle outside the new one end up selected.
			changeSelection(newMinRow, newMaxRow, newMinColumn, newMaxColumn,
					oldMinRow, oldMaxRow, oldMinColumn, oldMaxColumn,

					// The anchor is not selected, so cells in both ranges
					// are cleared rather than set.
					false);
		}

		// The lead is stored only after changeSelection has already fired its event.
		leadRow = l_leadRow;
		leadColumn = l_leadColumn;		
		
	}

	public void clearSelection() {
		// With an empty selection maxRow is -1, so removeSelectionInterval returns at once and no
		// event fires; otherwise the anchor becomes the old bounds and the lead their top-left
		// cell.
		removeSelectionInterval(minRow, maxRow, minColumn, maxColumn);
	}

	/**
	 * True both for the initial MAX..MIN bounds and for bounds that clear has shrunk past each
	 * other.
	 */
	public boolean isSelectionEmpty() {
		return (minRow  > maxRow) || (minColumn > maxColumn);
	}

	public boolean getValueIsAdjusting() {
		return isAdjusting;
	}


	/**
	 * Only a real flip fires; turning adjusting off reports the range gathered while it was on, as
	 * one event with isAdjusting false.
	 */
	public void setValueIsAdjusting(boolean isAdjusting) {
		if (isAdjusting != this.isAdjusting) {
			this.isAdjusting = isAdjusting;
			this.fireValueChanged(isAdjusting);
		}
	}


	public void addTableSelectionListener(TableSelectionListener x)
	{
		listenerList.add(TableSelectionListener.class, x);
	}

	public void removeTableSelectionListener(TableSelectionListener x)
	{
		listenerList.remove(TableSelectionListener.class, x);		
	}

	//
	// Private code shared by the set/add/remove selection methods.
	//
	// Clears the cells of the clear range and sets the cells of the set
	// range; where the ranges overlap, clearFirst decides whether the
	// cell ends up set (true) or cleared (false).
	//

	private void changeSelection(
			int clearMinRow, int clearMaxRow,
			int clearMinColumn, int clearMaxColumn,
			int setMinRow, int setMaxRow,
			int setMinColumn, int setMaxColumn,
			boolean clearFirst) {

		// Walks the bounding box of both rectangles, where an empty MAX..MIN range drops out of
		// the Math.min/max; if both are empty the loop would start at MAX and end at -1, so it
		// never runs.
		for(int nextRow = Math.min(setMinRow, clearMinRow); nextRow <= Math.max(setMaxRow, clearMaxRow); nextRow++)
		{
			for(int nextColumn = Math.min(setMinColumn, clearMinColumn); nextColumn <= Math.max(setMaxColumn, clearMaxColumn); nextColumn++)
			{
				boolean shouldClear = contains(clearMinRow, clearMaxRow, nextRow) && contains(clearMinColumn, clearMaxColumn, nextColumn);
				boolean shouldSet = contains(setMinRow, setMaxRow, nextRow) && contains(setMinColumn, setMaxColumn, nextColumn);

				// clearFirst true applies the clear first so the set wins; false lets the clear
				// win.
				if (shouldSet && shouldClear) {
					if (clearFirst) {
						shouldClear = false;
					}
					else {
						shouldSet = false;
					}
				}

				if (shouldSet)
				{
					this.set(nextRow, nextColumn);
				}
				if (shouldClear)
				{
					this.clear(nextRow, nextColumn);
				}
			}
		}

		// Runs even when no bit flipped, since fireValueChanged() returns early when nothing is
		// dirty.
		fireValueChanged();
	}

	private boolean contains(int min, int max, int value) {
		return (value >= min) && (value <= max);
	}

	/**
	 * Widens the dirty range to include the cell; the range only grows until fireValueChanged()
	 * resets it.
	 */
	private void markAsDirty(int row, int column) {
		firstAdjustedRow = Math.min(firstAdjustedRow, row);
		lastAdjustedRow = Math.max(lastAdjustedRow, row);
		firstAdjustedColumn = Math.min(firstAdjustedColumn, column);
		lastAdjustedColumn = Math.max(lastAdjustedColumn, column);
	}

	/**
	 * An already-set cell is left alone, so it is neither marked dirty nor reported.
	 */
	private void set(int row, int column)
	{
		if (m_value.get(row, column)) {
			return;
		}

		m_value.set(row, column);
		this.markAsDirty(row, column);

		minRow = Math.min(minRow, row);
		maxRow = Math.max(maxRow, row);
		minColumn = Math.min(minColumn, column);
		maxColumn = Math.max(maxColumn, column);
	}

	/**
	 * After clearing the bit, shrinks only the sides of the bounds that the cleared cell lay on.
	 */
	private void clear(int row, int column)
	{
		if (!m_value.get(row, column)) {
			return;
		}

		m_value.clear(row, column);
		this.markAsDirty(row, column);

		boolean isSet;
		int nextRow;
		int nextColumn;

		// Shrink the selection bounds past rows and columns left empty.
		if (row == minRow) {
			// Advances minRow past rows with no set bit between minColumn and maxColumn; the
			// column scans below then use the already-shrunk row bounds.
			while( minRow <= maxRow) {
				isSet = false;
				for (nextColumn = minColumn; nextColumn <= maxColumn; nextColumn++)
					if(m_value.get(minRow, nextColumn)) {
						isSet = true;
						break;
					}
				if(isSet)
					break;
				minRow++;
			}
		}


		if (row == maxRow) {
			while( minRow <= maxRow) {
				isSet = false;
				for (nextColumn = minColumn; nextColumn <= maxColumn; nextColumn++)
					if(m_value.get(maxRow, nextColumn)) {
						isSet = true;
						break;
					}
				if(isSet)
					break;
				maxRow--;
			}
		}

		if (column == minColumn) {
			while( minColumn <= maxColumn) {
				isSet = false;
				for (nextRow = minRow; nextRow <= maxRow; nextRow++)
					if(m_value.get(nextRow, minColumn)) {
						isSet = true;
						break;
					}
				if(isSet)
					break;
				minColumn++;
			}
		}


		if (column == maxColumn) {
			while( minColumn <= maxColumn) {
				isSet = false;
				for (nextRow = minRow; nextRow <= maxRow; nextRow++)
					if(m_value.get(nextRow, maxColumn)) {
						isSet = true;
						break;
					}
				if(isSet)
					break;
				maxColumn--;
			}
		}


		// Restores the sentinels: clearing the only cell (2,3) leaves minRow 3 and maxRow 2, and
		// without the reset a later set(10,0) would give rows 3..10 instead of 10..10.
		if (isSelectionEmpty()) {
			minRow = MAX;
			maxRow = MIN;
			minColumn = MAX;
			maxColumn = MIN;
		}
	}


	/**
	 * The default form used by the set, add and remove methods, so cells in both rectangles end up
	 * selected.
	 */
	private void changeSelection(
			int clearMinRow, int clearMaxRow,
			int clearMinColumn, int clearMaxColumn,
			int setMinRow, int setMaxRow,
			int setMinColumn, int setMaxColumn) {

		changeSelection(clearMinRow, clearMaxRow,
				clearMinColumn, clearMaxColumn,
				setMinRow, setMaxRow,
				setMinColumn, setMaxColumn,
				true);
	}
	
	
	/**
	 * Sends the range gathered while adjusting as one event with the given flag, or does nothing
	 * if that range is empty.
	 */
	protected void fireValueChanged(boolean isAdjusting) {

		// Resetting before dispatch lets a listener change the selection again and start a fresh
		// range.
		if (lastChangedRow == MIN || lastChangedColumn == MIN) {
			return;
		}

		// Change the values before sending the event to the
		// listeners in case the event causes a listener to make
		// another change to the selection.
		int oldFirstChangedRow = firstChangedRow;
		int oldLastChangedRow = lastChangedRow;
		firstChangedRow = MAX;
		lastChangedRow = MIN;
		int oldFirstChangedColumn = firstChangedColumn;
		int oldLastChangedColumn = lastChangedColumn;
		firstChangedColumn = MAX;
		lastChangedColumn = MIN;
		
		fireValueChanged(oldFirstChangedRow, oldLastChangedRow, oldFirstChangedColumn, oldLastChangedColumn, isAdjusting);
	}


	/**
	 * Uses the model's current adjusting flag.
	 */
	protected void fireValueChanged(int firstRow, int lastRow, int firstColumn, int lastColumn) {

		fireValueChanged(firstRow, lastRow, firstColumn, lastColumn, getValueIsAdjusting());
	}
	
	
	/**
	 * Builds one event for the range and calls valueChanged on each registered
	 * TableSelectionListener, in list order, on the caller's thread.
	 */
	protected void fireValueChanged(int firstRow, int lastRow, int firstColumn, int lastColumn, boolean isAdjusting)
	{
		// The array is built before dispatch, so listeners added or removed inside valueChanged
		// take effect from the next event.
		EventListener[] listeners = listenerList.getListeners(
				TableSelectionListener.class);
		TableSelectionEvent e = new TableSelectionEvent(this, firstRow, lastRow, firstColumn, lastColumn, isAdjusting);

		for (int i = 0; i < listeners.length; i++) {
			((TableSelectionListener)listeners[i]).valueChanged(e);
		}
	}

	/**
	 * Reports and then resets the dirty range that markAsDirty has gathered since the last call,
	 * returning silently when no cell was marked.
	 */
	private void fireValueChanged() {

		if (lastAdjustedRow == MIN || lastAdjustedColumn == MIN) {
			return;
		}

		// Change the values before sending the event to the
		// listeners in case the event causes a listener to make
		// another change to the selection.
		if (getValueIsAdjusting()) {
			// While adjusting, the dirty range is also merged into the changed range so that
			// setValueIsAdjusting(false) can report the whole span.
			firstChangedRow = Math.min(firstChangedRow, firstAdjustedRow);
			lastChangedRow = Math.max(lastChangedRow, lastAdjustedRow);
			firstChangedColumn = Math.min(firstChangedColumn, firstAdjustedColumn);
			lastChangedColumn = Math.max(lastChangedColumn, lastAdjustedColumn);
		}
		
		int oldFirstAdjustedRow = firstAdjustedRow;
		int oldLastAdjustedRow = lastAdjustedRow;
		firstAdjustedRow = MAX;
		lastAdjustedRow = MIN;
		int oldFirstAdjustedColumn = firstAdjustedColumn;
		int oldLastAdjustedColumn = lastAdjustedColumn;
		firstAdjustedColumn = MAX;
		lastAdjustedColumn = MIN;
		
		fireValueChanged(oldFirstAdjustedRow, oldLastAdjustedRow, oldFirstAdjustedColumn, oldLastAdjustedColumn);
	}
}
