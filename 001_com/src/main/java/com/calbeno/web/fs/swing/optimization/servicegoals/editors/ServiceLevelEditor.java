/*
 * Swing form panel that edits a service level model: a contacts-answered count for the currently
 * selected time interval, a wait time shown in the model's time unit, and, when requested, a
 * choice between actual and working hours. The constructor builds the rows, fills them from the
 * model, marks fields that hold several values, and registers the editor with the model's time
 * series and with the interval navigation model; dispose removes both registrations. Text fields
 * write to the model when they lose focus and revert to the model's value on rejected input. Time
 * series changes and interval selection re-read the contacts value, and the hours option list
 * pushes its boolean to the model through actionPerformed.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.editors;

import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.form.combo.BooleanComboItem;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.TextNumericInputVerifier;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelModel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/**
 * Editor for a Service Level Model. It allows the user to change the models
 * contacts answered and wait time.
 * 
 */
public class ServiceLevelEditor extends ServiceGoalsEditorBase<ServiceLevelModel> implements ITimeSeriesChangeListener,
		ITimeIntervalNavigationListener, ActionListener
{

	/**
	 * Shows the time series value for the selected interval, rounded to an int, and writes it back
	 * through the model on focus loss.
	 */
	private TextFieldFE m_textFieldContactsAnswered;
	private LabelFE m_labelContactsAnswered;
	private TextFieldFE m_textFieldTime;
	private LabelFE m_labelTime;

	/**
	 * Upper limit for the wait time in seconds; initializeView converts it into the model's time
	 * unit to bound the wait field's input verifier.
	 */
	private final static int MAX_WAIT_TIME_CONSTANT_IN_SECONDS = 360000;
	/**
	 * Stays null, like its label and indicator, unless the constructor was asked to show hours
	 * options, so code touching it checks for null or for m_showHoursOptions.
	 */
	private OptionListFE m_hoursOptions;
	private LabelFE m_labelHoursOptions;
	/**
	 * Star labels beside each row; visibility is set in setMultiEditEnabled from the model's
	 * multi-value flags.
	 */
	private LabelFE m_labelContactsAnsweredMultiEditIndicator;
	private LabelFE m_labelTimeMultiEditIndicator;
	private LabelFE m_labelHoursOptionsMultiEditIndicator;

	private static final String CONTACTS_ANSWERED = "CONTACTS_ANSWERED";
	private static final String WAIT_TIME = "WAIT_TIME";
	private static final String HOURS = "HOURS";
	private static final String HOURS_COMMAND = "HOURS_COMMAND";
	private FormGroupFE m_formGroup;
	private boolean m_showHoursOptions;
	/**
	 * Index 0 holds true (actual hours) and index 1 holds false (working hours); loadView selects
	 * by index and relies on this order.
	 */
	private BooleanComboItem[] m_hoursOptionItems;

	/**
	 * Creation method.
	 * 
	 * @param formManager
	 * @param model
	 *            the service level model to edit.
	 */
	public ServiceLevelEditor(final FormManager formManager, final ServiceLevelModel model,
			final HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel, boolean showHoursOptions)
	{
		super(formManager, model, timeIntervalNavigationModel);

		// Must run before initializeHoursOptionsView, which adds its row to the form group created
		// here, and before loadView, which fills the fields created here.
		initializeView();
		m_showHoursOptions = showHoursOptions;
		initializeHoursOptionsView();
		loadView(model);

		// The hours indicator is only updated when the hours row exists; the contacts indicator is
		// always hidden.
		setMultiEditEnabled(model.isWaitTimeMultiValue(), model.isBasedOnActualHoursMultiValue());

		// Paired with the time series registration made in loadView; dispose undoes both.
		m_timeIntervalNavigationModel.addTimeIntervalNavigationListener(this);
	}

	/**
	 * Detaches this editor from the time series and navigation model so they stop calling it; each
	 * step checks for null.
	 */
	public void dispose()
	{
		if ((m_model != null) && (m_model.getTimeSeries() != null))
		{
			m_model.getTimeSeries().removeTimeSeriesListener(this);
		}

		if (m_timeIntervalNavigationModel != null)
		{
			m_timeIntervalNavigationModel.removeTimeIntervalNavigationListener(this);
		}
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Wait time and the hours choice can only be edited when the entire interval is selected,
		// while the contacts field follows the enabled flag alone.
		boolean editable = isEntireIntervalSelected();

		m_labelContactsAnswered.setEnabled(enabled);
		m_textFieldContactsAnswered.setEnabled(enabled);

		m_labelTime.setEnabled(enabled);
		m_textFieldTime.setEnabled(enabled && editable);

		if (m_hoursOptions != null)
		{
			m_hoursOptions.setEnabled(enabled && editable);
			m_labelHoursOptions.setEnabled(enabled && editable);
		}
	}

	/**
	 * Creates the view for the editor.
	 * 
	 */
	private void initializeView()
	{

		// Non-negative forced-integer constraint whose maximum is
		// MAX_WAIT_TIME_CONSTANT_IN_SECONDS expressed in the model's display unit, so the verifier
		// checks the number as the user types it.
		DataValueConstraints WAIT_TIME_CONSTRAINTS = DataValueConstraints.createNonNegativeConstraints(
				DataType.ForcedInteger, (double) m_model.getTimeUnit().convertSeconds(MAX_WAIT_TIME_CONSTANT_IN_SECONDS));

		m_formGroup = FormElementFactory.createFormGroup("Service Level", m_formManager, null, new int[]
		{ 1 }, false);
		m_formGroup.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"),
				0));

		RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
		// Three columns per row: label, multi-edit star, and input field, the star column kept
		// narrow by its weight of 1.
		row1.setColumnWeights(new int[]
		{ 10, 1, 10 });
		row1.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
		FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
		// LABEL_CONSTRAINTS is a shared static instance, so its insets are zeroed on a copy, which
		// all three rows of this editor use.
		c.insets = new Insets(0, 0, 0, 0);
		m_formGroup.addElement(row1, c);

		m_labelContactsAnswered = FormElementFactory.createLabel("m_labelContactsAnswered", m_formManager.getLocalizer()
				.i18n(m_defaultResourceBundle, CONTACTS_ANSWERED));
		m_labelContactsAnswered.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));

		row1.addElement(m_labelContactsAnswered, null);

		m_labelContactsAnsweredMultiEditIndicator = FormElementFactory.createLabel("*", m_formManager.getLocalizer()
				.i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
		m_labelContactsAnsweredMultiEditIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelContactsAnsweredMultiEditIndicator
				.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row1.addElement(m_labelContactsAnsweredMultiEditIndicator, null);

		m_textFieldContactsAnswered = FormElementFactory.createTextField(CONTACTS_ANSWERED, 7);
		m_textFieldContactsAnswered.addFocusListener(new FocusListener()
		{

			// Parses the field as an int and hands it to the model; text such as "12.5" or an
			// empty field throws NumberFormatException and shows an error, and the model may
			// reject the number with ValueOutOfBoundsException.
			public void focusLost(FocusEvent e)
			{
				// Get the text field the event occurred on.
				TextFieldFE textField = (TextFieldFE) e.getSource();
				// Get the text that was entered into the field.
				String text = textField.getText();
				try
				{
					// The text must be an integer.
					int newValue = Integer.valueOf(text);
					// Attempt to set the model.
					m_model.setContactsAnswered(newValue);
				}
				catch (NumberFormatException nfex)
				{
					String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle,
							"PCA_VALUE_MUST_BE_INTEGER");
					m_formManager.showError(invalidityReason, m_formManager.getLocalizer().i18n(
							m_defaultResourceBundle, "PCA_VALUE_INVALID"));

					// Discards the typed text and shows the value stored for the selected interval
					// again.
					setContactsAnsweredField(m_model);
				}
				catch (ValueOutOfBoundsException vobex)
				{
					// The message carries the minimum and maximum the model reported in the
					// exception.
					String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle,
							"PCA_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX",
							vobex.getMinAllowedValue(), vobex.getMaxAllowedValue());
					m_formManager.showError(invalidityReason, m_formManager.getLocalizer().i18n(
							m_defaultResourceBundle, "PCA_VALUE_INVALID"));

					setContactsAnsweredField(m_model);
				}
			}

			public void focusGained(FocusEvent e)
			{
				// Selecting all text on focus lets typed input replace the old value.
				m_textFieldContactsAnswered.selectAll();
			}

		});
		row1.addElement(m_textFieldContactsAnswered, null);

		m_labelContactsAnswered.setLabelFor(m_textFieldContactsAnswered);

		// Wait time row
		RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
		row2.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
		row2.setColumnWeights(new int[]
		{ 10, 1, 10 });
		m_formGroup.addElement(row2, c);

		// Created with empty text; loadView sets the unit name once the model's time unit is
		// known.
		m_labelTime = FormElementFactory.createLabel("m_labelTime", "");
		m_labelTime.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row2.addElement(m_labelTime, null);

		m_labelTimeMultiEditIndicator = FormElementFactory.createLabel("*", m_formManager.getLocalizer().i18n(
				m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
		m_labelTimeMultiEditIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelTimeMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row2.addElement(m_labelTimeMultiEditIndicator, null);

		m_textFieldTime = FormElementFactory.createTextField(WAIT_TIME, 7);
		m_textFieldTime.setInputVerifier(new TextNumericInputVerifier(m_formManager, true,
				WAIT_TIME_CONSTRAINTS));
		m_textFieldTime.addFocusListener(new FocusListener()
		{

			public void focusLost(FocusEvent e)
			{
				// Get the text field the event occurred on.
				TextFieldFE textField = (TextFieldFE) e.getSource();
				// Get the text that was entered into the field.
				String text = textField.getText();
				try
				{
					// Entered value;
					int newValue = Integer.valueOf(text);
					// Convert the value from the time unit to seconds.
					int waitTime = m_model.getTimeUnit().convertValueToSeconds(newValue);
					// Attempt to set the model.
					m_model.setWaitTime(waitTime);
				}
				catch (NumberFormatException nfex)
				{
					m_formManager.showError(m_formManager.getLocalizer().i18n(m_defaultResourceBundle,
							"WAIT_TIME_VALUE_MUST_BE_INTEGER"), m_formManager.getLocalizer().i18n(
							m_defaultResourceBundle, "WAIT_TIME_VALUE_INVALID"));

					// Only a non-integer entry is caught here; the field is reset from the model's
					// stored seconds.
					setWaitTimeTextFieldFromModel(m_model);
				}
			}

			public void focusGained(FocusEvent e)
			{
				m_textFieldTime.selectAll();
			}

		});
		row2.addElement(m_textFieldTime, null);

		m_labelTime.setLabelFor(m_textFieldTime);

		// Both fields start disabled and are only enabled through setEnabled.
		m_textFieldTime.setEnabled(false);
		m_textFieldContactsAnswered.setEnabled(false);
		
		add(m_formGroup);
	}

	/**
	 * Utility to set the wait time text field from the model.
	 * 
	 * @param model
	 */
	private void setWaitTimeTextFieldFromModel(ServiceLevelModel model)
	{
		// Reads m_model rather than the parameter; converts the stored seconds back into the
		// display unit.
		int uiWaitTime = m_model.getTimeUnit().convertSeconds(m_model.getWaitTime());
		m_textFieldTime.setText(Integer.toString(uiWaitTime));
	}

	/**
	 * Creates the hours type row when hours options are shown.
	 */
	private void initializeHoursOptionsView()
	{
		// When the flag is false no hours fields are created and they remain null.
		if (m_showHoursOptions)
		{
			m_hoursOptionItems = new BooleanComboItem[]
			{ new BooleanComboItem(true, m_formManager.getLocalizer().i18n(m_defaultResourceBundle,
					"ACTUAL_HOURS")),
					new BooleanComboItem(false, m_formManager.getLocalizer().i18n(m_defaultResourceBundle,
							"WORKING_HOURS")) };
			m_hoursOptions = FormElementFactory.createOptionList(HOURS, m_hoursOptionItems);
			// The editor itself handles the event; HOURS_COMMAND lets actionPerformed recognise
			// this source.
			m_hoursOptions.addActionListener(this);
			m_hoursOptions.setActionCommand(HOURS_COMMAND);

			FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
			c.insets = new Insets(0, 0, 0, 0);
			RowPanelFE row3 = FormElementFactory.createRowPanel("row3");
			row3.setColumnWeights(new int[]
			{ 10, 1, 10 });
			row3.setBorder(BorderFactory
					.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
			m_formGroup.addElement(row3, c);
			m_labelHoursOptions = FormElementFactory.createLabel("m_labelhoursOptions", m_formManager.getLocalizer()
					.i18n(m_defaultResourceBundle, "IN_SERVICE_LEVEL_HOURS_TYPE"));
			m_labelHoursOptions.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
			row3.addElement(m_labelHoursOptions, null);

			m_labelHoursOptionsMultiEditIndicator = FormElementFactory.createLabel("*", m_formManager.getLocalizer()
					.i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
			m_labelHoursOptionsMultiEditIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
			m_labelHoursOptionsMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
			row3.addElement(m_labelHoursOptionsMultiEditIndicator, null);

			row3.addElement(m_hoursOptions, null);
			m_labelHoursOptions.setLabelFor(m_hoursOptions);
			// Starts disabled like the text fields until setEnabled turns it on.
			m_hoursOptions.setEnabled(false);
		}

	}

	/**
	 * Sets up the default state of the view.
	 * 
	 * @param model
	 */
	private void loadView(final ServiceLevelModel model)
	{
		setContactsAnsweredField(model);
		setWaitTimeTextFieldFromModel(model);

		if (m_showHoursOptions)
		{
			// Index 0 is the actual-hours item and index 1 the working-hours item, matching
			// m_hoursOptionItems.
			if (m_model.isBasedOnActualHours())
			{
				m_hoursOptions.setSelectedIndex(0);
			}
			else
			{
				m_hoursOptions.setSelectedIndex(1);
			}
		}

		// Subscribing means timeSeriesChanged refreshes the contacts field when the series
		// changes; a model without a series gets no subscription.
		if (m_model.getTimeSeries() != null)
		{
			m_model.getTimeSeries().addTimeSeriesListener(this);
		}

		// Any unit other than Minutes or Hours is labelled as seconds.
		if (m_model.getTimeUnit() == TimeUnit.Minutes)
		{
			m_labelTime.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle,
					"MINUTES"));
		}
		else if (m_model.getTimeUnit() == TimeUnit.Hours)
		{
			m_labelTime.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle,
					"HOURS"));
		}
		else
		{
			m_labelTime.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle,
					"SECONDS"));
		}
	}

	/*
	 * @see com.calbeno.web.core.swing.model.ITimeSeriesChangeListener#timeSeriesChanged(com.calbeno.web.core.swing.model.TimeSeriesChangeEvent)
	 */
	public void timeSeriesChanged(TimeSeriesChangeEvent e)
	{
		// Only the contacts field depends on the time series, so it is the only one refreshed.
		setContactsAnsweredField(m_model);
	}

	private void setMultiEditEnabled(boolean isWaitTimeMultiValue, boolean isHoursOptionMultiValue)
	{
		// setMultiEditState, inherited from the base class, handles the wait field and its star
		// together.
		m_labelContactsAnsweredMultiEditIndicator.setVisible(false);
		setMultiEditState(m_labelTimeMultiEditIndicator, m_textFieldTime, isWaitTimeMultiValue);
		if (m_labelHoursOptionsMultiEditIndicator != null)
			m_labelHoursOptionsMultiEditIndicator.setVisible(isHoursOptionMultiValue);
	}

	private void setContactsAnsweredField(ServiceLevelModel model)
	{
		// Looks up the series item matching the selected interval's start and duration; with no
		// series, no matching item, or a null value the field shows 0, otherwise the value is
		// rounded with TraceUtil.roundDouble.
		TimeSeriesDataItem item = null;
		if (model.getTimeSeries() != null)
		{
			item = m_model.getTimeSeries().getItem(m_timeIntervalNavigationModel.getSelectedInterval().getStartTime(),
					m_timeIntervalNavigationModel.getSelectedInterval().getDuration());
		}
		int contactsAnswered = 0;
		if (item != null)
		{
			contactsAnswered = item.getValue() != null ? TraceUtil.roundDouble(item.getValue()
					.doubleValue()) : 0;
		}
		m_textFieldContactsAnswered.setText(Integer.toString(contactsAnswered));
	}

	/*
	 * @see com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener#timeIntervalPathSelected(com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent)
	 */
	public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie)
	{
		// A new interval selection changes which series item applies, so the contacts field is
		// re-read.
		setContactsAnsweredField(m_model);
	}

	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Only the hours option list sends HOURS_COMMAND; the selected item's boolean becomes the
		// model's actual-hours flag, true for the first item and false for the second.
		if (event.getActionCommand().equals(HOURS_COMMAND))
		{
			BooleanComboItem inActualHoursItem = (BooleanComboItem) m_hoursOptions.getSelectedItem();
			m_model.setIsBasedOnActualHours(inActualHoursItem.getBoolValue());
		}
	}
}
