/*
 * Builds a Swing panel that edits one set of numeric values per day, either as a single value for
 * each day or per hour within each day, with a radio pair to switch between the two. The same
 * assignments, date range and time context feed two table models and two tabular views, and only
 * one view sits in the panel's center at a time. Switching copies values from the view being left
 * into the one being shown, swaps the components and notifies registered change listeners. Reads
 * and writes through getValues and setValues go to whichever model matches the current mode unless
 * a mode is passed.
 */
package com.calbeno.web.fs.swing.shrinkage;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.web.core.swing.view.table.DefaultClipboardSupport;
import com.calbeno.web.core.swing.view.table.LocalizedDoubleDataConverter;
import com.calbeno.web.core.swing.view.table.NumberCellEditorRenderer;
import com.calbeno.web.core.swing.view.table.TableColumnModelFactory;
import com.calbeno.web.core.swing.view.table.TabularView;
import com.calbeno.web.core.swing.view.table.TabularViewClipboardAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class HoursOfOperation24View
{
	
	/**
	 * Listeners are told only when the granularity toggle action runs; edits inside the tables do
	 * not reach them through this list.
	 */
	private final Collection<ChangeListener> m_stateChangeListeners = new ArrayList<ChangeListener>();
	private HoursOfOperation24TableModel m_hourlyModel;
	private HoursOfOperation24TableModel m_dailyModel;
	private TabularView m_hourlyView;
	private TabularView m_dailyView;
	
	private JPanel m_panel;
	
	/**
	 * Starts false, so a new view opens in daily mode; the toggle action keeps this equal to the
	 * hourly button's selection.
	 */
	private boolean m_isHourly;
	private JCheckBox m_dailyButton;
	private JCheckBox m_hourlyButton;
	
	/**
	 * Model variant whose cell text is parsed as a Double, so pasted or typed text such as "7.5"
	 * becomes 7.5; text that is not a number makes parseDouble throw NumberFormatException.
	 */
	private static class HoursOfOperation24TableDoubleModel extends HoursOfOperation24TableModel
	{
		public HoursOfOperation24TableDoubleModel(
				Granularity granularity,
				Collection<? extends HOOAssignment> hoursOfOperation,
				TimeContext timeContext, 
				Date startDate,
				Date endDate, Localizer localizer)
		{
			super(granularity, hoursOfOperation, timeContext, startDate, endDate, localizer);
		}
		@Override
		public Object translateStringToDataType(String object)
		{
			return Double.parseDouble(object);
		}
	}
	
	public HoursOfOperation24View(
			FormManager formManager,
			TimeContext timeContext,
			Collection<? extends HOOAssignment> hooAssignment, Date startDate, Date endDate,
			String label,
            DataValueConstraints hourlyConstraints,
            DataValueConstraints dailyConstraints
			)
	{
		
		// Both views share these headers, one per calendar day in the range, formatted with the
		// default pattern because no format is passed.
		String[] columnHeaders = getColumnHeaders(startDate, endDate, timeContext, null, formManager.getLocalizer());
		
		m_hourlyModel = new HoursOfOperation24TableDoubleModel(HoursOfOperation24TableModel.Granularity.Hourly, hooAssignment, timeContext, startDate, endDate, formManager.getLocalizer());
        NumberCellEditorRenderer hourlyEditorRenderer = new NumberCellEditorRenderer(formManager, 5, true, hourlyConstraints);
        // The row header has a single column bound to model column 0 with an empty header, drawn
        // with the same renderer as the data cells.
        TableColumnModel hourlyRowHeaderColumnModel = new DefaultTableColumnModel();
        {
        	TableColumn timeColumn = new TableColumn(0);
        	timeColumn.setHeaderValue("");
        	timeColumn.setCellRenderer( hourlyEditorRenderer );
        	hourlyRowHeaderColumnModel.addColumn(timeColumn);
        }
        m_hourlyView = new HoursOfOperation24TabularView(formManager, m_hourlyModel, TableColumnModelFactory.createHomogeneousTableColumnModel(columnHeaders, hourlyEditorRenderer, hourlyEditorRenderer),
        		new HoursOfOperation24RowHeaderModel(HoursOfOperation24TableModel.Granularity.Hourly, startDate, timeContext, formManager.getLocalizer()),
        		hourlyRowHeaderColumnModel,
        		hourlyEditorRenderer);
		m_hourlyView.setGridColor(UIFColors.TableMajorGridLines);
		m_hourlyView.setShowVerticalLines(true);
		m_hourlyView.setShowHorizontalLines(true);
		m_hourlyView.setSizePolicy(TabularView.SizePolicy.AllowToFillAvailableSpace);
		
		m_dailyModel = new HoursOfOperation24TableDoubleModel(HoursOfOperation24TableModel.Granularity.Daily, hooAssignment, timeContext, startDate, endDate, formManager.getLocalizer());
		NumberCellEditorRenderer dailyEditorRenderer = new NumberCellEditorRenderer(formManager, 5, true, dailyConstraints);
		TableColumnModel dailyRowHeaderColumnModel = new DefaultTableColumnModel();
        {
        	TableColumn timeColumn = new TableColumn(0);
        	timeColumn.setHeaderValue("");
        	timeColumn.setCellRenderer( dailyEditorRenderer );
        	dailyRowHeaderColumnModel.addColumn(timeColumn);
        }
		m_dailyView = new HoursOfOperation24TabularView(formManager, m_dailyModel, TableColumnModelFactory.createHomogeneousTableColumnModel(columnHeaders, dailyEditorRenderer, dailyEditorRenderer),
        		new HoursOfOperation24RowHeaderModel(HoursOfOperation24TableModel.Granularity.Daily, startDate, timeContext, formManager.getLocalizer()),
        		dailyRowHeaderColumnModel,
        		dailyEditorRenderer);
		m_dailyView.setGridColor(UIFColors.TableMajorGridLines);
		m_dailyView.setShowVerticalLines(true);
		m_dailyView.setShowHorizontalLines(true);
		m_dailyView.setSizePolicy(TabularView.SizePolicy.AllowToFillAvailableSpace);
		
		JPanel headerPanel = new JPanel(new BorderLayout());
        JLabel headerLabel = new JLabel( label );
        headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		headerPanel.add( headerLabel, BorderLayout.WEST);
        // Builds the radio buttons before m_panel exists; this works because the toggle action
        // only touches m_panel when a button is later clicked.
        headerPanel.add( constructRadioButtonPanel(formManager.getLocalizer()), BorderLayout.EAST);
		m_panel = new JPanel();
		m_panel.setLayout(new BorderLayout());
		m_panel.add( headerPanel, BorderLayout.NORTH);
		// m_isHourly still holds its default false here, so the daily view is the one first placed
		// in the center.
		TabularView ctToUse = ( (m_isHourly) ? m_hourlyView : m_dailyView);
		m_panel.add( ctToUse, BorderLayout.CENTER);
		m_panel.revalidate();
	}
    
    
    private Component constructRadioButtonPanel(Localizer localizer)
    {
    	
    	// Runs on every click of either button, including a click on the button already selected,
    	// so the copy and the listener notification happen each time.
    	AbstractAction togglePanelAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				boolean hourly = m_hourlyButton.isSelected();
				m_isHourly = hourly;
				
				if (hourly)
					copyValuesFromDailyToHourly();
				else
					copyValuesFromHourlyToDaily();
				
				// Only the view for the other mode is removed before the chosen one is added,
				// keeping exactly one table in the center; revalidate then lays the panel out
				// again.
				m_panel.remove(
						hourly
						? m_dailyView
						: m_hourlyView
					);
				m_panel.add(
						hourly
						? m_hourlyView
						: m_dailyView,
						BorderLayout.CENTER
					);
				m_panel.revalidate();
				fireStateChange();
			}
		};
		
		
		m_dailyButton = FormElementFactory.createRadioButton("", "");
		// setAction takes the text from the action's name, which this action lacks, so the label
		// must be set after it.
		m_dailyButton.setAction(togglePanelAction);
		m_dailyButton.setText(localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "DAILY")); //$NON-NLS-1$
		
		m_hourlyButton = FormElementFactory.createRadioButton("", "");
		m_hourlyButton.setAction(togglePanelAction);
		m_hourlyButton.setText(localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "HOURLY"));//$NON-NLS-1$
		
		// The group makes the two buttons mutually exclusive, so reading the hourly button alone
		// tells which mode was picked.
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_dailyButton);
		bg.add(m_hourlyButton);
		
		// setSelected does not fire the action, so no values are copied and no listener is told
		// during construction.
		m_dailyButton.setSelected(!m_isHourly);
		m_hourlyButton.setSelected(m_isHourly);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
		
		JLabel radioLabel = new JLabel(localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "GRANULARITY")); //$NON-NLS-1$
		radioLabel.setLabelFor(buttonPanel);
		buttonPanel.add(radioLabel);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(m_dailyButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(m_hourlyButton);
		
		return buttonPanel;
		
    }
    
    
    /**
     * Spreads each day's single value over that day's hours, for example a daily 8.0 with hours
     * [null, 5.0, 6.0] becomes [null, 8.0, 8.0].
     */
    private void copyValuesFromDailyToHourly()
    {
    	SortedMap<Date, Object[]> dailyValues = m_dailyModel.getValues();
    	SortedMap<Date, Object[]> hourlyValues = m_hourlyModel.getValues();
    	List<Object[]> outValues = new ArrayList<Object[]>();
    	
    	// Walks the days in the daily map's key order, so the list handed to setValues follows
    	// that date order.
    	for (Date date : dailyValues.keySet())
    	{
    		Object dailyValueObj = dailyValues.get(date)[0];
    		
    		// Only change hourly values that are currently editable.  Otherwise,
    		// keep them as-is.
    		Object[] hoursForDay = hourlyValues.get(date);
    		
    		// A day with no daily value, or no hourly row, is passed through unchanged, null
    		// included.
    		if ( dailyValueObj != null && hoursForDay != null )
    		{	
	    		for (int hourRow = 0; hourRow < hoursForDay.length; hourRow++)
	    		{
	    			if (hoursForDay[hourRow] != null)
	    				hoursForDay[hourRow] = dailyValueObj;
	    		}
    		}
    		outValues.add(hoursForDay);
    	}
    	
    	m_hourlyModel.setValues(outValues);
    }
    
    /**
     * Takes the first hour of each day as that day's value, for example hours [7.5, 8.0, 8.0] give
     * a daily 7.5; hours after the first are ignored.
     */
    private void copyValuesFromHourlyToDaily()
    {
    	SortedMap<Date, Object[]> dailyValues = m_dailyModel.getValues();
    	SortedMap<Date, Object[]> hourlyValues = m_hourlyModel.getValues();
    	List<Object[]> outValues = new ArrayList<Object[]>();
    	
    	for (Date date : dailyValues.keySet())
    	{
    		// The hourly map must hold every date the daily map holds, since its array is indexed
    		// with no null check.
    		Object firstHourValueObj = hourlyValues.get(date)[0];
    		
    		Object[] dayValuesForDay = dailyValues.get(date);
    		// When the first hour is null, the day keeps its earlier daily value.
    		if ( firstHourValueObj != null && dayValuesForDay != null )
    		{
    			dayValuesForDay[0] = firstHourValueObj;
    		}
    		outValues.add(dayValuesForDay);
    	}
    	
    	m_dailyModel.setValues(outValues);
    }
	
	public JComponent getComponent()
	{
		return m_panel;
	}
	
	public boolean isHourly() 
    { 
    	return m_isHourly; 
    }
    
    /**
     * Stores the flag, then clicks the matching button, which selects it in the group and runs the
     * toggle action, so values are copied, the view is swapped and listeners are told even when
     * the mode does not change.
     */
    public void setHourly(boolean hourly) 
    { 
    	m_isHourly = hourly; 
    	if ( m_isHourly )
    	{
    		m_hourlyButton.doClick();
    	}
    	else
    	{
    		m_dailyButton.doClick();
    	}
    }
	
	public HoursOfOperation24TableModel getHourlyModel() { return m_hourlyModel; }
	public HoursOfOperation24TableModel getDailyModel() { return m_dailyModel; }

	
	// Clipboard support
	private static class HoursOfOperation24TabularView extends TabularView
	{
		
		private final DefaultClipboardSupport<Double> m_clipboardSupport;
		private final TabularViewClipboardAdapter<Double> m_clipboardAdapter;
		
	    public HoursOfOperation24TabularView(
	            FormManager mgr,
	            TableModel tableModel,
	            TableColumnModel columnModel,
	            TableModel rowHeaderTableModel, 
	            TableColumnModel rowHeaderColumnModel,
	            NumberCellEditorRenderer editorRenderer)
	    {
	        super(mgr, tableModel, columnModel, rowHeaderTableModel, rowHeaderColumnModel, ColumnHeaderStyle.HORIZONTAL);
		
        m_clipboardSupport = new DefaultClipboardSupport<Double>(tableModel);
		// Copy and paste go through the table model, converting between cell values and text with
		// the localizer's number formatter.
		m_clipboardAdapter = addClipboardSupport(m_clipboardSupport, 
				LocalizedDoubleDataConverter.getInstance(mgr.getLocalizer().getNumberFormatter()));

	    }
		
	    @Override
	    protected JPopupMenu getContextMenu()
	    {
	        // A new menu is built on each call, holding only copy and paste.
	        JPopupMenu contextMenu = new JPopupMenu();
	        contextMenu.add(new JMenuItem(m_clipboardAdapter.getCopyAction()));
	        contextMenu.add(new JMenuItem(m_clipboardAdapter.getPasteAction()));
	        
	        return contextMenu;
	    }
	
	}
	
	// One column header per day from startDate up to (excluding) endDate
	private String[] getColumnHeaders(Date startDate, Date endDate, TimeContext timeContext, Format columnHeaderDisplayFormat, Localizer localizer)
    {
    	int numDays = 0;
    	// The calendar uses the context's time zone, so each added day steps one calendar day
    	// there even across daylight saving changes.
    	Calendar tempCal = Calendar.getInstance(timeContext.getTimeZone());
    	tempCal.setTime(startDate);
    	
		if (columnHeaderDisplayFormat == null)
			columnHeaderDisplayFormat = getDefaultColumnHeaderFormat(localizer, timeContext.getTimeZone());
		LinkedList<String> colHeaderList = new LinkedList<String>();
		// Stops once the running date reaches endDate, for example a start at Monday midnight and
		// an end at the next Monday midnight give seven headers; an end at or before the start
		// gives an empty array.
		while (tempCal.getTime().before(endDate)) 
		{
			colHeaderList.add(columnHeaderDisplayFormat.format(tempCal.getTime()));
			tempCal.add(Calendar.DAY_OF_YEAR, 1);
			numDays++;
		}
		
		return colHeaderList.toArray(new String[colHeaderList.size()]);
    }
	
	private Format getDefaultColumnHeaderFormat(Localizer localizer)
    {
    	// The date pattern and its locale both come from the localizer's regional format settings.
    	ResourceBundle regionalBundle = localizer.getBundle("com.obritix.common.l10n.RegionalFormatBundle", localizer.getLocaleContext().getRegionalFormatLocale());
    	return new SimpleDateFormat(localizer.i18n(regionalBundle, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT"), localizer.getLocaleContext().getRegionalFormatLocale());
    }
    
	private Format getDefaultColumnHeaderFormat(Localizer localizer, TimeZone tZ)
    {
    	// A context without a time zone falls back to the library default so the headers are still
    	// formatted in a defined zone.
    	if(tZ == null)
    		tZ = TimeZoneUtil.DEFAULT_TIMEZONE;
    	
    	// The cast holds because the one-argument overload always builds a SimpleDateFormat.
    	SimpleDateFormat dateFormat = (SimpleDateFormat) getDefaultColumnHeaderFormat(localizer);
    	dateFormat.setTimeZone(tZ);
    	return dateFormat;
    }
	
	public List<Object[]> getValues()
	{
		HoursOfOperation24TableModel modelToUse = ( (m_isHourly) ? m_hourlyModel : m_dailyModel);
		// The map is sorted by date, so the list comes out in day order, one array per day, as a
		// new list each call.
		return new ArrayList<Object[]>( modelToUse.getValues().values() );
	}
	
	public List<Object[]> getValues(boolean hourly)
	{
		HoursOfOperation24TableModel modelToUse = ( (hourly) ? m_hourlyModel : m_dailyModel);
		return new ArrayList<Object[]>( modelToUse.getValues().values() );
	}
    
    public void setValues(List<Object[]> values)
    {
    	// Goes to the model of the current mode only; the other model keeps its values until the
    	// next toggle copies across.
    	HoursOfOperation24TableModel modelToUse = (m_isHourly ? m_hourlyModel : m_dailyModel);
    	modelToUse.setValues(values);
    }
    
    public void setValues(List<Object[]> values, boolean hourly)
    {
    	HoursOfOperation24TableModel modelToUse = (hourly ? m_hourlyModel : m_dailyModel);
    	modelToUse.setValues(values);
    }
    
    public void addStateChangeListener(ChangeListener listener)
    {
    	// A listener already present is not added again, so it is told once per change.
    	if (!m_stateChangeListeners.contains(listener))
    		m_stateChangeListeners.add(listener);
    }
    
    public void removeStateChangeListener(ChangeListener listener)
    {
    	m_stateChangeListeners.remove(listener);
    }
    
	private void fireStateChange()
	{
		// Each listener gets the same event, with this view, not the panel, as its source.
		ChangeEvent ce = new ChangeEvent(this);
		for (ChangeListener listener : m_stateChangeListeners)
			listener.stateChanged(ce);
	}

}
