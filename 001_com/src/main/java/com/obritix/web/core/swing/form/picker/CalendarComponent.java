/*
 * Draws a one-month calendar grid in a Swing panel and lets the user page between months and pick
 * a day. initValues must run first: it takes the FormManager's calendar and localizer, the start
 * value, optional minimum and maximum dates and disabled weekdays, then updateCellValues fills a
 * 42-cell array. paintComponent draws that array and the mouse handlers hit-test against it. The
 * displayed month (m_current*) and the selected date (m_value*) are kept apart, so paging months
 * leaves the selection alone. The inner listener tracks the hovered cell for highlighting, shows a
 * hand cursor over arrows and enabled days, and passes other mouse events to
 * Popup.dispatchMouseEventToPopup.
 */
package com.obritix.web.core.swing.form.picker;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.FontFactory;
import com.fenlevo.web.uif.util.TimeUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class CalendarComponent extends JPanel
{
 
  private static final Font m_arrowFont          = FontFactory.getCalendarFont(14); 
  private static final Font m_titleFont          = FontFactory.getCalendarFont(10); 
  private static final Color m_headerColor       = Color.decode("0xd2eda9");
  private static final Color m_headerTextColor   = Color.decode("0x505050");
  private static final Color m_headerBorderColor = Color.decode("0x999999");
    
  private static final Color m_borderColor = Color.decode("0x7085A8");
  
  private static final Color m_subHeaderColor       = Color.decode("0xEBF9D6");
  private static final Color m_backgroundColor      = Color.decode("0xF4FAD2");
  private static final Color m_dayTextColor         = Color.decode("0x525152");
  private static final Color m_dayDisabledTextColor = Color.decode("0xc0c0c0");
  private static final Color m_dayBorderColor       = Color.decode("0xE7E7E7");
  private static final Color m_dayColor             = Color.decode("0xFFFFFA");
  private static final Color m_daySelectedColor     = Color.decode("0xFEF470");
  private static final Color m_dayDisabledColor     = Color.decode("0xf7f7f7");
  
  private static final int CELL_WIDTH       = 20;
  private static final int TITLE_HEIGHT     = 17;
  private static final int SUBTITLE_HEIGHT  = 12;
  private static final int CELL_HEIGHT      = 19;
  private static final int MAIN_BORDER      =  2;
  private static final int ROWS             =  6;

  private static final int BUTTON_HEIGHT         = 16;
  private static final Font m_buttonFont = FontFactory.CALENDAR_BUTTON_FONT;
  private static final Color m_buttonTextColor   = Color.decode("0x263363");
  private static final Color m_buttonColor       = Color.decode("0xe3f0bc");
  private static final Color m_buttonTopLeftColor = Color.decode("0xb5cb84");
  private static final Color m_buttonRightBottomColor = Color.decode("0x7b9242");
  
  private static final char[] LEFT  = {'\u00ab'};
  private static final char[] RIGHT = {'\u00bb'};
  private static final String LEFT_ARROW  = new String(LEFT);
  private static final String RIGHT_ARROW = new String(RIGHT);
  
  private static final int m_width  = 150;
  private static final int m_height = 151;
  /**
   * The title band is 20 px tall (17 + 2 + 1). The subtitle starts at y=20 and is 13 px tall. The
   * body starts at y=33 and is 120 px tall: six rows, each a 19-px cell plus a 1-px gridline.
   */
  private static final Rectangle m_titleDisplay    = new Rectangle(0,0,m_width,TITLE_HEIGHT + MAIN_BORDER + 1);
  private static final Rectangle m_subTitleDisplay = new Rectangle(0,m_titleDisplay.height,m_width,SUBTITLE_HEIGHT+1);
  private static final Rectangle m_bodyDisplay     = new Rectangle(0,m_subTitleDisplay.y + m_subTitleDisplay.height,m_width,ROWS*(CELL_HEIGHT+1));
  /**
   * A single static rectangle shared by all instances; paintComponent moves its x and y to each
   * enabled cell before filling it.
   */
  private static final Rectangle m_dayDisplay      = new Rectangle(0,0,CELL_WIDTH,CELL_HEIGHT);
  private String     m_title;
  private int[]    m_weekdayValues;
  private String[] m_weekdayNames;
  private String[] m_months;
  /**
   * Holds one entry per grid cell, row by row from Sunday. A value of 0 is a blank cell, a
   * positive value is a selectable day of the month, and a negative value is a disabled day drawn
   * grey with its absolute value.
   */
  private int[]    m_days = new int[7*ROWS];
  /**
   * The month shown in the grid; the arrows change it without touching the selection.
   */
  private int m_currentYear, m_currentMonth, m_currentDay;
  /**
   * The selected date, where -1 in any part means nothing is selected.
   */
  private int m_valueYear  = -1;
  private int m_valueMonth = -1;
  private int m_valueDay   = -1;
  private int[] m_disabledDayOfWeek;
  /**
   * m_minDate is cut to midnight, while m_maxDate keeps its time of day.
   */
  private Calendar m_minDate;
  private Calendar m_maxDate;
  
  /**
   * The index into m_days of the enabled cell under the mouse, or -1; it is set as a side effect
   * of getDayIndex.
   */
  private int m_cursorIndex = -1;
  
  protected FormManager m_formManager;
  
  public CalendarComponent() 
  {
    setBorder(new LineBorder(m_borderColor,1));
    // The listener registers itself on this panel in its constructor, so no reference to it needs
    // to be kept.
    new MotionListener(this);    
  }
  
  /**
   * Must be called before the panel is painted or clicked, since m_title, m_days and the weekday
   * names are only filled here.
   */
  public void initValues(FormManager      mgr, 
		                 Date        value,
		                 Date        minValue,
		                 Date        maxValue,
		                 int[]         disabledDayOfWeek)
  {
	
	m_formManager = mgr;
	
    Calendar cal = m_formManager.getCalendar();
    Localizer localizer = m_formManager.getLocalizer();
    
    m_weekdayValues = localizer.getWeekdayValues();
    m_weekdayNames  = localizer.getWeekdayNames(false);
    m_months        = localizer.getMonthNames(true);
    
    // With no value, the calendar's own time gives the shown month with minutes, seconds and
    // milliseconds zeroed, and the selection fields are left as they were.
    if (value == null)
    {
      cal.set(Calendar.MINUTE,0);
      cal.set(Calendar.SECOND,0);
      cal.set(Calendar.MILLISECOND,0);
    }
    else
	{
      cal.setTime(value);
	}
    
    m_currentYear  = cal.get(Calendar.YEAR);
    m_currentMonth = cal.get(Calendar.MONTH); 
    m_currentDay   = cal.get(Calendar.DAY_OF_MONTH);
    
    if (value != null)
    {
      m_valueYear  = m_currentYear;
      m_valueMonth = m_currentMonth;
      m_valueDay   = m_currentDay;
    }
    
    if (minValue != null)
    {
      m_minDate = m_formManager.getCalendar();
      m_minDate.setTime(minValue);
      // Cut to midnight because each day is compared at 00:00, so the minimum day itself is not
      // "before" it and stays enabled.
      m_minDate.set(Calendar.HOUR_OF_DAY,0);
      m_minDate.set(Calendar.MINUTE,0);
      m_minDate.set(Calendar.SECOND,0);
      m_minDate.set(Calendar.MILLISECOND,0);
    }
    else
    {
      m_minDate = null;
    }
    if (maxValue != null)
    {
      m_maxDate = m_formManager.getCalendar();
      // Not cut to midnight: with a maximum of the 15th at 10:00, the 15th at 00:00 is not after
      // it and stays enabled, while the 16th at 00:00 is after it and gets disabled.
      m_maxDate.setTime(maxValue);
    }
    else
    {
      m_maxDate = null;
    }
    m_disabledDayOfWeek = disabledDayOfWeek;

    updateCellValues();
  }
  
  /**
   * Moves both the shown month and the selection, so the cells must be rebuilt.
   */
  protected void setValues(int year, int month, int day)
  {
    m_currentYear  = year;
    m_valueYear    = year;
    m_currentMonth = month;
    m_valueMonth   = month;
    m_currentDay   = day;
    m_valueDay     = day;
    
    updateCellValues();
    repaint();
  }
  
  /**
   * Changes only the selection, so the cells need no rebuild, just a repaint.
   */
  protected void setSelectedValues(int year, int month, int day)
  {
    m_valueYear  = year;
    m_valueMonth = month;
    m_valueDay   = day;
    
    repaint();
  }
  
  protected Date getSelectedValue()
  {
    // Returns null until a day has been chosen or a value given; otherwise it builds the date at
    // 00:00:00.
    if (m_valueYear == -1 || m_valueMonth == -1 || m_valueDay == -1)
    {
      return null;
    }
    else
    {
      Calendar cal = m_formManager.getCalendar();
      cal.set(m_valueYear,m_valueMonth,m_valueDay,0,0,0);
      
      return cal.getTime();
    }
  }
  
  public Dimension getMinimumSize()
  {
	  // Fixed size of 150 x 152 (body starts at 33 and is 120 tall, minus 1).
	  return new Dimension(m_width,m_bodyDisplay.y + m_bodyDisplay.height-1);
  }
  
  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }
  
  public Dimension getMaximumSize()
  {
    return getMinimumSize();
  }
  
  public void paintComponent(Graphics g) 
  {
    super.paintComponent(g);
    
    Graphics2D g2 = (Graphics2D)g;
    
    Paint  oldPaint  = g2.getPaint();
    Stroke oldStroke = g2.getStroke();
    
    TextLayout text;
    Rectangle2D bounds;
    
    int w;
    // The baseline at y=13 is shared by the title and both arrows.
    int y = TITLE_HEIGHT-4;
    Stroke stroke = new BasicStroke(1.0f);

    //************************
    //draw title and arrows
    //************************
    g2.setPaint(m_headerColor);
    g2.fill(m_titleDisplay);
    g2.setPaint(m_headerTextColor);
    
    text = new TextLayout(m_title,m_titleFont,g2.getFontRenderContext());  
    bounds = text.getBounds();
    w = (int)bounds.getWidth();
    text.draw(g2,m_titleDisplay.width/2-w/2,y);
    
    text = new TextLayout(LEFT_ARROW,m_arrowFont,g2.getFontRenderContext());  
    bounds = text.getBounds();
    w = (int)bounds.getWidth();
    // The arrow centres fall at x=12 and x=138, inside the click areas that getPrevNextMonth
    // tests.
    text.draw(g2,m_titleDisplay.width/2-(m_titleDisplay.width/2-CELL_WIDTH/2)+MAIN_BORDER-w/2,y);

    text = new TextLayout(RIGHT_ARROW,m_arrowFont,g2.getFontRenderContext());  
    bounds = text.getBounds();
    w = (int)bounds.getWidth();
    text.draw(g2,m_titleDisplay.width/2 + (m_titleDisplay.width/2-CELL_WIDTH/2)-MAIN_BORDER-w/2,y);
    
    g2.setStroke(stroke);
    g2.setPaint(m_headerBorderColor);
    g2.draw(new Line2D.Double(0,m_titleDisplay.height-1,m_width,m_titleDisplay.height-1));

    //********************
    //draw subtitle days
    //********************
    g2.setPaint(m_subHeaderColor);
    g2.fill(m_subTitleDisplay);
    
    int x = CELL_WIDTH/2+MAIN_BORDER;
    y = m_bodyDisplay.y-3;
    g2.setPaint(m_headerTextColor);
    
    int i,j,k;
    
    // Header labels follow the localizer's weekday order, each value indexing m_weekdayNames. They
    // are centred at x=12, 33, 54 and so on, 21 px apart.
    for (i=0;i<m_weekdayValues.length;i++)
    {
      int dayIndex = m_weekdayValues[i];
      
      text = new TextLayout(m_weekdayNames[dayIndex],m_titleFont,g2.getFontRenderContext()); 	
      bounds = text.getBounds();
      w = (int)bounds.getWidth();
      text.draw(g2,x-w/2,y);
      
      x += CELL_WIDTH+1;
    }
    //****************
    //draw lines
    //****************
    y = m_bodyDisplay.y-1;
    g2.setPaint(m_headerBorderColor);
    g2.draw(new Line2D.Double(0,y,m_width,y));
    
    int y2;
    // Six separators at x=22, 43, 64 and so on divide the seven columns, drawn up through the
    // weekday header.
    x = CELL_WIDTH + MAIN_BORDER;
    
    y2 = m_subTitleDisplay.y;
    for (i=0;i<ROWS;i++)
    {
      g2.draw(new Line2D.Double(x,y,x,y2));
      x += CELL_WIDTH+1;
    }

    //*******************
    //draw cells
    //*******************
    g2.setPaint(m_dayDisabledColor);
    // The whole body is filled with the disabled colour, so blank cells and disabled days need no
    // fill of their own.
    g2.fill(m_bodyDisplay);
    Color textColor;
    k=0;
    
    y = m_bodyDisplay.y;
    for (i=0;i<ROWS;i++)
    {
      x = MAIN_BORDER;  
      y2 = y + CELL_HEIGHT-MAIN_BORDER;
      for (j=0;j<7;j++)
      {
        if (m_days[k] != 0)
        {
          if (m_days[k] > 0)
          {
            // A cell is highlighted when it is hovered, or when it holds the selected day and the
            // selected month is the one shown.
            if (m_cursorIndex == k || (m_currentYear == m_valueYear &&
        	    m_currentMonth == m_valueMonth &&
        	    m_valueDay == m_days[k]))
            {
              g2.setPaint(m_daySelectedColor);
            }
            else
            {
          	  g2.setPaint(m_dayColor);
            }
            textColor = m_dayTextColor;

            m_dayDisplay.x = x;
            m_dayDisplay.y = y;
            g2.fill(m_dayDisplay);
          }
          else
          {
        	// Disabled days keep the background fill and only get grey text.
        	textColor = m_dayDisabledTextColor;
          }
          
          g2.setPaint(textColor);
          text = new TextLayout(Integer.toString(Math.abs(m_days[k])),m_titleFont,g2.getFontRenderContext()); 	
          bounds = text.getBounds();
          w = (int)bounds.getWidth();
          // The text baseline sits 17 px below the top of the cell.
          text.draw(g2,(x+CELL_WIDTH/2)-w/2,y2);
        }
        k++;
        x += CELL_WIDTH+1;
      }
      y += CELL_HEIGHT+1;
    }
    
    g2.setPaint(m_dayBorderColor);
    // Horizontal gridlines are drawn at y=52, 72 … 152, each at the bottom of a row.
    y = m_bodyDisplay.y + CELL_HEIGHT;
    for (i=0;i<ROWS;i++)
    {
      g2.draw(new Line2D.Double(0,y,m_width,y));
      y += CELL_HEIGHT+1;
    }
    
    x = CELL_WIDTH+MAIN_BORDER;
    y2 = m_bodyDisplay.y;
    y =  y2 + m_bodyDisplay.height-1;
    
    for (i=0;i<ROWS;i++)
    {
      g2.draw(new Line2D.Double(x,y,x,y2));
      x += CELL_WIDTH+1;
    }
    
    // Restores the caller's paint and stroke, which were changed above.
    g2.setStroke(oldStroke);
    g2.setPaint(oldPaint);
  }
  
  private void updateCellValues()
  {
    // Depends on m_months from initValues, so it cannot run before that.
    m_title = TimeUtil.createMonthYearString(m_formManager.getLocalizer(),
    		                                 m_months[m_currentMonth],
                                             String.valueOf(m_currentYear),
                                             " ");
    
    Calendar cal = m_formManager.getCalendar();

    // Moves to the 1st of the shown month at 00:00, the time that the min and max comparisons use.
    cal.set(m_currentYear,m_currentMonth,1,0,0);
    // Forces the calendar to recompute its fields so that DAY_OF_WEEK reflects the date just set.
    cal.getTime();
    
    //we start with sunday
     
    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)-1;
    int i;
    
    // Leading blanks: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so cells 0–2 stay empty and day
    // 1 lands in cell 3.
    for (i=0;i<dayOfWeek;i++)
    {
      m_days[i] = 0;
    }
    int j = 1;
    
    // Walks day by day until the month rolls over, filling at most the 42 cells.
    while (i<42 && cal.get(Calendar.MONTH) == m_currentMonth)
    {
      m_days[i] = j++;
      if (m_minDate != null && cal.before(m_minDate))
      {
        m_days[i] = -m_days[i];
      }
      // The sign check stops a day already negated by the minimum from being flipped back to
      // positive.
      if (m_maxDate != null && m_days[i] > 0 && cal.after(m_maxDate))
      {
        m_days[i] = -m_days[i];
      }
      cal.add(Calendar.DATE,1);
      i++;
    }
    for (;i<42;i++)
    {
      m_days[i] = 0;
    }
    //************************
    //update disabled dates
    //************************
    if (m_disabledDayOfWeek != null)
    {
      for (i=0;i<m_disabledDayOfWeek.length;i++)
      {
        // Each value is used as a 1-based column: Calendar.SATURDAY (7) gives column 6, then cells
        // 6, 13 … 41.
        int day = m_disabledDayOfWeek[i]-1;
	  
        while (day < 42)
        {
          // Only positive cells are negated, so blanks stay 0 and a weekday listed twice does not
          // re-enable days.
          if (m_days[day] > 0)
          {
            m_days[day] = -m_days[day];
          }
          day += 7;
        }
      }
    }
  }
  class MotionListener extends MouseAdapter
    implements MouseMotionListener
  {
    JComponent m_component;
    Cursor     m_defaultCursor;
    boolean    m_cursorSet = false;
    
    public MotionListener(JComponent c)
    {
      m_component = c;
      c.addMouseMotionListener(this);
      c.addMouseListener(this);
      
      // Saved so the cursor can be restored after the hand cursor was shown.
      m_defaultCursor = c.getCursor();
    }

    public void mouseReleased(MouseEvent e)
    {
    }
    public void mousePressed(MouseEvent e)
    {
      Point p = new Point(e.getX(),e.getY());
      
      // Clears the hover state; getDayIndex sets it again if the press lands on an enabled day.
      m_cursorIndex = -1;
      
      int idx = getPrevNextMonth(p);
      
      if (idx >= 0)
      {
        // The left arrow wraps across the year: January (0) goes back to December (11) of the
        // previous year, and the right arrow does the reverse.
        if (idx == 0)
        {
          if (m_currentMonth==0)
          {
            m_currentYear--;
            m_currentMonth = 11;
          }
          else
          {
            m_currentMonth--;
          }
        }
        else
        {
          if (m_currentMonth==11)
          {
            m_currentMonth = 0;
            m_currentYear++;
          }
          else
          {
            m_currentMonth++;
          }
        }
        
        updateCellValues();
        
        m_component.repaint();
        return;
      }
      
      // getDayIndex also sets m_cursorIndex, so the pressed day stays highlighted until the mouse
      // moves.
      idx = getDayIndex(p);
      
      if (idx >= 0)
      {
        // The selection moves to the clicked day in the shown month, without rebuilding the cells.
        setSelectedValues(m_currentYear,m_currentMonth,m_days[idx]);
        return;
      }
      
      // Presses outside the arrows and enabled days are passed to Popup.
      Popup.dispatchMouseEventToPopup(e,m_component);
    }
    
    public void mouseMoved(MouseEvent e)
    {
      Point p = new Point(e.getX(),e.getY());
      
      boolean setCursor = false;
      
      int prevIndex = m_cursorIndex;
      
      m_cursorIndex = -1;
      boolean dispatchEvent = false;
      
      // Thanks to the short-circuit, getDayIndex only runs off the arrows, so hovering an arrow
      // leaves m_cursorIndex at -1.
      if (getPrevNextMonth(p) >= 0 || getDayIndex(p) >= 0)
        setCursor = true;
      
      if (setCursor)
      {
        // m_cursorSet avoids calling setCursor on every mouse move.
        if (!m_cursorSet)
        {
       	  m_component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          m_cursorSet = true;
        }
      }
      else
      {
        if (m_cursorSet)
        {
          m_component.setCursor(m_defaultCursor);
          m_cursorSet = false;
        }
        
        dispatchEvent = true;
      }
      
      // Repaints when a cell is now hovered or was hovered before, so a highlight is drawn or
      // cleared.
      if (m_cursorIndex >= 0 || prevIndex >= 0)
      {
        m_component.repaint();
      }
      
      if (dispatchEvent)
      {
        Popup.dispatchMouseEventToPopup(e,m_component);
      }
    }
    
    public void mouseDragged(MouseEvent e)
    {
      Popup.dispatchMouseEventToPopup(e,m_component);
    }
    
    public void mouseEntered(MouseEvent e)
    {
    }
    
    public void mouseExited(MouseEvent e)
    {
      // Leaving the panel clears the hand cursor and the hover highlight.
      m_component.setCursor(m_defaultCursor);
      m_cursorIndex = -1;
      m_component.repaint();
    }
    
    public void moveAndRepaint(JComponent f,
                                int newX, int newY,
                                int newWidth, int newHeight)
    {
    }
    
    private int getPrevNextMonth(Point p)
    {
      // The click areas are y 3–18, with x 3–20 for the previous month and x 129–147 for the next,
      // matching where the arrows are drawn.
      if (p.y < m_titleDisplay.height-1 && p.y > MAIN_BORDER)
      {
        if (p.x > MAIN_BORDER && p.x < 21)
        {
          return 0;
        }
		
        else if (p.x > 128 && p.x < 148)
        {
          return 1;
        }
      }
      return -1;
    }
    
    private int getDayIndex(Point p)
    {
      if (m_bodyDisplay.contains(p))
      {
        // Worked example: the point (50, 60) gives r = 27/20 = 1 and c = 48/21 = 2, so idx is 9. A
        // point on a gridline counts toward the next cell.
        int r = (p.y-m_bodyDisplay.y)/(CELL_HEIGHT+1);  
        int c = (p.x-MAIN_BORDER)/(CELL_WIDTH+1);  
        
        if (r >= 0 && c >= 0 && c < 7)
        {
          int idx = r*7 + c;
      		
          // Only enabled days count as hits; blank and disabled cells return -1 and leave
          // m_cursorIndex unset.
          if (idx < 42 && m_days[idx] > 0)
          {
        	m_cursorIndex = idx;  
            return idx; 
          }
        }
      }
      return -1;
    }
  }
}
