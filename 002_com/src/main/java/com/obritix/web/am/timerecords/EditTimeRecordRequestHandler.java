/*
 * Handles the time record edit page. It reads the request into an EditTimeRecordModel, runs the
 * one operation that matches the submitted action, and stores the model in the context for the
 * view. The operations are loading an entry, building or saving a new entry, updating or removing
 * an entry, editing the record remark, and creating an end shift. Each one calls
 * TimeRecordModelHandler for data access. On success it sets page action DONE_ACTION, and most
 * also store a confirmation Message under TimeRecordUtil.AM_WEB_SAVED_TIME_RECORD_COMMENT. On
 * failure it adds an error page message and resets the page action so the same form shows again,
 * often with a temporary entry rebuilt from the user's input. The localizer and bundle fields are
 * set first in processRequest because the error paths read them.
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
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class EditTimeRecordRequestHandler extends RequestHandler {

    /**
     * Reassigned at the start of every processRequest call. Read by the catch blocks that turn a
     * BbmTimeRecordException code into localized text.
     */
    private ResourceBundle m_amBundle    = null;
    private Localizer      m_localizer   = null;
    /**
     * One logging category shared by all instances. Only some failure paths write to it.
     */
    private static Category cat          = Log.initCategory(EditTimeRecordRequestHandler.class.getName());

    /**
     * The order matters: localizer and bundle come first, then the model, then the current
     * employee, then the action. Only the first matching action runs. An unrecognised action
     * leaves the model as extracted, and it is still stored.
     */
    public void processRequest(RequestContext context) {

        m_localizer = context.getLocalizer();
        m_amBundle  = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");

        // extract the request from user
        EditTimeRecordModel model =  new EditTimeRecordModel(context);
        model.extractParameters(context.getRequest());
        // The employee is the entry of getSelectedIDs() at getCurIndex(). An index outside the
        // array throws here, and processRequest does not catch it.
        setCurEmployee(model);

        // Edit, delete and create-end-shift all start by loading the stored entry, so the form
        // opens with its current values.
        if (isAction(context, "EDITTE_ACTION") || isAction(context,"DELETETE_ACTION")) {
            getTimeRecordEntry(model);
        } else if(isAction(context, "CREATE_END_SHIFT")){
        	getTimeRecordEntry(model);
        }else if (isAction(context, "REFRESHEDIT_ACTION") || isAction(context,"REFRESHINSERT_ACTION")) {
            // Refresh actions rebuild the temporary entry from the submitted values instead of
            // reloading it from the store, so unsaved input is kept.
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        } else if (isAction(context, "INSERTTE_ACTION")) {
            // The activity category is reset to "0" before the new temporary entry is built.
            model.setActivityCategory("0");
            insertTempEntry(context, model);
        } else if (isAction(context, "OKDELETE_ACTION") ) {
            removeTimeRecordEntry(context, model);
        } else if (isAction(context, "OKEDIT_ACTION")) {
            updateTimeRecordEntry(context, model);
        } else if (isAction(context, "OKINSERT_ACTION")) {
            insertTimeRecordEntry(context, model);
        } else if (isAction(context, "EDITREMARK_ACTION")) {
            editRemark(model);
        } else if (isAction(context, "OKEDITREMARK_ACTION")) {
            saveEditRemark(context, model);
        } else if(isAction(context,"OKENDSHIFT_ACTION")){
        	saveEndShift(context,model);
        }
        // Put data model in context
        context.setAttribute(3, "EditTimeRecordModel", model);
    }

    private void setCurEmployee(EditTimeRecordModel model) {
        model.setEmpId(model.getSelectedIDs()[model.getCurIndex()]);
    }

    /**
     * Loads the whole record, then walks its child entries until compareIDWithDifferentDataTypes
     * matches the model's entry ID. The matching entry then fills the edit fields.
     */
    private void getTimeRecordEntry(EditTimeRecordModel model) {
        try {
            TimeRecord aRecord = TimeRecordModelHandler.getTimeRecordById(model.getRecordID());
            // The cast assumes getChildren returns an ArrayList. Any other list type throws
            // ClassCastException, which the final catch turns into MSG_ERROR_FINDINGTE.
            ArrayList aList = (ArrayList)aRecord.getChildren();
            TimeRecordEntry anEntry = null;
            for (int i=0; i<aList.size(); i++) {
                anEntry = (TimeRecordEntry)aList.get(i);
                if(compareIDWithDifferentDataTypes(anEntry,model.getEntryID()))
                    break;//if we have a match then break out of the loop. otherwise keep searching.
            }
            // If no child matches, anEntry is left as the last child in the list. If the list is
            // empty, anEntry is null, and the next line throws NullPointerException, which ends in
            // the generic catch.
            model.setAnEntry(anEntry);
            model.setActivityCategory(anEntry.getActivityCategoryID().toString());
            model.setActivityList(anEntry.getActivityID().toString());
            // Keeps the entry's start instant in epoch milliseconds so the form can carry it
            // through a round trip.
            model.setHiddenMillisecond(anEntry.getStartTime().getTime());
            model.setIsOpenShift(aRecord.isOpenShift());
            // The seconds field is read in the model's time zone. For example, a start time of
            // 08:15:42 stores 42 as the hidden second.
            Calendar aCal = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
            aCal.setTime(anEntry.getStartTime());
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
    * compare two time record entries with different ID data types
    *
    *
    * @return      flag indicating if matching or not
    */
    private boolean compareIDWithDifferentDataTypes(TimeRecordEntry entryFromDb, ID selectedEntryID){
    	//first determine if the ID fetched is Int or Long
    	return ((entryFromDb.getID().isLong() && (entryFromDb.getID()).equals(ID.fromLong(Long.parseLong(selectedEntryID+"")))) ||//the selected ID is parsed as a long so it can be compared with a long ID
    			(entryFromDb.getID().isInt() && (entryFromDb.getID()).equals(selectedEntryID)));
    }

    /**
     * Passes the record ID, the current user's ID, the position, the row to delete and the version
     * to the handler. A failure keeps DELETETE_ACTION so the delete confirmation shows again.
     */
    private void removeTimeRecordEntry(RequestContext context,EditTimeRecordModel model) {
        try {
            TimeRecordModelHandler.removeTimeRecordEntry(new ID(model.getRecordID()), context.getUser().getID(),
                                                         model.getPosition(), model.getRowToDelete(), model.getVersion());
            model.setPageAction("DONE_ACTION");
            Message message = new Message(1, "MSG_DELETE_TIME_ENTRY", "com.obritix.web.am.l10n.AmWebBundle");
            // Scope 1 is used here and read back through TimeRecordUtil.getContextAttribute. The
            // message is removed from the context once it has been read.
            TimeRecordUtil.setContextAttribute(context,
                                               1,
                                               TimeRecordUtil.AM_WEB_SAVED_TIME_RECORD_COMMENT,
                                               message);
        } catch (BbmRemoveException ex) {
            model.addPageMessage(3, "MSG_ERROR_DELETINGTE", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("DELETETE_ACTION");
        } catch (BbmTimeRecordException ex) {
            // evaluateTimeRecordException returns text that is already localized, or null for an
            // unmapped code. That is why this path uses the two-argument addPageMessage, while the
            // others pass a key and a bundle name.
            String errorCode = evaluateTimeRecordException(m_amBundle, ex, m_localizer);
            if (errorCode==null)
                errorCode = m_localizer.i18n(m_amBundle,"MSG_ERROR_DELETINGTE");
            model.addPageMessage(3, errorCode);
            model.setPageAction("DELETETE_ACTION");
        } catch (Exception ex) {
            model.addPageMessage(3, "MSG_ERROR_DELETINGTE", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("DELETETE_ACTION");
        }
    }

    private void updateTimeRecordEntry(RequestContext context, EditTimeRecordModel model) {
        // An edit to the last entry of an open shift must have zero duration. For example, 0 hours
        // 30 minutes is rejected before any store call, and the form returns with the user's
        // values rebuilt.
        if (model.getIsLastEntry() && model.getIsOpenShift() && (model.getDurationHour()!=0 || model.getDurationMinute()!=0)) {
            model.setPageAction("EDITTE_ACTION");
            model.addPageMessage(3, "MSG_ERROR_LASTENTRY_DURATION", "com.obritix.web.am.l10n.AmWebBundle");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        } else {
            try {
                // The handler reads the new values straight from the model. Every failure below
                // returns to EDITTE_ACTION with the temporary entry rebuilt from that input.
                TimeRecordModelHandler.updateTimeRecordEntry(context, model);
                model.setPageAction("DONE_ACTION");
                Message message = new Message(1, "MSG_UPDATE_TIME_ENTRY", "com.obritix.web.am.l10n.AmWebBundle");
                TimeRecordUtil.setContextAttribute(context,
                                                   1,
                                                   TimeRecordUtil.AM_WEB_SAVED_TIME_RECORD_COMMENT,
                                                   message);
            } catch (BbmUpdateException ex) {
                cat.l7dError("MSG_ERROR_UPDATINGTE", ex);
                model.addPageMessage(3, "MSG_ERROR_UPDATINGTE", "com.obritix.web.am.l10n.AmWebBundle");
                model.setPageAction("EDITTE_ACTION");
                model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
            } catch (BbmTimeRecordException ex) {
               String errorCode = evaluateTimeRecordException(m_amBundle, ex, m_localizer);
               if (errorCode==null)
                   errorCode = m_localizer.i18n(m_amBundle,"MSG_ERROR_UPDATINGTE");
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
     * Builds a new entry in memory only; nothing is persisted. The activity list is then
     * preselected from that entry's activity ID.
     */
    private void insertTempEntry(RequestContext context, EditTimeRecordModel model) {
        try {
            TimeRecordEntry anEntry = TimeRecordModelHandler.createTempEntry(model);
            model.setAnEntry(anEntry);
            model.setActivityList(anEntry.getActivityID().toString());
        } catch (BbmTimeRecordException ex) {
            String errorCode = evaluateTimeRecordException(m_amBundle, ex, m_localizer);
            if (errorCode==null)
                errorCode = m_localizer.i18n(m_amBundle,"MSG_ERROR_INSERTINGTE");
            model.addPageMessage(3, errorCode);
            // On failure the temporary entry is rebuilt from the request, so the insert form still
            // has an entry to show.
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        } catch (Exception ex) {
            model.addPageMessage(3, "MSG_ERROR_INSERTINGTE", "com.obritix.web.am.l10n.AmWebBundle");
            model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        }
    }

    /**
     * Persists the entry from the model's fields. Every failure returns to INSERTTE_ACTION with
     * the input rebuilt. BbmCreateException and other exceptions are logged; the first two catches
     * are not.
     */
    private void insertTimeRecordEntry(RequestContext context, EditTimeRecordModel model) {
        try {
            TimeRecordModelHandler.createTimeRecordEntry(context, model);
            model.setPageAction("DONE_ACTION");
            Message message = new Message(1, "MSG_INSERT_TIME_ENTRY", "com.obritix.web.am.l10n.AmWebBundle");
            TimeRecordUtil.setContextAttribute(context,
                                               1,
                                               TimeRecordUtil.AM_WEB_SAVED_TIME_RECORD_COMMENT,
                                               message);
        } catch (BbmTimeRecordException ex) {
            String errorCode = evaluateTimeRecordException(m_amBundle, ex, m_localizer);
            if (errorCode==null)
                errorCode = m_localizer.i18n(m_amBundle,"MSG_ERROR_INSERTINGTE");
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
     * Only loads the record so the remark form can show it. On success the page action is left as
     * it came in, and every failure sets EDITREMARK_ACTION.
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
            // Read-modify-write: it fetches the record fresh, overwrites its description with the
            // submitted remarks, and records the current user as the remark author before saving.
            TimeRecord aRecord = TimeRecordModelHandler.getTimeRecordById(model.getRecordID());
            aRecord.setDescription(model.getRemarks());
            aRecord.setRemarkEmployeeID(context.getUser().getID());
            TimeRecordModelHandler.updateTimeRecord(aRecord);
            model.setPageAction("DONE_ACTION");
            Message message = new Message(1, "MSG_SAVECOMENT", "com.obritix.web.am.l10n.AmWebBundle");
            TimeRecordUtil.setContextAttribute(context,
                                               1,
                                               TimeRecordUtil.AM_WEB_SAVED_TIME_RECORD_COMMENT, 
                                               message);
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
            if (errorCode==null)
                errorCode = m_localizer.i18n(m_amBundle,"MSG_ERROR_UPDATINGTR");
            model.addPageMessage(3, errorCode);
            model.setPageAction("EDITREMARK_ACTION");
        } catch (Exception ex) {
            cat.l7dError("MSG_ERROR_UPDATINGTR", ex);
            model.addPageMessage(3, "MSG_ERROR_UPDATINGTR", "com.obritix.web.am.l10n.AmWebBundle");
            model.setPageAction("EDITREMARK_ACTION");
        }
    }

    /**
     * Maps a BbmTimeRecordException error code to localized text from the given bundle. Codes with
     * no case, such as 1 or 600, return null, and every caller here then falls back to its own
     * generic message. The bundle parameter is used rather than the field, so the method stays
     * static.
     */
    public static String evaluateTimeRecordException (ResourceBundle m_amBundle,
    		BbmTimeRecordException ex, Localizer localizer){
        String errorCode = null;
    	//codes without a message here return null
    	switch (ex.getErrCode()){
	    	case 200:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TR_INVALID");
	    		 break;
	    	case 220:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TR_DUPLIC_SORTTIME");
	    		 break;
	    	case 2:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_OVERLAPSAVINGTE");
	    		 break;
	    	case 3:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TR_REPLACE_PRV");
	    		 break;
	    	case 4:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TR_REPLACE_NXT");
	    		 break;
	    	case 5:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TR_NOTBETWEEN");
	    		 break;
	    	case 6:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TR_END_BEFORE_START");
	    		 break;
	    	case 100:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TR_OVERLAP_RECORD");
	    		 break;
	    	case 300:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TEFUTURE");
	    		 break;
	    	case 400:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TR_REMOVED");
	    		 break;
	    	case 500:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_TR_POSTED");
	    		 break;
	    	case 700:
	    		 errorCode = localizer.i18n(m_amBundle,"MSG_ERROR_MULTIUSER");
	    		 break;
    	}
    	return errorCode;
    }

    /**
     * (Re)produce the end shift for the selected open shift record
     * 
     */
    private void saveEndShift(RequestContext context, EditTimeRecordModel model){
        try{
        	Calendar aCalendar = Calendar.getInstance(
        			TimeZone.getTimeZone(model.getTimeZone()));
        	// The end date is the instant from getExtractedDate. It is compared with the current
        	// server time, so any end shift later than now is rejected before createEndShift is
        	// called.
        	aCalendar.setTime(model.getExtractedDate());
        	Date aEndDate = aCalendar.getTime();
        	//first make sure end shift is not in the future
        	if(aEndDate.after(new Date())){
        		model.addPageMessage(3, 
    					"MSG_ERROR_ENDDATE_FUTURE", "com.obritix.web.am.l10n.AmWebBundle");
            	// Both the rejection and the failure paths go to REFRESHCREATE_END_SHIFT with the
            	// entry rebuilt, so the end-shift form is shown again with the user's input.
            	model.setPageAction("REFRESHCREATE_END_SHIFT");
            	model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
        	}else{
        		// Unlike the other successful saves, this path stores no confirmation Message in
        		// the context.
        		TimeRecordModelHandler.createEndShift(model, context.getUser().getID());
            	model.setPageAction("DONE_ACTION");
        	}
    	}catch (AmRawEndShiftException ex) {
    		// An AmNotLastEndShiftException gets its own message. Any other raw end-shift failure
    		// gets the generic end-shift message.
    		if(ex instanceof AmNotLastEndShiftException)
    			model.addPageMessage(3, 
    					"MSG_ERROR_CREATINGENDSHIFT_NOTLASTENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
    		else
    			model.addPageMessage(3, 
					"MSG_ERROR_CREATINGENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
        	model.setPageAction("REFRESHCREATE_END_SHIFT");
        	model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
    	}catch(AmTimeRecordEndShiftException ex){
			model.addPageMessage(3, 
					"MSG_ERROR_CREATINGENDSHIFT_FORTR", "com.obritix.web.am.l10n.AmWebBundle");
        	model.setPageAction("REFRESHCREATE_END_SHIFT");
        	model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
    	}catch(AmException ex){
    		model.addPageMessage(3, 
					"MSG_ERROR_CREATINGENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
        	model.setPageAction("REFRESHCREATE_END_SHIFT");
        	model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
    	}catch(Exception ex) {
    		// This is the only end-shift path that logs, and it logs at info level rather than
    		// error.
    		cat.l7dInfo("MSG_ERROR_CREATINGENDSHIFT", ex);
            model.addPageMessage(3, 
					"MSG_ERROR_CREATINGENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
        	model.setPageAction("REFRESHCREATE_END_SHIFT");
        	model.setAnEntry(TimeRecordModelHandler.regenerateTempEntry(context, model));
    	}
    }
}
