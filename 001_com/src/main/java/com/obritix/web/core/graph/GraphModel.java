/*
 * Lays out a line graph in a drawing area: calculateIncrements turns a width and height into the
 * plot box, title positions and x/y scaling, and caches the size so repeated calls with the same
 * size do nothing until reset. Data bounds, x count, lines and x tick labels are delegated to an
 * owner GraphModel when one is given; without one they fall back to zero or null. getYTicksTitles
 * labels the y ticks from the minimum, and fireStateChanged notifies the change listeners
 * registered here.
 */
package com.obritix.web.core.graph;

import java.awt.Point;

public class GraphModel
{
  /**
   * Space kept around the plot box; calculateIncrements subtracts these from the given size.
   */
  protected int m_leftMargin   = 50;
  protected int m_rightMargin  = 10;
  protected int m_bottomMargin = 15;
  protected int m_topMargin    = 30;

  protected String m_title;
  protected String m_yTitle;

  protected int m_titleY = 20;
  protected int m_titleX = 14;


  /**
   * -1 marks that no size is cached, so the first real size always computes; reset restores it.
   */
  private int    m_currWidth  = -1;
  private int    m_currHeight = -1;
  private int    m_boxWidth   = 0;
  private int    m_boxHeight  = 0;
  private float  m_xInc;
  private int    m_xCnt;
  /**
   * Four y intervals, which give five tick labels.
   */
  private int    m_yCnt = 4;
  private float  m_yInc;
  private float  m_yValueInc = 50;
  private int    m_yMax;
  private int    m_yMin;
  private float  m_yMultiplier = 1;
  private Point  m_titleLocation;
  private Point  m_yTitleLocation;
  private Point  m_graphLocation;

  /**
   * Source of data bounds and lines; only the copy constructor sets it.
   */
  GraphModel m_owner;

  protected javax.swing.event.EventListenerList m_listenerList = new javax.swing.event.EventListenerList();

  /**
   * Leaves the owner null, so the delegating getters return defaults unless a subclass overrides
   * them.
   */
  protected GraphModel(){}

  public GraphModel(GraphModel own)
  {
    m_owner  = own;
    // Only the titles are copied; layout state starts fresh and is computed on the first
    // calculateIncrements.
    m_title  = own.m_title;
    m_yTitle = own.m_yTitle;
  }


  public int getMaxYValue()
  {
    if (m_owner != null) {
      return m_owner.getMaxYValue();
    } else {
      return 0;
    }
  }

  public int getMinYValue()
  {
    if (m_owner != null) {
      return m_owner.getMinYValue();
    } else {
      return 0;
    }
  }

  public int getNumberOfXIncrements()
  {
    if (m_owner != null) {
      return m_owner.getNumberOfXIncrements();
    } else {
      return 0;
    }
  }

  public GraphLine[] getDisplayLines()
  {
    if (m_owner != null) {
      return m_owner.getDisplayLines();
    } else {
      return null;
    }
  }

  public int getNumberOfYIncrements()
  {
    return m_yCnt;
  }

  public String getTitle()
  {
    return m_title;
  }

  public String getYTitle()
  {
    return m_yTitle;
  }

  public int getBoxWidth()
  {
    return m_boxWidth;
  }

  public int getBoxHeight()
  {
    return m_boxHeight;
  }

  public Point getTitleLocation()
  {
    return m_titleLocation;
  }

  public Point getYTitleLocation()
  {
    return m_yTitleLocation;
  }

  public Point getGraphLocation()
  {
    return m_graphLocation;
  }

  public void calculateIncrements(int w, int h)
  {
    int yRange;

    if ((w == m_currWidth) && (h == m_currHeight)) {
      return;
    }

    // Example: w 400, h 200 gives a 340 by 155 box, the title at (220, 20), the y title at (14,
    // 107) and the graph origin at (50, 185), the box's bottom-left corner.
    m_boxWidth  = w - m_leftMargin - m_rightMargin;
    m_boxHeight = h - m_topMargin - m_bottomMargin;
    m_currWidth  = w;
    m_currHeight = h;

    m_titleLocation  = new Point(m_leftMargin + m_boxWidth / 2, m_titleY);
    m_yTitleLocation = new Point(m_titleX, m_topMargin + m_boxHeight / 2);
    m_graphLocation  = new Point(m_leftMargin, m_currHeight - m_bottomMargin);

    m_xCnt  = getNumberOfXIncrements();
    // If the x count is 0, float division gives Infinity rather than throwing.
    m_xInc  = (float)m_boxWidth / m_xCnt;
    m_yMax  = getMaxYValue();
    m_yMin  = getMinYValue();
    yRange = m_yMax - m_yMin;
    // round the range up to a multiple of a step that suits its size
    if (yRange <= 10) {
      // Always rounds strictly above the range: 7 becomes 8, 10 becomes 12, 30 becomes 32 and 100
      // becomes 110; a range of 0 becomes 2, so the division below never divides by zero.
      yRange = (yRange / 2 + 1) * 2;
    } else if (yRange <= 50) {
      yRange = (yRange / 4 + 1) * 4;
    } else {
      yRange = (yRange / 10 + 1) * 10;
    }
    // Example: box height 155 and range 8 give a multiplier of 19.375, a value step of 2 and a
    // tick spacing of 38.75. The divisor 4 is fixed here and does not follow m_yCnt.
    m_yMultiplier = m_boxHeight / (float)yRange;
    m_yValueInc   = (float)yRange / 4;
    m_yInc        = m_yValueInc * m_yMultiplier;
  }

  public void reset()
  {
    // Forces the next calculateIncrements to recompute even at the same size, for example after
    // the data bounds change.
    m_currWidth  = -1;
    m_currHeight = -1;
  }

  public float getXInc()
  {
    return m_xInc;
  }

  public float getYInc()
  {
    return m_yInc;
  }

  public float getYScale()
  {
    return m_yMultiplier;
  }

  public int getXMinorTickCount()
  {
    if (m_owner != null) {
      return m_owner.getXMinorTickCount();
    } else {
      return 0;
    }
  }

  public java.util.Collection getXTicksTitles()
  {
    if (m_owner != null) {
      return m_owner.getXTicksTitles();
    } else {
      return null;
    }
  }

  public String getToolTipText(int x, int y)
  {
    return null;
  }

  public void mousePressed(int x, int y)
  {
  }

  public java.util.Collection getYTicksTitles()
  {
    java.util.List list = new java.util.ArrayList(m_yCnt+1);
    int ival;
    float val;

    // Starts from getMinYValue, but the step comes from the last calculateIncrements (50 before
    // any call). With min 0 and step 2 the labels are "0", "2", "4", "6", "8"; a fractional value
    // such as 2.5 is printed as a float.
    val = getMinYValue();
    for (int i = 0;  i <= m_yCnt;  ++i, val += m_yValueInc) {
      ival = (int) val;
      if (ival == val) {
        list.add(Integer.toString(ival));
      } else {
        list.add(Float.toString(val));
      }
    }
    return list;
  }


  public void addChangeListener(javax.swing.event.ChangeListener l)
  {
    m_listenerList.add(javax.swing.event.ChangeListener.class, l);
  }

  public void removeChangeListener(javax.swing.event.ChangeListener l)
  {
    m_listenerList.remove(javax.swing.event.ChangeListener.class, l);
  }

  public void fireStateChanged()
  {
    javax.swing.event.ChangeEvent changeEvent = null;
    Object[] listeners = m_listenerList.getListenerList();

    // The listener list holds class and listener pairs, walked from the end. One event is created
    // on first match and shared by all ChangeListeners.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==javax.swing.event.ChangeListener.class) {
        if (changeEvent == null) {
          changeEvent = new javax.swing.event.ChangeEvent(this);
        }
        ((javax.swing.event.ChangeListener)listeners[i+1]).stateChanged(changeEvent);
      }
    }
  }
}
