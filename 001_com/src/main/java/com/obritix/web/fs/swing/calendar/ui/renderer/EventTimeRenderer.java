/*
 * Serves as both renderer and editor for an event's time-of-day column. Editable times are drawn
 * with a reused text field and the others with a label, and the same getComponent builds both what
 * is displayed and what is edited. getTableCellEditorComponent remembers the original
 * EventTimeData. getCellEditorValue later parses the field text with the same localized time
 * pattern and merges its hour and minute into that original date, so editing must start before the
 * value is read. The inner text field pads itself with strips in the row colour so it keeps its
 * natural height in taller rows.
 */
package com.obritix.web.fs.swing.calendar.ui.renderer;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.textcalendar.EditableTextualEventTableModel;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimeData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EventTimeRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
{

	private static final long serialVersionUID = 1L;
	
	protected EventTextField fieldEventTime;
	
	protected JLabel labelEventTime;
	
	private Color m_colorForeground;
    private Color m_colorBackground;
    private Color m_colorSelectedForeground;
    private Color m_colorSelectedBackground;
    private Color m_colorPanelSelectedBackground;
    
    // This is the store the model value when the editor is activated, in case we cannot parse it.
    private EventTimeData m_originalEditValue;
    
    /**
     * Built from the localizer's time pattern and regional locale; its time zone is reset from the
     * cache before every format.
     */
    private SimpleDateFormat m_formatColumnDate = null;
    
    private CalendarViewCache m_cache = null;
    
	protected boolean isFirstClick = false;
	
	public EventTimeRenderer(FormManager fManager, CalendarViewCache cache)
	{
		fieldEventTime = new EventTextField();
		
		
		
		// Limits the field's maximum height to its preferred height.
		Dimension maxSize = fieldEventTime.getMaximumSize();
		maxSize.height = fieldEventTime.getPreferredSize().height;
		fieldEventTime.setMaximumSize(maxSize); 
		
		Border oldBorder = fieldEventTime.getBorder();
		// Adds 2 pixels of empty space above and below the field's own border. EventTextField
		// captured the border from before this wrap, and its setBounds restores that one.
		fieldEventTime.setBorder(BorderFactory.createCompoundBorder(
									BorderFactory.createEmptyBorder(2, 0, 2, 0),
									oldBorder));
		
		// Saved so unselected cells can be reset to the defaults, since the shared field otherwise
		// keeps the colours set for an earlier cell.
		m_colorForeground = fieldEventTime.getForeground();
			m_colorBackground = fieldEventTime.getBackground();
			m_colorSelectedForeground = fieldEventTime.getSelectedTextColor();
			m_colorSelectedBackground = fieldEventTime.getSelectionColor();
		
		labelEventTime = new JLabel("");
		
		m_formatColumnDate = new SimpleDateFormat(
				fManager.getLocalizer().getTimeInputFormat(false),
				fManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
		
		m_cache = cache;
	}
	
	public Component getTableCellRendererComponent(JTable table,
								   Object value,
								   boolean isSelected,
								   boolean hasFocus,
								   int row,
								   int column)
								{
									return getComponent( table,
														   value,
														   isSelected,
														   hasFocus) ;
								}
	
	private Component getComponent(JTable table,
			   Object value,
			   boolean isSelected,
			   boolean hasFocus)
	{
		// A non-null value must be EventTimeData. Null gives a blank label coloured for the
		// selection state.
		EventTimeData eventTimeData = (EventTimeData)value;
		
		if (eventTimeData == null)
		{
			labelEventTime.setText("");	
			if (isSelected)
			{
				labelEventTime.setOpaque(true);
				labelEventTime.setBackground(table.getSelectionBackground());
			}
			else
			{
				labelEventTime.setOpaque(false);
			}
			return labelEventTime;
		}
		
		String eventTimeText = getEventTimeText(eventTimeData);
		
		// Uses the text field when the time is editable, unless the view is fish-eye and the model
		// is not an EditableTextualEventTableModel for an individual calendar. Example: editable,
		// fish-eye, model for an individual calendar: the inner test is false, so the field is
		// used; the same case with any other model gives the label.
		if (eventTimeData.isEditable() &&
				!(m_cache.isFishEyeView() && (!(table.getModel() instanceof EditableTextualEventTableModel) || !(((EditableTextualEventTableModel)table.getModel()).isIndividualCalendar()))))
		{
			fieldEventTime.setText(eventTimeText);
			if (!isSelected)
			{
				fieldEventTime.setForeground(m_colorForeground);
				fieldEventTime.setBackground(m_colorBackground);
			}
			if (isSelected)
			{
				// The outside colour fills the padding strips that setBounds adds, so they match
				// the row background.
				fieldEventTime.setOutsideBorderColor(table.getSelectionBackground());
			}
			else
			{
				fieldEventTime.setOutsideBorderColor(table.getBackground());
			}
			return fieldEventTime;			
		}
		else
		{
			labelEventTime.setText(eventTimeText);
			if (isSelected)
			{
				labelEventTime.setOpaque(true);
				labelEventTime.setBackground(table.getSelectionBackground());
			}
			else
			{
				labelEventTime.setOpaque(false);
			}
			
		}
		
		return labelEventTime;
	}
	
	protected String getEventTimeText(EventTimeData eventTimeData)
	{
		try
		{
			// The zone is set before each format because the cache's current zone can change
			// between calls.
			m_formatColumnDate.setTimeZone(m_cache.getCurrentTimeZone());
			return m_formatColumnDate.format(eventTimeData.getTime());

		}
		catch (Exception e)
		{
			System.out.println("Exception caught: type=" + e.getClass() + "\n" + e.getMessage());
			e.printStackTrace();
			return "";
		}
	}
	
	
	public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
	{
		// Saved for getCellEditorValue, which merges into its date or falls back to it, and for
		// shouldSelectCell.
		m_originalEditValue = (EventTimeData) value;
		// Always built as selected and focused, whatever flags the table passes.
		final Component editor = getComponent(table, value, true, true);
		if (isSelected)
		{
			System.out.println("&&& calling set focus stuff to be called later");
			
			// Request focus later on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable()
			{public void run()
				{
					System.out.println("&&&& calling set focus stuff");
					
					if (!editor.hasFocus())
					{
						System.out.println("&&&&& setting focus");
						editor.requestFocus();
					}
					
				}
			});
        }
		
		isFirstClick = true;
		return editor;
	}
	
	public Object getCellEditorValue()
	{
		try
		{
			// Starts from the original date and replaces only hour and minute, so the day, seconds
			// and milliseconds are kept. Example: an original at 14:15 with the field reading
			// "9:30 AM" returns the same day at 09:30.
			Calendar calTemp = Calendar.getInstance(TempUtils.getDefaultTimeZone());
			calTemp.setTime(m_originalEditValue.getTime());

			Calendar calTimePart = Calendar.getInstance(TempUtils.getDefaultTimeZone());
			calTimePart.setTime(m_formatColumnDate.parse(fieldEventTime.getText()));
			
			calTemp.set(Calendar.HOUR_OF_DAY, calTimePart.get(Calendar.HOUR_OF_DAY));
			calTemp.set(Calendar.MINUTE, calTimePart.get(Calendar.MINUTE));
			
			return calTemp.getTime();
			
		}
		catch (ParseException e)
		{
			System.out.println(e.getStackTrace());
			Toolkit.getDefaultToolkit().beep();
			// Unparseable text beeps and returns the original time, so the cell's time stays
			// unchanged.
			return m_originalEditValue.getTime();
		}
	}
	
	public boolean shouldSelectCell(EventObject anEvent)
	{
		// Only an editable original value lets the editing event also select the cell.
		if (m_originalEditValue.isEditable())
		{
			return true;
		}
		return false;
	}

	private class EventTextField extends JTextField
	{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Caches one padding border per outside colour and top/bottom size so rows of equal height
		 * reuse it.
		 */
		protected HashMap<ColorHeightKey,Border> m_hashBorders;
		protected Border m_originalBorder;
		 protected Color m_colorBorder;
		 
		 /**
		  * True while a mouse event is being dispatched, and from construction until the first one
		  * finishes; requestFocus does not select text while it is set.
		  */
		 private boolean m_bProcessingMouseEvent = true;
		
		public EventTextField()
		{
			super();
			m_hashBorders = new HashMap<ColorHeightKey,Border>(2);
			m_originalBorder = this.getBorder();
		}
		
		public void setOutsideBorderColor(Color colorBorder)
		{
			m_colorBorder = colorBorder;
		}
		
		@Override
		public void setSize(Dimension d)
		{
			super.setSize(d);
		}
		
		@Override
		public void setSize(int width, int height)
		{
			super.setSize(width, height);
		}
		
		@Override
		public void setBounds(int x, int y, int width, int height)
		{
			if (height > 0)
			{
					 // Restored first because getPreferredSize includes the border's insets, and
					 // measuring with an earlier padding border would shrink the leftover.
					 setBorder(m_originalBorder);
					 
					 
					 int goodHeight = getPreferredSize().height;
					 
					 // Get the difference between the height we are given and the good height we need.
					 
					 int leftOver = height - goodHeight;
					 // Example: a 24-pixel row with a 19-pixel preferred height leaves 5, split as
					 // top 3 (2.5 rounded) and bottom 2. With no leftover, the original border is
					 // kept.
					 if (leftOver > 0)
					 {
						 // Split up the leftover amongst the top and the bottom of the cell.
						 int top=(int)Math.round(leftOver/ 2d);
						 int bottom = leftOver - top;
						 
						 ColorHeightKey key = new ColorHeightKey(m_colorBorder, top, bottom);
						 Border border = m_hashBorders.get(key);
						 if (border == null)
						 {
							 border = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(top, 0, bottom, 0, m_colorBorder),
									 																m_originalBorder);
							 m_hashBorders.put(key, border);
						 }
						 setBorder(border);
						 
					 }
			}
			
			super.setBounds(x, y, width, height);
		
			
		}
		
		@Override
		public void requestFocus()
		{
			// Focus gained outside mouse handling selects the whole time so typing replaces it.
			if (!hasFocus() && !m_bProcessingMouseEvent)
			{
				selectAll();
			}
			super.requestFocus();
		}
		
		private String[] m_mouseEventNames = {"MOUSE_CLICKED","MOUSE_PRESSED","MOUSE_RELEASED","MOUSE_MOVED","MOUSE_ENTERED","MOUSE_EXITED","MOUSE_DRAGGED"};
		
		@Override
		protected void processMouseEvent(MouseEvent e)
		{
			System.out.println("Mouse event = " + getMouseEventString(e));
			// The flag stays set during dispatch so a focus request made by the press does not
			// select; a completed click then selects everything.
			m_bProcessingMouseEvent = true;
			super.processMouseEvent(e);
			m_bProcessingMouseEvent = false;
			if (e.getID() == MouseEvent.MOUSE_CLICKED)
			{
				selectAll();
			}
		}
		
		@Override
		protected void processMouseMotionEvent(MouseEvent e)
		{
			System.out.println("Mouse event = " + getMouseEventString(e));
			super.processMouseMotionEvent(e);
		}
		
		private String getMouseEventString(MouseEvent e)
		{
			// Mouse event ids run from 500 in the order of m_mouseEventNames, so subtracting 500
			// gives the index.
			return m_mouseEventNames[e.getID() - 500];
		}
	}

	private class ColorHeightKey
	{
		Color m_color;
		int m_top;
		int m_bottom;
		
		public ColorHeightKey(Color color, int top, int bottom)
		{
			m_color = color;
			m_top = top;
			m_bottom = bottom;
		}
		
		@Override
		public int hashCode()
		{
			// Combines colour and both sizes, e.g. top 3 and bottom 2 add 32 to the colour hash
			// times 100.
			return m_color.hashCode() * 100
				+ m_top * 10
				+ m_bottom;
		}
		
		public boolean equals(ColorHeightKey objCHK)
		{
			// Keys match when both sizes and the colour match, which lets HashMap lookups find a
			// border built for an earlier cell.
			return m_top == objCHK.m_top && 
					m_bottom == objCHK.m_bottom &&
					m_color.equals(objCHK.m_color);
		}
		
		@Override
		public boolean equals(Object obj)
		{
			// The Object overload delegates here so HashMap uses the field comparison.
			return equals((ColorHeightKey)obj);
		}
	}

}
