/*
 * Static helpers shared by the request-management REST layer. They fetch manager beans from their
 * factories, turning creation failures into unchecked exceptions. They convert request status
 * strings to and from bit-flag integers through the Status enum and the m_all_status map. They
 * read and check HTTP or context parameters as IDs, dates, ints and booleans, and copy domain
 * objects into REST entity lists. They also translate exceptions, missing licenses and missing
 * privileges into BusinessWFOException or SystemWFOException carrying an HTTP status. Most checks
 * build their message through a Localizer, so callers must supply a RequestContext or a Localizer.
 */
package com.calbeno.web.rm.rest.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.entity.Entity;
import com.calbeno.web.rm.rest.entity.MessageEntity;
import com.calbeno.web.rm.rest.entity.RequestEntity;
import com.calbeno.web.rm.rest.entity.RequestStatusEntity;
import com.calbeno.web.rm.rest.entity.TimeRangeEntity;
import com.calbeno.web.rm.rest.entity.ValidationResultEntity;
import com.calbeno.web.rm.rest.entity.custshift.ShiftOTExtensionEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ActivityEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.AuctionEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffRequestEntity;
import com.calbeno.web.rm.rest.facade.timeoff.TimeOffRequestFacadeImpl;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

/**
 * Holds no instance state; the only shared state is the static status map and the logger.
 */
public class RmUtils {
	/**
	 * The logger category is named after the time-off facade class, and getUserName is the only
	 * method here that writes to it.
	 */
	private static final Category LOG = Log.initCategory(TimeOffRequestFacadeImpl.class.getName());

	public static final String ACTIVITY_ID_FN = "activityID";
	public static final String AUCTION_ID_FN = "auctionID";
	public static final String DATE_FN = "date";
	public static final String END_DATE_FN = "endDate";
	public static final String EXPIRATION_DATE_FN = "expirationDate";
	public static final String ID_FN = "id";
	public static final String NAME_FN = "name";
	public static final String OVERTIME_FN = "overtime";
	public static final String PREFERENCE_FN = "preference";
	public static final String REQUEST_ID_FN = "requestID";
	public static final String SCHEDULE_IDS_FN = "scheduleIDs";
	public static final String SHIFT_BIDDER_ID_FN = "shiftBidderID";
	public static final String SHIFT_ID_FN = "shiftID";
	public static final String START_DATE_FN = "startDate";
	public static final String START_TIME_FN = "startTime";
	public static final String TYPE_FN = "type";
	public static final String TO_YEAR_FN = "toYear";
	public static final String VIEW_FN = "view";

	/**
	 * Each constant pairs a lowercase code with a distinct power of two, so several statuses fit
	 * into one int mask; for example pending plus denied is 1 | 4 = 5.
	 */
	protected enum Status {
		PENDING("pending", 1), APPROVED("approved", 2), DENIED("denied", 4), ESCALATED("escalated", 8), 
		NEGOTIATION("negotiation", 16), TENTATIVE("tentative", 32), INVALID("invalid", 64), WITHDRAWN("withdrawn", 128),
		WAITLIST("waitlist", 256), WITHDRAW_REQUEST("withdraw-request", 512), WITHDRAW_REJECT("withdraw-reject", 1024), 
		WITHDRAW_CANCEL("withdraw-cancel", 2048), WITHDRAW_ACCEPT("withdraw-accept", 4096), 
		WITHDRAW_NEGOTIATION("withdraw-negotiation", 8192);		
		private final String statusCode;
		private final Integer statusInt;
		
		Status(String statusCode, Integer statusInt) {
			this.statusCode = statusCode;
			this.statusInt = statusInt;
		}
		protected Integer getStatusInt() {
			return statusInt;
		}
		protected String getStatusCode() {
			return statusCode;
		}
	}
	
	/**
	 * Keys match each constant's statusCode, and all 14 constants are listed, so the capacity hint
	 * of 11 just lets the map grow. Lookups are case-sensitive: an unknown or null code returns
	 * null, and the callers' getStatusInt call then throws NullPointerException.
	 */
	private static Map<String,Status> m_all_status = new HashMap<String,Status>(11);
	static {
		m_all_status.put("pending", Status.PENDING);
		m_all_status.put("approved", Status.APPROVED);
		m_all_status.put("denied", Status.DENIED);
		m_all_status.put("escalated", Status.ESCALATED);
		m_all_status.put("negotiation", Status.NEGOTIATION);
		m_all_status.put("tentative", Status.TENTATIVE);
		m_all_status.put("invalid", Status.INVALID);
		m_all_status.put("withdrawn", Status.WITHDRAWN);
		m_all_status.put("waitlist", Status.WAITLIST);
		m_all_status.put("withdraw-request", Status.WITHDRAW_REQUEST);
		m_all_status.put("withdraw-reject", Status.WITHDRAW_REJECT);
		m_all_status.put("withdraw-cancel", Status.WITHDRAW_CANCEL);
		m_all_status.put("withdraw-accept", Status.WITHDRAW_ACCEPT);
		m_all_status.put("withdraw-negotiation", Status.WITHDRAW_NEGOTIATION);
	}
	
	/**
	 * Converts the factory's checked creation failure into an unchecked RuntimeException, so
	 * callers need no throws clause; the other manager getters below follow the same pattern.
	 */
	public static TORequestManager getTORequestManager() {
		try {
			RmManagerFactory rmMgrFactory = RmManagerFactory.getInstance(true);
			return rmMgrFactory.getTimeOffRequestManager();
		} catch (BbmCreateException e) {
			throw new RuntimeException("Cannot get WorkResourceManager.");
		} 
	}
	
	public static ActivityManager getActivityManager() {
		try {
			return WfmManagerFactory.getActivityManager();
		} catch (BbmEJBCreateException e) {
			throw new RuntimeException("Cannot get WorkResourceManager.");
		}
	}
	
	public static WorkResourceManager getWorkResourceManager() {
		try {
			return BbmManagerFactory.getWorkResourceManager();
		} catch (BbmEJBCreateException e) {
			throw new RuntimeException("Cannot get WorkResourceManager.");
		}
	}
	
	/**
	 * Unlike the getters above, this one catches any Exception from the factory, not just one
	 * specific creation exception.
	 */
	public static UserManager getUserManager() {
		try {
			return CoreManagerFactory.getUserManager(false);
		} catch(Exception ex) {
			throw new RuntimeException("Cannot get UserManager.");
		}
	}
	
	/**
	 * Stores the integer flag for a status string, e.g. "escalated" becomes 8; an unrecognised
	 * string fails as described at the map.
	 */
	public static void setStatusCode(TimeOffRequestEntity reqEntity, String strStatus) {
		Status status = m_all_status.get(strStatus);
		reqEntity.setStatusCode(status.getStatusInt());
	}
	
	/**
	 * A mask of 0 means no filter and returns every code; otherwise a code is kept when its flag
	 * bit is set. For example, 6 (2 | 4) yields ["approved", "denied"]. Results follow the enum's
	 * declaration order.
	 */
	public static List<String> getStatusListForFilter(int status) {
		List<String> statusList = new ArrayList<String>();
		for(Status s : Status.values()) {
			if(status==0 || ((s.getStatusInt()&status)>0))
				statusList.add(s.getStatusCode());
		}
		return statusList;
	}
	
	/**
	 * Reverse of getStatusListForFilter for a single code, e.g. "withdrawn" gives 128.
	 */
	public static int getRequestStatusCode(String strStatus) {
		Status status = m_all_status.get(strStatus);
		return status.getStatusInt();
	}

	/**
	 * pageNumber is zero-based. With 25 items, pageSize 10 and pageNumber 2, start is 20 and end
	 * 30 is clipped to 25, so items 20 to 24 come back. A null input, a negative start or a start
	 * past the end gives an empty list. The result is a subList view backed by input, so changes
	 * to input show through.
	 */
	public static <T> List<T> pageList(List<T> input, int pageSize, int pageNumber) {
		int startIndex = pageSize * (pageNumber);
		int endIndex = pageSize * (pageNumber + 1);
		if (input == null)
			return Collections.emptyList();
		if (startIndex >= input.size() || startIndex < 0) {
			return Collections.emptyList();
		}
		if (endIndex > input.size()) {
			endIndex = input.size();
		}
		return input.subList(startIndex, endIndex);
	}
	
	/**
	 * Each element's toString is written with the separator only between elements, e.g. [1, 2, 3]
	 * with ',' gives "1,2,3". An empty collection gives "", and a null element throws
	 * NullPointerException.
	 */
	public static <T> String join(Collection<T> input,  char separator){
		StringBuilder sb = new StringBuilder();
		Iterator<T> it = input.iterator();
	    while(it.hasNext()){
	    	T elem = (T) it.next();
	    	sb.append(elem.toString());
	        if(it.hasNext()){
	            sb.append(separator);
	        }
	    }
	    return sb.toString();
	}
	
	/**
	 * Loads the full activity map once, then appends an entity only for IDs found in it. Unknown
	 * IDs are skipped silently, and output order follows the set's iteration order.
	 */
	public static void addActivities(RequestContext context, 
	        List<ActivityEntity> entities, 
	        Set<ID> activityIDs) throws RemoteException, BbmException {
	    Map<ID, Activity> activiesByID = ActivityModelHandler.getAllActivitiesMap(context);
	    for(ID activityID: activityIDs) {
	        if(activiesByID.containsKey(activityID)) {
	            entities.add(new ActivityEntity(activiesByID.get(activityID)));    
	        }
	    }
	}
	
	/**
	 * Appends one AuctionEntity per auction to the caller's list, keeping the collection's order.
	 */
	public static void addAuctions(
	        List<AuctionEntity> target, 
	        Collection<ShiftBidAuction> auctions) {
	    for(ShiftBidAuction auction: auctions) {
	        target.add(new AuctionEntity(auction));
	    }
	}
	
	/**
	 * Fetches all requested shifts in one manager call and adds a plain Entity for each, holding
	 * the ID as a string and the name. A null result adds nothing.
	 */
	public static void addShifts(List<Entity> entities,
            Set<ID> shiftIDs) throws BbmEJBCreateException,
            BbmFinderException, RemoteException {
        WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager();
        
        Collection<Shift> shifts = wrm.getShiftsByIDs(shiftIDs);
        if (shifts != null) {
            for (Shift shift : shifts) {
                Entity entity = new Entity();
                entity.setId(shift.getID().toString());
                entity.setName(shift.getName());
                entities.add(entity);
            }
        }
    }

    /**
     * Same shape as addShifts, but wraps each overtime extension in its own ShiftOTExtensionEntity
     * instead of a plain Entity.
     */
    public static void addShiftOTExtensions(List<Entity> entities,
                                            Set<ID> shiftOTExtensionIDs)
            throws BbmEJBCreateException, BbmFinderException, RemoteException {
        WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager();

        Collection<ShiftOTExtension> shiftExtensions =
                wrm.getShiftOTExtensionsByIDs(shiftOTExtensionIDs);
        if (shiftExtensions != null) {
            for (ShiftOTExtension shiftExtension : shiftExtensions) {
                ShiftOTExtensionEntity entity =
                        new ShiftOTExtensionEntity(shiftExtension);
                entities.add(entity);
            }
        }
    }
	
	/**
	 * Each range's start and end become ISO 8601 strings to the second. A null source leaves dest
	 * unchanged rather than failing.
	 */
	public static void addTimeRanges(List<TimeRangeEntity> dest, List<TimeRange> source) {
	    if(source == null) {
	        return;
	    }
	    for(TimeRange range: source) {
	        TimeRangeEntity entity = new TimeRangeEntity();
	        entity.setStartDate(FormatUtils.dateToISO8601SecPrecisionString(range.getStartDate()));
	        entity.setEndDate(FormatUtils.dateToISO8601SecPrecisionString(range.getEndDate()));
	        dest.add(entity);
	    }
	}
	
	/**
	 * Treats 0 as "not supplied", which suits IDs sent as ints, where 0 means absent.
	 */
	public static void assertNonZeroParameter(Localizer localizer, int value, String paramName)
            throws BusinessWFOException {
        if (value == 0) {
            throw getParameterIsRequiredException(localizer, paramName);
        }
    }

	/**
	 * Empty and whitespace-only strings both count as missing and produce a 400 error.
	 */
	public static void assertRequired(Localizer localizer, String value,
            String paramName) throws BusinessWFOException {
        if (StringUtil.isEmptyOrWhiteSpace(value)) {
            throw getParameterIsRequiredException(localizer, paramName);
        }
    }
	
	/**
	 * An absent or blank parameter keeps the default. Otherwise Boolean.parseBoolean applies, so
	 * any text other than "true" (in any case) gives false. For example, "yes" gives false even
	 * when the default is true.
	 */
	public static boolean getBoolean(HttpServletRequest request, String paramName, boolean defaultValue) {
        String strBoolean = request.getParameter(paramName);
        boolean value = defaultValue;
        if (!StringUtil.isEmptyOrWhiteSpace(strBoolean)) {
            value = Boolean.parseBoolean(strBoolean);
        }
        return value;
    }

    /**
     * Parses a "yyyy-MM" value as midnight on the first day of that month in the given zone. An
     * absent parameter gives null. A value that cannot be parsed makes sdf.parse return null, and
     * cal.setTime then throws NullPointerException.
     */
    public static Calendar getCalendarFromYearMonth(HttpServletRequest request,
            String paramName, TimeZone timeZone) {
        String strDate = request.getParameter(paramName);
        if (strDate == null) {
            return null;
        }
        // A new SimpleDateFormat is built on each call because the class is not thread-safe and
        // must not be shared between requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        sdf.setTimeZone(timeZone);
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(sdf.parse(strDate, new ParsePosition(0)));
        return cal;
    }

    /**
     * Required variant: a missing or blank parameter raises the localized 400 error through the
     * Localizer overload.
     */
    public static Date getDate(RequestContext context,
            HttpServletRequest request, String paramName)
            throws BusinessWFOException {
        String sDate = request.getParameter(paramName);
        return getDate(context, sDate, paramName);
    }
	
	/**
	 * Optional variant: a missing or blank parameter returns null instead of raising an error.
	 */
	public static Date getDateNullable(HttpServletRequest request,
            String paramName) throws BusinessWFOException {
        String sDate = request.getParameter(paramName);
        return getDate(sDate);
    }
	
	/**
	 * Blank input gives null; otherwise the text must be an ISO 8601 second-precision string for
	 * FormatUtils to convert.
	 */
	public static Date getDate(String sDate) {
		if (StringUtil.isEmptyOrWhiteSpace(sDate)) {
            return null;
        }
        return FormatUtils.iso8601SecPrecisionStringToDate(sDate);
	}

    public static Date getDate(RequestContext context, String sDate,
            String paramName) throws BusinessWFOException {
        return getDate(context.getLocalizer(), sDate, paramName);
    }
    
    /**
     * The common end point of the required-date overloads: blank input throws the
     * parameter-required exception before any parsing is tried.
     */
    public static Date getDate(Localizer localizer, String sDate,
            String paramName) throws BusinessWFOException {
        if (StringUtil.isEmptyOrWhiteSpace(sDate)) {
            throw getParameterIsRequiredException(localizer, paramName);
        }
        return FormatUtils.iso8601SecPrecisionStringToDate(sDate);
    }

    /**
     * A null ID maps to 0, matching the "0 means absent" rule that assertNonZeroParameter checks.
     */
    public static int getInt(ID id) {
        if (id != null) {
            return id.toInt();
        }
        return 0;
    }

    /**
     * A null defaultValue makes the parameter required, so a blank value then throws a 400 error.
     * Non-numeric text is not caught and throws NumberFormatException from Integer.parseInt.
     */
    public static int getInt(
            RequestContext context,
            HttpServletRequest request,
            String paramName,
            Integer defaultValue) throws BusinessWFOException {
        String strValue = request.getParameter(paramName);
        if (StringUtil.isEmptyOrWhiteSpace(strValue)) {
            if (defaultValue == null) {
                throw getParameterIsRequiredException(context.getLocalizer(), paramName);
            }
            return defaultValue;
        }
        return Integer.parseInt(strValue);
    }

    /**
     * Null passes through as null; an empty string still reaches the ID constructor.
     */
    public static ID getID(String value) {
        if (value == null) {
            return null;
        }
        return new ID(value);
    }

    /**
     * Integer-based overload; null passes through as null.
     */
    public static ID getID(Integer id) {
        if (id == null) {
            return null;
        }
        return new ID(id);
    }

    /**
     * Required overload: blank input throws a 400 error instead of building an ID.
     */
    public static ID getID(Localizer localizer, String value, String paramName) throws BusinessWFOException {
        if (StringUtil.isEmptyOrWhiteSpace(value)) {
            throw getParameterIsRequiredException(localizer, paramName);
        }
        return new ID(value);
    }

    /**
     * Shortcut for the three-argument form with isRequired set to true.
     */
    public static ID getID(RequestContext context, String paramName) throws BusinessWFOException {
        return getID(context, paramName, true);
    }

    /**
     * Reads the value from the RequestContext, not the servlet request. A blank value throws when
     * required and gives null when optional.
     */
    public static ID getID(RequestContext context,
            String paramName, boolean isRequired)
            throws BusinessWFOException {
        String sID = context.getParameter(paramName);
        if (StringUtil.isEmptyOrWhiteSpace(sID)) {
            if (isRequired) {
                throw getParameterIsRequiredException(context.getLocalizer(), paramName);
            } else {
                return null;
            }
        }
        return new ID(sID);
    }
	
    /**
     * A null list gives an empty list, never null, so callers can iterate without checking.
     */
    public static List<ID> getIDList(List<Integer> values) {
        List<ID> results = new ArrayList<ID>();
        if (values != null) {
            for (Integer value : values) {
                results.add(ID.fromInt(value));
            }
        }
        return results;
    }

    /**
     * A null activity gives null, but an activity whose ID is null gives 0, because getInt maps a
     * null ID to 0.
     */
    public static Integer getInteger(Activity activity) {
        if(activity != null) {
            return RmUtils.getInt(activity.getID());
        }
        return null;
    }

    /**
     * Unlike getInt(ID), a null ID gives null here instead of 0.
     */
    public static Integer getInteger(ID id) {
        if (id != null) {
            return id.toInt();
        }
        return null;
    }

    /**
     * Null-safe string form of an ID.
     */
    public static String getString(ID id) {
        if (id != null) {
            return id.toString();
        }
        return null;
    }
	
    /**
     * Null-safe conversion to the same ISO 8601 second-precision form used for time ranges.
     */
    public static String getString(Date date) {
        if(date == null) {
            return null;
        }
        return FormatUtils.dateToISO8601SecPrecisionString(date);
    }
    
    /**
     * Returns the exception instead of throwing it, so callers write "throw" themselves and the
     * compiler sees that control ends there.
     */
    public static BusinessWFOException getParameterIsRequiredException(
            Localizer localizer,
            String paramName) {
        String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "PARAMETER_IS_REQUIRED", paramName);
        return new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
    }
    
    /**
     * Branch order sets the mapping. Remote and Bbm exceptions become 400. A WFOException is
     * returned as is. RmHardValidationException becomes 409, with its message localized in the
     * viewer's time zone. Anything else becomes a SystemWFOException. Every branch logs the error
     * first.
     */
    public static WFOException handleFacadeException(RequestContext context, Exception ex, Category log) {
        if(ex instanceof RemoteException || ex instanceof BbmException) {
            log.error(ex.getLocalizedMessage(), ex);
            return new BusinessWFOException(ex.getLocalizedMessage(),
                    Response.Status.BAD_REQUEST);
        } else if(ex instanceof WFOException) {
            //return the wfo exception that was thrown
            log.error(ex.getLocalizedMessage(), ex);
            return (WFOException)ex;
        } else if(ex instanceof RmHardValidationException){
            RmHardValidationException hardValEx = (RmHardValidationException) ex;
            String msg = hardValEx.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone());
            log.error(msg, ex);
            return new BusinessWFOException(msg, Response.Status.CONFLICT);
        }
        else {
            log.error(ex.getLocalizedMessage(), ex);
            return new SystemWFOException(ex.getLocalizedMessage());
        }
    }
    
    /**
     * Service-level counterpart of handleFacadeException: an IllegalArgumentException becomes 400,
     * a WFOException passes through, and everything else becomes a SystemWFOException.
     */
    public static WFOException handleServiceException(Exception ex, Category log) {
        if (ex instanceof IllegalArgumentException) {
            log.error(ex.getLocalizedMessage(), ex);
            return new BusinessWFOException(ex.getLocalizedMessage(), Response.Status.BAD_REQUEST);
        } else if (ex instanceof WFOException) {
            // return the wfo exception that was thrown
            log.error(ex.getLocalizedMessage(), ex);
            return (WFOException) ex;
        } else {
            log.error(ex.getLocalizedMessage(), ex);
            return new SystemWFOException(ex.getLocalizedMessage());
        }
    }

    /**
     * Passes if the user holds any one of the listed privileges. With no IDs given, the check
     * fails and a 403 is thrown.
     */
    public static void assertIsAuthorized(RequestContext context, ID ... privilegeIDs)
            throws BusinessWFOException {
        if(!isAuthorizedForAtLeastOne(context, privilegeIDs)) {
            throwUnauthorizedRequest(context);
        }
    }
    
    /**
     * Returns true at the first privilege the user holds and false for an empty list.
     * context.getUser() is dereferenced without a null check.
     */
    public static boolean isAuthorizedForAtLeastOne(
            RequestContext context,
            ID ... privilegeIDs) {
        User user = context.getUser();
        for(ID privilegeID: privilegeIDs) {
            if(user.isAuthorized(privilegeID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each license assertion throws the same 403 as a missing privilege when its license check
     * returns false.
     */
    public static void assertHasAdvancedRmLicense(RequestContext context)
            throws BusinessWFOException {
        if (!LicenseUtil.isAdvancedRMLicense()) {
            throwUnauthorizedRequest(context);
        }
    }

    public static void assertHasShiftBiddingLicense(RequestContext context)
            throws BusinessWFOException {
        if (!LicenseUtil.hasShiftBiddingLicense()) {
            throwUnauthorizedRequest(context);
        }
    }
    
    public static void assertHasTimeOffManagerLicense(RequestContext context)
            throws BusinessWFOException {
        if (!LicenseUtil.hasTimeOffManagerLicense()) {
            throwUnauthorizedRequest(context);
        }
    }

    /**
     * Always throws a 403. It is declared void, so code after a call still has to compile as
     * reachable.
     */
    public static void throwUnauthorizedRequest(RequestContext context)
            throws BusinessWFOException {
        String msg = context.getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle",
                "UNAUTHORIZED_REQUEST_MF");
        throw new BusinessWFOException(msg, Response.Status.FORBIDDEN);
    }

    /**
     * Uses 409 CONFLICT rather than the 403 of throwUnauthorizedRequest, with a message from the
     * RM bundle.
     */
    public static void throwUnauthorizedToAccessRequest(RequestContext context)
            throws BusinessWFOException {
        String msg = context.getLocalizer().i18n(
                "com.obritix.web.rm.l10n.RmWebBundle", "UNAUTHORIZED_TO_ACCESS_REQUEST");
        throw new BusinessWFOException(msg, Response.Status.CONFLICT);
    }
    
    /**
     * A null collection leaves the entity unchanged. One UserManager is fetched before the loop
     * and reused. Each entry's status goes through getRequestStatusCode, so an unrecognised status
     * string ends the whole conversion with an exception.
     */
    public static void setStatusHistory(RequestEntity reqEntity, Collection<RequestAuditTrail> auditTrails) {
    	if(auditTrails==null)
    		return;
    	List<RequestStatusEntity> reqStatusList = new ArrayList<RequestStatusEntity>();
    	UserManager userMgr = getUserManager();
    	for(RequestAuditTrail auditTrail : auditTrails) {
    		RequestStatusEntity reqStatus = new RequestStatusEntity();
    		reqStatus.setChangeDate(FormatUtils.dateToISO8601SecPrecisionString(auditTrail.getModifiedAt()));
    		reqStatus.setComments(auditTrail.getNote());
    		reqStatus.setModifiedBy(getUserName(userMgr, auditTrail));
    		reqStatus.setStatusCode(RmUtils.getRequestStatusCode(auditTrail.getStatus()));
    		reqStatusList.add(reqStatus);
    	}
    	reqEntity.setStatusHistory(reqStatusList);
    }

    /**
     * A null collection leaves the entity unchanged. Each result's message is localized in the
     * viewer's time zone, and its URL comes from getValidationUrl.
     */
    public static void setValidationResults(RequestEntity reqEntity, Collection<ValidationResult> valResults, RequestContext context) {
        if (valResults == null) {
            return;
        }
        List<ValidationResultEntity> valResultsList = new ArrayList<ValidationResultEntity>();
        for (ValidationResult valResult : valResults) {
            ValidationResultEntity reqValResult = new ValidationResultEntity();
            reqValResult.setRelativeUrl(getValidationUrl(valResult, context));
            reqValResult.setErrorMessage(valResult.getLocalizedMessage(
                    context.getLocalizer(),
                    context.getViewingTimeZone()));
            valResultsList.add(reqValResult);
        }
        reqEntity.setValidationResults(valResultsList);
    }

    /**
     * Hard validations get an empty string. Soft ones get the first element of the array that
     * RequestUtil.getImgStrings returns for the validator name.
     */
    public static String getValidationUrl(ValidationResult vr, RequestContext context) {
        if (!vr.isSoft()) {
            return "";
        }
        String validatorName = vr.getValidatorName();
        String[] imgStrs = RequestUtil.getImgStrings(validatorName, context.getLocalizer());
        return imgStrs[0];
    }
    
    /**
     * Any failure during lookup, including a missing user, gives an empty name and only a debug
     * log, so one bad entry does not stop the status history.
     */
    private static String getUserName(UserManager userMgr, RequestAuditTrail auditTrail) {
    	String userName = "";
    	try {
    		User atUser = userMgr.getUserByID(auditTrail.getBpUserId());
    		userName = atUser.getUserName();
    	}catch(Exception e){
    		LOG.debug("cannot retrieve user name for request audit trail");
    	}
    	return userName;
    }
    
    /**
     * Unlike getID(String), this parses the text as an int first, so non-numeric input throws
     * NumberFormatException; null passes through.
     */
    public static ID stringToIntegerID(String sId) {
        return sId == null ? null : ID.fromInt(Integer.parseInt(sId));
    }

    /**
     * A null date leaves the calendar at the current instant, since Calendar.getInstance starts
     * from the present time.
     */
    public static Calendar getCalendarInGMTFromDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (date != null) {
            cal.setTime(date);
        }
        return cal;
    }

    /**
     * A null request becomes a localized 400 that names the ID that failed to load.
     */
    public static void assertNotNull(RequestContext context,
            RequestAggregate request,
            ID requestID) throws BusinessWFOException {
        if (request == null) {
            throwExceptionForFailedToLoadRequestWithID(context, requestID);
        }
    }

    /**
     * Builds the message with the parameter name as the argument and returns the exception for the
     * caller to throw.
     */
    public static BusinessWFOException createInvalidParameterException(
            Localizer localizer,
            String parameterName) {
        String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "INVALID_PARAMETER", parameterName);
        return new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
    }

    /**
     * The first page message on the context, if any, replaces the generic "unable to save" text.
     * The method always ends by throwing a 400.
     */
    public static void throwExceptionFromContextPageMessage(RequestContext context)
            throws BusinessWFOException {
        Localizer localizer = context.getLocalizer();
        String errorMsg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "UNABLE_TO_SAVE_REQUEST");
        Collection<Message> messages = context.getPageMessages();
        Iterator<Message> it = messages.iterator();
        if (it.hasNext()) {
            Message message = it.next();
            errorMsg = message.getLocalizedMessage(localizer);
        }
        throw new BusinessWFOException(errorMsg, Response.Status.BAD_REQUEST);
    }

    /**
     * Same as above, but the messages come from the given PageModel instead of the context.
     */
    public static void throwExceptionFromPageMessage(
            RequestContext context, PageModel model) throws BusinessWFOException {
        Localizer localizer = context.getLocalizer();
        String errorMsg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
        "UNABLE_TO_SAVE_REQUEST");
        Collection<Message> messages = model.getPageMessageList();
        Iterator<Message> it = messages.iterator();
        if (it.hasNext()) {
            Message message = it.next();
            errorMsg = message.getLocalizedMessage(localizer);
        }
        throw new BusinessWFOException(errorMsg, Response.Status.BAD_REQUEST);
    }

    /**
     * Looks up the message in the given bundle and key, then delegates to the string overload.
     */
    public static void throwExceptionBadRequest(
            Localizer localizer, String bundleName, String key)
            throws BusinessWFOException {
        String msg = localizer.i18n(bundleName, key);
        throwExceptionBadRequest(msg);
    }

    public static void throwExceptionBadRequest(String msg) throws BusinessWFOException {
        throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
    }

    /**
     * Messages are checked in order, and the first one with type 2 or higher is thrown as a 400.
     * Messages with lower types are ignored.
     */
    public static void throwExceptionIfAtleastWarningMessage(
            RequestContext context,
            List<Message> messages) throws BusinessWFOException {
        Localizer localizer = context.getLocalizer();
        for(Message message : messages) {
            if (message.getMessageType() >= 2) {
                throwExceptionBadRequest(message.getLocalizedMessage(localizer));
            }
        }
    }

    /**
     * The request ID is passed as the message argument, so the 400 text can name the request that
     * could not be loaded.
     */
    public static void throwExceptionForFailedToLoadRequestWithID(RequestContext context,
            ID requestID) throws BusinessWFOException {
        String msg = context.getLocalizer().i18n(
                "com.obritix.web.rm.l10n.RmWebBundle", "FAILED_TO_LOAD_REQUEST_WITH_ID",
                requestID);
        throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
    }

    /**
     * Copies each message's ID, arguments, localized text and type into a MessageEntity, keeping
     * the order of the messages.
     */
    public static void addPageMessages(Localizer localizer,
            List<MessageEntity> dest,
            List<Message> messages) {
        for(Message message : messages) {
            dest.add(new MessageEntity(
                    message.getMessageID(),
                    message.getMessageArgs(),
                    message.getLocalizedMessage(localizer),
                    message.getMessageType()));
        }

    }

}
