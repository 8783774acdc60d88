package com.calbeno.web.core.swing.weekpicker;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.FontFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Shows the month of a MonthYearSelectionModel as a drop-down of month names and its year as a
 * YearSpinner; changes either way are passed between the controls and the model.
 */
public class MonthYearPicker extends JPanel implements ActionListener, IYearChangeListener, IMonthYearChangeListener
{
	/** How many years before and after the starting year the spinner offers. */
	private static final int YEAR_SELECTION_RANGE = 10;

	private final MonthYearSelectionModel m_model;
	private final YearSelectionModel m_yearModel;
	private final JComboBox m_monthCombo;
	private final YearSpinner m_yearSpinner;

	/**
	 * ctor
	 *
	 * @param formManager the FormManager instance, giving the locale of the month names
	 * @param model the selection model
	 */
	public MonthYearPicker(final FormManager formManager, final MonthYearSelectionModel model)
	{
		m_model = model;

		this.setLayout(new BorderLayout(4, 0));

		Locale locale = Locale.getDefault();
		if (formManager != null && formManager.getLocalizer() != null && formManager.getLocalizer().getLocaleContext() != null)
		{
			locale = formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale();
		}
		// getMonths has a 13th, empty entry for lunar calendars, which is left out.
		final String[] allMonths = new DateFormatSymbols(locale).getMonths();
		final String[] months = new String[12];
		// Only the first 12 entries are copied, so combo index 0 to 11 matches month 1 to 12.
		System.arraycopy(allMonths, 0, months, 0, 12);
		m_monthCombo = new JComboBox(months);
		m_monthCombo.setFont(FontFactory.TEXT_FONT);
		// The combo is zero-based and the model is one-based, hence the minus one.
		m_monthCombo.setSelectedIndex(m_model.getMonth() - 1);

		m_yearModel = new YearSelectionModel(m_model.getYear(), YEAR_SELECTION_RANGE);
		m_yearSpinner = new YearSpinner(m_yearModel);

		// Listeners are added only after the initial selection, so setting up the controls does
		// not write back into the model.
		m_monthCombo.addActionListener(this);
		m_yearModel.addChangelistener(this);
		// Remove with dispose, or the model keeps the picker reachable.
		m_model.addChangelistener(this);

		this.add(m_monthCombo, BorderLayout.CENTER);
		this.add(m_yearSpinner, BorderLayout.EAST);
	}

	public void dispose()
	{
		// The combo's listener stays registered, because the combo belongs to this picker alone.
		m_model.removeChangeListener(this);
		m_yearModel.removeChangeListener(this);
		m_yearSpinner.dispose();
	}

	public MonthYearSelectionModel getSelectionModel()
	{
		return m_model;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		m_monthCombo.setEnabled(enabled);
		m_yearSpinner.setEnabled(enabled);
		// Disabling a container does not disable its children, so the spinner's editor and buttons
		// are switched one by one.
		for (int i = 0; i < m_yearSpinner.getComponentCount(); i++)
		{
			m_yearSpinner.getComponent(i).setEnabled(enabled);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The index is -1 when nothing is selected, and that case is ignored.
		if (m_monthCombo.getSelectedIndex() >= 0)
		{
			// Only the month comes from the combo; the year stays as the model has it.
			m_model.setMonthYear(m_model.getYear(), m_monthCombo.getSelectedIndex() + 1);
		}
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.core.swing.weekpicker.IYearChangeListener#yearChanged(com.calbeno.web.core.swing.weekpicker.YearChangeEvent)
	 */
	@Override
	public void yearChanged(YearChangeEvent event)
	{
		// Only the year changes; the model's month is kept.
		m_model.setMonthYear(event.getNewValue(), m_model.getMonth());
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.core.swing.weekpicker.IMonthYearChangeListener#monthYearChanged(com.calbeno.web.core.swing.weekpicker.MonthYearChangeEvent)
	 */
	@Override
	public void monthYearChanged(MonthYearChangeEvent event)
	{
		// Setting the controls echoes back into the model, which then sees no change and stops.
		if (m_monthCombo.getSelectedIndex() != m_model.getMonth() - 1)
		{
			m_monthCombo.setSelectedIndex(m_model.getMonth() - 1);
		}
		m_yearModel.setYear(m_model.getYear());
	}
}
