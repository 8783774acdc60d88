package com.obritix.web.core.swing.eventtable.ui.eventcell;

/**
 * Integer cell-type codes with no enum; values 0 to 2 are the only ones defined here.
 */
public class EventCellConstants {
	/**
	 * This cell is empty or is a placeholder for a regular event.
	 */
	public static final int CELLTYPE_REGULAR = 0;
	/**
	 * This cell contains a reserve shift.
	 */
	public static final int CELLTYPE_RESERVESHIFT = 1;
	/**
	 * This cell contains part of an overtime.
	 */
	public static final int CELLTYPE_OVERTIME = 2;
}
