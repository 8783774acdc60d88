/*
 * Swing tool tip whose UI delegate breaks the tip text at each '\n' and both sizes and paints it
 * one line per row. The constructor installs the nested UI, and getPreferredSize and paint both go
 * through lines(), so the measured box and the drawn text agree on the line count.
 */
package com.obritix.web.core.swing.form;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tool tip that shows each line of its text (lines end at '\n') on a line of its own.
 */
public class MultiLineToolTip extends JToolTip {

	public MultiLineToolTip() {
		setUI(new MultiLineToolTipUI());
	}

	static String[] lines(String text) {
		// The limit -1 keeps trailing empty strings, so "a\n" gives two lines, "a" and "", and
		// reserves a blank row; null text gives no lines.
		return text == null ? new String[0] : text.split("\n", -1);
	}

	static class MultiLineToolTipUI extends BasicToolTipUI {
		public Dimension getPreferredSize(JComponent c) {
			FontMetrics fm = c.getFontMetrics(c.getFont());
			String[] lines = lines(((JToolTip)c).getTipText());
			int width = 0;
			for (int i = 0; i < lines.length; i++) {
				width = Math.max(width, fm.stringWidth(lines[i]));
			}
			Insets insets = c.getInsets();
			// Widest line plus insets plus 6 px, which is 3 px on each side to match the x offset
			// in paint. At least one row is counted, so an empty tip still gets one line's height.
			// Two lines of height 15 with zero insets give 2*15+2 = 32.
			return new Dimension(width + insets.left + insets.right + 6,
					Math.max(1, lines.length) * fm.getHeight() + insets.top + insets.bottom + 2);
		}

		public void paint(Graphics g, JComponent c) {
			g.setFont(c.getFont());
			g.setColor(c.getForeground());
			FontMetrics fm = g.getFontMetrics();
			Insets insets = c.getInsets();
			String[] lines = lines(((JToolTip)c).getTipText());
			for (int i = 0; i < lines.length; i++) {
				// Baseline of row i: top inset, 1 px padding, i line heights, then the ascent.
				g.drawString(lines[i], insets.left + 3, insets.top + 1 + i * fm.getHeight() + fm.getAscent());
			}
		}
	}
}
