/*
 * Renders a list of legend entries into a single table cell, one line per entry, each line a small
 * filled square in the entry's paint with a black outline followed by the entry's text. The table
 * calls getTableCellRendererComponent first: it copies the table's colours, sets the header font,
 * keeps the cell value as the legend list and returns this same component. paintComponent and
 * toString then read that stored list, so they depend on a prior renderer call with a non-null
 * list value. LegendEntry instances compare by their text.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.web.fs.swing.calendar.CalendarUIConf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ChartLegendTableCellRenderer extends JComponent implements TableCellRenderer
{
  private List<LegendEntry> _legend;

  public static class LegendEntry implements Comparable<LegendEntry>
  {
    private final Paint _color;
    private final String _text;

    public LegendEntry(Paint color, String text)
    {
      _color = color;
      _text = text;
    }

    public Paint getPaint()
    {
      return _color;
    }

    public String getText()
    {
      return _text;
    }


    /**
     * Orders entries alphabetically by text alone, so two entries with equal text but different
     * paints compare as equal; a null text throws.
     */
    public int compareTo(LegendEntry o)
    {
      return _text.compareTo(o.getText());
    }
  }

  public ChartLegendTableCellRenderer() {
    super();
  }

  public Component getTableCellRendererComponent(JTable table,
                                           Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    setForeground(table.getForeground());
    setBackground(table.getBackground());
    // Unchecked cast: the cell value must be a List of LegendEntry, and it stays stored until the
    // next renderer call, because painting happens after this method returns.
    _legend = (List)value;
    setFont(CalendarUIConf.HEADER_CELL_FONT);
    return this;
  }

  public void paintComponent(Graphics g) {
	Graphics2D g2d = (Graphics2D)g;

	// Worked numbers with spacing 18: swatchXOffset = 3*18/8 = 54/8 = 6 (integer division),
	// swatchYOffset = -9+1 = -8, so each 6-pixel swatch starts 8 pixels above the text baseline,
	// at x 6, and the text starts at x 18.
	int verticalSpacing = 18;
    int swatchXOffset = 3 * verticalSpacing / 8;
    int swatchYOffset = -verticalSpacing / 2 + 1;
    int swatchSize = 6;

    // The first baseline sits one spacing below the top inset, and each entry moves it down 18
    // pixels, so n entries need about 18*(n+1) pixels of height.
    int currentY = verticalSpacing + getInsets().top;

    for (LegendEntry entry : _legend) {
		// The current colour is saved and restored before drawString so the text is drawn in the
		// component's own colour, not in the swatch paint or the black outline colour.
		Paint oldPaint = g2d.getColor();
		g2d.setPaint(entry.getPaint());
		g2d.fillRect(swatchXOffset, currentY + swatchYOffset, swatchSize, swatchSize);
		g2d.setPaint(Color.black);
		g2d.drawRect(swatchXOffset, currentY + swatchYOffset, swatchSize, swatchSize);
		g2d.setPaint(oldPaint);
		g2d.drawString(entry.getText(), verticalSpacing, currentY);
		currentY += verticalSpacing;
	}
  }

  public String toString() {
	  StringBuilder builder = new StringBuilder("Legend:[");
	  for (LegendEntry entry : _legend) {
		builder.append("[text=");
		builder.append(entry.getText());
		builder.append(", paint=");
		builder.append(entry.getPaint().toString());
		builder.append("], ");
	  }
	  // "Legend:[" is 8 characters, so a length above 10 means at least one entry was written, and
	  // the trailing ", " is removed; an empty list gives "Legend:[]".
	  if (builder.length() > 10)
		builder.setLength(builder.length()-2);
	  builder.append("]");
	  return builder.toString();
  }
}
