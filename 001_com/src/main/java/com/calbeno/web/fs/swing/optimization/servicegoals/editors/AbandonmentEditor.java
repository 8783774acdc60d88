/*
 * Edits two service goals of a ServiceGoalsModel: the maximum abandons percentage, shown as a
 * plain integer, and patience, which is stored in seconds and shown in the model's time unit. Each
 * field commits on focus loss through its own setModelValueFrom...TextField method. That method
 * parses the text and passes it to the model; if the model rejects it, the method shows a
 * localized error and rewrites the field from the model. setEditability decides which fields are
 * enabled from the interval selection, the model's read-only and process-queue flags, whether the
 * model is skill based and whether its media is immediate. Interval navigation events re-run that
 * decision, and dispose drops the subscription.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.editors;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class AbandonmentEditor extends ServiceGoalsEditorBase<ServiceGoalsModel<?>> implements ITimeIntervalNavigationListener
{
	private TextFieldFE m_textFieldAbandonsPercent;
	private TextFieldFE m_textFieldPatience;
	private LabelFE m_labelPatience;
	private LabelFE m_labelAbandonsPercent;
	private static final String ABANDONS_PERCENT = "ABANDONS_PERCENT";
	private static final String PATIENCE = "PATIENCE";
	private LabelFE m_labelAbandonsMultiEditIndicator;
	private LabelFE m_labelPatienceMultiEditIndicator;
	
	/**
	 * initializeView must run first, because setMultiEditEnabled reads the indicator labels and
	 * text fields that it creates.
	 */
	public AbandonmentEditor(FormManager formManager, ServiceGoalsModel<?> model, HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel)
	{
		super(formManager, model, timeIntervalNavigationModel);	
		initializeView(model);
		setMultiEditEnabled();
		
		//subscribe to the view model navigator to get notifications of when a period is selected
		m_timeIntervalNavigationModel.addTimeIntervalNavigationListener(this);
	}

	/**
	 * The navigator subscription is the only one to undo; this editor never registers with the
	 * model.
	 */
	@Override
	public void dispose() 
	{
		if(m_timeIntervalNavigationModel !=null)
		{
			m_timeIntervalNavigationModel.removeTimeIntervalNavigationListener(this);
		}
	}
	
	
	/**
	 * Applies one state to both fields and both labels; setEditability uses it for the
	 * non-editable case.
	 */
	@Override
	public void setEnabled(boolean b) 
	{
		super.setEnabled(b);
		m_textFieldAbandonsPercent.setEnabled(b);
		m_textFieldPatience.setEnabled(b);
		m_labelAbandonsPercent.setEnabled(b);
		m_labelPatience.setEnabled(b);
	}

	private void initializeView(ServiceGoalsModel<?> model)
	{
		FormGroupFE formGroup = FormElementFactory.createFormGroup(
				m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "ABANDONMENT_TITLE"), m_formManager, null, new int[]{1}, false);
		formGroup.setBorder(null);
		formGroup.setTitle(
				m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "ABANDONMENT_TITLE"), false);
	
		// Row 1 columns in add order: abandons label, multi-edit indicator, percentage field.
		RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
		row1.setColumnWeights(new int[]{10,1,10});
		formGroup.add(row1, null);		
			
		m_labelAbandonsPercent = FormElementFactory.createLabel("m_labelPatience", m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "PERCENTAGE_OF_ABANDONS"));
		m_labelAbandonsPercent.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row1.addElement(m_labelAbandonsPercent, null);			
		
		m_labelAbandonsMultiEditIndicator = FormElementFactory.createLabel("*", m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
		m_labelAbandonsMultiEditIndicator.setHorizontalAlignment(JTextField.RIGHT);
		m_labelAbandonsMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row1.addElement(m_labelAbandonsMultiEditIndicator, null);
		
		m_textFieldAbandonsPercent = FormElementFactory.createTextField(ABANDONS_PERCENT, 7);

		// The percentage is shown unconverted, whereas patience is passed through the time unit.
		m_textFieldAbandonsPercent.setText(Integer.toString(model.getMaximumAbandonsPercentage()));
		
		m_labelAbandonsPercent.setLabelFor(m_textFieldAbandonsPercent);	
		
		row1.addElement(m_textFieldAbandonsPercent, null);	
		
		
		// Row 2 holds the patience label, its indicator and its field, with equal column weights.
		RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
		row2.setColumnWeights(new int[]{1,1,1});
		formGroup.addElement(row2, null);

		m_labelPatience = FormElementFactory.createLabel("m_labelPatience", "Patience");
		m_labelPatience.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row2.addElement(m_labelPatience, null);	
		
		m_labelPatienceMultiEditIndicator = FormElementFactory.createLabel("*", m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
		m_labelPatienceMultiEditIndicator.setHorizontalAlignment(JTextField.RIGHT);
		m_labelPatienceMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row2.addElement(m_labelPatienceMultiEditIndicator, null);
		
		m_textFieldPatience = FormElementFactory.createTextField(PATIENCE, 7);
		// Patience is read in seconds and converted to the display unit by
		// setTimeTextFieldFromModel.
		setTimeTextFieldFromModel(((ServiceGoalsModel)m_model).getPatience(), m_textFieldPatience);
		m_labelPatience.setLabelFor(m_textFieldPatience);
		
		row2.addElement(m_textFieldPatience, null);			
		// Both fields start disabled, and setEditability below turns them on only when the rules
		// allow. setEditability touches all four widgets, so it must run after they are built.
		m_textFieldPatience.setEnabled(false);
		m_textFieldAbandonsPercent.setEnabled(false);
		
		add(formGroup);
		formGroup.setMaximumSize(new Dimension(100,90));
		setLabelsBasedOnTimeUnit(model.getTimeUnit());
		setEditability(model);
			
		m_textFieldAbandonsPercent.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e)
			{
				// Temporary focus loss is not filtered here, so every focus loss runs the commit.
				TextFieldFE textField = (TextFieldFE)e.getSource();
				setModelValueFromAbandonsTextField(textField);
				}

			public void focusGained(FocusEvent e) 
			{
				m_textFieldAbandonsPercent.selectAll();
			}
			
		});	
		
		m_textFieldPatience.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e)
			{
				TextFieldFE textField = (TextFieldFE)e.getSource();
				setModelValueFromPatienceTextField(textField);
			}

			public void focusGained(FocusEvent e) 
			{
				m_textFieldPatience.selectAll();
			}
			
		});	
	}
	
	/**
	 * Parses the text as an int and passes it to the model unconverted. On a parse error or an
	 * out-of-range rejection, it shows a localized message and rewrites the field with the model's
	 * current percentage, so a rejected value does not stay in the field.
	 */
	private void setModelValueFromAbandonsTextField(TextFieldFE textField) 
	{
	 
		String text = textField.getText();
		try
		{
			// Integer.valueOf fails on empty text, on decimals and on anything beyond int range.
			int newValue = Integer.valueOf(text).intValue();
			((ServiceGoalsModel<?>)m_model).setMaximumAbandonsPercentage(newValue); //this might throw
		}
		catch(NumberFormatException nfex)
		{
			String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MAXIMUM_ABANDONS_PERCENTAGE_MUST_BE_INTEGER");
			m_formManager.showError(
					invalidityReason,
					m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MAXIMUM_ABANDONS_PERCENTAGE_INVALID"));

			textField.setText(Integer.toString(((ServiceGoalsModel)m_model).getMaximumAbandonsPercentage()));
		}
		catch(ValueOutOfBoundsException vobex)
		{
			// The bounds are turned into strings with Double.toString, so a limit of 100 is shown
			// as "100.0".
			String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MAXIMUM_ABANDONS_PERCENTAGE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX",
																										Double.valueOf(vobex.getMinAllowedValue()).toString(), Double.valueOf(vobex.getMaxAllowedValue()).toString());
			m_formManager.showError(
					invalidityReason,
					m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MAXIMUM_ABANDONS_PERCENTAGE_INVALID"));

			//restore the previous value
			textField.setText(Integer.toString(((ServiceGoalsModel)m_model).getMaximumAbandonsPercentage()));
		}
	
		}
	
	/**
	 * The typed number is in the model's display unit and is converted to seconds before
	 * setPatience. On failure, the field is refilled by converting the stored seconds back to the
	 * display unit.
	 */
	private void setModelValueFromPatienceTextField(TextFieldFE textField) 
	{
	 
		String text = textField.getText();
		try
		{
			int newValue = Integer.valueOf(text).intValue();
			// The conversion happens before the model call, so any range check inside setPatience
			// sees the value in seconds.
			int valueInSeconds = ((ServiceGoalsModel)m_model).getTimeUnit().convertValueToSeconds(newValue);
			((ServiceGoalsModel<?>)m_model).setPatience(valueInSeconds); //this might throw
		}
		catch(NumberFormatException nfex)
		{
			String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "PATIENCE_MUST_BE_INTEGER");
			m_formManager.showError(
					invalidityReason,
					m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "PATIENCE_INVALID"));

			setTimeTextFieldFromModel(((ServiceGoalsModel)m_model).getPatience(), textField);
		}
		catch(ValueOutOfBoundsException vobex)
		{
			// The reported bounds are whatever the model put into the exception; they are not
			// converted back to the display unit.
			String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "PATIENCE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX",
																										Double.valueOf(vobex.getMinAllowedValue()).toString(), Double.valueOf(vobex.getMaxAllowedValue()).toString());
			m_formManager.showError(
					invalidityReason,
					m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "PATIENCE_INVALID"));

			//restore the previous value
			setTimeTextFieldFromModel(((ServiceGoalsModel)m_model).getPatience(), textField);
		}
	
		}
	
	/**
	 * Takes a value in seconds and writes it in the model's time unit, the opposite direction to
	 * the convertValueToSeconds call used when committing.
	 */
	private void setTimeTextFieldFromModel(int timeValue, TextFieldFE textField)
	{	
		int uiTime = ((ServiceGoalsModel)m_model).getTimeUnit().convertSeconds(timeValue);
		textField.setText(Integer.toString(uiTime));
	}
	
	private void setLabelsBasedOnTimeUnit(TimeUnit timeUnit)
	{
		String labelPatience = "";
		
		// Seconds gets its own label; every other unit uses the PATIENCE_MINUTES label.
		if(((ServiceGoalsModel)m_model).getTimeUnit().equals(TimeUnit.Seconds))
			labelPatience = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "PATIENCE_SECONDS");
		else 
			labelPatience = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "PATIENCE_MINUTES");
		
		m_labelPatience.setText(labelPatience);
	}
	
	private void setMultiEditEnabled()
	{	
		// The two fields are handled independently, each with its own multi-value flag from the
		// model.
		boolean isMultiValue = ((ServiceGoalsModel)m_model).isMaximumAbandondsPercentageMultiValue();
		setMultiEditState(m_labelAbandonsMultiEditIndicator, m_textFieldAbandonsPercent, isMultiValue);
		
		isMultiValue = ((ServiceGoalsModel)m_model).isPatienceMultiValue();
		setMultiEditState(m_labelPatienceMultiEditIndicator, m_textFieldPatience, isMultiValue);
	}
	
	//implementation of ITimeIntervalNavigationListener
	public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) 
	{
		// A new interval selection can change isEntireIntervalSelected, so the enabled states are
		// recomputed.
		setEditability((ServiceGoalsModel)m_model);
	}
	
	protected void setEditability(ServiceGoalsModel<?> model)
	{
		// Nothing is editable unless the entire interval is selected, the model is not read-only
		// and it contains no process queue. When any of these fails, setEnabled(false) disables
		// both fields and both labels; otherwise the per-field skill-based rules decide.
		boolean editable = isEntireIntervalSelected()&& !model.isReadOnly() && !(model.doesModelContainAProcessQueue());

		//if the model is skill based and the media is immediate now Patience is editable	
		if(!editable)
			setEnabled(editable);
		else
			setEnabledStatesForSkillBased();
	}
	
	private void setEnabledStatesForSkillBased() 
	{
		// Worked cases: a skill-based model with immediate media enables patience only; a
		// skill-based model with other media enables neither field; a model that is not skill
		// based enables abandons only.
		boolean isPatienceEnabled =	isPatienceFieldEnabled(((ServiceGoalsModel)m_model).getMedia().getId(), ((ServiceGoalsModel)m_model).isSkillBased());
		boolean isAbandonsEnabled =	isAbandonsFieldEnabled(((ServiceGoalsModel)m_model).isSkillBased());

		m_labelPatience.setEnabled(isPatienceEnabled);
		m_textFieldPatience.setEnabled(isPatienceEnabled);
		
		m_textFieldAbandonsPercent.setEnabled(isAbandonsEnabled);
		m_labelAbandonsPercent.setEnabled(isAbandonsEnabled);
		
		
	}

	/**
	 * The abandons percentage is editable exactly when the model is not skill based.
	 */
	static boolean isAbandonsFieldEnabled(boolean isSkillBased) 
	{
		return !isSkillBased; //not skill based
	}

	/**
	 * Patience is editable only for a skill-based model whose media ID Media.isMediaImmediate
	 * accepts; every other combination returns false.
	 */
	static boolean isPatienceFieldEnabled(ID mediaID, boolean isSkillBased) 
	{
		if(isSkillBased&&Media.isMediaImmediate(mediaID))
			return true;		
		return false;	 
	}

}
