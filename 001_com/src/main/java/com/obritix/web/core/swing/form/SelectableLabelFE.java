package com.obritix.web.core.swing.form;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JToolTip;

/**
 * Form element that displays a selectable label in the form panel. This guy can
 * handle TEXT or ImageIcons. don't let the name fool you, it cannot be
 * actually selected.
 */
public class SelectableLabelFE extends LabelFE implements FocusListener {

	/**
	 * The field starts as a placeholder string, so the label always answers tooltip queries until
	 * setToolTipText is called, even with null.
	 */
	String m_tip = "none!";

	boolean bHighlightWhenFocused = false;

	/** Empty constructor */
	public SelectableLabelFE() {
		super("selectable label", "", false);
		addFocusListener(this);
	}

	public SelectableLabelFE(String name, String text) {
		super(name, text);
		addFocusListener(this);
	}

	/**
	 * Utility constructor that sets the given style on the label.
	 */
	public SelectableLabelFE(String name, String text, FormElementStyle style) {
		super(name, text);
		setStyle(style);
		addFocusListener(this);
	}

	/**
	 * Base protected constructor; setStyle tells whether the default style is
	 * applied.
	 */
	protected SelectableLabelFE(String name, String text, boolean setStyle) {
		super(name, text, setStyle);
		addFocusListener(this);
	}

	/** creates a label with an image icon */
	public SelectableLabelFE(ImageIcon ii) {
		super("image icon", ii, false);
		addFocusListener(this);
	}

	/** creates a label with an image icon with specific alignment */
	public SelectableLabelFE(ImageIcon ii, int horizontalAlignment) {
		super("image icon", ii, false);
		addFocusListener(this);
		setHorizontalAlignment(horizontalAlignment);
	}

	/** makes tool tips multi-line by returning a subClass MultiLineToolTip UI */
	public JToolTip createToolTip() {
		return new MultiLineToolTip();
	}

	/**
	 * Stores the tool tip text and passes it on to the default implementation.
	 */
	public void setToolTipText(String tip) {
		m_tip = tip;
		// The super call registers the label with the tooltip manager; without it createToolTip is
		// never used.
		super.setToolTipText(tip); // turn on tooltip management
	}

	/** returns the stored tool tip text regardless of the mouse position */
	public String getToolTipText(MouseEvent e) {
		// The position is ignored, so the whole label shows the same tip.
		return m_tip;
	}

	/** repaints to show the focus border */
	public void focusGained(FocusEvent e) {
		if (bHighlightWhenFocused) {
			repaint();
		}
	}

	/** repaints to remove the focus border */
	public void focusLost(FocusEvent e) {
		if (bHighlightWhenFocused) {
			repaint();
		}
	}

	/** turn on/off highlight for this label by default false */
	public void setHighlightable(boolean isHighlightable) {
		bHighlightWhenFocused = isHighlightable;
	}

	/** paint focus border around the label */
	protected void paintComponent(Graphics graphics) {
		// base class does all the real work
		super.paintComponent(graphics);

		if (bHighlightWhenFocused && isFocusOwner()) {

			// The dotted stroke goes on a copy of the Graphics, so the caller's stroke is left
			// unchanged.
			Graphics g = graphics.create();

			// here is where we draw the dotted rectangle around the label
			Stroke drawingStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_BEVEL, 0, new float[] { 1f }, 0);
			Graphics2D g2d = (Graphics2D) g;
			g2d.setStroke(drawingStroke);
			g2d.setColor(new Color(120, 120, 120));
			// The rectangle is inset 3 pixels from the top and 4 from the bottom. Example: a
			// height of 20 draws from y 3 to y 16.
			g2d.drawRect(0, 3, getWidth() - 1, getHeight() - 7);

			g.dispose();
		}
	}
}
