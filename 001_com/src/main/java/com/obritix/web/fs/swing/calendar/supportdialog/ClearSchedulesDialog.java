/*
 * Lets the user choose which days of the viewed calendar period to clear and what kind of entries
 * to clear, then turns that choice into a date range. The choices are entire period, current week,
 * a given day onward, or that day only. clearSchedules builds and shows the dialog, then asks a
 * localized confirmation built from the chosen range and entry kind. On Yes it resolves the dates
 * from CalendarViewCache. initComponentsForPage builds two check-box groups whose state is read
 * and written through MyFormGroupModel, which keeps the choices in m_type and the static
 * m_eventType. removeProfileSchedules is a separate confirmation that uses none of this state.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.Pair;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;

public class ClearSchedulesDialog extends BaseDialog {
    /**
     * Field names shared by the check boxes added in initComponentsForPage and the name switches
     * in MyFormGroupModel; a box and the model only connect if the same constant is used in both
     * places.
     */
    protected static final String
            FIELD_RADIO_CURRENT_WEEK = "current week",
            FIELD_RADIO_ENTIRE_PERIOD = "entire period",
            FIELD_RADIO_DAY_FORWARD = "day forward",
            FIELD_RADIO_DAY_ONLY = "day only",
            FIELD_RADIO_SHIFTS = "shifts and overtime",
            FIELD_RADIO_OVERTIME = "overtime only",
            FIELD_RADIO_PROJECT = "projects only";
    // range types:
    protected static final int TYPE_ENTIREPERIOD = 0;
    protected static final int TYPE_DAY_FORWARD = 1;
    protected static final int TYPE_DAY_ONLY = 2;
    protected static final int TYPE_CURRENT_WEEK = 3;

    /**
     * Entry-kind codes stored in m_eventType and passed to ClearSchedulesDialogReturn as the event
     * type; they reuse the numbers 1 to 3 of the range codes, but each set is only compared
     * against its own field.
     */
    public static final int TYPE_SHIFTS = 1;
    public static final int TYPE_OVERTIME = 2;
    public static final int TYPE_PROJECT = 3;

    // members:
    protected CalendarViewCache m_cache;
    /**
     * Position in cache.getDatePairsForCampaign() of the day the dialog was opened for; it must be
     * a valid index there because initComponentsForPage and clearSchedules both look it up.
     */
    protected int m_dayIndex;
    /**
     * Weekday name of that day, set in initComponentsForPage and later inserted into the
     * day-forward and day-only confirmation questions.
     */
    protected String todayString;
    /**
     * Selected range type; starting at TYPE_ENTIREPERIOD makes the entire-period box the one shown
     * as checked.
     */
    protected int m_type = TYPE_ENTIREPERIOD;
    /**
     * Static, so the chosen entry kind is shared by every instance and carries over to the next
     * time the dialog is opened; clearSchedules reads it through the class, not the dialog
     * instance.
     */
    protected static int m_eventType = TYPE_SHIFTS;

    /**
     * Range group and entry-kind group, both created in initComponentsForPage; they must exist
     * before resetValues is called.
     */
    protected FormGroup m_groupMain;
    protected FormGroup m_groupTypes;
    protected FormComponent m_componentMain;

    /**
     * Create a ClearSchedulesDialog.
     */
    protected ClearSchedulesDialog(FormManager formManager, CalendarViewCache cache, int dayIndex) {
        super(formManager);
        m_cache = cache;
        m_dayIndex = dayIndex;
    }

    /**
     * Returns start and end dates
     */
    public static ClearSchedulesDialogReturn clearSchedules(FormManager formManager, CalendarViewCache cache, Collection employeeIDs, int dayIndex) {
        // ask what kind of schedule they want to clear:
        ClearSchedulesDialog clearSchedulesDialog = new ClearSchedulesDialog(formManager, cache, dayIndex);
        clearSchedulesDialog.setVisible(true);
        // Canceling the dialog yields a canceled return without asking anything further.
        if (clearSchedulesDialog.m_wasCanceled) {
            return new ClearSchedulesDialogReturn();
        }

        String question = "";
        Object[] params = null;
        String sEventType = "";
        // Only TYPE_OVERTIME gets its own wording; shifts and projects both use the
        // entire-schedule text.
        if (m_eventType == TYPE_OVERTIME) {
            sEventType = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_CLEARSCHED_TYPE_ALLOVERTIME");
        } else {
            sEventType = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_CLEARSCHED_TYPE_ENTRIESCHEDULE");
        }

        // Each range picks its own message key; the day-based ones also pass todayString as a
        // second parameter, giving {entry text, weekday name}.
        switch (clearSchedulesDialog.m_type) {
            case TYPE_ENTIREPERIOD :
                // confirm:
                params = new Object[]{sEventType};
                question = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_CLEARSCHED_CONFIRM_ALL", params);
                break;
            case TYPE_CURRENT_WEEK :
                // confirm:
                params = new Object[]{sEventType};
                question = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_CLEARSCHED_CONFIRM_WEEK", params);
                break;
            case TYPE_DAY_FORWARD :
                // confirm
                params = new Object[]{sEventType, clearSchedulesDialog.todayString};
                question = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_CLEARSCHED_CONFIRM_DAYFORWARD", params);
                break;
            case TYPE_DAY_ONLY :
                // confirm
                params = new Object[]{sEventType, clearSchedulesDialog.todayString};
                question = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_CLEARSCHED_CONFIRM_DAY", params);
                break;
        }

        // an answer of 1 means No was chosen
        int answer = clearSchedulesDialog.m_formManager.askQuestion(question, 40, 20);
        // Any answer other than 1 is taken as confirmation.
        if (answer == 1) {
            return new ClearSchedulesDialogReturn();
        }

        Date startDate, endDate;
        // Resolves the confirmed range into dates from the cache; any value not matched, including
        // TYPE_ENTIREPERIOD, falls to the whole viewed period.
        switch (clearSchedulesDialog.m_type) {
            case TYPE_CURRENT_WEEK :
                Pair todayDatePair = (Pair) cache.getDatePairsForCampaign().get(dayIndex);
                startDate = (Date) todayDatePair.getFirst();
                endDate = cache.getViewingEndDate();
                // The chosen day's start date only selects the week: the range returned is that
                // week's first and second values, replacing the ones just computed.
                Pair weekPair = cache.getWeekPairForCampaign(startDate);
                startDate = (Date) weekPair.getFirst();
                endDate = (Date) weekPair.getSecond();
                break;
            case TYPE_DAY_FORWARD :
                todayDatePair = (Pair) cache.getDatePairsForCampaign().get(dayIndex);
                startDate = (Date) todayDatePair.getFirst();
                // Day forward runs from the start of the chosen day to the end of the viewed
                // period.
                endDate = cache.getViewingEndDate();
                break;
            case TYPE_DAY_ONLY :
                todayDatePair = (Pair) cache.getDatePairsForCampaign().get(dayIndex);
                startDate = (Date) todayDatePair.getFirst();
                // Day only uses the chosen day's own start and end pair.
                endDate = (Date) todayDatePair.getSecond();
                break;
            default : //TYPE_ENTIREPERIOD:
                startDate = cache.getViewingStartDate();
                endDate = cache.getViewingEndDate();
                break;
        }
        // employeeIDs pass through unchanged; the event type comes from the static field that the
        // model set.
        return new ClearSchedulesDialogReturn(startDate, endDate, employeeIDs, m_eventType);

    }

    /**
     * Asks a single localized yes/no question without opening the dialog; on confirmation it
     * returns a non-canceled result with null dates, null employee IDs and event type -1, which
     * sets it apart from a clear result, whose type is 1, 2 or 3.
     */
    public static ClearSchedulesDialogReturn removeProfileSchedules(FormManager formManager) {
        String question = formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_REMOVEPROFILESCHED_CONFIRM");

        // an answer of 1 means No was chosen
        int answer = formManager.askQuestion(question);
        if (answer == 1) {
            // cancelled
            return new ClearSchedulesDialogReturn();
        }
        // removed profile:
        return new ClearSchedulesDialogReturn(null, null, null, -1);

    }


    protected void setTitle(PageComponent page) {
        page.setTitle(m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                "FS_CLEARSCHED_DIALOGTITLE"));
    }

    /**
     * Restores both groups; it assumes initComponentsForPage has already created them.
     */
    protected void resetValues() {
        m_groupMain.resetValues();
        m_groupTypes.resetValues();
    }

    /**
     * Builds the range group, then the entry-kind group, and wraps both in m_componentMain, which
     * getComponentsForPage returns; it also sets todayString, which clearSchedules needs for its
     * confirmation text.
     */
    protected void initComponentsForPage(FormGroupModel fieldModel) {
        m_groupMain = new FormGroup(m_formManager, fieldModel, 0, 1, null);
        m_groupMain.setTitle(m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                "FS_CLEARSCHED_DAYS_TO_CLEAR"), false);

        // add current week only if we're multiweek
        if (m_cache.isMultiWeekSP()) {
            m_groupMain.addButtonCheckBox(FIELD_RADIO_CURRENT_WEEK, "", m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                    "FS_CLEARSCHED_CURRENT_WEEK"), null, null);
        }
        m_groupMain.addButtonCheckBox(FIELD_RADIO_ENTIRE_PERIOD, "", m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                "FS_CLEARSCHED_ENTIRE_PERIOD"), null, null);
        // Looks up the dialog's day to label the day-forward and day-only boxes, formatting its
        // start date with the pattern EEEE in the cache's current time zone.
        Pair todayDatePair = (Pair) m_cache.getDatePairsForCampaign().get(m_dayIndex);
        Date todayStartDate = (Date) todayDatePair.getFirst();
        todayString = TempUtils.getUserDateStringFromGMTDate(todayStartDate, "EEEE", m_cache.getCurrentTimeZone());
        Object[] params = new Object[]{todayString};
        // Both labels take the same weekday parameter.
        String dayOnlyString = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CLEARSCHED_DAY_ONLY", params);
        String dayForwardString = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CLEARSCHED_DAY_FORWARD", params);
        m_groupMain.addButtonCheckBox(FIELD_RADIO_DAY_FORWARD, "", dayForwardString, null, null);
        m_groupMain.addButtonCheckBox(FIELD_RADIO_DAY_ONLY, "", dayOnlyString, null, null);

        //This group holds the check boxes selecting which kind of data to delete, i.e. overtime, schedule, projects.
        m_groupTypes = new FormGroup(m_formManager, fieldModel, 0, 1, null);
        m_groupTypes.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CLEARSCHED_TYPE_TITLE"), false);
        String shiftsOnly = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CLEARSCHED_TYPE_SHIFTS");
        String overtimeOnly = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CLEARSCHED_TYPE_OVERTIME");
        String projectsOnly = null;
        if (m_cache != null) {
            // The project label comes from the cache's getVerticalizedString, with the bundle text
            // passed as the second argument.
            projectsOnly = m_cache.getVerticalizedString("FS_CLEARSCHED_TYPE_PROJECT", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CLEARSCHED_TYPE_PROJECT"));
        }

        m_groupTypes.addButtonCheckBox(FIELD_RADIO_SHIFTS, "", shiftsOnly, null, null);
        m_groupTypes.addButtonCheckBox(FIELD_RADIO_OVERTIME, "", overtimeOnly, null, null);

        m_groupTypes.addButtonCheckBox(FIELD_RADIO_PROJECT, "", projectsOnly, null, null);

        Component[] componentsMain = new Component[]{m_groupMain, m_groupTypes};

        m_componentMain = new FormComponent(m_formManager);
        m_componentMain.setComponents(componentsMain, 1, -1);

    }

    protected Component[] getComponentsForPage() {

        // The page shows a single component that holds both groups.
        return new Component[]{m_componentMain};
    }

    protected FormGroupModel createFormGroupModel() {
        // Supplies the model that maps the check boxes to m_type and m_eventType.
        return new MyFormGroupModel();
    }

    /**
     * Makes each check-box group behave like radio buttons: a box's state is never stored, only
     * derived in getObject from m_type or m_eventType.
     */
    protected class MyFormGroupModel extends FormGroupModel {
        /**
         * A deselect is ignored, so unchecking the checked box leaves the range unchanged. A
         * select stores the new type and notifies all four range boxes, so each re-reads getObject
         * and only the matching one shows checked. For example, checking day only sets m_type to
         * 2, after which entire period reads false.
         */
        protected void setNewRadioType(boolean isSelected, int newType) {

            if (isSelected) {
                m_type = newType;
                fireModelChanged(FIELD_RADIO_CURRENT_WEEK);
                fireModelChanged(FIELD_RADIO_ENTIRE_PERIOD);
                fireModelChanged(FIELD_RADIO_DAY_FORWARD);
                fireModelChanged(FIELD_RADIO_DAY_ONLY);
            }
        }

        /**
         * Same pattern for the entry-kind group: it writes the static m_eventType and refreshes
         * its three boxes.
         */
        protected void seteEventNewRadioType(boolean isSelected, int newType) {

            if (isSelected) {
                m_eventType = newType;
                fireModelChanged(FIELD_RADIO_SHIFTS);
                fireModelChanged(FIELD_RADIO_OVERTIME);
                fireModelChanged(FIELD_RADIO_PROJECT);
            }
        }

        /**
         * Returns true for the seven known field names and false otherwise; value must be a
         * Boolean or the cast fails.
         */
        public boolean setObject(String name, Object value) {
            if (name.equals(FIELD_RADIO_ENTIRE_PERIOD)) {
                setNewRadioType(((Boolean) value).booleanValue(), TYPE_ENTIREPERIOD);
            } else if (name.equals(FIELD_RADIO_CURRENT_WEEK)) {
                setNewRadioType(((Boolean) value).booleanValue(), TYPE_CURRENT_WEEK);
            } else if (name.equals(FIELD_RADIO_DAY_FORWARD)) {
                setNewRadioType(((Boolean) value).booleanValue(), TYPE_DAY_FORWARD);
            } else if (name.equals(FIELD_RADIO_DAY_ONLY)) {
                setNewRadioType(((Boolean) value).booleanValue(), TYPE_DAY_ONLY);
            } else if (name.equals(FIELD_RADIO_SHIFTS)) {
                seteEventNewRadioType(((Boolean) value).booleanValue(), TYPE_SHIFTS);
            } else if (name.equals(FIELD_RADIO_OVERTIME)) {
                seteEventNewRadioType(((Boolean) value).booleanValue(), TYPE_OVERTIME);
            } else if (name.equals(FIELD_RADIO_PROJECT)) {
                seteEventNewRadioType(((Boolean) value).booleanValue(), TYPE_PROJECT);
            } else {
                return false;
            }
            return true;
        }

        /**
         * A box reads as checked only when the stored type equals its own code; unknown names give
         * null.
         */
        public Object getObject(String name) {
            if (name.equals(FIELD_RADIO_ENTIRE_PERIOD)) {
                return new Boolean(m_type == TYPE_ENTIREPERIOD);
            } else if (name.equals(FIELD_RADIO_CURRENT_WEEK)) {
                return new Boolean(m_type == TYPE_CURRENT_WEEK);
            } else if (name.equals(FIELD_RADIO_DAY_FORWARD)) {
                return new Boolean(m_type == TYPE_DAY_FORWARD);
            } else if (name.equals(FIELD_RADIO_DAY_ONLY)) {
                return new Boolean(m_type == TYPE_DAY_ONLY);
            } else if (name.equals(FIELD_RADIO_SHIFTS)) {
                return new Boolean(m_eventType == TYPE_SHIFTS);
            } else if (name.equals(FIELD_RADIO_OVERTIME)) {
                return new Boolean(m_eventType == TYPE_OVERTIME);
            } else if (name.equals(FIELD_RADIO_PROJECT)) {
                return new Boolean(m_eventType == TYPE_PROJECT);
            }
            return null;
        }
    }

}
