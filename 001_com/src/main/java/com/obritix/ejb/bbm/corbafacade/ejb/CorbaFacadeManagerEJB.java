/*
 * Exposes scheduling, activity, organization, employee, security, time-bank and audit operations
 * as a session bean whose public methods convert the CF facade objects to domain objects, hand
 * them to manager objects, and convert the results back. Most methods share one shape: methodStart
 * logs the name and arguments, a single delegated call runs inside try, and a catch chain logs
 * through handleException. That chain rethrows as CFMultiUserException, as
 * CFBbmScheduleConflictException or as a CorbaFacadeException with a numeric code, and
 * methodFinish runs in finally. The manager references are per-instance state filled once in
 * onEjbCreate, where a JNDI flag picks the what-if variants from the factories. Methods without a
 * lock argument forward to their WithLock twins with a null lock ID, and a few methods do real
 * work of their own: locale strings, merging learning and coaching assignments, and writing audit
 * entries.
 */
package com.obritix.ejb.bbm.corbafacade.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.version.Version;
import com.obritix.ejb.am.ops.gcr.LSGInfoExtractor;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateAgentIDException;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateAgentIDException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.base.BbmUpdateLoopSupervisorException;
import com.obritix.ejb.bbm.base.BbmUpdateNoOperationException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.coaching.BbmCoachingBridgeInterface;
import com.obritix.ejb.bbm.coaching.model.CoachingAssignmentInt;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.corbafacade.model.CFActivity;
import com.obritix.ejb.bbm.corbafacade.model.CFActivityCategory;
import com.obritix.ejb.bbm.corbafacade.model.CFActivityCategoryFilter;
import com.obritix.ejb.bbm.corbafacade.model.CFActivityFilter;
import com.obritix.ejb.bbm.corbafacade.model.CFActivityMedia;
import com.obritix.ejb.bbm.corbafacade.model.CFBbmScheduleConflict;
import com.obritix.ejb.bbm.corbafacade.model.CFBbmScheduleConflictException;
import com.obritix.ejb.bbm.corbafacade.model.CFBbmScheduleConflictResolutions;
import com.obritix.ejb.bbm.corbafacade.model.CFCalendarEventAssignment;
import com.obritix.ejb.bbm.corbafacade.model.CFCalendarEventTemplate;
import com.obritix.ejb.bbm.corbafacade.model.CFDBConfiguration;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployee;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeSkill;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeSkillHistory;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeTimeBank;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeTimeBankAdjust;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeTimeBankAdjustCollection;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeTimeBankHistory;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeWorkPattern;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeWorkPatternHistory;
import com.obritix.ejb.bbm.corbafacade.model.CFEventCollection;
import com.obritix.ejb.bbm.corbafacade.model.CFEventTemplateCollection;
import com.obritix.ejb.bbm.corbafacade.model.CFIDPersonNamePair;
import com.obritix.ejb.bbm.corbafacade.model.CFIDStringPair;
import com.obritix.ejb.bbm.corbafacade.model.CFLSGAgeBucketHashMap;
import com.obritix.ejb.bbm.corbafacade.model.CFLearningAssignment;
import com.obritix.ejb.bbm.corbafacade.model.CFLicensedItem;
import com.obritix.ejb.bbm.corbafacade.model.CFLsgAgeBucket;
import com.obritix.ejb.bbm.corbafacade.model.CFMultiUserException;
import com.obritix.ejb.bbm.corbafacade.model.CFOrganization;
import com.obritix.ejb.bbm.corbafacade.model.CFOrganizationHOO;
import com.obritix.ejb.bbm.corbafacade.model.CFPhantom;
import com.obritix.ejb.bbm.corbafacade.model.CFPublishingPeriod;
import com.obritix.ejb.bbm.corbafacade.model.CFRecurringEventTemplate;
import com.obritix.ejb.bbm.corbafacade.model.CFShiftAssignment;
import com.obritix.ejb.bbm.corbafacade.model.CFSystemType;
import com.obritix.ejb.bbm.corbafacade.model.CFTimeBank;
import com.obritix.ejb.bbm.corbafacade.model.CFUDFDefinition;
import com.obritix.ejb.bbm.corbafacade.model.CFUser;
import com.obritix.ejb.bbm.elearning.BbmELearningBridgeInterface;
import com.obritix.ejb.bbm.elearning.model.LearningAssignmentInt;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.ScheduleRunStatus;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesAuditManager;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.ejb.SecurityPolicyManagerRemote;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Inherits methodStart, methodFinish, handleException and init from SessionEJBBase, none of which
 * is defined here. Managers are resolved once per bean instance in onEjbCreate; the LSG extractor
 * is the exception and is resolved on first use by getLSInfoExtractor. Catch blocks in each method
 * run from most to least specific, so a subtype branch must stay above the general Exception
 * branch or its facade exception or code is lost.
 */
public class CorbaFacadeManagerEJB extends SessionEJBBase
{
    private static final long serialVersionUID = 1L;

    /**
     * Registers this class name with the base class. Every manager field stays null until
     * onEjbCreate has run, so a business method called before that fails inside its try block and
     * is reported as code 0.
     */
    public CorbaFacadeManagerEJB()
    {
        super.init(CorbaFacadeManagerEJB.class.getName());
    }

    /**
     * Static, so all bean instances share one category; getCategory returns it to the base class
     * for its logging.
     */
    private static final Category m_cat = Log.initCategory(CorbaFacadeManagerEJB.class.getName());
    /**
     * The manager references below are assigned only by onEjbCreate, in the order of its
     * statements. A field whose assignment was not reached because an earlier step threw stays
     * null, and calls through it then end in the general catch branch with code 0.
     */
    private ScheduleAccessManager m_scheduleAccessManager;
    private UserManager m_userManager;
    private WorkResourceManager m_workResourceManager;
    private WorkRuleManager m_workRulesManager;
    private ActivityManager m_activityManager;
    private DBConfigManager m_dbConfigManager;
    private LicenseManager m_licenseManager;
    private TimeSeriesAuditManager m_timeSeriesAuditManager;
    /**
     * Null when the registry has no BBM_ELEARNING_BRIDGE entry, since getELearningBridge returns
     * null in that case instead of failing.
     */
    private BbmELearningBridgeInterface m_bbmELearningBridge;
    /**
     * Null when the registry has no BBM_COACHING_BRIDGE entry.
     * getLearningAndCoachingAssignmentsForWorkResource, saveLearningOrCoachingAssignment and
     * getFloatingEventIDsForCoachingSession use it without a null check.
     */
    private BbmCoachingBridgeInterface m_bbmCoachingBridge;
    private SkillManager m_skillManager;
    private EmpWorkRuleManager m_empWorkRuleManager;
    private SecurityPolicyManagerRemote m_securityManager;
    private EventAuditTrailManager m_auditManager;
    private WorkloadManager m_workloadManager;
    private CampaignManager m_campaignManager;
    /**
     * Filled lazily by getLSInfoExtractor on its first successful call and reused after that;
     * onEjbCreate never touches it.
     */
    private LSGInfoExtractor m_lsgManagerExtractor;
    /**
     * Read from JNDI in onEjbCreate and passed to most factory calls, so one instance talks either
     * to what-if managers or to regular ones for its whole life. It stays false when the entry is
     * unbound or holds no value.
     */
    private boolean m_isWhatIf = false;

    /**
     * Resolves every manager reference inside a single try block. Any exception is logged through
     * handleException with false and then swallowed, so creation itself never fails, but the field
     * being set and every field after it stay null.
     */
    public void onEjbCreate()
    {
        try
        {
            // What if?
            Context ctx = new InitialContext();
            // If java:comp/env/WIF is not bound, lookup throws a NamingException and control jumps
            // to the catch block before any manager is assigned. In that case every manager field
            // is left null, not just the flag at its default.
            Boolean WIF = (Boolean)ctx.lookup("java:comp/env/WIF");

            // Guards only against a lookup that returns null; the flag then keeps its default
            // false.
            if ( WIF != null)
                m_isWhatIf = WIF.booleanValue();

            // Each factory call from here on receives m_isWhatIf, except the license manager,
            // which takes no argument, and the two bridge lookups, which resolve their GCR manager
            // with false.
            m_scheduleAccessManager = WfmManagerFactory.getScheduleAccessManager(m_isWhatIf);
            m_workResourceManager = BbmManagerFactory.getWorkResourceManager(m_isWhatIf);
            m_workRulesManager = WfmManagerFactory.getWorkRuleManager(m_isWhatIf);
            m_activityManager = WfmManagerFactory.getActivityManager(m_isWhatIf);
            m_dbConfigManager = BbmManagerFactory.getDBConfigManager(m_isWhatIf);
            m_timeSeriesAuditManager = WfmManagerFactory.getTimeSeriesAuditManager(m_isWhatIf);
            m_skillManager = WfmManagerFactory.getSkillManager(m_isWhatIf);
            m_empWorkRuleManager = WfmManagerFactory.getEmpWorkRuleManager(m_isWhatIf);
            m_licenseManager = CoreManagerFactory.getLicenseManager();
            m_userManager = CoreManagerFactory.getUserManager(m_isWhatIf);
            // Both bridges are instantiated by reflection from registry entries. Checked
            // exceptions from getCoachingBridgeInterface and the BbmFinderException from
            // getELearningBridge land in the catch block below, which leaves the remaining
            // managers unset.
            m_bbmELearningBridge = getELearningBridge();
            m_bbmCoachingBridge = getCoachingBridgeInterface();
            m_securityManager = CoreManagerFactory.getSecurityPolicyManager(m_isWhatIf);
            m_auditManager = BbmManagerFactory.getEventAuditTrailManager(m_isWhatIf);
            m_workloadManager = WfmManagerFactory.getWorkloadManager(m_isWhatIf);
            m_campaignManager = WfmManagerFactory.getCampaignManager(m_isWhatIf);
        }
        catch (Exception ex)
        {
            handleException("onEjbCreate", ex, false);
        }
    }

    /**
     * Hands the static logging category to the base class, which uses it for the methodStart,
     * methodFinish and handleException output.
     */
    protected com.obritix.common.logging.Category getCategory()
    {
        return m_cat;
    }

    /**
     * Returns a fixed string with no lookup, logging or failure path, so it works even when
     * onEjbCreate left the managers null.
     */
    public String getIdlVersion()
    {
        return "11.0.0.idl.1";
    }

    /**
     * Builds a Version object for this class and returns its subsystem version string. methodStart
     * and methodFinish are called directly rather than through try and finally, since the body has
     * no catch.
     */
    public String getMarketingVersion() throws RemoteException
    {
        methodStart("getMarketingVersion");
        Version ver = new Version(CorbaFacadeManagerEJB.class);
        methodFinish();
        return ver.getSubsystemVersion();
    }

    /**
     * Produces a string such as en_US from the user's language locale. getLocaleContext runs
     * twice, once for the language and once for the country, and each run loads the user and the
     * user's profile again.
     */
    public String getLanguageLocaleStringForUser(String userId) throws RemoteException, CorbaFacadeException
    {
        return getLocaleString(getLocaleContext(userId).getLanguageLocale().getLanguage(),
                getLocaleContext(userId).getLanguageLocale().getCountry());
    }

    /**
     * Same construction as the language variant, but from the regional format locale. A regional
     * locale without a country yields only the language, for example fr.
     */
    public String getRegionalLocaleStringForUser(String userId) throws RemoteException, CorbaFacadeException
    {
        return getLocaleString(getLocaleContext(userId).getRegionalFormatLocale().getLanguage(),
                getLocaleContext(userId).getRegionalFormatLocale().getCountry());
    }

    /**
     * Appends an underscore and the country only when the country is non-null and has non-blank
     * text. For example, (en, US) gives en_US, while (en, an all-blank string) and (en, null) both
     * give en.
     */
    private String getLocaleString(String language, String country)
    {
        String locale = language;
        if (country != null && country.trim().length() > 0)
            locale += "_" + country;
        return locale;
    }

    /**
     * Flattens the list of collections returned by the schedule access manager into one array,
     * keeping list order and then the iteration order inside each collection. Calls methodFinish
     * explicitly on both the success and the failure path instead of using finally.
     */
    public CFPublishingPeriod[] getPublishedPeriods(Collection workResourceIDs, Date dtStart, Date dtEnd)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("getPublishedPeriods", workResourceIDs, dtStart, dtEnd);
        try
        {
            java.util.ArrayList retVal = new java.util.ArrayList();
            List lst = m_scheduleAccessManager.getPublishedPeriods(workResourceIDs, dtStart, dtEnd);
            // A null list and an empty list both give size 0, so the loop body never runs and an
            // empty array is returned.
            int size = (lst == null || lst.size() <= 0) ? 0 : lst.size();
            Collection coll;
            PublishingPeriod pp;
            // Null inner collections are skipped. The inner for loop does its add in the update
            // part: each pass first assigns pp from iter.next() in the body, then the update
            // converts pp and appends it. For example, [[p1, p2], null, [p3]] yields the
            // conversions of p1, p2 and p3 in that order.
            for (int i = 0; i < size; i++)
                if ((coll = (Collection) lst.get(i)) != null)
                    for (Iterator iter = coll.iterator(); iter.hasNext(); retVal.add(CFPublishingPeriod
                            .toObject(pp)))
                        pp = (PublishingPeriod) iter.next();

            methodFinish();
            return (CFPublishingPeriod[]) retVal.toArray(new CFPublishingPeriod[retVal.size()]);
        }
        catch (Exception ex)
        {
            // Every failure, conversion errors included, becomes code 0; this method uses the
            // one-argument handleException form.
            handleException(ex);
            methodFinish();
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
    }

    /**
     * Builds a user-specific LocaleContext from the UserLanguage and UserRegionalFormat profile
     * properties. Language and regional format fall back to the default context independently, and
     * the currency locale is never user-specific. Any failure, including a user lookup that fails
     * or returns nothing usable, is reported as code 0.
     */
    private LocaleContext getLocaleContext(String userId) throws RemoteException, CorbaFacadeException
    {
        methodStart("getLocaleContext", userId);
        try
        {
            User user = m_userManager.getUserByName(userId);
            UserProfile userProf = new UserProfile(user.getID());
            // Whatever loadProperty returns is resolved by getLocale below; a null Locale from
            // that resolution triggers the default fallback.
            String sLangLocale = userProf.loadProperty("UserLanguage");
            String sRegLocale = userProf.loadProperty("UserRegionalFormat");
            DefaultLocalizationManager locMgr = DefaultLocalizationManager.getDefaultInstance();
            LocaleContext defaultLC = locMgr.getLocaleContext();
            Locale langLocale = locMgr.getLocale(sLangLocale);
            Locale regLocale = locMgr.getLocale(sRegLocale);
            // Currency comes from the default context even when both other locales are
            // user-specific.
            Locale currencyLocale = defaultLC.getCurrencyLocale();
            if (langLocale == null)
                langLocale = defaultLC.getLanguageLocale();
            if (regLocale == null)
                regLocale = defaultLC.getRegionalFormatLocale();
            // Assembles the final context from the three locales through the localization manager.
            return locMgr.getLocaleContext(langLocale, regLocale, currencyLocale);
        }
        catch (Exception ex)
        {
            handleException(ex);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Forwards with a null lock ID, so the exception mapping is written only once, in the
     * lock-aware method.
     */
    public ID createCalendarEventAssignment(CFCalendarEventAssignment cfEvent) throws RemoteException,
            CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        return createCalendarEventAssignmentWithLock(null, cfEvent);
    }

    /**
     * Converts the facade assignment, creates it and returns the manager's new ID. Multi-user and
     * schedule-conflict failures are converted to their facade types, other create failures get
     * code 2, and everything else gets 0. The log entry uses the name
     * createCalendarEventAssignment for both entry points.
     */
    public ID createCalendarEventAssignmentWithLock(String lockID, CFCalendarEventAssignment cfEvent)
            throws RemoteException, CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        methodStart("createCalendarEventAssignment", cfEvent);
        try
        {
            return m_scheduleAccessManager.createCalendarEventAssignmentWithLock(lockID,
                    CFCalendarEventAssignment.convert(cfEvent));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Forwards with a null lock ID to deleteCalendarEventAssignmentsWithLock.
     */
    public void deleteCalendarEventAssignments(Collection eventAssignmentIDs) throws RemoteException,
            CorbaFacadeException, CFMultiUserException
    {
        deleteCalendarEventAssignmentsWithLock(null, eventAssignmentIDs);
    }

    /**
     * Passes the lock ID and the assignment IDs straight to the manager. Multi-user failures are
     * converted to CFMultiUserException, remove failures get code 3, and anything else gets 0.
     */
    public void deleteCalendarEventAssignmentsWithLock(String lockID, Collection eventAssignmentIDs)
            throws RemoteException, CorbaFacadeException, CFMultiUserException
    {
        methodStart("deleteCalendarEventAssignmentsWithLock", lockID, eventAssignmentIDs);
        try
        {
            m_scheduleAccessManager.deleteCalendarEventAssignmentsWithLock(lockID, eventAssignmentIDs);
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Loads one assignment and converts it. A finder failure gives code 1; a null result from the
     * manager goes to convert without a check.
     */
    public CFCalendarEventAssignment getCalendarEventAssignmentByID(ID eventID) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getCalendarEventAssignmentByID", eventID);
        try
        {
            return CFCalendarEventAssignment.convert(m_scheduleAccessManager
                    .getCalendarEventAssignmentByID(eventID));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Forwards with a null lock ID to updateCalendarEventAssignmentWithLock.
     */
    public void updateCalendarEventAssignment(CFCalendarEventAssignment cfEvent) throws RemoteException,
            CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        updateCalendarEventAssignmentWithLock(null, cfEvent);
    }

    /**
     * Converts the facade assignment and updates it under the given lock. The multi-user and
     * conflict branches come before the BbmUpdateException branch, which gives code 4, so the more
     * specific facade exceptions are the ones thrown.
     */
    public void updateCalendarEventAssignmentWithLock(String lockID, CFCalendarEventAssignment cfEvent)
            throws RemoteException, CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        methodStart("updateCalendarEventAssignmentWithLock", lockID, cfEvent);
        try
        {
            m_scheduleAccessManager.updateCalendarEventAssignmentWithLock(lockID,
                    CFCalendarEventAssignment.convert(cfEvent));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts both the template and the conflict resolutions before one manager call that creates
     * the template and its instances, and returns the template ID. A conflict comes back as
     * CFBbmScheduleConflictException and other create failures as code 2.
     */
    public ID createEventTemplateWithInstances(CFCalendarEventTemplate cfEventTemplate,
            CFBbmScheduleConflictResolutions cfConflictResolutions) throws RemoteException,
            CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        methodStart("createEventTemplateWithInstances", cfEventTemplate, cfConflictResolutions);
        try
        {
            return m_scheduleAccessManager.createEventTemplateWithInstances(CFCalendarEventTemplate
                    .convert(cfEventTemplate), CFBbmScheduleConflictResolutions
                    .convert(cfConflictResolutions));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Creates the occurrence of a recurring template on one date for the given work resources and
     * returns it converted. There is no schedule-conflict branch here, so a conflict exception
     * from the manager falls through to the general branch as code 0.
     */
    public CFCalendarEventAssignment createRecurringEventException(ID templateID, Collection workResourceIDs,
            Date exceptionDate) throws RemoteException, CorbaFacadeException, CFMultiUserException
    {
        methodStart("createRecurringEventException", templateID, workResourceIDs, exceptionDate);
        try
        {
            return CFCalendarEventAssignment.convert(m_scheduleAccessManager.createRecurringEventException(
                    templateID, workResourceIDs, exceptionDate));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Removes one date's occurrence of a recurring template for the given resources. Only
     * multi-user failures get their own type; remove and finder failures are not caught separately
     * and also end as code 0.
     */
    public void deleteRecurringEventInstance(ID templateID, Collection workResourceIDs, Date exceptionDate)
            throws RemoteException, CorbaFacadeException, CFMultiUserException
    {
        methodStart("deleteRecurringEventInstance", templateID, workResourceIDs, exceptionDate);
        try
        {
            m_scheduleAccessManager.deleteRecurringEventInstance(templateID, workResourceIDs, exceptionDate);
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Fetches a template by ID and converts it; finder failures map to code 1 and everything else
     * to 0.
     */
    public CFCalendarEventTemplate getCalendarEventTemplateByID(ID templateID) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getCalendarEventTemplateByID", templateID);
        try
        {
            return CFCalendarEventTemplate.convert(m_scheduleAccessManager
                    .getCalendarEventTemplateByID(templateID));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the manager's recurring templates for the resources and date range, converted to an
     * array in one step. Finder failures give code 1.
     */
    public CFRecurringEventTemplate[] getAllRecurringEventTemplatesForPostMigration(Collection workResourceIDs,
            Date dtStart, Date dtEnd) throws RemoteException, CorbaFacadeException
    {
        methodStart("getAllRecurringEventTemplatesForPostMigration", workResourceIDs, dtStart, dtEnd);
        try
        {
            return CFRecurringEventTemplate.convert(m_scheduleAccessManager
                    .getAllRecurringEventTemplatesForPostMigration(workResourceIDs, dtStart, dtEnd));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Update counterpart of createEventTemplateWithInstances, with the same conversions of
     * template and resolutions. Update failures give code 4, after the multi-user and conflict
     * branches.
     */
    public void updateEventTemplateWithInstances(CFCalendarEventTemplate cfEventTemplate,
            CFBbmScheduleConflictResolutions cfConflictResolutions) throws RemoteException,
            CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        methodStart("updateEventTemplateWithInstances", cfEventTemplate, cfConflictResolutions);
        try
        {
            m_scheduleAccessManager.updateEventTemplateWithInstances(CFCalendarEventTemplate
                    .convert(cfEventTemplate), CFBbmScheduleConflictResolutions
                    .convert(cfConflictResolutions));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Deletes a template together with its instances; multi-user failures are converted, remove
     * failures give code 3.
     */
    public void deleteEventTemplateWithInstances(ID templateID) throws RemoteException, CorbaFacadeException,
            CFMultiUserException
    {
        methodStart("deleteEventTemplateWithInstances", templateID);
        try
        {
            m_scheduleAccessManager.deleteEventTemplateWithInstances(templateID);
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Forwards with a null lock ID to createClassSessionWithLock.
     */
    public ID createClassSession(ID templateID, CFCalendarEventAssignment cfEvent) throws RemoteException,
            CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        return createClassSessionWithLock(null, templateID, cfEvent);
    }

    /**
     * Creates a class session under the given template and lock, and returns the new ID. Create
     * failures map to code 2.
     */
    public ID createClassSessionWithLock(String sLock, ID templateID, CFCalendarEventAssignment cfEvent)
            throws RemoteException, CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        methodStart("createClassSessionWithLock", sLock, templateID, cfEvent);
        try
        {
            // The converted assignment is cast to CalendarEvent before the call; a result of
            // another runtime type makes the cast throw ClassCastException, which ends as code 0.
            return m_scheduleAccessManager.createClassSessionWithLock(sLock, templateID,
                    (CalendarEvent) CFCalendarEventAssignment.convert(cfEvent));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Creates a single shift assignment with no lock parameter and returns its ID. Multi-user and
     * conflict failures are converted, create failures give code 2, and the rest 0.
     */
    public ID createShiftAssignment(CFShiftAssignment cfShiftAssignment) throws RemoteException,
            CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        methodStart("createShiftAssignment", cfShiftAssignment);
        try
        {
            return m_scheduleAccessManager.createShiftAssignment(CFShiftAssignment.convert(cfShiftAssignment));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Forwards with a null lock ID to createShiftAssignmentsWithLock.
     */
    public Collection createShiftAssignments(CFShiftAssignment cfShiftAssignments[]) throws RemoteException,
            CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        return createShiftAssignmentsWithLock(null, cfShiftAssignments);
    }

    /**
     * Converts the whole array with one convert call and creates all shifts in a single manager
     * call, returning the manager's collection unconverted. It is logged under
     * createShiftAssignment, the same name the single-shift method uses.
     */
    public Collection createShiftAssignmentsWithLock(String lockID, CFShiftAssignment cfShiftAssignments[])
            throws RemoteException, CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        methodStart("createShiftAssignment", lockID, cfShiftAssignments);
        try
        {
            return m_scheduleAccessManager.createShiftAssignmentsWithLock(lockID, CFShiftAssignment
                    .convert(cfShiftAssignments));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Copies shift assignments from the source SP ID to the destination SP ID, clearing the
     * destination first when the flag is set. The boolean is boxed only for the log call.
     * Conflicts are converted and finder failures give code 1; there is no multi-user branch.
     */
    public void copyShiftAssignments(ID idSourceSP, ID idDestinationSP, boolean bClearDestinationSP)
            throws RemoteException, CorbaFacadeException, CFBbmScheduleConflictException
    {
        methodStart("copyShiftAssignments", idSourceSP, idDestinationSP, new Boolean(bClearDestinationSP));
        try
        {
            m_scheduleAccessManager.copyShiftAssignments(idSourceSP, idDestinationSP, bClearDestinationSP);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Week-based overload that copies from the source week start to the target week start across
     * the two SP IDs. Its exception mapping is the same as the whole-period form.
     */
    public void copyShiftAssignments(ID idSourceSP, Date sourceWeekStart, ID idDestinationSP,
            Date targetWeekStart, boolean bClearDestinationSP) throws RemoteException, CorbaFacadeException,
            CFBbmScheduleConflictException
    {
        methodStart("copyShiftAssignments", idSourceSP, sourceWeekStart, idDestinationSP, targetWeekStart,
                new Boolean(bClearDestinationSP));
        try
        {
            m_scheduleAccessManager.copyShiftAssignments(idSourceSP, sourceWeekStart, idDestinationSP,
                    targetWeekStart, bClearDestinationSP);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Forwards with a null lock ID to deleteShiftAssignmentsWithLock.
     */
    public void deleteShiftAssignments(Collection shiftAssignmentIDs) throws RemoteException,
            CorbaFacadeException, CFMultiUserException
    {
        deleteShiftAssignmentsWithLock(null, shiftAssignmentIDs);
    }

    /**
     * Deletes the given shift IDs under the lock. Multi-user failures are converted, remove
     * failures give code 3, and everything else 0.
     */
    public void deleteShiftAssignmentsWithLock(String lockID, Collection shiftAssignmentIDs)
            throws RemoteException, CorbaFacadeException, CFMultiUserException
    {
        methodStart("deleteShiftAssignmentsWithLock", lockID, shiftAssignmentIDs);
        try
        {
            m_scheduleAccessManager.deleteShiftAssignmentsWithLock(lockID, shiftAssignmentIDs);
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Deletes shifts selected by work resources, time range and campaign, limited to unlocked ones
     * when unlockedOnly is true. The manager's deleteShiftAssignments does the selection, and the
     * log entry carries that name.
     */
    public void deleteShiftAssignmentsWithLockString(String lockID, Collection workResourceIDs,
            Date startTime, Date endTime, ID campaignID, boolean unlockedOnly) throws RemoteException,
            CorbaFacadeException, CFMultiUserException
    {
        methodStart("deleteShiftAssignments", workResourceIDs, startTime, endTime, campaignID, new Boolean(
                unlockedOnly));
        try
        {
            m_scheduleAccessManager.deleteShiftAssignments(workResourceIDs, startTime, endTime, campaignID,
                    unlockedOnly);
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Loads one shift assignment and converts it; finder failures map to code 1.
     */
    public CFShiftAssignment getShiftAssignmentByID(ID shiftAssignmentID) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getShiftAssignmentByID", shiftAssignmentID);
        try
        {
            return CFShiftAssignment.convert(m_scheduleAccessManager.getShiftAssignmentByID(shiftAssignmentID));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Passes explicit shift IDs together with a resource-and-range selection, plus
     * bUnlockShiftEventsOnly, to the manager in one call. Update failures give code 4, and the
     * flag is boxed only for logging.
     */
    public void unlockShiftAssignmentsByIDs(Collection cShiftAssignmentIDs, Collection cWorkResourceIDs,
            Date dtStart, Date dtEnd, boolean bUnlockShiftEventsOnly) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("unlockShiftAssignmentsByIDs", cShiftAssignmentIDs, cWorkResourceIDs, dtStart, dtEnd,
                new Boolean(bUnlockShiftEventsOnly));
        try
        {
            m_scheduleAccessManager.unlockShiftAssignmentsByIDs(cShiftAssignmentIDs, cWorkResourceIDs,
                    dtStart, dtEnd, bUnlockShiftEventsOnly);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns a single CFEventCollection for one resource and range; finder failures give code 1.
     */
    public CFEventCollection getEventsForWorkResource(ID workResourceID, Date dtStart, Date dtEnd)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("getEventsForWorkResource", workResourceID, dtStart, dtEnd);
        try
        {
            return CFEventCollection.convert(m_scheduleAccessManager.getEventsForWorkResource(workResourceID,
                    dtStart, dtEnd));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * eventTypeMask is passed to the manager unchanged and boxed into an Integer only for the log
     * call.
     */
    public CFEventCollection getEventsForWorkResourceByType(int eventTypeMask, ID workResourceID,
            Date dtStart, Date dtEnd) throws RemoteException, CorbaFacadeException
    {
        methodStart("getEventsForWorkResourceByType", new Integer(eventTypeMask), workResourceID, dtStart,
                dtEnd);
        try
        {
            return CFEventCollection.convert(m_scheduleAccessManager.getEventsForWorkResourceByType(
                    eventTypeMask, workResourceID, dtStart, dtEnd));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * convertListGroup turns the manager's grouped result into an array of CFEventCollection, one
     * group per entry the manager returns.
     */
    public CFEventCollection[] getEventsForWorkResources(Collection workResourceIDs, Date dtStart,
            Date dtEnd) throws RemoteException, CorbaFacadeException
    {
        methodStart("getEventsForWorkResources", workResourceIDs, dtStart, dtEnd);
        try
        {
            return CFEventCollection.convertListGroup(m_scheduleAccessManager.getEventsForWorkResources(
                    workResourceIDs, dtStart, dtEnd));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Merges e-learning and coaching assignments into one CFLearningAssignment array, learning
     * entries first and coaching entries after them, with isCoaching marking the source. The log
     * entry uses the name getLearningAssignmentsForWorkResource.
     */
    public CFLearningAssignment[] getLearningAndCoachingAssignmentsForWorkResource(Collection workResourceIDs,
            Date dtStart, Date dtEnd) throws RemoteException, CorbaFacadeException
    {
        methodStart("getLearningAssignmentsForWorkResource", workResourceIDs, dtStart, dtEnd);
        try
        {
            // Both bridge fields are used without a null check; if either bridge was not
            // registered, this throws NullPointerException, which ends as code 0.
            Collection coll = m_bbmELearningBridge.getLearningAssignmentsForWorkResourceWithFSAttributes(
                    workResourceIDs, dtStart, dtEnd);
            Collection colc = m_bbmCoachingBridge.getCoachingAssignmentsForWorkResource(workResourceIDs,
                    dtStart, dtEnd);
            // The array is sized to the sum of both sources, with a null collection counting as
            // zero. For example, 2 learning and 3 coaching assignments give length 5, with
            // learning at indexes 0 and 1 and coaching at 2 to 4.
            int returnSize = 0;
            returnSize += coll == null ? 0 : coll.size();
            returnSize += colc == null ? 0 : colc.size();
            CFLearningAssignment retVal[] = null;
            if (returnSize > 0)
            {
                retVal = new CFLearningAssignment[returnSize];
                int i = 0;
                if (coll != null)
                {
                    for (Iterator iter = coll.iterator(); iter.hasNext();)
                    {
                        LearningAssignmentInt assign = (LearningAssignmentInt) iter.next();
                        CFLearningAssignment cfl = new CFLearningAssignment();
                        cfl.isCoaching = false;
                        // A null assignment ID becomes ID(0), so the id field is never null in the
                        // result.
                        if (assign.getID() == null)
                            cfl.id = new ID(0);
                        else
                            cfl.id = assign.getID();
                        cfl.workResourceID = assign.getWorkResourceID();
                        cfl.length = assign.getLessonDuration();
                        cfl.lessonID = assign.getLessonID();
                        cfl.lessonName = assign.getLessonName();
                        cfl.timeToScheduleThisWeek = assign.getTimeToScheduleThisWeek();
                        cfl.maximumSessionLength = assign.getMaximumSessionLength();
                        cfl.status = assign.getStatus();
                        // A missing due date becomes new Date(0L), the epoch, rather than null.
                        if (assign.getDueDate() == null)
                            cfl.due = new Date(0L);
                        else
                            cfl.due = assign.getDueDate();
                        cfl.available = assign.getAvailableDate();
                        cfl.statusDate = assign.getStatusDate();
                        cfl.priority = assign.getPriority();
                        retVal[i++] = cfl;
                    }
                }
                if (colc != null)
                {
                    for (Iterator iter = colc.iterator(); iter.hasNext();)
                    {
                        // Coaching entries reuse the lesson fields: the duration fills length, the
                        // coaching session ID fills lessonID and the description fills lessonName.
                        // Status and priority are left at their defaults for these entries.
                        CoachingAssignmentInt assign = (CoachingAssignmentInt) iter.next();
                        CFLearningAssignment cfl = new CFLearningAssignment();
                        cfl.isCoaching = true;
                        if (assign.getID() == null)
                            cfl.id = new ID(0);
                        else
                            cfl.id = assign.getID();
                        cfl.workResourceID = assign.getWorkResourceID();
                        cfl.length = assign.getDuration();
                        cfl.lessonID = assign.getCoachingSessionID();
                        cfl.lessonName = assign.getDescription();
                        cfl.timeToScheduleThisWeek = assign.getTimeToScheduleThisWeek();
                        cfl.maximumSessionLength = assign.getMaximumSessionLength();
                        if (assign.getDueDate() == null)
                            cfl.due = new Date(0L);
                        else
                            cfl.due = assign.getDueDate();
                        cfl.available = assign.getAvailableDate();
                        // Coaching entries take the current server time as statusDate.
                        cfl.statusDate = new Date();
                        retVal[i++] = cfl;
                    }
                }
            }
            else
            {
                // With nothing from either source, the result is an empty array, never null.
                retVal = new CFLearningAssignment[0];
            }
            return retVal;
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the e-learning bridge's map unchanged; only the lesson IDs are logged, not the work
     * resources.
     */
    public HashMap getFloatingEventIDsForLesson(Collection workResourceIDs, Collection lessonIDs)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("getFloatingEventIDsForLesson", lessonIDs);
        try
        {
            return m_bbmELearningBridge.getFloatingEventIDsForLesson(workResourceIDs, lessonIDs);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Coaching counterpart of getFloatingEventIDsForLesson, returning the coaching bridge's map
     * unchanged.
     */
    public HashMap getFloatingEventIDsForCoachingSession(Collection workResourceIDs,
            Collection coachingSessionIDs) throws RemoteException, CorbaFacadeException
    {
        methodStart("getFloatingEventIDsForCoachingSession", coachingSessionIDs);
        try
        {
            return m_bbmCoachingBridge.getFloatingEventIDsForCoachingSession(workResourceIDs,
                    coachingSessionIDs);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Routes on cfl.isCoaching(). Coaching assignments are saved from individual fields, while
     * learning assignments go through a fresh LearningAssignmentInt obtained from the bridge. Both
     * paths send only ID, work resource, lesson ID, weekly time and maximum session length, and
     * ignore the other fields of cfl.
     */
    public void saveLearningOrCoachingAssignment(CFLearningAssignment cfl, Collection floatingEventTemplateIDs)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("saveLearningOrCoachingAssignment", cfl, floatingEventTemplateIDs);
        try
        {
            if (cfl.isCoaching())
            {
                m_bbmCoachingBridge.saveCoachingAssignment(cfl.id, cfl.workResourceID, cfl.lessonID,
                        cfl.timeToScheduleThisWeek, cfl.maximumSessionLength, floatingEventTemplateIDs);
            }
            else
            {
                LearningAssignmentInt assign = m_bbmELearningBridge.createLearningAssignment();
                assign.setID(cfl.id);
                assign.setWorkResourceID(cfl.workResourceID);
                assign.setLessonID(cfl.lessonID);
                assign.setTimeToScheduleThisWeek(cfl.timeToScheduleThisWeek);
                assign.setMaximumSessionLength(cfl.maximumSessionLength);
                m_bbmELearningBridge.saveLearningAssignment(assign, floatingEventTemplateIDs);
            }
        }
        catch (MultiUserException ex)
        {
            // Here a MultiUserException becomes CorbaFacadeException code 6, not
            // CFMultiUserException as in the other update methods.
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 6);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Typed multi-resource event query; the mask is passed through and the grouped result
     * converted by convertListGroup.
     */
    public CFEventCollection[] getEventsForWorkResourcesByType(int eventTypeMask, Collection workResourceIDs,
            Date dtStart, Date dtEnd) throws RemoteException, CorbaFacadeException
    {
        methodStart("getEventsForWorkResourcesByType", new Integer(eventTypeMask), workResourceIDs, dtStart,
                dtEnd);
        try
        {
            return CFEventCollection.convertListGroup(m_scheduleAccessManager
                    .getEventsForWorkResourcesByType(eventTypeMask, workResourceIDs, dtStart, dtEnd));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns event templates grouped as the manager returns them, converted by
     * CFEventTemplateCollection.convertListGroup; finder failures give code 1.
     */
    public CFEventTemplateCollection[] getEventTemplatesForWorkResourceIDs(Collection workResourceIDs,
            Date dtStart, Date dtEnd) throws RemoteException, CorbaFacadeException
    {
        methodStart("getEventTemplatesForWorkResourceIDs", workResourceIDs, dtStart, dtEnd);
        try
        {
            return CFEventTemplateCollection.convertListGroup(m_scheduleAccessManager
                    .getEventTemplatesForWorkResourceIDs(workResourceIDs, dtStart, dtEnd));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns assignments grouped per template ID, converted by convertListGroup.
     */
    public CFEventCollection[] getCalendarEventAssignmentsForCalendarEventTemplate(Collection cidEventTemplates)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("getCalendarEventAssignmentsForCalendarEventTemplate", cidEventTemplates);
        try
        {
            // A null or empty ID collection returns null without calling the manager, so callers
            // must handle a null array as well as an empty one.
            if (cidEventTemplates == null || cidEventTemplates.isEmpty())
                return null;
            else
                return CFEventCollection.convertListGroup(m_scheduleAccessManager
                        .getCalendarEventAssignmentsForCalendarEventTemplate(cidEventTemplates));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Updates one shift with no lock argument. Update failures give code 4; multi-user and
     * conflict failures are converted to their facade types first.
     */
    public void updateShiftAssignment(CFShiftAssignment cfShiftAssignment) throws RemoteException,
            CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException
    {
        methodStart("updateShiftAssignment", cfShiftAssignment);
        try
        {
            m_scheduleAccessManager.updateShiftAssignment(CFShiftAssignment.convert(cfShiftAssignment));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmScheduleConflictException ex)
        {
            handleException(ex, true);
            throw CFBbmScheduleConflictException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Publishes the schedule of the given resources for the range. BbmSchedulePublishingException
     * gives code 5 and every other failure 0.
     */
    public void publishSchedule(Collection workResourceIDs, Date dtStart, Date dtEnd) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("publishSchedule", workResourceIDs, dtStart, dtEnd);
        try
        {
            m_scheduleAccessManager.publishSchedule(workResourceIDs, dtStart, dtEnd);
        }
        catch (BbmSchedulePublishingException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 5);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Same delegation and code 5 mapping as publishSchedule, through the manager's
     * updatePublishedSchedule.
     */
    public void updatePublishedSchedule(Collection workResourceIDs, Date dtStart, Date dtEnd)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("updatePublishedSchedule", workResourceIDs, dtStart, dtEnd);
        try
        {
            m_scheduleAccessManager.updatePublishedSchedule(workResourceIDs, dtStart, dtEnd);
        }
        catch (BbmSchedulePublishingException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 5);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Calls the manager's unPublishSchedule for the resources and range; publishing failures give
     * code 5.
     */
    public void unPublishSchedule(Collection workResourceIDs, Date dtStart, Date dtEnd) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("unPublishSchedule", workResourceIDs, dtStart, dtEnd);
        try
        {
            m_scheduleAccessManager.unPublishSchedule(workResourceIDs, dtStart, dtEnd);
        }
        catch (BbmSchedulePublishingException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 5);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Calls the manager's revertToPublishedSchedule for the resources and range; publishing
     * failures give code 5.
     */
    public void revertToPublishedSchedule(Collection workResourceIDs, Date dtStart, Date dtEnd)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("revertToPublishedSchedule", workResourceIDs, dtStart, dtEnd);
        try
        {
            m_scheduleAccessManager.revertToPublishedSchedule(workResourceIDs, dtStart, dtEnd);
        }
        catch (BbmSchedulePublishingException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 5);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the manager's collection as it stands, without conversion; publishing failures give
     * code 5.
     */
    public Collection getWorkResourcesOutOfSyncWithPublishedSchedule(Collection workResourceIDs, Date dtStart,
            Date dtEnd) throws RemoteException, CorbaFacadeException
    {
        methodStart("getWorkResourcesOutOfSyncWithPublishedSchedule", workResourceIDs, dtStart, dtEnd);
        try
        {
            return m_scheduleAccessManager.getWorkResourcesOutOfSyncWithPublishedSchedule(workResourceIDs,
                    dtStart, dtEnd);
        }
        catch (BbmSchedulePublishingException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 5);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Locks events matching the type mask for the resources and range. Update failures give code
     * 4, and the mask is boxed only for logging.
     */
    public void lockEvents(int eventTypeMask, Collection workResourceIDs, Date dtStart, Date dtEnd)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("lockEvents", new Integer(eventTypeMask), workResourceIDs, dtStart, dtEnd);
        try
        {
            m_scheduleAccessManager.lockEvents(eventTypeMask, workResourceIDs, dtStart, dtEnd);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Unlocking counterpart of lockEvents with the same arguments and the same code 4 mapping.
     */
    public void unlockEvents(int eventTypeMask, Collection workResourceIDs, Date dtStart, Date dtEnd)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("unlockEvents", new Integer(eventTypeMask), workResourceIDs, dtStart, dtEnd);
        try
        {
            m_scheduleAccessManager.unlockEvents(eventTypeMask, workResourceIDs, dtStart, dtEnd);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the template, asks the manager for its conflicts, and converts them to a
     * CFBbmScheduleConflict array. Finder failures give code 1.
     */
    public CFBbmScheduleConflict[] getConflictsForCalendarEventTemplate(CFCalendarEventTemplate cfEventTemplate)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("getConflictsForCalendarEventTemplate", cfEventTemplate);
        try
        {
            return CFBbmScheduleConflict.convert(m_scheduleAccessManager
                    .getConflictsForCalendarEventTemplate(CFCalendarEventTemplate.convert(cfEventTemplate)));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the facade conflicts back to domain objects and lets the manager render messages
     * from the language, regional and time-zone ID strings. The manager's collection is returned
     * unconverted, and any failure gives code 0.
     */
    public Collection getConflictMessagesWithLocaleStrings(CFBbmScheduleConflict cfListConflicts[],
            String langLocaleID, String regionalLocaleID, String timeZoneID) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getConflictMessagesWithLocaleStrings", cfListConflicts, langLocaleID, regionalLocaleID,
                timeZoneID);
        try
        {
            return m_scheduleAccessManager.getConflictMessagesWithLocaleStrings(CFBbmScheduleConflict
                    .convert(cfListConflicts), langLocaleID, regionalLocaleID, timeZoneID);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Follows SP queue to scheduling period to campaign time zone, then asks the LSG extractor for
     * buckets by the queue's DE ID, that zone and the period start. There is no methodStart or
     * methodFinish here. Extractor setup errors are declared and pass through unwrapped.
     */
    public CFLsgAgeBucket[] getAgeBucketsForSPQueue(ID spQueueShortID) throws RemoteException,
            CorbaFacadeException, CoreEJBCreateException, CoreFinderException, ClassNotFoundException,
            InstantiationException, IllegalAccessException
    {
        try
        {
            // Covers the case where onEjbCreate stopped before the campaign manager was set. Like
            // the two null checks below, it throws code 1 inside the try block; because only
            // BbmFinderException is caught, it reaches the caller directly without
            // handleException.
            if (m_campaignManager == null)
            {
                throw new CorbaFacadeException("CampaignManager is null", 1);
            }
            SPQueue spQueue = m_campaignManager.getSPQueue(spQueueShortID);
            if (spQueue == null)
            {
                throw new CorbaFacadeException("SpQueue is null", 1);
            }
            SchedulingPeriod schedulingPeriod = m_campaignManager.getSchedulingPeriodByID(spQueue.getSpID());
            if (schedulingPeriod == null)
            {
                throw new CorbaFacadeException("schedulingPeriod is null", 1);
            }
            TimeZone timeZone = m_campaignManager.getTimeZoneByCampaignID(schedulingPeriod.getCampaignID());
            // The first call may create the extractor through getLSInfoExtractor; its checked
            // exceptions propagate as declared in this method's signature.
            return CFLsgAgeBucket.convertToCFLSGAgeBucket(getLSInfoExtractor().getAgeBucketsForSPQueue(
                    spQueue.getDEID(), timeZone, schedulingPeriod.getStartTime()));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
    }

    /**
     * Returns bucket maps for the queues of one scheduling period. The extractor works from the SP
     * ID, the campaign time zone and the period start, and the converter also receives the
     * period's SPQueue list. A missing manager or period throws code 1 straight to the caller, as
     * in getAgeBucketsForSPQueue.
     */
    public CFLSGAgeBucketHashMap[] getAgeBucketsForSPQueuesInSP(ID spID) throws RemoteException,
            CorbaFacadeException, CoreEJBCreateException, CoreFinderException, ClassNotFoundException,
            InstantiationException, IllegalAccessException
    {
        try
        {
            if (m_campaignManager == null)
            {
                throw new CorbaFacadeException("CampaignManager is null", 1);
            }
            SchedulingPeriod schedulingPeriod = m_campaignManager.getSchedulingPeriodByID(spID);
            if (schedulingPeriod == null)
            {
                throw new CorbaFacadeException("schedulingPeriod is null", 1);
            }
            TimeZone timeZone = m_campaignManager.getTimeZoneByCampaignID(schedulingPeriod.getCampaignID());
            // The queues are fetched separately and handed to the converter together with the
            // extractor's result.
            Collection<SPQueue> spQueues = m_campaignManager.getSPQueuesBySPID(spID);
            return CFLSGAgeBucketHashMap.convertToCFAgeBucketHashMap(getLSInfoExtractor()
                    .getAgeBucketsForSPQueuesInSP(spID, timeZone, schedulingPeriod.getStartTime()),
                    spQueues);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
    }

    /**
     * Instantiates, through its no-argument constructor, the class named by the first
     * OPERATIONS_LSG_MANAGER registry entry. The instance is cached in m_lsgManagerExtractor, so
     * the registry is read only until the first success. Unlike the bridge lookups, it uses
     * m_isWhatIf when getting the GCR manager.
     */
    private LSGInfoExtractor getLSInfoExtractor() throws CoreEJBCreateException, CoreFinderException,
            RemoteException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        if (m_lsgManagerExtractor == null)
        {
            GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(m_isWhatIf);
            String gcrType = "OPERATIONS_LSG_MANAGER";
            Collection entries = gcrManager.getGCREntryOfType("OPERATIONS_LSG_MANAGER");
            // With no entries, iterator().next() throws NoSuchElementException, an unchecked
            // exception that reaches the caller unwrapped. Class loading and instantiation
            // failures surface as the declared checked exceptions.
            Class clazz = Class.forName(((GCREntry) entries.iterator().next()).getHook());
            m_lsgManagerExtractor = (LSGInfoExtractor) clazz.newInstance();
        }
        return m_lsgManagerExtractor;
    }

    /**
     * Creates an activity with no media IDs by passing null to the two-argument overload.
     */
    public ID createActivity(CFActivity cfActivity) throws RemoteException, CorbaFacadeException
    {
        return createActivity(cfActivity, null);
    }

    /**
     * Converts and creates the activity, linking the given media IDs. No activity-specific
     * exception is separated, so every failure gives code 0.
     */
    public ID createActivity(CFActivity cfActivity, Collection mediasIds) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("createActivity", cfActivity, mediasIds);
        try
        {
            return m_activityManager.createActivity(CFActivity.convert(cfActivity), mediasIds);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Variant that also passes an external system type, converted from its facade form, to the
     * activity manager.
     */
    public ID createActivity(CFActivity cfActivity, Collection mediasIds, CFSystemType cfExternalSystemType)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("createActivity", cfActivity, mediasIds, cfExternalSystemType);
        try
        {
            return m_activityManager.createActivity(CFActivity.convert(cfActivity), mediasIds, CFSystemType
                    .convert(cfExternalSystemType));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and creates an activity category and returns its ID; all failures give code 0.
     */
    public ID createActivityCategory(CFActivityCategory cfActivityCategory) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("createActivityCategory", cfActivityCategory);
        try
        {
            return m_activityManager.createActivityCategory(CFActivityCategory.convert(cfActivityCategory));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Creates one media record from its facade form and returns the new ID.
     */
    public ID createActivityMedia(CFActivityMedia cfActivityMedia) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("createActivityMedia", cfActivityMedia);
        try
        {
            return m_activityManager.createActivityMedia(CFActivityMedia.convert(cfActivityMedia));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Links existing media IDs to an activity and returns the manager's collection unconverted.
     */
    public Collection createActivityMedia(ID activityId, Collection mediaIds) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("createActivityMedia", activityId, mediaIds);
        try
        {
            return m_activityManager.createActivityMedia(activityId, mediaIds);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Loads one activity and converts it; lookup failures are not distinguished and give code 0.
     */
    public CFActivity findActivityById(ID id) throws RemoteException, CorbaFacadeException
    {
        methodStart("findActivityById", id);
        try
        {
            return CFActivity.convert(m_activityManager.findActivityById(id));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Wraps the single organization ID in a one-element list and searches that organization only,
     * with findParentOrgs false.
     */
    public CFActivity[] findOrganizationActivities(ID organizationId, CFActivityFilter cfActivityFilter)
            throws RemoteException, CorbaFacadeException
    {
        ArrayList ids = new ArrayList(1);
        ids.add(organizationId);
        return findOrganizationActivities(ids, cfActivityFilter, false);
    }

    /**
     * Searches without a filter; null goes through CFActivityFilter.convert in the full overload.
     */
    public CFActivity[] findOrganizationActivities(Collection orgIds, boolean findParentOrgs)
            throws RemoteException, CorbaFacadeException
    {
        return findOrganizationActivities(orgIds, null, findParentOrgs);
    }

    /**
     * Converts the filter, queries by organization IDs, optionally including parent organizations,
     * and converts the activities back. The flag is boxed only for logging.
     */
    public CFActivity[] findOrganizationActivities(Collection orgIds, CFActivityFilter cfActivityFilter,
            boolean findParentOrgs) throws RemoteException, CorbaFacadeException
    {
        methodStart("findOrganizationActivities", orgIds, cfActivityFilter, new Boolean(findParentOrgs));
        try
        {
            return CFActivity.convert(m_activityManager.findOrganizationActivities(orgIds, CFActivityFilter
                    .convert(cfActivityFilter), findParentOrgs));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Fetches activities by ID and converts them to an array.
     */
    public CFActivity[] findActivities(Collection ids) throws RemoteException, CorbaFacadeException
    {
        methodStart("findActivities", ids);
        try
        {
            return CFActivity.convert(m_activityManager.findActivities(ids));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Filter-based search; the filter is converted before the call and the results after it.
     */
    public CFActivity[] findActivities(CFActivityFilter cfActivityFilter) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("findActivities", cfActivityFilter);
        try
        {
            return CFActivity.convert(m_activityManager.findActivities(CFActivityFilter
                    .convert(cfActivityFilter)));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Loads one activity category and converts it; all failures give code 0.
     */
    public CFActivityCategory findActivityCategoryById(ID id) throws RemoteException, CorbaFacadeException
    {
        methodStart("findActivityCategoryById", id);
        try
        {
            return CFActivityCategory.convert(m_activityManager.findActivityCategoryById(id));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Queries categories for several organizations, optionally including parents, with the filter
     * converted first. The needParent flag is boxed only for the log.
     */
    public CFActivityCategory[] findOrganizationActivityCategories(Collection orgIdCol,
            CFActivityCategoryFilter cfActivityCategoryFilter, boolean needParent) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("findOrganizationActivityCategories", orgIdCol, cfActivityCategoryFilter, new Boolean(
                needParent));
        try
        {
            return CFActivityCategory.convert(m_activityManager.findOrganizationActivityCategories(orgIdCol,
                    CFActivityCategoryFilter.convert(cfActivityCategoryFilter), needParent));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Single-organization wrapper around the collection form, with needParent false.
     */
    public CFActivityCategory[] findOrganizationActivityCategories(ID organizationId,
            CFActivityCategoryFilter cfActivityCategoryFilter) throws RemoteException, CorbaFacadeException
    {
        ArrayList orgIds = new ArrayList(1);
        orgIds.add(organizationId);
        return findOrganizationActivityCategories(orgIds, cfActivityCategoryFilter, false);
    }

    /**
     * Converts the activity's media records to a CFActivityMedia array.
     */
    public CFActivityMedia[] findMediaForActivity(ID activityId) throws RemoteException, CorbaFacadeException
    {
        methodStart("findMediaForActivity", activityId);
        try
        {
            return CFActivityMedia.convert(m_activityManager.findMediaForActivity(activityId));
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the manager's map unconverted.
     */
    public Map findMediaForActivities(Collection activityIds) throws RemoteException, CorbaFacadeException
    {
        methodStart("findMediaForActivities", activityIds);
        try
        {
            return m_activityManager.findMediaForActivities(activityIds);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Updates an activity together with its media links. Multi-user conflicts become
     * CFMultiUserException and all other failures code 0.
     */
    public void updateActivity(CFActivity cfActivity, Collection mediaIds) throws RemoteException,
            CorbaFacadeException, CFMultiUserException
    {
        methodStart("updateActivity", cfActivity, mediaIds);
        try
        {
            m_activityManager.updateActivity(CFActivity.convert(cfActivity), mediaIds);
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Updates the activity fields without passing media IDs; the mapping is the same as the media
     * overload.
     */
    public void updateActivity(CFActivity cfActivity) throws RemoteException, CorbaFacadeException,
            CFMultiUserException
    {
        methodStart("updateActivity", cfActivity);
        try
        {
            m_activityManager.updateActivity(CFActivity.convert(cfActivity));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Logged under the name updateActivity, the same name used by the activity update methods.
     * Multi-user conflicts are converted and everything else gives code 0.
     */
    public void updateActivityCategory(CFActivityCategory cfActivityCategory) throws RemoteException,
            CorbaFacadeException, CFMultiUserException
    {
        methodStart("updateActivity", cfActivityCategory);
        try
        {
            m_activityManager.updateActivityCategory(CFActivityCategory.convert(cfActivityCategory));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Resolves the full User from the facade object's id. Exceptions propagate to the public
     * callers, which report them as code 0.
     */
    private User getUser(CFUser cfuser) throws Exception
    {
        return m_userManager.getUserByID(cfuser.id);
    }

    /**
     * Builds a ScopeID from the given ID and the type narrowed to short, then adds it to the user
     * identified by cfuser.id. Values outside the short range wrap, so 65538 becomes 2.
     */
    public void addScope(CFUser cfuser, int type, ID scopeID) throws RemoteException, CorbaFacadeException
    {
        methodStart("addScope", cfuser, new Integer(type), scopeID);
        try
        {
            ScopeID id = new ScopeID(scopeID, (short) type);
            ID userID = cfuser.id;
            m_userManager.addUserScope(userID, id);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Loads the user and checks the privilege without a scope; any lookup failure gives code 0
     * instead of false.
     */
    public boolean isAuthorized(CFUser cfuser, ID privilegeID) throws RemoteException, CorbaFacadeException
    {
        methodStart("isAuthorized", cfuser, privilegeID);
        try
        {
            User user = getUser(cfuser);
            return user.isAuthorized(privilegeID);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Checks the privilege within a scope built from the organization ID and type 2.
     */
    public boolean isAuthorizedForOrg(CFUser cfuser, ID orgID, ID privilegeID) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("isAuthorizedForOrg", cfuser, orgID, privilegeID);
        try
        {
            User user = getUser(cfuser);
            ScopeID scopeID = new ScopeID(orgID, (short) 2);
            return user.isAuthorized(privilegeID, scopeID);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Same check as isAuthorizedForOrg, but the scope is built from the campaign ID with type 3.
     */
    public boolean isAuthorizedForCampaign(CFUser cfuser, ID campaignID, ID privilegeID)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("isAuthorizedForCampaign", cfuser, campaignID, privilegeID);
        try
        {
            User user = getUser(cfuser);
            ScopeID scopeID = new ScopeID(campaignID, (short) 3);
            return user.isAuthorized(privilegeID, scopeID);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Passes the field key, an organization scope of type 2 and the privilege to the user's
     * secure-field check.
     */
    public boolean isAuthorizedForSecureField(CFUser cfuser, int fieldKey, ID orgID, ID privilegeID)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("isAuthorizedForSecureField", cfuser, new Integer(fieldKey), orgID, privilegeID);
        try
        {
            User user = getUser(cfuser);
            ScopeID scopeID = new ScopeID(orgID, (short) 2);
            return user.isAuthorizedForSecureField(fieldKey, scopeID, privilegeID);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Looks the user up by name and converts it to the facade form.
     */
    public CFUser getUserByName(String userName) throws RemoteException, CorbaFacadeException
    {
        methodStart("getUserByName", userName);
        try
        {
            User user = m_userManager.getUserByName(userName);
            return CFUser.convert(user);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    public void updateUser(CFUser cfUser) throws RemoteException, CorbaFacadeException, CFMultiUserException
    {
        methodStart("updateUser", cfUser);
        methodFinish();
    }

    /**
     * Delegates token generation for the given seal to the user manager.
     */
    public String generateToken(String seal) throws RemoteException, CorbaFacadeException
    {
        methodStart("generateToken", seal);
        try
        {
            return m_userManager.generateToken(seal);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Logs only the user name; the token is passed to the user manager but left out of the log
     * call.
     */
    public boolean validateToken(String userName, String token) throws RemoteException, CorbaFacadeException
    {
        methodStart("validateToken", userName);
        try
        {
            return m_userManager.validateToken(userName, token);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Like validateToken, only the user name is logged while the token goes to the user manager.
     */
    public String getSeal(String userName, String token) throws RemoteException, CorbaFacadeException
    {
        methodStart("getSeal", userName);
        try
        {
            return m_userManager.getSeal(userName, token);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the license manager's valid items to a facade array; this manager was obtained
     * without the what-if flag.
     */
    public CFLicensedItem[] getValidLicensedItems() throws RemoteException, CorbaFacadeException
    {
        methodStart("getValidLicensedItems");
        try
        {
            Collection col = m_licenseManager.getValidLicensedItems();
            return CFLicensedItem.convert(col);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the suite version from the database configuration manager.
     */
    public String getSuiteVersion() throws RemoteException, CorbaFacadeException
    {
        methodStart("getSuiteVersion");
        try
        {
            return m_dbConfigManager.getSuiteVersion();
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Reads the database configuration and converts it to its facade form.
     */
    public CFDBConfiguration getDbConfiguration() throws RemoteException, CorbaFacadeException
    {
        methodStart("getDbConfiguration");
        try
        {
            return CFDBConfiguration.convert(m_dbConfigManager.getDbConfiguration());
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and creates an organization and returns its ID; create failures give code 2.
     */
    public ID createOrganization(CFOrganization objValue) throws RemoteException, CorbaFacadeException
    {
        methodStart("createOrganization", objValue);
        try
        {
            return m_workResourceManager.createOrganization(CFOrganization.convert(objValue));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Creates an HOO assignment from the converted facade object; create failures give code 2.
     */
    public void createOrganizationHOO(CFOrganizationHOO objValue) throws RemoteException, CorbaFacadeException
    {
        methodStart("createOrganizationHOO", objValue);
        try
        {
            m_workResourceManager.createOrganizationHOOAssignment(CFOrganizationHOO.convert(objValue));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Applies the manager's inheritance operation below the given parent organization; every
     * failure gives code 0.
     */
    public void makeSubOrganizationAdvancedOptionInherited(ID parentOrgID) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("makeSubOrganizationAdvancedOptionInherited", parentOrgID);
        try
        {
            m_workResourceManager.makeSubOrganizationAdvancedOptionInherited(parentOrgID);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Counterpart for HOO settings below the given parent; every failure gives code 0.
     */
    public void makeSubOrganizationHOOInherited(ID parentOrgID) throws RemoteException, CorbaFacadeException
    {
        methodStart("makeSubOrganizationHOOInherited", parentOrgID);
        try
        {
            m_workResourceManager.makeSubOrganizationHOOInherited(parentOrgID);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Deletes the organizations in one call; remove failures give code 3.
     */
    public void deleteOrganizations(Collection orgIDs) throws RemoteException, CorbaFacadeException
    {
        methodStart("deleteOrganizations", orgIDs);
        try
        {
            m_workResourceManager.deleteOrganizations(orgIDs);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Loads and converts one organization; finder failures give code 1.
     */
    public CFOrganization getOrganizationByID(ID id) throws RemoteException, CorbaFacadeException
    {
        methodStart("getOrganizationByID", id);
        try
        {
            return CFOrganization.convert(m_workResourceManager.getOrganizationByID(id));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Asks for the organization's HOO assignments with both remaining arguments null and converts
     * the first one the iterator yields. With none, a newly constructed OrganizationHOO is
     * converted instead. A null collection from the manager throws at iterator() and ends as code
     * 0.
     */
    public CFOrganizationHOO getOrganizationHOOByOrgID(ID id) throws RemoteException, CorbaFacadeException
    {
        methodStart("getOrganizationHOOByOrgID", id);
        try
        {

            Collection hoos = m_workResourceManager.getOrganizationHOOAssignments(id, null, null);
            Iterator i = hoos.iterator();
            if (i.hasNext())
            {
                return CFOrganizationHOO.convert((OrganizationHOO) i.next());
            }
            else
            {
                OrganizationHOO org = new OrganizationHOO();
                return CFOrganizationHOO.convert(org);
            }
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the organizations to an array; logged under the name getOrganizations.
     */
    public CFOrganization[] getOrganizationsByIDs(Collection orgIDs) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getOrganizations", orgIDs);
        try
        {
            return CFOrganization.convert(m_workResourceManager.getOrganizationsByIDs(orgIDs));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the manager's collection unconverted; finder failures give code 1.
     */
    public Collection getOrganizationsChildrenByIDs(Collection colIDs) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getOrganizationsChildrenByIDs", colIDs);
        try
        {
            return m_workResourceManager.getOrganizationsChildrenByIDs(colIDs);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Parent-side counterpart of getOrganizationsChildrenByIDs, also returned unconverted.
     */
    public Collection getOrganizationsParentsByIDs(Collection colIDs) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getOrganizationsParentsByIDs", colIDs);
        try
        {
            return m_workResourceManager.getOrganizationsParentsByIDs(colIDs);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and updates an organization. Multi-user conflicts are converted and update failures
     * give code 4.
     */
    public void updateOrganization(CFOrganization objValue) throws RemoteException, CorbaFacadeException,
            CFMultiUserException
    {
        methodStart("updateOrganization", objValue);
        try
        {
            m_workResourceManager.updateOrganization(CFOrganization.convert(objValue));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and updates an HOO assignment with the same mapping as updateOrganization.
     */
    public void updateOrganizationHOO(CFOrganizationHOO objValue) throws RemoteException, CorbaFacadeException,
            CFMultiUserException
    {
        methodStart("updateOrganizationHOO", objValue);
        try
        {
            m_workResourceManager.updateOrganizationHOOAssignment(CFOrganizationHOO.convert(objValue));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and creates an employee and returns its ID. Duplicate keys and duplicate agent IDs
     * get distinct outcomes, set in the two catch branches.
     */
    public ID createEmployee(CFEmployee objValue) throws RemoteException, CorbaFacadeException,
            BbmCreateDuplicateKeyException
    {
        methodStart("createEmployee", objValue);
        try
        {
            return m_workResourceManager.createEmployee(CFEmployee.convert(objValue));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            // A duplicate-key failure is rethrown as the original exception, which this method
            // declares; other create failures give code 2.
            if (ex instanceof BbmCreateDuplicateKeyException)
                throw (BbmCreateDuplicateKeyException) ex;
            else
                throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            // Duplicate agent IDs are recognised only in this general branch, where they give code
            // 11. They arrive here only when that exception was not already caught as a
            // BbmCreateException.
            if (ex instanceof BbmCreateDuplicateAgentIDException)
                throw new CorbaFacadeException(ex.getMessage(), 11);
            else
                throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Loads the organization's employees at dtNow and the given detail level, then adds the field
     * definitions of every organization they belong to before converting.
     */
    public CFEmployee[] getEmployees(ID idOrg, Date dtNow, long lDetailLevel) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getEmployees", idOrg, dtNow, new Long(lDetailLevel));
        try
        {
            Collection employees = m_workResourceManager.getEmployees(idOrg, dtNow, lDetailLevel);

            // The HashSet keeps each organization ID once, so employees in orgs A, A and B give
            // {A, B} and the definitions are fetched for that distinct set.
            Collection<ID> orgIDs = new HashSet<ID>();
            for (Iterator i = employees.iterator(); i.hasNext();)
            {
                Employee objX = (Employee) i.next();
                orgIDs.add(objX.getOrganizationID());
            }

            // The definitions travel with the employees into CFEmployee.convert.
            Collection<QueueAttributeDefintion> queueAttriDefs = m_workloadManager
                    .getUserDefinedFieldDefinitions(orgIDs);

            return CFEmployee.convert(employees, queueAttriDefs);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Same steps as the single-organization overload, starting from several organization IDs.
     */
    public CFEmployee[] getEmployees(Collection colOrgIDs, Date dtNow, long lDetailLevel)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("getEmployees", colOrgIDs, dtNow, new Long(lDetailLevel));
        try
        {
            Collection employees = m_workResourceManager.getEmployees(colOrgIDs, dtNow, lDetailLevel);

            Collection<ID> orgIDs = new HashSet<ID>();
            for (Iterator i = employees.iterator(); i.hasNext();)
            {
                Employee objX = (Employee) i.next();
                orgIDs.add(objX.getOrganizationID());
            }

            Collection<QueueAttributeDefintion> queueAttriDefs = m_workloadManager
                    .getUserDefinedFieldDefinitions(orgIDs);

            return CFEmployee.convert(employees, queueAttriDefs);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Same enrichment as getEmployees, starting from employee IDs; dtNow is used but not logged.
     */
    public CFEmployee[] getEmployeesFromIDs(Collection empIDs, Date dtNow, long lDetailLevel)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("getEmployeesFromIDs", empIDs, new Long(lDetailLevel));
        try
        {
            Collection employees = m_workResourceManager.getEmployeesByIDs(empIDs, dtNow, lDetailLevel);

            Collection<ID> orgIDs = new HashSet<ID>();
            for (Iterator i = employees.iterator(); i.hasNext();)
            {
                Employee objX = (Employee) i.next();
                orgIDs.add(objX.getOrganizationID());
            }

            Collection<QueueAttributeDefintion> queueAttriDefs = m_workloadManager
                    .getUserDefinedFieldDefinitions(orgIDs);
            return CFEmployee.convert(employees, queueAttriDefs);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and updates one employee, mapping each kind of failure to its own outcome.
     */
    public void updateEmployee(CFEmployee objValue) throws RemoteException, CorbaFacadeException,
            CFMultiUserException, BbmUpdateDuplicateKeyException
    {
        methodStart("updateEmployee", objValue);
        try
        {
            m_workResourceManager.updateEmployee(CFEmployee.convert(objValue));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            // The subtype checks run in order: a duplicate key is rethrown as is, no-operation
            // gives 9, loop-supervisor gives 10, and any other update failure gives 4.
            if (ex instanceof BbmUpdateDuplicateKeyException)
                throw (BbmUpdateDuplicateKeyException) ex;
            else if (ex instanceof BbmUpdateNoOperationException)
                throw new CorbaFacadeException(ex.getMessage(), 9);
            else if (ex instanceof BbmUpdateLoopSupervisorException)
                throw new CorbaFacadeException(ex.getMessage(), 10);
            else
                throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            // A duplicate agent ID gives 12 here, where createEmployee gives 11.
            if (ex instanceof BbmUpdateDuplicateAgentIDException)
                throw new CorbaFacadeException(ex.getMessage(), 12);
            else
                throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Batch version of updateEmployee with the same mapping, except that it has no separate
     * loop-supervisor code; that case gives 4 when it is a BbmUpdateException.
     */
    public void updateEmployees(CFEmployee arrEmployees[]) throws RemoteException, CorbaFacadeException,
            CFMultiUserException, BbmUpdateDuplicateKeyException
    {
        methodStart("updateEmployees", arrEmployees);
        try
        {
            m_workResourceManager.updateEmployees(CFEmployee.convert(arrEmployees));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            if (ex instanceof BbmUpdateDuplicateKeyException)
                throw (BbmUpdateDuplicateKeyException) ex;
            else if (ex instanceof BbmUpdateNoOperationException)
                throw new CorbaFacadeException(ex.getMessage(), 9);
            else
                throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            if (ex instanceof BbmUpdateDuplicateAgentIDException)
                throw new CorbaFacadeException(ex.getMessage(), 12);
            else
                throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Turns the instant into a LocalDate in the named zone and terminates the employee on that
     * date.
     */
    public void terminateEmployee(ID idEmployee, Date tDate, String timezoneID) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("terminateEmployee", idEmployee, tDate, timezoneID);
        try
        {
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, and the date
            // is then computed in GMT.
            TimeZone timezone = TimeZone.getTimeZone(timezoneID);
            LocalDate localDate = new LocalDate(tDate, timezone);
            m_workResourceManager.terminateEmployee(idEmployee, localDate);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Passes null as the second argument of the manager query and converts the ID and name pairs.
     */
    public CFIDPersonNamePair[] getSupervisorIDNamesByOrgIDs(Collection colOrgIDs) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getSupervisorIDNamesByOrgIDs", colOrgIDs);
        try
        {
            return CFIDPersonNamePair.convert(m_workResourceManager.getSupervisorIDNamesByOrgIDs(colOrgIDs,
                    null));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Team-lead counterpart of getSupervisorIDNamesByOrgIDs, also passing null as the second
     * argument.
     */
    public CFIDPersonNamePair[] getTeamLeadIDNamesByOrgIDs(Collection colOrgIDs) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getTeamLeadIDNamesByOrgIDs", colOrgIDs);
        try
        {
            return CFIDPersonNamePair.convert(m_workResourceManager.getTeamLeadIDNamesByOrgIDs(colOrgIDs,
                    null));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the job title ID and name pairs returned for the organizations.
     */
    public CFIDStringPair[] getJobTitleIDNamePairsByOrgIDs(Collection colOrgIDs) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getJobTitleIDNamePairsByOrgIDs", colOrgIDs);
        try
        {
            return CFIDStringPair.convert(m_workResourceManager.getJobTitleIDNamePairsByOrgIDs(colOrgIDs));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and creates one phantom through the schedule access manager and returns its ID.
     */
    public ID createPhantom(CFPhantom objValue) throws RemoteException, CorbaFacadeException
    {
        methodStart("createPhantom", objValue);
        try
        {
            return m_scheduleAccessManager.createPhantom(CFPhantom.convert(objValue));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the whole array and creates the phantoms in one call, returning the manager's
     * collection.
     */
    public Collection createPhantoms(CFPhantom objValues[]) throws RemoteException, CorbaFacadeException
    {
        methodStart("createPhantoms", objValues);
        try
        {
            return m_scheduleAccessManager.createPhantoms(CFPhantom.convert(objValues));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Deletes phantoms by ID; remove failures give code 3.
     */
    public void deletePhantoms(Collection colIDs) throws RemoteException, CorbaFacadeException
    {
        methodStart("deletePhantoms", colIDs);
        try
        {
            m_scheduleAccessManager.deletePhantoms(colIDs);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Deletes every phantom the manager links to the employee template ID; remove failures give
     * code 3.
     */
    public void deletePhantomsByEmployeeTemplateID(ID empTemplateID) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("deletePhantomsByEmployeeTemplateID", empTemplateID);
        try
        {
            m_scheduleAccessManager.deletePhantomsByEmployeeTemplateID(empTemplateID);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Deletes the phantoms of one scheduling period; remove failures give code 3.
     */
    public void deletePhantomsBySchedulingPeriod(ID idSchedulingPeriod) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("deletePhantomsBySchedulingPeriod", idSchedulingPeriod);
        try
        {
            m_scheduleAccessManager.deletePhantomsBySchedulingPeriod(idSchedulingPeriod);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Loads and converts one phantom; finder failures give code 1.
     */
    public CFPhantom getPhantomByID(ID idPhantom) throws RemoteException, CorbaFacadeException
    {
        methodStart("getPhantomByID", idPhantom);
        try
        {
            return CFPhantom.convert(m_scheduleAccessManager.getPhantomByID(idPhantom));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the phantoms of one scheduling period to an array.
     */
    public CFPhantom[] getPhantoms(ID idSchedulingPeriod) throws RemoteException, CorbaFacadeException
    {
        methodStart("getPhantoms", idSchedulingPeriod);
        try
        {
            return CFPhantom.convert(m_scheduleAccessManager.getPhantoms(idSchedulingPeriod));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the phantoms for the given IDs to an array.
     */
    public CFPhantom[] getPhantomsByIDs(Collection colIDs) throws RemoteException, CorbaFacadeException
    {
        methodStart("getPhantomsByIDs", colIDs);
        try
        {
            return CFPhantom.convert(m_scheduleAccessManager.getPhantomsByIDs(colIDs));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the manager's map with each EmployeeName value replaced by its first name.
     */
    public HashMap getPhantomEmployeeNamesByIDs(Collection colIDs) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("getPhantomEmployeeNamesByIDs", colIDs);
        HashMap empNames;
        try
        {
            empNames = m_scheduleAccessManager.getPhantomEmployeeNamesByIDs(colIDs);
            if (empNames != null && empNames.size() > 0)
            {
                java.util.Map.Entry entry = null;
                EmployeeName name = null;
                for (Iterator i = empNames.entrySet().iterator(); i.hasNext();)
                {
                    entry = (java.util.Map.Entry) i.next();
                    name = (EmployeeName) entry.getValue();
                    // Rewrites each value in place through its entry, so a map of {id1 → name with
                    // first name X} becomes {id1 → X} and keeps its keys.
                    entry.setValue(name.getFirstName());
                }

            }
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
        // A null map from the manager is returned as null, and an empty one is returned unchanged.
        return empNames;
    }

    /**
     * Converts and updates one phantom. Multi-user conflicts are converted and update failures
     * give code 4.
     */
    public void updatePhantom(CFPhantom cfPhantom) throws RemoteException, CorbaFacadeException,
            CFMultiUserException
    {
        methodStart("updatePhantom", cfPhantom);
        try
        {
            m_scheduleAccessManager.updatePhantom(CFPhantom.convert(cfPhantom));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Batch phantom update with the same mapping as updatePhantom.
     */
    public void updatePhantoms(CFPhantom cfPhantoms[]) throws RemoteException, CorbaFacadeException,
            CFMultiUserException
    {
        methodStart("updatePhantoms", cfPhantoms);
        try
        {
            m_scheduleAccessManager.updatePhantoms(CFPhantom.convert(cfPhantoms));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Chooses the log arguments by whether a queue ID is given: without one, campaign and media
     * are logged; with one, only the queue. All six arguments go to the manager either way, and
     * create failures give code 2.
     */
    public void createTimeSeriesAudit(ID campaignID, ID mediaID, ID queueID, short areaType, Date start,
            Date end) throws RemoteException, CorbaFacadeException
    {
        if (queueID == null)
            methodStart("createTimeSeriesAudit", campaignID, mediaID, start, end, NumberFactory
                    .newInteger(areaType));
        else
            methodStart("createTimeSeriesAudit", queueID, start, end, NumberFactory.newInteger(areaType));
        try
        {
            m_timeSeriesAuditManager.createTimeSeriesAudit(campaignID, mediaID, queueID, areaType, start, end);
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the server clock; the try and finally only pair methodStart with methodFinish.
     */
    public Date getCurrentTime()
    {
        methodStart("getCurrentTime");
        Date now;
        try
        {
            now = new Date();
        }
        finally
        {
            methodFinish();
        }
        return now;
    }

    /**
     * Creates a skill assignment. A duplicate key is rethrown as the declared exception, and other
     * create failures give code 2.
     */
    public ID createSkillAssignment(CFEmployeeSkill objValue) throws RemoteException, CorbaFacadeException,
            BbmCreateDuplicateKeyException
    {
        methodStart("createSkillAssignment", objValue);
        try
        {
            return m_skillManager.createSkillAssignment(CFEmployeeSkill.convert(objValue));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            if (ex instanceof BbmCreateDuplicateKeyException)
                throw (BbmCreateDuplicateKeyException) ex;
            else
                throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and updates the skill assignment, passing true as the manager's second argument.
     */
    public void updateSkillAssignment(CFEmployeeSkill objValue) throws RemoteException, CorbaFacadeException,
            CFMultiUserException
    {
        methodStart("updateSkillAssignment", objValue);
        try
        {
            m_skillManager.updateSkillAssignment(CFEmployeeSkill.convert(objValue), true);
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the skill assignment history of the resources for the range.
     */
    public CFEmployeeSkillHistory[] getSkillAssignments(Collection colWorkResourceIDs, Date start, Date end)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("getSkillAssignments", colWorkResourceIDs, start, end);
        try
        {
            return CFEmployeeSkillHistory.convert(m_skillManager.getSkillAssignments(colWorkResourceIDs,
                    start, end));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Creates a time-bank assignment through the employee work-rule manager, with the same
     * duplicate-key rethrow as the skill version.
     */
    public ID createTimeBankAssignment(CFEmployeeTimeBank objValue) throws RemoteException,
            CorbaFacadeException, BbmCreateDuplicateKeyException
    {
        methodStart("createTimeBankAssignment", objValue);
        try
        {
            return m_empWorkRuleManager.createTimeBankAssignment(CFEmployeeTimeBank.convert(objValue));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            if (ex instanceof BbmCreateDuplicateKeyException)
                throw (BbmCreateDuplicateKeyException) ex;
            else
                throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and updates the time-bank assignment, passing true as the second argument.
     */
    public void updateTimeBankAssignment(CFEmployeeTimeBank objValue) throws RemoteException,
            CorbaFacadeException, CFMultiUserException
    {
        methodStart("updateTimeBankAssignment", objValue);
        try
        {
            m_empWorkRuleManager.updateTimeBankAssignment(CFEmployeeTimeBank.convert(objValue), true);
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the time-bank assignment history of the employees for the range.
     */
    public CFEmployeeTimeBankHistory[] getTimeBankAssignments(Collection colEmployeeIDs, Date start, Date end)
            throws RemoteException, CorbaFacadeException
    {
        methodStart("getTimeBankAssignments", colEmployeeIDs, start, end);
        try
        {
            return CFEmployeeTimeBankHistory.convert(m_empWorkRuleManager.getTimeBankAssignments(
                    colEmployeeIDs, start, end));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Creates a work-pattern assignment with the same duplicate-key rethrow as the other create
     * methods.
     */
    public ID createWorkPatternAssignment(CFEmployeeWorkPattern objValue) throws RemoteException,
            CorbaFacadeException, BbmCreateDuplicateKeyException
    {
        methodStart("createWorkPatternAssignment", objValue);
        try
        {
            return m_empWorkRuleManager.createWorkPatternAssignment(CFEmployeeWorkPattern.convert(objValue));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            if (ex instanceof BbmCreateDuplicateKeyException)
                throw (BbmCreateDuplicateKeyException) ex;
            else
                throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and updates the work-pattern assignment, passing true as the second argument.
     */
    public void updateWorkPatternAssignment(CFEmployeeWorkPattern objValue) throws RemoteException,
            CorbaFacadeException, CFMultiUserException
    {
        methodStart("updateWorkPatternAssignment", objValue);
        try
        {
            m_empWorkRuleManager.updateWorkPatternAssignment(CFEmployeeWorkPattern.convert(objValue), true);
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the work-pattern history of the resources for the range.
     */
    public CFEmployeeWorkPatternHistory[] getWorkPatternAssignments(Collection colWorkResourceIDs, Date start,
            Date end) throws RemoteException, CorbaFacadeException
    {
        methodStart("getWorkPatternAssignments", colWorkResourceIDs, start, end);
        try
        {
            return CFEmployeeWorkPatternHistory.convert(m_empWorkRuleManager.getWorkPatternAssignments(
                    colWorkResourceIDs, start, end));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns 6 without consulting the security manager when the user's employee is terminated,
     * checked with a null date; otherwise it returns the security manager's result.
     */
    public short validateAccountPolicy(ID uid) throws RemoteException, CorbaFacadeException
    {
        methodStart("validateAccountPolicy", uid);
        try
        {
            User user = m_userManager.getUserByID(uid);
            if (m_workResourceManager.isEmployeeTerminated(user.getEmployeeID(), null))
                return 6;
            return m_securityManager.validateAccountPolicy(uid);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns 1 when the policy check yields no entries and 0 when it yields any, checked against
     * the default locale context. The password is passed on but not logged.
     */
    public short validatePasswordPolicy(ID uid, String password) throws RemoteException,
            CorbaFacadeException
    {
        methodStart("validatePasswordPolicy", uid);

        try
        {
            DefaultLocalizationManager locMgr = DefaultLocalizationManager.getDefaultInstance();
            LocaleContext defaultLC = locMgr.getLocaleContext();
            List list = m_securityManager.validatePasswordPolicy(uid, password, true, defaultLC);
            if (list == null || list.isEmpty())
                return 1;
            return 0;
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the security manager's result for a failed login of the named user.
     */
    public boolean notifyLoginFailure(String userName) throws RemoteException, CorbaFacadeException
    {
        methodStart("notifyLoginFailure", userName);
        try
        {
            return m_securityManager.notifyLoginFailure(userName);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Reports a successful login to the security manager.
     */
    public void notifyLoginSuccess(String userName) throws RemoteException, CorbaFacadeException
    {
        methodStart("notifyLoginSuccess", userName);
        try
        {
            m_securityManager.notifyLoginSuccess(userName);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Writes a logout audit entry. A null user name, or a lookup that returns null, ends the
     * method quietly, with the finally block still logging the finish.
     */
    public void notifyLogout(String userName) throws RemoteException, CorbaFacadeException
    {
        methodStart("notifyLogout", userName);
        try
        {
            if (userName == null)
                return;
            User user = m_userManager.getUserByName(userName);
            if (user == null)
                return;
            // The entry is built from two short constants, the user's ID and the user name, with
            // two trailing nulls; setWho then records the same name as the actor.
            AuditTrailEntry entry = new AuditTrailEntry((short) 5, (short) 7, user.getID(),
                    userName, null, null);
            entry.setWho(userName);
            m_auditManager.createAuditEntry(entry);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Builds a TONotifyMessage constructed with 1, sets the organization and sends it. The
     * signature declares only CorbaFacadeException, which also wraps send failures as code 0.
     */
    public void updateTOHoursPerDayForOrgAfterLastPublishedDate(ID orgID) throws CorbaFacadeException
    {
        methodStart("updateTOHoursPerDayForOrgAfterLastPublishedDate", orgID);
        try
        {
            TONotifyMessage msg = new TONotifyMessage(1);
            msg.setOrgId(orgID);
            msg.sendMessage();
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the configuration value for the key; the key itself is not logged.
     */
    public String getBPConfigValue(String key) throws RemoteException, CorbaFacadeException
    {
        methodStart("getBPConfigValue");
        try
        {
            return m_dbConfigManager.getValue(key);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the audit manager's collection. Finder failures here give code 5, not the 1 that
     * finder failures get elsewhere.
     */
    public Collection getScheduleChangedWorkResource(Collection workResourceIDs, Date dtStart, Date dtEnd,
            Date changeDateFrom) throws RemoteException, CorbaFacadeException
    {
        methodStart("getScheduleChangedWorkResource", workResourceIDs, dtStart, dtEnd, changeDateFrom);
        try
        {
            return m_auditManager.getScheduleChangedWorkResource(workResourceIDs, dtStart, dtEnd,
                    changeDateFrom);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 5);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts every time bank the work-rule manager returns; finder failures give code 1.
     */
    public CFTimeBank[] getAllTimeBanks() throws CorbaFacadeException, RemoteException
    {
        methodStart("getAllTimeBanks");
        try
        {
            return CFTimeBank.convert(m_workRulesManager.getAllTimeBanks());
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Loads and converts one time bank; finder failures give code 1.
     */
    public CFTimeBank getTimeBank(ID idTimeBank) throws CorbaFacadeException, RemoteException
    {
        methodStart("getTimeBank", idTimeBank);
        try
        {
            return CFTimeBank.convert(m_workRulesManager.getTimeBank(idTimeBank));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and creates a time bank and returns its ID; create failures give code 2.
     */
    public ID createTimeBank(CFTimeBank pTimeBank) throws CorbaFacadeException, RemoteException
    {
        methodStart("createTimeBank", pTimeBank);
        try
        {
            return m_workRulesManager.createTimeBank(CFTimeBank.convert(pTimeBank));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and updates a time bank. Multi-user conflicts are converted and update failures
     * give code 4.
     */
    public void updateTimeBank(CFTimeBank pTimeBank) throws CorbaFacadeException, CFMultiUserException,
            RemoteException
    {
        methodStart("updateTimeBank", pTimeBank);
        try
        {
            m_workRulesManager.updateTimeBank(CFTimeBank.convert(pTimeBank));
        }
        catch (MultiUserException ex)
        {
            handleException(ex, true);
            throw CFMultiUserException.convert(ex);
        }
        catch (BbmUpdateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 4);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Deletes one time bank; remove failures give code 3.
     */
    public void deleteTimeBank(ID idTimeBank) throws CorbaFacadeException, RemoteException
    {
        methodStart("deleteTimeBank", idTimeBank);
        try
        {
            m_workRulesManager.deleteTimeBank(idTimeBank);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the time banks of one organization to an array.
     */
    public CFTimeBank[] getTimeBanksForOrganization(ID orgID) throws CorbaFacadeException, RemoteException
    {
        methodStart("getTimeBanksForOrganization", orgID);
        try
        {
            return CFTimeBank.convert(m_workRulesManager.getTimeBanksForOrganization(orgID));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Queries several organizations, optionally including parents, and converts the time banks to
     * an array.
     */
    public CFTimeBank[] getTimeBanksForOrganizations(Collection orgIds, boolean findParentOrgs)
            throws CorbaFacadeException, RemoteException
    {
        methodStart("getTimeBanksForOrganizations", orgIds, new Boolean(findParentOrgs));
        try
        {
            return CFTimeBank.convert(m_workRulesManager.getTimeBanksForOrganizations(orgIds, findParentOrgs));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the employees' adjustments for the range into an array of per-group collections.
     */
    public CFEmployeeTimeBankAdjustCollection[] getTimeBankAdjustments(Collection empIDs, Date startDate,
            Date endDate) throws CorbaFacadeException, RemoteException
    {
        methodStart("getTimeBankAdjustments", empIDs, startDate, endDate);
        try
        {
            return CFEmployeeTimeBankAdjustCollection.convert(m_empWorkRuleManager.getTimeBankAdjustments(
                    empIDs, startDate, endDate));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts and creates one adjustment record and returns its ID; create failures give code 2.
     */
    public ID createTimeBankAdjustments(CFEmployeeTimeBankAdjust adjust) throws CorbaFacadeException,
            RemoteException
    {
        methodStart("createTimeBankAdjustments", adjust);
        try
        {
            return m_empWorkRuleManager.createTimeBankAdjustments(CFEmployeeTimeBankAdjust.convert(adjust));
        }
        catch (BbmCreateException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 2);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Deletes one employee's adjustments in the range; remove failures give code 3.
     */
    public void deleteTimeBankAdjustments(ID empID, Date startDate, Date endDate) throws CorbaFacadeException,
            RemoteException
    {
        methodStart("deleteTimeBankAdjustments", empID, startDate, endDate);
        try
        {
            m_empWorkRuleManager.deleteTimeBankAdjustments(empID, startDate, endDate);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Realigns an employee's time-bank assignments with a new organization and its date range.
     * Remove failures give 3 and finder failures 1, each caught separately.
     */
    public void fixTimeBankAssignmentsForOrgChange(ID empID, ID newOrgID, Date newOrgStart, Date newOrgEnd)
            throws CorbaFacadeException, RemoteException
    {
        methodStart("fixTimeBankAssignmentsForOrgChange", empID, newOrgID, newOrgStart, newOrgEnd);
        try
        {
            m_empWorkRuleManager.fixTimeBankAssignmentsForOrgChange(empID, newOrgID, newOrgStart, newOrgEnd);
        }
        catch (BbmRemoveException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 3);
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Converts the field definitions of the organizations; getEmployees uses the same manager call
     * before conversion.
     */
    public CFUDFDefinition[] getUserDefinedFieldDefinitions(Collection orgIds) throws CorbaFacadeException,
        RemoteException
    {
        methodStart("getUserDefinedFieldDefinitions", orgIds);
        try
        {
            return CFUDFDefinition.convert(m_workloadManager.getUserDefinedFieldDefinitions(orgIds));
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Returns the ELearn BS implementation of the bridge interface by contruction the Class from the GCR
     */
    private BbmELearningBridgeInterface getELearningBridge() throws RemoteException, BbmFinderException
    {
        try
        {
            GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
            Collection entries = gcrManager.getGCREntryOfType("BBM_ELEARNING_BRIDGE");
            // A missing registry entry is not an error; the bridge field then stays null.
            if (entries == null || entries.isEmpty())
                return null;

            GCREntry entry = (GCREntry) entries.iterator().next();
            Class bridgeClass = Class.forName(entry.getHook());
            return (BbmELearningBridgeInterface) bridgeClass.newInstance();
        }
        catch (Exception ex)
        {
            // Any failure, including a class that cannot be loaded or instantiated, is logged and
            // rethrown as BbmFinderException, which onEjbCreate then swallows.
            this.handleException(ex);
            throw new BbmFinderException(ex);
        }
    }

    /**
     * Returns the coaching implementation of the bridge interface by constructing the Class from the GCR
     */
    public BbmCoachingBridgeInterface getCoachingBridgeInterface() throws CoreEJBCreateException,
            CoreFinderException, RemoteException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // Unlike getELearningBridge, failures are not wrapped here; the declared checked
        // exceptions reach the caller as they are. An empty or null entry list returns null.
        GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
        Collection entries = gcrManager.getGCREntryOfType("BBM_COACHING_BRIDGE");
        if (entries == null || entries.isEmpty())
            return null;

        GCREntry entry = (GCREntry) entries.iterator().next();
        Class bridgeClass = Class.forName(entry.getHook());
        return (BbmCoachingBridgeInterface) bridgeClass.newInstance();
    }
    
    /**
     * Writes a scheduler audit entry for a START or COMPLETE action on one scheduling period, then
     * updates the schedule run status to match. Failures map to code 1 for finder errors and 0
     * otherwise.
     */
    public void createSchedulerAuditEntry(String action, ID spID, HashMap properties) 
        throws CorbaFacadeException, RemoteException {
    
        methodStart("createSchedulerAuditEntry", action, spID, properties);
        try
        {
            AuditTrailEntry entry = new AuditTrailEntry();
            entry.setModuleID((short)1);
            // Action names are compared case-insensitively. Any value other than START or COMPLETE
            // throws before any lookup or write and ends as code 0, and a null action throws
            // NullPointerException at this call.
            if (action.equalsIgnoreCase("START"))
                entry.setActionType((short)347);
            else if (action.equalsIgnoreCase("COMPLETE"))
                entry.setActionType((short)348);
            else
                throw new Exception("Invalid action");
            
            // If the manager returns null for the period or its campaign, the following line
            // throws NullPointerException, which ends as code 0.
            SchedulingPeriod sp = m_campaignManager.getSchedulingPeriodByID(spID);
            Campaign camp = m_campaignManager.getCampaignByID(sp.getCampaignID());
            entry.setPrimaryObjectID(spID);
            // The entry is named from the campaign and period names, such as Sales: Week 1.
            entry.setPrimaryObjectName(camp.getName() + ": " + sp.getName());
            entry.setTimeStamp(new Date());

            // Every property becomes an audit property in the SCHEDULEPARAMS group. A null value
            // makes toString throw and aborts the call before the entry is written.
            for (Object prop : properties.keySet())
            {
                entry.addProperty(prop.toString(),properties.get(prop).toString(), "SCHEDULEPARAMS", false);
            }

            // The entry is written before the run status changes, so a failure in the status
            // update comes after the createAuditEntry call.
            m_auditManager.createAuditEntry(entry);
            String userRunSchedule = "";
            if (action.equalsIgnoreCase("START"))
            {
                // START needs the UserName and Scheduling Mode keys. The status is set to
                // STATUS_START only when the mode is exactly SCHEDULENOUI, a case-sensitive check
                // unlike the action test.
                userRunSchedule = properties.get("UserName").toString();
                String mode = properties.get("Scheduling Mode").toString();
                if (mode.equals("SCHEDULENOUI"))
                {
                    m_scheduleAccessManager.updateStatusForScheduleRun(spID, ScheduleRunStatus.STATUS_START, userRunSchedule);
                }
            }
            else if (action.equalsIgnoreCase("COMPLETE"))
            {
                // COMPLETE maps the Status property through ScheduleRunStatus.getStatusByString
                // and passes no user name.
                m_scheduleAccessManager.updateStatusForScheduleRun(spID, ScheduleRunStatus.getStatusByString(properties.get("Status").toString()), null);
            }
            else
                throw new Exception("Invalid action");
        }
        catch (BbmFinderException ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 1);
        }
        catch (Exception ex)
        {
            handleException(ex, true);
            throw new CorbaFacadeException(ex.getMessage(), 0);
        }
        finally
        {
            methodFinish();
        }
    }
    
    /**
     * Calls the corressponding method on the Schedule Access Manager
     */
    public void linkWorkResourcesToSchedulingPeriod(ID sid, Collection employeeIds) throws BbmCreateException 
    {
        methodStart("linkWorkResourcesToSchedulingPeriod", sid, employeeIds);        
        try
        {
            m_scheduleAccessManager.linkWorkResourcesToSchedulingPeriod(sid, employeeIds);
        }
        catch(Exception e)
        {
            handleException(e);
            // Unlike the other methods, failures are rethrown as BbmCreateException wrapping the
            // cause, not as CorbaFacadeException.
            throw new BbmCreateException(e);
        }
        finally
        {
            methodFinish();
        }
    }
}
