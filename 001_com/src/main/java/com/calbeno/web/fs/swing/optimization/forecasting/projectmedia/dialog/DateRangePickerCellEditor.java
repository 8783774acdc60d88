/*
 * JTable cell editor for a DateRangeValuePair that uses two date-time pickers, start and end, laid
 * out side by side in a panel that is also placed on a button. When editing starts,
 * getTableCellEditorComponent loads the cell's dates into the pickers. Each picker's value-changed
 * listener rejects a start later than the end with a localized error, and otherwise writes a fresh
 * pair straight into the table's editing cell. getCellEditorValue rebuilds the pair from both
 * pickers. If either picker does not hold a Date, it shows a format error and returns the last
 * pair it built. The button's action stops editing.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.dialog;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.DateTimePickerFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.Pickerable;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateTimeValidator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public class DateRangePickerCellEditor extends AbstractCellEditor 
implements TableCellEditor, ActionListener 
{
	private JButton button;
	private DateTimePickerFE m_startPicker;
	private DateTimePickerFE m_endPicker;
	private JLabel m_fromLabel, m_toLabel, m_hyphenLabel;
	private JPanel m_labelPanel, m_datesPanel, m_mainPanel, m_outerPanel;
	/**
	 * Last complete range built from both pickers. It is the fallback returned by
	 * getCellEditorValue and stays null until both pickers have held Dates at the same time.
	 */
	private DateRangeValuePair m_latestValue;
	private FormManager m_formManager;
	private Localizer m_localizer;
	private ResourceBundle m_bundle;
	/**
	 * Table whose current editing cell the picker listeners update directly, without waiting for
	 * editing to stop.
	 */
	private JTable m_table;

	public DateRangePickerCellEditor(FormManager mgr, String name, DateTimeValidator validator,
			JTable table) 
	{
        button = new JButton();
        m_table = table;
        
        // The end picker gets its own validator built from the caller's minimum and maximum dates.
        // The start picker uses the caller's validator itself, which setTimeInterval below changes
        // in place.
        final DateTimeValidator cloneValidator = new DateTimeValidator(mgr, validator.getMinimumDate(),
        		validator.getMaximumDate(), true, 2);
        
        validator.setTimeInterval(15);
        m_startPicker = FormElementFactory.createDateTimePicker(name + "START", validator, 6);
        m_startPicker.setOpaque(true);
        
        cloneValidator.setTimeInterval(15);
        m_endPicker = FormElementFactory.createDateTimePicker(name + "END", cloneValidator, 6);
        m_endPicker.setOpaque(true);
        
        m_formManager = mgr;
        m_localizer = mgr.getLocalizer();
        m_bundle = getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");
        
        KeyListener pageDirtyKeyListener = new KeyAdapter(){
        	@Override
			public void keyPressed(KeyEvent e) 
        	{
             	
            }
        };
        
         m_startPicker.addKeyListener(pageDirtyKeyListener);
         m_endPicker.addKeyListener(pageDirtyKeyListener);
        
         m_startPicker.setValueChangedListener(new Pickerable() 
         		{
        	 		// The table is captured when the listener is created. The editing row and
        	 		// column are read at each change, so the value goes to whichever cell is being
        	 		// edited at that moment.
        	 		final JTable mainTable = m_table;

					@Override
        	 		public void valueChanged(Object newValue) 
					{
					    // A new start after the current end, such as 10:00 against an end of
					    // 09:00, shows the interval-order error and returns before any picker
					    // value is set. An equal start passes, because after() is strict.
					    if (newValue instanceof Date && m_endPicker.getValue() instanceof Date
					    		&& ((Date)newValue).after((Date)m_endPicker.getValue()))
					    {
					    	m_formManager.showError(m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
					    			"PROJECT_FORECAST_INTERVAL_ORDER"));
					    	return;
					    }
					    
					    m_startPicker.setValue((Date)newValue);
					    m_startPicker.setDefaultValue((Date)newValue);
					    
					    // The pair is rebuilt and written to the cell only when both pickers hold a
					    // Date.
					    if (m_startPicker.getValue() instanceof Date && m_endPicker.getValue() instanceof Date)
					    {
					    	m_latestValue = new DateRangeValuePair(m_formManager, (Date)m_startPicker.getValue(),
									(Date)m_endPicker.getValue());
					    
					    	mainTable.setValueAt(m_latestValue, mainTable.getEditingRow(), mainTable.getEditingColumn());
					    }
					    
        	 		}

					@Override
					public void activatePicker(int x, int y) 
					{

					}
         		});
         
         m_endPicker.setValueChangedListener(new Pickerable()
         {
        	 final JTable mainTable = m_table;
        	 
   		 		@Override
   		 		public void valueChanged(Object newValue) 
   		 		{
		 			Date fromDt = (Date)m_startPicker.getValue();
		 			Date toDt = (Date)newValue;
		 			
		 			// This test reads the end picker's current value, not newValue. Unless both
		 			// pickers already hold Dates, the change is neither checked nor stored, and
		 			// nothing is written to the table.
		 			if (m_startPicker.getValue() instanceof Date && m_endPicker.getValue() instanceof Date)
		 			{		 					    	
	 					// Mirrors the start rule: an end of 08:00 against a 09:00 start shows the
	 					// interval-order error and nothing is written, while an end equal to the
	 					// start is accepted.
	 					if (fromDt.after(toDt))
	 					{
	 						m_formManager.showError(m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
			 						"PROJECT_FORECAST_INTERVAL_ORDER"));
	 					}
	 					else
	 					{
	 						m_endPicker.setValue((Date)newValue);
					 		m_endPicker.setDefaultValue((Date)newValue);
					 		m_latestValue = new DateRangeValuePair(m_formManager, (Date)m_startPicker.getValue(),
											(Date)m_endPicker.getValue());
					 				    
					 		mainTable.setValueAt(m_latestValue, mainTable.getEditingRow(), mainTable.getEditingColumn());
	 					}
		 			}
   		 		}
   		 
   		 		@Override
   		 		public void activatePicker(int x, int y) 
   		 		{

   		 		}
         }); 
         
         
         m_fromLabel = new JLabel(getLocalizer().i18n(m_bundle, "FS_EVENT_STARTTIME") + ": ");
         
         m_fromLabel.setOpaque(true);
         m_fromLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
         m_fromLabel.setAlignmentY(Component.CENTER_ALIGNMENT);

         m_toLabel = new JLabel(getLocalizer().i18n(m_bundle, "FS_EVENT_ENDTIME") + ": ");
         
         m_toLabel.setOpaque(true);
         m_toLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
         m_toLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
         
         m_hyphenLabel = new JLabel(" - ");
         
         m_hyphenLabel.setOpaque(true);
         m_hyphenLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
         m_hyphenLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
         
         m_labelPanel = new JPanel();
         m_labelPanel.setLayout(new BoxLayout(m_labelPanel, BoxLayout.X_AXIS));
         m_labelPanel.setOpaque(true);
         m_labelPanel.add(m_fromLabel);
         m_labelPanel.add(Box.createRigidArea(new Dimension(0, 5)));
         m_labelPanel.add(m_toLabel);
 
         // The dates row is the start picker, a hyphen and the end picker, separated by rigid
         // areas. It is stacked in the main panel, which sits in the outer panel that is returned
         // to the table as the editor.
         m_datesPanel = new JPanel();
         m_datesPanel.setLayout(new BoxLayout(m_datesPanel, BoxLayout.X_AXIS));
         m_datesPanel.setOpaque(true);
         m_datesPanel.add(m_startPicker);
         m_datesPanel.add(Box.createRigidArea(new Dimension(0, 5)));
         m_datesPanel.add(m_hyphenLabel);
         m_datesPanel.add(Box.createRigidArea(new Dimension(0, 5)));
         m_datesPanel.add(m_endPicker);
        
         m_mainPanel = new JPanel();
         m_mainPanel.setLayout(new BoxLayout(m_mainPanel, BoxLayout.Y_AXIS));
         m_mainPanel.setOpaque(true);
         m_mainPanel.add(m_datesPanel);
        
         m_outerPanel = new JPanel();

	     m_outerPanel.setOpaque(true);	     
	     m_outerPanel.add(m_mainPanel);
        
	     // The outer panel sits on the button, whose action reaches actionPerformed and ends
	     // editing.
	     button.add(m_outerPanel);	    
	     button.addActionListener(this);
    }
	
	@Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) 
    {
        // The cell value must be a DateRangeValuePair or null, and any other type throws
        // ClassCastException. A null pair or a null date leaves the matching picker with whatever
        // value it held from an earlier edit.
        DateRangeValuePair dates = (DateRangeValuePair)value;
        
        if (dates != null)
        {
        	if (dates.getStartDate() != null)
        		m_startPicker.setValue(dates.getStartDate());
        	
        	if (dates.getEndDate() != null)
        		m_endPicker.setValue(dates.getEndDate());
   
        	// The cached pair is refreshed only when both pickers now hold Dates, so the fallback
        	// in getCellEditorValue reflects the dates just loaded.
        	if (m_startPicker.getValue() instanceof Date && m_endPicker.getValue() instanceof Date)
        		m_latestValue = new DateRangeValuePair(m_formManager, 
    					(Date)m_startPicker.getValue(), (Date)m_endPicker.getValue());
        }
        
        // Calls this class's own setBackground, which paints the labels, pickers and panels with
        // the list selection colour so the editor matches a selected row.
        this.setBackground(ColorFactory.LIST_SELECTION_BACKGROUND_COLOR);
        m_outerPanel.revalidate();
        
        return m_outerPanel;
    }
	
	/**
	 * Applies one colour to the editor's labels, pickers and panels. The hyphen label is not among
	 * them and keeps its own background.
	 */
	public void setBackground(Color color) 
	{
		m_fromLabel.setBackground(color);
		m_toLabel.setBackground(color);
		m_labelPanel.setBackground(color);
		m_startPicker.setBackground(color); 
		m_endPicker.setBackground(color); 
		m_datesPanel.setBackground(color); 
		m_mainPanel.setBackground(color);
		m_outerPanel.setBackground(color);
	}
	
    @Override
    public Object getCellEditorValue() 
    {
    	if (m_startPicker.getValue() instanceof Date && m_endPicker.getValue() instanceof Date)
    	{
    		m_latestValue = new DateRangeValuePair(m_formManager, 
    			(Date)m_startPicker.getValue(), (Date)m_endPicker.getValue());
    		
    		return m_latestValue;
    	}
    	else
        {
            // The expected pattern comes from the localizer's date-time input formatter for the
            // form manager's time zone. It is passed as the single parameter of the localized
            // format-error message.
            SimpleDateFormat formatter = m_localizer.getDateTimeInputFormatter(m_formManager.getTimeZone(), false);
    		
            if (m_formManager != null)
            {
            	Object[] params = { formatter.toPattern() };
            	String error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_IN_RIGHT_FORMAT_MF", params);
            	
    	     	m_formManager.showError(error);
            }
            // Falls back to the last complete pair, which is null if both pickers have never held
            // Dates together, so the table may receive null.
            return m_latestValue;
        }	
    }

    /**
     * Always fetched from the form manager rather than from the cached m_localizer field.
     */
    protected Localizer getLocalizer() 
    {
        return m_formManager.getLocalizer();
    }
    
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // fireEditingStopped notifies the table, which then reads getCellEditorValue, stores it in
        // the cell and removes this editor.
        fireEditingStopped();
        m_outerPanel.repaint();
    }
}
