package com.obritix.web.fs.calendar;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.elearning.BbmELearningBridgeInterface;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPolicyManager;
import com.obritix.ejb.bbm.pulse.ejb.TrackingManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.facade.FacadeEJBCreateException;
import com.obritix.ejb.facade.FacadeManagerFactory;
import com.obritix.ejb.facade.corbafacade.ejb.FacadeCorbaFacadeManager;
import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.applet.AppletIO;
import com.obritix.web.core.applet.AppletRH;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.bbm.fterequirements.ejb.FteRequirementsManager;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Handles requests from the calendar applet: manager accessors, schedule
 * loading and publishing helpers, and the error reporting that fills the
 * applet response.
 */
public class CalendarAppletRequestHandler extends AppletRH
{
  private CampaignManager              m_campaignManager              = null;
  private ScheduleAccessManager        m_scheduleAccessManager        = null;
  private WorkResourceManager          m_workResourceManager          = null;
  private SkillManager                 m_skillManager                 = null;
  private PayPolicyManager             m_payPolicyManager             = null;
  private WorkloadManager              m_workloadManager              = null;
  private WorkRuleManager              m_workruleManager              = null;
  private EmpWorkRuleManager           m_empWorkRuleManager           = null;
  private FteRequirementsManager       m_fteRequirementsManager       = null;
  private TrackingManager              m_trackingManager              = null;
  private ActivityManager              m_activityManager              = null;
  private FacadeCorbaFacadeManager     m_facadeCorbaFacadeManager     = null;
  private BbmELearningBridgeInterface  m_bbmELearningBridge;
  private static final Category        log                            = Log
                                                                          .initCategory(
                                                                              CalendarAppletRequestHandler.class
                                                                                  .getName(),
                                                                              "com.obritix.web.fs.l10n.FsWebBundle");

  /**
   * Clears the scheduling request, its schedule session and its scheduling
   * state. Any errors produced are swallowed.
   */

  private void clearScheduleRequestSessionAndState(SchedulingRequest request,
      CampaignManager campaignManager) throws RemoteException
  {
    // The three clear steps run independently: a failure in one is swallowed so that the next
    // still runs. Only RemoteException reaches the caller.
    try
    {
      campaignManager.clearSchedulingRequest(request);
    } catch (BbmRemoveException bre)
    {
      // Swallow.
    }
    try 
    {
      campaignManager.clearSPScheduleSession(request.getSPSID());
    }
    catch (BbmFinderException fe)
    {
      // Swallow.
    }
    catch (BbmRemoveException re)
    {
      // Swallow.
    }
    
    try 
    {
      // The scheduling state is keyed by the schedule session ID together with the request mode.
      campaignManager.clearSchedulingState(request.getSPSID(),request.getMode());
    }
    catch(BbmRemoveException re)
    {
      // swallow
    }

  }
   
 

  /**
   * Converts applet request into a default IO object, used for most event
   * types. The superclass' conversion is used unchanged.
   */
  @Override
  protected void convertToDefaultIO(Map appletRequest, AppletIO io)
  {
    super.convertToDefaultIO(appletRequest, io);
  }

  /**
   * Loads the data that is necessary for the calendar.
   * 
   * @param sp
   *            The scheduling period, or null when loading for employees.
   */
  private void loadBasicForCalendar(RequestContext context,
      SchedulingPeriod sp, Collection empIDs, Date startDate, Date endDate)
      throws Exception
  {
    getCampaignManager(context).getCampaigns();

    getWorkResourceManager(context).getOrganizations(null);

    // A null scheduling period means the calendar is loading for employees; otherwise the data is
    // loaded for the period's campaign.
    if (sp == null) // Employee
    {
      ValueObjectUtil.getIDObjectMap(getWorkRuleManager(context).getShifts(
          empIDs, startDate, endDate));
      ActivityManager m_activityManager = getActivityManager(context);
      ActivityFilter activityOrganizationFilter = new ActivityFilter();

      m_activityManager.findActivities(activityOrganizationFilter);     
      getWorkRuleManager(context).getShiftOTExtension(empIDs, startDate,endDate);

    } else
    {
      // Campaign
      getCampaignManager(context).getShift(sp.getCampaignID(), startDate,
          endDate);
      Collection campaignOrgIDs = getCampaignManager(context)
          .getOrganizationsForCampaign(sp.getCampaignID(), startDate, endDate);
      ValueObjectUtil.getIDObjectMap(getActivityManager(context)
          .findOrganizationActivities(campaignOrgIDs, true));
      Campaign campaign = getCampaignManager(context).getCampaignByID(
          sp.getCampaignID());
      getCampaignManager(context).getSchedulingPeriods(campaign);
      getCampaignManager(context).getCampaignHOOAssignments(sp.getCampaignID(),
          startDate, endDate);
      getCampaignManager(context).getHOOPeriod(sp.getCampaignID(), startDate,
          endDate);
      // The campaign is wrapped in a ScopeID with scope type 3 for the overtime-extension lookup.
      getWorkRuleManager(context).getShiftOTExtension(new ScopeID((sp
          .getCampaignID()), (short) 3), startDate, endDate);
    }

    getWorkResourceManager(context).getWorkResourceNamesByIDs(empIDs);

    Map mapEmpWorkPatternAssignments = getEmpWorkRuleManager(context)
        .getWorkPatternAssignments(empIDs, startDate, endDate);

    Collection colAssignments = null;
    WorkResourceWorkPattern ww = null;
    // A set is used so that a work pattern shared by many employees is asked for only once.
    Set colWWSID = new HashSet();

    for (Iterator i = mapEmpWorkPatternAssignments.values().iterator(); i
        .hasNext();)
    {
      colAssignments = (Collection) i.next();
      // Employees whose assignment collection is null or empty add no patterns.
      if (colAssignments != null && !colAssignments.isEmpty())
      {
        for (Iterator ix = colAssignments.iterator(); ix.hasNext();)
        {
          ww = (WorkResourceWorkPattern) ix.next();
          colWWSID.add(ww.getWorkPatternSID());
        }
      }
    }

    // Shift patterns are loaded for every pattern referenced by any assignment in the date range.
    getWorkRuleManager(context).getShiftPatternsByIDs(colWWSID);
    getEmpWorkRuleManager(context).getMinMaxHourAssignments(empIDs, startDate,
        endDate); 
  }

  private void doPublish(RequestContext context, Map appletRequest,
      Map appletResponse, int publishType, String publishingErrorMsgID,
      String allFailedMsgID, String someFailedMsgID)
      throws BbmFinderException, RemoteException, BbmEJBCreateException
  {
    String errorMsg = "";
    Collection workResourceIDs = (Collection) appletRequest
        .get("EMPLOYEE_IDS");
    Date startDate = (Date) appletRequest.get("START_DATE");
    Date endDate = (Date) appletRequest.get("END_DATE");

    // PUBLISH_TIMEOFF_ONLY must be present in the request; a missing value throws on unboxing
    // before anything is published.
    boolean isTimeOffOnly = ((Boolean) appletRequest
        .get("PUBLISH_TIMEOFF_ONLY")).booleanValue();
    int chunkSize = getPublishingChunkSize();

    List listFailedIDs = new ArrayList();
    List listChunkIDs = new ArrayList(chunkSize);

    // Each pass of the outer loop fills one chunk from the shared iterator; the inner loop stops
    // at chunkSize or when the IDs run out, so 120 employees with a chunk size of 50 go out as 50,
    // 50 and 20.
    for (Iterator it = workResourceIDs.iterator(); it.hasNext();)
    {
      while (it.hasNext())
      {
        listChunkIDs.add(it.next());
        if (listChunkIDs.size() == chunkSize)
        {
          break;
        }
      }

      try
      {
        // The publish type selects the operation: -2 unpublishes, -1 publishes and -3 reverts to
        // the published schedule. Any other value sends nothing and reports no failure.
        switch (publishType)
        {
        case -2:
          if (isTimeOffOnly)
          {
            getScheduleAccessManager(context).unPublishTimeOffEvents(
                listChunkIDs, startDate, endDate);
          } else
          {
            getScheduleAccessManager(context).unPublishSchedule(listChunkIDs,
                startDate, endDate);
          }
          break;
        case -1:
          if (isTimeOffOnly)
          {
            getScheduleAccessManager(context).publishTimeOffEvents(
                listChunkIDs, startDate, endDate);
          } else
          {
            getScheduleAccessManager(context).publishScheduleInBatch(
                listChunkIDs, startDate, endDate, true);
          }
          break;
        case -3:
          getScheduleAccessManager(context).revertToPublishedSchedule(listChunkIDs,
              startDate, endDate);
          break;
        }
      } catch (BPException be)
      {
        // A failing chunk does not stop the run: its whole chunk is counted as failed and the
        // remaining chunks are still sent. Only the last failure's message is kept in errorMsg.
        listFailedIDs.addAll(listChunkIDs);
        log.l7dDebug(publishingErrorMsgID, be);
        errorMsg = be.getCoreException().getLocalizedMessage();
      }

      // The chunk list is reused, so it must be emptied here or the next chunk would resend these
      // IDs.
      listChunkIDs.clear();
    }

    if (!listFailedIDs.isEmpty())
    {
      // The all-failed message is chosen only when every requested ID failed. This compares
      // counts, so duplicate IDs in the request can make the two sizes differ.
      if (listFailedIDs.size() == workResourceIDs.size())
      {
        appletResponse.put("APPLET_ERROR", context.getLocalizer().i18n(
            "com.obritix.web.fs.l10n.FsWebBundle", allFailedMsgID)
            + "\n" + errorMsg);
      } else
      {
        Iterator itFailedEmpIDs;
        StringBuffer strBuffEmps = new StringBuffer();
        EmployeeName name;
        ID nextID;

        itFailedEmpIDs = listFailedIDs.iterator();

        // Names are fetched in one call for all failed IDs rather than one call per employee.
        Map employeeNamesByIDs = getWorkResourceManager(context)
            .getEmployeeNamesByIDs(listFailedIDs);
        // The separator is added only once the buffer already holds text, so the first entry gets
        // no leading "; ".
        while (itFailedEmpIDs.hasNext())
        {
          if (strBuffEmps.length() > 0)
          {
            strBuffEmps.append("; ");
          }
          nextID = (ID) itFailedEmpIDs.next();
          name = (EmployeeName) employeeNamesByIDs.get(nextID);          
        }

        Object[] parameters =
        { strBuffEmps };

        appletResponse.put("APPLET_ERROR", context.getLocalizer().i18n(
            "com.obritix.web.fs.l10n.FsWebBundle", someFailedMsgID, parameters)
            + "\n" + errorMsg);
      }
    }
  }

  /**
   * Get the size of a chunk when publishing many employees.
   * 
   * @return the chunk size, 50 by default
   */
  private int getPublishingChunkSize()
  {
    try
    {
      // The chunk size starts at 0, so the check below always applies and 50 is always returned.
      int chunkSize = 0;
      if (chunkSize <= 0)
      {
        chunkSize = 50;
      }

      return chunkSize;

    } catch (Exception e)
    {
      log.l7dDebug("FS_CAL_REQHNDLR_EXCEPTION_CREATING_SHIFTASSIGNMENT", e);
      return 50;
    }
    
  }

  /**
   * This method will return the <code> DisableEmployeeFilter </code> value by
   * reading from the DB configuration
   * 
   * @return the configured value, "false" if none is set
   * @throws BbmEJBCreateException
   * @throws RemoteException
   */
  protected String isEmployeeFilterBpconfigEnabled()
      throws BbmEJBCreateException, RemoteException
  {
    String disableEmployeeFilter = "false";
    String EmployeeFilterVal = BbmManagerFactory.getDBConfigManager().getValue(
        "DisableEmployeeFilter");
    // An empty or missing config value falls back to "false".
    if (!StringUtil.isEmpty(EmployeeFilterVal))
    {
      disableEmployeeFilter = EmployeeFilterVal;
    } else
    {
      disableEmployeeFilter = "false";
    }
    return disableEmployeeFilter;
  }

  /**
   * This method will return the <code> CalendarEmployeeChunkSize </code> value by
   * reading from the DB configuration
   * 
   * @return the configured chunk size, 100 by default
   * @throws BbmEJBCreateException
   * @throws RemoteException
   */
  protected int getEmployeeChunkSize() throws BbmEJBCreateException,
      RemoteException
  {
    int chunkSize = 100;
    String val = BbmManagerFactory.getDBConfigManager().getValue(
        "CalendarEmployeeChunkSize");
    // A missing value or one that does not parse as an integer leaves the default of 100. Zero or
    // negative values are returned as they are.
    if (!StringUtil.isEmpty(val))
    {
      try
      {
        chunkSize = Integer.parseInt(val);
      } catch (NumberFormatException nfe)
      {
        // default chunkSize will be used
      }
    }
    return chunkSize;
  }

  /**
   * This method will return the Status Polling interval value by
   * reading from the DB configuration
   * 
   * @return the polling interval in seconds, 5 by default
   * @throws BbmEJBCreateException
   * @throws RemoteException
   */
  private int getPollingInterval() throws BbmEJBCreateException, RemoteException 
  {
    String rawValue = BbmManagerFactory.getDBConfigManager().getValue(
        "com/calbeno/fs/calendar/statusPollingIntervalSeconds");
    // The default of 5 seconds is kept when the value is missing or does not parse. Parsing a null
    // value also throws NumberFormatException, which ends up on the same path.
    int value = 5;
    try
    {
      value = Integer.parseInt(rawValue);
    } catch (NumberFormatException nfe)
    {
      log.l7dDebug("STATUS_POLLING_INTERVAL_SECONDS could not be parsed '"
          + rawValue + "', defaulting to 5 seconds.");
    }
    return value;
  }  

  /**
   * Used for CatchBlock handling. Should only be used when an exception occurs
   * that is considered to "not be our fault". Puts the resource key of the
   * message into the appletResponse with the applet error tag.
   */
  private void handleExpectedError(RequestContext context, Map appletResponse,
      String msgID, Object[] params)
  {
    log.l7dDebug(msgID, params);
    String message = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", msgID,
        params);
    appletResponse.put("APPLET_ERROR", message);
  }

  private void handleExpectedError(RequestContext context, Map appletResponse,
      Locale locale, Exception e, String msgID, Object[] params, TimeZone viewTimeZone)
  {
    log.l7dDebug(msgID, e);

    String message = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", msgID,
        params);
    String extraMessage = null;

    // Multi-user conflicts, missing objects and remote failures all add the same multi-user
    // extension text to the message.
    if (e instanceof MultiUserException || e instanceof BbmObjectNotFoundException)
    {
      extraMessage = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
          "FS_CAL_REQHNDLR_EXCEPTION_MULTIUSER_EXTENSION");
    } else if (e instanceof RemoteException)
    {
      extraMessage = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
          "FS_CAL_REQHNDLR_EXCEPTION_MULTIUSER_EXTENSION");
    } else if (e instanceof BbmUpdateException)
    {
      // For update failures the core exception's message is appended, but only when a core
      // exception is present.
      Exception core = ((BbmUpdateException) e).getCoreException();
      if (core != null)
        extraMessage = core.getLocalizedMessage();
    }

    if (extraMessage != null)
    {
      message += " " + extraMessage;
    }

    appletResponse.put("APPLET_ERROR", message);

    // Besides the message text, the response also carries an error object with the exception's
    // class name and its detail messages.
    String[] exceptionMessages = getExceptionMessages(context, locale, e, viewTimeZone);

    AppletError appletError = new AppletError(e.getClass().getName(),
        exceptionMessages);
    appletResponse.put("APPLET_ERROR_OBJECT", appletError);
  }

  private String[] getExceptionMessages(RequestContext context, Locale locale,
      Exception e, TimeZone viewTimeZone)
  {
    // Add messages for each exception generated.
    String[] messages = null;
    String nextMessage;

    // For scheduleconflictexceptions, we actually need the conflict object
    // itself for localization.
    if (e instanceof BbmScheduleConflictException)
    {
      Collection conflicts = ((BbmScheduleConflictException) e).getConflicts();
      // One message per conflict. The conflict's own localization uses the given view time zone,
      // or the context's viewing time zone when none is passed.
      messages = new String[conflicts.size()];

      int nextIndex = 0;
      BbmScheduleConflict nextConflict;
      for (Iterator itConflicts = conflicts.iterator(); itConflicts.hasNext();)
      {
        nextConflict = (BbmScheduleConflict) itConflicts.next();
        messages[nextIndex++] = nextConflict.getLocalizedMessage(context
            .getLocalizer(), viewTimeZone == null ? context
            .getViewingTimeZone() : viewTimeZone);
      }
    }

    // For create exceptions, we actually need the core exception.
    else if (e instanceof BbmCreateException)
    {
      // A create exception without a core exception leaves messages null, so the error object gets
      // no detail lines.
      Exception core = ((BbmCreateException) e).getCoreException();
      if (core != null)
      {
        nextMessage = core.getLocalizedMessage();
        messages = new String[]
        { nextMessage };
      }
    } else if (e instanceof BPException)
    {
      nextMessage = ((BPException) e).getLocalizedMessage(locale);
      messages = new String[]
      { nextMessage };
    } else if (e instanceof RemoteException)
    {
      nextMessage = ((RemoteException) e).getLocalizedMessage();
      messages = new String[]
      { nextMessage };
    } else
    // Normal runtime exceptions can just get converted to string.
    {
      nextMessage = e.getLocalizedMessage();
      messages = new String[]
      { nextMessage };
    }

    return messages;
  }

  /**
   * Used for CatchBlock handling. Should be used when an exception occurs that
   * is considered to be a programming or external to calendar error. Puts the
   * resource key of the message into the appletResponse with the applet error
   * tag.
   */
  private void handleUnexpectedError(RequestContext context,
      Map appletResponse, Locale locale, RuntimeException e, String msgID,
      Object[] params, TimeZone viewTimeZone)
  {
    // Unexpected errors are logged at error level, while expected errors are logged at debug
    // level.
    log.l7dError(msgID, e);
    String message = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", msgID,
        params);
    appletResponse.put("APPLET_ERROR", message);

    String[] exceptionMessages = getExceptionMessages(context, locale, e, viewTimeZone);

    AppletError appletError = new AppletError(e.getClass().getName(),
        exceptionMessages);
    appletResponse.put("APPLET_ERROR_OBJECT", appletError);
  }

  private CampaignManager getCampaignManager(RequestContext context)
      throws BbmEJBCreateException
  {
    // Each manager is created on first use and then cached for the life of this handler. Its
    // what-if mode is fixed by the context that first asks for it, even if later requests differ.
    if (m_campaignManager == null)
    {
      m_campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
    }
    return m_campaignManager;
  }

  private WorkRuleManager getWorkRuleManager(RequestContext context)
  throws BbmEJBCreateException
  {
  if (m_workruleManager == null)
  {
    m_workruleManager = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
  }
  return m_workruleManager;
  }
  
  /**
   * Creates a ScheduleAccess EJB.
   * 
   * @return A ScheduleAccess EJB.
   * @throws BbmEJBCreateException
   *             The EJB couldn't be created.
   */
  private ScheduleAccessManager getScheduleAccessManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_scheduleAccessManager == null)
    {
      m_scheduleAccessManager = WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode());
    }
    return m_scheduleAccessManager;
  }

  /**
   * Retrieve the e-learning bridge registered in the GCR.
   * 
   * @return the e-learning bridge
   * @throws BbmFinderException
   *             No bridge entry is registered.
   */
  private BbmELearningBridgeInterface getLearningAssignmentManager()
      throws CoreEJBCreateException, CoreFinderException, RemoteException,
      ClassNotFoundException, InstantiationException, IllegalAccessException,
      BbmFinderException
  {
    // Only the first bridge entry registered in the GCR is used. Its hook names a class that is
    // loaded by reflection and built with its no-argument constructor.
    if (m_bbmELearningBridge == null)
    {
      GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
      Collection entries = gcrManager
          .getGCREntryOfType("BBM_ELEARNING_BRIDGE");
      if (entries != null && !entries.isEmpty())
      {
        GCREntry entry = (GCREntry) entries.iterator().next();
        Class bridgeClass = Class.forName(entry.getHook());
        m_bbmELearningBridge = (BbmELearningBridgeInterface) bridgeClass.newInstance();
      } else
      {
        // Having no bridge entry is reported as a finder failure, and nothing is cached, so the
        // lookup is tried again on the next call.
        throw new BbmFinderException(
            "FS_CAL_ERR_ERROR_GETTING_GCRMANAGER_BRIDGE_ENTRIES",
            new Object[]
            { "BBM_ELEARNING_BRIDGE" });
      }
    }
    return m_bbmELearningBridge;
  }  

  private WorkResourceManager getWorkResourceManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_workResourceManager == null)
    {
      m_workResourceManager = BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode());
    }

    return m_workResourceManager;
  }
  
  private SkillManager getSkillManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_skillManager == null)
    {
      m_skillManager = WfmManagerFactory.getSkillManager(context.isInWhatIfMode());
    }

    return m_skillManager;
  }

  private EmpWorkRuleManager getEmpWorkRuleManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_empWorkRuleManager == null)
    {
      m_empWorkRuleManager = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
    }
    return m_empWorkRuleManager;
  }

  private FacadeCorbaFacadeManager getFacadeCorbaFacadeManager()
  throws FacadeEJBCreateException
  {
  if (m_facadeCorbaFacadeManager == null)
  {
   m_facadeCorbaFacadeManager = FacadeManagerFactory.getFacadeCorbaFacadeManager();    
  }
  return m_facadeCorbaFacadeManager;
  }  
  /**
   * Returns the pay policy manager, creating it on first use.
   * 
   * @return the pay policy manager
   * @throws BbmEJBCreateException
   */
  private PayPolicyManager getPayPolicyManager()
      throws BbmEJBCreateException
  {
    if (m_payPolicyManager == null)
    {
      m_payPolicyManager = BbmManagerFactory.getPayPolicyManager();
    }
    return m_payPolicyManager;
  }

  private WorkloadManager getWorkloadManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_workloadManager == null)
    {
      m_workloadManager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
    }
    return m_workloadManager;
  }
  
  private FteRequirementsManager getFteRequirementsManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_fteRequirementsManager == null)
    {
      m_fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(context.isInWhatIfMode());
    }
    return m_fteRequirementsManager;
  }
  
  private TrackingManager getTrackingManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_trackingManager == null)
    {
      m_trackingManager = WfmManagerFactory.getPulseTrackingManager(context.isInWhatIfMode());
    }
    return m_trackingManager;
  }
  
  private ActivityManager getActivityManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_activityManager == null)
    {
      m_activityManager = WfmManagerFactory.getActivityManager(context.isInWhatIfMode());
    }
    return m_activityManager;
  }
}
