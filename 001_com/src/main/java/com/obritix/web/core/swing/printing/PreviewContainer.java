package com.obritix.web.core.swing.printing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Holds the page previews side by side, wrapping to new rows as the width of its viewport
 * allows; all pages are taken to be as large as the first.
 */
public class PreviewContainer extends JPanel {

	protected static final int H_GAP = 16;
	protected static final int V_GAP = 10;

	public PreviewContainer() {
		// No layout manager; doLayout places the pages itself.
		setLayout(null);
	}

	/** Number of pages fitting in one row of the given width. */
	private int columns(int width, Dimension page) {
		Insets ins = getInsets();
		// One leading gap, then each page takes its width plus one gap. Example: width 600 with
		// page width 120 gives 584 / 136 = 4 columns.
		int available = width - ins.left - ins.right - H_GAP;
		// At least one column, even when the view is narrower than a page.
		return Math.max(1, available / (page.width + H_GAP));
	}

	private int getAvailableWidth() {
		Component parent = getParent();
		// The parent is usually the viewport, so wrapping follows the visible width rather than
		// this panel's own size.
		return parent != null ? parent.getWidth() : getWidth();
	}

	public Dimension getPreferredSize() {
		int n = getComponentCount();
		Insets ins = getInsets();
		if (n == 0) {
			return new Dimension(H_GAP + ins.left + ins.right, V_GAP + ins.top + ins.bottom);
		}
		Dimension page = getComponent(0).getPreferredSize();
		// Capped at n, so a few pages do not reserve empty columns.
		int cols = Math.min(n, columns(getAvailableWidth(), page));
		// Rounds up: 5 pages in 2 columns need 3 rows.
		int rows = (n + cols - 1) / cols;
		return new Dimension(ins.left + ins.right + H_GAP + cols * (page.width + H_GAP),
				ins.top + ins.bottom + V_GAP + rows * (page.height + V_GAP));
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public void doLayout() {
		int n = getComponentCount();
		if (n == 0) {
			return;
		}
		Insets ins = getInsets();
		Dimension page = getComponent(0).getPreferredSize();
		int cols = columns(getAvailableWidth(), page);
		for (int i = 0; i < n; i++) {
			int x = ins.left + H_GAP + (i % cols) * (page.width + H_GAP);
			int y = ins.top + V_GAP + (i / cols) * (page.height + V_GAP);
			getComponent(i).setBounds(x, y, page.width, page.height);
		}
	}
}
