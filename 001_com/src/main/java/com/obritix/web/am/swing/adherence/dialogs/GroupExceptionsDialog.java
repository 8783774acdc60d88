/*
 * Shows a form dialog where the user chooses a group of employees (the displayed ones or one of
 * the user's saved filters), a start and end time, and then authorizes or unauthorizes exceptions
 * for that group. The static getGroupExceptionsDialog builds and shows the dialog, and after
 * setVisible returns it copies the output fields into a GroupExceptionsDialogReturn. The inner
 * GEModel binds form fields by name to the dialog's protected fields, so edits in the form write
 * straight into m_startDate, m_endDate, m_employeeSelection and m_filter. A toolbar command runs
 * setupOutputParameters, which turns those fields into m_filterName, m_start, m_end and
 * m_authorized and asks the user about ambiguous daylight-saving times. Only when that check
 * passes does the base save path run.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.ColumnPanelFE;
import com.obritix.web.core.swing.form.DateTimePickerFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormRadioOptionListValue;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.SelectableLabelFE;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.fenlevo.web.uif.util.TimeUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class GroupExceptionsDialog extends BaseDialog {
    
    
    /**
     * Toolbar action commands, registered in initToolbar and matched in actionPerformed.
     */
    protected static final String AUTHORIZE = "authorize";
    protected static final String UNAUTHORIZE = "unauthorize";
    
    /**
     * Field names double as keys: the form elements are created with them and GEModel switches on
     * them in setObject and getObject.
     */
    protected static final String FIELD_EMPLOYEE_SELECTION = "employee selection";
    
    protected static final String FIELD_START_DATE = "start date";
    protected static final String FIELD_END_DATE = "end date";
    
    protected static final String FIELD_START_ROW = "start row";
    protected static final String FIELD_END_ROW = "end row";
    
    // time zone
    protected static final String FIELD_TIME_ZONE = "time zone";
    
    protected static final String FIELD_COMMENT = "comment";
    
    // employee selection radios
    
    protected static final String FIELD_RADIO_DISPLAYED_EMPLOYEES =
        "displayed employees radio";
    
    
    // using filter
    protected static final String FIELD_USING_FILTER = "using filter";
    
    /**
     * The radio button inside the combined radio/option-list element named FIELD_USING_FILTER.
     */
    protected static final String FIELD_RADIO_USING_FILTER =
        "using filter radio";
    /**
     * The filter list is enabled only while m_employeeSelection is EMP_SELECTION_FILTER; setObject
     * and resetValues keep that in step.
     */
    protected static final String FIELD_OPTION_USING_FILTER =
        "using filter optionlist";
    
    /**
     * Values held by m_employeeSelection.
     */
    public static final int EMP_SELECTION_DISPLAYED_EMPLOYEE = 0;
    public static final int EMP_SELECTION_FILTER = 1;
    
    
    // cache for loading data
    private AdherenceCache m_cache;
    
    // dialog components
    private FormGroupFE m_groupExceptions;
    
    /**
     * Slot 0 is the localized "ALL" entry and slots 1..n are the user's filter names in the cache
     * collection's iteration order. Each item's int value equals its index, which lets m_filter
     * serve both as the item value and as the array index.
     */
    private IntegerComboItem[] m_filterOptions;
    
    // date to use for start date
    protected Date m_startDate;
    
    // date to use for end date
    protected Date m_endDate;
    
    // employee selection
    protected int m_employeeSelection;
    
    // timezone to display
    protected String m_timezone;
    
    /**
     * Both come from the form manager. The calendar is reused as scratch space in
     * initMemberVariables and setupOutputParameters, so its time is overwritten on each use.
     */
    protected TimeZone m_tz;
    protected Calendar m_calendar;
    
    /**
     * Index into m_filterOptions; 0 means the "ALL" entry.
     */
    protected int m_filter;
    
    /**
     * Set from the nested authorize dialog. The unauthorize path never sets it, so it keeps any
     * earlier value, null at first.
     */
    protected String m_comment;
    
    /**
     * Output values, filled by setupOutputParameters and copied into the return object only when
     * the dialog was not canceled.
     */
    protected String m_filterName;
    protected Date m_start;
    protected Date m_end;
    protected boolean m_authorized;
    
    
    protected GroupExceptionsDialog(FormManager formManager,
                                    AdherenceCache cache) {
        super(formManager);
        m_cache = cache;
    }
    
    /**
     * Builds the dialog, shows it, then reads its fields once setVisible returns. A cancel yields
     * the no-argument return, whose wasCanceled is true. Otherwise the values set by the last
     * setupOutputParameters run are passed on.
     */
    public static GroupExceptionsDialogReturn getGroupExceptionsDialog(
        FormManager formManager,
        AdherenceCache cache) {
        GroupExceptionsDialog groupExceptionsDialog =
            new GroupExceptionsDialog(formManager, cache);
        groupExceptionsDialog.setVisible(true);
        
        // m_wasCanceled is inherited from BaseDialog.
        if (groupExceptionsDialog.m_wasCanceled)
            return new GroupExceptionsDialogReturn();
  
        return new GroupExceptionsDialogReturn(
                groupExceptionsDialog.m_filterName,
                groupExceptionsDialog.m_start,
                groupExceptionsDialog.m_end,
                groupExceptionsDialog.m_authorized,
                groupExceptionsDialog.m_comment);
    }
    
    /**
     * After the base initialization, focus goes to the group heading, which initComponentsForPage
     * made focusable. The null checks skip this when the group or its label has not been built.
     */
    protected void initializeDialog() {
        super.initializeDialog();
        // set focus on heading
        if (m_groupExceptions != null &&
            m_groupExceptions.getTitleLabel() != null)
            m_groupExceptions.getTitleLabel().requestFocus();
    }
    
    /**
     * getFilters runs first so that m_filterOptions and the preselected m_filter exist before the
     * form is built. The end date is one calendar day after the cache's start date, counted in the
     * form manager's calendar: a start at midnight gives an end at midnight the next day.
     */
    protected void initMemberVariables() {
        super.initMemberVariables();
        
        getFilters();
        
        m_employeeSelection = EMP_SELECTION_DISPLAYED_EMPLOYEE;
        m_calendar = m_formManager.getCalendar();
        m_tz = m_formManager.getTimeZone();
        // The localized display form of the time zone ID, shown in the read-only time zone label.
        m_timezone = getLocalizer().formatTimeZone(m_tz.getID());
        
        
        m_startDate = m_cache.getStartDate();
        m_calendar.setTime(m_startDate);
        m_calendar.add(Calendar.DATE, 1);
        m_endDate = m_calendar.getTime();
    }
    
    /**
     * Sizes the array as filter count plus one for "ALL". A name wrapped at both ends in the
     * marker string has the marker stripped and becomes the preselected m_filter. If several names
     * are wrapped, the last one wins, and if none is wrapped m_filter stays 0. Example: three
     * names with only the second wrapped give an array of length 4 and m_filter = 2.
     */
    protected void getFilters() {
        Collection filterNames = m_cache.getUserFilterNames();
        int len = filterNames.size();
        m_filterOptions = new IntegerComboItem[len + 1];
        m_filterOptions[0] =
            new IntegerComboItem(0, getLocalizer().i18n(m_bundle, "ALL"));
        m_filter = 0;
        
        int i = 1;
        String delimiter = "@_$";
        for (Iterator iter = filterNames.iterator(); iter.hasNext(); ) {
            String name = (String) iter.next();
            if (name.startsWith(delimiter) && name.endsWith(delimiter)) {
                name =
                    name.substring(delimiter.length(), name.length() -
                                                       delimiter.length());
                m_filter = i;
            }
            m_filterOptions[i] = new IntegerComboItem(i, name);
            ++i;
        }
    }
    
    
    /**
     * The page title and its tooltip get a trailing colon, while the window title uses the bare
     * localized string.
     */
    protected void setTitle(PageComponent page) {
        String title =
            getLocalizer().i18n(m_bundle, "TOOLBAR_GROUP_EXCEPTION");
        page.setTitle(title + ":");
        page.setTitleTooltip(title + ":");
        setTitle(title);
    }
    
    
    /**
     * After the elements revert to model values, the filter list's enabled state is set again from
     * m_employeeSelection.
     */
    protected void resetValues() {
        m_groupExceptions.resetToModelValue();
        // handle enabled / disabled state of the filter option list
        m_groupExceptions.setEnabled(FIELD_OPTION_USING_FILTER,
                                     m_employeeSelection ==
                                     EMP_SELECTION_FILTER);
    }
    
    
    /**
     * Builds one form group with column weights 3 and 7, holding the employee selection panel,
     * start and end time rows, and a time zone label. Each element is bound through fieldModel by
     * its field name. The option list needs m_filterOptions, so getFilters must already have run.
     */
    protected void initComponentsForPage(FormGroupModel fieldModel) {
        // create the group exceptions form group
        m_groupExceptions =
                FormElementFactory.createFormGroup(getLocalizer().i18n(m_bundle,
                                                                      "HEADER_GROUP_EXCEPTIONS"),
                                                   m_formManager,
                                                   fieldModel,
                                                   new int[] { 3, 7 });
        // make the group title label focusable and highlightable
        JComponent titleLabel = m_groupExceptions.getTitleLabel();
        // Makes the heading focusable so initializeDialog can give it focus. The cast below
        // assumes the factory returns a SelectableLabelFE, otherwise a ClassCastException is
        // thrown.
        titleLabel.setFocusable(true);
        titleLabel.setFocusTraversalKeysEnabled(true);
        titleLabel.setToolTipText(getLocalizer().i18n(m_bundle,
                                                      "HEADER_GROUP_EXCEPTIONS"));
        ((SelectableLabelFE)titleLabel).setHighlightable(true);
        
        // create employee selection column panel for group element
        ColumnPanelFE empSelectPanel =
                FormElementFactory.createColumnPanel(FIELD_EMPLOYEE_SELECTION);

        // create displayed employees radio button
        CheckBoxFE radioButton =
                FormElementFactory.createRadioButton(FIELD_RADIO_DISPLAYED_EMPLOYEES,
                                                     getLocalizer().i18n(m_bundle,
                                                                        "THE_DISPLAYED_EMPLOYEES"));
        // The accessible name and description join the unlocalized field key with the localized
        // radio label.
        radioButton.getAccessibleContext().setAccessibleName(FIELD_EMPLOYEE_SELECTION + " " +
                                             getLocalizer().i18n(m_bundle,
                                                                "THE_DISPLAYED_EMPLOYEES"));
        radioButton.getAccessibleContext().setAccessibleDescription(FIELD_EMPLOYEE_SELECTION + " " +
                                                    getLocalizer().i18n(m_bundle,
                                                                       "THE_DISPLAYED_EMPLOYEES"));
        empSelectPanel.addElement(radioButton, null);
        radioButton.setBorder(BorderFactory.createEmptyBorder(2, 0, 3, 0));

        // create using filter radio button
        radioButton =
                FormElementFactory.createRadioButton(FIELD_RADIO_USING_FILTER,
                                                     getLocalizer().i18n(m_bundle,
                                                                        "USING_FILTER") +
                                                     ":");
        radioButton.getAccessibleContext().setAccessibleName(FIELD_EMPLOYEE_SELECTION + " " +
                                             getLocalizer().i18n(m_bundle,
                                                                "USING_FILTER"));
        radioButton.getAccessibleContext().setAccessibleDescription(FIELD_EMPLOYEE_SELECTION + " " +
                                                    getLocalizer().i18n(m_bundle,
                                                                       "USING_FILTER"));
        
        // Built from m_filterOptions. Its selection reaches GEModel through the combined
        // FIELD_USING_FILTER value rather than through this list's own field name.
        OptionListFE filterOptionList =
                FormElementFactory.createOptionList(FIELD_OPTION_USING_FILTER,
                                                    m_filterOptions);
        
        
        // The radio and list are wrapped into one element named FIELD_USING_FILTER, whose value in
        // GEModel is a FormRadioOptionListValue.
        empSelectPanel.addElement(FormElementFactory.createRadioOptionLists(FIELD_USING_FILTER,
                                                                            radioButton,
                                                                            filterOptionList,
                                                                            null,
                                                                            null),
                                  null);
        
        m_groupExceptions.addElement(getLocalizer().i18n(m_bundle,
                                                        "EMPLOYEE_SELECTION"),
                                     empSelectPanel,
                                     null);
        
        // create date time picker for start time
        DateTimeValidator validator =
            new DateTimeValidator(m_formManager, null, null, true, 2);
        // One validator instance is shared by both pickers.
        DateTimePickerFE startPicker =
                FormElementFactory.createDateTimePicker(FIELD_START_DATE,
                                                        validator);
        // create date time picker for end date
        DateTimePickerFE endPicker =
                FormElementFactory.createDateTimePicker(FIELD_END_DATE,
                                                        validator);
        
        startPicker.setDefaultValue(m_startDate);
        endPicker.setDefaultValue(m_startDate);
        
        // The accessible text joins the localized label directly to the Date's toString form, with
        // no separator.
        startPicker.getAccessibleContext().setAccessibleName(getLocalizer().i18n(m_bundle, "START_TIME") +
                                             startPicker.getDefaultValue());
        startPicker.getAccessibleContext().setAccessibleDescription(getLocalizer().i18n(m_bundle, "START_TIME") +
                                                    startPicker.getDefaultValue());
        endPicker.getAccessibleContext().setAccessibleName(getLocalizer().i18n(m_bundle, "END_TIME") +
                                           endPicker.getDefaultValue());
        endPicker.getAccessibleContext().setAccessibleDescription(getLocalizer().i18n(m_bundle, "END_TIME") +
                                                  endPicker.getDefaultValue());

        // create the start row
        RowPanelFE startRow =
                FormElementFactory.createRowPanel(FIELD_START_ROW);
        // A single column weight lets the picker take the whole row.
        startRow.setColumnWeights(new int[] { 1 });
        startRow.addElement(startPicker, null);
        // create the end row
        RowPanelFE endRow = FormElementFactory.createRowPanel(FIELD_END_ROW);
        endRow.setColumnWeights(new int[] { 1 });
        endRow.addElement(endPicker, null);
        
        // add rows to start and end date fields
        m_groupExceptions.addElement(getLocalizer().i18n(m_bundle,
                                                        "START_TIME"),
                                     startRow, null);
        m_groupExceptions.addElement(getLocalizer().i18n(m_bundle, "END_TIME"),
                                     endRow, null);
        
        // create label to display timezone
        SelectableLabelFE timeZoneLabel =
            new SelectableLabelFE(FIELD_TIME_ZONE, m_timezone,
                                  FormElementStyle.CHECKBOX_STYLE);
        timeZoneLabel.setFocusable(true);
        timeZoneLabel.setFocusTraversalKeysEnabled(true);
        timeZoneLabel.setHighlightable(true);
        timeZoneLabel.getAccessibleContext().setAccessibleName(getLocalizer().i18n(m_bundle, "TIMEZONE") +
                                                   timeZoneLabel.getText());
        timeZoneLabel.getAccessibleContext().setAccessibleDescription(getLocalizer().i18n(m_bundle,
                                                                                          "TIMEZONE") +
                                                          timeZoneLabel.getText());
        // add timezone label to the group
        m_groupExceptions.addElement(getLocalizer().i18n(m_bundle, "TIMEZONE"),
                                     timeZoneLabel, null);
    }
    
    /**
     * The whole page is the single form group.
     */
    protected Component[] getComponentsForPage() {
        return new Component[] { m_groupExceptions };
    }
    
    /**
     * Registers the three commands handled in actionPerformed.
     */
    protected void initToolbar(PageComponent page) {
        page.addToolbarCommand(AUTHORIZE,
                               getLocalizer().i18n(m_bundle,
                                                  "TOOLBAR_AUTHORIZE"),
                               1);
        page.addToolbarCommand(UNAUTHORIZE,
                               getLocalizer().i18n(m_bundle,
                                                  "TOOLBAR_UNAUTHORIZE"),
                               1);
        page.addToolbarCommand("cancel", getLocalizer().i18n(m_coreBundle,
                                                          "TOOLBAR_CANCEL"),
                               1);
    }
    
    /**
     * Authorize first opens a nested dialog for a comment. The comment is stored even when that
     * dialog is canceled, but authorization goes ahead only if it was not canceled. Unknown
     * commands go to the base class.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals(AUTHORIZE)) {
            // get text for authorize
            AuthorizeExceptionsDialogReturn dialogReturn =
                AuthorizeExceptionsDialog.getAuthorizeExceptionsDialog(m_formManager,
                                                                       m_cache,
                                                                       null);
            m_comment = dialogReturn.getComment();
            if (!dialogReturn.wasCanceled()) {
                doAuthorizeButton();
            }
        } else if (command.equals(UNAUTHORIZE)) {
            doUnauthorizeButton();
        } else if (command.equals("cancel")) {
            doCancelButton();
        } else {
            super.actionPerformed(e);
        }
    }
    
    /**
     * Saving runs only if setupOutputParameters accepts the time range.
     */
    protected void doAuthorizeButton() {
        if (setupOutputParameters(true)) {
            super.doSaveButton();
        }
    }

    protected void doUnauthorizeButton() {
        if (setupOutputParameters(false)) {
            super.doSaveButton();
        }
    }
    
    /**
     * Sets the filter name: null for displayed employees, "DEFAULT_ALL" for the "ALL" entry,
     * otherwise the chosen filter's display name. Start and end are resolved in turn through the
     * shared calendar. A local time that TimeUtil reports as ambiguous, such as one inside a
     * repeated daylight-saving hour, is settled by asking the user. The method returns false after
     * showing an error unless start is strictly before end.
     */
    private boolean setupOutputParameters(boolean authorized) {
        // check selection
        if (m_employeeSelection == EMP_SELECTION_DISPLAYED_EMPLOYEE) {
            m_filterName = null;
        } else if (m_filter == 0) {
            m_filterName = "DEFAULT_ALL";
        } else {
            m_filterName = m_filterOptions[m_filter].getDisplayString();
        }
        
        // set authorized
        m_authorized = authorized;
        
        
        // get start and end times
        m_calendar.setTime(m_startDate);
        // Buffer filled by TimeUtil.isAmbiguous; it is cleared before the end-time check reuses
        // it.
        StringBuffer sb = new StringBuffer();
        boolean isAmbiguous =
            TimeUtil.isAmbiguous(m_calendar, m_tz, getLocalizer(), sb);

        // Taken from the calendar after the check, and replaced below only when the time is
        // ambiguous.
        m_start = m_calendar.getTime();

        // if this is an ambiguous time, prompt user to resolve
        if (isAmbiguous) {
            SimpleDateFormat formatter =
                getLocalizer().getDateTimeInputFormatter(m_tz, false);
            Object[] params = { formatter.format(m_start) };

            String question =
                getLocalizer().i18n(m_bundle, "USE_DST_TIME_MF", params);
            // A YES answer selects the daylight-saving offset, and any other answer selects the
            // standard offset.
            boolean useDST =
                m_formManager.askQuestion(question) == JOptionPane.YES_OPTION;

            // convert user input to a date using the chosen offset
            m_start = TimeUtil.convertToDate(m_calendar, m_tz, useDST);
        }
                    
        // The calendar is reused for the end time, which overwrites the start time it held.
        m_calendar.setTime(m_endDate);
                        
        // handle ambiguous dates for new end time
        sb.delete(0, sb.length());
        // Same resolution as for the start time, applied to the end time.
        isAmbiguous = TimeUtil.isAmbiguous(m_calendar, m_tz, getLocalizer(), sb);

        m_end = m_calendar.getTime();

        // if this is an ambiguous time, prompt user to resolve
        if (isAmbiguous) {
            SimpleDateFormat formatter =
                getLocalizer().getDateTimeInputFormatter(m_tz, false);
            Object[] params = { formatter.format(m_end) };

            String question =
                getLocalizer().i18n(m_bundle, "USE_DST_TIME_MF", params);
            boolean useDST =
                m_formManager.askQuestion(question) == JOptionPane.YES_OPTION;

            // convert user input to a date using the chosen offset
            m_end = TimeUtil.convertToDate(m_calendar, m_tz, useDST);
        }
        
        // Equal times also fail, so a zero-length range is rejected.
        if (!m_start.before(m_end)) {
            m_formManager.showError(getLocalizer().i18n(m_bundle,
                                                       "AUTHORIZE_TIME_RANGE_ERROR"));
            return false;
        }
        
        return true;
    }
    
    protected FormGroupModel createFormGroupModel() {
        return new GEModel();
    }
    
    /**
     * A non-static inner class, so its setters write straight into the enclosing dialog's fields.
     */
    protected class GEModel extends FormGroupModel {

        /**
         * The two radio branches act only when their value is selected, and a deselect event just
         * fires change notices. Both branches notify both radio fields so the pair stays mutually
         * exclusive on screen. The filter index is read from the combined value's left item, so
         * list-only changes are ignored here. Always returns true.
         */
        public boolean setObject(String name, Object value) {
            if (name.equals(FIELD_START_DATE)) {
                m_startDate = (Date)value;
            } else if (name.equals(FIELD_END_DATE)) {
                m_endDate = (Date)value;
            } else if (name.equals(FIELD_TIME_ZONE)) {
                m_timezone = (String)value;
            } else if (name.equals(FIELD_RADIO_DISPLAYED_EMPLOYEES)) {
                if (((Boolean)value).booleanValue()) {
                    m_employeeSelection = EMP_SELECTION_DISPLAYED_EMPLOYEE;
                    m_groupExceptions.setEnabled(FIELD_OPTION_USING_FILTER,
                                                 false);
                }
                fireModelChanged(FIELD_RADIO_DISPLAYED_EMPLOYEES);
                fireModelChanged(FIELD_USING_FILTER);
            } else if (name.equals(FIELD_USING_FILTER)) {
                FormRadioOptionListValue formRadioOptionListValue =
                    (FormRadioOptionListValue)value;
                if (formRadioOptionListValue.isSelected()) {
                    m_employeeSelection = EMP_SELECTION_FILTER;
                    // The left value is the chosen IntegerComboItem, whose int value is also its
                    // index in m_filterOptions.
                    m_filter =
                            ((IntegerComboItem)formRadioOptionListValue.getLeftValue()).getIntValue();
                    m_groupExceptions.setEnabled(FIELD_OPTION_USING_FILTER,
                                                 true);
                }
                fireModelChanged(FIELD_RADIO_DISPLAYED_EMPLOYEES);
                fireModelChanged(FIELD_USING_FILTER);
            } else if (name.equals(FIELD_OPTION_USING_FILTER)) {
                // do nothing
            }
            return true;
        }
        
        /**
         * Reads the same fields setObject writes. Radio states are derived from
         * m_employeeSelection, and unknown names return null.
         */
        public Object getObject(String name) {
            if (name.equals(FIELD_START_DATE)) {
                return m_startDate;
            } else if (name.equals(FIELD_END_DATE)) {
                return m_endDate;
            } else if (name.equals(FIELD_TIME_ZONE)) {
                return m_timezone;
            } else if (name.equals(FIELD_RADIO_DISPLAYED_EMPLOYEES)) {
                return new Boolean(m_employeeSelection ==
                                   EMP_SELECTION_DISPLAYED_EMPLOYEE);
            } else if (name.equals(FIELD_USING_FILTER)) {
                return new FormRadioOptionListValue(m_employeeSelection ==
                                                    EMP_SELECTION_FILTER,
                                                    m_filterOptions, null);
            } else if (name.equals(FIELD_OPTION_USING_FILTER)) {
                // The currently selected filter item, or "ALL" when m_filter is 0.
                return m_filterOptions[m_filter];
            } else
                return null;
        }
    }
}
