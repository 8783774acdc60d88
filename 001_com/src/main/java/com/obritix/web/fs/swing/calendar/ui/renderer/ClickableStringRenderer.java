/*
 * Renders calendar table cells through one shared UnderlinedLabel whose paint method draws the
 * text itself. getTableCellRendererComponent first resets the label's background, border, opacity
 * and time-off color. It then sets the label up according to the value type: StringData entries,
 * plain strings, or colored EventColorLabelData cells. The same label serves every cell, so any
 * property a branch sets that the reset does not undo carries over to the next cell. The last
 * StringData rendered is kept so that setHovered highlights only enabled entries.
 */
package com.obritix.web.fs.swing.calendar.ui.renderer;

import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.ui.label.UnderlinedLabel;
import com.obritix.web.core.swing.util.ColorUtil;
import com.obritix.web.fs.swing.calendar.CalendarUIConf;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventColorLabelData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.StringData;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ClickableStringRenderer implements TableCellRenderer, Hoverable
{
	/**
	 * The single label returned for every recognized value; the table paints it once for each cell
	 * it is asked to render.
	 */
	protected UnderlinedLabel m_underlineLabel;
	/**
	 * Holds the last StringData passed in and is not cleared for other value types; setHovered
	 * reads it.
	 */
	private StringData m_clickableStringData;
	/**
	 * Contrasting color of the label's initial background; used as the text color when a
	 * StringData gives none.
	 */
	private Color defaultColor = null; 
	private Color defaultBackgroundColor = null; 
	/**
	 * Set only in the EventColorLabelData branch; when non-null, paint draws the split two-color
	 * cell.
	 */
	private Color m_timeOffColor = null; 

	public ClickableStringRenderer()
	{
		m_underlineLabel = new UnderlinedLabel("")
		{
			@Override
			public void paint(Graphics g) {
		        // The default label painting runs first, and the custom drawing below covers it.
		        super.paint(g);

    if (m_timeOffColor != null) {
// draw two colors: the activity color below, the time-off color over the upper half
		    	
		        Graphics2D g2d = (Graphics2D) g;
		        Color activityColor = this.getBackground();
		        Color overlayColor = m_timeOffColor;
		        
		        Color activityTextColor = ColorUtil.getContrastingColor(activityColor);
		        // Each half gets its own contrasting text color, so the text stays readable on
		        // both backgrounds.
		        Color overlayTextColor = ColorUtil.getContrastingColor(overlayColor);
		        
		        int width = this.getWidth();
		        int height = this.getHeight();
		        int padding = 1;
		        
		        
		        FontMetrics fm = g.getFontMetrics();
		        int stringWidth = fm.stringWidth(this.getText());
		        int stringHeight = fm.getHeight();
		        
		        int x = (this.getWidth() - stringWidth) / 2;
		        // The text is centered both ways: for height 20, font height 16 and ascent 12, the
		        // baseline is (20 - 16) / 2 + 12 = 14.
		        int y = (this.getHeight() - stringHeight) / 2 + fm.getAscent();

		        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		                RenderingHints.VALUE_ANTIALIAS_ON);
		                
		        g2d.setColor(activityColor);
		        // With padding 1, a 100 x 20 cell is filled from (1,1) with a 97 x 17 rectangle,
		        // which leaves the edge pixels unfilled.
		        g2d.fillRect(padding, padding, width - padding*2 - 1,
		                height - padding*2 - 1);
		                
		        g2d.setColor(activityTextColor);
		        g2d.drawString(getText(), x, y);
		        
		        // The clip is limited to the top half (rows 0 to 9 for height 20), so the second
		        // fill and text only touch that half. The lower half keeps the activity color and
		        // its text.
		        g.setClip(0, 0, width, height / 2);
		        padding = 0;
		        g2d.setColor(overlayColor);
		        g2d.fillRect(padding, padding, width - padding*2 - 1,
		                height - padding*2 - 1);
		        
		        g2d.setColor(overlayTextColor);
		        g2d.drawString(getText(), x, y);
		} else {

		        Graphics2D g2d = (Graphics2D) g;
		        Color activityColor = this.getBackground();
		        Color overlayColor = this.getForeground();
		        
		        int width = this.getWidth();
		        int height = this.getHeight();
		        int padding = 1;
		        
		        FontMetrics fm = g.getFontMetrics();
		        int stringWidth = fm.stringWidth(this.getText());
		        int stringHeight = fm.getHeight();
		        String text = this.getText();
		        // shorten text that does not fit into the cell
		        if (stringWidth >= width && text.length() >= 3)
		        {		        	
		        	text = text.substring(0, text.length() - 3);
		        	text = text.concat("..");		        	
		        	stringWidth = fm.stringWidth(text);		        	
		        }
		        
		        // Text is placed two pixels from the left edge, and the baseline is centered as in
		        // the time-off branch.
		        int x = padding * 2;
		        int y = (height - stringHeight) / 2 + fm.getAscent();

		        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		                RenderingHints.VALUE_ANTIALIAS_ON);
		                
		        g2d.setColor(activityColor);
		        g2d.fillRect(padding, 0, width,
		                height);
		                
		        g2d.setColor(overlayColor);
		        g2d.drawString(text, x, y);
		}
		        
			}

		};		
		// Both defaults are read from the newly created label before any cell has changed its
		// colors.
		defaultColor = ColorUtil.getContrastingColor(m_underlineLabel.getBackground());
		defaultBackgroundColor = m_underlineLabel.getBackground();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The shared state is reset first, because the label still holds the previous cell's
		// settings.
		m_underlineLabel.setBackground(defaultBackgroundColor);
		m_underlineLabel.setBorder(null);
		m_underlineLabel.setOpaque(false);
		m_timeOffColor = null;
		
		if (value instanceof StringData)
		{
			m_clickableStringData = (StringData) value;
			if (m_clickableStringData.getTextColor() != null) {
				m_underlineLabel.setForeground(m_clickableStringData.getTextColor());
			} else {
				m_underlineLabel.setForeground(defaultColor);
			}
			m_underlineLabel.setUnderlined(false);
			m_underlineLabel.setHighlighted(false);

			if (m_clickableStringData == null)
			{
				m_underlineLabel.setText("");
			}
			else
			{
				// type 0 is a day header cell
				if (m_clickableStringData.getType() == 0)
				{
					// Header text gets one leading and two trailing spaces and is drawn in the
					// header font.
					m_underlineLabel.setText(" " + m_clickableStringData.getText() + "  ");
					m_underlineLabel.setFont(CalendarUIConf.HEADER_CELL_FONT);
				}
				else
				{
					m_underlineLabel.setText(m_clickableStringData.getText());
				}
			}
			// The background follows the table's selection state, but the label stays non-opaque
			// from the reset.
			if (isSelected)
			{
				m_underlineLabel.setBackground(table.getSelectionBackground());
			}
			else
			{
				m_underlineLabel.setBackground(table.getBackground());
			}
			return m_underlineLabel;
		}
		else if (value instanceof String)
		{
			// Plain strings change only the text and flags; other label properties keep their
			// reset or earlier values.
			m_underlineLabel.setText((String) value);
			m_underlineLabel.setUnderlined(false);
			m_underlineLabel.setHighlighted(false);
			return m_underlineLabel;
		}		
		else if (value instanceof EventColorLabelData)
		{			
			EventColorLabelData data = (EventColorLabelData) value;
			if (data != null)
			{
				m_underlineLabel.setOpaque(true);
				m_underlineLabel.setHorizontalAlignment(SwingConstants.CENTER);
				m_underlineLabel.setBackground(data.getEventColor());
				m_underlineLabel.setForeground(ColorUtil.getContrastingColor(data.getEventColor()));
				m_underlineLabel.setText(data.getText());
				m_underlineLabel.setUnderlined(false);
				m_underlineLabel.setHighlighted(false);
				
				// Stored in a field read by paint; it is cleared at the start of each call, so it
				// applies only to this cell.
				m_timeOffColor = data.getTimeoffEventColor();
				
				// A 1-pixel border outlines each event cell; the reset on the next call removes
				// it.
				Border lineBorder = BorderFactory.createLineBorder(UIFColors.MacroViewCellBorder, 1);
				m_underlineLabel.setBorder(lineBorder);

				// On selection, the text color is flipped to the contrast of the already
				// contrasting foreground.
				if (isSelected)
				{
					m_underlineLabel.setForeground(ColorUtil.getContrastingColor(m_underlineLabel
							.getForeground()));
				}

				return m_underlineLabel;
			}
			return new UnderlinedLabel("");
		}
		else
		{
			// Values this method does not handle, including null, get a new empty label instead of
			// the shared one.
			return new UnderlinedLabel("");
		}
	}

	@Override
	public boolean isHovered()
	{
		return m_underlineLabel.isHighlighted();
	}

	@Override
	public void setHovered(boolean isHovered)
	{
		// The highlight is set only if a StringData has been rendered and that entry is enabled;
		// otherwise it is cleared.
		m_underlineLabel.setHighlighted(m_clickableStringData != null && isHovered && m_clickableStringData.isEnabled());
	}
}
