/*
 * Shows two reserve-threshold text fields, each with a label and a multi-edit indicator, and
 * writes edits back into a ServiceGoalsModel. The model stores thresholds in seconds and the
 * fields show them in the model's TimeUnit, so every read goes through convertSeconds and every
 * commit through convertValueToSeconds. A value is committed when its field loses focus. A bad
 * entry brings up an error through the FormManager and restores the field from the model.
 * Editability is worked out at construction and again on each time-interval navigation event,
 * which the editor receives after registering with the navigation model; dispose unregisters it.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.editors;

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

import javax.swing.SwingConstants;

/**
 * Concrete class for editing reserve thresholds.
 */

public class ReserveThresholdsEditor extends ServiceGoalsEditorBase<ServiceGoalsModel<?>> implements ITimeIntervalNavigationListener
{
    private static final long serialVersionUID = 1L;

    /**
     * The fields and labels are created once in initializeView and never replaced. setEnabled and
     * the focus handlers assume they are non-null, so initializeView must run before either.
     */
    private TextFieldFE m_textFieldReserve1;
    private LabelFE m_labelReserve1;
    private TextFieldFE m_textFieldReserve2;
    private LabelFE m_labelReserve2;
    /**
     * The indicators are shown or hidden by setMultiEditEnabled through setMultiEditState;
     * setEnabled leaves them untouched.
     */
    private LabelFE m_labelReserve1MultiEditIndicator;
    private LabelFE m_labelReserve2MultiEditIndicator;
    // Constants for i18n.
    private static final String RESERVE_THRESHOLD1 = "RESERVE_THRESHOLD1";
    private static final String RESERVE_THRESHOLD2 = "RESERVE_THRESHOLD2";


    /**
     * Order matters: initializeView creates the widgets that setMultiEditEnabled styles, and the
     * listener is added last so no navigation event reaches setEditability before the fields
     * exist.
     */
    public ReserveThresholdsEditor(FormManager formManager, ServiceGoalsModel<?> model, HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel)
    {
        super(formManager, model, timeIntervalNavigationModel);
        initializeView(model);
        setMultiEditEnabled();
        m_timeIntervalNavigationModel.addTimeIntervalNavigationListener(this);
    }

    /*
      * @see com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalsEditorBase#dispose()
      */
    public void dispose()
    {
        // The null check covers an editor built without a navigation model. Without this call the
        // navigation model keeps a reference to the editor and keeps calling
        // timeIntervalPathSelected.
        if (m_timeIntervalNavigationModel != null) { m_timeIntervalNavigationModel.removeTimeIntervalNavigationListener(this); }
    }

    /*
      * @see com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalsEditorBase#setEnabled(boolean)
      */
    public void setEnabled(boolean enabled)
    {
        // The base class only records the flag for isEnabled, so the fields and labels are
        // switched here; the multi-edit indicators keep their state.
        super.setEnabled(enabled);
        m_textFieldReserve1.setEnabled(enabled);
        m_textFieldReserve2.setEnabled(enabled);
        m_labelReserve1.setEnabled(enabled);
        m_labelReserve2.setEnabled(enabled);
    }

    /**
     * Initialize the GUI.
     */
    private void initializeView(ServiceGoalsModel<?> model)
    {
        // A single-column group (weights {1}) holding two rows, one per threshold.
        FormGroupFE formGroup = FormElementFactory.createFormGroup(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLDS_TITLE"),
                                                                   m_formManager, null,
                                                                   new int[] { 1 }, false);

        formGroup.setBorder(null);
        formGroup.setTitle(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLDS_TITLE"), false);

        RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
        // Weights 10:1:10 give the label and the text field equal width and leave a narrow middle
        // column for the multi-edit indicator, matching the order in which the three elements are
        // added.
        row1.setColumnWeights(new int[] { 10, 1, 10 });
        formGroup.add(row1, null);

        // The key constant is only the initial text; setLabelsBasedOnTimeUnit later replaces it
        // with localized text for the unit.
        m_labelReserve1 = FormElementFactory.createLabel("m_labelReserve1", RESERVE_THRESHOLD1);
        m_labelReserve1.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));

        row1.addElement(m_labelReserve1, null);

        m_labelReserve1MultiEditIndicator = 
            FormElementFactory.createLabel("*", m_formManager.getLocalizer().i18n(
                m_defaultResourceBundle, 
                "MULTI_EDIT_INDICATOR"));
        m_labelReserve1MultiEditIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelReserve1MultiEditIndicator.setBackground(
            ColorFactory.getStandardColor("0xFFFFFF"));
        row1.addElement(m_labelReserve1MultiEditIndicator, null);
        
        // Seven columns wide; the initial text is the model value converted from seconds into the
        // display unit.
        m_textFieldReserve1 = FormElementFactory.createTextField(RESERVE_THRESHOLD1, 7);
        setTimeTextFieldFromModel(model.getReserveThreshold1(), m_textFieldReserve1);
        row1.addElement(m_textFieldReserve1, null);
        m_labelReserve1.setLabelFor(m_textFieldReserve1);

        RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
        row2.setColumnWeights(new int[] { 10, 1, 10 });
        formGroup.addElement(row2, null);
        m_labelReserve2 = FormElementFactory.createLabel("m_labelReserve2", RESERVE_THRESHOLD2);
        m_labelReserve2.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
        row2.addElement(m_labelReserve2, null);

        m_labelReserve2MultiEditIndicator = 
            FormElementFactory.createLabel("*", m_formManager.getLocalizer().i18n(
                m_defaultResourceBundle, 
                "MULTI_EDIT_INDICATOR"));
        m_labelReserve2MultiEditIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelReserve2MultiEditIndicator.setBackground(
            ColorFactory.getStandardColor("0xFFFFFF"));
        row2.addElement(m_labelReserve2MultiEditIndicator, null);
        
        m_textFieldReserve2 = FormElementFactory.createTextField(RESERVE_THRESHOLD2, 7);
        setTimeTextFieldFromModel(model.getReserveThreshold2(), m_textFieldReserve2);
        row2.addElement(m_textFieldReserve2, null);
        m_labelReserve2.setLabelFor(m_textFieldReserve2);

        // Both fields start disabled. setEditability just below enables them only when every
        // editability condition holds.
        m_textFieldReserve1.setEnabled(false);
        m_textFieldReserve2.setEnabled(false);

        this.add(formGroup);
        formGroup.setMaximumSize(new Dimension(250, 90));

        setLabelsBasedOnTimeUnit(model.getTimeUnit());
        setEditability(model);
        // Values reach the model only on focus loss, so typing alone changes nothing until the
        // user leaves the field.
        m_textFieldReserve1.addFocusListener(new FocusListener()
        {
            public void focusLost(FocusEvent e)
            {
                TextFieldFE textField = (TextFieldFE) e.getSource();
                setModelValueFromReserveThreshold1TextField(textField);
            }

            public void focusGained(FocusEvent e)
            {
                // Selecting all on focus lets a new number replace the old one instead of being
                // appended to it.
                m_textFieldReserve1.selectAll();
            }
        });

        m_textFieldReserve2.addFocusListener(new FocusListener()
        {
            public void focusLost(FocusEvent e)
            {
                TextFieldFE textField = (TextFieldFE) e.getSource();
                setModelValueFromReserveThreshold2TextField(textField);
            }

            public void focusGained(FocusEvent e)
            {
                m_textFieldReserve2.selectAll();
            }
        });

    }

    /**
     * Set text field text from specified time value (which is in seconds)
     *
     * @param timeValue
     */
    private void setTimeTextFieldFromModel(int timeValue, TextFieldFE textField)
    {
        // The unit is read from the model on every call, so the shown number always matches the
        // model's current TimeUnit.
        int uiTime = ((ServiceGoalsModel) m_model).getTimeUnit().convertSeconds(timeValue);
        textField.setText(Integer.toString(uiTime));
    }

    /**
     * Sets model with time value entered in Reserve2 text field
     *
     */
    private void setModelValueFromReserveThreshold2TextField(TextFieldFE textField)
    {
        String text = textField.getText();

        try
        {
            // Integer.valueOf rejects empty text, surrounding spaces, decimals such as 1.5 and
            // values beyond the int range, all with NumberFormatException. For example, a cleared
            // field gives "" and lands in the first catch.
            int newValue = Integer.valueOf(text);
            // The typed number is in the display unit and is turned back into seconds before it is
            // stored.
            int valueInSeconds = ((ServiceGoalsModel) m_model).getTimeUnit().convertValueToSeconds(newValue);
            ((ServiceGoalsModel) m_model).setReserveThreshold2(valueInSeconds);
        }
        catch (NumberFormatException nfex)
        {
            // Not an integer value entered, reset text field
            String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLD_MUST_BE_INTEGER");

            // After showing the localized reason and title, the field text is rebuilt from the
            // unchanged model value, so the field never keeps text the model did not accept.
            m_formManager.showError(invalidityReason, m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLD_INVALID"));

            setTimeTextFieldFromModel(((ServiceGoalsModel) m_model).getReserveThreshold2(), textField);
        }
        catch (ValueOutOfBoundsException vobex)
        {
            // The bounds carried by the exception are formatted with Double.toString, so a bound
            // of 3600 appears as 3600.0 in the message.
            String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLD_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX", (Double.valueOf(vobex
                .getMinAllowedValue())).toString(), (Double.valueOf(vobex.getMaxAllowedValue())).toString());
            m_formManager.showError(invalidityReason, m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLD_INVALID"));

            setTimeTextFieldFromModel(((ServiceGoalsModel) m_model).getReserveThreshold2(), textField);
        }
    }

    /**
     * Sets model with time value entered in Reserve text field
     *
     */
    private void setModelValueFromReserveThreshold1TextField(TextFieldFE textField)
    {
        String text = textField.getText();

        try
        {
            // Same path as for the second threshold: parse, convert to seconds, store with
            // setReserveThreshold1. Both catches restore the field from getReserveThreshold1.
            int newValue = Integer.valueOf(text);
            int valueInSeconds = ((ServiceGoalsModel) m_model).getTimeUnit().convertValueToSeconds(newValue);
            ((ServiceGoalsModel) m_model).setReserveThreshold1(valueInSeconds);
        }
        catch (NumberFormatException nfex)
        {
            // Not an integer value entered, reset text field
            String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLD_MUST_BE_INTEGER");

            m_formManager.showError(invalidityReason, m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLD_INVALID"));

            setTimeTextFieldFromModel(((ServiceGoalsModel) m_model).getReserveThreshold1(), textField);
        }
        catch (ValueOutOfBoundsException vobex)
        {
            String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLD_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX", (Double.valueOf(vobex
                .getMinAllowedValue())).toString(), (Double.valueOf(vobex.getMaxAllowedValue())).toString());
            m_formManager.showError(invalidityReason, m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_THRESHOLD_INVALID"));

            setTimeTextFieldFromModel(((ServiceGoalsModel) m_model).getReserveThreshold1(), textField);
        }
    }

    /**
     * Sets label text based on the specified time unit
     *
     * @param timeUnit
     */
    private void setLabelsBasedOnTimeUnit(TimeUnit timeUnit)
    {
        // The seconds texts are set first as the default, so any other TimeUnit, including null,
        // keeps them. Minutes, for example, overwrites both labels with the _MINUTES keys.
        m_labelReserve1.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_1_SECONDS"));
        m_labelReserve2.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_2_SECONDS"));

        if (timeUnit == TimeUnit.Minutes)
        {
            m_labelReserve1.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_1_MINUTES"));
            m_labelReserve2.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_2_MINUTES"));
        }
        else if (timeUnit == TimeUnit.Hours)
        {
            m_labelReserve1.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_1_HOURS"));
            m_labelReserve2.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "RESERVE_2_HOURS"));
        }
    }

    private void setMultiEditEnabled()
    {
        // Each threshold is checked on its own, so one field can show the indicator and shaded
        // background while the other does not.
        boolean isMultiValue = ((ServiceGoalsModel) m_model).isReserveThreshold1MultiValue();
        setMultiEditState(m_labelReserve1MultiEditIndicator, m_textFieldReserve1, isMultiValue);
        isMultiValue = ((ServiceGoalsModel) m_model).isReserveThreshold2MultiValue();
        setMultiEditState(m_labelReserve2MultiEditIndicator, m_textFieldReserve2, isMultiValue);
    }
    
    /*
      * @see com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener#timeIntervalPathSelected(com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent)
      */
    public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie)
    {
        // Whether the whole interval is selected depends on the navigator's selection, so each
        // path change re-runs the editability check against the same model.
        setEditability((ServiceGoalsModel<?>) m_model);
    }

    /**
     * Enables the editor only if the entire interval is selected, the model is not read-only,
     * contains no process queue and is skill based; otherwise disables it.
     *
     * @param model
     */
    protected void setEditability(ServiceGoalsModel<?> model)
    {
        // Example: whole interval selected, model writable and without a process queue, but not
        // skill based, gives editable true, yet setEnabled(false) is called. Selecting a child
        // interval, or having no navigation model, makes isEntireIntervalSelected false and
        // disables everything whatever the other flags are.
        boolean editable = isEntireIntervalSelected() && !model.isReadOnly() && !model.doesModelContainAProcessQueue();

        if (!editable)
        {
            this.setEnabled(editable);
        }
        else
        {
            this.setEnabled(model.isSkillBased());
        }
    }
}
