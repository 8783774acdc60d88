/*
 * Serves the add-time-record page: it builds an AddTimeRecordModel from the request, resolves the
 * current employee and time zone, runs the requested action, then stores the model in context
 * scope 3. Insert and delete edit a temporary record and keep the activity-category array in step
 * with its entries. Save checks the record's dates against the employee's start and end times
 * before creating it. An open-shift error (code 1300) leads to a close-and-save action that ends
 * that shift one second before the new record starts and then saves again.
 */
package com.obritix.web.am.timerecords;

import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.AmManagerFactory;
import com.obritix.ejb.am.base.AmNotLastEndShiftException;
import com.obritix.ejb.am.base.AmRawEndShiftException;
import com.obritix.ejb.am.base.AmTimeRecordEndShiftException;
import com.obritix.ejb.bbm.base.BbmTimeRecordException;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.am.Log;
import com.obritix.web.am.timecollection.MyTimeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class AddTimeRecordRequestHandler extends RequestHandler
{
    private static Category cat = Log.initCategory(AddTimeRecordRequestHandler.class.getName());

    /**
     * Bundle and localizer are set at the start of every request and used to build error messages
     * in the helpers.
     */
    private ResourceBundle m_amBundle;
    private Localizer m_localizer;

    /**
     * Loaded in setTimeZone and used by saveTimeRecord to check the record's dates.
     */
    private Employee m_emp;

    public void processRequest(RequestContext context)
    {
        // initialize localizer
        m_localizer = context.getLocalizer();

        // initialize resource bundle
        m_amBundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");

        TimeRecord aRecord = null;
        AddTimeRecordModel model = new AddTimeRecordModel(context);
        model.extractParameters(context.getRequest(),context);

        // The employee ID must be set first, because the time-zone and organization lookups read
        // it from the model.
        setCurEmployee(model);
        setTimeZone(context,model);
        model.setOrgId(MyTimeModelHandler.getEmployeeOrgId(context,model.getEmpId()));

        // Only the first matching action runs; with none, the model is still processed and stored
        // for display.
        if(isAction(context,"ADDTR_ACTION"))
        {
            createTempRecord(model,context);
        }
        else if(isAction(context,"INSERTTE_ACTION"))
        {
            insertTempEntry(context, model);
        }
        else if(isAction(context,"DELETETE_ACTION"))
        {
            deleteTempEntry(context, model);
        }
        else if(isAction(context,"SAVE_ACTION"))
        {
            saveTimeRecord(context, model);
        }
        else if(isAction(context,"CLOSEANDSAVETR_ACTION"))
        {
            closeAndSaveTimeRecord(context, model);
        }
        else if(isAction(context,"REFRESH_ACTION"))
        {
            // Refresh rebuilds the record from the submitted fields only, with no create, insert
            // or delete.
            aRecord = TimeRecordModelHandler.populateTimeRecordFromModel(model);
            model.setTimeRecord(aRecord);
        }

        model.processActivityGroup();
        context.setAttribute(3,
                                 "AddTimeRecordModel",
                                 model);
    }

    private void createTempRecord(AddTimeRecordModel model,RequestContext context)
    {
        // Any failure is discarded and leaves the model without a new record.
        try
        {
            TimeRecord aRecord = TimeRecordModelHandler.createTempRecord(model,context);
            model.setTimeRecord(aRecord);
            model.setActivityCategory(new String[]{"0","0","0","0"});
        }
        catch(Exception ex)
        {
        }
    }


    private void setCurEmployee(AddTimeRecordModel model)
    {
        // The current index selects one of the selected employee IDs; an index outside the array
        // throws.
        model.setEmpId(model.getSelectedIDs()[model.getCurIndex()]);
    }

    private void setTimeZone(RequestContext context, AddTimeRecordModel model)
    {
        Calendar aCal = Calendar.getInstance();
        // A start year of 0 means no explicit start date was posted, so the first date in the date
        // list is used. Otherwise midnight of the posted date is used, with the month taken as
        // Calendar's zero-based month.
        if(model.getStartYear() == 0)
        {
            aCal.setTime((java.util.Date)model.getDateList().get(0));
        }
        else
        {
            aCal.set(model.getStartYear(),model.getStartMonth(),model.getStartDay(),0,0,0);
        }

        try
        {
            m_emp = WorkResourceModelHandler.getWorkResourceManager(context).getEmployeeByID(model.getEmpId(),aCal.getTime(),2L);
            Organization org = OrganizationModelHandler.getOrganization(context,m_emp.getOrganizationID());
            model.setTimeZone(org.getTimeZone().getID());
        }
        catch(Exception ex){
            // Any failure in the employee or organization lookup falls back to the viewer's time
            // zone.
            model.setTimeZone(context.getViewingTimeZone().getID());
        }
    }

    private void deleteTempEntry(RequestContext context, AddTimeRecordModel model)
    {
        try{
            TimeRecord aRecord = TimeRecordModelHandler.populateTimeRecordFromModel(model);
            model.setTimeRecord(aRecord);
            aRecord = TimeRecordModelHandler.deleteTempEntry(model);
            ArrayList tempList = new ArrayList();
            // Copies the category for each index of the record returned by deleteTempEntry, except
            // index position - 1, where position is 1-based.
            for(int j = 0; j < aRecord.getChildren().size(); j++){
                if(j != model.getPosition() - 1)
                   tempList.add(model.getActivityCategory()[j].toString());
            }

            String[] catArray = new String[tempList.size()];
            for(int j = 0; j < tempList.size(); j++)
               catArray[j] =  (String)tempList.get(j);

            model.setActivityCategory(catArray);

            model.setTimeRecord(aRecord);
        }catch(BbmTimeRecordException ex){
            // A null result means the exception has no specific message, so the generic delete
            // error is used.
            String errorCode = EditTimeRecordRequestHandler.evaluateTimeRecordException(m_amBundle, ex, m_localizer);
            if(errorCode == null){
                errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_DELETINGTE");
            }
            model.addPageMessage(3, errorCode);
            model.setPageAction("INSERTTE_ACTION");
        }

    }

    private void insertTempEntry(RequestContext context, AddTimeRecordModel model)
    {
        try{
            TimeRecord aRecord = TimeRecordModelHandler.populateTimeRecordFromModel(model);
            aRecord = TimeRecordModelHandler.insertTempEntry(model,aRecord,context);
            ArrayList tempList = new ArrayList();
            // Copies categories up to the entry count minus two, then puts a "0" category at index
            // position for the inserted entry.
            for(int j = 0; j < aRecord.getChildren().size() - 2; j++){
                   tempList.add(model.getActivityCategory()[j].toString());
            }

            tempList.add(model.getPosition(),new String("0"));
            String[] catArray = new String[tempList.size()];
            for(int j = 0; j < tempList.size(); j++)
               catArray[j] =  (String)tempList.get(j);

            model.setActivityCategory(catArray);
            model.setTimeRecord(aRecord);
        }catch(BbmTimeRecordException ex){
            String errorCode = EditTimeRecordRequestHandler.evaluateTimeRecordException(m_amBundle, ex, m_localizer);
            if(errorCode == null){
                errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_INSERTINGTE");
            }
            // The record is rebuilt from the submitted fields so the page shows what the user
            // entered.
            model.setTimeRecord(TimeRecordModelHandler.populateTimeRecordFromModel(model));
            model.addPageMessage(3, errorCode);
            model.setPageAction("INSERTTE_ACTION");
        }
    }

    private void saveTimeRecord(RequestContext context, AddTimeRecordModel model)
    {
        boolean isValidDateForEmployee = false;
        // Valid only when the employee starts strictly before the first date and either has no end
        // time or ends strictly after the last date. A start time equal to the first date fails.
        if(m_emp != null &&
           m_emp.getStartTime().before((java.util.Date)model.getDateList().get(0)) &&
           (m_emp.getEndTime() == null ||
            (m_emp.getEndTime()!=null &&
             m_emp.getEndTime().after((java.util.Date)model.getDateList().get(model.getDateList().size() - 1)))))
        {
            isValidDateForEmployee=true;
        }

        if(!isValidDateForEmployee){
            model.setPageAction("ADDTR_ACTION");
            model.addPageMessage(3, "MSG_ERRORCREATINGTR_NOEMPORG", "com.obritix.web.am.l10n.AmWebBundle");
            model.setTimeRecord(TimeRecordModelHandler.populateTimeRecordFromModel(model));
        }else{
            try{
                TimeRecordModelHandler.createTimeRecord(model,context);
                model.setPageAction("DONE_ACTION");
                model.addPageMessage(1, "MSG_SAVEDTR", "com.obritix.web.am.l10n.AmWebBundle");
            }catch(BbmTimeRecordException ex){
                // The exception content is the open entry; its parent ID is stored so
                // closeAndSaveTimeRecord can end that record's shift.
                if(ex.getErrCode() == 1300){ // open shift: offer to close it and save again

                    TimeRecordEntry entry = (TimeRecordEntry)ex.getContent();

                    model.setTimeRecordID(entry.getParentID());

                    String msgTemplate = m_localizer.i18n(m_amBundle, "MSG_ERROR_OPENSHIFT_MF");
                    // The open entry's start date and time are formatted in the model's time zone
                    // and filled into the message template.
                    Object[] args = new Object[]{
                        m_localizer.formatDate(entry.getStartTime(),TimeZone.getTimeZone(model.getTimeZone()),"DATE_FORMAT"),
                        m_localizer.formatDate(entry.getStartTime(),TimeZone.getTimeZone(model.getTimeZone()),"TIME_FORMAT")
                    };

                    model.addPageMessage(3, MessageFormat.format(msgTemplate, args));
                    model.setPageAction("CLOSEANDSAVETR_ACTION");
                }else{
                    model.setPageAction("ADDTR_ACTION");
                    String errorCode = EditTimeRecordRequestHandler.evaluateTimeRecordException(m_amBundle, ex, m_localizer);
                    if(errorCode == null)
                        errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_SAVINGTR");
                    model.addPageMessage(3, errorCode);
                }
                // After any time-record error, the record is rebuilt from the submitted fields for
                // redisplay.
                model.setTimeRecord(TimeRecordModelHandler.populateTimeRecordFromModel(model));
            }catch(Exception ex){
                // Other failures are logged and do not rebuild the record.
                model.setPageAction("ADDTR_ACTION");
                cat.l7dError("MSG_ERROR_SAVINGTR", ex);
                model.addPageMessage(3, "MSG_ERROR_SAVINGTR", "com.obritix.web.am.l10n.AmWebBundle");
            }
        }
    }

    private void closeAndSaveTimeRecord(RequestContext context, AddTimeRecordModel model)
    {
        boolean isException = false;
        try{
            // The calendar uses the model's time zone, so the one-second step below is taken in
            // that zone.
            Calendar aCal = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));

            TimeRecord aRecord = null;
            aRecord = TimeRecordModelHandler.populateTimeRecordFromModel(model);

            ArrayList entryList = (ArrayList)aRecord.getChildren();

            TimeRecordEntry entry = (TimeRecordEntry)entryList.get(0);// first entry of the new record

            aCal.setTime(entry.getStartTime());
            // Field 13 is Calendar.SECOND; for example, a new record starting at 08:00:00 ends the
            // open shift at 07:59:59.
            aCal.add(13,-1); // end the open shift one second before the new record starts

            // The time-record ID is the one stored from the 1300 error in saveTimeRecord.
            AmManagerFactory.getTimeCollectorManager().manualEndShift(model.getTimeRecordID(),
                                                                 model.getEmpId(),
                                                                 context.getUser().getID(),
                                                                 aCal.getTime(),
                                                                 null);

            // saveTimeRecord catches its own save errors, so the handlers below mainly report
            // failures to end the open shift.
            saveTimeRecord(context, model); // re-save time record
        }catch(AmRawEndShiftException ex){
            // AmNotLastEndShiftException is a kind of AmRawEndShiftException and gets its own
            // message.
            if(ex instanceof AmNotLastEndShiftException){
                model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT_NOTLASTENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
            }else{
                model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
            }
            cat.l7dInfo("MSG_ERROR_CREATINGENDSHIFT",ex);
            isException = true;
        }catch(AmTimeRecordEndShiftException ex){
            cat.l7dInfo("MSG_ERROR_CREATINGENDSHIFT",ex);
            isException = true;
            model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT_FORTR", "com.obritix.web.am.l10n.AmWebBundle");
        }catch(Exception ex){
            cat.l7dInfo("MSG_ERROR_CREATINGENDSHIFT",ex);
            isException = true;
            model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");
        }

        // On failure the page returns to the add action with the record rebuilt from the submitted
        // fields.
        if(isException){
            model.setPageAction("ADDTR_ACTION");
            model.setTimeRecord(TimeRecordModelHandler.populateTimeRecordFromModel(model));
        }

    }



}
