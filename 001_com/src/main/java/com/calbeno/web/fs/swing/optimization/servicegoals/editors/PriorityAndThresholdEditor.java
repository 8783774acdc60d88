/*
 * A Swing form panel that edits two settings of a service goals model: a minimum threshold typed
 * as integer text and a priority level picked from ten choices. The constructor builds the
 * controls, marks fields that hold multiple values, and registers with the time interval
 * navigation model, while dispose removes that registration. Edits go straight to the model: the
 * threshold commits when its text field loses focus, and the priority commits when the option list
 * fires its action. Editability is worked out again after construction and after each time
 * interval path selection, and the m_minThresholdEditable flag decides whether the threshold
 * controls take part in any enabling.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.editors;

import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.TextNumericInputVerifier;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingConstants;

/**
 * The editor is its own ActionListener for the priority option list, so actionPerformed checks the
 * action command before acting.
 */
public class PriorityAndThresholdEditor  extends ServiceGoalsEditorBase<ServiceGoalsModel<?>> implements ITimeIntervalNavigationListener, ActionListener
{

	private TextFieldFE m_textFieldMinThreshold;

	private LabelFE m_labelMinThreshold;
		
	private OptionListFE m_priorityLevelOptions;
	
	private LabelFE m_labelPriorityLevelOptions;
		
	private IntegerComboItem[] m_priorityLevelOptionItems;
	
	private static final String MIN_THRESHOLD = "MIN_THRESHOLD";
	
	private static final String PRIORITY_LEVEL = "PRIORITY_LEVEL";

	private static final String PRIORITY_LEVEL_COMMAND = "PRIORITY_LEVEL_COMMAND";
	
	private LabelFE m_labelMinThresholdMultiEditIndicator;

	private LabelFE m_labelPriorityLevelMultiEditIndicator;
	
	private FormGroupFE m_formGroup;
	
	/**
	 * When false, setEnabled and setEnabledStatesForSkillBased leave the threshold field and label
	 * alone, so a threshold disabled through setMinThresholdEditable(false) stays disabled.
	 */
	private boolean 	m_minThresholdEditable;
		

	public PriorityAndThresholdEditor(FormManager formManager, ServiceGoalsModel<?> model, HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel )
	{
		super( formManager, model, timeIntervalNavigationModel);
		// This must be set before initializeView, because initializeView ends in setEditability,
		// which reads the flag.
		m_minThresholdEditable = true;
		initializeView(model);
		
		// This runs after initializeView because it needs the indicator labels and the text field.
		// The priority call passes null, so only the priority indicator label is given.
		setMultiEditEnabled();
		
		// Listen to time interval navigations
		m_timeIntervalNavigationModel.addTimeIntervalNavigationListener(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void dispose()
	{
		// Removes the listener registration made in the constructor.
		if (m_timeIntervalNavigationModel != null)
			m_timeIntervalNavigationModel.removeTimeIntervalNavigationListener(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		// With threshold editing turned off, enabling the whole editor does not re-enable the
		// threshold controls.
		if (m_minThresholdEditable) {
			m_textFieldMinThreshold.setEnabled(enabled);
			m_labelMinThreshold.setEnabled(enabled);
		}
		
		m_priorityLevelOptions.setEnabled(enabled);
		m_labelPriorityLevelOptions.setEnabled(enabled);
	}
	
	public void setMinThresholdEditable(boolean enabled) {
		m_minThresholdEditable = enabled;
		// Enables or disables the controls at once, even if setEditability last disabled the whole
		// editor.
		m_textFieldMinThreshold.setEnabled(enabled);
		m_labelMinThreshold.setEnabled(enabled);		
	}
	
	private void initializeView(ServiceGoalsModel<?> model)
	{
		// create form group panel
	    m_formGroup = FormElementFactory.createFormGroup(m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "PRIORITY_TITLE"), m_formManager, null, new int[]{1}, false);
	    m_formGroup.setBorder(null);
	    m_formGroup.setTitle( m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "PRIORITY_TITLE"), false);
		
		RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
		// The three columns hold the label, the multi-edit indicator and the text field.
		row1.setColumnWeights(new int[] { 1, 1, 10 });
		m_formGroup.add(row1, null);
	    			
		m_labelMinThreshold = FormElementFactory.createLabel("m_labelMinThreshold",  m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "MIN_THRESHOLD_LABEL"));
		m_labelMinThreshold.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row1.addElement(m_labelMinThreshold, null);
		m_labelMinThresholdMultiEditIndicator = FormElementFactory.createLabel( "*",  m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "MULTI_EDIT_INDICATOR" ));
		m_labelMinThresholdMultiEditIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelMinThresholdMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row1.addElement(m_labelMinThresholdMultiEditIndicator, null);

		m_textFieldMinThreshold = FormElementFactory.createTextField(MIN_THRESHOLD, 3);
		m_textFieldMinThreshold.setText(Integer.toString(model.getMinThreshold()));
		m_labelMinThreshold.setLabelFor(m_textFieldMinThreshold);
		// The verifier is built with an integer type and bounds of 0 and 100.
		m_textFieldMinThreshold.setInputVerifier(new TextNumericInputVerifier( m_formManager, true, new DataValueConstraints( DataType.ForcedInteger, new DataValueConstraints.Bound( DataValueConstraints.BoundType.SCALE_ORIGIN, 0D), new DataValueConstraints.Bound(DataValueConstraints.BoundType.SCALE_ORIGIN, 100D))));
		row1.addElement(m_textFieldMinThreshold, null);
		// add focusListener for this text field
		m_textFieldMinThreshold.addFocusListener(new FocusListener()
		{
			// Losing focus commits the text. For example, typing "abc" and tabbing away shows the
			// integer error and restores the model's value.
			public void focusLost(FocusEvent e)
			{
				TextFieldFE textField = (TextFieldFE) e.getSource();
				setModelValueFromMinThresholdTextField(textField);
			}
			public void focusGained(FocusEvent e)
			{
				m_textFieldMinThreshold.selectAll();
			}
		});

		// Fixed choices 1 to 10, each shown as the localizer's formatted number.
		m_priorityLevelOptionItems = new IntegerComboItem[]
		{
			new IntegerComboItem(1, m_formManager.getLocalizer().formatNumber(1)),
			new IntegerComboItem(2, m_formManager.getLocalizer().formatNumber(2)),
			new IntegerComboItem(3, m_formManager.getLocalizer().formatNumber(3)),
			new IntegerComboItem(4, m_formManager.getLocalizer().formatNumber(4)),
			new IntegerComboItem(5, m_formManager.getLocalizer().formatNumber(5)),
			new IntegerComboItem(6, m_formManager.getLocalizer().formatNumber(6)),
			new IntegerComboItem(7, m_formManager.getLocalizer().formatNumber(7)),
			new IntegerComboItem(8, m_formManager.getLocalizer().formatNumber(8)),
			new IntegerComboItem(9, m_formManager.getLocalizer().formatNumber(9)),
			new IntegerComboItem(10, m_formManager.getLocalizer().formatNumber(10))
		};
		m_priorityLevelOptions = FormElementFactory.createOptionList(PRIORITY_LEVEL, m_priorityLevelOptionItems);
		int selectedPriorityLevel = model.getPriorityLevel();
		// The shown selection is a new item built from the model's level rather than one taken
		// from m_priorityLevelOptionItems.
		m_priorityLevelOptions.setValue(new IntegerComboItem(selectedPriorityLevel, m_formManager.getLocalizer().formatNumber(selectedPriorityLevel)));
		// The listener is added after setValue, so the initial selection is not written back to
		// the model as an edit.
		m_priorityLevelOptions.addActionListener(this);
		m_priorityLevelOptions.setActionCommand(PRIORITY_LEVEL_COMMAND);
		
		RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
		// The four columns hold the label, the indicator, the option list and one more weighted
		// column.
		row2.setColumnWeights(new int[] { 1, 1, 10, 10 });
		m_formGroup.addElement(row2, null);
		m_labelPriorityLevelOptions = FormElementFactory.createLabel("m_labelPriorityLevelOptions",  m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "PRIORITY_LEVEL_LABEL"));
		m_labelPriorityLevelOptions.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row2.addElement(m_labelPriorityLevelOptions, null);
		m_labelPriorityLevelMultiEditIndicator = FormElementFactory.createLabel( "*",  m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "MULTI_EDIT_INDICATOR" ));
		m_labelPriorityLevelMultiEditIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelPriorityLevelMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row2.addElement(m_labelPriorityLevelMultiEditIndicator, null);
		row2.addElement(m_priorityLevelOptions, null);
		m_labelPriorityLevelOptions.setLabelFor(m_priorityLevelOptions);
		
		add(m_formGroup);
		
		// This runs last because it enables or disables all four controls, which must exist by
		// now.
		setEditability(model);
	}
	
	/**
	 * Sets the min threshold of the model from the min threshold text field.  If the text
	 * is not a valid integer or is out of the allowed bounds, an error is shown and the
	 * text field is reset to the model's current value.
	 * @param textField The text field to get the value from.
	 */
	private void setModelValueFromMinThresholdTextField(TextFieldFE textField)
	{
		String text = textField.getText();
		try
		{
			// first parse to int to validate what was input
			int newValue = Integer.valueOf(text).intValue();
			((ServiceGoalsModel<?>)m_model).setMinThreshold(newValue);
		}
		catch (NumberFormatException nfex)
		{
			String invalidityReason =  m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "MIN_THRESHOLD_VALUE_MUST_BE_INTEGER" );
			m_formManager.showError(invalidityReason, 
						   m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "MIN_THRESHOLD_VALUE_INVALID")); 
			// Restores the model's value so the field and the model agree after a rejected input.
			textField.setText(Integer.toString(((ServiceGoalsModel<?>)m_model).getMinThreshold()));
		}
		catch (ValueOutOfBoundsException vobex)
		{
			// The bounds come from the exception as doubles, so limits of 0 and 100 appear as
			// "0.0" and "100.0".
			String invalidityReason = m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "MIN_THRESHOLD_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX", Double.valueOf(vobex.getMinAllowedValue()).toString(), Double.valueOf(vobex.getMaxAllowedValue()).toString());
			m_formManager.showError(invalidityReason, 
					   m_formManager.getLocalizer().i18n( m_defaultResourceBundle, "MIN_THRESHOLD_VALUE_INVALID")); 
			textField.setText(Integer.toString(((ServiceGoalsModel<?>)m_model).getMinThreshold()));
		}
	}
	
	private void setMultiEditEnabled()
	{
		// The threshold indicator is paired with its text field. The priority call passes null for
		// its control.
		boolean isMultiValue = ((ServiceGoalsModel<?>)m_model).isMinThresholdMultiValue();
		setMultiEditState(m_labelMinThresholdMultiEditIndicator, m_textFieldMinThreshold, isMultiValue);
		isMultiValue = ((ServiceGoalsModel<?>)m_model).isPriorityLevelMultiValue();
		setMultiEditState(m_labelPriorityLevelMultiEditIndicator, null, isMultiValue);
	}
	
	/**
	 * {@link com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener}
	 */
	public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie)
	{		
		// A new path may select only part of an interval, so editability is checked again on every
		// selection.
		setEditability((ServiceGoalsModel<?>)m_model);
	}
	

	/**
	 * Called when the priority level option list changed.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Only the priority command is handled. Any other command is ignored.
		if (event.getActionCommand().equals(PRIORITY_LEVEL_COMMAND))
		{
			// The cast holds because the list was built only from IntegerComboItem entries.
			IntegerComboItem priorityLevelItem = (IntegerComboItem)m_priorityLevelOptions.getSelectedItem();
			((ServiceGoalsModel<?>)m_model).setPriorityLevel(priorityLevelItem.getIntValue());
		} 
	}
	
	protected void setEditability(ServiceGoalsModel<?> model)
	{
		// Editing needs all three conditions. For example, a fully selected interval on a
		// read-only model gives false, which disables everything.
		boolean editable = isEntireIntervalSelected() 
							&& !model.isReadOnly()
							&& !model.doesModelContainAProcessQueue() ;
		// Disabling goes through setEnabled, which still respects m_minThresholdEditable for the
		// threshold controls.
		if( !editable )
		{
			//Need to specifically disable if not editable
			setEnabled( editable );
		}
		else
		{			
			//Set as enable/disabled for specific controls
			setEnabledStatesForSkillBased();
		}
	}
	
	/**
	 * When editable, all four controls follow isSkillBased. The threshold pair is touched only
	 * while m_minThresholdEditable is true.
	 */
	private void setEnabledStatesForSkillBased()
	{
		if (m_minThresholdEditable) {
			m_textFieldMinThreshold.setEnabled( ((ServiceGoalsModel<?>)m_model).isSkillBased() );
			m_labelMinThreshold.setEnabled( ((ServiceGoalsModel<?>)m_model).isSkillBased() );
		}
		
		m_labelPriorityLevelOptions.setEnabled( ((ServiceGoalsModel<?>)m_model).isSkillBased() );
		m_priorityLevelOptions.setEnabled( ((ServiceGoalsModel<?>)m_model).isSkillBased() );
	}
	
}
