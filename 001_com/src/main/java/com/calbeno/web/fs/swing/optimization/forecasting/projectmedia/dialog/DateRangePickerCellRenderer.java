/*
 * Renders a table cell as a pair of date pickers, start and end, joined by a hyphen on an opaque
 * panel whose background follows the row's selection state. The constructor builds the pickers
 * through the form element factory, takes label texts from the form manager's localizer, and adds
 * value-change listeners that build a DateRangeValuePair and write it into the table at its
 * current editing row and column. getTableCellRendererComponent copies the cell's dates into the
 * same pickers and returns the same outer panel for every cell it paints, so each call replaces
 * the state left by the previous cell.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DateRangePickerCellRenderer extends JComponent implements TableCellRenderer {

	private DateTimePickerFE m_startPicker;

	private DateTimePickerFE m_endPicker;

	private JLabel m_fromLabel;

	private JLabel m_toLabel;

	private JLabel m_hyphenLabel;

	private JPanel m_labelPanel;

	private JPanel m_datesPanel;

	private JPanel m_mainPanel;

	private JPanel m_outerPanel;

	private DateRangeValuePair m_latestValue;

	private FormManager m_formManager;

	private ResourceBundle m_bundle;

	private JTable m_table;

	public DateRangePickerCellRenderer(final FormManager mgr, final String name, final DateTimeValidator validator, final JTable table) {

	    super();
	    m_table = table;

		// The picker name is the given name with a suffix, so a name of "range" gives "rangeSTART"
		// here and "rangeEND" below.
		m_startPicker = FormElementFactory.createDateTimePicker(name + "START", validator,
				6);
		m_startPicker.setOpaque(true);

		m_endPicker = FormElementFactory.createDateTimePicker(name + "END", validator,
				6);
		m_endPicker.setOpaque(true);

		// Must be assigned before the bundle lookup below and the label texts, because
		// getLocalizer reads this field.
		m_formManager = mgr;
		m_bundle = getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");

		final KeyListener pageDirtyKeyListener = new KeyAdapter() {
			@Override
            public void keyPressed(KeyEvent e) {
			}
		};

		m_startPicker.addKeyListener(pageDirtyKeyListener);
		m_endPicker.addKeyListener(pageDirtyKeyListener);

		m_startPicker.setValueChangedListener(new Pickerable() {
			
            // Keeps the table passed to the constructor, which is the table that receives the
            // rebuilt range.
            final JTable mainTable = m_table;
		    
		    @Override
            public void activatePicker(int x, int y) {
		    	
		    }

			@Override
            public void valueChanged(Object newValue) {
				

				// The new date is also made the picker's default value.
				m_startPicker.setValue((Date) newValue);
				m_startPicker.setDefaultValue((Date) newValue);
				
				// The range is rebuilt only when both pickers hold a Date; with the end still
				// empty, only the start picker changes.
				if (m_startPicker.getValue() instanceof Date
						&& m_endPicker.getValue() instanceof Date) {

					m_latestValue = new DateRangeValuePair(m_formManager, (Date) m_startPicker.getValue(), 
							(Date) m_endPicker.getValue());
				
					// The value is written back only when the range is complete.
					mainTable.setValueAt(m_latestValue, mainTable.getEditingRow(), mainTable.getEditingColumn());
				}
			}
		});

		m_endPicker.setValueChangedListener(new Pickerable() {

		    final JTable mainTable = m_table;
		    
			@Override
            public void activatePicker(int x, int y) {
		    	
		    }
			
			@Override
            public void valueChanged(Object newValue) {
				
				// The start date comes from the picker, and the end date is the incoming value,
				// which has not yet been stored in the end picker.
				final Date fromDt = (Date) m_startPicker.getValue();
				final Date toDt = (Date) newValue;

				if (m_startPicker.getValue() instanceof Date
						&& m_endPicker.getValue() instanceof Date) {

					// An end before the start is dropped without touching the picker or the table;
					// for example, start on day 10 and end on day 5 returns here. Equal dates
					// pass, since after is false for them.
					if(fromDt.after(toDt)) {

						return;

					}else {

						m_endPicker.setValue((Date) newValue);
						m_endPicker.setDefaultValue((Date) newValue);
						
						m_latestValue = new DateRangeValuePair(m_formManager, (Date) m_startPicker.getValue(),
								(Date) m_endPicker.getValue());
						// Stores the pair at the cell being edited, using the table's editing row
						// and column at the moment of the change.
						mainTable.setValueAt(m_latestValue, mainTable.getEditingRow(), mainTable.getEditingColumn());
					}
				}
			}
		});

		// Label text is the localized start-time string followed by a colon and a space.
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

		// Lays out one horizontal row: start picker, spacer, hyphen, spacer, end picker.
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

		// A JPanel's default FlowLayout centres the main panel inside the cell.
		m_outerPanel = new JPanel();
		m_outerPanel.setOpaque(true);
		m_outerPanel.add(m_mainPanel);
	}

	/**
	 * Implementation of TableCellRenderer interface.
	 */
	@Override
    public Component getTableCellRendererComponent(final JTable table, 
			final Object value, final boolean isSelected, final boolean hasFocus, 
			final int row, final int column) {
		
		// A null cell value skips the picker updates, so the pickers keep the dates of the last
		// cell painted; a null start or end inside the pair leaves that picker unchanged in the
		// same way.
		final DateRangeValuePair dates = (DateRangeValuePair)value;
		
		if(dates != null) {
			
			if(dates.getStartDate() != null) {
			    m_startPicker.setValue(dates.getStartDate());
			}
			if(dates.getEndDate() != null) {
			    m_endPicker.setValue(dates.getEndDate());
			}
			
			// The cached pair is refreshed only when both pickers hold a Date after the copy.
			if(m_startPicker.getValue() instanceof Date
					&& m_endPicker.getValue() instanceof Date) {

				m_latestValue = new DateRangeValuePair(m_formManager, (Date) m_startPicker.getValue(),
						(Date) m_endPicker.getValue());
			}
		}

		// Selected rows get the list selection colour, and all other rows get the content colour.
		Color color = ColorFactory.LIST_SELECTION_BACKGROUND_COLOR;
		if (!isSelected) {
			color = ColorFactory.CONTENT_COLOR;
		}

		setBackground(color);
		// Revalidates because the pickers' contents may have changed since the shared panel was
		// last laid out.
		m_outerPanel.revalidate();

		return m_outerPanel;
	}

	/**
	 * Passes the colour to the labels, pickers and panels; the component's own background is not
	 * set, because super is not called.
	 */
	@Override
    @SuppressWarnings("static-access")
	public void setBackground(Color color) {
		
		m_fromLabel.setBackground(color);
		m_toLabel.setBackground(color);
		m_labelPanel.setBackground(color);
		
		m_startPicker.setBackground(color);
		m_endPicker.setBackground(color);
		m_datesPanel.setBackground(color);
		
		m_mainPanel.setBackground(color);
		m_outerPanel.setBackground(color);
	}

	protected Localizer getLocalizer() {

		return m_formManager.getLocalizer();
	}

}
