package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.form.CheckBox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * Check box UI of the form CheckBox. The text is drawn in a text cell (the check box's text cell
 * background and border). When the check box restricts selection to its icon, only a click on the
 * icon counts; a picker check box then opens its picker popup instead of toggling.
 */
public class ToggleUI extends BasicCheckBoxUI {

	public static ComponentUI createUI(JComponent c) {
		// Each component gets its own UI instance.
		return new ToggleUI();
	}

	protected BasicButtonListener createButtonListener(AbstractButton b) {
		return new ToggleButtonListener(b);
	}

	/**
	 * The bounds of the button's icon and text, in button coordinates.
	 */
	protected Rectangle[] layout(AbstractButton b) {
		Insets insets = b.getInsets();
		Rectangle viewRect = new Rectangle(insets.left, insets.top, b.getWidth() - insets.left - insets.right,
				b.getHeight() - insets.top - insets.bottom);
		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		// Without an icon of its own, the button is laid out with the default check icon. This
		// makes the hit area match the drawn icon.
		Icon icon = b.getIcon() != null ? b.getIcon() : getDefaultIcon();
		SwingUtilities.layoutCompoundLabel(b, b.getFontMetrics(b.getFont()), b.getText(), icon,
				b.getVerticalAlignment(), b.getHorizontalAlignment(), b.getVerticalTextPosition(),
				b.getHorizontalTextPosition(), viewRect, iconRect, textRect,
				b.getText() == null ? 0 : b.getIconTextGap());
		// Callers rely on this order: index 0 is the icon, index 1 the text.
		return new Rectangle[] {iconRect, textRect};
	}

	protected boolean isOnIcon(AbstractButton b, Point p) {
		return layout(b)[0].contains(p);
	}

	public void paint(Graphics g, JComponent c) {
		if (c instanceof CheckBox) {
			CheckBox box = (CheckBox)c;
			String text = box.getText();
			// && binds tighter than ||. The cell is painted when there is text or when a cell
			// background is set.
			if (text != null && text.length() > 0 || box.getTextCellBackground() != null) {
				Rectangle textRect = layout(box)[1];
				Color background = box.getTextCellBackground();
				if (background != null) {
					g.setColor(background);
					g.fillRect(textRect.x, textRect.y, textRect.width, textRect.height);
				}
				Border border = box.getTextCellBorder();
				// A text rectangle of zero width, as with no text, gets no border.
				if (border != null && textRect.width > 0) {
					border.paintBorder(c, g, textRect.x, textRect.y, textRect.width, textRect.height);
				}
			}
		}
		// Painted last, so the icon and text lie over the text cell background.
		super.paint(g, c);
	}

	/**
	 * Ignores presses outside the icon of a check box that restricts selection to its icon, and
	 * opens the picker of a picker check box.
	 */
	protected class ToggleButtonListener extends BasicButtonListener {
		private final AbstractButton m_button;

		public ToggleButtonListener(AbstractButton b) {
			super(b);
			m_button = b;
		}

		private boolean isRestricted(MouseEvent e) {
			return m_button instanceof CheckBox && ((CheckBox)m_button).restrictSelectToIcon()
					&& !isOnIcon(m_button, e.getPoint());
		}

		public void mousePressed(MouseEvent e) {
			// The press never arms the button, so the release that follows does not toggle it.
			if (isRestricted(e)) {
				return;
			}
			// A picker check box is never armed; its release opens the picker instead.
			if (m_button instanceof CheckBox && ((CheckBox)m_button).isPopup()) {
				return;
			}
			super.mousePressed(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (m_button instanceof CheckBox && ((CheckBox)m_button).isPopup()) {
				// The picker opens only for the left button on an enabled box, and only on the
				// icon when selection is restricted to it.
				if (!isRestricted(e) && SwingUtilities.isLeftMouseButton(e) && m_button.isEnabled()) {
					((CheckBox)m_button).activatePicker(e.getX(), e.getY());
				}
				return;
			}
			super.mouseReleased(e);
		}
	}
}
