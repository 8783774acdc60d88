/*
 * Lets the user build a custom history week from seven weekday rows, each with a checkbox, a label
 * showing the chosen date and a button that opens a day picker. The constructor captures the
 * navigation week, its one-day subdivisions and the current history period from the model, and
 * createView seeds each row from them. A picker button click records that row in
 * m_selectedDayIndex, starts a background lookup of days with history and shows that row's popup.
 * Choosing a date closes the popup and updates the label. OK builds a seven-slot period, with null
 * for unchecked days, and sends it to the listeners.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.ejb.bbm.forecast.model.history.CustomWeekHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.weekpicker.DayPickerPopup;
import com.calbeno.web.core.swing.weekpicker.ITimeIntervalAtTimePickerUIListener;
import com.calbeno.web.core.swing.weekpicker.PageChangedEvent;
import com.calbeno.web.core.swing.weekpicker.TimeIntervalAtTimePickerSelectionEvent;
import com.calbeno.web.core.swing.weekpicker.TimeIntervalAtTimeSelectionModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CustomizeWeekDialog extends DialogBase implements ActionListener, ITimeIntervalAtTimePickerUIListener, ChangeListener {
    
    /**
     * Parallel lists indexed by weekday row 0..6, filled in order by createView, so entries at the
     * same index belong to the same row.
     */
    private List<CheckBoxFE> m_dayEnabledCheckboxes;
    private List<JLabel> m_dayLabels;
    private List<ButtonFE> m_datePickerButtons;
    private List<TimeIntervalAtTimeSelectionModel> m_daySelectionModels;
    private List<DayPickerPopup> m_dayPickers;
    
    private HistoricalWeekSelectionModel m_model;
    /**
     * Bounds of the picker's visible calendar page, null until the first picker button click, then
     * kept and reused for every row and replaced only by pageChanged.
     */
    private Date m_currentPageStart;
    private Date m_currentPageEnd;
    private JPanel m_mainPanel;
    
    /**
     * Navigation week chosen in the model; m_spDays holds its one-day subdivisions, which the code
     * indexes 0..6 and so expects to be seven.
     */
    private TimeIntervalAtTime m_spWeek;
    private List<TimeIntervalAtTime> m_spDays;
    
    /**
     * Row whose picker is currently open; set on each picker button click and read by the worker's
     * finished step and by the selection handler.
     */
    private int m_selectedDayIndex = 1;
    
    /**
     * History period captured at construction, used only to seed each row's checkbox, selection
     * model and label.
     */
    private final ProfileEntryHistoryPeriod m_originalHistoryPeriod;
    
    /**
     * Guarded by synchronizing on the set itself; being a set, a listener added twice is
     * registered once, and notification order is not defined.
     */
    private HashSet<ICustomizeWeekEventListener> m_listeners = new HashSet<ICustomizeWeekEventListener>();
    
    /**
     * Reads the selected navigation week and current history period once here, so later changes in
     * the model do not reach an open dialog.
     */
    public CustomizeWeekDialog(FormManager mgr, HistoricalWeekSelectionModel model) {
        super(mgr);
        m_hasButtonStrip= true;
        m_hasTitle = true;
        m_hasOkButton = true;
        m_hasCancelButton = true;
        m_model = model;
        m_dayEnabledCheckboxes = new ArrayList<CheckBoxFE>();
        m_dayLabels = new ArrayList<JLabel>();
        m_datePickerButtons = new ArrayList<ButtonFE>();
        m_daySelectionModels = new ArrayList<TimeIntervalAtTimeSelectionModel>();
        m_dayPickers = new ArrayList<DayPickerPopup>();
        
        m_spWeek = model.getCurrentlySelectedNavigationFullWeekInterval();
        m_spDays = m_spWeek.getIntervalSubdivisions(model.getTimeIntervalFactory().getOneDay());
        m_originalHistoryPeriod = model.getCurrentHistoryPeriod();
        //no online help
        setIsHelpEnabled(false);
    }

    @Override
    protected void setupTitle() {
        m_contentPage.setTitle(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "CUSTOMIZE_DATE_SELECTION"));
    }

    @Override
    protected void setupButtonStrip() {
    }

    @Override
    protected void createView() {
        m_mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        
        // one row per day of the week: checkbox, date label, date picker button
        for (int i = 0; i < 7; i++) {
            boolean isDayEnabled = true;
            // A null slot means that weekday is left out of the history period: the checkbox
            // starts unchecked and the selection model falls back to the navigation week's day at
            // the same index, so the picker still has a starting date. The period must have at
            // least seven slots or get(i) fails.
            if (m_originalHistoryPeriod.getIntervalsInPeriod().get(i) == null) {
                isDayEnabled = false;
                m_daySelectionModels.add(new TimeIntervalAtTimeSelectionModel(m_spDays.get(i)));
            } else {
                m_daySelectionModels.add(new TimeIntervalAtTimeSelectionModel(m_originalHistoryPeriod.getIntervalsInPeriod().get(i)));
            }
            // Each popup edits its own row's selection model; the dialog listens for its page
            // changes and selections.
            DayPickerPopup dayPicker = new DayPickerPopup(this, m_formManager, m_daySelectionModels.get(i), null);
            dayPicker.addTimeIntervalAtTimePickerUIListener(this);
            m_dayPickers.add(dayPicker);
            // Checkbox text is the weekday name taken from the navigation day, formatted in that
            // day's time zone.
            CheckBoxFE dayEnabledCheckBox =
                FormElementFactory.createCheckBox("dayEnabledCheckBox_"+i,
                m_formManager.getLocalizer().formatDate(m_spDays.get(i).getStartTime(),
                m_spDays.get(i).getTimeContext().getTimeZone(),
                "DATE_DAYINWEEK_FORMAT"));
            dayEnabledCheckBox.setSelected(isDayEnabled);
            // Lets stateChanged enable or disable the matching picker button when the box is
            // toggled.
            dayEnabledCheckBox.addChangeListener(this);
            m_dayEnabledCheckboxes.add(dayEnabledCheckBox);
            
            c.gridx = 0;
            c.gridy = i;
            c.gridwidth = 1;
            c.gridheight = 1;
            // Only the checkbox column gets weight, so extra width and height go to it while the
            // label and button keep their preferred size.
            c.weighty = 1.0;
            c.weightx = 1.0;
            m_mainPanel.add(dayEnabledCheckBox, c);
            
            JLabel dayLabel = null;
            // The label shows the same date that seeded the selection model: the stored interval
            // if present, else the navigation day.
            if (isDayEnabled) {
                dayLabel = new JLabel(m_formManager.getLocalizer().formatDate(
                    m_originalHistoryPeriod.getIntervalsInPeriod().get(i).getStartTime(),
                    m_originalHistoryPeriod.getIntervalsInPeriod().get(i).getTimeContext().getTimeZone(),
                    "DATE_FORMAT"));
            } else {
                dayLabel = new JLabel(m_formManager.getLocalizer().formatDate(
                    m_spDays.get(i).getStartTime(),
                    m_spDays.get(i).getTimeContext().getTimeZone(),
                    "DATE_FORMAT"));
            }
            Border paddingBorder = BorderFactory.createEmptyBorder(1,3,1,3);
            Border colorBorder = BorderFactory.createLineBorder(Color.GRAY);
            dayLabel.setBorder(BorderFactory.createCompoundBorder(colorBorder, paddingBorder));
            m_dayLabels.add(dayLabel);
            
            c.gridx = 1;
            c.gridy = i;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.weighty = 0.0;
            c.weightx = 0.0;
            m_mainPanel.add(dayLabel, c);
            
            // Every button gets the same name, so actionPerformed tells rows apart by comparing
            // the event source with each stored button.
            ButtonFE datePickerButton = FormElementFactory.createButton("createweek", ImageFactory.getIcon("uif/images/buttons/datePickerButton.gif"));
            datePickerButton.addActionListener(this);
            m_datePickerButtons.add(datePickerButton);
            
            c.gridx = 2;
            c.gridy = i;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.weighty = 0.0;
            c.weightx = 0.0;
            m_mainPanel.add(datePickerButton, c);
        }
        m_contentPage.add(m_mainPanel);
    }

    @Override
    protected void okClicked() {
        // Slots stay aligned with weekday rows; for example, with only rows 0 and 2 checked the
        // list is [sel0, null, sel2, null, null, null, null].
        ArrayList<TimeIntervalAtTime> dayIntervals = new ArrayList<TimeIntervalAtTime>();
        boolean isAnyDayChecked = false;
        for (int i = 0; i < 7; i++) {
            if (m_dayEnabledCheckboxes.get(i).isSelected()) {
                isAnyDayChecked = true;
                dayIntervals.add(m_daySelectionModels.get(i).getSelectedTimeIntervalAtTime());
            } else {
                dayIntervals.add(null);
            }
        }
        // Returning here leaves the dialog open and notifies no listener.
        if (!isAnyDayChecked) {
            m_formManager.showError(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "ERROR_CUSTOM_WEEK_MUST_HAVE_AT_LEAST_ONE_DAY"));
            return; //don't allow OK!
        }
        // The custom period is anchored at the navigation week's start and time context, not at
        // any chosen day.
        CustomWeekHistoryPeriod customWeek = new CustomWeekHistoryPeriod(dayIntervals, m_spWeek.getStartTime(), m_spWeek.getTimeContext());
        CustomizeWeekEvent cwe = new CustomizeWeekEvent(this, customWeek);
        // Listeners are notified before the base class handles OK.
        this.fireCustomWeekLoaded(cwe);
        super.okClicked();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < 7; i++) {
            // At most one button matches, and its index becomes the open row before the picker is
            // shown.
            if (e.getSource().equals(m_datePickerButtons.get(i))) {
                try {
                    m_selectedDayIndex = i;
                    daySelectionButtonClicked();
                } catch (BbmTimeSeriesException e1) {
                    // The exception is printed and dropped, so that click shows no picker.
                    e1.printStackTrace();
                }
            }
        }
        // Every event, matched or not, is still passed to the base class.
        super.actionPerformed(e);
    }

    private void daySelectionButtonClicked() throws BbmTimeSeriesException {
        // Page bounds come from the clicked row's picker only while unset; after that, bounds from
        // an earlier row or from pageChanged are reused.
        if (m_currentPageStart == null) {
            m_currentPageStart = m_dayPickers.get(m_selectedDayIndex).getPageStart();
        }
        if (m_currentPageEnd == null) {
            m_currentPageEnd = m_dayPickers.get(m_selectedDayIndex).getPageEnd();
        }
        // Highlighting runs in the background, so the popup opens without waiting for the history
        // lookup.
        highlightDays();
        displayDayPicker();
    }

    /**
     * this method is used to highlight historical days
     */
    private void highlightDays() {
        SwingWorker worker = new SwingWorker() { 
            // The page bounds are copied when the worker is created; finished marks that range,
            // while construct reads the fields again when it runs.
            private Date calendarStartDate = m_currentPageStart; 
            private Date calendarEndDate = m_currentPageEnd; 
            public Object construct() { 
 
                List<Date> result = null; 
                try { 
                    result = m_model.getDaysWithHistory(m_currentPageStart, m_currentPageEnd); 
                } 
                catch (BbmException e) { 
                    e.printStackTrace(); 
                    // On failure null is handed on to the selection model as the list of days.
                    result = null; 
                } 
                return result; 
            } 
 
            // The row index is read when finished runs, not when the worker was started.
            public void finished() { 
                // mark the days with history in the selected day's model
                m_daySelectionModels.get(m_selectedDayIndex).setInterestingDays(calendarStartDate,  calendarEndDate, (List<Date>) get()); 
            } 
        }; 
        worker.start(); 
    }
    
    private void displayDayPicker() {
        // Button coordinates are relative to m_mainPanel; for a button at (120, 40) the point
        // becomes (120, 55), then is converted to screen coordinates so the popup opens just below
        // the button.
        Point point = new Point(m_datePickerButtons.get(m_selectedDayIndex).getX(), m_datePickerButtons.get(m_selectedDayIndex).getY()+15);
        SwingUtilities.convertPointToScreen(point, m_mainPanel);
        m_dayPickers.get(m_selectedDayIndex).display(point);
    }

    /* (non-Javadoc)
     * @see com.calbeno.web.core.swing.weekpicker.ITimeIntervalAtTimePickerUIListener#pageChanged(com.calbeno.web.core.swing.weekpicker.PageChangedEvent)
     */
    public void pageChanged(PageChangedEvent event) {
        // Stores the new page bounds and starts a fresh highlight lookup for the open row.
        m_currentPageStart = event.getNewPageStart();
        m_currentPageEnd = event.getNewPageEnd();
        highlightDays();
    }

    /* (non-Javadoc)
     * @see com.calbeno.web.core.swing.weekpicker.ITimeIntervalAtTimePickerUIListener#timeIntervalAtTimeSelectionChanged(com.calbeno.web.core.swing.weekpicker.TimeIntervalAtTimePickerSelectionEvent)
     */
    public void timeIntervalAtTimeSelectionChanged(TimeIntervalAtTimePickerSelectionEvent event) {
        //A proper selection has been made - the selection model is holding that.
        m_dayPickers.get(m_selectedDayIndex).close();
        // The label shows the start of the interval now held by the row's selection model, in that
        // interval's own time zone.
        m_dayLabels.get(m_selectedDayIndex).setText(m_formManager.getLocalizer().formatDate(
            m_daySelectionModels.get(m_selectedDayIndex).getSelectedTimeIntervalAtTime().getStartTime(),
            m_daySelectionModels.get(m_selectedDayIndex).getSelectedTimeIntervalAtTime().getTimeContext().getTimeZone(),
            "DATE_FORMAT"));
    }

    public void stateChanged(ChangeEvent e) {
        // Enables the matching picker button whenever its checkbox is selected and disables it
        // otherwise.
        for (int i = 0; i < 7; i++) {
            if (e.getSource().equals(m_dayEnabledCheckboxes.get(i))) {
                m_datePickerButtons.get(i).setEnabled(((CheckBoxFE)e.getSource()).isSelected());
            }
        }
    }
    
    public void addCustomizeWeekEventListener(ICustomizeWeekEventListener listener) {
        synchronized (m_listeners) {
            m_listeners.add(listener);
        }
    }
    
    public void removeCustomizeWeekEventListener(ICustomizeWeekEventListener listener) {
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
    }
    
    /**
     * Listeners run while the set is locked; a listener that adds or removes a listener during
     * this loop changes the set mid-iteration and the loop fails with
     * ConcurrentModificationException.
     */
    protected final void fireCustomWeekLoaded(CustomizeWeekEvent cwe) {
        synchronized (m_listeners) {
            for (ICustomizeWeekEventListener l : m_listeners) {
                l.customizedWeekLoaded(cwe);
            }
        }
    }
}
