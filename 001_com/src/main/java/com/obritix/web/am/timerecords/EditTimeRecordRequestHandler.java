/*
 * Handles one web request for the time-record editing page: it fills an EditTimeRecordModel from
 * the request, runs the branch picked by the submitted action, and stores the model in the request
 * context for the page to render. Reads (edit, delete, end shift, remark) load persisted data into
 * the model. Saves (OKEDIT, OKINSERT, OKDELETE, OKEDITREMARK, OKENDSHIFT) call
 * TimeRecordModelHandler and set the page action to DONE_ACTION on success. On failure they add a
 * page message and set the action back to the matching form. processRequest must set the localizer
 * and bundle fields before any branch maps a BbmTimeRecordException to text.
 */
package com.obritix.web.am.timerecords;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.base.AmNotLastEndShiftException;
import com.obritix.ejb.am.base.AmRawEndShiftException;
import com.obritix.ejb.am.base.AmTimeRecordEndShiftException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimeRecordException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.web.am.Log;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class EditTimeRecordRequestHandler extends RequestHandler {
    /**
     * Logging category; only some failure paths log through it, and the rest report only a page
     * message.
     */
    private static Category cat = Log.initCategory(EditTimeRecordRequestHandler.class.getName());
    /**
     * Set on every processRequest call and read by the error branches through
     * evaluateTimeRecordException, so those branches depend on processRequest having run first in
     * the same request.
     */
    private ResourceBundle m_amBundle;
    /*---------------------------------------------------------------------------
      Member
     *---------------------------------------------------------------------------*/
    private Localizer m_localizer;

    /*---------------------------------------------------------------------------
      Public methods
     *---------------------------------------------------------------------------*/
    public void processRequest(RequestContext context) {
        // Both fields are assigned here, before any dispatch, because the catch blocks below
        // localize messages through them.
        m_localizer = context.getLocalizer();
        m_amBundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");
        EditTimeRecordModel model = new EditTimeRecordModel(context);
        // The model is filled from request parameters before setCurEmployee, which reads the
        // selected IDs and current index that this step supplies.
        model.extractParameters(context.getRequest());

        setCurEmployee(model);

        // Only the first matching action runs; if none matches, the model is still stored below
        // with just its extracted parameters and employee ID.
        if (isAction(context, "EDITTE_ACTION") || isAction(context, "DELETETE_ACTION")) {
            getTimeRecordEntry(model);
        } else if (isAction(context, "CREATE_END_SHIFT")) {
            getTimeRecordEntry(model);
        } else if (isAction(context, "REFRESHEDIT_ACTION") || isAction(context, "REFRESHINSERT_ACTION")) {
            // Refresh actions rebuild the displayed entry from the submitted form values instead
            // of reloading it, so the user's unsaved input is kept.
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        } else if (isAction(context, "INSERTTE_ACTION")) {
            // A new entry starts with activity category "0" before the temporary entry is built
            // from the model.
            model.setActivityCategory("0");
            insertTempEntry(context, model);
        } else if (isAction(context, "OKDELETE_ACTION")) {
            removeTimeRecordEntry(context, model);
        } else if (isAction(context, "OKEDIT_ACTION")) {
            updateTimeRecordEntry(context, model);
        } else if (isAction(context, "OKINSERT_ACTION")) {
            insertTimeRecordEntry(context, model);
        } else if (isAction(context, "EDITREMARK_ACTION")) {
            editRemark(model);
        } else if (isAction(context, "OKEDITREMARK_ACTION")) {
            saveEditRemark(context, model);
        } else if (isAction(context, "OKENDSHIFT_ACTION")) {
            saveEndShift(context, model);
        }

        // Stored on every path, including after errors, so the page can show the messages and the
        // regenerated entry.
        context.setAttribute(3, "EditTimeRecordModel", model);
    }

    /*---------------------------------------------------------------------------
      Private methods
     *---------------------------------------------------------------------------*/
    private void setCurEmployee(EditTimeRecordModel model) {
        // Uses the current index into the selected IDs; an index outside the array throws
        // ArrayIndexOutOfBoundsException, and processRequest does not catch it.
        model.setEmpId(model.getSelectedIDs()[model.getCurIndex()]);
    }

    /**
     * Loads the record by ID, finds the entry the user picked, and copies its activity, start time
     * and open-shift flag into the model for the edit, delete or end-shift form.
     */
    private void getTimeRecordEntry(EditTimeRecordModel model) {
        try {
            TimeRecord aRecord = TimeRecordModelHandler.getTimeRecordById(model.getRecordID());
            ArrayList aList = (ArrayList) aRecord.getChildren();
            TimeRecordEntry anEntry = null;
            // Linear search; the loop assigns before it tests, so when nothing matches, anEntry is
            // left as the last child. For example, with entry IDs 5, 7 and 9 and a requested 8,
            // entry 9 is shown.
            for (int i = 0; i < aList.size(); i++) {
                anEntry = (TimeRecordEntry) aList.get(i);
                if (compareIDWithDifferentDataTypes(anEntry, model.getEntryID())) break;
            }

            // With no children, anEntry is null; it is stored here, and the next line throws
            // NullPointerException, which the generic catch turns into MSG_ERROR_FINDINGTE.
            model.setAnEntry(anEntry);
            model.setActivityCategory(anEntry.getActivityCategoryID().toString());
            model.setActivityList(anEntry.getActivityID().toString());
            model.setHiddenMillisecond(anEntry.getStartTime().getTime());
            model.setIsOpenShift(aRecord.isOpenShift());
            Calendar aCal = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
            aCal.setTime(anEntry.getStartTime());
            // The seconds are read in the model's time zone and kept separately, e.g. a start of
            // 10:15:42 gives 42, so a form without a seconds field can restore them.
            model.setHiddenSecond(aCal.get(Calendar.SECOND));

        } catch (BbmObjectNotFoundException ex) {
            model.addPageMessage(3, "MSG_ERROR_FINDINGTE", "com.obritix.web.am.l10n.AmWebBundle");

        } catch (BbmFinderException ex) {
            model.addPageMessage(3, "MSG_ERROR_FINDINGTE", "com.obritix.web.am.l10n.AmWebBundle");

        } catch (Exception ex) {
            cat.l7dError("MSG_ERROR_FINDINGTE", ex);
            model.addPageMessage(3, "MSG_ERROR_FINDINGTE", "com.obritix.web.am.l10n.AmWebBundle");
        }
    }

    /**
     * Data from database has ID.isLong(), while
     * model.getEntryID() is not Long data type.
     */
    private boolean compareIDWithDifferentDataTypes(TimeRecordEntry entryFromDb, ID selectedEntryID) {
        // For a long-typed database ID, the selected ID is turned into text and parsed as a long,
        // e.g. "42" becomes ID.fromLong(42); non-numeric text throws NumberFormatException, which
        // reaches the caller's generic catch. An int-typed ID is compared directly, and any other
        // kind never matches.
        return (entryFromDb.getID().isLong()
                && entryFromDb.getID().equals(ID.fromLong(Long.parseLong(selectedEntryID + ""))))
                || (entryFromDb.getID().isInt() && entryFromDb.getID().equals(selectedEntryID));
    }

    /**
     * Deletes one row of the record, passing the user, position, row and version to the handler;
     * on any failure the page action goes back to DELETETE_ACTION so the confirmation page is
     * shown again with the error.
     */
    private void removeTimeRecordEntry(RequestContext context, EditTimeRecordModel model) {
        try {
            TimeRecordModelHandler.removeTimeRecordEntry(new ID(model.getRecordID()), context.getUser().getID(),
                    model.getPosition(), model.getRowToDelete(), model.getVersion());
            model.setPageAction("DONE_ACTION");

        } catch (BbmRemoveException ex) {
            model.addPageMessage(3, "MSG_ERROR_DELETINGTE", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("DELETETE_ACTION");

        } catch (BbmTimeRecordException ex) {
            // Codes known to evaluateTimeRecordException get a specific localized text; null means
            // an unmapped code, so the generic delete error is used.
            String errorCode = evaluateTimeRecordException(m_amBundle, ex, m_localizer);
            if (errorCode == null) errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_DELETINGTE");
            model.addPageMessage(3, errorCode);
            model.setPageAction("DELETETE_ACTION");

        } catch (Exception ex) {
            model.addPageMessage(3, "MSG_ERROR_DELETINGTE", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("DELETETE_ACTION");
        }
    }

    private void updateTimeRecordEntry(RequestContext context, EditTimeRecordModel model) {
        // The last entry of an open shift must have zero duration, e.g. 0 h 15 min is rejected
        // here without calling the handler, and the form is shown again with the entered values.
        if (model.getIsLastEntry() && model.getIsOpenShift() && (model.getDurationHour() != 0 || model.getDurationMinute() != 0)) {
            model.setPageAction("EDITTE_ACTION"); // change ACTION to edit
            model.addPageMessage(3, "MSG_ERROR_LASTENTRY_DURATION", "com.obritix.web.am.l10n.AmWebBundle");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        } else {
            try {
                // Only reached when the duration rule passes; every failure below returns to
                // EDITTE_ACTION with a regenerated entry so the user's edits stay on screen.
                TimeRecordModelHandler.updateTimeRecordEntry(context, model);
                model.setPageAction("DONE_ACTION");

            } catch (BbmUpdateException ex) {
                cat.l7dError("MSG_ERROR_UPDATINGTE", ex);
                model.addPageMessage(3, "MSG_ERROR_UPDATINGTE", "com.obritix.web.am.l10n.AmWebBundle");
                model.setPageAction("EDITTE_ACTION");
                model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));

            } catch (BbmTimeRecordException ex) {
                String errorCode = evaluateTimeRecordException(m_amBundle, ex, m_localizer);
                if (errorCode == null) errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_UPDATINGTE");
                model.addPageMessage(3, errorCode);
                model.setPageAction("EDITTE_ACTION");
                model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));

            } catch (Exception ex) {
                cat.l7dError("MSG_ERROR_UPDATINGTE", ex);
                model.setPageAction("EDITTE_ACTION");
                model.addPageMessage(3, "MSG_ERROR_UPDATINGTE", "com.obritix.web.am.l10n.AmWebBundle");
                model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
            }
        }
    }

    /**
     * Builds an entry from the model for the insert form and sets no page action; on failure the
     * entry is rebuilt from the submitted values instead.
     */
    private void insertTempEntry(RequestContext context, EditTimeRecordModel model) {
        try {
            TimeRecordEntry anEntry = TimeRecordModelHandler.createTempEntry(model);
            model.setAnEntry(anEntry);
            model.setActivityList(anEntry.getActivityID().toString());

        } catch (BbmTimeRecordException ex) {
            String errorCode = evaluateTimeRecordException(m_amBundle, ex, m_localizer);
            if (errorCode == null) errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_INSERTINGTE");
            model.addPageMessage(3, errorCode);
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));

        } catch (Exception ex) {
            model.addPageMessage(3, "MSG_ERROR_INSERTINGTE", "com.obritix.web.am.l10n.AmWebBundle");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        }
    }

    /**
     * Persists the new entry; each failure sets INSERTTE_ACTION and regenerates the entry so the
     * insert form reappears with the user's values.
     */
    private void insertTimeRecordEntry(RequestContext context, EditTimeRecordModel model) {
        try {
            TimeRecordModelHandler.createTimeRecordEntry(context, model);
            model.setPageAction("DONE_ACTION");

        } catch (BbmTimeRecordException ex) {
            String errorCode = evaluateTimeRecordException(m_amBundle, ex, m_localizer);
            if (errorCode == null) errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_INSERTINGTE");
            model.addPageMessage(3, errorCode);
            model.setPageAction("INSERTTE_ACTION");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));

        } catch (BbmUpdateException ex) {
            model.addPageMessage(3, "MSG_ERROR_INSERTINGTE", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("INSERTTE_ACTION");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));

        } catch (BbmCreateException ex) {
            cat.l7dError("MSG_ERROR_INSERTINGTE", ex);
            model.addPageMessage(3, "MSG_ERROR_INSERTINGTE", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("INSERTTE_ACTION");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));

        } catch (Exception ex) {
            cat.l7dError("MSG_ERROR_INSERTINGTE", ex);
            model.addPageMessage(3, "MSG_ERROR_INSERTINGTE", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("INSERTTE_ACTION");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        }
    }

    /**
     * Only loads the record so the remark form can show it; a lookup failure keeps the page on
     * EDITREMARK_ACTION with MSG_ERROR_FINDINGTR.
     */
    private void editRemark(EditTimeRecordModel model) {
        try {
            TimeRecord aRecord = TimeRecordModelHandler.getTimeRecordById(model.getRecordID());
            model.setTimeRecord(aRecord);

        } catch (BbmObjectNotFoundException ex) {
            model.addPageMessage(3, "MSG_ERROR_FINDINGTR", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("EDITREMARK_ACTION");

        } catch (BbmFinderException ex) {
            model.addPageMessage(3, "MSG_ERROR_FINDINGTR", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("EDITREMARK_ACTION");

        } catch (Exception ex) {
            model.addPageMessage(3, "MSG_ERROR_FINDINGTR", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("EDITREMARK_ACTION");
        }
    }

    private void saveEditRemark(RequestContext context, EditTimeRecordModel model) {
        try {
            // The record is fetched fresh, its description and remark author changed, and then
            // written back, so a missing record fails before any update is tried.
            TimeRecord aRecord = TimeRecordModelHandler.getTimeRecordById(model.getRecordID());
            aRecord.setDescription(model.getRemarks());
            // The remark author is the logged-in user, not the employee selected in the model.
            aRecord.setRemarkEmployeeID(context.getUser().getID());
            TimeRecordModelHandler.updateTimeRecord(aRecord);
            model.setPageAction("DONE_ACTION");

        } catch (BbmObjectNotFoundException ex) {
            model.addPageMessage(3, "MSG_ERROR_FINDINGTR", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("EDITREMARK_ACTION");

        } catch (BbmFinderException ex) {
            model.addPageMessage(3, "MSG_ERROR_FINDINGTR", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("EDITREMARK_ACTION");

        } catch (BbmUpdateException ex) {
            model.addPageMessage(3, "MSG_ERROR_UPDATINGTR", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("EDITREMARK_ACTION");

        } catch (BbmTimeRecordException ex) {
            String errorCode = evaluateTimeRecordException(m_amBundle, ex, m_localizer);
            if (errorCode == null) errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_UPDATINGTR");
            model.addPageMessage(3, errorCode);
            model.setPageAction("EDITREMARK_ACTION");

        } catch (Exception ex) {
            cat.l7dError("MSG_ERROR_UPDATINGTR", ex);
            model.addPageMessage(3, "MSG_ERROR_UPDATINGTR", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("EDITREMARK_ACTION");
        }
    }

    /**
     * Maps the exception's numeric code to a localized message; the variable holds display text,
     * not a code. Any code without a case, such as 0 or 1, returns null, and every caller in this
     * class then uses its own generic message.
     */
    public static String evaluateTimeRecordException(ResourceBundle m_amBundle, BbmTimeRecordException ex, Localizer localizer) {
        String errorCode = null;
        switch (ex.getErrCode()) {
            case 2:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_OVERLAPSAVINGTE");
                break;
            case 3:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TR_REPLACE_PRV");
                break;
            case 4:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TR_REPLACE_NXT");
                break;
            case 5:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TR_NOTBETWEEN");
                break;
            case 6:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TR_END_BEFORE_START");
                break;
            case 100:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TR_OVERLAP_RECORD");
                break;
            case 220:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TR_DUPLIC_SORTTIME");
                break;
            case 200:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TR_INVALID");
                break;
            case 300:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TEFUTURE");
                break;
            case 400:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TR_REMOVED");
                break;
            case 500:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_TR_POSTED");
                break;
            case 700:
                errorCode = localizer.i18n(m_amBundle, "MSG_ERROR_MULTIUSER");
                break;
            default:
                break;
        }
        return errorCode;
    }

    private void saveEndShift(RequestContext context, EditTimeRecordModel model) {
        try {
            // The extracted date is passed through a Calendar in the model's time zone and then
            // checked against the current time.
            Calendar aCalendar = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
            aCalendar.setTime(model.getExtractedDate());
            Date aEndDate = aCalendar.getTime();

            // An end after now, e.g. 18:00 submitted at 17:30, is rejected without calling
            // createEndShift, and the end-shift form is redisplayed.
            if (aEndDate.after(new Date())) {
                model.addPageMessage(3, "MSG_ERROR_ENDDATE_FUTURE", "com.obritix.web.am.l10n.AmWebBundle");
                model.setPageAction("REFRESHCREATE_END_SHIFT");
                model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
            } else {
                TimeRecordModelHandler.createEndShift(model, context.getUser().getID());
                model.setPageAction("DONE_ACTION");
            }
        } catch (AmRawEndShiftException ex) {
            // AmNotLastEndShiftException is told apart from other AmRawEndShiftException cases
            // only to pick a more specific message; both return to REFRESHCREATE_END_SHIFT.
            if (ex instanceof AmNotLastEndShiftException) {
                model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT_NOTLASTENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
            } else {
                model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
            }
            model.setPageAction("REFRESHCREATE_END_SHIFT");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));

        } catch (AmTimeRecordEndShiftException ex) {
            model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT_FORTR", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("REFRESHCREATE_END_SHIFT");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));

        } catch (AmException ex) {
            model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("REFRESHCREATE_END_SHIFT");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));

        } catch (Exception ex) {
            // Unexpected end-shift failures are logged at info level, unlike the error level used
            // by the other handlers, and then reported like the others.
            cat.l7dInfo("MSG_ERROR_CREATINGENDSHIFT", ex);
            model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("REFRESHCREATE_END_SHIFT");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        }
    }

}
