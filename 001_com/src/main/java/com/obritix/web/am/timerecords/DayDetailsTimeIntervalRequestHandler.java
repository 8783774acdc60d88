/*
 * Serves the day-details page's time-interval form: it creates, edits and saves one time interval
 * for the employee picked by the model's current index. processRequest reads the action type and
 * sends the request to one of four paths. Create fills in defaults, edit loads an existing
 * interval, and save and update check the times and then persist. Each path builds its own
 * DayDetailsTimeIntervalModel from the request, sets the employee's organization ID and stores the
 * model in the context under "DayDetailsTimeIntervalModel". The action type a path writes into the
 * model (SAVE_TIME_INTERVAL, UPDATE_TIME_INTERVAL or SUCCESS) comes back with the next submission
 * and picks the next path.
 */
package com.obritix.web.am.timerecords;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmTimeRecordException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.paypolicy.model.PayPolicy;
import com.obritix.ejb.bbm.timerecord.model.TimeInterval;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicy;
import com.obritix.web.am.Log;
import com.obritix.web.am.timecollection.MyTimeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This class extends <code>RequestHandler</code>, it is used to create , 
 * edit , update the TimeInterval 
 */
public class DayDetailsTimeIntervalRequestHandler extends RequestHandler
{
  /** category for logging */
  private static Category cat = Log.initCategory(DayDetailsTimeIntervalRequestHandler.class.getName());

  /**
   * Entry point for every request on this form; a request that matches none of the four branches
   * stores no model.
   */
  public void processRequest(RequestContext context)
    throws RemoteException
  {
    // This model is only used to read the action type; each process method builds and fills a
    // fresh model of its own.
    DayDetailsTimeIntervalModel model = new DayDetailsTimeIntervalModel(context);
    model.extractParameters(context.getRequest());
    
    String actionType = model.getActionType();
    
    // The action type carried in the model's request parameters is checked before the actions
    // found by the inherited isAction, so SAVE_TIME_INTERVAL wins when both are present.
    if (!StringUtil.isEmpty(actionType) && (actionType.equals("SAVE_TIME_INTERVAL")))
    {
      processSaveAction(context);
    }
    else if (isAction(context, "CREATE_TIME_INTERVAL") || isAction(context,"REFRESH_CREATE_TIMEINTERVAL") || isAction(context,"REFRESHEDIT_TIME_INTERVAL"))
    {
      // The two refresh actions also go through create, which keeps the entered values, refills
      // defaults and picks save or update from the refresh source.
      processCreateAction(context);
    }
    else if (isAction(context, "EDIT_TIME_INTERVAL"))
    {
      processEditAction(context);
    }
    else if (!StringUtil.isEmpty(actionType) && (actionType.equals("UPDATE_TIME_INTERVAL")))
    {
      // Update is tested last, so a request naming both EDIT_TIME_INTERVAL via isAction and
      // UPDATE_TIME_INTERVAL as action type loads the stored interval instead of writing it.
      processUpdateAction(context);
    }
  }
  
  /**
   * method processCreateAction
   * @param context RequestContext
   * @throws RemoteException
   * if refresh from edit page, then go to update the time interval 
   * if refresh from create new time interval page, then go to save the time interval
   */
  private void processCreateAction(RequestContext context)
    throws RemoteException
  {
    DayDetailsTimeIntervalModel model = new DayDetailsTimeIntervalModel(context);
    
    model.extractParameters(context.getRequest());
    
    // The time zone must be set first, because setEmployeeDefaultDailyPaidHours builds its
    // calendars in the model's time zone.
    this.setTimeZone(context, model);
    
    this.setEmployeeOrgID(model, context);
    // This may overwrite the hour and minute fields from the request with the pay policy default.
    this.setEmployeeDefaultDailyPaidHours(context,model);
    
    // A refresh started from the edit page must still submit as an update; every other create path
    // leads to a save.
    if (isAction(context,"REFRESHEDIT_TIME_INTERVAL"))
    {
      model.setActionType("UPDATE_TIME_INTERVAL");
    }else
    {
      model.setActionType("SAVE_TIME_INTERVAL");
    }
    
      // Scope 3 is the same scope every path uses, so the page finds the model under one name
      // whatever the action was.
      context.setAttribute(3, "DayDetailsTimeIntervalModel", model);

    if (cat.isInfoEnabled())
    {
      cat.debug("CONTENTS_MODEL" + this.getClass().getName() + " :" + model.toString());
    }
  }

  /**
   * method processSaveAction
   * @param context RequestContext
   * @throws RemoteException
   * checks times and saves the time interval 
   */
  private void processSaveAction(RequestContext context)
    throws RemoteException
  {
    DayDetailsTimeIntervalModel model = new DayDetailsTimeIntervalModel(context);
    
    model.extractParameters(context.getRequest());
    
    this.setEmployeeOrgID(model, context);
    
    // The date list is expected to hold the start at index 0 and the end at index 1, as the edit
    // path also builds it.
    Date aStartDate = (Date)  model.getDateList().get(0);
    Date aEndDate = (Date)    model.getDateList().get(1);
    
    // An end equal to the start fails this test too and gives MSG_ERROR_TIMECHECK.
    if (aEndDate.after(aStartDate))
    {
      //Check: start + duration <= end
      if (checkEndAndDuration(model))
      {
        try
        {
          TimeRecordModelHandler.createTimeInterval(model, context);
          // SUCCESS is written only after the create call returns; on any failure the action type
          // keeps its request value and the page action goes back to the create form.
          model.setActionType("SUCCESS");
        } catch (BbmTimeRecordException ex) {
          cat.l7dError("MSG_ERROR_CREATETIMEINTERVAL", ex);
          model.addPageMessage(3, "MSG_ERROR_CREATETIMEINTERVAL", "com.obritix.web.am.l10n.AmWebBundle");
          model.setPageAction("CREATE_TIME_INTERVAL");
        } catch (BbmException ex) {
          cat.l7dError("MSG_ERROR_CREATETIMEINTERVAL", ex);
          model.addPageMessage(3, "MSG_ERROR_CREATETIMEINTERVAL", "com.obritix.web.am.l10n.AmWebBundle");
          model.setPageAction("CREATE_TIME_INTERVAL");
        }
      }
      else
      {
        model.addPageMessage(3, "MSG_ERROR_ENDANDDURATION", "com.obritix.web.am.l10n.AmWebBundle");
        model.setPageAction("CREATE_TIME_INTERVAL");
      }
    }
    else
    {
      model.addPageMessage(3, "MSG_ERROR_TIMECHECK", "com.obritix.web.am.l10n.AmWebBundle");
      model.setPageAction("CREATE_TIME_INTERVAL");
    }
    
    context.setAttribute(3, "DayDetailsTimeIntervalModel", model);
    
    if (cat.isInfoEnabled())
    {
      cat.debug("CONTENTS_MODEL" + this.getClass().getName() + " :" + model.toString());
    }
  }
  
  /**
   * method checkEndAndDuration
   * @param model DayDetailsTimeIntervalModel
   * @return boolean - if end < duration + start then return false otherwise true
   * checks if the time between start and end is shorter than the duration
   */
  private boolean checkEndAndDuration(DayDetailsTimeIntervalModel model)
  {
    // Works on the model's own dates, so it depends on the same two-entry date list as its
    // callers.
    Date aStartDate        = (Date)  model.getDateList().get(0);
    Date aEndDate          = (Date)  model.getDateList().get(1);
    
    // Converts the entered hours and minutes to minutes, e.g. 4 h 30 min gives 270.
    int duration           = (model.getEditHour()*60)
                              +model.getEditMinute();
    // Example: start 08:00 and end 12:00 give 14,400,000 ms, while 270 minutes give 16,200,000 ms,
    // so the method returns false; a gap exactly equal to the duration passes.
    if (aEndDate.getTime() - aStartDate.getTime() < duration*60*1000)
      return false;
    else
      return true;
  }

  /**
   * method processEditAction
   * @param context RequestContext
   * @throws RemoteException
   * prepares to update the time interval
   */
  private void processEditAction(RequestContext context)
    throws RemoteException
  {
    DayDetailsTimeIntervalModel model = new DayDetailsTimeIntervalModel(context);
    model.extractParameters(context.getRequest());
    this.setEmployeeOrgID(model, context);
    try
    {
      // The record ID comes from the request parameters; a lookup failure ends in one of the two
      // catches and leaves the form fields as extracted.
      TimeRecord aRecord = TimeRecordModelHandler.getTimeRecordById(model.getRecordID());
      // Only the record's first child is loaded, taken to be its time interval.
      TimeInterval anInterval = (TimeInterval)((ArrayList)aRecord.getChildren()).get(0);
      List dateList = new ArrayList();
      dateList.add(anInterval.getStartTime());
      dateList.add(anInterval.getEndTime());
      model.setDateList(dateList);
      // The interval ID is stored so that the later update writes to the same interval.
      model.setIntervalID(anInterval.getID());
      int duration = anInterval.getDuration();
      // Stored durations are in minutes, e.g. 135 splits into 2 hours and 15 minutes.
      model.setEditHour(duration/60);
      model.setEditMinute(duration%60);
      model.setActivityCategory(anInterval.getActivityCategoryID());
      model.setActivity(anInterval.getActivityID());
      // Paid is kept as the string "true", or as null for unpaid.
      model.setIsPaid(anInterval.getPaid()? "true" : null);
      model.setNotes(anInterval.getDescription());
      // The next submission of the filled form then goes to processUpdateAction.
      model.setActionType("UPDATE_TIME_INTERVAL");
    }
    catch (BbmObjectNotFoundException ex)
    {
      cat.l7dError("MSG_ERROR_FINDTIMEINTERVAL", ex);
      model.addPageMessage(3, "MSG_ERROR_FINDTIMEINTERVAL", "com.obritix.web.am.l10n.AmWebBundle");
      model.setPageAction("EDIT_TIME_INTERVAL");
    }
    catch (BbmFinderException ex)
    {
       cat.l7dError("MSG_ERROR_FINDTIMEINTERVAL", ex);
      model.addPageMessage(3, "MSG_ERROR_FINDTIMEINTERVAL", "com.obritix.web.am.l10n.AmWebBundle");
      model.setPageAction("EDIT_TIME_INTERVAL");
    }
    
    context.setAttribute(3, "DayDetailsTimeIntervalModel", model);
   
    if (cat.isInfoEnabled())
    {
      cat.debug("CONTENTS_MODEL" + this.getClass().getName() + " :" + model.toString());
    }
  }

  /**
   * method processUpdateAction
   * @param context RequestContext
   * @throws RemoteException 
   * updates the time interval 
   */
  private void processUpdateAction(RequestContext context)
    throws RemoteException
  {
    DayDetailsTimeIntervalModel model = new DayDetailsTimeIntervalModel(context);
    
    model.extractParameters(context.getRequest());
    
    this.setEmployeeOrgID(model, context);
    
   // Same checks as the save path; only the persistence call and the error messages differ.
   Date aStartDate = (Date)  model.getDateList().get(0);
    Date aEndDate =   (Date)  model.getDateList().get(1);       
    
    if (aEndDate.after(aStartDate))
    {
      //Check: start + duration <= end
      if (checkEndAndDuration(model))
      {
        try
        {
            // Uses the interval ID that processEditAction put in the model and that comes back
            // with the request.
            TimeRecordModelHandler.updateTimeInterval(model, context);
            model.setActionType("SUCCESS");
        } catch (BbmUpdateException ex) {
          cat.l7dError("MSG_ERROR_UPDATETIMEINTERVAL", ex);
          model.addPageMessage(3, "MSG_ERROR_UPDATETIMEINTERVAL", "com.obritix.web.am.l10n.AmWebBundle");
          model.setPageAction("EDIT_TIME_INTERVAL");
        } catch (BbmTimeRecordException ex) {
          cat.l7dError("MSG_ERROR_UPDATETIMEINTERVAL", ex);
          model.addPageMessage(3, "MSG_ERROR_UPDATETIMEINTERVAL", "com.obritix.web.am.l10n.AmWebBundle");
          model.setPageAction("EDIT_TIME_INTERVAL");
        }
      }
      else
      {
        model.addPageMessage(3, "MSG_ERROR_ENDANDDURATION", "com.obritix.web.am.l10n.AmWebBundle");
        model.setPageAction("CREATE_TIME_INTERVAL");
      }
    }
    else
    {
      model.addPageMessage(3, "MSG_ERROR_TIMECHECK", "com.obritix.web.am.l10n.AmWebBundle");
      model.setPageAction("CREATE_TIME_INTERVAL");
    }
    context.setAttribute(3, "DayDetailsTimeIntervalModel", model);
    
    if (cat.isInfoEnabled())
    {
      cat.debug("CONTENTS_MODEL" + this.getClass().getName() + " :" + model.toString());
    }
  }

  /**
   * method setEmployeeOrgID
   * @param model DayDetailsTimeIntervalModel
   * @param context RequestContext
   * sets the model's employees organization ID 
   */
  private void setEmployeeOrgID(DayDetailsTimeIntervalModel model, RequestContext context)
  {
    // The employee is the entry of the selected-IDs array at the model's current index; every path
    // uses this same lookup.
    model.setOrgId(MyTimeModelHandler.getEmployeeOrgId(context, model.getSelectedIDs()[model.getCurIndex()]));
  }
  
  /**
   * Method setEmployeeDefaultDailyPaidHours
   * @param context RequestContext
   * @param model DayDetailsTimeIntervalModel
   * sets the edit duration from the daily default paid minutes of the
   * employee's pay policy for the start day
   */
  private void setEmployeeDefaultDailyPaidHours(RequestContext context,DayDetailsTimeIntervalModel model) throws RemoteException
  {
     // Builds the start instant in the model's time zone from the form's start fields; seconds are
     // zeroed.
     Calendar aStartCal =  Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
     aStartCal.set(model.getStartYear(), model.getStartMonth(), model.getStartDay(),
               model.getStartHour(), model.getStartMinute(), 0);
     Calendar anEndCal = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
     anEndCal.setTime(aStartCal.getTime());
      // The query window runs one day from the start instant, e.g. 09:00 on one day to 09:00 on
      // the next.
      anEndCal.add(Calendar.DATE, 1);
    try 
    {
     ArrayList payPolicies = (ArrayList) WorkResourceModelHandler.getWorkResourceManager(context).getWorkResourcePayPolicies(model.getSelectedIDs()[model.getCurIndex()],aStartCal.getTime(),anEndCal.getTime(),false);
     // When no policy covers the window, or a BbmException is raised, the hour and minute fields
     // keep their request values.
     if(payPolicies.size()>0)
     {//first pay policy in the period
       // Of several policies only the first in the returned list is used.
       WorkResourcePayPolicy aPolicy = (WorkResourcePayPolicy)payPolicies.get(0);
       ID policyID = aPolicy.getPayPolicyID();
       PayPolicy aPayPolicy = BbmManagerFactory.getPayPolicyManager().getPayPolicyByID(policyID);
       int paidHours = 0;
       if(aPayPolicy!=null)
       {
         // Daily default paid minutes are split as elsewhere, e.g. 480 gives 8 hours and 0
         // minutes.
         paidHours = aPayPolicy.getDailyDefaultPaidMinutes();
           model.setEditHour(paidHours/60);
           model.setEditMinute(paidHours%60);
         }
      }
    }
    catch(BbmException e)
    {
    }  
  }

  
  
  /**
   * method setTimeZone
   * @param model DayDetailsTimeIntervalModel
   * @param context RequestContext
   * sets the model's time zone to the employee's organization time zone,
   * or to the viewing time zone if that can't be found
   */
  private void setTimeZone(RequestContext context, DayDetailsTimeIntervalModel model)
  {
    // Runs only when the request carried no time zone, so a zone sent back from a refreshed form
    // is kept.
    if (model.getTimeZone() == null)
    {
      Employee emp = null;
      // This calendar uses the default time zone, as the employee's zone is not known yet.
      Calendar aCal =  Calendar.getInstance();
      aCal.set(model.getStartYear(), model.getStartMonth(), model.getStartDay(),
               model.getStartHour(), model.getStartMinute(), 0);
      try
      {
        // Looks up the employee as of the form's start time; the employee's organization then
        // supplies the zone.
        emp =  WorkResourceModelHandler.getWorkResourceManager(context).getEmployeeByID(model.getSelectedIDs()[model.getCurIndex()],aCal.getTime(), 2L);
        Organization org = OrganizationModelHandler.getOrganization(context, emp.getOrganizationID());
        model.setTimeZone((org.getTimeZone()).getID());
      }
      catch (Exception ex) // can't find employee
      {
        model.setTimeZone(context.getViewingTimeZone().getID());
      }
    }
  }
}
