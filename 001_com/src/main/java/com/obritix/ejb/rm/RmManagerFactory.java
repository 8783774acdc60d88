package com.obritix.ejb.rm;

import com.obritix.common.logging.Category;
import com.obritix.common.util.SystemProperties;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.commonrequestmanager.ejb.CommonRequestManager;
import com.obritix.ejb.rm.requests.commonrequestmanager.ejb.CommonRequestManagerEJBHome;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.custshift.ejb.CustShiftReqMgr;
import com.obritix.ejb.rm.requests.custshift.ejb.CustShiftReqMgrEJBHome;
import com.obritix.ejb.rm.requests.flextime.ejb.FlexTimeRequestManager;
import com.obritix.ejb.rm.requests.flextime.ejb.FlexTimeRequestManagerEJBHome;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManagerEJBHome;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestManagerEJBHome;
import com.obritix.ejb.rm.requests.swap.posting.ejb.ShiftSwapPostingManager;
import com.obritix.ejb.rm.requests.swap.posting.ejb.ShiftSwapPostingManagerEJBHome;
import com.obritix.ejb.rm.requests.swap.request.ejb.ShiftSwapRequestManager;
import com.obritix.ejb.rm.requests.swap.request.ejb.ShiftSwapRequestManagerEJBHome;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManagerEJBHome;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManagerEJBHome;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffIntervalAllocationManager;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffIntervalAllocationManagerEJBHome;
import com.obritix.ejb.rm.requests.timeoff.waitlist.ejb.TOWaitlistManager;
import com.obritix.ejb.rm.requests.timeoff.waitlist.ejb.TOWaitlistManagerEJBHome;
import com.obritix.ejb.rm.requests.timeoff.withdraw.ejb.TOWithdrawManager;
import com.obritix.ejb.rm.requests.timeoff.withdraw.ejb.TOWithdrawManagerEJBHome;
import com.obritix.ejb.rm.setup.autoprocessing.ejb.AutoProcessingRuleManager;
import com.obritix.ejb.rm.setup.autoprocessing.ejb.AutoProcessingRuleManagerEJBHome;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacadeEJBHome;
import com.obritix.ejb.rm.setup.filingrules.ejb.RequestFilingRuleManager;
import com.obritix.ejb.rm.setup.filingrules.ejb.RequestFilingRuleManagerEJBHome;
import com.obritix.ejb.rm.setup.settings.ejb.OrganizationConfigManager;
import com.obritix.ejb.rm.setup.settings.ejb.OrganizationConfigManagerEJBHome;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBiddingManager;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBiddingManagerEJBHome;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManagerEJBHome;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * rm module "pojo" singleton that provides EJB/interface references
 */
public class RmManagerFactory {

    /**
     * This is the shared logger for initialization failures and for the exception wrappers in the
     * getters.
     */
    private static Category m_cat = Log.initCategory(RmManagerFactory.class.getName());

    // remote EJB references are disabled when the USEBEANCLASSFORTESTING system property is set
    public static final boolean m_useEJBRemoteRefs = (System.getProperty("USEBEANCLASSFORTESTING") == null);

    private static ShiftSwapRequestManagerEJBHome ssrequestManagerEJBHome = null;
    private static ShiftBidAuctionManagerEJBHome shiftBidAuctionManagerEJBHome = null;
    private static ShiftBidRequestManagerEJBHome shiftBidRequestManagerEJBHome = null;
    private static ShiftSwapPostingManagerEJBHome sspostingManagerEJBHome = null;
    private static AutoProcessingRuleManagerEJBHome autoProcessingRuleManagerEJBHome = null;
    private static RequestFilingRuleManagerEJBHome requestFilingRuleManagerEJBHome = null;
    private static CalendarTimeOffDayFacadeEJBHome calendarTimeOffDayFacadeEJBHome = null;
    private static TORequestManagerEJBHome timeOffRequestManagerEJBHome = null;
    private static FlexTimeRequestManagerEJBHome flextimeRequestManagerEJBHome = null;
    private static OrganizationConfigManagerEJBHome m_OrganizationConfigManagerEJBHome = null;
    private static OrganizationConfigManagerEJBHome m_OrganizationConfigManagerEJBHomeWif = null;

    private static ValidationRuleManagerEJBHome m_ValidationRuleManagerEJBHome = null;
    private static CommonRequestManagerEJBHome commonRequestManagerEJBHome = null;

    /**
     * Created eagerly; the instance holds no state, and all state lives in the static fields.
     */
    private static RmManagerFactory m_instance = new RmManagerFactory();
    private static boolean m_initedForNullUser = false;
    // users for which the home interface references have already been initialized
    private static Map<String, Boolean> initedUsers = new ConcurrentHashMap<String, Boolean>();
    /**
     * This is set by getInstance(boolean) and consumed by needInitialize and afterInitialize in
     * the same thread.
     */
    private static final ThreadLocal<Boolean> forceInitialization = new ThreadLocal<>();

    private static TOWaitlistManagerEJBHome toWaitlistManagerEJBHome = null;
    private static TOWithdrawManagerEJBHome toWithdrawManagerEJBHome = null;
    private static TOHoursPerDayManagerEJBHome toHoursPerDayManagerEJBHome = null;
    private static TimeOffIntervalAllocationManagerEJBHome timeOffIntervalAllocationManagerEJBHome = null;
    private static TimeOffBiddingManagerEJBHome timeOffBiddingManagerEJBHome = null;
    private static CustShiftReqMgrEJBHome custShiftReqMgrEJBHome = null;


    /**
     * This is the JNDI name of the normal organization config home. It is public so other code can
     * refer to the same binding.
     */
    public static final String RM_ORGANIZATIONCONFIGMANAGER_EJBHOME = "obritix/organizationconfigmanager";
    /**
     * This is the JNDI name of the what-if variant of the organization config home.
     */
    public static final String RM_ORGANIZATIONCONFIGMANAGER_EJBHOME_WIF = "obritix/organizationconfigmanager_wif";


    private RmManagerFactory() {
    }

    public static RmManagerFactory getInstance() {
        return m_instance;
    }

    /**
     * Returns the singleton; when forceInit is true, the home interface references are
     * looked up again on the next initialization in the current thread.
     *
     * @param forceInit whether to force reinitialization
     * @return the singleton instance
     */
    public static RmManagerFactory getInstance(boolean forceInit) {
        // This only records the request. The lookups happen on the next getter call in this
        // thread, because that is when the getter calls initialize.
        forceInitialization.set(forceInit);
        return m_instance;
    }

    /**
     * The forced flag is per thread, so getInstance(true) only affects initialization in the
     * thread that called it. Users are tracked by name and a digest of the password. A null user is tracked by a separate flag
     * because ConcurrentHashMap rejects null keys.
     */
    private static boolean needInitialize(String user) {
        // a forced initialization overrides the per-user state
        Boolean force = forceInitialization.get();
        // Checking for null first avoids unboxing a flag that was never set in this thread.
        if (force != null && force) {
            return true;
        }
        if (user != null) {
            return !initedUsers.containsKey(user);
        } else {
            return !m_initedForNullUser;
        }
    }

    /**
     * This runs only after every home reference has been assigned. Clearing the forced flag here
     * means one getInstance(true) forces at most one successful reinitialization.
     */
    private static void afterInitialize(String user) {
        // The flag is cleared only inside a successful initialize. If remote references are
        // disabled, or the lookups throw, a flag set by getInstance(true) stays set for this
        // thread.
        forceInitialization.set(false); // Reset the flag in case it was set to true
        if (user != null) {
            // The stored value is never read; only whether the key is present matters.
            initedUsers.put(user, true);
        } else {
            // This field is written and read only inside the synchronized initialize, so it needs
            // no volatile or atomic handling.
            m_initedForNullUser = true;
        }
    }

    /**
     * Synchronized so that only one thread performs the JNDI lookups and assigns the shared static
     * home fields at a time. The homes are static and shared by all users. Initializing for a new
     * user, or forcing reinitialization, replaces the references that every later getter call
     * uses, whichever user it was called for.
     */
    static synchronized void initialize(String user, String password) {
        if (m_useEJBRemoteRefs) {
            // A user counts as initialized only after every lookup below has succeeded. If any
            // lookup fails, neither the user nor the forced flag is recorded, so the next call for
            // that user tries all the lookups again.
            String key = credentialKey(user, password);
            if (needInitialize(key)) {
                try {
                    Context ctx = getInitialContext(user, password);
                    initializeHomeIntfRefs(ctx);
                    afterInitialize(key);
                } catch (Exception e) {
                    m_cat.error(e);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Each lookup is followed by a PortableRemoteObject.narrow, which is the RMI-IIOP way to cast
     * a remote stub to its home interface. A plain Java cast can fail on such stubs. The lookups
     * run in order, and the first failing name aborts the rest. In that case, homes assigned
     * before the failure keep their new values, and later homes keep their previous values.
     */
    private static void initializeHomeIntfRefs(Context ctx) throws Exception {
        Object ref = ctx.lookup("obritix/shiftswaprequestmanager");
        ssrequestManagerEJBHome = (ShiftSwapRequestManagerEJBHome) PortableRemoteObject.narrow(ref, ShiftSwapRequestManagerEJBHome.class);
        ref = ctx.lookup("obritix/shiftbidauctionmanager");
        shiftBidAuctionManagerEJBHome = (ShiftBidAuctionManagerEJBHome) PortableRemoteObject.narrow(ref, ShiftBidAuctionManagerEJBHome.class);
        ref = ctx.lookup("obritix/shiftbidrequestmanager");
        shiftBidRequestManagerEJBHome = (ShiftBidRequestManagerEJBHome) PortableRemoteObject.narrow(ref, ShiftBidRequestManagerEJBHome.class);
        ref = ctx.lookup("obritix/shiftswappostingmanager");
        sspostingManagerEJBHome = (ShiftSwapPostingManagerEJBHome) PortableRemoteObject.narrow(ref, ShiftSwapPostingManagerEJBHome.class);
        ref = ctx.lookup("obritix/autoprocessingrulemanager");
        autoProcessingRuleManagerEJBHome = (AutoProcessingRuleManagerEJBHome) PortableRemoteObject.narrow(ref, AutoProcessingRuleManagerEJBHome.class);
        ref = ctx.lookup("obritix/filingrulemanager");
        requestFilingRuleManagerEJBHome = (RequestFilingRuleManagerEJBHome) PortableRemoteObject.narrow(ref, RequestFilingRuleManagerEJBHome.class);
        ref = ctx.lookup("obritix/calendartimeofffacade");
        calendarTimeOffDayFacadeEJBHome = (CalendarTimeOffDayFacadeEJBHome) PortableRemoteObject.narrow(ref, CalendarTimeOffDayFacadeEJBHome.class);
        ref = ctx.lookup("obritix/timeoffrequestmanager");
        timeOffRequestManagerEJBHome = (TORequestManagerEJBHome) PortableRemoteObject.narrow(ref, TORequestManagerEJBHome.class);
        ref = ctx.lookup("obritix/flextimerequestmanager");
        flextimeRequestManagerEJBHome = (FlexTimeRequestManagerEJBHome) PortableRemoteObject.narrow(ref, FlexTimeRequestManagerEJBHome.class);
        ref = ctx.lookup(RM_ORGANIZATIONCONFIGMANAGER_EJBHOME);
        m_OrganizationConfigManagerEJBHome = (OrganizationConfigManagerEJBHome) PortableRemoteObject.narrow(ref, OrganizationConfigManagerEJBHome.class);
        // The what-if home is looked up from a separate JNDI name, but it is narrowed to the same
        // home interface as the normal one.
        ref = ctx.lookup(RM_ORGANIZATIONCONFIGMANAGER_EJBHOME_WIF);
        m_OrganizationConfigManagerEJBHomeWif = (OrganizationConfigManagerEJBHome) PortableRemoteObject.narrow(ref, OrganizationConfigManagerEJBHome.class);

        ref = ctx.lookup("obritix/validationrulemanager");
        m_ValidationRuleManagerEJBHome = (ValidationRuleManagerEJBHome) PortableRemoteObject.narrow(ref, ValidationRuleManagerEJBHome.class);
        ref = ctx.lookup("obritix/commonrequestmanager");
        commonRequestManagerEJBHome = (CommonRequestManagerEJBHome) PortableRemoteObject.narrow(ref, CommonRequestManagerEJBHome.class);
        ref = ctx.lookup("obritix/towaitlistmanager");
        toWaitlistManagerEJBHome = (TOWaitlistManagerEJBHome) PortableRemoteObject.narrow(ref, TOWaitlistManagerEJBHome.class);
        ref = ctx.lookup("obritix/tohoursperdaymanager");
        toHoursPerDayManagerEJBHome = (TOHoursPerDayManagerEJBHome) PortableRemoteObject.narrow(ref, TOHoursPerDayManagerEJBHome.class);

        ref = ctx.lookup("obritix/towithdrawmanager");
        toWithdrawManagerEJBHome = (TOWithdrawManagerEJBHome) PortableRemoteObject.narrow(ref, TOWithdrawManagerEJBHome.class);

        ref = ctx.lookup("obritix/custshiftmgr");
        custShiftReqMgrEJBHome = (CustShiftReqMgrEJBHome) PortableRemoteObject.narrow(ref, CustShiftReqMgrEJBHome.class);

        ref = ctx.lookup("obritix/timeoffintervalallocationmanager");
        timeOffIntervalAllocationManagerEJBHome = (TimeOffIntervalAllocationManagerEJBHome) PortableRemoteObject.narrow(ref, TimeOffIntervalAllocationManagerEJBHome.class);
        
        ref = ctx.lookup("obritix/timeoffbiddingmanager");
        timeOffBiddingManagerEJBHome = (TimeOffBiddingManagerEJBHome) PortableRemoteObject.narrow(ref, TimeOffBiddingManagerEJBHome.class);
    }

    private static String credentialKey(String user, String password) {
        if (user == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            return user + "\u0000" + new BigInteger(1, d).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the JNDI initial context from the configured provider URL and context factory.
     */
	private static Context getInitialContext(String user, String password) throws Exception {
        // Both settings fall back to a local default when the SystemProperties keys are absent.
        String url = SystemProperties.get("PROVIDER_URL", "t3://localhost:7001");
        String provider = SystemProperties.get("CONTEXT_FACTORY", "weblogic.jndi.WLInitialContextFactory");

        Properties properties = new Properties();
        properties.put(Context.INITIAL_CONTEXT_FACTORY, provider);
        properties.put(Context.PROVIDER_URL, url);
        // Credentials are sent only when a user is given. Without a user, the context is created
        // without authentication. A null password with a non-null user is sent as an empty string,
        // because a Properties map cannot hold null values.
        if (user != null) {
            properties.put(Context.SECURITY_PRINCIPAL, user);
            properties.put(Context.SECURITY_CREDENTIALS, password == null ? "" : password);
        }
        return new InitialContext(properties);
    }

    public ShiftSwapRequestManager getShiftSwapRequestManager() throws BbmCreateException {
        // The no-argument getters pass a null user and password, which gives an unauthenticated
        // context tracked under the null-user flag.
        return getShiftSwapRequestManager(null, null);
    }

    public ShiftSwapRequestManager getShiftSwapRequestManager(String user, String password) throws BbmCreateException {
        try {
            ShiftSwapRequestManager ssReqMgr = null;

            // Every getter follows the same pattern. It initializes if needed for this user, then
            // creates a new bean from the shared home. If remote references are disabled, it
            // returns null. The create runs outside the synchronized block, so it uses whatever
            // home reference is current at that moment.
            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                ssReqMgr = ssrequestManagerEJBHome.create();
            }

            return ssReqMgr;
        } catch (Exception e) {
            // Every getter wraps any exception, including the RuntimeException thrown from
            // initialize, into a BbmCreateException.
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public ShiftBidAuctionManager getShiftBidAuctionManager() throws BbmCreateException {
        return getShiftBidAuctionManager(null, null);
    }

    public ShiftBidAuctionManager getShiftBidAuctionManager(String user, String password) throws BbmCreateException {
        try {
            ShiftBidAuctionManager sbAuctionMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                sbAuctionMgr = shiftBidAuctionManagerEJBHome.create();
            }

            return sbAuctionMgr;

        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public ShiftBidRequestManager getShiftBidRequestManager() throws BbmCreateException {
        return getShiftBidRequestManager(null, null);
    }

    public ShiftBidRequestManager getShiftBidRequestManager(String user, String password) throws BbmCreateException {
        try {
            ShiftBidRequestManager sbReqMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                sbReqMgr = shiftBidRequestManagerEJBHome.create();
            }

            return sbReqMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public ShiftSwapPostingManager getShiftSwapPostingManager() throws BbmCreateException {
        return getShiftSwapPostingManager(null, null);
    }

    public ShiftSwapPostingManager getShiftSwapPostingManager(String user, String password) throws BbmCreateException {
        try {
            ShiftSwapPostingManager ssPostingMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                ssPostingMgr = sspostingManagerEJBHome.create();
            }

            return ssPostingMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public AutoProcessingRuleManager getAutoProcessingRuleManager() throws BbmCreateException {
        return getAutoProcessingRuleManager(null, null);
    }

    public AutoProcessingRuleManager getAutoProcessingRuleManager(String user, String password) throws BbmCreateException {
        try {
            AutoProcessingRuleManager apRuleMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                apRuleMgr = autoProcessingRuleManagerEJBHome.create();
            }

            return apRuleMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public RequestFilingRuleManager getFilingRuleManager() throws BbmCreateException {
        return getFilingRuleManager(null, null);
    }

    public RequestFilingRuleManager getFilingRuleManager(String user, String password) throws BbmCreateException {
        try {
            RequestFilingRuleManager filingRuleMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                filingRuleMgr = requestFilingRuleManagerEJBHome.create();
            }

            return filingRuleMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
        return getValidationRuleManager(null, null);
    }

    public ValidationRuleManager getValidationRuleManager(String user, String password) throws BbmCreateException {
        try {
            ValidationRuleManager valRuleMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                valRuleMgr = m_ValidationRuleManagerEJBHome.create();
            }

            return valRuleMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }


    public CalendarTimeOffDayFacade getTimeOffDayFacade() throws BbmCreateException {
        return getTimeOffDayFacade(null, null);
    }

    public CalendarTimeOffDayFacade getTimeOffDayFacade(String user, String password) throws BbmCreateException {
        try {
            CalendarTimeOffDayFacade TOCalFacade = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                TOCalFacade = calendarTimeOffDayFacadeEJBHome.create();
            }

            return TOCalFacade;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }


    public TORequestManager getTimeOffRequestManager() throws BbmCreateException {
        return getTimeOffRequestManager(null, null);
    }

    public FlexTimeRequestManager getFlexTimeRequestManager() throws BbmCreateException {
        return getFlexTimeRequestManager(null, null);
    }

    public TORequestManager getTimeOffRequestManager(String user, String password) throws BbmCreateException {
        try {
            TORequestManager toReqMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                toReqMgr = timeOffRequestManagerEJBHome.create();
            }

            return toReqMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public FlexTimeRequestManager getFlexTimeRequestManager(String user, String password) throws BbmCreateException {
        try {
            FlexTimeRequestManager flexReqMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                flexReqMgr = flextimeRequestManagerEJBHome.create();
            }

            return flexReqMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public CommonRequestManager getCommonRequestManager() throws BbmCreateException {
        return getCommonRequestManager(null, null);
    }

    public CommonRequestManager getCommonRequestManager(String user, String password) throws BbmCreateException {
        try {
            CommonRequestManager commonReqMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                commonReqMgr = commonRequestManagerEJBHome.create();
            }

            return commonReqMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public OrganizationConfigManager getOrganizationConfigManager(boolean isInWhatIfMode) throws BbmCreateException {
        return getOrganizationConfigManager(isInWhatIfMode, null, null);
    }

    public OrganizationConfigManager getOrganizationConfigManager() throws BbmCreateException {
        return getOrganizationConfigManager(null, null);
    }

    public OrganizationConfigManager getOrganizationConfigManager(String user, String password) throws BbmCreateException {
        // Calls without a mode flag always get the normal, non-what-if manager.
        return getOrganizationConfigManager(false, user, password);
    }

    public OrganizationConfigManager getOrganizationConfigManager(boolean isInWhatIfMode, String user, String password) throws BbmCreateException {
        try {
            OrganizationConfigManager orgCfgMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);

                // The flag picks between the normal home and the what-if home. Both homes come
                // from the same initialization.
                if (!isInWhatIfMode)
                    orgCfgMgr = m_OrganizationConfigManagerEJBHome.create();
                else
                    orgCfgMgr = m_OrganizationConfigManagerEJBHomeWif.create();


            }

            return orgCfgMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public IRequestType getRequestManagerByType(String requestType) throws BbmCreateException {
        return getRequestManagerByType(requestType, null, null);
    }

    /**
     * Matching is exact and case-sensitive. A null requestType throws a NullPointerException
     * before any lookup. An unknown type returns null without initializing anything. Each branch
     * returns a manager whose type is assumed to implement IRequestType, so adding a type means
     * adding a branch here as well as a getter.
     */
    public IRequestType getRequestManagerByType(String requestType, String user, String password) throws BbmCreateException {
        if (requestType.equals("shift-bid")) {
            return getShiftBidRequestManager(user, password);
        } else if (requestType.equals("shift-swap")) {
            return getShiftSwapRequestManager(user, password);
        } else if (requestType.equals("time-off")) {
            return getTimeOffRequestManager(user, password);
        } else if (requestType.equals("flex-time")) {
            return getFlexTimeRequestManager(user, password);
        } else if (requestType.equals("cust-shift")) {
            return getCustShiftReqMgr(user, password);
        }

        // Callers must handle null here both for an unknown type and for a known type when remote
        // references are disabled.
        return null;
    }

    public TOWaitlistManager getTOWaitlistManager(String user, String password) throws BbmCreateException {
        try {
            TOWaitlistManager toReqMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                toReqMgr = toWaitlistManagerEJBHome.create();
            }

            return toReqMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public TOWaitlistManager getTOWaitlistManager() throws BbmCreateException {
        return getTOWaitlistManager(null, null);
    }

    public TOWithdrawManager getTOWithdrawManager(String user, String password) throws BbmCreateException {
        try {
            TOWithdrawManager toReqMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                toReqMgr = toWithdrawManagerEJBHome.create();
            }
            return toReqMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public TOWithdrawManager getTOWithdrawManager() throws BbmCreateException {
        return getTOWithdrawManager(null, null);
    }

    public TOHoursPerDayManager getTOHoursPerDayManager(String user, String password) throws BbmCreateException {
        try {
            TOHoursPerDayManager toReqMgr = null;

            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                toReqMgr = toHoursPerDayManagerEJBHome.create();
            }

            return toReqMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public TOHoursPerDayManager getTOHoursPerDayManager() throws BbmCreateException {
        return getTOHoursPerDayManager(null, null);
    }

    public TimeOffIntervalAllocationManager getTimeOffIntervalAllocationManager(String user, String password) throws BbmCreateException {
        try {
            TimeOffIntervalAllocationManager mgr = null;
            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                mgr = timeOffIntervalAllocationManagerEJBHome.create();
            }
            return mgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public TimeOffIntervalAllocationManager getTimeOffIntervalAllocationManager() throws BbmCreateException {
        return getTimeOffIntervalAllocationManager(null, null);
    }


    public CustShiftReqMgr getCustShiftReqMgr() throws BbmCreateException {
        return getCustShiftReqMgr(null, null);
    }

    public CustShiftReqMgr getCustShiftReqMgr(String user, String password) throws BbmCreateException {
        try {
            CustShiftReqMgr custShiftReqMgr = null;
            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                custShiftReqMgr = custShiftReqMgrEJBHome.create();
            }
            return custShiftReqMgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }


    public TimeOffBiddingManager getTimeOffBiddingManager(String user, String password) throws BbmCreateException {
        try {
            TimeOffBiddingManager mgr = null;
            if (m_useEJBRemoteRefs) {
                initialize(user, password);
                mgr = timeOffBiddingManagerEJBHome.create();
            }
            return mgr;
        } catch (Exception e) {
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        }
    }

    public TimeOffBiddingManager getTimeOffBiddingManager() throws BbmCreateException {
        return getTimeOffBiddingManager(null, null);
    }


}
