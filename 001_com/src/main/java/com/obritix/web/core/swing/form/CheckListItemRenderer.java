package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.CheckBoxIcon;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws a CheckListItem as a check box with its text; isOnCheck tells the check list UI whether
 * a click hit the check box itself, which toggles the item.
 */
public class CheckListItemRenderer extends JCheckBox implements ListCellRenderer {

	public CheckListItemRenderer() {
		setIcon(new CheckBoxIcon());
		setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
		setBorderPainted(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (value instanceof CheckListItem) {
			CheckListItem item = (CheckListItem)value;
			setText(item.getText());
			setSelected(item.isChecked());
		} else {
			// Other values show as their text and unchecked; null shows as empty text.
			setText(value == null ? "" : value.toString());
			setSelected(false);
		}
		setComponentOrientation(list.getComponentOrientation());
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}

	/**
	 * Whether the point (in list coordinates) lies on the check box of the cell with the given
	 * bounds: at the cell's leading edge, as wide as the check icon.
	 */
	public boolean isOnCheck(JList list, Object value, boolean leftToRight, Point p, Rectangle cellBounds) {
		if (cellBounds == null || !cellBounds.contains(p)) {
			return false;
		}
		// The renderer is set up for this value first so its insets and icon match the cell being
		// tested; -1 is passed because no real row is being rendered.
		getListCellRendererComponent(list, value, -1, false, false);
		Insets insets = getInsets();
		int iconWidth = getIcon().getIconWidth();
		// Left to right the box begins after the left inset, e.g. x 0, inset 2 and an icon 13 wide
		// give hits for x 2 to 14.
		if (leftToRight) {
			int start = cellBounds.x + insets.left;
			return p.x >= start && p.x < start + iconWidth;
		}
		// Right to left the box ends at the right inset, on the cell's trailing side.
		int end = cellBounds.x + cellBounds.width - insets.right;
		return p.x < end && p.x >= end - iconWidth;
	}
}
