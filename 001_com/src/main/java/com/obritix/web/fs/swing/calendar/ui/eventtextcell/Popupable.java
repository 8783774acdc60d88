/*
 * Contract for popup items: a kind code from the constants below, the object behind the item, and
 * an enabled flag.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcell;

public interface Popupable {
	public static final int TYPE_EMPLOYEE_NAME = 0;
	public static final int TYPE_DATE = 1;
	public static final int TYPE_SHIFT_NAME = 2;
	public static final int TYPE_EVENT_NAME = 3;
	public static final int TYPE_COMMENT = 4;
	
	public int getType();
	public Object getSource();
	public boolean isEnabled();
}
