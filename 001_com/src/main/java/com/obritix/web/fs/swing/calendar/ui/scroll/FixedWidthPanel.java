package com.obritix.web.fs.swing.calendar.ui.scroll;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Panel for a scroll pane that keeps the width of the viewport and wraps its components onto
 * more rows (ScrollableFlowLayout), so it only ever scrolls vertically.
 */
public class FixedWidthPanel extends JPanel implements Scrollable {

	public FixedWidthPanel(int hgap, int vgap) {
		super(new ScrollableFlowLayout(FlowLayout.LEFT, hgap, vgap));
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A unit scroll is 10 pixels in either direction.
		return 10;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A block scroll moves one visible height.
		return visibleRect.height;
	}

	public boolean getScrollableTracksViewportWidth() {
		// The width follows the viewport, so the layout wraps instead of growing wide. The height
		// does not, so the panel can grow taller and scroll.
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
