package com.obritix.web.core.swing.ui.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Line2D;

import javax.swing.border.AbstractBorder;

/**
 * Border of the title row of a form group: a rule of the given thickness along the bottom edge
 * that sets the title off from the group's fields.
 */
public class WidgetTitleBorder extends AbstractBorder {

	private static final Color RULE_COLOR = Color.decode("0x7085A8");

	private final float m_thickness;

	public WidgetTitleBorder(float thickness) {
		m_thickness = thickness;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setColor(RULE_COLOR);
		g2.setStroke(new BasicStroke(m_thickness));
		// The stroke is centred on the line, so half the thickness up from the bottom keeps it
		// inside. For example, thickness 2 at height 20 draws at y + 19.
		float lineY = y + height - m_thickness / 2f;
		g2.draw(new Line2D.Float(x, lineY, x + width - 1, lineY));
		g2.dispose();
	}

	public Insets getBorderInsets(Component c) {
		// The bottom inset is rounded up so content never overlaps the rule. For example,
		// thickness 1.5 gives 2.
		return new Insets(0, 0, (int)Math.ceil(m_thickness), 0);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = 0;
		insets.left = 0;
		insets.right = 0;
		insets.bottom = (int)Math.ceil(m_thickness);
		return insets;
	}
}
