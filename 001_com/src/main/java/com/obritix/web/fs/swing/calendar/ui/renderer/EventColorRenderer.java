/*
 * Paints a table cell as a solid swatch of the event's colour, framed by an outline panel whose
 * background follows the row's selection state. One inner panel and one outer panel are reused for
 * every cell. getTableCellRendererComponent copies the lock flag and the extra indicator colour
 * into fields, and the inner panel's paint reads those fields afterwards, so they must be set
 * before each paint. A null value gets a blank label instead, and the renderer reports a fixed
 * width of 20.
 */
package com.obritix.web.fs.swing.calendar.ui.renderer;

import com.obritix.web.core.swing.ui.renderer.FixedRenderer;
import com.obritix.web.core.swing.util.ColorUtil;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventColorData;
import com.obritix.web.fs.swing.calendar.ui.image.PatternImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.TexturePaint;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class EventColorRenderer implements TableCellRenderer, FixedRenderer
{
	public static final int DEFAULT_WIDTH = 20;
	JLabel labelInvisible;
	JPanel panelColor;
	JPanel panelOutside;
   boolean m_shouldPaintPattern = false;
   Color m_extraIndicatorColor = null;
	/**
	 * Static, so the pattern colour set in updateUI applies to every renderer instance at once.
	 */
	private static final PatternImage m_leftPatternImage = new PatternImage(0);
   private static final TexturePaint m_leftTexturePaint = new TexturePaint(m_leftPatternImage, m_leftPatternImage.getBounds());
	
	public EventColorRenderer()
	{
		labelInvisible= new JLabel("");
		labelInvisible.setOpaque(true);
		panelColor = new JPanel()
		{
			@Override
			public void paint(Graphics g)
			{
				super.paint(g);				
				// Locked events get the texture laid over the swatch colour. When an extra
				// indicator colour is present, its solid fill then covers the top half, e.g. a
				// 16-pixel-high panel gets rows 0 to 7 painted.
				if (m_shouldPaintPattern)
				{
				    Graphics2D g2 = ((Graphics2D)g);
				    Paint oldPaint = g2.getPaint();
				    g2.setPaint(m_leftTexturePaint);
			        g.fillRect(0,0, getWidth(), getHeight());
			        g2.setPaint(oldPaint);
                    if (m_extraIndicatorColor != null)
                    {
                        g2.setColor(m_extraIndicatorColor);
                        g2.fillRect(0,0, getWidth(), getHeight() / 2);
                        g2.setPaint(oldPaint);
                    }
				}
			}
			@Override
			public void updateUI()
			{
				super.updateUI();
				// Re-read on every look-and-feel update so the pattern follows the current theme
				// key.
				m_leftPatternImage.setPatternColor(UIManager.getColor("EventTable.eventPatternColor"));
			}
		};
		
		panelOutside = new JPanel(new BorderLayout())
		{
			@Override
			public void updateUI()
			{
				super.updateUI();
				// Reinstalled in updateUI because a look-and-feel switch would otherwise leave the
				// previous theme's border in place.
				LookAndFeel.installBorder(this,"EventColorRenderer.outlineBorder");
			}
		};
		{
			panelOutside.setOpaque(true);
		}
		panelOutside.add(panelColor, BorderLayout.CENTER);
	}
	
	public Component getTableCellRendererComponent(JTable table,
			   Object value, boolean isSelected, boolean hasFocus, int row, int  column) 
	{
		// Empty cells still take the selection or table background so a selected row shows one
		// continuous highlight.
		if (value == null)
		{
			if (isSelected)
			{
	    			labelInvisible.setBackground(table.getSelectionBackground());
			}
			else
			{
				labelInvisible.setBackground(table.getBackground());
			}
			return labelInvisible;
		}
		// Any non-null value must be an EventColorData; other types raise ClassCastException here.
		EventColorData eventColorData = (EventColorData) value;
		
		panelColor.setBackground(eventColorData.getEventColor());
		panelColor.setForeground(ColorUtil.getContrastingColor(panelColor.getBackground()));

		// These two fields are read only by panelColor's paint, which runs after this method
		// returns for the same cell.
		m_shouldPaintPattern = eventColorData.isLocked();
		m_extraIndicatorColor = eventColorData.getExtraIndicatorColor();
		if (isSelected)
		{
			panelOutside.setBackground(table.getSelectionBackground());
		}
		else
		{
			panelOutside.setBackground(table.getBackground());
		}
		
		panelOutside.setForeground(ColorUtil.getContrastingColor(panelOutside.getBackground()));
		return panelOutside;
	}
	
	/**
	 * Reports the fixed DEFAULT_WIDTH rather than a size computed from content.
	 */
	public int getWidth()
	{
		return EventColorRenderer.DEFAULT_WIDTH;
	}
}
