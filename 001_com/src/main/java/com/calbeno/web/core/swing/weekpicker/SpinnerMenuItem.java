package com.calbeno.web.core.swing.weekpicker;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JSpinner;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SpinnerModel;

/**
 * A spinner that can stand in a JPopupMenu; it takes no part in menu selection, so clicks and
 * keys go to the spinner itself.
 */
public class SpinnerMenuItem extends JSpinner implements MenuElement
{
	/**
	 * ctor
	 *
	 * @param model the spinner's model
	 */
	public SpinnerMenuItem(final SpinnerModel model)
	{
		super(model);
	}

	/**
	 * Left empty so the menu selection manager does nothing with the spinner's events and they go
	 * to the spinner as to any component.
	 */
	@Override
	public void processMouseEvent(MouseEvent event, MenuElement[] path, MenuSelectionManager manager)
	{
	}

	@Override
	public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager)
	{
	}

	@Override
	public void menuSelectionChanged(boolean isIncluded)
	{
	}

	@Override
	public MenuElement[] getSubElements()
	{
		// No sub-elements, so menu key navigation never steps into the spinner.
		return new MenuElement[0];
	}

	@Override
	public Component getComponent()
	{
		return this;
	}
}
