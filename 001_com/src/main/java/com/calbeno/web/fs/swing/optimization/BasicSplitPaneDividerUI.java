/*
 * Split pane divider whose two one-touch expand buttons show image icons instead of the default
 * arrows, and which ignores any border set on it. The right button uses the half-down image and
 * the left the half-up image, with identical styling on both.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

@SuppressWarnings("serial")
public class BasicSplitPaneDividerUI extends BasicSplitPaneDivider {

	public BasicSplitPaneDividerUI(BasicSplitPaneUI ui) {
		super(ui);
	}

	@Override
	protected JButton createRightOneTouchButton() {
		JButton b = new JButton( ImageFactory.getIcon("uif/images/buttons/green_halfdown.gif" ) );
		// The 8x8 minimum keeps the button from collapsing, and turning off focus and border
		// painting leaves only the icon visible.
		b.setMinimumSize(new Dimension(8, 8));
		b.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		b.setFocusPainted(false);
		b.setBorderPainted(false);
		b.setRequestFocusEnabled(false);
		b.setBackground(Color.WHITE);
		return b;
	}

	@Override
	protected JButton createLeftOneTouchButton() {
		JButton b = new JButton( ImageFactory.getIcon("uif/images/buttons/green_halfup.gif" ) );
		b.setMinimumSize(new Dimension(8, 8));
		b.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		b.setFocusPainted(false);
		b.setBorderPainted(false);
		b.setRequestFocusEnabled(false);
		b.setBackground(Color.WHITE);
		return b;
	}
	
	/**
	 * Left empty, so every border passed in, whether from the split pane UI or a caller, is
	 * discarded.
	 */
	@Override
	public void setBorder(Border b) {
		// nothing
	}
}
