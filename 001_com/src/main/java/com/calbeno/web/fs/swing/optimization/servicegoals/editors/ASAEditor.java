/*
 * Shows and edits the ASA value that an ImmediateMediaServiceGoalsModel holds for the interval
 * currently selected in the navigation model. The constructor builds a one-row form with a unit
 * label, a multi-edit indicator and an integer text field. It fills the field from the model,
 * subscribes to the ASA time series when the model has one, and subscribes to the interval
 * navigator, so a series change or a new interval selection rewrites the field through
 * setASAField. Edits are committed when the field loses focus permanently, and rejected input
 * brings up a localized error before the field is restored from the model.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.editors;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.TextNumericInputVerifier;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia.ImmediateMediaServiceGoalsModel;

import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Service goals editor for the ASA value of the selected time interval.
 */

@SuppressWarnings("serial")
public class ASAEditor extends ServiceGoalsEditorBase<ImmediateMediaServiceGoalsModel> implements ITimeSeriesChangeListener, ITimeIntervalNavigationListener
{
	private TextFieldFE m_textFieldASA;
	private LabelFE m_labelSeconds;
	private LabelFE m_labelSecondsMultiEditIndicator;
	private FormGroupFE m_formGroup;
	
	
	private String SECONDS = "SECONDS";
	
	/**
	 * Order matters here: initializeView creates the labels and the field that setMultiEditEnabled
	 * touches, and the navigation listener is added only after the field has been loaded for the
	 * current interval.
	 */
	public ASAEditor(FormManager formManager, ImmediateMediaServiceGoalsModel model, HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel)
	{
		super(formManager, model, timeIntervalNavigationModel);	
		initializeView(model);

		setMultiEditEnabled(model.isMultiSelection());
		
		//subscribe to the view model navigator to get notifications of when a period is selected
		m_timeIntervalNavigationModel.addTimeIntervalNavigationListener(this);
	}

	/**
	 * Unregisters from the ASA series and the navigator only when a model is present. If fetching
	 * the series throws, the trace is printed and only the navigator subscription is removed.
	 */
	@Override
	public void dispose() 
	{
		if(m_model != null)
		{
			ITimeSeries asaSeries = null;
			try 
			{
				asaSeries = m_model.getASATimeSeries();
			} 
			catch (BbmTimeSeriesException e) 
			{
				e.printStackTrace();
			}
			if (asaSeries != null)
				asaSeries.removeTimeSeriesListener(this);
			
			if (m_timeIntervalNavigationModel !=null)
			{
				m_timeIntervalNavigationModel.removeTimeIntervalNavigationListener(this);
			}
		}
	}
	
	/**
	 * Also toggles the unit label and the text field; the multi-edit indicator label is left in
	 * whatever state it already has.
	 */
	@Override
	public void setEnabled(boolean b)  
	{
		super.setEnabled(b);
		m_labelSeconds.setEnabled(b);
		m_textFieldASA.setEnabled(b);
	}

	/**
	 * Builds the widgets first because loadView writes into m_labelSeconds and m_textFieldASA. A
	 * series failure during loading is only printed, and the field then gets no value from the
	 * model.
	 */
	private void initializeView(ImmediateMediaServiceGoalsModel model) 
	{
		initializeView();
		try 
		{
			loadView(model);
		} catch (BbmTimeSeriesException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void initializeView() 
	{
		m_formGroup = FormElementFactory.createFormGroup("ASA", m_formManager, null, new int[]{1}, false);
		m_formGroup.setBorder(BorderFactory.createLineBorder(
				ColorFactory.getStandardColor("0xFFFFFF"),0));
		
		// A copy of the shared LABEL_CONSTRAINTS object is changed, so its zero insets apply
		// only to this row.
		FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
		c.insets = new Insets (0,0,0,0);
		// The three columns are filled in add order: unit label, multi-edit indicator, then text
		// field. The weights 10, 1 and 10 keep the indicator column narrow between the two wider
		// ones.
		RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
		row1.setColumnWeights(new int[]{10,1,10});
		m_formGroup.addElement(row1, c);
		
		m_labelSeconds = FormElementFactory.createLabel("m_labelSeconds", "Seconds:");
		m_labelSeconds.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row1.addElement(m_labelSeconds, null);
		
		m_labelSecondsMultiEditIndicator = FormElementFactory.createLabel("*", m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
		m_labelSecondsMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		m_labelSecondsMultiEditIndicator.setHorizontalAlignment(JTextField.RIGHT);
		row1.addElement(m_labelSecondsMultiEditIndicator, null);
		
		m_textFieldASA = FormElementFactory.createTextField(SECONDS, 7);
		// The verifier is installed as the field's Swing InputVerifier, which Swing consults
		// before focus may leave the field. The focus listener below still parses and range-checks
		// the text itself.
		m_textFieldASA.setInputVerifier(new TextNumericInputVerifier(m_formManager, true, Trace.getTraceConstraints((short) 3, true)));

		m_labelSeconds.setLabelFor(m_textFieldASA);
		
		


		m_textFieldASA.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e)
			{
				// A temporary focus loss, such as switching to another window, does not commit, so
				// a half-typed value is not pushed into the model.
				if (e.isTemporary() == true)
					return;
				TextFieldFE textField = (TextFieldFE)e.getSource();
				String text = textField.getText();
				try
				{
					// Integer.valueOf rejects empty text, decimals such as "12.5" and values
					// beyond int range with a NumberFormatException, which is handled below.
					int newValue = Integer.valueOf(text).intValue();
					// The value is stored for whichever interval is selected at the moment focus
					// is lost.
					m_model.setASA(newValue, m_timeIntervalNavigationModel.getSelectedInterval()); //this might throw
				}
				catch(NumberFormatException nfex)
				{
					String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "ASA_VALUE_MUST_BE_INTEGER");
					m_formManager.showError(
							invalidityReason,
							m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "ASA_VALUE_INVALID"));

					try 
					{
						// Overwrites the bad text with the model's current value for the selected
						// interval.
						setASAField(m_model);
					} catch (BbmTimeSeriesException e1)
					{
						e1.printStackTrace();
					}
				}
				catch(ValueOutOfBoundsException vobex)
				{
					// The bounds come from the exception and are handed to the localizer as Double
					// objects, so a limit of 300 arrives as 300.0.
					String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "ASA_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX",
																										Double.valueOf(vobex.getMinAllowedValue()), Double.valueOf(vobex.getMaxAllowedValue()));
					m_formManager.showError(
							invalidityReason,
							m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "ASA_VALUE_INVALID"));

					//restore the previous value
					try
					{
						setASAField(m_model);
					}
					catch (BbmTimeSeriesException e1)
					{
						e1.printStackTrace();
					}
				}
				catch(BbmTimeSeriesException bbmex) 
				{
					// A model failure only prints the trace; the typed text stays in the field and
					// is not restored.
					bbmex.printStackTrace();
				}
			}

			public void focusGained(FocusEvent e) 
			{
				// Selecting all on focus lets a new number replace the old one as soon as the user
				// types.
				m_textFieldASA.selectAll();
			}
			
		});	
		
		// The field is added last so that it lands in the third, wide column.
		row1.addElement(m_textFieldASA, null);	
		
		add(m_formGroup);		
	}
	
	
	private void loadView(ImmediateMediaServiceGoalsModel model) throws BbmTimeSeriesException
	{
 
		try {
			// Registering here makes changes to the ASA series refresh the field through
			// timeSeriesChanged.
			if(m_model.getASATimeSeries() != null)
				m_model.getASATimeSeries().addTimeSeriesListener(this);
		} catch (BbmException e) {
			e.printStackTrace();
		}  
		
		String labelSeconds = "";  
		
		//Verify what is the time unit           
		if(m_model.getTimeUnit().equals(TimeUnit.Seconds))
			labelSeconds = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "SECONDS");
		else if(m_model.getTimeUnit().equals(TimeUnit.Minutes))
			labelSeconds = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MINUTES");
		else
			labelSeconds = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "HOURS");
		
		m_labelSeconds.setText(labelSeconds);

		setASAField(model);
	}
	
		
	
	//implementation of ITimeSeriesChangeListener
	public void timeSeriesChanged(TimeSeriesChangeEvent e) 
	{
		// Any change to the series re-reads the value for the selected interval instead of using
		// the event's contents.
		try 
		{
			setASAField(m_model);
		} 
		catch (BbmTimeSeriesException e1) 
		{
			e1.printStackTrace();
		}
	}
	
	private void setMultiEditEnabled(boolean enabled)
	{	
		m_labelSecondsMultiEditIndicator.setVisible(false);
	}
	
	/**
	 * Updates the ASA text field value
	 * @param model
	 * @throws BbmTimeSeriesException
	 */
	private void setASAField(ImmediateMediaServiceGoalsModel model) throws BbmTimeSeriesException
	{
		// The result depends on the navigator's current selection, so the same model gives
		// different text for different intervals; a stored 20 appears as "20".
		int asa = model.getASAValue(m_timeIntervalNavigationModel.getSelectedInterval());	

		m_textFieldASA.setText(Integer.toString(asa));				
	}
	
	//implementation of ITimeIntervalNavigationListener
	public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie)
	{
		try
		{
			// Runs when the user picks another interval, so the field shows the ASA of the newly
			// selected interval.
			setASAField(m_model);
		}
		catch(BbmTimeSeriesException bbmex)
		{
			bbmex.printStackTrace();
		}
	}
	
	
	}
