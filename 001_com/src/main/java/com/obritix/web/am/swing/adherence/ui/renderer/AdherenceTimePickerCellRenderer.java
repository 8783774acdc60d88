package com.obritix.web.am.swing.adherence.ui.renderer;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.ui.renderer.TimePickerCellRenderer;
import com.obritix.web.core.swing.ui.renderer.TimePickerData;
import com.obritix.web.core.swing.util.DateTimeValidator;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;

import javax.swing.JTable;

/**
 * Time picker cell renderer and editor for the adherence table. The edited value
 * is written to the model when Tab is pressed in the time picker.
 */
public class AdherenceTimePickerCellRenderer extends TimePickerCellRenderer implements KeyListener
{
    /**
     * Row and column given at construction; getTableCellEditorComponent works from its own column
     * argument instead.
     */
    public int m_row = 0;
    public int m_column = 0;
    
    public AdherenceTimePickerCellRenderer(FormManager formManager,int row,int column)
    {
        super(formManager);
        m_row = row;
        m_column = column;
        // Routes this listener onto the time picker, so Tab there commits the edit.
        addKeyListener(this);
    }
    
    /** Adds a focus listener to the time picker's text field. */
    public void addFocusListenerToTextField(FocusListener focusListener)
    {
        m_timePicker.addFocusListenerToTextField(focusListener);
    }
    
    /** {@inheritDoc} */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
    {
    	// Values other than TimePickerData or Date leave the time and both bounds null.
    	Date theTime = null;
    	Date minTime = null;
    	Date maxTime = null;
    	
    	//process incoming value
    	if (value instanceof TimePickerData)
    	{
    		TimePickerData dataPakt = (TimePickerData)value;
    		theTime = dataPakt.getTimeValue();
    		minTime = dataPakt.getMinTimeValue();
    		maxTime = dataPakt.getMaxTimeValue();
    	}
    	else if (value instanceof Date)
    	{
    		theTime = (Date)value;
    	}
    	
    	//set the value in the model and configure the timepicker
        m_timePickerEditorModel.setObject("TIME_PICKER",theTime);

        // Null bounds come through when the value is a plain Date.
        m_timePicker.getValidator().setRange(minTime, maxTime);
        
        // Column index is the view column passed in.
        if (column==5)
        {
        	//column 5: do not allow next day
        	((DateTimeValidator)m_timePicker.getValidator()).setNextDayOkay(false);
        	
        	//column 5: default to the range minimum
        	if (null!=minTime)
        	{
        		m_timePicker.setDefaultValue(minTime);
        	}
        }
        else
        {
        	//all other columns
        	((DateTimeValidator)m_timePicker.getValidator()).setNextDayOkay(true);
        	
        	//all other columns: default to the range maximum
        	if (null!=maxTime)
        	{
        		m_timePicker.setDefaultValue(maxTime);
        	}
        }
        // Must run after the default value and range are set so the picker shows the new cell's
        // value.
        m_timePicker.resetToModelValue();
        
        //return component
        return getComponent();
    }
    
    /**
     * Overridden so listeners attach to the time picker itself rather than to this renderer.
     */
    public void addKeyListener(KeyListener listener)
    {
        m_timePicker.addKeyListener(listener);
    }
    
    /** Called by the view to tell the cell renderer to update the value of
     * the editor into the model.
     */
    public void updateModelValue()
    {
        m_timePicker.updateModelValue();
    }

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) 
	{
		// Only Tab commits; other keys leave the model as it was.
		if (e.getKeyCode()==KeyEvent.VK_TAB)
			updateModelValue();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {}
}
