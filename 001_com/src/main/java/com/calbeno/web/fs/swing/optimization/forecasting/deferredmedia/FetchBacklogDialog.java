/*
 * Lets the user choose how backlog is loaded into a DeferredMediaForecastModel: the forecasted or
 * actual backlog for a chosen scheduling period, or the actual backlog at a chosen date and time.
 * createView builds three radio options, a scheduling-period combo box and a date-time picker.
 * actionPerformed keeps the radio buttons, the enabled state of the two inputs and the
 * selectionState field in step. When Fetch is pressed, fetchBacklog reads selectionState to pick
 * the model call and closes the dialog only if that call succeeds.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.DateTimePickerFE;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.fs.swing.optimization.view.SchedulingPeriodComboBoxModelAdapter;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class FetchBacklogDialog extends DialogBase {

    //action commands
    private static final String ACTION_FETCH = "fetch";
    /**
     * Action commands of the three radio options; actionPerformed compares against them to switch
     * selectionState and the enabled inputs.
     */
    private static final String ACTION_FORECASTED_BACKLOG_SELECTED = "forecastedSelected";
    private static final String ACTION_ACTUAL_SP_RANGE_BACKLOG_SELECTED = "actualSpRangeSelected";
    private static final String ACTION_ACTUAL_DATE_BACKLOG_SELECTED = "actualDateSelected";

    //radio button form group elements
    private FormGroupFE formGroup;

    /**
     * Created through createRadioButton but held as CheckBoxFE; whenever one is chosen,
     * actionPerformed deselects the other two explicitly.
     */
    private CheckBoxFE forecastedBacklogRadioButton;
    private CheckBoxFE actualBacklogSpRangeRadioButton;
    private CheckBoxFE actualBacklogDateRadioButton;

    //the elements used to fetch backlog for the selected sched period
    private SchedulingPeriodComboBoxModelAdapter spComboBoxModel;
    private OptionListFE spComboBox; //is enabled unless the specific date option is selected

    //the elements used to fetch the actual backlog for the day+time selected
    private DateTimePickerFE dateTimePicker; //is enabled iff the specific date option is selected
    
    //the model to fetch backlog on
    private DeferredMediaForecastModel model;

    /**
     * One value per radio option; selectionState holds the current one and fetchBacklog branches
     * on it.
     */
    private enum FetchBacklogSelectionState {
        Forecasted, ActualWithSpRange, ActualWithSpecificDate;
        
        /**
         * Both actual variants map to BacklogType.Actual, and only Forecasted maps to
         * BacklogType.Forecasted. fetchBacklog calls this only for the two scheduling-period
         * options, since the date option uses its own model call.
         */
        BacklogType getBacklogType() {
            if (this.equals(Forecasted))
                return BacklogType.Forecasted;
            else
                return BacklogType.Actual;
        }
    }
    /**
     * Starts as ActualWithSpRange to match createView, which preselects that radio button and
     * leaves the date picker disabled.
     */
    private FetchBacklogSelectionState selectionState = FetchBacklogSelectionState.ActualWithSpRange;
    
    /**
     * Sets the DialogBase flags for a titled dialog with a button strip that has Cancel but no OK;
     * fetching is started by the Fetch command added in setupButtonStrip.
     */
    FetchBacklogDialog(FormManager mgr, Collection<SchedulingPeriod> schedulingPeriods, DeferredMediaForecastModel model) {
        super(mgr);
        m_hasButtonStrip=true;
        m_hasCancelButton = true;
        m_hasOkButton = false;
        m_hasTitle = true;
        setResizable(false);
        this.model = model;
        // Wraps the given scheduling periods for the combo box; setupButtonStrip and createView
        // both read this model.
        spComboBoxModel = new SchedulingPeriodComboBoxModelAdapter(mgr, schedulingPeriods);
    }
    
    @Override
    protected void setupTitle() {
        setTitle(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle","FETCH_BACKLOG_DIALOG_TITLE"));
    }

    @Override
    protected void setupButtonStrip() {
        // The third argument depends on whether the scheduling-period model holds any entries.
        JButton fetchButton = m_contentPage.addToolbarCommand(
                ACTION_FETCH,
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle","FETCH"),
                spComboBoxModel.getSize() > 0 ? 1 : 2);
        // The dialog is its own listener, so a click reaches actionPerformed with ACTION_FETCH.
        fetchButton.addActionListener(this);
        fetchButton.setName(ACTION_FETCH);
    }

    @Override
    protected void createView() {
        // header row
        FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
        // The insets are changed on the clone, so the shared LABEL_CONSTRAINTS constant stays
        // untouched; every row below is added with this same c.
        c.insets = new Insets(0,0,0,0); // no insets
        formGroup =
            FormElementFactory.createFormGroup( m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "FETCH_BACKLOG"), m_formManager, null,
                new int[] { 1 } );
        formGroup.setLayout(new GridBagLayout());

        //the forecasted backlog option
        forecastedBacklogRadioButton = FormElementFactory.createRadioButton("forecastedBacklogRadioButton", 
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle","GET_FORECASTED_BACKLOG"));
        // Clicks arrive in actionPerformed under this command, which switches selectionState to
        // Forecasted.
        forecastedBacklogRadioButton.setActionCommand(ACTION_FORECASTED_BACKLOG_SELECTED);
        forecastedBacklogRadioButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        forecastedBacklogRadioButton.addActionListener(this);
        
        RowPanelFE forecastedRow = FormElementFactory.createRowPanel("forecastedRow");
        forecastedRow.addElement(forecastedBacklogRadioButton, null);
        forecastedRow.setColumnWeights(new int[] { 1 } );
                
        forecastedRow.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor(
            "0xFFFFFF"), 0));        
        
        formGroup.addElement(forecastedRow, c);

        //the actual backlog for sp range option
        actualBacklogSpRangeRadioButton= FormElementFactory.createRadioButton("actualBacklogSpRangeRadioButton", 
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle","GET_ACTUAL_BACKLOG"));
        actualBacklogSpRangeRadioButton.setActionCommand(ACTION_ACTUAL_SP_RANGE_BACKLOG_SELECTED);
        actualBacklogSpRangeRadioButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        actualBacklogSpRangeRadioButton.addActionListener(this);
        // Preselected so the initial UI matches the default selectionState of ActualWithSpRange.
        actualBacklogSpRangeRadioButton.setSelected(true);

        RowPanelFE actualSpRow = FormElementFactory.createRowPanel("actualSpRow");
        actualSpRow.addElement(actualBacklogSpRangeRadioButton, null);
        actualSpRow.setColumnWeights(new int[] { 1 } );
                
        // The one-pixel bottom matte border draws a grid line under this option's row.
        actualSpRow.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ColorFactory.FORM_GRID_COLOR));

        formGroup.addElement(actualSpRow, c);
        
        //the actual backlog for specific date option
        actualBacklogDateRadioButton = FormElementFactory.createRadioButton("actualBacklogDateRadioButton",
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle","GET_ACTUAL_BACKLOG_FOR_DATE"));
        actualBacklogDateRadioButton.setActionCommand(ACTION_ACTUAL_DATE_BACKLOG_SELECTED);
        actualBacklogDateRadioButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        actualBacklogDateRadioButton.addActionListener(this);                

        RowPanelFE actualDateRow = FormElementFactory.createRowPanel("actualDateRow");
        actualDateRow.addElement(actualBacklogDateRadioButton, null);
        actualDateRow.setColumnWeights(new int[] { 1 } );
                
        actualDateRow.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ColorFactory.FORM_GRID_COLOR));

        formGroup.addElement(actualDateRow, c);
        
        //the "Select scheduling period" row
        formGroup.addElement(getSpSelectorRow(), c);
        
        //the "Select date" row
        formGroup.addElement(getDateSelectorRow(), c);        

        m_contentPage.add(formGroup);
    }
    
    private RowPanelFE getSpSelectorRow() {
        //the elements in the row
        RowPanelFE spRow = FormElementFactory.createRowPanel("spRow");
        spRow.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        LabelFE spLabel = FormElementFactory.createLabel("spLabel",
                        m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle","SELECT_SP_PROMPT"));
        spLabel.setForeground(ColorFactory.LIST_TEXT_COLOR);
        spLabel.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));        
        spRow.addElement(spLabel, null);
        
        // Bound to spComboBoxModel, so the entry chosen here is what fetchBacklog reads through
        // getSelectedSchedulingPeriod.
        spComboBox= FormElementFactory.createOptionList("spComboBox", spComboBoxModel);
        spComboBox.setStyle(FormElementStyle.OPTIONLIST_STYLE);        
        spRow.addElement(spComboBox, FormElementConstraints.OPTIONLIST_CONSTRAINTS);

        spLabel.setLabelFor(spComboBox);
        
        spRow.setColumnWeights(new int[] {5});
        spRow.setBorder(BorderFactory.createMatteBorder(3, 0, 0, 0, ColorFactory.getStandardColor("0xFFFFFF")));        

        return spRow;
    }
    
    private RowPanelFE getDateSelectorRow() {
        //the elements in the row
        RowPanelFE dateRow = FormElementFactory.createRowPanel("dateSelectorRow");
        dateRow.setLayout(new FlowLayout(FlowLayout.LEFT));

        LabelFE dateLabel = FormElementFactory.createLabel("dateLabel", 
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle","SELECT_DATE_PROMPT"));
        dateLabel.setForeground(ColorFactory.LIST_TEXT_COLOR);
        dateLabel.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));        
        dateRow.addElement(dateLabel, null);
        
        DateTimeValidator validator= new DateTimeValidator(m_formManager,null, null, false,DateFormat.MEDIUM);
        // The picker works in 15-minute steps, matching the rounding applied to the default value
        // below.
        validator.setTimeInterval(15);
        dateTimePicker = FormElementFactory.createDateTimePicker("backlogDateSelector", validator);
        // The date option is not selected at first; only the date branch of actionPerformed
        // enables the picker.
        dateTimePicker.setEnabled(false); //start off disabled
        
        //set the default value on the datetimepicker to the end of the selected Sched Period (moved up to the next 15th minute)
        Calendar defaultDateTime = Calendar.getInstance(m_formManager.getTimeZone());
        // When a scheduling period is selected in the combo model, its end date seeds the picker;
        // otherwise the current time is used.
        if (spComboBoxModel.getSelectedItem() != null)
            defaultDateTime.setTime(spComboBoxModel.getSelectedItem().getEndDate());
        // Only the minute is rounded; seconds and milliseconds keep whatever the source time had.
        defaultDateTime.set(Calendar.MINUTE, adjustMinuteToNearest15thInterval(defaultDateTime.get(Calendar.MINUTE)));
        dateTimePicker.setValue(defaultDateTime.getTime());
        
        dateRow.addElement(dateTimePicker, FormElementConstraints.OPTIONLIST_CONSTRAINTS);

        dateLabel.setLabelFor(dateTimePicker);
        
        dateRow.setColumnWeights(new int[] {5});
        dateRow.setBorder(BorderFactory.createMatteBorder(3, 0, 0, 0, ColorFactory.getStandardColor("0xFFFFFF")));

        return dateRow;
    }
    
    private int adjustMinuteToNearest15thInterval(int currentMinute) {
        // Always moves to the next multiple of 15 above the minute, even on an exact one: 37 gives
        // 45, 30 gives 45, 0 gives 15, and 50 gives 60. A minute of 60 is past Calendar's 0-59
        // range, so the default lenient Calendar rolls it over, turning 10:50 into 11:00.
        return currentMinute - (currentMinute % 15) + 15;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the action command: Fetch, one of the three radio options, or anything
        // else for DialogBase.
        String command = e.getActionCommand();
        
        if (command.equals(ACTION_FETCH))
        {
            fetchBacklog();
        }
        else if (command.equals(ACTION_FORECASTED_BACKLOG_SELECTED))
        {
            // Each radio branch deselects the other two options and enables the inputs for its
            // own. The combo box is enabled for both scheduling-period options, and the picker
            // only for the date option. It then records the choice in selectionState for
            // fetchBacklog.
            actualBacklogSpRangeRadioButton.setSelected(false);
            actualBacklogDateRadioButton.setSelected(false);
            dateTimePicker.setEnabled(false);
            forecastedBacklogRadioButton.setSelected(true);
            spComboBox.setEnabled(true);
            selectionState = FetchBacklogSelectionState.Forecasted;
        }
        else if (command.equals(ACTION_ACTUAL_SP_RANGE_BACKLOG_SELECTED))
        {
            forecastedBacklogRadioButton.setSelected(false);
            actualBacklogDateRadioButton.setSelected(false);
            dateTimePicker.setEnabled(false);
            actualBacklogSpRangeRadioButton.setSelected(true);
            spComboBox.setEnabled(true);
            selectionState = FetchBacklogSelectionState.ActualWithSpRange;
        }
        else if (command.equals(ACTION_ACTUAL_DATE_BACKLOG_SELECTED))
        {
            forecastedBacklogRadioButton.setSelected(false);
            actualBacklogSpRangeRadioButton.setSelected(false);
            // The scheduling period is ignored for this option, so the combo box is disabled while
            // the picker takes over.
            spComboBox.setEnabled(false);
            actualBacklogDateRadioButton.setSelected(true);
            dateTimePicker.setEnabled(true);
            selectionState = FetchBacklogSelectionState.ActualWithSpecificDate;
        }
        else
        {
            // Commands not defined here, such as Cancel, are left to DialogBase.
            super.actionPerformed(e);
        }
    }
    
    private void fetchBacklog() {
        try {
            // The date option sends only the picker's value, and the combo box selection is not
            // used.
            if (selectionState.equals(FetchBacklogSelectionState.ActualWithSpecificDate)) {
                this.model.fetchActualBacklogAtDate((Date)dateTimePicker.getValue());
            }
            else {
                // Forecasted and ActualWithSpRange share this call and differ only in the
                // BacklogType from getBacklogType.
                this.model.fetchBacklog(spComboBoxModel.getSelectedSchedulingPeriod(), selectionState.getBacklogType());                
            }
            // Reached only when the model call returned without throwing.
            closeDialog();
        }
        catch (BbmException ex) {
            // On a BbmException the dialog stays open with an error shown, so the user can change
            // the selection and fetch again.
            m_formManager.printStackTraceToConsole(ex);
            m_formManager.showError(
                    m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle","AN_ERROR_OCCURED"));
        }
    }
}
