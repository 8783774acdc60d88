package com.obritix.web.core.swing.ui.eventtextcell;

/**
 * A cell value the user can click on; the type tells the table which action or icon it stands
 * for, and a disabled value shows no hand cursor and ignores clicks.
 */
public interface Clickable {
	public int getType();
	/**
	 * Clickable and enabled are reported separately; a value may be one without the other.
	 */
	public boolean isClickable();
	public boolean isEnabled();
}
