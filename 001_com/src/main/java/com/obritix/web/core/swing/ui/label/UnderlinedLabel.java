package com.obritix.web.core.swing.ui.label;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Label drawn by UnderlinedLabelUI: its text can be underlined, and while highlighted it is
 * painted in the highlight colour (by default the look and feel's
 * "UnderlinedLabel.highlightColor").
 */
public class UnderlinedLabel extends JLabel {

	/**
	 * The installed look and feel must map this ID to a UI class, or the label gets no UI.
	 */
	private static final String uiClassID = "UnderlinedLabelUI";

	private boolean m_underlined;
	private boolean m_highlighted;
	private Color m_highlightColor;

	public UnderlinedLabel(String text) {
		super(text);
	}

	public String getUIClassID() {
		return uiClassID;
	}

	public boolean isUnderlined() {
		return m_underlined;
	}

	public void setUnderlined(boolean underlined) {
		// The label repaints only when the value actually changes.
		if (m_underlined != underlined) {
			m_underlined = underlined;
			repaint();
		}
	}

	public boolean isHighlighted() {
		return m_highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		if (m_highlighted != highlighted) {
			m_highlighted = highlighted;
			repaint();
		}
	}

	public Color getHighlightColor() {
		return m_highlightColor;
	}

	/**
	 * Unlike the other setters, this one does not repaint; a new colour shows at the next repaint.
	 */
	public void setHighlightColor(Color highlightColor) {
		m_highlightColor = highlightColor;
	}
}
