/*
 * Shared base for dialogs that collect an outbound call list's start and end times, number of
 * calls and allowed retries. Subclasses pass the initial values to the constructor and supply the
 * title text. The overridden hooks setupTitle and createView fill in the content: four
 * label-and-input rows, with numeric verifiers that bound length to 0–999999 and retries to 0–99.
 * Focus-loss listeners keep the int fields in step with the typed text. okClicked verifies both
 * fields again, rereads them and packs all four values into an OutboundMediaCallsListDetails,
 * which getListDetails returns afterwards.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.DateTimePickerFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.TextNumericInputVerifier;
import com.calbeno.web.core.swing.applet.DialogBase;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;

abstract class OutboundCallsListDetailDialog extends DialogBase
{

	/**
	 * Call-count input; its verifier is also consulted by okClicked.
	 */
	private TextFieldFE m_lengthTextField;

	private TextFieldFE m_retriesTextField;

	private DateTimePickerFE m_startTimePicker;

	private DateTimePickerFE m_endTimePicker;

	/**
	 * Initial start time, used only to seed the picker. okClicked reads the picker, not this
	 * field.
	 */
	private Date m_listStartTime;

	private Date m_listEndTime;

	/**
	 * Last accepted call count. It is set by the constructor, then updated on focus loss and again
	 * in okClicked.
	 */
	private int m_lengthValue;

	private int m_retriesValue;

	/**
	 * Result of the dialog. It is assigned only when okClicked passes verification and stays null
	 * until then.
	 */
	private OutboundMediaCallsListDetails m_params;

	public OutboundCallsListDetailDialog(FormManager mgr, Date listStartTime, Date listEndTime, int lengthValue, int retriesValue)
	{
		super(mgr);

		m_listStartTime = listStartTime;
		m_listEndTime = listEndTime;
		m_lengthValue = lengthValue;
		m_retriesValue = retriesValue;

		// Sets the base-class flags that ask for a title and a button strip with OK and Cancel,
		// and turns off resizing and printing.
		initializeAppearance();
	}

	public OutboundMediaCallsListDetails getListDetails()
	{
		return m_params;
	}

	private void initializeAppearance()
	{
		m_hasTitle = true;
		m_hasButtonStrip = true;
		m_hasCancelButton = true;
		m_hasOkButton = true;

		setResizable(false);

		// Printing not currently enabled for this.
		super.setIsPrintEnabled(false);
	}

	@Override
	protected void setupTitle()
	{
		// The subclass's title is applied to both the content page heading and the window title.
		String title = getTitleText();

		m_contentPage.setTitle(title);
		setTitle(title);
	}

	protected abstract String getTitleText();

	/**
	 * Overridden as a no-op, so this class adds nothing to the button strip beyond what the flags
	 * request.
	 */
	@Override
	protected void setupButtonStrip()
	{
		// nothing to do here
	}

	@Override
	protected void createView()
	{
		// One-column form group. Each of the four rows below splits into a label column and an
		// input column with equal weights {1, 1}.
		FormGroupFE formGroup = FormElementFactory.createFormGroup(
				m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
						"OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_FORM_GROUP_TITLE"), m_formManager, null, new int[]
				{ 1 });

		RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
		row1.setColumnWeights(new int[]
		{ 1, 1 });
		formGroup.addElement(row1, null);

		LabelFE labelStartTime = FormElementFactory.createLabel("labelStartTime", m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
				"OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_START_TIME_TEXT"));
		labelStartTime.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row1.addElement(labelStartTime, null);

		// Both pickers share one validator whose range spans every representable Date, so it sets
		// no practical limit on the chosen times.
		DateTimeValidator dateTimeValidator = new DateTimeValidator(m_formManager, new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE), true,
				2);

		m_startTimePicker = FormElementFactory.createDateTimePicker("startTimePicker", dateTimeValidator, 6);
		m_startTimePicker.setOpaque(true);
		// Pickers are seeded from the constructor's times; for the creation dialog these are the
		// bounds of the selected profile week.
		m_startTimePicker.setValue(m_listStartTime);
		row1.addElement(m_startTimePicker, null);

		RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
		row2.setColumnWeights(new int[]
		{ 1, 1 });
		formGroup.addElement(row2, null);

		LabelFE labelEndTime = FormElementFactory.createLabel("labelEndTime", m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
				"OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_END_TIME_TEXT"));
		labelEndTime.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row2.addElement(labelEndTime, null);

		m_endTimePicker = FormElementFactory.createDateTimePicker("endTimePicker", dateTimeValidator, 6);
		m_endTimePicker.setOpaque(true);
		m_endTimePicker.setValue(m_listEndTime);
		row2.addElement(m_endTimePicker, null);

		RowPanelFE row3 = FormElementFactory.createRowPanel("row3");
		row3.setColumnWeights(new int[]
		{ 1, 1 });
		formGroup.addElement(row3, null);

		LabelFE labelLength = FormElementFactory.createLabel("labelLength", m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
				"OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_LENGTH_TIME_TEXT"));
		labelLength.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row3.addElement(labelLength, null);

		m_lengthTextField = FormElementFactory.createTextField("lengthTextField");
		// Length accepts only integers from 0 to 999999. okClicked consults this same verifier
		// before it accepts the dialog.
		m_lengthTextField.setInputVerifier(new TextNumericInputVerifier(m_formManager, false, new DataValueConstraints(DataType.ForcedInteger, new DataValueConstraints.Bound(
				DataValueConstraints.BoundType.SCALE_ORIGIN, 0.0), new DataValueConstraints.Bound(DataValueConstraints.BoundType.SCALE_ORIGIN, 999999.0))));
		m_lengthTextField.setValue(m_lengthValue);
		m_lengthTextField.addFocusListener(new FocusListener()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// A temporary focus loss, such as switching to another window, is ignored so the
				// stored value is not replaced mid-edit.
				if (e.isTemporary())
				{
					return;
				}

				// If its got the focus we know it is this 'TextFieldFE'
				TextFieldFE textField = (TextFieldFE) e.getSource();

				// The typed text becomes the stored count; for example, "250" sets m_lengthValue
				// to 250.
				m_lengthValue = Integer.valueOf(textField.getText());
			}

			@Override
			public void focusGained(FocusEvent e)
			{
				// select the text when the user gains focus
				m_lengthTextField.selectAll();
			}
		});

		row3.addElement(m_lengthTextField, null);

		RowPanelFE row4 = FormElementFactory.createRowPanel("row4");
		row4.setColumnWeights(new int[]
		{ 1, 1 });
		formGroup.addElement(row4, null);

		LabelFE labelRetries = FormElementFactory.createLabel("labelRetries", m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
				"OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_LABEL_RETRIES_TEXT"));
		labelRetries.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row4.addElement(labelRetries, null);

		m_retriesTextField = FormElementFactory.createTextField("retriesTextField");
		// Retries accept only integers from 0 to 99, checked the same way as the length field.
		m_retriesTextField.setInputVerifier(new TextNumericInputVerifier(m_formManager, false, new DataValueConstraints(DataType.ForcedInteger, new DataValueConstraints.Bound(
				DataValueConstraints.BoundType.SCALE_ORIGIN, 0.0), new DataValueConstraints.Bound(DataValueConstraints.BoundType.SCALE_ORIGIN, 99.0))));
		m_retriesTextField.setValue(m_retriesValue);
		m_retriesTextField.addFocusListener(new FocusListener()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if (e.isTemporary())
				{
					return;
				}

				// If its got the focus we know it is this 'TextFieldFE'
				TextFieldFE textField = (TextFieldFE) e.getSource();

				// The typed text becomes the stored retry count; for example, "3" sets
				// m_retriesValue to 3.
				m_retriesValue = Integer.valueOf(textField.getText());
			}

			@Override
			public void focusGained(FocusEvent e)
			{
				// select the text when the user gains focus
				m_retriesTextField.selectAll();
			}
		});
		row4.addElement(m_retriesTextField, null);

		// The finished group is the only element this method adds to the content page.
		m_contentPage.add(formGroup);
	}

	@Override
	protected void okClicked()
	{
		// Times come from the pickers; length and retries are read from the fields' current text,
		// checked as when leaving the field, keeping the stored value when the text is empty.
		if (!m_lengthTextField.getInputVerifier().shouldYieldFocus(m_lengthTextField)
				|| !m_retriesTextField.getInputVerifier().shouldYieldFocus(m_retriesTextField))
		{
			// Returning before super.okClicked leaves m_params unchanged, so getListDetails
			// reports no new result from this click.
			return;
		}
		// Example: with a stored length of 100, the text "250" gives 250, while an empty field
		// keeps 100.
		m_lengthValue = readIntOrKeep(m_lengthTextField, m_lengthValue);
		m_retriesValue = readIntOrKeep(m_retriesTextField, m_retriesValue);
		// Times come straight from the pickers and are cast to Date; the constructor's initial
		// times play no part here.
		m_params = new OutboundMediaCallsListDetails((Date) m_startTimePicker.getValue(), (Date) m_endTimePicker.getValue(), m_lengthValue, m_retriesValue);

		// The base handling runs only after m_params is set, so anything it triggers can already
		// read getListDetails.
		super.okClicked();
	}

	/**
	 * Parses the field text as a decimal int. For text that Integer.valueOf rejects, such as an
	 * empty string or a number beyond int range, it returns current instead.
	 */
	private static int readIntOrKeep(TextFieldFE textField, int current)
	{
		try
		{
			return Integer.valueOf(textField.getText());
		}
		catch (NumberFormatException e)
		{
			return current;
		}
	}

}
