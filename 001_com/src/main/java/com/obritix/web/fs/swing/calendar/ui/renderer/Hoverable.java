/*
 * Declares a hovered flag that implementing classes expose for reading and setting.
 */
package com.obritix.web.fs.swing.calendar.ui.renderer;

public interface Hoverable
{
	public boolean isHovered();
	public void setHovered(boolean bHovered);
}
