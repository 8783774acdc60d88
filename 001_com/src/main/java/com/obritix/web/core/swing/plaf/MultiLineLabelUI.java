/*
 * Both getPreferredSize and paint split the text through getLines. Any label whose text is null or
 * lacks the delimiter goes to BasicLabelUI unchanged, so single-line labels look as they do with
 * the basic UI. For split text, the icon sits at the left of the inner area and the lines stack
 * one font height apart.
 */
package com.obritix.web.core.swing.plaf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that breaks the text into lines at the delimiter character and draws one line under
 * the other, each aligned like the label's text.
 */
public class MultiLineLabelUI extends BasicLabelUI {

	private final char m_delimiter;

	public MultiLineLabelUI(char delimiter) {
		m_delimiter = delimiter;
	}

	protected String[] getLines(String text) {
		if (text == null) {
			return new String[0];
		}
		// Pattern.quote makes the delimiter match literally even when it is a regex character such
		// as '|' or '.'. The limit -1 keeps trailing empty pieces, so "a;b;" split at ';' gives
		// three lines, the last one empty but still taking a line's height.
		return text.split(java.util.regex.Pattern.quote(String.valueOf(m_delimiter)), -1);
	}

	public Dimension getPreferredSize(JComponent c) {
		JLabel label = (JLabel)c;
		String text = label.getText();
		if (text == null || text.indexOf(m_delimiter) < 0) {
			return super.getPreferredSize(c);
		}
		FontMetrics fm = label.getFontMetrics(label.getFont());
		String[] lines = getLines(text);
		int width = 0;
		for (int i = 0; i < lines.length; i++) {
			width = Math.max(width, fm.stringWidth(lines[i]));
		}
		Insets insets = label.getInsets();
		Icon icon = label.getIcon();
		int iconWidth = icon == null ? 0 : icon.getIconWidth() + label.getIconTextGap();
		return new Dimension(width + iconWidth + insets.left + insets.right,
				lines.length * fm.getHeight() + insets.top + insets.bottom);
	}

	public void paint(Graphics g, JComponent c) {
		JLabel label = (JLabel)c;
		String text = label.getText();
		if (text == null || text.indexOf(m_delimiter) < 0) {
			super.paint(g, c);
			return;
		}
		FontMetrics fm = g.getFontMetrics(label.getFont());
		g.setFont(label.getFont());
		Insets insets = label.getInsets();
		Rectangle view = new Rectangle(insets.left, insets.top, label.getWidth() - insets.left - insets.right,
				label.getHeight() - insets.top - insets.bottom);
		if (label.getIcon() != null) {
			Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
			if (icon != null) {
				icon.paintIcon(c, g, view.x, view.y + (view.height - icon.getIconHeight()) / 2);
			}
			int iconWidth = label.getIcon().getIconWidth() + label.getIconTextGap();
			view.x += iconWidth;
			view.width -= iconWidth;
		}
		String[] lines = getLines(text);
		int height = lines.length * fm.getHeight();
		int y = view.y;
		if (label.getVerticalAlignment() == SwingConstants.CENTER) {
			// Centres the block of lines: with a 100-pixel area and three 15-pixel lines, y moves
			// down (100 - 45) / 2 = 27. Any other alignment keeps the block at the top.
			y += (view.height - height) / 2;
		} else if (label.getVerticalAlignment() == SwingConstants.BOTTOM) {
			y += view.height - height;
		}
		for (int i = 0; i < lines.length; i++) {
			int lineWidth = fm.stringWidth(lines[i]);
			int x = view.x;
			int align = label.getHorizontalAlignment();
			// Each line is placed by its own width, so lines of different length align separately.
			// LEFT, LEADING and any other value keep a line at the left edge of the text area.
			if (align == SwingConstants.CENTER) {
				x += (view.width - lineWidth) / 2;
			} else if (align == SwingConstants.RIGHT || align == SwingConstants.TRAILING) {
				x += view.width - lineWidth;
			}
			int baseline = y + i * fm.getHeight() + fm.getAscent();
			if (label.isEnabled()) {
				paintEnabledText(label, g, lines[i], x, baseline);
			} else {
				paintDisabledText(label, g, lines[i], x, baseline);
			}
		}
	}
}
