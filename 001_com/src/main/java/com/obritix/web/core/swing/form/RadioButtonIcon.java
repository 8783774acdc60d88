package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.UIFColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

/**
 * Round radio button icon for check boxes in radio mode: an outlined circle with a dot in the
 * middle while the button is selected; disabled buttons are drawn in the disabled colours.
 */
public class RadioButtonIcon implements Icon {

	protected static final int SIZE = 13;

	public void paintIcon(Component c, Graphics g, int x, int y) {
		ButtonModel model = ((AbstractButton)c).getModel();
		// Draws on a copy, so the antialiasing hint and colours don't carry over to the caller's
		// Graphics; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		boolean enabled = model.isEnabled();
		g2.setColor(enabled ? getBackground(model) : UIFColors.TextDisabledBackground);
		// drawOval covers one pixel more than its width and height, so SIZE - 1 keeps the outline
		// inside the 13-pixel icon.
		g2.fillOval(x, y, SIZE - 1, SIZE - 1);
		g2.setColor(enabled ? getBorderColor(model) : UIFColors.TextDisabledFrame);
		g2.drawOval(x, y, SIZE - 1, SIZE - 1);
		if (model.isSelected()) {
			g2.setColor(enabled ? UIFColors.RadioButtonSelected : UIFColors.TextDisabledFont);
			// The dot is 7 pixels across, 3 pixels in from the edge, roughly centred in the
			// circle.
			g2.fillOval(x + 3, y + 3, SIZE - 6, SIZE - 6);
		}
		g2.dispose();
	}

	protected Color getBackground(ButtonModel model) {
		return model.isRollover() ? UIFColors.RadioButtonHighlightBackground : UIFColors.RadioButtonBackground;
	}

	protected Color getBorderColor(ButtonModel model) {
		return UIFColors.RadioButtonBorder;
	}

	public int getIconWidth() {
		return SIZE;
	}

	public int getIconHeight() {
		return SIZE;
	}
}
