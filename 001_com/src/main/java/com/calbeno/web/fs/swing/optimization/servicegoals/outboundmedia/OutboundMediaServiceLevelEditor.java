/*
 * Builds a two-row Swing form that edits an outbound media service level: a maximum dials field
 * backed by the model's time series at the selected interval, and a goal percent field backed by
 * the model's wait time. The constructor builds the widgets, fills them from the model, sets the
 * multi-edit indicators and then subscribes to interval navigation; loadView also subscribes to
 * the time series. Each text field commits when it loses focus for good, and shows a localized
 * error and restores the model's value when parsing or the model's bounds check fails. Time series
 * and navigation events refresh only the dials field, and dispose removes both subscriptions.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalsEditorBase;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelModel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

public class OutboundMediaServiceLevelEditor extends ServiceGoalsEditorBase<OutboundMediaServiceLevelModel> implements ITimeSeriesChangeListener, ITimeIntervalNavigationListener, ActionListener
{
    /**
     * Used as the name of the maximum dials text field.
     */
    private static final String        MaximumDials                                 = "MAXIMUM_DIALS";
    /**
     * Used both as the goal percent text field's name and as the resource key for that field's
     * label text in loadView.
     */
    private static final String        GoalPercent                                  = "GOAL_PERCENT";

    private TextFieldFE                m_textFieldMaximumDials;
    private LabelFE                    m_labelMaximumDials;
    private TextFieldFE                m_textFieldGoalPercent;
    private LabelFE                    m_labelGoalPercent;
    /**
     * Star labels shown beside a field when its value differs across the view period;
     * setMultiEditEnabled always hides the dials one.
     */
    private LabelFE                    m_labelMaximumDialsMultiEditIndicator;
    private LabelFE                    m_labelGoalPercentMultiEditIndicator;
    private FormGroupFE                m_formGroup;

    public OutboundMediaServiceLevelEditor(FormManager formManager, OutboundMediaServiceLevelModel model, HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel, boolean showHoursOptions)
    {
        super(formManager, model, timeIntervalNavigationModel);

        // Initialize everything
        initializeView();

        // Initialize the UI with the model.
        loadView(model);

        // The goal percent is stored as the model's wait time, so the wait time multi-value flag
        // drives the goal percent indicator. This must run after initializeView, which creates
        // that indicator and field.
        setMultiEditEnabled(model.isWaitTimeMultiValue());

        // Registered last, so a navigation event can only arrive once every field exists; dispose
        // removes this listener.
        m_timeIntervalNavigationModel.addTimeIntervalNavigationListener(this);

    }

    /**
     * Disposes of the unmanaged resources used by this object.
     */
    public void dispose()
    {
        // Undoes the time series subscription that loadView makes, which also happens only when a
        // time series exists.
        if (m_model != null && m_model.getTimeSeries() != null) 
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

        // The goal percent field also needs the base class's isEntireIntervalSelected to hold,
        // while the dials field follows enabled alone. For example, setEnabled(true) while that
        // check is false enables the goal percent label but leaves its field disabled.
        boolean editable = isEntireIntervalSelected();

        m_labelMaximumDials.setEnabled(enabled);
        m_textFieldMaximumDials.setEnabled(enabled);
        m_labelGoalPercent.setEnabled(enabled);
        m_textFieldGoalPercent.setEnabled(enabled && editable);

    }

    /**
     * Sets up the content of the view.
     */
    private void initializeView()
    {
        // Create FormGroup container for content.
        m_formGroup = FormElementFactory.createFormGroup(
                "Service Level",
                m_formManager,
                null,
                new int[] { 1 },
                false);
        m_formGroup.setBackground(ColorFactory.CONTENT_COLOR);
        // A line border of thickness 0 draws nothing but still replaces the group's existing
        // border.
        m_formGroup.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));

        RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
        // Three columns in the order elements are added: label, multi-edit indicator, text field;
        // the indicator column gets 1 of the 21 weight parts.
        row1.setColumnWeights(new int[] { 10, 1, 10 });
        row1.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
        // A copy of the shared LABEL_CONSTRAINTS instance, so setting insets here changes them
        // for these rows only.
        FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
        c.insets = new Insets(0, 0, 0, 5);
        m_formGroup.addElement(row1, c);

        m_labelMaximumDials = FormElementFactory.createLabel(
                "labelMaximumDials", 
                m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MAX_DIALS"));
        m_labelMaximumDials.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));

        // Place the label
        row1.addElement(m_labelMaximumDials, null);

        m_labelMaximumDialsMultiEditIndicator = FormElementFactory.createLabel(
                "*",
                m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
        m_labelMaximumDialsMultiEditIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelMaximumDialsMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));

        row1.addElement(m_labelMaximumDialsMultiEditIndicator, null);

        m_textFieldMaximumDials = FormElementFactory.createTextField(
                MaximumDials,
                5);

        m_textFieldMaximumDials.addFocusListener(new FocusListener()
        {
            public void focusLost(FocusEvent e)
            {
                // Do nothing if it's a temporary event.
                if (e.isTemporary())
                {
                    // A temporary loss, such as focus moving to another window, commits nothing;
                    // the value is committed only on a permanent focus loss.
                    return;
                }

                // Get the newly updated text in the field, and try
                // and update the model with this value.
                TextFieldFE textField = (TextFieldFE) e.getSource();
                String text = textField.getText();

                try
                {
                    // Integer.valueOf rejects empty text, spaces and decimals such as 12.5 with
                    // NumberFormatException. The int widens to double for the model setter, which
                    // skips reallocation when the value equals the current rounded value.
                    int newValue = Integer.valueOf(text);
                    // The model throws ValueOutOfBoundsException for values below 0 or above
                    // 100000, for example 150000, and that exception carries the limits used in
                    // the message below.
                    m_model.setMaximumDialsPerHour(newValue);
                }
                catch (NumberFormatException nfex)
                {
                    String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "DIALS_VALUE_MUST_BE_INTEGER");
                    m_formManager.showError(
                            invalidityReason,
                            m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "DIALS_VALUE_INVALID"));

                    // Puts the model's value for the selected interval back in the field, so the
                    // rejected text does not stay on screen.
                    setMaximumDialsFieldFromModel((ServiceLevelModel) m_model);
                }
                catch (ValueOutOfBoundsException vobex)
                {
                    String invalidityReason = m_formManager.getLocalizer().i18n(
                            m_defaultResourceBundle, 
                            "DIALS_VALUE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX", 
                            vobex.getMinAllowedValue(),
                            vobex.getMaxAllowedValue());
                    m_formManager.showError(
                            invalidityReason,
                            m_formManager.getLocalizer().i18n(
                                    m_defaultResourceBundle, 
                                    "DIALS_VALUE_INVALID"));

                    setMaximumDialsFieldFromModel((ServiceLevelModel) m_model);
                }
            }

            public void focusGained(FocusEvent e)
            {
                // Selecting the whole text lets typing replace the old value instead of adding to
                // it.
                m_textFieldMaximumDials.selectAll();
            }
        });

        // Add the text field after its listener is registered
        row1.addElement(m_textFieldMaximumDials, null);

        m_labelMaximumDials.setLabelFor(m_textFieldMaximumDials);

        // Goal Percent Row
        RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
        row2.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
        row2.setColumnWeights(new int[] { 10, 1, 10 });
        // Reuses the constraints object from row1, so both rows share the 5 pixel right inset.
        m_formGroup.addElement(row2, c);

        // Created with empty text; loadView sets the text from the GoalPercent resource key.
        m_labelGoalPercent = FormElementFactory.createLabel(
                "labelGoalPercent", ""); 
        m_labelGoalPercent.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));

        // Place the label
        row2.addElement(m_labelGoalPercent, null);

        m_labelGoalPercentMultiEditIndicator = FormElementFactory.createLabel(
                "*",
                m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
        m_labelGoalPercentMultiEditIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelGoalPercentMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));

        row2.addElement(m_labelGoalPercentMultiEditIndicator, null);

        m_textFieldGoalPercent = FormElementFactory.createTextField(
                GoalPercent,
                5);

        m_textFieldGoalPercent.addFocusListener(new FocusListener()
        {
            public void focusLost(FocusEvent e)
            {
                // Do nothing if it's a temporary event.
                if (e.isTemporary())
                {
                    return;
                }

                // Get the newly updated text in the field, and try
                // and update the model with this value.
                TextFieldFE textField = (TextFieldFE) e.getSource();
                String text = textField.getText();

                try
                {
                    int newValue = Integer.valueOf(text);
                    // The entered number is a percent, not a time, so it is passed on as typed and
                    // the 0 to 99 bound applies to the typed value.
                    m_model.setGoalPercent(newValue);
                }
                catch (NumberFormatException nfex)
                {
                    m_formManager.showError(
                            m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "SERVICE_GOAL_PERCENT_MUST_BE_INTEGER"),
                            m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "SERVICE_GOAL_PERCENT_INVALID"));

                    // Reached for text such as "50%"; restores the field from the model's wait
                    // time.
                    setGoalPercentTextFieldFromModel((ServiceLevelModel) m_model);
                }
                catch (ValueOutOfBoundsException vobex)
                {
                    // Reached for integers outside 0 to 99, such as 100 or -1; the limits come
                    // from the exception rather than from constants here.
                    String invalidityReason = m_formManager.getLocalizer().i18n(
                            m_defaultResourceBundle, 
                            "SERVICE_GOAL_PERCENT_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX", 
                            vobex.getMinAllowedValue(),
                            vobex.getMaxAllowedValue());
                    m_formManager.showError(
                            invalidityReason,
                            m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "SERVICE_GOAL_PERCENT_INVALID"));

                    setGoalPercentTextFieldFromModel((ServiceLevelModel) m_model);
                }
            }

            public void focusGained(FocusEvent e)
            {
                // Select all text when we get the focus
                m_textFieldGoalPercent.selectAll();
            }
        });

        row2.addElement(m_textFieldGoalPercent, null);
        m_labelGoalPercent.setLabelFor(m_textFieldGoalPercent);

        // Add the content group into this panel
        add(m_formGroup);
    }

    /**
     * The model argument is unused; the text is m_model's wait time, which holds the goal percent
     * as typed, so it is shown without any time unit conversion.
     */
    private void setGoalPercentTextFieldFromModel(ServiceLevelModel model)
    {
        m_textFieldGoalPercent.setText(Integer.toString(m_model.getWaitTime()));
    }

    /**
     * Updates the view with the provided model.
     */
    private void loadView(ServiceLevelModel model)
    {
        // The fields are filled before any listener attaches, and initializeView must already have
        // created them.
        setMaximumDialsFieldFromModel(model);
        setGoalPercentTextFieldFromModel(model);

        // Without a time series no listener is added, and the dials field keeps showing 0.
        if (m_model.getTimeSeries() != null)
        {
            m_model.getTimeSeries().addTimeSeriesListener(this);
        }

        m_labelGoalPercent.setText(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, GoalPercent));

        // If this is readonly, ensure all the elements are disabled.
        if (m_model.isReadOnly())
        {
            // This runs inside the constructor, so a read-only model has both fields and labels
            // disabled from the start.
            this.setEnabled(false);
        }
    }

    public void timeSeriesChanged(TimeSeriesChangeEvent e)
    {
        // Only the dials value comes from the time series, so the goal percent field is not
        // refreshed here.
        setMaximumDialsFieldFromModel(m_model);
    }

    /**
     * Sets Multiedit on when the model indicates the value is different across the view period, or
     * off when the model indicates the value is constant across the view period.
     * 
     * @param isGoalPercentMultiValue
     *            - true if the goal percent differs across the view period
     */
    private void setMultiEditEnabled(boolean isGoalPercentMultiValue)
    {
        ServiceGoalsEditorBase.setMultiEditState(m_labelGoalPercentMultiEditIndicator, m_textFieldGoalPercent, isGoalPercentMultiValue);

        // Turn off for maximum dials
        m_labelMaximumDialsMultiEditIndicator.setVisible(false);
    }

    /**
     * Looks up the time series item for the selected interval's start and duration and shows its
     * value rounded to an int by TraceUtil.roundDouble. A missing series, missing item or null
     * value shows 0. The null check uses the argument, but the item is read from m_model; every
     * caller here passes the same model object.
     */
    private void setMaximumDialsFieldFromModel(ServiceLevelModel model)
    {
        TimeSeriesDataItem item = null;

        if (model.getTimeSeries() != null)
        {
            item = m_model.getTimeSeries().getItem(
                    m_timeIntervalNavigationModel.getSelectedInterval().getStartTime(),
                    m_timeIntervalNavigationModel.getSelectedInterval().getDuration());
        }

        int contactsAnswered = 0;
        if (item != null)
        {
            contactsAnswered = item.getValue() != null ? TraceUtil.roundDouble(item.getValue().doubleValue()) : 0;
        }

        m_textFieldMaximumDials.setText(Integer.toString(contactsAnswered));
    }

    public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie)
    {
        // A new interval selection changes which time series item the dials field shows; the goal
        // percent field is left unchanged.
        setMaximumDialsFieldFromModel(m_model);
    }

    public void actionPerformed(ActionEvent event)
    {
    }

}
