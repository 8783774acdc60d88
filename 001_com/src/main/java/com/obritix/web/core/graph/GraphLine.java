/*
 * Abstract series of integer y values laid along the x axis from a start offset, drawn in one
 * color, with subclasses defining how single values or runs are written. getExtent gives the first
 * x position past the data, and isPointInLine hit-tests a position against the stored value within
 * a tolerance of DELTA.
 */
package com.obritix.web.core.graph;

import java.awt.Color;

public abstract class GraphLine
{
  /**
   * Vertical hit tolerance: for a point value of 100, y from 98 to 102 counts as on the line.
   */
  private static final int DELTA = 2;

  protected Color  m_color;
  protected int   m_startOffset = 0;
  protected int[] m_points = null;

  public GraphLine(int startOffset, int[] points, Color color)
  {
    m_startOffset = startOffset;
    m_points      = points;
    m_color       = color;
  }

  public int getExtent()
  {
    // Example: offset 5 with 10 points gives 15. Throws NullPointerException if no points are set.
    return m_startOffset + m_points.length;
  }

  public void setLegend(String legend)
  {
    // Color.decode parses numeric text such as "#FF0000" and throws NumberFormatException
    // otherwise; the signed decimal from getLegend decodes back to the same opaque color.
    m_color = Color.decode(legend);
  }
  public String getLegend()
  {
    // Defaulting to black also stores it, so getColor returns black afterwards.
    if (m_color == null) {
      m_color = Color.black;
    }
    return Integer.toString(m_color.getRGB());
  }

  public void setColor(Color color)
  {
    m_color = color;
  }
  public Color getColor()
  {
    return m_color;
  }

  public int getStartXCoordinate()
  {
    return m_startOffset;
  }

  public int[] getPoints()
  {
    return m_points;
  }
  public void setPoints(int[] pts)
  {
    m_points = pts;
  }

  public boolean isPointInLine(int xOffset, int y)
  {
    if (m_points != null) {
      // Turns the x position into an index into m_points; for example, offset 5 and x 7 give index
      // 2.
      xOffset -= m_startOffset;
      if ((xOffset < 0) || (xOffset >= m_points.length)) {
        return false;
      } else {
        return ((y >= m_points[xOffset] - DELTA) &&
                (y <= m_points[xOffset] + DELTA));
      }
    } else {
      return false;
    }
  }

  public abstract void setValue(int xOffset, int y);
  public abstract void setValues(int xOffset, int y, int length);
}
