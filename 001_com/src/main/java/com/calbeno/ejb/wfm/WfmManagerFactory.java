/*
 * Hands out EJB manager objects. Apart from the local media-types path, the static getters resolve
 * a home through EJBHomeFactory by JNDI name and expected home class, then call create() on it.
 * Getters that take a what-if flag append "_wif" to the live name when the flag is true, so one
 * code path reaches either deployment, and their no-argument overloads pass false. Lookup, cast
 * and create failures are caught and rethrown as BbmEJBCreateException, or as
 * CoreEJBCreateException for media types, with the cause attached. The class holds no mutable
 * state and calls create() on every request. The instance methods implement IWfmManagerFactory by
 * delegating to the static getters and returning the results as Core interface types.
 */
package com.calbeno.ejb.wfm;

import com.obritix.common.util.EJBHomeFactory;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.ejb.ActivityManagerHome;
import com.obritix.ejb.bbm.activity.ejb.CoreActivityManager;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManagerEJBHome;
import com.obritix.ejb.bbm.campaign.ejb.CoreCampaignManager;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManagerEJBHome;
import com.obritix.ejb.bbm.pulse.ejb.TrackingManager;
import com.obritix.ejb.bbm.pulse.ejb.TrackingManagerHome;
import com.obritix.ejb.bbm.schedule.ejb.CoreScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManagerHome;
import com.obritix.ejb.bbm.schedulelock.ejb.ScheduleLockManager;
import com.obritix.ejb.bbm.schedulelock.ejb.ScheduleLockManagerEJBHome;
import com.obritix.ejb.bbm.schedulepref.ejb.SchedulePrefManager;
import com.obritix.ejb.bbm.schedulepref.ejb.SchedulePrefManagerEJBHome;
import com.obritix.ejb.bbm.skill.ejb.CoreSkillManager;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.ejb.SkillManagerEJBHome;
import com.obritix.ejb.bbm.timerecord.ejb.CoreTimeRecordManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordExportManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordExportManagerHome;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManagerHome;
import com.obritix.ejb.bbm.timeseries.ejb.CoreTimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesAuditManager;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesAuditManagerHome;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManagerHome;
import com.obritix.ejb.bbm.workload.ejb.CoreWorkloadManager;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManagerEJBHome;
import com.obritix.ejb.bbm.workrules.ejb.CoreWorkRuleManager;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManagerHome;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesEJBHome;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.bbm.fterequirements.ejb.FteRequirementsManager;
import com.calbeno.ejb.bbm.fterequirements.ejb.FteRequirementsManagerEJBHome;
import com.calbeno.ejb.bbm.schedule.ejb.AutoScheduleRequestManager;
import com.calbeno.ejb.bbm.schedule.ejb.AutoScheduleRequestManagerEJBHome;
import com.calbeno.ejb.bbm.servicegoals.ejb.ServiceGoalsManager;
import com.calbeno.ejb.bbm.servicegoals.ejb.ServiceGoalsManagerEJBHome;
import com.fenlevo.ejb.core.mediatypes.ejb.MediaTypesManager;
import com.fenlevo.ejb.core.mediatypes.ejb.MediaTypesManagerHome;
import com.fenlevo.ejb.core.mediatypes.ejb.MediaTypesManagerHomeLocal;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Implements IWfmManagerFactory only through the instance methods near the end, which return Core
 * interface types; the static getters need no instance and are what those methods call.
 */
public class WfmManagerFactory implements IWfmManagerFactory {

  /**
   * Base JNDI name for the auto-schedule request home. The what-if variant is this name with
   * "_wif" appended, for example "calbeno/autoschedulerequestmanager_wif".
   */
  public static final String AUTOSCHEDULEREQUESTMANGER_EJBHOME = "calbeno/autoschedulerequestmanager";

  /**
   * WhatIf true selects the what-if deployment by looking up "obritix/activitymanager_wif".
   * False uses the live name unchanged.
   */
  public static ActivityManager getActivityManager(boolean WhatIf) throws BbmEJBCreateException {

    // Assigned only once create() returns; any failure before that leaves through the catch, so no
    // half-built manager is returned.
    ActivityManager mgr = null;

    try {
      // Obtaining the factory sits inside the try, so a failure here is also reported as
      // BbmEJBCreateException rather than escaping as a raw exception.
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      ActivityManagerHome mgrHome;

      StringBuffer homeJNDI = new StringBuffer("obritix/activitymanager");
      if (WhatIf) {
        homeJNDI.append("_wif");
      }
      // lookUpHome takes the JNDI name and the expected home class; the cast assumes the bound
      // object is an ActivityManagerHome, and a mismatch throws ClassCastException, which the
      // catch below also converts.
      mgrHome = (ActivityManagerHome) factory.lookUpHome(homeJNDI.toString(), ActivityManagerHome.class);

      // One create() call per invocation; this method keeps neither the home nor the manager, so
      // every caller gets its own result from the home.
      mgr = mgrHome.create();

    } catch (Exception e) {
      // Catching Exception folds lookup, cast and create failures into one checked type; the
      // message records the mode, for example "ActivityManager in WhatIf Mode: true", and the
      // cause is kept for the stack trace.
      throw new BbmEJBCreateException("ActivityManager in WhatIf Mode: " + WhatIf, e);
    }

    return mgr;
  }

  /*
   *  Version that assumes a request for a non-whatif Mode activity manager
   */
  public static ActivityManager getActivityManager() throws BbmEJBCreateException {
    return getActivityManager(false);

  }

  /**
   * Same naming rule as the other managers. The "_wif" suffix on "obritix/campaignmanager"
   * selects the what-if home.
   */
  public static CampaignManager getCampaignManager(boolean WhatIf) throws BbmEJBCreateException {
    CampaignManager mgr = null;
    try {

      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      CampaignManagerEJBHome mgrHome;

      StringBuffer homeJNDI = new StringBuffer("obritix/campaignmanager");
      if (WhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (CampaignManagerEJBHome) factory.lookUpHome(homeJNDI.toString(), CampaignManagerEJBHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      // As in the activity getter, the mode is in the message, so a failing what-if lookup can be
      // told apart from a live one without reading the cause.
      throw new BbmEJBCreateException("CampaignManager in WhatIf Mode: " + WhatIf, e);
    }

    return mgr;
  }

  /**
   * Live shortcut. The flag-taking overload already throws BbmEJBCreateException, so a failure
   * here is wrapped again: the outer message is "CampaignManager" and the mode-bearing message
   * sits on its cause.
   */
  public static CampaignManager getCampaignManager() throws BbmEJBCreateException {

    CampaignManager mgr = null;
    try {
      mgr = getCampaignManager(false);
    } catch (Exception e) {
      throw new BbmEJBCreateException("CampaignManager", e);
    }

    return mgr;

  }

  /**
   * Passes false, so callers that give no mode always reach the live home.
   */
  public static EmpWorkRuleManager getEmpWorkRuleManager() throws BbmEJBCreateException {

    return getEmpWorkRuleManager(false);

  }

  public static EmpWorkRuleManager getEmpWorkRuleManager(boolean isWhatIf) throws BbmEJBCreateException {

    EmpWorkRuleManager mgr = null;

    try {

      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      EmpWorkRuleManagerEJBHome mgrHome;

      // Base name for the live home; the branch below appends "_wif" for the what-if home, so both
      // modes share one code path.
      StringBuffer homeJNDI = new StringBuffer("obritix/empworkrulemanager");
      if (isWhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (EmpWorkRuleManagerEJBHome) factory.lookUpHome(homeJNDI.toString(), EmpWorkRuleManagerEJBHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      // This message omits the mode, so live and what-if failures show the same text and only the
      // cause tells them apart.
      throw new BbmEJBCreateException("EmpWorkRuleManager", e);
    }

    return mgr;
  }

  /**
   * Calbeno-side home under "calbeno/". No no-argument live overload exists, so callers must always
   * pass the mode.
   */
  public static ForecastTimeSeriesManager getForecastTimeSeriesManager(boolean isWhatIf) throws BbmEJBCreateException {

    ForecastTimeSeriesManager mgr = null;

    try {

      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      ForecastTimeSeriesEJBHome mgrHome;

      // With isWhatIf true the lookup name becomes this literal plus "_wif"; the home interface
      // type is the same in both modes.
      StringBuffer homeJNDI = new StringBuffer("calbeno/forecasttimeseriesmanager");
      if (isWhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (ForecastTimeSeriesEJBHome) factory.lookUpHome(homeJNDI.toString(), ForecastTimeSeriesEJBHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      throw new BbmEJBCreateException("ForecastTimeSeriesManager", e);
    }

    return mgr;
  }

  /**
   * Also under "calbeno/" and also has no live-only overload.
   */
  public static FteRequirementsManager getFteRequirementsManager(boolean isWhatIf) throws BbmEJBCreateException {

    FteRequirementsManager mgr = null;

    try {

      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      FteRequirementsManagerEJBHome mgrHome;

      StringBuffer homeJNDI = new StringBuffer("calbeno/fterequirementsmanager");
      if (isWhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (FteRequirementsManagerEJBHome) factory.lookUpHome(homeJNDI.toString(), FteRequirementsManagerEJBHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      throw new BbmEJBCreateException("FteRequirementsManager", e);
    }

    return mgr;
  }

  /**
   * Chooses remote or local by CoreManagerFactory.PREFERREMOTE, read on every call; unlike the
   * other getters it has no what-if form and throws CoreEJBCreateException rather than
   * BbmEJBCreateException.
   */
  public static MediaTypesManager getMediaTypesManager() throws CoreEJBCreateException {

    if (CoreManagerFactory.PREFERREMOTE) {
      
      // The remote branch delegates entirely, so its errors carry the message "MediaTypesManager"
      // instead of the local one.
      return getMediaTypesManagerRemote();
      
    }
    else {

      // Look up the local EJB home
      Context ic = null;
      try {
        // A new InitialContext is opened for each call and closed in the finally block, whether
        // create() returns or throws.
        ic = new InitialContext();
        // The local home is fetched directly from the naming context instead of through
        // EJBHomeFactory, under a name distinct from the one used by getMediaTypesManagerRemote.
        Object o = ic.lookup("witness/mediatypesmanagerLocal");
        // A plain cast is used; if the bound object is not a MediaTypesManagerHomeLocal, the
        // ClassCastException is caught and wrapped below.
        MediaTypesManagerHomeLocal home = (MediaTypesManagerHomeLocal) o; 
        // Returning from inside the try still runs the finally block, so the context is closed
        // after create() has produced the manager.
        return home.create(); 

      } 
      catch (Exception e) { 
        throw new CoreEJBCreateException("MediaTypesManagerLocal", e); 
      } 
      finally {
        // ic is null only if the InitialContext constructor threw; errors from close() are ignored
        // so they cannot replace the returned manager or the CoreEJBCreateException already being
        // thrown.
        if (ic != null) {
          try {
            ic.close();
          } catch (Exception e) {
          }
        }
      }

    }
  }

  /**
   * Remote lookup through EJBHomeFactory under a fixed name with no mode suffix; reached from
   * getMediaTypesManager when PREFERREMOTE is true, or called directly.
   */
  public static MediaTypesManager getMediaTypesManagerRemote() throws CoreEJBCreateException {

    MediaTypesManager mgr = null;

    try {
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      MediaTypesManagerHome mgrHome;

      mgrHome = (MediaTypesManagerHome) factory.lookUpHome("witness/mediatypesmanager", MediaTypesManagerHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      throw new CoreEJBCreateException("MediaTypesManager", e);
    }

    return mgr;
  }

  public static ScheduleAccessManager getScheduleAccessManager() throws BbmEJBCreateException {

    return getScheduleAccessManager(false);

  }

  /**
   * Both the no-argument overload and getCoreScheduleAccessManager route through here.
   */
  public static ScheduleAccessManager getScheduleAccessManager(boolean isWhatIf) throws BbmEJBCreateException {

    ScheduleAccessManager mgr = null;

    try {

      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      ScheduleAccessManagerHome mgrHome;

      // Unlike most homes, this name lacks the "manager" suffix: "obritix/scheduleaccess", or
      // "obritix/scheduleaccess_wif" in what-if mode.
      StringBuffer homeJNDI = new StringBuffer("obritix/scheduleaccess");
      if (isWhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (ScheduleAccessManagerHome) factory.lookUpHome(homeJNDI.toString(), ScheduleAccessManagerHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      throw new BbmEJBCreateException("ScheduleAccessManager", e);
    }

    return mgr;
  }

  /**
   * No no-argument overload exists, so callers must pass the mode; the name is built by String
   * concatenation, with the same result as the StringBuffer getters.
   */
  public static ScheduleLockManager getScheduleLockManager(boolean bWhatIf) throws BbmEJBCreateException {

    ScheduleLockManager mgr = null;

    try {
      ScheduleLockManagerEJBHome mgrHome;
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      String sHome = "obritix/schedulelockmanager";

      if (bWhatIf)
        sHome = sHome + "_wif";
      mgrHome = (ScheduleLockManagerEJBHome) factory.lookUpHome(sHome, ScheduleLockManagerEJBHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      throw new BbmEJBCreateException("ScheduleLockManager", e);
    }

    return mgr;
  }

  /**
   * Also mode-only: there is no live shortcut, so live callers pass false.
   */
  public static SchedulePrefManager getSchedulePrefManager(boolean isWhatIf) throws BbmEJBCreateException {

    SchedulePrefManager mgr = null;

    try {

      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      SchedulePrefManagerEJBHome mgrHome;

      StringBuffer homeJNDI = new StringBuffer("obritix/scheduleprefmanager");
      if (isWhatIf) {
        homeJNDI.append("_wif");
      }
      // The cast target matches the class passed to lookUpHome; a bound object of another type
      // fails the cast at run time and is reported as BbmEJBCreateException.
      mgrHome = (SchedulePrefManagerEJBHome) factory.lookUpHome(homeJNDI.toString(), SchedulePrefManagerEJBHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      throw new BbmEJBCreateException("SchedulePrefManager", e);
    }

    return mgr;
  }

  /**
   * Calbeno-side home with a required mode flag, like the forecast and FTE lookups.
   */
  public static ServiceGoalsManager getServiceGoalsManager(boolean isWhatIf) throws BbmEJBCreateException {

    ServiceGoalsManager mgr = null;

    try {

      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      ServiceGoalsManagerEJBHome mgrHome;

      StringBuffer homeJNDI = new StringBuffer("calbeno/servicegoalsmanager");
      if (isWhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (ServiceGoalsManagerEJBHome) factory.lookUpHome(homeJNDI.toString(), ServiceGoalsManagerEJBHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      // As with the other required-mode lookups, the message names only the manager.
      throw new BbmEJBCreateException("ServiceGoalsManager", e);
    }

    return mgr;
  }

  public static SkillManager getSkillManager() throws BbmEJBCreateException {

    return getSkillManager(false);

  }

  /**
   * Reached from the no-argument overload with false and from getCoreSkillManager with the
   * caller's flag.
   */
  public static SkillManager getSkillManager(boolean bWhatIf) throws BbmEJBCreateException {

    SkillManager mgr = null;

    try {
      SkillManagerEJBHome mgrHome;
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      String sHome = "obritix/skillmanager";

      // For example, bWhatIf true turns the skill home name into the same literal with "_wif" at
      // the end, while false leaves it unchanged.
      if (bWhatIf)
        sHome = sHome + "_wif";
      mgrHome = (SkillManagerEJBHome) factory.lookUpHome(sHome, SkillManagerEJBHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      throw new BbmEJBCreateException("SkillManager", e);
    }

    return mgr;
  }

  public static AutoScheduleRequestManager getAutoScheduleRequestManager() throws BbmEJBCreateException {

    return getAutoScheduleRequestManager(false);

  }

  public static AutoScheduleRequestManager getAutoScheduleRequestManager(boolean whatIf) throws BbmEJBCreateException {

    AutoScheduleRequestManager mgr = null;

    try {
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      // Starts from the public constant, so changing that constant moves both the live and the
      // what-if lookup.
      String home = AUTOSCHEDULEREQUESTMANGER_EJBHOME;

      // This is a braceless if: only the concatenation is conditional, and the lookup in the next
      // statement runs in both modes.
      if (whatIf)
        home = home + "_wif";
      AutoScheduleRequestManagerEJBHome managerHome = (AutoScheduleRequestManagerEJBHome) factory.lookUpHome(home, AutoScheduleRequestManagerEJBHome.class);

      mgr = managerHome.create();
    } catch (Exception e) {
      throw new BbmEJBCreateException("AutoScheduleRequestManager", e);
    }

    return mgr;

  }

  /*
   *  Version that assumes a request for a non-whatif Mode Tracking manager
   */
  public static TrackingManager getPulseTrackingManager() throws BbmEJBCreateException {
    return getPulseTrackingManager(false);

  }

  /**
   * Same "_wif" rule applied to "obritix/trackingmanager". The message keeps the mode for
   * diagnosis.
   */
  public static TrackingManager getPulseTrackingManager(boolean WhatIf) throws BbmEJBCreateException {

    TrackingManager mgr = null;

    try {
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      TrackingManagerHome mgrHome;

      StringBuffer homeJNDI = new StringBuffer("obritix/trackingmanager");
      if (WhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (TrackingManagerHome) factory.lookUpHome(homeJNDI.toString(), TrackingManagerHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      // Keeps the mode in the message, as the activity, campaign, audit, time-series and workload
      // getters do.
      throw new BbmEJBCreateException("TrackingManager in WhatIf Mode: " + WhatIf, e);
    }

    return mgr;
  }

  /**
   * Has no mode parameter. Only "obritix/timerecordmanager" is ever looked up.
   */
  public static TimeRecordManager getTimeRecordManager() throws BbmEJBCreateException {

    TimeRecordManager mgr = null;

    try {
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      // The name is a fixed literal, so this getter, and getCoreTimeRecordManager which calls it,
      // can only reach the live home.
      TimeRecordManagerHome mgrHome = (TimeRecordManagerHome) factory.lookUpHome("obritix/timerecordmanager", TimeRecordManagerHome.class);

      mgr = mgrHome.create();
    } catch (Exception e) {
      throw new BbmEJBCreateException("TimeRecordManager", e);
    }

    return mgr;

  }

  public static TimeRecordExportManager getTimeRecordExportManager() throws BbmEJBCreateException {

    TimeRecordExportManager mgr = null;

    try {
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      // Like the time-record getter, only the fixed name is looked up, and no overload offers a
      // what-if form.
      TimeRecordExportManagerHome mgrHome = (TimeRecordExportManagerHome) factory.lookUpHome("obritix/timerecordexportmanager", TimeRecordExportManagerHome.class);

      mgr = mgrHome.create();
    } catch (Exception e) {
      throw new BbmEJBCreateException("TimeRecordExportManager", e);
    }

    return mgr;

  }

  /**
   * Mode-only, with no live shortcut; the failure message includes the mode.
   */
  public static TimeSeriesAuditManager getTimeSeriesAuditManager(boolean WhatIf) throws BbmEJBCreateException {

    TimeSeriesAuditManager mgr = null;

    try {
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      TimeSeriesAuditManagerHome mgrHome;

      StringBuffer homeJNDI = new StringBuffer("obritix/timeseriesauditmanager");
      if (WhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (TimeSeriesAuditManagerHome) factory.lookUpHome(homeJNDI.toString(), TimeSeriesAuditManagerHome.class);

      // create() is the last step in the try, so the audit manager is returned only if it
      // completes.
      mgr = mgrHome.create();
    } catch (Exception e) {
      throw new BbmEJBCreateException("TimeSeriesAuditManager in WhatIf Mode: " + WhatIf, e);
    }

    return mgr;
  }

  public static TimeSeriesManager getTimeSeriesManager() throws BbmEJBCreateException {
    // assume it's live
    return getTimeSeriesManager(false);

  }

  /**
   * Reached from the no-argument overload with false and from getCoreTimeSeriesManager with the
   * caller's flag.
   */
  public static TimeSeriesManager getTimeSeriesManager(boolean WhatIf) throws BbmEJBCreateException {

    TimeSeriesManager mgr = null;

    try {
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      TimeSeriesManagerHome mgrHome;

      StringBuffer homeJNDI = new StringBuffer("obritix/timeseriesmanager");
      if (WhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (TimeSeriesManagerHome) factory.lookUpHome(homeJNDI.toString(), TimeSeriesManagerHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      throw new BbmEJBCreateException("TimeSeriesManager in WhatIf Mode: " + WhatIf, e);
    }

    return mgr;
  }

  /** This method asks the EJBHomeFactory to look up the home for the WorkloadManager and then it
  *  calls the create method on that Home to obtain the Manager itself.
  */
  public static WorkloadManager getWorkloadManager(boolean WhatIf) throws BbmEJBCreateException {

    WorkloadManager mgr = null;

    try {
      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      WorkloadManagerEJBHome mgrHome;

      // For example, WhatIf false looks up this literal as is, while true looks it up with "_wif"
      // appended.
      StringBuffer homeJNDI = new StringBuffer("obritix/workloadmanager");
      if (WhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (WorkloadManagerEJBHome) factory.lookUpHome(homeJNDI.toString(), WorkloadManagerEJBHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      throw new BbmEJBCreateException("WorkloadManager in WhatIf Mode: " + WhatIf, e);
    }

    return mgr;
  }

  public static WorkloadManager getWorkloadManager() throws BbmEJBCreateException {
    // assume it's live
    return getWorkloadManager(false);

  }

  /** This method asks the EJBHomeFactory to look up the home for the Work Rule Manager and then it
   *  calls the create method on that Home to obtain the Manager itself.
   */
  public static WorkRuleManager getWorkRuleManager(boolean isWhatIf) throws BbmEJBCreateException {

    WorkRuleManager mgr = null;

    try {

      EJBHomeFactory factory = EJBHomeFactory.getFactory();
      WorkRuleManagerHome mgrHome;

      StringBuffer homeJNDI = new StringBuffer("obritix/workrulemanager");
      if (isWhatIf) {
        homeJNDI.append("_wif");
      }
      mgrHome = (WorkRuleManagerHome) factory.lookUpHome(homeJNDI.toString(), WorkRuleManagerHome.class);

      mgr = mgrHome.create();

    } catch (Exception e) {
      // The message omits the mode, so a failure in either mode reads "WorkRuleManager".
      throw new BbmEJBCreateException("WorkRuleManager", e);
    }

    return mgr;
  }

  public static WorkRuleManager getWorkRuleManager() throws BbmEJBCreateException {
    // assume it's live
    return getWorkRuleManager(false);

  }

  /**
   * Gets the Core (Interface) object for Activities.
   */
  public CoreActivityManager getCoreActivityManager(boolean isWhatIf) throws BbmEJBCreateException {

    // The static getter's ActivityManager is returned as CoreActivityManager; this compiles only
    // because ActivityManager is assignable to that type, so callers see just the Core interface.
    return WfmManagerFactory.getActivityManager(isWhatIf);

  }

  /**
   * Gets the Core (Interface) object for Campaigns.
   */
  public CoreCampaignManager getCoreCampaignManager(boolean isWhatIf) throws BbmEJBCreateException {

    // Calls the flag-taking campaign getter directly, so failures carry the mode message without
    // the extra wrapping done by the no-argument overload.
    return WfmManagerFactory.getCampaignManager(isWhatIf);

  }

  /**
   * Gets the Core (Interface) object for Schedules.
   */
  public CoreScheduleAccessManager getCoreScheduleAccessManager(boolean isWhatIf) throws BbmEJBCreateException {

    // The mode flag is passed straight through to the "obritix/scheduleaccess" lookup.
    return WfmManagerFactory.getScheduleAccessManager(isWhatIf);

  }

  /**
   * Gets the Core (Interface) object for Skills.
   */
  public CoreSkillManager getCoreSkillManager(boolean isWhatIf) throws BbmEJBCreateException {

    // Passes the flag through unchanged; false selects the live skill home.
    return WfmManagerFactory.getSkillManager(isWhatIf);

  }

  /**
   * Gets the Core (Interface) object for TimeRecords.
   */
  public CoreTimeRecordManager getCoreTimeRecordManager() throws BbmEJBCreateException {

    // Takes no mode flag because the static time-record getter has none, so the live name is
    // always used.
    return WfmManagerFactory.getTimeRecordManager();

  }

  /**
   * Gets the Core (Interface) object for TimeSeries.
   */
  public CoreTimeSeriesManager getCoreTimeSeriesManager(boolean isWhatIf) throws BbmEJBCreateException {

    // The flag is passed through to the time-series lookup, whose failure message records it.
    return WfmManagerFactory.getTimeSeriesManager(isWhatIf);

  }

  /**
   * Gets the Core (Interface) object for Workloads.
   */
  public CoreWorkloadManager getCoreWorkloadManager(boolean isWhatIf) throws BbmEJBCreateException {

    // The flag is passed through to the workload lookup; an exception there propagates unchanged
    // as BbmEJBCreateException.
    return WfmManagerFactory.getWorkloadManager(isWhatIf);

  }

  /**
   * Gets the Core (Interface) object for Work Rules.
   */
  public CoreWorkRuleManager getCoreWorkRuleManager(boolean isWhatIf) throws BbmEJBCreateException {

    // The flag is passed through; a failure arrives with the plain "WorkRuleManager" message,
    // without the mode.
    return WfmManagerFactory.getWorkRuleManager(isWhatIf);

  }

}
