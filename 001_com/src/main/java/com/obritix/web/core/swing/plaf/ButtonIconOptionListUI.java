package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.form.ButtonIconOptionListFE;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

/**
 * Icon option list UI whose value area works as a button: a click on it tells the option list
 * (iconButtonClicked) instead of opening the list, which only the arrow opens.
 */
public class ButtonIconOptionListUI extends IconOptionListUI {

	private MouseListener m_iconButtonListener;

	public static ComponentUI createUI(JComponent c) {
		return new ButtonIconOptionListUI();
	}

	protected void installListeners() {
		super.installListeners();
		// Dropping Swing's popup mouse listener keeps a press on the value area from opening the
		// list; the arrow still opens it.
		if (popupMouseListener != null) {
			comboBox.removeMouseListener(popupMouseListener);
		}
		m_iconButtonListener = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Only a left click on an enabled list, inside the value area, counts. The cast
				// needs a ButtonIconOptionListFE.
				if (SwingUtilities.isLeftMouseButton(e) && comboBox.isEnabled()
						&& rectangleForCurrentValue().contains(e.getPoint())) {
					((ButtonIconOptionListFE)comboBox).iconButtonClicked();
				}
			}
		};
		comboBox.addMouseListener(m_iconButtonListener);
	}

	protected void uninstallListeners() {
		super.uninstallListeners();
		// Removed on uninstall so a later install does not add a second listener.
		if (m_iconButtonListener != null) {
			comboBox.removeMouseListener(m_iconButtonListener);
			m_iconButtonListener = null;
		}
	}
}
