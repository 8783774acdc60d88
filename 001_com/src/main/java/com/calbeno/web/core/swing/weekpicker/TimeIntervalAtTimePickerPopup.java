package com.calbeno.web.core.swing.weekpicker;

import com.obritix.web.core.swing.form.FormManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Shows a TimeIntervalAtTimePicker in a borderless window owned by the parent's window. The
 * window is made on the first display, so the popup can be built before its parent is shown;
 * it closes on Escape and when the focus goes to another window.
 */
public class TimeIntervalAtTimePickerPopup
{
	private final Component m_parent;
	private final TimeIntervalAtTimePicker m_picker;
	private JWindow m_window;

	/**
	 * @param parent the owner of the popup
	 * @param formManager the FormManager instance
	 * @param selectionModel the current selection model
	 * @param style the control's style parameters, or null for the default style
	 */
	public TimeIntervalAtTimePickerPopup(final Component parent, final FormManager formManager, final TimeIntervalAtTimeSelectionModel selectionModel, final TimeIntervalAtTimePickerStyle style)
	{
		m_parent = parent;
		// Called from the constructor, so an override runs before a subclass's own fields are set.
		m_picker = createPicker(formManager, selectionModel, style);
	}

	/**
	 * @param formManager the FormManager instance
	 * @param selectionModel the current selection model
	 * @param style the control's style parameters
	 * @return the newly created picker, which picks single days
	 */
	protected TimeIntervalAtTimePicker createPicker(final FormManager formManager, final TimeIntervalAtTimeSelectionModel selectionModel, final TimeIntervalAtTimePickerStyle style)
	{
		return new TimeIntervalAtTimePicker(formManager, selectionModel, style);
	}

	public TimeIntervalAtTimeSelectionModel getSelectionModel()
	{
		return m_picker.getSelectionModel();
	}

	public Date getPageStart()
	{
		return m_picker.getPageStart();
	}

	public Date getPageEnd()
	{
		return m_picker.getPageEnd();
	}

	public void addTimeIntervalAtTimePickerUIListener(final ITimeIntervalAtTimePickerUIListener listener)
	{
		m_picker.addTimeIntervalAtTimePickerUIListener(listener);
	}

	public void removeTimeIntervalAtTimePickerUIListener(final ITimeIntervalAtTimePickerUIListener listener)
	{
		m_picker.removeTimeIntervalAtTimePickerUIListener(listener);
	}

	/**
	 * Shows the popup with its top-left corner at the specified point.
	 *
	 * @param location the point in screen coordinates
	 */
	public void display(final Point location)
	{
		if (m_window == null)
		{
			m_window = createWindow();
		}
		// Packed on each display, so the window fits the picker's current size.
		m_window.pack();
		m_window.setLocation(location);
		m_window.setVisible(true);
		m_window.toFront();
	}

	/**
	 * Hides the popup; it can be displayed again.
	 */
	public void close()
	{
		if (m_window != null)
		{
			// Only hides; the window and picker are kept for the next display.
			m_window.setVisible(false);
		}
	}

	public void dispose()
	{
		m_picker.dispose();
		if (m_window != null)
		{
			m_window.dispose();
			m_window = null;
		}
	}

	private JWindow createWindow()
	{
		// The parent may itself be a window.
		final Window owner = m_parent instanceof Window ? (Window) m_parent : SwingUtilities.getWindowAncestor(m_parent);
		final JWindow window = new JWindow(owner);
		window.getContentPane().add(m_picker);

		// Bound for the whole focused window, so Escape works whichever control inside has focus.
		m_picker.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closePicker");
		m_picker.getActionMap().put("closePicker", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});
		window.addWindowFocusListener(new WindowFocusListener()
		{
			@Override
			public void windowGainedFocus(WindowEvent e)
			{
			}

			@Override
			public void windowLostFocus(WindowEvent e)
			{
				// Drop-downs of the picker's own controls open in windows owned by this one.
				final Window opposite = e.getOppositeWindow();
				// The opposite window is null when focus leaves this application's windows.
				if (opposite == null || opposite.getOwner() != window)
				{
					close();
				}
			}
		});
		return window;
	}
}
