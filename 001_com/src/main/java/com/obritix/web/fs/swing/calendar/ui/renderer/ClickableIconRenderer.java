/*
 * Calendar icon renderer: the inherited label is replaced by a centered, opaque HyperLabel with a
 * hand cursor, and its width is fixed at 20.
 */
package com.obritix.web.fs.swing.calendar.ui.renderer;

import com.obritix.web.fs.swing.calendar.ui.label.HyperLabel;

import java.awt.Cursor;

import javax.swing.SwingConstants;

public class ClickableIconRenderer extends com.obritix.web.core.swing.ui.renderer.ClickableIconRenderer
{
	public ClickableIconRenderer()
	{
		super();
		m_hyperLabel = new HyperLabel("", SwingConstants.CENTER);
		m_hyperLabel.setOpaque(true);
		m_hyperLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public int getWidth()
	{
		return 20;
	}
}
