package com.obritix.ejb.rm.requests.common.ejb;
import com.obritix.ejb.bbm.base.BbmException;

import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.setup.RuleScope;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOOPeriod;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.config.RequestManagementConfigKey;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.flextime.ejb.FlexTimeRequestManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestManager;
import com.obritix.ejb.rm.requests.swap.request.ejb.ShiftSwapRequestManager;
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftSwapValidationCache;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.waitlist.ejb.TOWaitlistManager;
import com.obritix.ejb.rm.setup.settings.ejb.OrganizationConfigManager;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.ejb.rm.util.ThreadLocalCache;
import com.obritix.common.datatypes.ScopeID;
import com.fenlevo.ejb.core.security.Scope;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.ejb.SessionContext;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers shared by the request managers, their DAOs, value objects and validation rules:
 * exception wrappers, manager lookups, login user helpers, date helpers, value object list helpers
 * and the XML helpers of the notification rules.
 */
public class RequestUtil {

	private static Category m_cat = Log.initCategory(RequestUtil.class.getName());

	/**
	 * Bundle of the messages shown to users.
	 */
	public static final String RM_EJB_BUNDLE = "com.obritix.ejb.rm.l10n.RmEjbBundle";

	/**
	 * Bundle of the messages written to the log.
	 */
	public static final String RM_EJB_LOG_BUNDLE = "com.obritix.ejb.rm.l10n.RmEjbLogBundle";

	/**
	 * Priority the validation rules trace their start and end with.
	 */
	public static final Priority m_defaultTracePriority = Level.DEBUG;

	/**
	 * Stands for an open end: Dec 31, 9999 23:59:59 GMT.
	 */
	public static final Date MAX_DATE = makeMaxDate();

	/** Config key of the extra request management debug output. */
	public static final String RM_DEBUG_ENABLED = RequestManagementConfigKey.REQUEST_MANAGEMENT + "debugEnabled";
	/** Config key that hides the waitlist rank on the request pages. */
	public static final String RM_WAITLIST_RANK_ON_REQ_PAGE_DISABLED = RequestManagementConfigKey.REQUEST_MANAGEMENT + "disableWaitlistRankOnRequestPage";
	/** Config key that turns off the net staffing update when time off is approved. */
	public static final String RM_NETSTAFFING_UPDATE_FOR_TOM_DISABLED = RequestManagementConfigKey.REQUEST_MANAGEMENT + "disableNetStaffingUpdateForTOM";

	/** The privileges to view other employees' requests, one per request kind. */
	private static final ID[] VIEW_REQUESTS_PRIV_IDS = { PrivilegeKeys.TOM_VIEWREQUESTSFOREMPLOYEE_ID, PrivilegeKeys.SS_VIEWREQUESTSFOREMPLOYEE_ID,
			PrivilegeKeys.FT_VIEWREQUESTSFOREMPLOYEE_ID, PrivilegeKeys.CS_VIEWREQUESTSFOREMPLOYEE_ID, PrivilegeKeys.SB_VIEWSHIFTBIDSFOREMP_ID };

	/**
	 * Parallel to FIELD_TYPES: the letter at index i maps to FIELD_TYPES[i]. Both arrays must keep
	 * the same length and order.
	 */
	private static final char[] FIELD_TYPE_LETTERS = { 'B', 'D', 'F', 'I', 'N', 'S' };
	/**
	 * No value here may be negative, since getFieldType returns -1 for an unknown letter.
	 */
	private static final int[] FIELD_TYPES = { 0, 7, 4, 13, 2, 6 };

	private RequestUtil() {
	}

	private static Date makeMaxDate() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// clear() also zeroes the milliseconds, so MAX_DATE ends in .000 and is the same instant
		// on every start.
		cal.clear();
		cal.set(9999, Calendar.DECEMBER, 31, 23, 59, 59);
		return cal.getTime();
	}

	// ------------------------------------------------------------------
	// Exceptions
	// ------------------------------------------------------------------

	/**
	 * Holds what a caught exception says: its bundle, key and parameters when it is a
	 * bundle-based exception, or else its plain message.
	 */
	public static class ExceptionMessage {
		private boolean m_useBundle;
		private String m_bundleName;
		private String m_msgKey;
		private Object[] m_msgParms;
		private String m_unLocalizedMessage;

		public ExceptionMessage(String bundleName, String msgKey, Object[] msgParms) {
			m_useBundle = true;
			m_bundleName = bundleName;
			m_msgKey = msgKey;
			m_msgParms = msgParms;
		}

		public ExceptionMessage(String unLocalizedMessage) {
			m_useBundle = false;
			m_unLocalizedMessage = unLocalizedMessage;
		}

		public boolean getUseBundle() {
			return m_useBundle;
		}

		public String getBundleName() {
			return m_bundleName;
		}

		public String getMsgKey() {
			return m_msgKey;
		}

		public Object[] getMsgParms() {
			return m_msgParms;
		}

		public String getUnLocalizedMessage() {
			return m_unLocalizedMessage;
		}
	}

	/**
	 * A BPException keeps its bundle, key and parameters; any other exception gives its message
	 * (or its class name when it has none).
	 */
	public static ExceptionMessage getMsgFromException(Exception e) {
		if (e instanceof BPException) {
			BPException bpe = (BPException) e;
			return new ExceptionMessage(bpe.getBundleName(), bpe.getMsgID(), bpe.getParamObject());
		}
		// An exception without a message falls back to its class name, so the plain message is
		// never null.
		String msg = e.getMessage();
		return new ExceptionMessage(msg != null ? msg : e.getClass().getName());
	}

	private static void logError(Exception e, Category cat) {
		// Without a category the error goes to this class's own log.
		Category log = cat != null ? cat : m_cat;
		log.error(e.getMessage(), e);
	}

	/**
	 * Logs the cause and wraps it, unless it already is a BbmFinderException.
	 */
	public static BbmFinderException createBbmFinderExceptionWrapper(Exception e, Category cat) {
		// The cause is logged even when it is handed back unchanged, so an exception passed
		// through several wrappers is logged at each of them.
		logError(e, cat);
		if (e instanceof BbmFinderException)
			return (BbmFinderException) e;
		return new BbmFinderException(e);
	}

	public static BbmUpdateException createBbmUpdateExceptionWrapper(Exception e, Category cat) {
		logError(e, cat);
		if (e instanceof BbmUpdateException)
			return (BbmUpdateException) e;
		return new BbmUpdateException(e);
	}

	public static BbmCreateException createBbmCreateExceptionWrapper(Exception e, Category cat) {
		logError(e, cat);
		if (e instanceof BbmCreateException)
			return (BbmCreateException) e;
		return new BbmCreateException(e);
	}

	public static BbmRemoveException createBbmRemoveExceptionWrapper(Exception e, Category cat) {
		logError(e, cat);
		if (e instanceof BbmRemoveException)
			return (BbmRemoveException) e;
		return new BbmRemoveException(e);
	}

	/**
	 * Logs the cause and wraps it; an RmException is handed back as it is. The message of a
	 * wrapped cause goes along as the only parameter of REQ_UNEXPECTED_ERROR.
	 */
	public static RmException createRmExceptionWrapper(Exception e, Category cat) {
		logError(e, cat);
		if (e instanceof RmException)
			return (RmException) e;
		// The cause's message may be null; it then fills the parameter as null.
		return new RmException(e, RM_EJB_BUNDLE, "REQ_UNEXPECTED_ERROR", new Object[] { e.getMessage() });
	}

	/**
	 * Builds an RmException from a key of the log bundle and logs it.
	 */
	public static RmException createRmException(String msgID, Object[] params, Category cat) {
		RmException e = new RmException(RM_EJB_LOG_BUNDLE, msgID, params);
		logError(e, cat);
		return e;
	}

	public static RmException createRmException(String msgID, Category cat) {
		// The cast picks the array overload, so the exception has no parameters rather than one
		// null parameter.
		return createRmException(msgID, (Object[]) null, cat);
	}

	public static RmException createRmException(String msgID, Object param1, Category cat) {
		return createRmException(msgID, new Object[] { param1 }, cat);
	}

	public static RmException createRmException(String msgID, Object param1, Object param2, Category cat) {
		return createRmException(msgID, new Object[] { param1, param2 }, cat);
	}

	public static RmException createRmException(String msgID, Object param1, Object param2, Object param3, Category cat) {
		return createRmException(msgID, new Object[] { param1, param2, param3 }, cat);
	}

	public static RmException createRmException(String msgID, Object param1, Object param2, Object param3, Object param4, Category cat) {
		return createRmException(msgID, new Object[] { param1, param2, param3, param4 }, cat);
	}

	/**
	 * Builds a validation exception from a key of the user bundle; it is logged at debug level only,
	 * since it reports a rule the user broke.
	 */
	public static RmHardValidationException createRmHardValidationException(String msgID, Object[] params, Category cat) {
		RmHardValidationException e = new RmHardValidationException(RM_EJB_BUNDLE, msgID, params);
		Category log = cat != null ? cat : m_cat;
		// The exception is built whether or not debug is on; only the log line depends on it.
		if (log.isDebugEnabled())
			log.debug(msgID, e);
		return e;
	}

	public static RmHardValidationException createRmHardValidationException(String msgID, Category cat) {
		return createRmHardValidationException(msgID, (Object[]) null, cat);
	}

	public static RmHardValidationException createRmHardValidationException(String msgID, Object param1, Category cat) {
		return createRmHardValidationException(msgID, new Object[] { param1 }, cat);
	}

	public static RmHardValidationException createRmHardValidationException(String msgID, Object param1, Object param2, Category cat) {
		return createRmHardValidationException(msgID, new Object[] { param1, param2 }, cat);
	}

	public static RmHardValidationException createRmHardValidationException(String msgID, Object param1, Object param2, Object param3, Category cat) {
		return createRmHardValidationException(msgID, new Object[] { param1, param2, param3 }, cat);
	}

	public static RmHardValidationException createRmHardValidationException(String msgID, Object param1, Object param2, Object param3, Object param4, Category cat) {
		return createRmHardValidationException(msgID, new Object[] { param1, param2, param3, param4 }, cat);
	}

	/**
	 * Turns a failed validation result into an exception with the result's own bundle, key and
	 * parameters.
	 */
	public static RmHardValidationException createRmHardValidationException(ValidationResult result, Category cat) {
		RmHardValidationException e = new RmHardValidationException(result.getMessageBundle(), result.getMessageResource(), result.getMessageParms());
		Category log = cat != null ? cat : m_cat;
		if (log.isDebugEnabled())
			log.debug(result.getMessageResource(), e);
		return e;
	}

	/**
	 * The user sees uiID of the user bundle; the log gets logID of the log bundle, both with the same
	 * parameters.
	 */
	public static RmHardValidationException createAndLogRmHardValidationException(String uiID, String logID, Object[] params, Category cat) {
		RmHardValidationException e = new RmHardValidationException(RM_EJB_BUNDLE, uiID, RM_EJB_LOG_BUNDLE, logID, params);
		Category log = cat != null ? cat : m_cat;
		// Unlike the other validation exceptions, this one is always logged, at warn level.
		log.warn(e.getLocalizedMessage(), e);
		return e;
	}

	public static IllegalArgumentException createIllegalArgumentException(String msg, Category cat) {
		IllegalArgumentException e = new IllegalArgumentException(msg);
		logError(e, cat);
		return e;
	}

	public static RuntimeException createRunTimeException(String msg, Exception cause, Category cat) {
		RuntimeException e = new RuntimeException(msg, cause);
		logError(e, cat);
		return e;
	}

	// ------------------------------------------------------------------
	// Settings
	// ------------------------------------------------------------------

	public static boolean isRMDebugEnabled() {
		return RequestManagementConfigKey.tryGetBooleanValue(RM_DEBUG_ENABLED, false);
	}

	public static boolean isWaitListRankOnRqPageDisabled() {
		return RequestManagementConfigKey.tryGetBooleanValue(RM_WAITLIST_RANK_ON_REQ_PAGE_DISABLED, false);
	}

	public static boolean isNetStaffingUpdateForTOMDisabled() {
		return RequestManagementConfigKey.tryGetBooleanValue(RM_NETSTAFFING_UPDATE_FOR_TOM_DISABLED, false);
	}

	/**
	 * Settings of an organization; without a manager the thread-local cache (or the default
	 * manager) is used.
	 */
	public static OrganizationSetting getOrgSetting(ID orgID, OrganizationConfigManager orgCfgMgr) throws Exception {
		if (orgCfgMgr == null)
			return com.obritix.ejb.rm.cache.CacheUtilRM.getOrgSetting(orgID);
		return orgCfgMgr.getConfiguration(orgID);
	}

	// ------------------------------------------------------------------
	// Managers
	// ------------------------------------------------------------------

	public static RmManagerFactory getRmManagerFactory() {
		return RmManagerFactory.getInstance();
	}

	public static ScheduleAccessManager getScheduleAccessManager() throws BbmEJBCreateException {
		return WfmManagerFactory.getScheduleAccessManager();
	}

	public static WorkResourceManager getWorkResourceManager() throws BbmEJBCreateException {
		return BbmManagerFactory.getWorkResourceManager();
	}

	public static ShiftBidAuctionManager getShiftBidAuctionMgr(String user, String password) throws BbmCreateException {
		return RmManagerFactory.getInstance().getShiftBidAuctionManager(user, password);
	}

	public static ShiftBidRequestManager getShiftBidRequestManager(String user, String password) throws BbmCreateException {
		return RmManagerFactory.getInstance().getShiftBidRequestManager(user, password);
	}

	public static ShiftSwapRequestManager getSSRequestMgr(String user, String password) throws BbmCreateException {
		return RmManagerFactory.getInstance().getShiftSwapRequestManager(user, password);
	}

	public static TORequestManager getTORequestMgr(String user, String password) throws BbmCreateException {
		return RmManagerFactory.getInstance().getTimeOffRequestManager(user, password);
	}

	public static FlexTimeRequestManager getFlexTimeRequestMgr(String user, String password) throws BbmCreateException {
		return RmManagerFactory.getInstance().getFlexTimeRequestManager(user, password);
	}

	public static TOWaitlistManager getTOWaitlistManager() throws BbmCreateException {
		return RmManagerFactory.getInstance().getTOWaitlistManager();
	}

	public static TOHoursPerDayManager getTOHoursPerDayManager(String user, String password) throws BbmCreateException {
		return RmManagerFactory.getInstance().getTOHoursPerDayManager(user, password);
	}

	public static OrganizationConfigManager getOrgConfigMgr(String user, String password) throws BbmCreateException {
		return RmManagerFactory.getInstance().getOrganizationConfigManager(user, password);
	}

	// ------------------------------------------------------------------
	// Login user and privileges
	// ------------------------------------------------------------------

	public static String getLoginUserName(SessionContext sessionContext) {
		return sessionContext.getCallerPrincipal().getName();
	}

	/**
	 * The user record of the caller, or null when the caller is unknown.
	 */
	public static User getLoginUserBasic(SessionContext sessionContext) throws Exception {
		return CoreManagerFactory.getUserManager(false).getUserByName(getLoginUserName(sessionContext));
	}

	public static User getLoginUser(SessionContext sessionContext) throws Exception {
		return getLoginUserBasic(sessionContext);
	}

	public static ID getLoginUserID(SessionContext sessionContext) throws Exception {
		User user = getLoginUserBasic(sessionContext);
		// Null when the caller has no user record.
		return user != null ? user.getID() : null;
	}

	public static ID getLoginUserEmpID(SessionContext sessionContext) throws Exception {
		User user = getLoginUserBasic(sessionContext);
		return user != null ? user.getEmployeeID() : null;
	}

	/**
	 * The system super user that automatic processing records its changes under.
	 */
	public static User getBPSuperUser() throws Exception {
		return CoreManagerFactory.getUserManager(false).getUserByID(User.SUPER_USERID);
	}

	public static User getUserByEmpIDCached(ID empID) throws Exception {
		// A per-thread map under a fixed name, which no other cache may use.
		Map<ID, User> users = ThreadLocalCache.getMap("RequestUtil.userByEmpID");
		User user = users.get(empID);
		// An employee without a user is stored as null, and that null is looked up again on every
		// call, since only a non-null result skips the lookup.
		if (user == null) {
			user = CoreManagerFactory.getUserManager(false).getUserByEmployeeID(empID);
			users.put(empID, user);
		}
		return user;
	}

	public static ID checkPrivilegeForOrgs(String userName, Collection<ID> orgIDs, ID privID) throws Exception {
		return checkPrivilegeForOrgs(userName, orgIDs, privID, CoreManagerFactory.getUserManager(false));
	}

	/**
	 * @return the first org the user lacks the privilege for, or null when the user holds it for
	 *         all of them
	 */
	public static ID checkPrivilegeForOrgs(String userName, Collection<ID> orgIDs, ID privID, UserManager userManager) throws Exception {
		User user = userManager.getUserByName(userName);
		// The order of orgIDs decides which missing org is reported.
		for (ID orgID : orgIDs) {
			// A missing user fails on the first org. With no orgs the result is null even then.
			if (user == null || !user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID)))
				return orgID;
		}
		return null;
	}

	/**
	 * IDs of the orgs in the user's scope for the privilege.
	 */
	public static Collection<ID> getOrgIDsWithPrivForUserName(String userName, ID privID, Date date) throws Exception {
		User user = CoreManagerFactory.getUserManager(false).getUserByName(userName);
		return getOrgIDsWithPriv(user, privID);
	}

	public static Collection<ID> getOrgIDsWithPrivForEmpID(ID empID, ID privID, Date date) throws Exception {
		User user = CoreManagerFactory.getUserManager(false).getUserByEmployeeID(empID);
		return getOrgIDsWithPriv(user, privID);
	}

	/**
	 * Orgs in which the employee's user may view other employees' requests of any kind.
	 */
	public static Set<ID> getOrgIDsWithViewReqPrivilegesForEmpID(ID empID) throws Exception {
		User user = CoreManagerFactory.getUserManager(false).getUserByEmployeeID(empID);
		Set<ID> orgIDs = new HashSet<ID>();
		// The set joins the orgs of all the view privileges and keeps each org once.
		for (int i = 0; i < VIEW_REQUESTS_PRIV_IDS.length; i++)
			orgIDs.addAll(getOrgIDsWithPriv(user, VIEW_REQUESTS_PRIV_IDS[i]));
		return orgIDs;
	}

	private static Collection<ID> getOrgIDsWithPriv(User user, ID privID) throws Exception {
		List<ID> orgIDs = new ArrayList<ID>();
		// An unknown user gets an empty list, not null.
		if (user == null)
			return orgIDs;
		Collection scopes = user.getAuthorizedScopes(privID, Scope.ORG_SCOPE);
		if (scopes != null) {
			// Scopes come as ScopeID or as plain ID; any other element fails the cast.
			for (Object scope : scopes)
				orgIDs.add(scope instanceof ScopeID ? ((ScopeID) scope).getID() : (ID) scope);
		}
		return orgIDs;
	}

	// ------------------------------------------------------------------
	// Localization
	// ------------------------------------------------------------------

	/**
	 * A localizer for the application default locale, used for texts that are stored (comments,
	 * audit trail) rather than shown to one user.
	 */
	public static Localizer getLocalizerForAppDefLocale() {
		Locale locale = Locale.getDefault();
		// The default locale fills every part of the key.
		String key = LocaleContext.createLocaleContextKey(locale, locale, locale);
		return LocalizationManager.getInstance().getLocalizer(key);
	}

	public static String getLocalizedMsgInAppDefLocale(String msgID, Object... params) {
		return getLocalizedMessage(RM_EJB_BUNDLE, msgID, params, getLocalizerForAppDefLocale(), TimeZone.getDefault());
	}

	/**
	 * Dates among the parameters are shown as date and time in tzView, a time zone parameter as its
	 * ID; the parameters given are not changed.
	 */
	public static String getLocalizedMessage(String bundleName, String msgID, Object[] params, Localizer localizer, TimeZone tzView) {
		// Without parameters the text is looked up with no arguments at all.
		if (params == null || params.length == 0)
			return localizer.i18n(bundleName, msgID);
		// Converted values go into a new array, so the caller's params keep their Date, TimeZone
		// and Employee objects.
		Object[] args = new Object[params.length];
		for (int i = 0; i < params.length; i++) {
			Object param = params[i];
			if (param instanceof Date)
				args[i] = localizer.formatDateTime((Date) param, tzView);
			else if (param instanceof TimeZone)
				args[i] = ((TimeZone) param).getID();
			else if (param instanceof Employee)
				args[i] = ((Employee) param).getDisplayName();
			else
				args[i] = param;
		}
		return localizer.i18n(bundleName, msgID, args);
	}

	public static String getLocalizedEmpNameByID(ID empID, Localizer localizer) throws Exception {
		EmployeeName empName = BbmManagerFactory.getWorkResourceManager().getEmployeeNameByID(empID);
		// Falls back to the ID's string when the employee has no name record.
		return empName != null ? empName.getDisplayName(localizer) : String.valueOf(empID);
	}

	public static String getActivityNameByID(ID activityID) throws BbmObjectNotFoundException, BbmEJBCreateException, BbmFinderException, RemoteException {
		Activity activity = WfmManagerFactory.getActivityManager().findActivityById(activityID);
		return activity != null ? activity.getName() : null;
	}

	/**
	 * Splits a filing rule interval into a count and its unit. Flex-time intervals are kept in
	 * minutes, all others in hours; the largest unit that divides the interval is chosen.
	 */
	public static StringsPair getIntervalCountAndUnit(int interval, boolean isFlexTime) {
		// Flex time, in minutes: 2880 gives "2" days, 120 gives "2" hours, 90 gives "90" minutes.
		if (isFlexTime) {
			if (interval % (24 * 60) == 0)
				return new StringsPair(Integer.toString(interval / (24 * 60)), "days");
			if (interval % 60 == 0)
				return new StringsPair(Integer.toString(interval / 60), "hours");
			return new StringsPair(Integer.toString(interval), "minutes");
		}
		// Others, in hours: 48 gives "2" days, 30 gives "30" hours. 0 gives "0" days, since zero
		// divides evenly.
		if (interval % 24 == 0)
			return new StringsPair(Integer.toString(interval / 24), "days");
		return new StringsPair(Integer.toString(interval), "hours");
	}

	// ------------------------------------------------------------------
	// Field infos and value objects
	// ------------------------------------------------------------------

	/**
	 * Fills the field info array from the int constants of fieldInfoClass named prefix + type
	 * letter + '_' + column name, e.g. "SHIFTBIDREQUEST_N_SCORE" (prefix "SHIFTBIDREQUEST_"). The
	 * constant's value is the index, the letter the type: B boolean, D date, F float, I ID,
	 * N int, S string.
	 */
	public static void initFieldInfoEntries(FieldInfoEntry[] entries, Class fieldInfoClass, String prefix, int numOfFields) {
		Field[] fields = fieldInfoClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String name = field.getName();
			int mods = field.getModifiers();
			// Only static int fields count. getDeclaredFields does not see inherited constants.
			if (!Modifier.isStatic(mods) || field.getType() != int.class)
				continue;
			// For "SHIFTBIDREQUEST_N_SCORE", the type letter sits right after the prefix, then
			// comes '_' and at least one column character.
			if (!name.startsWith(prefix) || name.length() < prefix.length() + 3 || name.charAt(prefix.length() + 1) != '_')
				continue;
			// A letter not in FIELD_TYPE_LETTERS skips the field.
			int type = getFieldType(name.charAt(prefix.length()));
			if (type < 0)
				continue;
			int index;
			try {
				// setAccessible lets private constants be read too.
				field.setAccessible(true);
				index = field.getInt(null);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(name, e);
			}
			// Indexes outside 0 to numOfFields-1 are ignored. Of two constants with the same
			// index, whichever comes last in getDeclaredFields order wins, and Java does not fix
			// that order.
			if (index < 0 || index >= numOfFields)
				continue;
			// The substring drops the prefix, the letter and the '_', leaving "SCORE" in the
			// example.
			entries[index] = new FieldInfoEntry(name.substring(prefix.length() + 2), type);
		}
		// entries must be at least numOfFields long, and every index below numOfFields needs a
		// constant.
		for (int i = 0; i < numOfFields; i++) {
			if (entries[i] == null)
				throw new IllegalStateException(fieldInfoClass.getName() + ": no field for index " + i);
		}
	}

	private static int getFieldType(char letter) {
		for (int i = 0; i < FIELD_TYPE_LETTERS.length; i++) {
			if (FIELD_TYPE_LETTERS[i] == letter)
				return FIELD_TYPES[i];
		}
		return -1;
	}

	public static List getListOfIDsFromVOBases(Collection voBases) {
		// A null collection gives an empty list. Every element must be a ValueObjectBase.
		List ids = new ArrayList(voBases == null ? 0 : voBases.size());
		if (voBases != null) {
			for (Object vo : voBases)
				ids.add(((ValueObjectBase) vo).getID());
		}
		return ids;
	}

	public static List getListOfFieldValuesFromVOBases(Collection voBases, int fieldIndex) {
		List values = new ArrayList(voBases == null ? 0 : voBases.size());
		if (voBases != null) {
			for (Object vo : voBases)
				values.add(((ValueObjectBase) vo).getFieldValue(fieldIndex));
		}
		return values;
	}

	/**
	 * ID to value object, in the order of the collection.
	 */
	public static Map getMapOfIDsForVOBases(Collection voBases) {
		// Linked map: a repeated ID keeps its first position but maps to the last object.
		Map map = new LinkedHashMap();
		if (voBases != null) {
			for (Object vo : voBases)
				map.put(((ValueObjectBase) vo).getID(), vo);
		}
		return map;
	}

	/**
	 * Field value to value object; of several objects with the same value the last one wins.
	 */
	public static Map getMapOfFieldToVOBase(Collection voBases, int fieldIndex) {
		Map map = new HashMap();
		if (voBases != null) {
			for (Object vo : voBases)
				map.put(((ValueObjectBase) vo).getFieldValue(fieldIndex), vo);
		}
		return map;
	}

	/**
	 * The value objects in the order of the given IDs; IDs without an object are skipped.
	 */
	public static List orderVOsByGivenIDs(Collection ids, Collection voBases) {
		Map idToVO = getMapOfIDsForVOBases(voBases);
		// voBases must not be null here, because its size sizes the result. An ID given twice
		// yields its object twice.
		List ordered = new ArrayList(voBases.size());
		for (Object id : ids) {
			Object vo = idToVO.get(id);
			if (vo != null)
				ordered.add(vo);
		}
		return ordered;
	}

	/**
	 * @return the index of the object with that ID, or -1
	 */
	public static int findInVOBaseListByID(List voBases, ID id) {
		for (int i = 0; i < voBases.size(); i++) {
			// id must not be null; object IDs may be.
			if (id.equals(((ValueObjectBase) voBases.get(i)).getID()))
				return i;
		}
		return -1;
	}

	/**
	 * @return the index of the first object whose field holds the value, or -1
	 */
	public static int findInVOBaseListByFieldValue(List voBases, int fieldIndex, Object value) {
		for (int i = 0; i < voBases.size(); i++) {
			Object fieldValue = ((ValueObjectBase) voBases.get(i)).getFieldValue(fieldIndex);
			// A null value matches a null field.
			if (value == null ? fieldValue == null : value.equals(fieldValue))
				return i;
		}
		return -1;
	}

	/**
	 * Marks the created children of every node as persisted.
	 */
	public static void moveChildrenFromCreatedToPersisted(Collection voNodes) {
		for (Object vo : voNodes)
			((ValueObjectNode) vo).moveChildrenFromCreatedToPersisted();
	}

	// ------------------------------------------------------------------
	// Collections and strings
	// ------------------------------------------------------------------

	public static List getListFromCollection(Collection coll) {
		if (coll == null)
			return new ArrayList();
		// A List comes back as it is, not copied, so changes to the result change the argument.
		if (coll instanceof List)
			return (List) coll;
		return new ArrayList(coll);
	}

	public static Set getSetFromCollection(Collection coll) {
		if (coll == null)
			return new HashSet();
		if (coll instanceof Set)
			return (Set) coll;
		// The copy keeps the first-seen order and drops duplicates.
		return new LinkedHashSet(coll);
	}

	public static List getMapValues(Map map) {
		return new ArrayList(map.values());
	}

	/**
	 * Reverses the list in place and returns it.
	 */
	public static List getListReversed(List list) {
		// The argument itself is reversed; pass a copy to keep the original order.
		Collections.reverse(list);
		return list;
	}

	/**
	 * @return [0] the objects only in the first collection, [1] the objects only in the second
	 */
	public static Collection[] diffObjectLists(Collection first, Collection second) {
		// Example: first [a, b, b, c] and second [b, d] give [a, c] and [d]. Duplicates collapse
		// and the first-seen order stays.
		Set firstSet = new LinkedHashSet(first == null ? Collections.EMPTY_SET : first);
		Set secondSet = new LinkedHashSet(second == null ? Collections.EMPTY_SET : second);
		Collection onlyInFirst = new ArrayList(firstSet);
		onlyInFirst.removeAll(secondSet);
		Collection onlyInSecond = new ArrayList(secondSet);
		onlyInSecond.removeAll(firstSet);
		return new Collection[] { onlyInFirst, onlyInSecond };
	}

	/**
	 * Joins the non-empty buffers with the separator.
	 */
	public static String concatStrBuffers(StringBuffer buf1, StringBuffer buf2, StringBuffer buf3, String separator) {
		StringBuffer result = new StringBuffer();
		StringBuffer[] bufs = { buf1, buf2, buf3 };
		for (int i = 0; i < bufs.length; i++) {
			// Null and empty buffers add no separator: ("x", empty, "y", ", ") gives "x, y".
			if (bufs[i] == null || bufs[i].length() == 0)
				continue;
			if (result.length() > 0)
				result.append(separator);
			result.append(bufs[i]);
		}
		return result.toString();
	}

	/**
	 * A cache key of the prefix and the parts; an ID or a Date takes its numeric value.
	 */
	public static String makeCacheKey(String prefix, Object... parts) {
		StringBuffer key = new StringBuffer(prefix);
		if (parts != null) {
			for (Object part : parts) {
				key.append('|');
				// A Date adds its milliseconds, so the key does not depend on time zone or date
				// format. A null part adds "null".
				if (part instanceof Date)
					key.append(((Date) part).getTime());
				else
					key.append(part);
			}
		}
		return key.toString();
	}

	// ------------------------------------------------------------------
	// Dates
	// ------------------------------------------------------------------

	public static Date getEarlierDate(Date date1, Date date2) {
		if (date1 == null)
			return date2;
		if (date2 == null)
			return date1;
		// Equal dates give date1. Two nulls give null.
		return date2.before(date1) ? date2 : date1;
	}

	public static Date getLaterDate(Date date1, Date date2) {
		if (date1 == null)
			return date2;
		if (date2 == null)
			return date1;
		return date2.after(date1) ? date2 : date1;
	}

	/**
	 * True when start &lt;= date &lt;= end; a null end is open.
	 */
	public static boolean isDateBetween(Date date, Date start, Date end) {
		// Both ends count as inside. date and start must not be null.
		return !date.before(start) && (end == null || !date.after(end));
	}

	/**
	 * The common part of two ranges, or null when they do not overlap.
	 */
	public static TimeRange getOverlapTimeRange(Date start1, Date end1, Date start2, Date end2) {
		Date start = start1.after(start2) ? start1 : start2;
		Date end = end1.before(end2) ? end1 : end2;
		// Touching ranges (end1 equal to start2) do not overlap. Example: 09:00-12:00 and
		// 11:00-14:00 give 11:00-12:00, 3,600,000 ms long.
		if (!start.before(end))
			return null;
		return new TimeRange(start, end);
	}

	/**
	 * Length in milliseconds of the common part of two ranges, 0 when they do not overlap.
	 */
	public static long getOverlapLength(Date start1, Date end1, Date start2, Date end2) {
		TimeRange overlap = getOverlapTimeRange(start1, end1, start2, end2);
		return overlap == null ? 0L : overlap.getEndDate().getTime() - overlap.getStartDate().getTime();
	}

	public static boolean isOverlap(Event event1, Event event2) {
		// An event that ends when the other starts does not overlap it.
		return event1.getStartTime().before(event2.getEndTime()) && event2.getStartTime().before(event1.getEndTime());
	}

	public static Calendar getCalendarForDayStart(Date date, TimeZone tz) {
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public static Date getDateForDayStart(Date date, TimeZone tz) {
		return getCalendarForDayStart(date, tz).getTime();
	}

	/**
	 * The last millisecond of the day of date in tz.
	 */
	public static Date getDateForDayEnd(Date date, TimeZone tz) {
		Calendar cal = getCalendarForDayStart(date, tz);
		// A calendar day, not 24 hours, is added, so the end stays right before the next midnight
		// on 23- and 25-hour days.
		cal.add(Calendar.DATE, 1);
		cal.add(Calendar.MILLISECOND, -1);
		return cal.getTime();
	}

	public static Date getDateWithSecondsReset(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Midnight of the given day in tz; month is zero based.
	 */
	public static Calendar getCalendar(int year, int month, int day, TimeZone tz) {
		Calendar cal = Calendar.getInstance(tz);
		// clear() zeroes the time fields, leaving midnight.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		// The day is cut to the month's length: (2023, FEBRUARY, 31) gives Feb 28.
		cal.set(Calendar.DAY_OF_MONTH, Math.min(day, getDaysInMonth(year, month, tz)));
		return cal;
	}

	public static Calendar getCalendarForwardOneYear(int year, int month, int day, TimeZone tz) {
		// (2024, FEBRUARY, 29) gives Feb 28, 2025, through the cut in getCalendar.
		return getCalendar(year + 1, month, day, tz);
	}

	private static int getDaysInMonth(int year, int month, TimeZone tz) {
		Calendar cal = Calendar.getInstance(tz);
		cal.clear();
		// Day 1, so a day past the month's end cannot roll into the next month before
		// getActualMaximum is read.
		cal.set(year, month, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// ------------------------------------------------------------------
	// Time off year
	// ------------------------------------------------------------------

	public static int[] getEmployeeTimeOffYearStart(ID empID, ID orgID) throws Exception {
		WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
		Employee emp = wrm.getEmployeeByID(empID, null, 0L);
		Organization org = wrm.getOrganizationByID(orgID);
		return getEmployeeTimeOffYearStart(emp, org);
	}

	/**
	 * Month (zero based) and day the employee's time off year starts on: the employee's start
	 * date when the org counts from anniversaries, else the org's fixed date.
	 */
	public static int[] getEmployeeTimeOffYearStart(Employee emp, Organization org) throws Exception {
		OrganizationSetting orgSetting = getOrgSetting(org.getID(), null);
		// The org's fixed date also serves when the employee or the start date is missing. org
		// must not be null.
		if (orgSetting.getUseEmployeeFixedDate() || emp == null || emp.getStartTime() == null)
			return new int[] { orgSetting.getEmployeeFixedDateMonth(), orgSetting.getEmployeeFixedDateDay() };
		Calendar cal = Calendar.getInstance(org.getTimeZone());
		cal.setTime(emp.getStartTime());
		// Read in the org's time zone, so a start near midnight falls on the org's day; the month
		// is zero based.
		return new int[] { cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) };
	}

	/**
	 * Start of the time off year that holds date, in the org's time zone and day boundary.
	 */
	public static Calendar getEmployeeTimeOffYearStart(Date date, Organization org, int[] empTOYrStArr) {
		return getTimeOffYearBoundary(getTimeOffYear(date, org, empTOYrStArr), org, empTOYrStArr);
	}

	/**
	 * Start of the next time off year after the one that holds date.
	 */
	public static Calendar getEmployeeTimeOffYearEnd(Date date, Organization org, int[] empTOYrStArr) {
		return getTimeOffYearBoundary(getTimeOffYear(date, org, empTOYrStArr) + 1, org, empTOYrStArr);
	}

	/**
	 * The calendar year in which the time off year holding date started.
	 */
	private static int getTimeOffYear(Date date, Organization org, int[] empTOYrStArr) {
		Calendar dateCal = Calendar.getInstance(org.getTimeZone());
		dateCal.setTime(date);
		int year = dateCal.get(Calendar.YEAR);
		// Example: year start {APRIL, 1} and date Feb 10, 2024. The 2024 boundary is later, so the
		// year is 2023, running Apr 1, 2023 to Apr 1, 2024. The boundary instant itself belongs to
		// the new year.
		if (getTimeOffYearBoundary(year, org, empTOYrStArr).getTime().after(date))
			year--;
		return year;
	}

	private static Calendar getTimeOffYearBoundary(int year, Organization org, int[] empTOYrStArr) {
		Calendar cal = getCalendar(year, empTOYrStArr[0], empTOYrStArr[1], org.getTimeZone());
		// The offset is in minutes. 360 moves the boundary to 06:00 of the start day; a negative
		// offset moves it into the day before.
		if (org.getDayBoundaryOffset() != 0)
			cal.add(Calendar.MINUTE, org.getDayBoundaryOffset());
		return cal;
	}

	// ------------------------------------------------------------------
	// Organizations, employees and assignments
	// ------------------------------------------------------------------

	public static Organization getOrganizationByID(ID orgID, WorkResourceManager wrm) throws BbmFinderException, BbmEJBCreateException, RemoteException {
		wrm = wrm == null ? BbmManagerFactory.getWorkResourceManager() : wrm;
		return wrm.getOrganizationByID(orgID);
	}

	/**
	 * Time zone of the org the employee belongs to now.
	 */
	public static TimeZone getTimezoneCurrentForEmployeeID(ID empID) throws Exception {
		Date now = new Date();
		Organization org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(empID, now, now);
		// Falls back to the server's default zone when the employee has no org now.
		return org != null ? org.getTimeZone() : TimeZone.getDefault();
	}

	/**
	 * IDs of the employees assigned to the org during the period; for a branch the employees of all
	 * orgs below it are included.
	 */
	public static Collection<ID> getEmployeeIDsInOrganization(ID orgID, boolean isForBranch, Date start, Date end) throws Exception {
		WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
		Collection<ID> orgIDs = getOrgIDs(orgID, isForBranch, wrm);
		return wrm.getEmployeeIds(orgIDs, start, end, 0L);
	}

	/**
	 * Like getEmployeeIDsInOrganization; includeChildOrgs takes the orgs below the org too.
	 */
	public static Collection<ID> getEmpIdsInOrg(ID orgID, Date start, Date end, boolean includeChildOrgs) throws Exception {
		return getEmployeeIDsInOrganization(orgID, includeChildOrgs, start, end);
	}

	public static Collection getEmployeesInOrganization(ID orgID, boolean isForBranch, Date start, Date end) throws Exception {
		WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
		Collection<ID> empIDs = wrm.getEmployeeIds(getOrgIDs(orgID, isForBranch, wrm), start, end, 0L);
		return wrm.getEmployeesByIDs(empIDs, start, 1L);
	}

	private static Collection<ID> getOrgIDs(ID orgID, boolean isForBranch, WorkResourceManager wrm) throws Exception {
		// Linked set: the org comes first, and an org listed twice is kept once.
		Collection<ID> orgIDs = new LinkedHashSet<ID>();
		orgIDs.add(orgID);
		if (isForBranch) {
			Collection children = wrm.getOrganizationsChildrenByIDs(Collections.singleton(orgID));
			if (children != null) {
				for (Object child : children)
					orgIDs.add(((Organization) child).getID());
			}
		}
		return orgIDs;
	}

	public static Collection getCampaignAssnsForWorkResDuringPeriod(ID empID, Date start, Date end) throws Exception {
		return WfmManagerFactory.getCampaignManager().getWorkResourceCampaignAssignments(empID, start, end);
	}

	public static Collection<WorkResourceAssignment> geOrgAssnsForWorkResDuringPeriod(ID empID, Date start, Date end) throws Exception {
		return BbmManagerFactory.getWorkResourceManager().getWorkResourceAssignments(empID, start, end, false);
	}

	public static Collection getCampOrgAssignments(ID campaignID, Date start, Date end, com.obritix.ejb.bbm.campaign.ejb.CampaignManager campMgr) throws Exception {
		campMgr = campMgr == null ? WfmManagerFactory.getCampaignManager() : campMgr;
		return campMgr.getCampaignOrgAssignments(campaignID, start, end);
	}

	public static Collection getHooAssignmentsDuringPeriod(Organization org, TimeRange range) throws Exception {
		return BbmManagerFactory.getWorkResourceManager().getOrganizationHOOAssignments(org.getID(), range.getStartDate(), range.getEndDate());
	}

	public static OrganizationHOOPeriod getHOOPeriod(ID orgID, Date start, Date end) throws BbmFinderException, BbmEJBCreateException, RemoteException {
		Map<ID, OrganizationHOOPeriod> hooPeriods = BbmManagerFactory.getWorkResourceManager().getHOOPeriod(Collections.singleton(orgID), start, end);
		return hooPeriods.get(orgID);
	}

	public static Collection<Holiday> getHolidaysDuringPeriod(Organization org, TimeRange range) throws Exception {
		return ValidationUtil.getHolidays(org, org.getTimeZone(), range);
	}

	public static Collection<SchedulingPeriod> getSchedulingPeriod(Collection<ID> spIDs) throws Exception {
		return WfmManagerFactory.getCampaignManager().getSchedulingPeriodsByID(spIDs);
	}

	/**
	 * The first min/max hour assignment whose effectivity overlaps the range, or null.
	 */
	public static WorkResourceMinMaxHour getMinMaxHourAssnOverlappingTimeRange(Collection minMaxAssns, Date start, Date end) {
		for (Object obj : minMaxAssns) {
			WorkResourceMinMaxHour minMax = (WorkResourceMinMaxHour) obj;
			// A null start or end is open, and touching ranges do not overlap. The first match in
			// collection order is returned.
			boolean startsBeforeEnd = minMax.getStartTime() == null || minMax.getStartTime().before(end);
			boolean endsAfterStart = minMax.getEndTime() == null || minMax.getEndTime().after(start);
			if (startsBeforeEnd && endsAfterStart)
				return minMax;
		}
		return null;
	}

	// ------------------------------------------------------------------
	// Events and time maps
	// ------------------------------------------------------------------

	/**
	 * Events of the types in the mask, from the published or the unpublished schedule.
	 */
	public static Collection getEventsDuringPeriod(ID empID, int evtTypeMask, boolean published, Date start, Date end, ScheduleAccessManager sam) throws Exception {
		sam = sam == null ? WfmManagerFactory.getScheduleAccessManager() : sam;
		if (published)
			return sam.getPublishedEventsForWorkResourceByType(evtTypeMask, empID, start, end);
		return sam.getEventsForWorkResourceByType(evtTypeMask, empID, start, end);
	}

	public static Collection getShiftAssignsDuringPeriod(ID empID, Date start, Date end, boolean published, ScheduleAccessManager sam) throws Exception {
		return getEventsDuringPeriod(empID, 128, published, start, end, sam);
	}

	/**
	 * A time map of the range in blocks of resolution ms with the blocks of the events on. With
	 * inclusiveEnd the block an event ends in is on too.
	 */
	public static TimeMap buildTimeMap(Collection<? extends Event> events, TimeRange range, long resolution, boolean inclusiveEnd) {
		TimeMap timeMap = new TimeMap(resolution, range.getStartDate(), range.getEndDate());
		if (events != null) {
			for (Event event : events) {
				// Each event is cut to the range. An event wholly outside ends up with its start
				// after its end and is skipped.
				Date start = event.getStartTime().before(range.getStartDate()) ? range.getStartDate() : event.getStartTime();
				Date end = event.getEndTime().after(range.getEndDate()) ? range.getEndDate() : event.getEndTime();
				if (start.after(end))
					continue;
				// The end is pushed on by one block: with 15-minute blocks, an event ending at
				// 10:00 is set up to 10:15.
				if (inclusiveEnd)
					timeMap.setRange(start, new Date(end.getTime() + resolution));
				else
					timeMap.setRange(start, end);
			}
		}
		return timeMap;
	}

	/**
	 * The first event that touches an on block, or null.
	 */
	public static Event verifyOnBitsOverlapEvents(TimeMap timeMap, Collection events) {
		for (Object obj : events) {
			Event event = (Event) obj;
			// The first match in iteration order is returned, and later events are not checked;
			// the same holds for the two methods below.
			if (timeMap.onBitsOverlapRange(event.getStartTime(), event.getEndTime()))
				return event;
		}
		return null;
	}

	/**
	 * The first event not wholly inside the on blocks, or null.
	 */
	public static Event verifyOffBitsOverlapEvents(TimeMap timeMap, Collection events) {
		for (Object obj : events) {
			Event event = (Event) obj;
			if (timeMap.excludesRange(event.getStartTime(), event.getEndTime()))
				return event;
		}
		return null;
	}

	/**
	 * The first event wholly inside the on blocks, or null.
	 */
	public static Event verifyOnBitsContainEvents(TimeMap timeMap, Collection events) {
		for (Object obj : events) {
			Event event = (Event) obj;
			if (timeMap.onBitsContainRange(event.getStartTime(), event.getEndTime()))
				return event;
		}
		return null;
	}

	// ------------------------------------------------------------------
	// Shifts
	// ------------------------------------------------------------------

	/**
	 * Sum of the shift durations in minutes.
	 */
	public static int computeScheduleLength(Collection shiftAssns) {
		// Minutes as an int. A null collection gives 0.
		int minutes = 0;
		if (shiftAssns != null) {
			for (Object sa : shiftAssns)
				minutes += ((ShiftAssignment) sa).getDuration();
		}
		return minutes;
	}

	/**
	 * Shift duration in minutes less its unpaid events.
	 */
	public static int computePaidShiftLength(ShiftAssignment sa) {
		int minutes = sa.getDuration();
		Collection<ShiftEventAssignment> events = sa.getChildren();
		if (events != null) {
			for (ShiftEventAssignment sea : events) {
				// Null entries among the events are skipped.
				if (sea != null && !sea.getPaid())
					minutes -= sea.getDuration();
			}
		}
		return minutes;
	}

	/**
	 * The shift start, or the end of a shift-type event (-4001) that starts with the shift.
	 */
	public static Date getDisplayStartTime(ShiftAssignment sa) {
		Date startTime = sa.getStartTime();
		Collection<ShiftEventAssignment> events = sa.getChildren();
		if (events != null) {
			for (ShiftEventAssignment sea : events) {
				// Only an event starting exactly at the shift start counts; its end becomes the
				// shown start.
				if (sea.getActivityID().toInt() == -4001 && sea.getStartTime().equals(sa.getStartTime()))
					return sea.getEndTime();
			}
		}
		return startTime;
	}

	/**
	 * The shifts whose display start falls in the day.
	 */
	public static List<ShiftAssignment> findShifts(CalendarRange dayRange, Collection<ShiftAssignment> shifts) {
		List<ShiftAssignment> results = new ArrayList<ShiftAssignment>(2);
		for (ShiftAssignment sa : shifts) {
			if (dayRange.includes(getDisplayStartTime(sa)))
				results.add(sa);
		}
		return results;
	}

	/**
	 * "start - end"; a time inside the day is shown as time only, else as date and time.
	 */
	public static String makeShiftDatesString(CalendarRange dayRange, Date start, Date end, Localizer localizer, TimeZone tz) {
		StringBuffer sb = new StringBuffer(100);
		sb.append(formatInDay(dayRange, start, localizer, tz));
		sb.append(" - ");
		sb.append(formatInDay(dayRange, end, localizer, tz));
		return sb.toString();
	}

	private static String formatInDay(CalendarRange dayRange, Date date, Localizer localizer, TimeZone tz) {
		// Without a day range every time is shown with its date.
		if (dayRange != null && dayRange.includes(date))
			return localizer.formatDate(date, tz, "TIME_FORMAT");
		return localizer.formatDateTime(date, tz);
	}

	public static ShiftEventAssignment createSEAFromParams(Date start, ID activityID, int duration, ID workResourceID) {
		ShiftEventAssignment sea = new ShiftEventAssignment();
		sea.setActivityID(activityID);
		sea.setStartTime(start);
		sea.setDuration(duration);
		sea.addWorkResourceID(workResourceID);
		return sea;
	}

	/**
	 * Deletes the unpublished shift the swap item stands for.
	 * 
	 * @return the deleted shift
	 */
	public static ShiftAssignment deleteShiftAssignment(ShiftSwapItem ssItem, ScheduleAccessManager sam, ShiftSwapValidationCache ssCache) throws Exception {
		ShiftAssignment sa = ShiftSwapRequestUtil.getShiftAssignForSSItemAligned(ssItem, false, sam, ssCache);
		// When no unpublished shift matches the item, a validation error names its dates and
		// employee.
		if (sa == null)
			throw createRmHardValidationException("SS_CANNOT_FIND_UNPUBSHIFT_FOR_SSITEM", ssItem.getStartDate(), ssItem.getEndDate(),
					ssCache.getEmployeeNameByID(ssItem.getEmployeeID()), m_cat);
		sam.deleteShiftAssignments(Collections.singleton(sa.getID()));
		return sa;
	}

	/**
	 * Creates a copy of the shift, with its events, for the employee. With fixSPID the events lose
	 * the scheduling period of the old owner, so that the new owner's one is taken.
	 * 
	 * @return the ID of the new shift
	 */
	public static ID createShiftAssignment(ID empID, ShiftAssignment sa, boolean fixSPID, ScheduleAccessManager sam) throws Exception {
		ShiftAssignment newSA = copyShiftForEmployee(sa, empID, fixSPID);
		return sam.createShiftAssignment(newSA);
	}

	private static ShiftAssignment copyShiftForEmployee(ShiftAssignment sa, ID empID, boolean fixSPID) {
		// The copy gets no ID and only empID as its work resource, so the old owner is not carried
		// over.
		ShiftAssignment newSA = new ShiftAssignment();
		newSA.setStartTime(sa.getStartTime());
		newSA.setDuration(sa.getDuration());
		newSA.setActivityID(sa.getActivityID());
		newSA.setCampaignID(sa.getCampaignID());
		newSA.setShiftID(sa.getShiftID());
		newSA.setWorkPatternID(sa.getWorkPatternID());
		newSA.setDescription(sa.getDescription());
		newSA.setExtensionBefore(sa.getExtensionBefore());
		newSA.setExtensionAfter(sa.getExtensionAfter());
		newSA.setOTExtensionBeforeID(sa.getOTExtensionBeforeID());
		newSA.setOTExtensionAfterID(sa.getOTExtensionAfterID());
		newSA.setOTExtensionBeforeActivityID(sa.getOTExtensionBeforeActivityID());
		newSA.setOTExtensionAfterActivityID(sa.getOTExtensionAfterActivityID());
		newSA.addWorkResourceID(empID);
		Collection<ShiftEventAssignment> events = sa.getChildren();
		if (events != null) {
			for (ShiftEventAssignment sea : events) {
				// Events keep their start, activity, duration and paid flag; other event fields
				// are not copied.
				ShiftEventAssignment newSEA = createSEAFromParams(sea.getStartTime(), sea.getActivityID(), sea.getDuration(), empID);
				newSEA.setPaid(sea.getPaid());
				newSEA.setSPID(fixSPID ? null : sea.getSPID());
				newSA.addShiftEventAssignment(newSEA);
			}
		}
		return newSA;
	}

	/**
	 * Gives the shifts to the employee: each shift is deleted from its owner and created again
	 * for the employee. With deleteUnavails the employee's unavailabilities under the shifts are
	 * removed first; with publish the employee's schedule is published over dateRange at the end.
	 */
	public static void moveShiftAssnsToEmp(Collection<ShiftAssignment> shiftAssns, ID empID, boolean publish, TimeRange dateRange,
			boolean deleteUnavails, ScheduleAccessManager sam, boolean isMultiShiftBlocks, boolean fixSPID) throws Exception {
		sam = sam == null ? WfmManagerFactory.getScheduleAccessManager() : sam;
		List<ShiftAssignment> newShifts = new ArrayList<ShiftAssignment>(shiftAssns.size());
		List<ID> oldShiftIDs = new ArrayList<ID>(shiftAssns.size());
		for (ShiftAssignment sa : shiftAssns) {
			// A shift without an ID is copied but has nothing to delete.
			if (sa.getID() != null)
				oldShiftIDs.add(sa.getID());
			// Copies are built from the objects in memory before any delete runs.
			newShifts.add(copyShiftForEmployee(sa, empID, fixSPID));
			if (deleteUnavails)
				ShiftSwapRequestUtil.deleteUnderlyingUnavailabilities(empID, sa.getStartTime(), sa.getEndTime(), sam);
		}
		if (!oldShiftIDs.isEmpty())
			sam.deleteShiftAssignments(oldShiftIDs);
		if (isMultiShiftBlocks) {
			sam.createShiftAssignments(newShifts);
		} else {
			for (ShiftAssignment newSA : newShifts)
				sam.createShiftAssignment(newSA);
		}
		// dateRange is read only here, so it may be null when publish is false.
		if (publish)
			sam.publishSchedule(Collections.singleton(empID), dateRange.getStartDate(), dateRange.getEndDate());
	}

	// ------------------------------------------------------------------
	// Time off calendar events
	// ------------------------------------------------------------------

	/**
	 * Puts a time off event for the approved choice on the employee's unpublished schedule and, with
	 * publish, publishes the employee's time off over the choice.
	 */
	public static CalendarEventAssignment createCalendarEventAssignment(TORequest toReq, TOChoice apprChoice, boolean publish) throws Exception {
		ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
		TimeOffEvent event = new TimeOffEvent();
		event.setActivityID(toReq.getTimeOffType());
		event.setStartTime(apprChoice.getStartDate());
		// Whole minutes, cut toward zero: 8 hours gives 480, and 90.5 minutes gives 90.
		event.setDuration((int) ((apprChoice.getEndDate().getTime() - apprChoice.getStartDate().getTime()) / 60000L));
		event.addWorkResourceID(toReq.getEmployeeID());
		event.setDescription(getAuditTrailStr(toReq));
		// Debit time off adjusts the event minutes before the event is stored.
		if ("debit".equals(toReq.getTimeOffDebitType()))
			TORequestUtil.updateTOEventMinutes(event, toReq, apprChoice);
		sam.createCalendarEventAssignment(event);
		if (publish)
			sam.publishTimeOffEvents(Collections.singleton(toReq.getEmployeeID()), apprChoice.getStartDate(), apprChoice.getEndDate());
		return event;
	}

	/**
	 * The notes of the request's audit trail, oldest first, one per line.
	 */
	public static String getAuditTrailStr(RequestAggregate req) {
		StringBuffer sb = new StringBuffer();
		for (Object obj : req.getAuditTrail()) {
			RequestAuditTrail trail = (RequestAuditTrail) obj;
			String note = trail.getNote();
			// Empty notes are skipped and add no blank line. There is no trailing newline.
			if (note == null || note.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(note);
		}
		return sb.toString();
	}

	/**
	 * Checks that the audit trail entries run in the order of their modification times.
	 */
	public static void verifyAuditTrailOrdering(RequestAggregate req) throws RmException {
		Date last = null;
		for (Object obj : req.getAuditTrail()) {
			RequestAuditTrail trail = (RequestAuditTrail) obj;
			Date modifiedAt = trail.getModifiedAt();
			// Entries without a time are skipped and do not reset the last time, so 10:00, none,
			// 09:00 fails. Equal times pass.
			if (last != null && modifiedAt != null && modifiedAt.before(last))
				throw createRmException("AUDITTRAIL_OUT_OF_ORDER", req.getID(), last, modifiedAt, m_cat);
			if (modifiedAt != null)
				last = modifiedAt;
		}
	}

	// ------------------------------------------------------------------
	// Validation results
	// ------------------------------------------------------------------

	/**
	 * Each schedule conflict becomes a soft result naming the employee; the last one is returned,
	 * null when there are none.
	 */
	public static ValidationResult setValidationResult(ID empID, String empName, Validatable validatable, Collection conflicts, String className) {
		ValidationResult result = null;
		// A null collection gives null before anything is changed.
		if (conflicts == null)
			return null;
		for (Object obj : conflicts) {
			ShiftsConflict conflict = (ShiftsConflict) obj;
			// The conflicts are changed in place: each gets the employee ID and name.
			conflict.setWorkResourceID(empID);
			conflict.setWorkResourceName(empName);
			// Each result replaces the previous one; only the last is returned.
			result = ValidationUtil.setSoftValidationResult(validatable, "NONLOCALIZED_MESSAGE", conflict, className);
		}
		return result;
	}

	// ------------------------------------------------------------------
	// XML
	// ------------------------------------------------------------------

	/**
	 * Creates an element, sets its text and attributes (given as name, value pairs; pairs with a
	 * null value are skipped) and appends it to parent, or, without a parent, to doc.
	 */
	public static Element createElemAndAppendAsChild(Element parent, Document doc, String elemName, String text, String... attrNamesAndValues) {
		// The owner document comes from parent when there is one, so doc may be null then.
		Document ownerDoc = parent != null ? parent.getOwnerDocument() : doc;
		Element elem = ownerDoc.createElement(elemName);
		if (text != null)
			elem.appendChild(ownerDoc.createTextNode(text));
		if (attrNamesAndValues != null) {
			// A trailing name without a value is ignored.
			for (int i = 0; i + 1 < attrNamesAndValues.length; i += 2) {
				if (attrNamesAndValues[i + 1] != null)
					elem.setAttribute(attrNamesAndValues[i], attrNamesAndValues[i + 1]);
			}
		}
		// A DOM document holds only one element child, so the form without a parent is for the
		// root element only.
		if (parent != null)
			parent.appendChild(elem);
		else
			doc.appendChild(elem);
		return elem;
	}

	/**
	 * The XML text of the element, or of the whole document when elem is null.
	 */
	public static String getXMLStringForElemOrDoc(Element elem, Document doc) {
		Node node = elem != null ? elem : doc;
		try {
			// A Transformer must not be shared between threads, so this static helper makes a new
			// one on every call.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The XML declaration is written only for a whole document.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, elem != null ? "yes" : "no");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			m_cat.error("getXMLStringForElemOrDoc", e);
			// On a failed transform the node's toString is returned, after the error is logged.
			return String.valueOf(node);
		}
	}

	/**
	 * The IDs of the given value objects, in the order of the collection.
	 */
	public static List<ID> getIDs(Collection<? extends ValueObjectBase> voBases) {
		List<ID> ids = new ArrayList<ID>(voBases == null ? 0 : voBases.size());
		if (voBases != null) {
			for (ValueObjectBase vo : voBases)
				ids.add(vo.getID());
		}
		return ids;
	}


	// ------------------------------------------------------------------
	// Filing and auto-processing rule display
	// ------------------------------------------------------------------

	private static final String RM_EJB_BUNDLE_NAME = "com.obritix.ejb.rm.l10n.RmEjbBundle";

	/**
	 * The day types a rule can be limited to, as code and label pairs; the code is also the
	 * label's key in the bundle.
	 */
	public static Collection<StringsPair> getDayTypeList(ResourceBundle rmBundle, Localizer localizer) {
		String[] codes = { RuleScope.DAYTYPE_SUNDAY, RuleScope.DAYTYPE_MONDAY, RuleScope.DAYTYPE_TUESDAY,
				RuleScope.DAYTYPE_WEDNESDAY, RuleScope.DAYTYPE_THURSDAY, RuleScope.DAYTYPE_FRIDAY,
				RuleScope.DAYTYPE_SATURDAY, RuleScope.DAYTYPE_WEEKEND, RuleScope.DAYTYPE_WORKINGHOLIDAY,
				RuleScope.DAYTYPE_WEEKDAY };
		return getCodeLabelList(codes, rmBundle, localizer);
	}

	/**
	 * The comparisons of a filing rule's file-by date: on, before or after the date.
	 */
	public static Collection<StringsPair> getDateComparisonList(Localizer localizer) {
		String[] codes = { RequestFilingRule.DATECOMPARISION_ON_DATE, RequestFilingRule.DATECOMPARISION_BEFORE_DATE,
				RequestFilingRule.DATECOMPARISION_AFTER_DATE };
		// RM_EJB_BUNDLE_NAME holds the same name as RM_EJB_BUNDLE.
		return getCodeLabelList(codes, localizer.getBundle(RM_EJB_BUNDLE_NAME), localizer);
	}

	/**
	 * The comparisons of a filing rule's interval: less than, equal to or more than.
	 */
	public static Collection<StringsPair> getIntervalTypeList(Localizer localizer) {
		String[] codes = { RequestFilingRule.INTERVALTYPE_LESSTHAN, RequestFilingRule.INTERVALTYPE_EQUALTO,
				RequestFilingRule.INTERVALTYPE_MORETHAN };
		return getCodeLabelList(codes, localizer.getBundle(RM_EJB_BUNDLE_NAME), localizer);
	}

	private static Collection<StringsPair> getCodeLabelList(String[] codes, ResourceBundle bundle, Localizer localizer) {
		List<StringsPair> list = new ArrayList<StringsPair>(codes.length);
		for (String code : codes) {
			list.add(new StringsPair(code, localizer.i18n(bundle, code)));
		}
		return list;
	}

	/**
	 * @return the label of the code in a list of code and label pairs, or null when the code is
	 *         not listed
	 */
	public static String getSelectLabel(String code, Collection list) {
		if (code == null || list == null) {
			return null;
		}
		for (Object o : list) {
			StringsPair pair = (StringsPair) o;
			if (code.equals(pair.getKey())) {
				return pair.getValue();
			}
		}
		return null;
	}

	/**
	 * The label of a rule that applies to all days.
	 */
	public static String getAllDaysLabel(ResourceBundle rmEjbBundle, Localizer localizer) {
		return localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_ALL_REQUESTS_LABEL");
	}

	/**
	 * The days a filing rule covers: all days, a day type, or a date range shown in the time zone;
	 * null for an unknown day range.
	 */
	public static String getDateRangeData(Localizer localizer, RequestFilingRule rule, ResourceBundle rmEjbBundle, TimeZone tz) {
		String dayRange = rule.getDayRange();
		// A rule without a day range counts as covering all days.
		if (dayRange == null || RuleScope.DAYRANGE_ALL_DAYS.equals(dayRange)) {
			return getAllDaysLabel(rmEjbBundle, localizer);
		}
		if (RuleScope.DAYRANGE_DAY_TYPE.equals(dayRange)) {
			// A day type that is not in the list gives a null label in the text.
			String dayTypeLabel = getSelectLabel(rule.getDayType(), getDayTypeList(rmEjbBundle, localizer));
			return localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_FOR_DAYS_LABEL", dayTypeLabel);
		}
		if (RuleScope.DAYRANGE_DATES.equals(dayRange)) {
			return localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_FROM_TO_DATE", localizer.formatDateTime(rule.getStartDate(), tz),
					localizer.formatDateTime(rule.getEndDate(), tz));
		}
		return null;
	}

	/**
	 * When a request must be filed under the rule: on, before or after a date (shown in the time
	 * zone), or less than, exactly or more than an interval in advance or in the past; null for an
	 * unknown time type.
	 */
	public static String getFileByData(RequestFilingRule rule, ResourceBundle rmEjbBundle, Localizer localizer, TimeZone tz) {
		String timeType = rule.getTimeType();
		if (RequestFilingRule.TIMETYPE_BYDATE.equals(timeType)) {
			String comparison = getSelectLabel(rule.getDateComparision(), getDateComparisonList(localizer));
			return localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_SB_ON_BEFORE_AFTER", comparison,
					localizer.formatDateTime(rule.getFileByDate(), tz));
		}
		if (RequestFilingRule.TIMETYPE_INTERVAL.equals(timeType)) {
			String intervalType = getSelectLabel(rule.getIntervalType(), getIntervalTypeList(localizer));
			// Split as in getIntervalCountAndUnit: a flex-time rule of 90 gives "90" minutes, and
			// any other rule of 72 gives "3" days.
			StringsPair countAndUnit = getIntervalCountAndUnit(rule.getIntervalDays(), "flex-time".equals(rule.getRequestType()));
			// Any unit other than hours or minutes is shown as days.
			String unitKey = "hours".equals(countAndUnit.getValue()) ? "ORG_RM_FILING_RULE_HOURS"
					: "minutes".equals(countAndUnit.getValue()) ? "ORG_RM_FILING_RULE_MINUTES" : "ORG_RM_FILING_RULE_DAYS";
			// Any time line other than IN_THE_PAST is shown as in advance.
			String timeLineKey = (rule.getTimeLine() == RequestFilingRule.TIMELINE_IN_THE_PAST) ? "ORG_RM_FILING_RULE_IN_PAST"
					: "ORG_RM_FILING_RULE_IN_ADVANCE";
			return localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_ADVANCE_LABEL", intervalType, countAndUnit.getKey(),
					localizer.i18n(rmEjbBundle, unitKey), localizer.i18n(rmEjbBundle, timeLineKey));
		}
		return null;
	}

	/**
	 * The requests a time off or flex time filing rule is limited to: the time off type and, for
	 * flex time, whether the time off comes before or after the make-up; null when the rule is not
	 * limited.
	 */
	public static String getTimeOffOrFlexTimeSubtypesString(boolean isWhatIf, RequestFilingRule rule, ResourceBundle rmEjbBundle,
			Localizer localizer, boolean isTimeOff) throws BbmObjectNotFoundException, BbmFinderException, RemoteException, BbmException {
		List<String> subtypes = new ArrayList<String>(2);
		if (rule.getActivityId() != null) {
			Activity activity = WfmManagerFactory.getActivityManager(isWhatIf).findActivityById(rule.getActivityId());
			// An activity that is not found adds no subtype.
			if (activity != null) {
				subtypes.add(activity.getName());
			}
		}
		if (!isTimeOff) {
			// Flex time always adds the make-up subtype, so its result is never null. Any sub type
			// other than TIMEOFF_BEFORE_MAKEUP reads as after.
			subtypes.add(localizer.i18n(rmEjbBundle,
					(rule.getRequestSubType() == RequestFilingRule.REQUEST_SUB_TYPE_TIMEOFF_BEFORE_MAKEUP)
							? "ORG_RM_FILING_RULE_TIMEOFF_BEFORE_MAKEUP" : "ORG_RM_FILING_RULE_TIMEOFF_AFTER_MAKEUP"));
		}
		return subtypes.isEmpty() ? null : joinSubtypes(subtypes);
	}

	/**
	 * The custom shift requests a filing rule covers (regular or overtime, new shift or shift
	 * change); null when none is set.
	 */
	public static String getCustomShiftSubtypesString(RequestFilingRule rule, ResourceBundle rmEjbBundle, Localizer localizer) {
		List<String> subtypes = new ArrayList<String>(4);
		if (rule.getRequestSubTypeRegNewShift()) {
			subtypes.add(localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_REG_NEW_SHIFT"));
		}
		if (rule.getRequestSubTypeRegShiftChange()) {
			subtypes.add(localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_REG_SHIFT_CHANGE"));
		}
		if (rule.getRequestSubTypeOTNewShift()) {
			subtypes.add(localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_OT_NEW_SHIFT"));
		}
		if (rule.getRequestSubTypeOTShiftChange()) {
			subtypes.add(localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_OT_SHIFT_CHANGE"));
		}
		return subtypes.isEmpty() ? null : joinSubtypes(subtypes);
	}

	private static String joinSubtypes(List<String> subtypes) {
		StringBuilder sb = new StringBuilder();
		for (String subtype : subtypes) {
			// Joined with ", ": ["A", "B"] gives "A, B".
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(subtype);
		}
		return sb.toString();
	}
}
