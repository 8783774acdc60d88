/*
 * Handles one web request for building a new time record. It reads the form into a model, resolves
 * the selected employee and the time zone of that employee's organization, then dispatches on the
 * submitted action. The actions add a temporary record, insert or delete a temporary entry, save,
 * end an open shift and then save, or rebuild the record from the form. Most branches report
 * problems as page messages and set the next page action instead of throwing. The employee found
 * while setting the time zone is kept in a field and checked again by the save validation, so
 * setTimeZone runs before any action.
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
import com.fenlevo.web.uif.base.Message;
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
     * Per-request state held on the instance: it is set at the start of processRequest and read by
     * every error branch to translate messages.
     */
    private ResourceBundle m_amBundle;
    private Localizer m_localizer;

    /* used for save validation */
    /* set when the time zone is set */
    private Employee m_emp;
    
    /**
     * handles add, delete or insert of temporary time record entries when
     * creating a new time record. also handles save of the record
     */
    public void processRequest(RequestContext context)
    {
    	m_localizer = context.getLocalizer();
    	m_amBundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");
        
        TimeRecord aRecord = null;
        AddTimeRecordModel model = new AddTimeRecordModel(context);
        model.extractParameters(context.getRequest(),context);

        // set the current employee id
        setCurEmployee(model);
        // set time zone
        setTimeZone(context,model);
        // set id of the employee's org
        model.setOrgId(MyTimeModelHandler.getEmployeeOrgId(context, model.getEmpId()));

        // Actions are checked in this order and only the first match runs; with no matching action
        // only the activity-group processing and the model publishing below happen.
        if (isAction(context,"ADDTR_ACTION"))
        {
            createTempRecord(model,context);
        }
        else if (isAction(context,"INSERTTE_ACTION"))
        {
            insertTempEntry(context,model);
        }
        else if (isAction(context,"DELETETE_ACTION"))
        {
            deleteTempEntry(context,model);
        }
        else if (isAction(context,"SAVE_ACTION"))
        {
            saveTimeRecord(context,model);
        }
        else if (isAction(context,"CLOSEANDSAVETR_ACTION"))
        {
            closeAndSaveTimeRecord(context, model);
        }
        else if (isAction(context,"REFRESH_ACTION"))
        {
            // Rebuilds the displayed record from the values submitted in the form.
            aRecord = TimeRecordModelHandler.populateTimeRecordFromModel(model);
            model.setTimeRecord(aRecord);
        }

        // Runs for every action, failed ones included, before the model is placed in the context.
        model.processActivityGroup();
        
        // set the model to the context
        context.setAttribute(3, "AddTimeRecordModel",model);
    }
    
    /**
     * calls the time record model handler method to create a temporary
     * time record
     */
    private void createTempRecord(AddTimeRecordModel model, RequestContext context)
    {
        // Any failure leaves the model's record unchanged and adds no page message.
        try
        {
            TimeRecord aRecord = TimeRecordModelHandler.createTempRecord(model,context);
            model.setTimeRecord(aRecord);
            // Resets the per-entry activity categories to four "0" values; insert and delete later
            // keep this array in step with the record's entries by position.
            model.setActivityCategory(new String[] {"0", "0", "0", "0"});
        }
        catch (Exception ex)
        {
        }
    }
    
    /**
     * set the current employee id from the employee list
     */
    private void setCurEmployee(AddTimeRecordModel model)
    {
        // The current index picks from the selected IDs; for example IDs [a, b, c] with index 1
        // select b.
        model.setEmpId(model.getSelectedIDs()[model.getCurIndex()]);
    }    

    /**
     * set the time zone that the time record was created in
     * find the employee and organization associated with this
     * time record
     */
    private void setTimeZone(RequestContext context, AddTimeRecordModel model)
    {
        Calendar aCal = Calendar.getInstance();
        // A start year of 0 means no explicit start date, so the first date in the list is used;
        // otherwise midnight of the given day in the server's default time zone is used.
        if (model.getStartYear() == 0)
        {
            aCal.setTime((Date)model.getDateList().get(0));
        }
        else
        {
            aCal.set(model.getStartYear(), model.getStartMonth(), model.getStartDay(), 0, 0, 0);
        }
        
        // Any failure, including a missing employee or organization, falls back to the viewer's
        // time zone; if the employee lookup itself fails, m_emp is not reassigned.
        try
        {
            // The employee is looked up as of that date and kept in m_emp, which saveTimeRecord
            // checks against the record's dates.
            m_emp = WorkResourceModelHandler.getWorkResourceManager(context).getEmployeeByID(model.getEmpId(), aCal.getTime(), 2L);
            Organization org = OrganizationModelHandler.getOrganization(context, m_emp.getOrganizationID()); 
            model.setTimeZone(org.getTimeZone().getID());
        }
        catch (Exception ex) 
        {
            // fall back to the viewing time zone
            model.setTimeZone(context.getViewingTimeZone().getID());
        }
    }    

    /**
     * deletes the time record entry by calling the time record model handler method
     */
    private void deleteTempEntry(RequestContext context, AddTimeRecordModel model)
    {
        try
        {
        	// The record is rebuilt from the form first, so the delete works on the entries as
        	// they are currently edited.
        	TimeRecord aRecord = TimeRecordModelHandler.populateTimeRecordFromModel(model);
            model.setTimeRecord(aRecord);

            aRecord = TimeRecordModelHandler.deleteTempEntry(model);
            
            ArrayList tempList = new ArrayList();
            for (int j=0; j<aRecord.getChildren().size(); j++)
            {
                // Position is 1-based, so position 3 skips the category at index 2.
                if ( j != (model.getPosition() - 1))
                {
                    tempList.add(model.getActivityCategory()[j].toString());
                }
            }

            String [] catArray = new String[tempList.size()];
            for (int j=0; j<tempList.size(); j++)
            {
                catArray[j] = (String)tempList.get(j);            
            }

            model.setActivityCategory(catArray);            
            model.setTimeRecord(aRecord);            
        }
        catch (BbmTimeRecordException ex)
        {
        	// If no specific message comes back, a generic delete error is shown; both delete and
        	// insert failures return to INSERTTE_ACTION.
        	String errorCode = EditTimeRecordRequestHandler.evaluateTimeRecordException(m_amBundle,ex,m_localizer);
        	if (errorCode == null) {
        		errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_DELETINGTE" );
        	}
            model.addPageMessage(3,errorCode);
            model.setPageAction("INSERTTE_ACTION");
        }
    }
    
    /**
     * calls the time record model handler method to insert a new time record entry
     * at the selected position of the current time record list.
     */
    private void insertTempEntry(RequestContext context, AddTimeRecordModel model)
    {
        try
        {
            TimeRecord aRecord = TimeRecordModelHandler.populateTimeRecordFromModel(model);
            // The insert works on the record rebuilt from the form, not on any record stored
            // earlier.
            aRecord = TimeRecordModelHandler.insertTempEntry(model,aRecord,context);
            
            ArrayList tempList = new ArrayList();
            // Copies the first child-count-minus-two categories, then inserts "0" at index
            // position; for example, copied [A, B, C] with position 1 becomes [A, 0, B, C].
            for (int j=0; j<aRecord.getChildren().size() - 2; j++)
            {
                tempList.add(model.getActivityCategory()[j].toString());
            }
            tempList.add(model.getPosition(), new String("0"));

            String [] catArray = new String[tempList.size()];
            for (int j=0; j<tempList.size(); j++)
            {
                catArray[j] = (String)tempList.get(j);            
            }

            model.setActivityCategory(catArray);            
            model.setTimeRecord(aRecord);
        }
        catch (BbmTimeRecordException ex)
        {
        	String errorCode = EditTimeRecordRequestHandler.evaluateTimeRecordException(m_amBundle,ex,m_localizer);
        	if (errorCode == null) {
        		errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_INSERTINGTE" );
        	}
            // On failure the displayed record is rebuilt from the form so the user's edits stay on
            // the page.
            model.setTimeRecord(TimeRecordModelHandler.populateTimeRecordFromModel(model));
            model.addPageMessage(3,errorCode);
            model.setPageAction("INSERTTE_ACTION");
            
        }
    }

    private void saveTimeRecord(RequestContext context, AddTimeRecordModel model)
    {
        boolean isValidDateForEmployee = false;
        // Saving is allowed only if the employee started before the first date and either has no
        // end time or ends after the last date. For example, a start on day 1 and dates from day
        // 10 to day 12 pass with no end time and fail with an end on day 11. Equal times fail
        // because before and after are strict, and a null m_emp fails.
        if (m_emp!=null && m_emp.getStartTime().before((Date)model.getDateList().get(0)) && 
        		(m_emp.getEndTime()==null || (m_emp.getEndTime()!=null 
        				&& m_emp.getEndTime().after((Date)model.getDateList().get(model.getDateList().size()-1)))))
        {
        	isValidDateForEmployee = true;
        }
        if (!isValidDateForEmployee)
        {
        	model.setPageAction("ADDTR_ACTION");
            model.addPageMessage(3, "MSG_ERRORCREATINGTR_NOEMPORG", "com.obritix.web.am.l10n.AmWebBundle");            
            model.setTimeRecord(TimeRecordModelHandler.populateTimeRecordFromModel(model));
        }
        else
        {
        	try
            {
        		// On success the message is both shown on this page and stored in the context
        		// under AM_WEB_CREATE_TIME_RECORD.
        		TimeRecordModelHandler.createTimeRecord(model,context);
            	model.setPageAction("DONE_ACTION");      
            	Message message = new Message(1, "MSG_SAVEDTR", "com.obritix.web.am.l10n.AmWebBundle");
            	model.addPageMessage(message);
            	TimeRecordUtil.setContextAttribute(context, 1, "AM_WEB_CREATE_TIME_RECORD", message);
            }
        	catch (BbmTimeRecordException ex)
        	{
        		// For code 1300 the content is a TimeRecordEntry. Its parent ID becomes the
        		// model's time record ID, which a later CLOSEANDSAVETR request uses as the record
        		// to end.
        		if (ex.getErrCode()==1300)
        		{
        			TimeRecordEntry entry = (TimeRecordEntry)ex.getContent();
        			model.setTimeRecordID(entry.getParentID());
        			String msgTemplate = m_localizer.i18n(m_amBundle, "MSG_ERROR_OPENSHIFT_MF");
        			Object[] args = new Object[2];
        			// Arguments 0 and 1 of the template are the entry's start date and start time,
        			// both formatted in the record's time zone.
        			args[0] = m_localizer.formatDate(entry.getStartTime(), TimeZone.getTimeZone(model.getTimeZone()), "DATE_FORMAT");
        			args[1] = m_localizer.formatDate(entry.getStartTime(), TimeZone.getTimeZone(model.getTimeZone()), "TIME_FORMAT");
        			model.addPageMessage(3, MessageFormat.format(msgTemplate, args));
        			model.setPageAction("CLOSEANDSAVETR_ACTION");
        		}
        		else
        		{
                    model.setPageAction("ADDTR_ACTION");            
                    String errorCode = EditTimeRecordRequestHandler.evaluateTimeRecordException(m_amBundle,ex,m_localizer);
                    if (errorCode == null) {
                    	errorCode = m_localizer.i18n(m_amBundle, "MSG_ERROR_SAVINGTR" );
                    }
                    model.addPageMessage(3,errorCode);        			
        		}
                // Both BbmTimeRecordException branches rebuild the displayed record; the generic
                // catch below does not.
                model.setTimeRecord(TimeRecordModelHandler.populateTimeRecordFromModel(model));        		
        	}
        	catch (Exception ex)
        	{
        		model.setPageAction("ADDTR_ACTION");            
        		cat.l7dError("MSG_ERROR_SAVINGTR",ex);
        		model.addPageMessage(3,"MSG_ERROR_SAVINGTR","com.obritix.web.am.l10n.AmWebBundle");
        	}
        }    
    }

    private void closeAndSaveTimeRecord(RequestContext context, AddTimeRecordModel model)
    {
        boolean isException = false;
    	try
    	{
            // Uses the record's time zone, which setTimeZone set earlier in this request.
            Calendar aCal = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
            TimeRecord aRecord = null;
            aRecord = TimeRecordModelHandler.populateTimeRecordFromModel(model);
            ArrayList entryList = (ArrayList)aRecord.getChildren();
            // The first entry of the record rebuilt from the form decides when the shift is ended.
            TimeRecordEntry entry = (TimeRecordEntry)entryList.get(0);
            aCal.setTime(entry.getStartTime());
            // The open shift ends one second before the new record starts; for example, a first
            // entry at 08:00:00 gives 07:59:59.
            aCal.add(Calendar.SECOND, -1);
        
            // Ends the shift of the record ID stored by the code-1300 branch, with the current
            // user as the one who ended it; the save below runs only if this call returns
            // normally.
            AmManagerFactory.getTimeCollectorManager().manualEndShift(model.getTimeRecordID(), model.getEmpId(),
                    context.getUser().getID(), aCal.getTime(), null);
        
            // saveTimeRecord catches its own errors, so the catches below handle the end-shift
            // call and the steps before it.
            saveTimeRecord(context,model);
    	}
    	catch (AmRawEndShiftException ex)
    	{
    	    // Within this catch, AmNotLastEndShiftException gets its own message, and any other
    	    // raw end-shift error gets the generic one.
    	    if (ex instanceof AmNotLastEndShiftException)
    	    {
                model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT_NOTLASTENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");                             		        
    	    }
    	    else
    	    {
    	        model.addPageMessage(3, "MSG_ERROR_CREATINGENDSHIFT", "com.obritix.web.am.l10n.AmWebBundle");                
    	    }
    		cat.l7dInfo("MSG_ERROR_CREATINGENDSHIFT", ex);
    		isException = true;
    	}
    	catch (AmTimeRecordEndShiftException ex)
    	{
    		cat.l7dInfo("MSG_ERROR_CREATINGENDSHIFT", ex);            
    		isException = true;
    		model.addPageMessage(3,"MSG_ERROR_CREATINGENDSHIFT_FORTR","com.obritix.web.am.l10n.AmWebBundle");
    	}
    	catch (Exception ex)
    	{
    		cat.l7dInfo("MSG_ERROR_CREATINGENDSHIFT", ex);            
    		isException = true;
    		model.addPageMessage(3,"MSG_ERROR_CREATINGENDSHIFT","com.obritix.web.am.l10n.AmWebBundle");
    	}
    	// After any end-shift failure the user returns to the add page with the record rebuilt
    	// from the form; on success the page state is whatever saveTimeRecord set.
    	if (isException)
    	{
    		model.setPageAction("ADDTR_ACTION");
    		model.setTimeRecord(TimeRecordModelHandler.populateTimeRecordFromModel(model));
    	}
    }
}
