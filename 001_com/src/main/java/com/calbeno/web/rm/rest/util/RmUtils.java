/*
 * Static helpers for the request-management REST layer. They read and check parameters from
 * HttpServletRequest or RequestContext, convert between ID, Integer, String, Date and Calendar
 * forms, and copy backend model objects into REST entity lists. Failures become
 * BusinessWFOException or SystemWFOException, each carrying an HTTP status. Every
 * required-parameter check goes through getParameterIsRequiredException (400), and every privilege
 * or license check goes through throwUnauthorizedRequest (403). Status strings are resolved
 * through the static m_all_status map, which is filled once at class load, and the Status bit
 * flags let a numeric filter expand into status codes.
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

public class RmUtils
{
	/**
	 * Used only by getUserName, so user-lookup failures in a status history are logged under the
	 * category named after TimeOffRequestFacadeImpl, not RmUtils.
	 */
	private static final Category LOG		= Log.initCategory( TimeOffRequestFacadeImpl.class.getName() );

	public static final String ACTIVITY_ID_FN	= "activityID";
	public static final String AUCTION_ID_FN	= "auctionID";
	public static final String DATE_FN			= "date";
	public static final String END_DATE_FN		= "endDate";
	public static final String EXPIRATION_DATE_FN = "expirationDate";
	public static final String ID_FN			= "id";
	public static final String NAME_FN			= "name";
	public static final String OVERTIME_FN		= "overtime";
	public static final String PREFERENCE_FN	= "preference";
	public static final String REQUEST_ID_FN	= "requestID";
	public static final String SCHEDULE_IDS_FN	= "scheduleIDs";
	public static final String SHIFT_BIDDER_ID_FN = "shiftBidderID";
	public static final String SHIFT_ID_FN		= "shiftID";
	public static final String START_DATE_FN	= "startDate";
	public static final String START_TIME_FN	= "startTime";
	public static final String TYPE_FN			= "type";
	public static final String TO_YEAR_FN		= "toYear";
	public static final String VIEW_FN			= "view";

	/**
	 * Request statuses with their string codes and bit flags.
	 */
	protected static enum Status 
	{
		PENDING			("pending", 1),
		APPROVED		("approved", 2),
		DENIED			("denied", 4),
		ESCALATED		("escalated", 8),
		NEGOTIATION		("negotiation", 16),
		TENTATIVE		("tentative", 32),
		INVALID			("invalid", 64),
		WITHDRAWN		("withdrawn", 128),
		WAITLIST		("waitlist", 256),
		WITHDRAW_REQUEST("withdraw-request", 512),
		WITHDRAW_REJECT	("withdraw-reject", 1024),
		WITHDRAW_CANCEL	("withdraw-cancel", 2048),
		WITHDRAW_ACCEPT	("withdraw-accept", 4096),
		WITHDRAW_NEGOTIATION("withdraw-negotiation", 8192)
		;

		private final String	statusCode;
		private final Integer	statusInt;

		Status(String statusCode, Integer statusInt)
		{
			this.statusCode	= statusCode;
			// The int is boxed back into the Integer field, so getStatusInt never returns null for
			// a declared constant.
			this.statusInt	= statusInt.intValue();
		}
	   
		protected Integer getStatusInt()
		{
			return statusInt;
		}
	   
		protected String getStatusCode()
		{
			return statusCode;
		}
	};

	/**
	 * Keys match each constant's statusCode. A string not in this map gives null, and callers that
	 * dereference the result then fail with NullPointerException.
	 */
	private static Map<String, RmUtils.Status> m_all_status = new HashMap<String, Status>(11);

	/**
	 * Runs once when the class is loaded, before any static method can read m_all_status.
	 */
	static
	{
		m_all_status.put( "pending"			, RmUtils.Status.PENDING );
		m_all_status.put( "approved"		, RmUtils.Status.APPROVED );
		m_all_status.put( "denied"			, RmUtils.Status.DENIED );
		m_all_status.put( "escalated", 		  RmUtils.Status.ESCALATED );
		m_all_status.put( "negotiation"		, RmUtils.Status.NEGOTIATION );
		m_all_status.put( "tentative"		, RmUtils.Status.TENTATIVE );
		m_all_status.put( "invalid"			, RmUtils.Status.INVALID );
		m_all_status.put( "withdrawn"		, RmUtils.Status.WITHDRAWN) ;
		m_all_status.put( "waitlist"		, RmUtils.Status.WAITLIST );
		m_all_status.put( "withdraw-request", RmUtils.Status.WITHDRAW_REQUEST );
		m_all_status.put( "withdraw-reject" , RmUtils.Status.WITHDRAW_REJECT );
		m_all_status.put( "withdraw-cancel" , RmUtils.Status.WITHDRAW_CANCEL );
		m_all_status.put( "withdraw-accept" , RmUtils.Status.WITHDRAW_ACCEPT );
		m_all_status.put( "withdraw-negotiation" , RmUtils.Status.WITHDRAW_NEGOTIATION );
	}

	/**
	 * Turns the checked BbmCreateException into an unchecked RuntimeException, so callers need no
	 * throws clause. The original exception is not attached as the cause.
	 */
	public static TORequestManager getTORequestManager()
	{
		try
		{
			final RmManagerFactory rmMgrFactory = RmManagerFactory.getInstance( true );
			return rmMgrFactory.getTimeOffRequestManager();
		}
		catch( BbmCreateException e )
		{
			throw new RuntimeException( "Cannot get WorkResourceManager." );
		}
	}

	/**
	 * Same pattern as getTORequestManager: a creation failure from WfmManagerFactory becomes a
	 * RuntimeException.
	 */
	public static ActivityManager getActivityManager()
	{
		try
		{
			return WfmManagerFactory.getActivityManager();
		}
		catch( BbmEJBCreateException e )
		{
			throw new RuntimeException( "Cannot get WorkResourceManager." );
		}
	}
	
	public static WorkResourceManager getWorkResourceManager()
	{
		try
		{
			return BbmManagerFactory.getWorkResourceManager();
		}
		catch( BbmEJBCreateException e )
		{
			throw new RuntimeException( "Cannot get WorkResourceManager." );
		}
	}

	/**
	 * Catches every Exception, not just creation failures, and rethrows it as a RuntimeException
	 * without the cause.
	 */
	public static UserManager getUserManager()
	{
		try
		{
			return CoreManagerFactory.getUserManager( false );
		}
		catch( final Exception e )
		{
			throw new RuntimeException( "Cannot get UserManager." );
		}
	}

	/**
	 * An unknown or null strStatus makes the map lookup return null, and status.getStatusInt()
	 * then throws NullPointerException instead of leaving the status code unset.
	 */
	public static void setStatusCode( TimeOffRequestEntity reqEntity, String strStatus )
	{
		final Status status = m_all_status.get( strStatus );
		reqEntity.setStatusCode( status.getStatusInt() );
	}

	/**
	 * 
	 * Returns a list of string representations of statuses that correspond
	 * to the bitmask specified in the status parameter.
	 *
	 */
	public static List<String> getStatusListForFilter( int status )
	{
		List<String> statusList = new ArrayList<String>();
		// Results follow enum declaration order, not bit order of the input. For example, status 6
		// yields "approved", "denied", and status 0 yields all fourteen codes.
		for( Status s : Status.values() )
		{
			// Zero means no filter, so it matches everything. Otherwise a status is kept when its
			// flag bit is set in the mask.
			if( 0 == status || ( s.getStatusInt() & status ) > 0 )
				statusList.add( s.getStatusCode() );
		}
		return statusList;
	}

	/**
	 * Reverse of the code lookup. Strings not in m_all_status throw NullPointerException, both
	 * from the null map entry and from unboxing.
	 */
	public static int getRequestStatusCode( String strStatus )
	{
		final Status status = m_all_status.get( strStatus );
		return status.getStatusInt();
	}

	/**
	 * @param input the list to paginate.
	 * @param pageSize the page size to break it up into.
	 * @param pageNumber the particular page number, 0 based, to get. In other words,
	 * it's not the n-th page, rather it's (n-1) -th page.
	 * @return the paginated list for that particular page.
	 */
	public static <T> List<T> pageList( List<T> input, int pageSize, int pageNumber )
	{
		// The bounds are computed first and checked below. For example, pageSize 10 and pageNumber
		// 2 give indexes 20 to 30; on a 25-element list the end is clamped and elements 20 to 24
		// are returned.
		final int startIndex = pageSize * pageNumber;
		int endIndex = pageSize * ( pageNumber + 1 );
		if( input == null )
		{
			return Collections.emptyList();
		}
		else if( startIndex >= input.size() || startIndex < 0 )
		{
			return Collections.emptyList();
		}
		else
		{
			if( endIndex > input.size() ) 
			{
				endIndex = input.size();
			}
			// subList returns a view backed by input, so later changes to input show through the
			// page.
			return input.subList( startIndex, endIndex );
		}
	}

	public static String integerIdToString( ID id )
	{
		// A null id becomes the four-letter text "null", not a Java null. This differs from
		// getString(ID), which returns null.
		return id == null ? "null" : Integer.toString( id.toInt() );
	}

	public static ID stringToIntegerID( String sId )
	{
		// Non-numeric text throws NumberFormatException. Only a null string maps to a null ID.
		return sId == null ? null : ID.fromInt( Integer.parseInt( sId ) );
	}

	public static Calendar getCalendarInGMTFromDate( Date date )
	{
		// Calendar.getInstance starts at the current time. Setting the zone keeps that instant and
		// only changes which zone the fields are reported in, so a null date yields "now" in GMT.
		final Calendar cal = Calendar.getInstance();
		cal.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
		if( date != null )
		{
			cal.setTime( date );
		}
		return cal;
	}

	/**
	 * Each element's toString is joined with no trailing separator. For example, 1, 2, 3 with ','
	 * gives "1,2,3". An empty collection gives "", and a null element throws NullPointerException.
	 */
	public static <T> String join( Collection<T> input, char separator )
	{
		final StringBuilder sb = new StringBuilder();
		final Iterator<T> it = input.iterator();
		while( it.hasNext() )
		{
			final T elem = it.next();
			sb.append( elem.toString() );
			if( it.hasNext() )
			{
				sb.append( separator );
			}
		}
		return sb.toString();
	}

	public static void addActivities( RequestContext context, List<ActivityEntity> entities, Set<ID> activityIDs )
			throws RemoteException, BbmException
	{
		// The full activity map is loaded once per call and then looked up per ID. IDs with no
		// matching activity are skipped silently, and output order follows the Set's iteration
		// order.
		final Map<ID, Activity> activiesByID	= ActivityModelHandler.getAllActivitiesMap( context );
		for( ID activityID : activityIDs )
		{
			if( activiesByID.containsKey( activityID ) )
			{
				entities.add( new ActivityEntity( activiesByID.get( activityID ) ) );
			}
		}
	}

	/**
	 * Appends to target without clearing it first, one AuctionEntity per auction.
	 */
	public static void addAuctions( List<AuctionEntity> target, Collection<ShiftBidAuction> auctions )
	{
		for( ShiftBidAuction auction : auctions )
		{
			target.add( new AuctionEntity( auction ) );
		}
	}

	public static void addShifts( List<Entity> entities, Set<ID> shiftIDs )
			throws BbmEJBCreateException, BbmFinderException, RemoteException
	{
		final WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager();
		// A null result from the manager is treated as "no shifts". Only ID and name are copied
		// into a plain Entity.
		final Collection<Shift> shifts = wrm.getShiftsByIDs( shiftIDs );
		if( shifts != null )
		{
			for( Shift shift : shifts )
			{
				final Entity entity = new Entity();
				entity.setId( shift.getID().toString() );
				entity.setName( shift.getName() );
				entities.add( entity );
			}
		}
	}


	public static void addShiftOTExtensions( List<Entity> entities, Set<ID> shiftOTExtensionIDs )
			throws BbmEJBCreateException, BbmFinderException, RemoteException
	{
		final WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager();
		// Like addShifts, but each result is wrapped in a ShiftOTExtensionEntity and added to the
		// same List<Entity> type.
		final Collection<ShiftOTExtension> shiftExtensions = wrm.getShiftOTExtensionsByIDs( shiftOTExtensionIDs );
		if( shiftExtensions != null )
		{
			for( ShiftOTExtension shiftExtension : shiftExtensions )
			{
				ShiftOTExtensionEntity entity = new ShiftOTExtensionEntity( shiftExtension );
				entities.add( entity );
			}
		}
	}

	/**
	 * Zero is the "missing" marker for numeric parameters, matching getInt(ID), which returns 0
	 * for a null ID.
	 */
	public static void assertNonZeroParameter( Localizer localizer, int value, String paramName )
			throws BusinessWFOException
	{
		if( value == 0 )
		{
			throw getParameterIsRequiredException( localizer, paramName );
		}
	}
	
	public static void assertRequired( Localizer localizer, String value, String paramName )
			throws BusinessWFOException
	{
		// Null, empty and whitespace-only strings all count as missing.
		if( StringUtil.isEmptyOrWhiteSpace( value ) )
		{
			throw getParameterIsRequiredException( localizer, paramName );
		}
	}

	public static boolean getBoolean( HttpServletRequest request, String paramName, boolean defaultValue )
	{
		String strBoolean = request.getParameter( paramName );
		boolean value = defaultValue;
		// An absent or blank parameter keeps the default. Any other text goes to
		// Boolean.parseBoolean, which is true only for "true" in any case, so "yes" or "1" give
		// false rather than the default.
		if( !StringUtil.isEmptyOrWhiteSpace( strBoolean ) )
		{
			value = Boolean.parseBoolean( strBoolean );
		}
		return value;
	}

	/**
	 * Only a missing parameter returns null. An empty or unparseable value makes
	 * SimpleDateFormat.parse return null, and cal.setTime then throws NullPointerException.
	 */
	public static Calendar getCalendarFromYearMonth( HttpServletRequest request, String paramName, TimeZone timeZone )
	{
		final String strDate = request.getParameter( paramName );
		if( strDate == null )
		{
			return null;
		}
		// A new formatter per call, since SimpleDateFormat is not thread-safe. Parsing with a
		// ParsePosition ignores trailing text after yyyy-MM, and the result is the first day of
		// that month at midnight in timeZone.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM" );
		sdf.setTimeZone( timeZone );
		Calendar cal = Calendar.getInstance( timeZone );
		cal.setTime( sdf.parse( strDate, new ParsePosition(0) ) );
		return cal;
	}

	/**
	 * Required variant: a blank or missing parameter throws the 400 "parameter is required"
	 * exception.
	 */
	public static Date getDate( RequestContext context, HttpServletRequest request, String paramName )
			throws BusinessWFOException
	{
		final String sDate = request.getParameter( paramName );
		return getDate( context, sDate, paramName );
	}

	/**
	 * Optional variant: blank or missing yields null instead of an error.
	 */
	public static Date getDateNullable( HttpServletRequest request, String paramName ) throws BusinessWFOException
	{
		final String sDate = request.getParameter( paramName );
		return getDate( sDate );
	}
	
	/**
	 * Blank input gives null. Any other text is handed to FormatUtils, whose behaviour on
	 * malformed input decides what the caller sees.
	 */
	public static Date getDate( String sDate )
	{
		if( StringUtil.isEmptyOrWhiteSpace( sDate ) )
		{
			return null;
		}
		return FormatUtils.iso8601SecPrecisionStringToDate( sDate );
	}

	public static Date getDate( RequestContext context, String sDate, String paramName )
			throws BusinessWFOException
	{
		return getDate( context.getLocalizer(), sDate, paramName );
	}

	/**
	 * All required-date overloads end here, so the missing-parameter message always names
	 * paramName.
	 */
	public static Date getDate( Localizer localizer, String sDate, String paramName )
			throws BusinessWFOException
	{
		if( StringUtil.isEmptyOrWhiteSpace( sDate ) )
		{
			throw getParameterIsRequiredException( localizer, paramName );
		}
		return FormatUtils.iso8601SecPrecisionStringToDate( sDate );
	}

	/**
	 * Null maps to 0, the value assertNonZeroParameter treats as missing.
	 */
	public static int getInt( ID id )
	{
		if( id != null )
		{
			return id.toInt();
		}
		return 0;
	}

	/**
	 * A null defaultValue makes the parameter required. Non-numeric text throws
	 * NumberFormatException, an IllegalArgumentException, which handleServiceException maps to
	 * 400.
	 */
	public static int getInt( RequestContext context, HttpServletRequest request, String paramName, Integer defaultValue )
			throws BusinessWFOException
	{
		final String strValue = request.getParameter( paramName );
		if( StringUtil.isEmptyOrWhiteSpace( strValue ) )
		{
			if( defaultValue != null )
			{
				return defaultValue.intValue();
			}
			else
			{
				throw getParameterIsRequiredException( context.getLocalizer(), paramName );
			}
		}
		return Integer.parseInt( strValue );
	}

	/**
	 * Only null is passed through. An empty string still goes to the ID constructor.
	 */
	public static ID getID( String value )
	{
		if( value == null )
		{
			return null;
		}
		return new ID( value );
	}

	public static ID getID( Integer id )
	{
		if( id == null )
		{
			return null;
		}
		return new ID( id );
	}

	/**
	 * Unlike getID(String), blank input is rejected with the 400 required-parameter exception
	 * before any ID is built.
	 */
	public static ID getID( Localizer localizer, String value, String paramName )
			throws BusinessWFOException
	{
		if( StringUtil.isEmptyOrWhiteSpace( value ) )
		{
			throw getParameterIsRequiredException( localizer, paramName );
		}
		return new ID( value );
	}

	/**
	 * Reads from RequestContext rather than the raw HttpServletRequest, and the parameter is
	 * always required.
	 */
	public static ID getID( RequestContext context, String paramName )
			throws BusinessWFOException
	{
		final String sID = context.getParameter( paramName );
		if( StringUtil.isEmptyOrWhiteSpace( sID ) )
		{
			throw getParameterIsRequiredException( context.getLocalizer(), paramName );
		}
		return new ID( sID );
	}

	/**
	 * When isRequired is false, a blank or missing parameter returns null instead of throwing.
	 */
	public static ID getID( RequestContext context, String paramName, boolean isRequired )
			throws BusinessWFOException
	{
		final String sID = context.getParameter( paramName );
		if( StringUtil.isEmptyOrWhiteSpace( sID ) )
		{
			if( isRequired )
			{
				throw getParameterIsRequiredException( context.getLocalizer(), paramName );
			}
			return null;
		}
		return new ID( sID );
	}

	/**
	 * A null list gives an empty result, never null. A null element throws NullPointerException
	 * when it is unboxed.
	 */
	public static List<ID> getIDList( List<Integer> values )
	{
		List<ID> results = new ArrayList<ID>();
		if( values != null )
		{
			for( Integer value : values )
			{
				results.add( ID.fromInt( value.intValue() ) );
			}
		}
		return results;
	}

	/**
	 * A null activity gives null, but an activity whose ID is null gives 0, because getInt maps a
	 * null ID to 0.
	 */
	public static Integer getInteger( Activity activity )
	{
		if( activity != null )
		{
			return getInt( activity.getID() );
		}
		return null;
	}

	/**
	 * Unlike getInt(ID), a null ID gives null here rather than 0.
	 */
	public static Integer getInteger( ID id )
	{
		if( id != null )
		{
			return id.toInt();
		}
		return null;
	}

	public static String getString( ID id )
	{
		if( id != null )
		{
			return id.toString();
		}
		return null;
	}

	/**
	 * Null stays null, so optional dates can be copied straight into entity fields.
	 */
	public static String getString( Date date )
	{
		if( date == null )
		{
			return null;
		}
		return FormatUtils.dateToISO8601SecPrecisionString( date );
	}

	/**
	 * Builds but does not throw the exception; callers throw it. The localized message names the
	 * parameter, and the status is 400.
	 */
	public static BusinessWFOException getParameterIsRequiredException( Localizer localizer, String paramName )
	{
		final String msg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "PARAMETER_IS_REQUIRED", paramName );
		return new BusinessWFOException( msg, Response.Status.BAD_REQUEST );
	}

	/**
	 * Logs an exception thrown by the facade layer and maps it to a WFOException.
	 * 
	 * @param ex
	 * @return the WFOException to report
	 */
	public static WFOException handleFacadeException( Exception ex, Category log )
	{
		// Branch order decides the mapping. RemoteException and BbmException become 400,
		// WFOException is passed back unchanged, RmHardValidationException becomes 409, and
		// anything else becomes SystemWFOException. Every branch logs at error level first.
		if( ex instanceof RemoteException ||
			ex instanceof BbmException )
		{
			log.error( ex.getLocalizedMessage(), ex );
			return new BusinessWFOException( ex.getLocalizedMessage(), Response.Status.BAD_REQUEST );
		}
		else if( ex instanceof WFOException )
		{
			log.error( ex.getLocalizedMessage(), ex );
			return (WFOException) ex;
		}
		else if( ex instanceof RmHardValidationException )
		{
			log.error( ex.getLocalizedMessage(), ex );
			return new BusinessWFOException( ex.getLocalizedMessage(), Response.Status.CONFLICT );
		}
		else
		{
			log.error( ex.getLocalizedMessage(), ex );
			return new SystemWFOException( ex.getLocalizedMessage() );
		}
	}

	/**
	 * Same mapping as the overload without a context, except that a hard-validation message is
	 * localized with the request's localizer and viewing time zone.
	 */
	public static WFOException handleFacadeException( RequestContext context, Exception ex, Category log )
	{
		if( ex instanceof RemoteException || ex instanceof BbmException )
		{
			log.error( ex.getLocalizedMessage(), ex );
			return new BusinessWFOException( ex.getLocalizedMessage(), Response.Status.BAD_REQUEST );
		}
		else if( ex instanceof WFOException )
		{
			log.error( ex.getLocalizedMessage(), ex );
			return (WFOException) ex;
		}
		else if( ex instanceof RmHardValidationException )
		{
			RmHardValidationException hardValEx = (RmHardValidationException) ex;
			String msg = hardValEx.getLocalizedMessage( context.getLocalizer(), context.getViewingTimeZone() );
			log.error( msg, ex );
			return new BusinessWFOException( msg, Response.Status.CONFLICT );
		}
		else
		{
			log.error( ex.getLocalizedMessage(), ex );
			return new SystemWFOException( ex.getLocalizedMessage() );
		}
	}

	public static WFOException handleServiceException( Exception ex, Category log )
	{
		// IllegalArgumentException and its subclasses, including NumberFormatException from
		// Integer.parseInt, are treated as client errors (400).
		if( ex instanceof IllegalArgumentException )
		{
			log.error( ex.getLocalizedMessage(), ex );
			return new BusinessWFOException( ex.getLocalizedMessage(), Response.Status.BAD_REQUEST );
		}
		else if( ex instanceof WFOException )
		{
			log.error( ex.getLocalizedMessage(), ex );
			return (WFOException) ex;
		}
		else
		{
			log.error( ex.getLocalizedMessage(), ex );
			return new SystemWFOException( ex.getLocalizedMessage() );
		}
	}

	public static void assertIsAuthorized( RequestContext context, ID... privilegeIDs )
			throws BusinessWFOException
	{
		// Passing no privilege IDs always fails, because isAuthorizedForAtLeastOne returns false
		// when there is nothing to check.
		if( !isAuthorizedForAtLeastOne( context, privilegeIDs ) )
		{
			throwUnauthorizedRequest( context );
		}
	}

	public static boolean isAuthorizedForAtLeastOne( RequestContext context, ID... privilegeIDs )
	{
		final User user = context.getUser();
		// Stops at the first privilege the user holds, so one match is enough.
		for( ID privilegeID : privilegeIDs )
		{
			if( user.isAuthorized( privilegeID ) )
			{
				return true;
			}
		}
		return false;
	}

	public static void assertHasAdvancedRmLicense( RequestContext context )
			throws BusinessWFOException
	{
		// The license check does not depend on the context; the context only supplies the
		// localizer for the 403 message.
		if( !LicenseUtil.isAdvancedRMLicense() )
		{
			throwUnauthorizedRequest( context );
		}
	}

	public static void assertHasShiftBiddingLicense( RequestContext context )
			throws BusinessWFOException
	{
		if( !LicenseUtil.hasShiftBiddingLicense() )
		{
			throwUnauthorizedRequest( context );
		}
	}

	public static void assertHasTimeOffManagerLicense( RequestContext context )
			throws BusinessWFOException
	{
		if( !LicenseUtil.hasTimeOffManagerLicense() )
		{
			throwUnauthorizedRequest( context );
		}
	}
	
	/**
	 * All privilege and license failures end here with status 403 FORBIDDEN.
	 */
	public static void throwUnauthorizedRequest( RequestContext context )
			throws BusinessWFOException
	{
		final String msg = context.getLocalizer().i18n( "com.fenlevo.web.uif.l10n.UIFWebBundle", "UNAUTHORIZED_REQUEST_MF" );
		throw new BusinessWFOException( msg, Response.Status.FORBIDDEN );
	}

	/**
	 * Unlike throwUnauthorizedRequest, this uses an RM-specific message and status 409 CONFLICT.
	 */
	public static void throwUnauthorizedToAccessRequest( RequestContext context )
			throws BusinessWFOException
	{
		final String msg = context.getLocalizer().i18n( "com.obritix.web.rm.l10n.RmWebBundle", "UNAUTHORIZED_TO_ACCESS_REQUEST" );
		throw new BusinessWFOException( msg, Response.Status.CONFLICT );
	}

	public static void setStatusHistory(RequestEntity reqEntity, Collection<RequestAuditTrail> auditTrails )
	{
		// A null collection leaves the entity's history untouched rather than setting an empty
		// list.
		if( auditTrails == null )
		{
			return;
		}
		List<RequestStatusEntity> reqStatusList = new ArrayList<RequestStatusEntity>();
		// Fetched once, outside the loop, so the manager lookup is not repeated for each audit
		// entry. A lookup failure throws RuntimeException.
		final UserManager userMgr = getUserManager();
		for( RequestAuditTrail auditTrail : auditTrails  )
		{
			RequestStatusEntity reqStatus = new RequestStatusEntity();
			reqStatus.setChangeDate( FormatUtils.dateToISO8601SecPrecisionString(auditTrail.getModifiedAt()));
			reqStatus.setComments( auditTrail.getNote() );
			reqStatus.setModifiedBy( getUserName(userMgr, auditTrail) );
			// A status string not in m_all_status throws NullPointerException here and aborts the
			// whole history.
			reqStatus.setStatusCode( getRequestStatusCode(auditTrail.getStatus()) );
			reqStatusList.add( reqStatus );		
		}
		reqEntity.setStatusHistory( reqStatusList );
	}	
	
	public static void setValidationResults( RequestEntity reqEntity, 
						Collection<ValidationResult> valResults, RequestContext context )
	{
		// As with setStatusHistory, null leaves the entity unchanged.
		if( valResults == null )
		{
			return;
		}
		List<ValidationResultEntity> valResultsList = new ArrayList<ValidationResultEntity>();
		for( ValidationResult valResult : valResults )
		{
			ValidationResultEntity reqValResult = new ValidationResultEntity();
			reqValResult.setRelativeUrl( getValidationUrl(valResult, context) );
			reqValResult.setErrorMessage( valResult.getLocalizedMessage( context.getLocalizer(), context.getViewingTimeZone() )) ;
			valResultsList.add( reqValResult );
		}
		reqEntity.setValidationResults(valResultsList);
	}

	public static String  getValidationUrl(ValidationResult vr, RequestContext context) 
	{
		// Hard validation results carry no link and get an empty string. Soft ones take the first
		// element of RequestUtil's image strings for that validator.
		if( !vr.isSoft() )
		{
			return "";
		}
		String validatorName = vr.getValidatorName();
		String[ ] imgStrs = RequestUtil.getImgStrings( validatorName, context.getLocalizer() );
		return  imgStrs[0];
	}
	

	private static String getUserName( UserManager userMgr, RequestAuditTrail auditTrail )
	{
		String userName = "";
		// Any failure, including a null user, is caught and logged at debug, so one unknown user
		// leaves that entry's name empty instead of failing the whole history.
		try
		{
			final User atUser = userMgr.getUserByID(auditTrail.getBpUserId() );
			userName = atUser.getUserName();
		}
		catch(Exception e)
		{
			LOG.debug( "cannot retrieve user name for request audit trail" );
		}
		return userName;
	}
	
	/**
	 * Returns, not throws, a 400 exception whose localized message names the invalid parameter.
	 */
	public static BusinessWFOException createInvalidParameterException( 
			Localizer localizer, String parameterName )
	{
		final String msg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "INVALID_PARAMETER", parameterName );
		return new BusinessWFOException( msg, Response.Status.BAD_REQUEST );
	}

	public static void throwExceptionFromContextPageMessage( RequestContext context )
		throws BusinessWFOException
	{
		Localizer localizer = context.getLocalizer();
		// This generic message is used only when the context holds no page messages.
		String errorMsg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "UNABLE_TO_SAVE_REQUEST" );
		Collection<Message> messages = context.getPageMessages();
		Iterator<Message> it = messages.iterator();
		// Only the first page message is reported
		if( it.hasNext() )
		{
			Message message = it.next();
			errorMsg = message.getLocalizedMessage( localizer );
		}
		throw new BusinessWFOException( errorMsg, Response.Status.BAD_REQUEST );	
	}
	
	/**
	 * Same as throwExceptionFromContextPageMessage, but reads messages from the page model instead
	 * of the context, and still throws even when the list is empty.
	 */
	public static void throwExceptionFromPageMessage( RequestContext context, PageModel model )
			throws BusinessWFOException
	{
		Localizer localizer = context.getLocalizer();
		String errorMsg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "UNABLE_TO_SAVE_REQUEST" );
		Collection<Message> messages = model.getPageMessageList();
		Iterator<Message> it = messages.iterator();
		if( it.hasNext() )
		{
			Message message = it.next();
			errorMsg = message.getLocalizedMessage( localizer );
		}
		throw new BusinessWFOException( errorMsg, Response.Status.BAD_REQUEST );
	}
	
	/**
	 * Resolves the message from the given bundle and key, then throws it as 400 through the string
	 * overload.
	 */
	public static void throwExceptionBadRequest( Localizer localizer, String bundleName, String key )
			throws BusinessWFOException
	{
		String msg = localizer.i18n( bundleName, key );
		throwExceptionBadRequest( msg );
	}
	
	public static void throwExceptionBadRequest( String msg )
			throws BusinessWFOException
	{
		throw new BusinessWFOException( msg, Response.Status.BAD_REQUEST );
	}
	
	/**
	 * Throws on the first message of type 2 or higher, so later messages are not examined. An
	 * empty list, or one with only lower types, returns normally.
	 */
	public static void throwExceptionIfAtleastWarningMessage( RequestContext context, List<Message> messages )
			throws BusinessWFOException
	{
		Localizer localizer = context.getLocalizer();
		for( Message message : messages )
		{
			// message types of 2 and above are warnings or worse
			if( message.getMessageType() >= 2 )
			{
				throwExceptionBadRequest( message.getLocalizedMessage( localizer) );
			}
		}		
	}
	
	public static void addPageMessages( Localizer localizer, List<MessageEntity> dest, List<Message> messages )
	{
		// Copies every message regardless of type, keeping both its raw ID and arguments and its
		// localized text.
		for( Message message : messages )
		{
			dest.add( new MessageEntity( message.getMessageID(), message.getMessageArgs(),
										message.getLocalizedMessage( localizer ), 
										message.getMessageType() ) );
		}
	}

	public static void assertNotNull( RequestContext context, RequestAggregate request, ID requestID )
			throws BusinessWFOException
	{
		// Turns a failed load (null aggregate) into a 400 that names the requested ID.
		if( request == null )
		{
			throwExceptionForFailedToLoadRequestWithID( context, requestID );
		}
	}

	public static void throwExceptionForFailedToLoadRequestWithID( RequestContext context, ID requestID )
			throws BusinessWFOException
	{
		// The ID object itself is the message argument, so its rendering depends on how the
		// localizer formats it.
		String msg = context.getLocalizer().i18n( "com.obritix.web.rm.l10n.RmWebBundle", "FAILED_TO_LOAD_REQUEST_WITH_ID",
				requestID );
		throw new BusinessWFOException( msg, Response.Status.BAD_REQUEST );
	}

	public static void addTimeRanges( List<TimeRangeEntity> dest, List<TimeRange> source )
	{
		// A null source is a no-op. Otherwise one entity per range is appended to dest, with both
		// ends formatted by FormatUtils.
		if( source == null )
		{
			return;
		}
		for( TimeRange range : source )
		{
			TimeRangeEntity entity = new TimeRangeEntity();
			entity.setStartDate( FormatUtils.dateToISO8601SecPrecisionString( range.getStartDate() ) );
			entity.setEndDate( FormatUtils.dateToISO8601SecPrecisionString( range.getEndDate() ) );
			dest.add( entity );
		}
	}
}
