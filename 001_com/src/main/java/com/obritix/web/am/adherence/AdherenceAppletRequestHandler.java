/*
 * Serves data requests from the adherence applet. processAppletRequest picks a private handler by
 * the request's action. Each handler reads typed values from the request map, calls
 * AdherenceEJBInvoker, and writes its result under a fixed key in the response map. For text IO,
 * convertToDefaultIO must first replace the string fields in the same request map with IDs, dates,
 * integers, booleans, exception records and time ranges, because the handlers cast straight to
 * those types. Failures reach the client in one of two ways: some handlers pass them to
 * notifyError, while the interaction, URL and recording handlers put the localized exception
 * message into the response.
 */
package com.obritix.web.am.adherence;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bpx.balance.model.Interaction;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.am.Log;
import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.applet.AppletIO;
import com.obritix.web.core.applet.AppletRH;
import com.obritix.web.core.applet.TextAppletIO;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The <code>AdherenceAppletRequestHandler</code> services applet data requests.
 *
 */
public class AdherenceAppletRequestHandler extends AppletRH
{
	// Logging services
	private static final Category cat = Log.initCategory( AdherenceAppletRequestHandler.class.getName() );

	/**
	 * Constructs a new instance.
	 *
	 */
	public AdherenceAppletRequestHandler()
	{
	}

	// Overriden Methods /////////////////////////////////////////////////////////////////////////////////////////////

	protected Map getInitUserProperties( final RequestContext context )
	{
		// Seven keys are requested, matching the initial capacity. They go to the superclass
		// getUserProperties inside a map under PROPERTY_KEYS_COLLECTION, and the map it returns is
		// extended below.
		ArrayList properties = new ArrayList( 7 );
		properties.add( "DAYDETAIL_DATE" );
		properties.add( "ADHERENCE_LAST_VIEWED_SORT" );
		properties.add( "ADHERENCE_LAST_VIEWED_PAGENUM" );
		properties.add( "ADHERENCE_LAST_VIEWED_PAGESIZE" );
		properties.add( "ADHERENCE_LAST_VIEWED_TOTALSIZE" );
		properties.add( "UserAdherenceAutoRefresh" );
		properties.add( "UserAdherenceCollapsedView" );
		Map map = new HashMap( 2 );
		map.put( "PROPERTY_KEYS_COLLECTION", properties );
		// Entries put after this call replace whatever getUserProperties loaded for the same key.
		// For example, UserAdherenceAutoRefresh is forced to "-1" when neither adherence licence
		// is held.
		Map resultMap = getUserProperties( context, map );

		// Override the autoRefresh value if Adherence is not licensed
		if( !isAdherenceLicensed() )
			resultMap.put( "UserAdherenceAutoRefresh", "-1" );

		// Add ACTUALS_PRIMARY_DISPLAY_NAME, ACTUALS_SECONDARY_DISPLAY_NAME

		Pair actualsNamepair = AdherenceHelper.getActualDisplayNames( context );
		// The helper's pair is split by position: the first element becomes the primary display
		// name and the second becomes the secondary one.
		resultMap.put( "ACTUALS_PRIMARY_DISPLAY_NAME", actualsNamepair.getFirst() );
		resultMap.put( "ACTUALS_SECONDARY_DISPLAY_NAME", actualsNamepair.getSecond() );

		// Add ADHERENCE_LIMITING_PAGESIZE
		try 
		{
			// The configured value is passed on as a raw string and not parsed here. If it is
			// null, or the lookup throws, ADHERENCE_LIMITING_PAGESIZE is simply absent from the
			// result.
			String pageIDSizeFetched = BbmManagerFactory.getDBConfigManager().getValue( "obritix/Adherence/pageIDSizeLimit" );
			if (pageIDSizeFetched!=null)
				resultMap.put( "ADHERENCE_LIMITING_PAGESIZE", pageIDSizeFetched);
		}
		catch (Exception e) {}	// leave the page size limit out if it can't be read
		
		return resultMap;
	}


	// Dispatches an applet request to the handler for its action.
	protected void processAppletRequest( final RequestContext context, final Map appletRequest, final Map appletResponse )
	{
		
		
		// APPLET_INIT is a batch: each command name in APPLET_COMMANDS yields one value, stored
		// under the name with APPLET_RESPONSE appended. For example, GET_LOCALE_CONTEXT is
		// answered under GET_LOCALE_CONTEXTAPPLET_RESPONSE.
		if( isAppletAction( appletRequest, "APPLET_INIT"  ) )
		{
			Collection commands = (Collection) appletRequest.get( "APPLET_COMMANDS" );

			// The capacity is twice the command count, so the map holds one entry per command
			// without resizing.
			HashMap mapProperties = new HashMap( commands.size() * 2 );

			HashMap views = null;
			
			Map userProps = null;
			
			for( Iterator iter = commands.iterator(); iter.hasNext(); )
			{
				String command = (String) iter.next();

				Object obj = null;

				// The licence checks in this chain pass storeResult false, so their answer appears
				// only under the batch key and not under CHECK_ULTRA_LICENSE or
				// CHECK_BALANCE_LICENSE.
				if( command.equals( "GET_LOCALE_CONTEXT" ) )
					obj = context.getLocaleContext();
					
				else if( command.equals( "GET_USER_PRIVELEGES" ) )
					obj = getUser( context );
					
				else if( command.equals( "GET_USER_PROPERTIES" ) )
					obj = userProps = getInitUserProperties( context );
					
				else if( command.equals( "CHECK_ULTRA_LICENSE" ) )
					obj = checkUltraLicense( context, appletResponse, false );

				else if( command.equals( "CHECK_BALANCE_LICENSE" ) )
					obj = checkBalanceLicense( context, appletResponse, false );

				else if( command.equals("CHECK_IS_NOT_SHOW_ONEMINUTE_EXCEPTION"))
					obj = checkIsNotShow1MinuteException( context, appletResponse );
				
				// A null result leaves the key out entirely. This happens for an unrecognised
				// command, or for a licence check that threw and returned null.
				if( obj != null )
					mapProperties.put( command + "APPLET_RESPONSE", obj );
			}

			// The collected batch is handed to the response in a single call, after every command
			// has been evaluated.
			addResponseData( mapProperties, appletResponse );
		}
		
		else if (isAppletAction( appletRequest, "GET_ADHERENCE_DATA" ) )
		{
			getAdherenceData(context, appletRequest, appletResponse);
		}
		else if (isAppletAction( appletRequest, "GET_VIEWABLE_EMPLOYEES" ) )
		{
			getViewableEmployees(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "AUTHORIZE_EXCEPTIONS" ) )
		{
			authorizeException(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "UNAUTHORIZE_EXCEPTIONS" ) )
		{
			unauthorizeException(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "MASS_AUTHORIZE_EXCEPTIONS" ) )
		{
			massAuthorizeExceptions(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "GROUP_AUTHORIZE_EXCEPTIONS" ) )
		{
			groupAuthorizeExceptions(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "GET_EMPLOYEE_NAMES" ) )
		{
			getEmployeeNames(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "GET_USER_FILTER_NAMES" ) )
		{
			getUserFilterNames(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "GET_ACTIVITY_MAPPINGS" ) )
		{
			getActivityMappings(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "GET_EMPLOYEE_IDS" ) )
		{
			getEmployeeIDs(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "LOAD_INTERACTIONS" ) )
		{
			loadInteractions(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "START_RECORDING" ) )
		{
			startRecording(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "STOP_RECORDING" ) )
		{
			stopRecording(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "GET_PLAYBACK_URL" ) )
		{
			getPlaybackURL(context, appletRequest, appletResponse);
		}
		else if( isAppletAction( appletRequest, "GET_LIVE_MONITOR_URL" ) )
		{
			getLiveMonitorURL(context, appletRequest, appletResponse);
		}
		else
			super.processAppletRequest( context, appletRequest, appletResponse );
	}

	/**
	 * Only text IO is converted here. Each branch overwrites string values in place under the same
	 * key, so the matching handler's casts line up. Actions without a branch, and any other IO
	 * type, go to the superclass conversion.
	 */
	protected void convertToDefaultIO( final Map appletRequest, final AppletIO io )
	{
		// Handle case for default IO type
		if( io.equals( TextAppletIO.getInstance() ) )
		{
			if (isAppletAction( appletRequest, "GET_ADHERENCE_DATA" ) )
			{
				// TextAppletIO splits the ID string into a collection of strings, and convertToIDs
				// wraps each one as an ID, keeping their order.
				String empIDs = (String) appletRequest.get( "EMPLOYEE_IDS" );
				appletRequest.put( "EMPLOYEE_IDS", convertToIDs( TextAppletIO.convertToCollection( empIDs ) ) );		
			
				String startDate = (String) appletRequest.get( "START_DATE" );
				appletRequest.put( "START_DATE", TextAppletIO.convertToDate( startDate ) );
				
				String endDate = (String) appletRequest.get( "END_DATE" );
				appletRequest.put( "END_DATE", TextAppletIO.convertToDate( endDate ) );
				
				String timestamp = (String) appletRequest.get( "LAST_TIMESTAMP" );
				appletRequest.put( "LAST_TIMESTAMP", TextAppletIO.convertToDate( timestamp ) );
				
				String pageNum = (String) appletRequest.get( "PAGE_NUM" );
				// PAGE_NUM, PAGE_SIZE and SORT_KEY become Integer objects, because
				// getAdherenceData unboxes all three with intValue.
				appletRequest.put( "PAGE_NUM", TextAppletIO.convertToInteger( pageNum ) );
		
				String pageSize = (String) appletRequest.get( "PAGE_SIZE" );
				appletRequest.put( "PAGE_SIZE", TextAppletIO.convertToInteger( pageSize ) );

				String sortKey = (String) appletRequest.get( "SORT_KEY" );
				appletRequest.put( "SORT_KEY", TextAppletIO.convertToInteger( sortKey ) );
			}
			else if (isAppletAction( appletRequest, "GET_VIEWABLE_EMPLOYEES" ) )
			{
				String empIDs = (String) appletRequest.get( "EMPLOYEE_IDS" );
				appletRequest.put( "EMPLOYEE_IDS", convertToIDs( TextAppletIO.convertToCollection( empIDs ) ) );		
			
				String startDate = (String) appletRequest.get( "START_DATE" );
				appletRequest.put( "START_DATE", TextAppletIO.convertToDate( startDate ) );
				
				String endDate = (String) appletRequest.get( "END_DATE" );
				appletRequest.put( "END_DATE", TextAppletIO.convertToDate( endDate ) );
			}
			else if( isAppletAction( appletRequest, "AUTHORIZE_EXCEPTIONS" ) || isAppletAction( appletRequest, "UNAUTHORIZE_EXCEPTIONS" ) )
			{
				// Authorize and unauthorize share this conversion. Each EXCEPTIONS entry is an
				// employee:start:end triple that convertToExceptions turns into an RTAAException.
				String exceptions = (String) appletRequest.get( "EXCEPTIONS" );
				appletRequest.put( "EXCEPTIONS", convertToExceptions( TextAppletIO.convertToCollection( exceptions ) ) );		
			}
			else if( isAppletAction( appletRequest, "MASS_AUTHORIZE_EXCEPTIONS" ) )
			{
				String id = (String) appletRequest.get( "EMPLOYEE_ID" );
				appletRequest.put( "EMPLOYEE_ID", convertToID(id) );

				// Both the approve and unapprove lists hold start:end pairs, which
				// convertToTimeRange parses into TimeRange objects.
				String timeRangeStart = (String) appletRequest.get( "TIMERANGES_TO_APPROVE" );
				appletRequest.put( "TIMERANGES_TO_APPROVE", convertToTimeRange( TextAppletIO.convertToCollection( timeRangeStart ) ) );		
			
				String timeRangeEnd = (String) appletRequest.get( "TIMERANGES_TO_UNAPPROVE" );
				appletRequest.put( "TIMERANGES_TO_UNAPPROVE", convertToTimeRange( TextAppletIO.convertToCollection( timeRangeEnd ) ) );		
			}
			else if( isAppletAction( appletRequest, "GROUP_AUTHORIZE_EXCEPTIONS" ) )
			{
				String empIDs = (String) appletRequest.get( "EMPLOYEE_IDS" );
				appletRequest.put( "EMPLOYEE_IDS", convertToIDs( TextAppletIO.convertToCollection( empIDs ) ) );

				String filterName = (String) appletRequest.get( "FILTER_NAME" );
				// The literal text "null" sent by the client is turned into a real null, so
				// groupAuthorizeExceptions receives no filter name rather than a filter called
				// "null".
				if (filterName.equals("null"))
					appletRequest.put( "FILTER_NAME", null); 
				
				String startDate = (String) appletRequest.get( "START_DATE" );
				appletRequest.put( "START_DATE", TextAppletIO.convertToDate( startDate ) );
				
				String endDate = (String) appletRequest.get( "END_DATE" );
				appletRequest.put( "END_DATE", TextAppletIO.convertToDate( endDate ) );
				
				String authorized = (String) appletRequest.get( "AUTHORIZED" );
				// AUTHORIZED becomes a Boolean, because groupAuthorizeExceptions unboxes it with
				// booleanValue.
				appletRequest.put( "AUTHORIZED", TextAppletIO.convertToBoolean( authorized ) );
			}
			else if( isAppletAction( appletRequest, "GET_EMPLOYEE_NAMES" ) )
			{
				String empIDs = (String) appletRequest.get( "EMPLOYEE_IDS" );
				appletRequest.put( "EMPLOYEE_IDS", convertToIDs( TextAppletIO.convertToCollection( empIDs ) ) );		
			}
			else if( isAppletAction( appletRequest, "GET_USER_FILTER_NAMES" ) )
			{
				String id = (String) appletRequest.get( "USER_ID" );
				appletRequest.put( "USER_ID", convertToID(id) );
			}
			else if( isAppletAction( appletRequest, "GET_ACTIVITY_MAPPINGS" ) )
			{
				String ids = (String) appletRequest.get( "ACTIVITY_IDS" );
				appletRequest.put( "ACTIVITY_IDS", convertToIDs( TextAppletIO.convertToCollection( ids ) ) );		
			}
			else if( isAppletAction( appletRequest, "GET_EMPLOYEE_IDS" ) )
			{
				// Nothing to convert
			}
			else if( isAppletAction( appletRequest, "LOAD_INTERACTIONS" ) )
			{
				String empIDs = (String) appletRequest.get( "EMPLOYEE_IDS" );
				appletRequest.put( "EMPLOYEE_IDS", convertToIDs( TextAppletIO.convertToCollection( empIDs ) ) );

				String startDate = (String) appletRequest.get( "START_DATE" );
				appletRequest.put( "START_DATE", TextAppletIO.convertToDate( startDate ) );
				
				String endDate = (String) appletRequest.get( "END_DATE" );
				appletRequest.put( "END_DATE", TextAppletIO.convertToDate( endDate ) );
			}
			else if( isAppletAction( appletRequest, "START_RECORDING" ) )
			{
				String id = (String) appletRequest.get( "EMPLOYEE_ID" );
				appletRequest.put( "EMPLOYEE_ID", convertToID(id) );
			}
			else if( isAppletAction( appletRequest, "STOP_RECORDING" ) )
			{
				// GET_PLAYBACK_URL and GET_LIVE_MONITOR_URL have no branch in this chain. Their
				// fields therefore go through the superclass conversion, and their handlers cast
				// AGENT_CONTACT and EMPLOYEE_ID directly.
				String id = (String) appletRequest.get( "EMPLOYEE_ID" );
				appletRequest.put( "EMPLOYEE_ID", convertToID(id) );
			}
			else
				super.convertToDefaultIO( appletRequest, io );
		}
		else
			super.convertToDefaultIO( appletRequest, io );
	}
	
	/**
	 * Wraps the raw string in an ID without checking it; any validation happens inside the ID
	 * constructor.
	 */
	private ID convertToID(String id)
	{
		return new ID(id);
	}

	/**
	 * Produces a new ArrayList, one ID per input string in the same order. loadInteractions relies
	 * on this type when it casts EMPLOYEE_IDS to ArrayList.
	 */
	private Collection convertToIDs( final Collection c )
	{
		Collection ret = new ArrayList( c.size() );

		for( Iterator iter = c.iterator(); iter.hasNext(); )
		{
			String item = (String) iter.next();
			ret.add( convertToID(item) );
		}

		return ret;
	}

	/**
	 * Each item is split on every colon, and empty tokens are skipped. So "E1:T1:T2" gives
	 * employee E1 with start T1 and end T2, and any fourth token is ignored. An item with fewer
	 * than three tokens makes nextToken throw NoSuchElementException.
	 */
	private Collection convertToExceptions( final Collection c )
	{
		Collection ret = new ArrayList( c.size() );
		
		for( Iterator iter = c.iterator(); iter.hasNext(); )
		{
			String item = (String) iter.next();
			
			StringTokenizer exception = new StringTokenizer( item, ":" );
			
			String empID = exception.nextToken();
			String startTime = exception.nextToken();
			String endTime = exception.nextToken();
			
			// Only the employee and the two times come from the client. The remaining constructor
			// arguments are fixed at null, false and false for every exception parsed.
			ret.add( new RTAAException( convertToID( empID ), TextAppletIO.convertToDate( startTime ), TextAppletIO.convertToDate( endTime ), null, false, false ) );
		}

		return ret;
	}

	/**
	 * Works like convertToExceptions, but each item is a start:end pair: "T1:T2" becomes a
	 * TimeRange from T1 to T2. A time string that itself contains a colon would be split into
	 * extra tokens.
	 */
	private Collection convertToTimeRange( final Collection c )
	{
		Collection ret = new ArrayList( c.size() );

		for( Iterator iter = c.iterator(); iter.hasNext(); )
		{
			String item = (String) iter.next();
			
			StringTokenizer tr = new StringTokenizer( item, ":" );
			
			String startTime = tr.nextToken();
			String endTime = tr.nextToken();
			
			ret.add( new TimeRange( TextAppletIO.convertToDate( startTime ), TextAppletIO.convertToDate( endTime ) ) );

		}
		

		return ret;
	}
	
	// Helper Methods /////////////////////////////////////////////////////////////////////////////////////////////

	private void getAdherenceData( RequestContext context, Map appletRequest, Map appletResponse )
	{
		// A null LAST_TIMESTAMP means a full fetch, which adds authorization privileges, QM
		// data-source flags and interaction privileges. A non-null timestamp returns only the
		// adherence data, the employees being recorded and the tracking events.
		try
		{
			Collection employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
			Date start = (Date) appletRequest.get("START_DATE");
			Date end = (Date) appletRequest.get("END_DATE");

			Date timestamp = (Date) appletRequest.get("LAST_TIMESTAMP");
			int pageNum = ((Integer) appletRequest.get("PAGE_NUM")).intValue();
			int pageSize = ((Integer) appletRequest.get("PAGE_SIZE")).intValue();
			int sortKey = ((Integer) appletRequest.get("SORT_KEY")).intValue();
			// The sort key is saved as a user property before the fetch, so it is recorded even if
			// a later step throws. getInitUserProperties reads it back under
			// ADHERENCE_LAST_VIEWED_SORT.
			context.setUserProperty("ADHERENCE_LAST_VIEWED_SORT", String.valueOf(sortKey) );

			// The unavailable-display setting comes from the helper for this context and is passed
			// through with the paging and sort values.
			RTAAData data = AdherenceEJBInvoker.getAdherenceData(context, employeeIDs, start, end,
					sortKey, pageNum, pageSize, timestamp, AdherenceHelper.showUnavailable(context));
			
			HashMap allData = new HashMap(3);
			
			// Authorization privileges are loaded only for a full fetch (no last timestamp)
			if (timestamp == null)
			{
				// Privileges are fetched for the employee IDs in the returned data, not for the
				// requested list, so they match the rows actually sent.
				Collection privs = AdherenceEJBInvoker.getAuthPrivs(context, context.getUser(),
						data.getEmployeeIDs(), start, end);
				data.setAuthPrivs(privs);
			}
			allData.put("ADHERENCE_DATA", data);

			// Get employees who have already been recorded by this user
			Collection empsBeingRecordedByUser = AdherenceEJBInvoker.getEmployeesBeingRecordedByUser( context.getUser().getID() );
			// This runs on every request, incremental or full. It lists the employees whose
			// recording this user started through startRecording.
			allData.put("EMPS_RECORDED", empsBeingRecordedByUser);
			
			// Create interaction privs now if we are getting full data
			if (timestamp == null)
			{
				// Set which agents have QM data source
				Collection qmAgents = new HashSet();
				// The licence checks pass storeResult false, so nothing is written under their own
				// keys. Because of &&, the Ultra check is skipped when the balance check returns
				// false.
				boolean hasBothLicences = checkBalanceLicense( context, appletResponse, false ).booleanValue() &&
										  checkUltraLicense( context, appletResponse, false ).booleanValue();
				if (hasBothLicences )
				{
					qmAgents = AdherenceEJBInvoker.getAgentsWithQMDataSource(data.getEmployeeIDs());
					// AGENT_QM_DATASOURCE_FLAGS is present only when both licences are held.
					// Otherwise qmAgents stays the empty set for the interaction privilege call.
					allData.put("AGENT_QM_DATASOURCE_FLAGS", qmAgents);
				}
				
				HashMap privs = AdherenceEJBInvoker.getInteractionPrivs(context, context.getUser(),
						data.getEmployeeIDs(), start, end, qmAgents);
				allData.put("INTERACTION_PRIVS", privs);
			}

			// Add in time tracking events
			HashMap trackingEvents = AdherenceEJBInvoker.getTimeTrackingEvents(data.getEmployeeIDs(), start, end, context.getViewingTimeZone());
			allData.put("TRACKING_EVENTS", trackingEvents);
			allData.put("TRACKING_ACTIVITY_MAP", AdherenceHelper.getActivityMap(context, trackingEvents));
			
			// Everything goes under the single RTAA_DATA key. On any exception nothing is put
			// here, and notifyError reports the failure instead.
			appletResponse.put("RTAA_DATA", allData);
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
	}

	private void getEmployeeIDs( RequestContext context, Map appletRequest, Map appletResponse )
	{
		try
		{
			System.out.println( "Getting employeeIDs" );

			appletResponse.put("EMPLOYEE_IDS", null);
		}
		catch( Exception ex )
		{
			notifyError( context, appletResponse, ex );
		}
	}

	private void getEmployeeNames( RequestContext context, Map appletRequest, Map appletResponse )
	{
		try
		{
			Collection employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
			// The employee IDs arrive already converted to ID objects, and the names are returned
			// as the invoker produces them.
			appletResponse.put("EMPLOYEE_NAMES", AdherenceEJBInvoker.getEmployeeNames(context, employeeIDs));
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
	}
	private void getUserFilterNames( RequestContext context, Map appletRequest, Map appletResponse )
	{
		try
		{
			ID userID = (ID) appletRequest.get("USER_ID");
			appletResponse.put("USER_FILTER_NAMES", AdherenceEJBInvoker.getUserFilterNames(context, userID));
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
	}
	private void getActivityMappings( RequestContext context, Map appletRequest, Map appletResponse )
	{
		try
		{
			Collection activityIDs = (Collection) appletRequest.get("ACTIVITY_IDS");
			// Mappings are limited to the organizations in the current user's scope plus their
			// ancestors, computed fresh on each request.
			Collection scopedOrgIDs = OrganizationModelHandler.getAllOrgIDsInUserScopePlusAncestors(context, 
																			 					context.getUser(), true );
			appletResponse.put("ACTIVITY_MAPPINGS", AdherenceEJBInvoker.getActivityMappings(context, activityIDs, scopedOrgIDs));
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
	}
	
	private void authorizeException( RequestContext context, Map appletRequest, Map appletResponse )
	{
		try
		{
			Collection exceptions = (Collection) appletRequest.get("EXCEPTIONS");
			String comment = (String) appletRequest.get("EXCEPTION_COMMENT");

			// One comment is applied to every exception in the batch. A successful call writes
			// nothing to the response.
			AdherenceEJBInvoker.authorizeExceptions(exceptions, comment);
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
	}

	private void unauthorizeException( RequestContext context, Map appletRequest, Map appletResponse )
	{
		try
		{
			Collection exceptions = (Collection) appletRequest.get("EXCEPTIONS");

			// Unlike authorizeException, no comment is read or passed on.
			AdherenceEJBInvoker.unauthorizeExceptions(exceptions);
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
	}

	private void loadInteractions( RequestContext context, Map appletRequest, Map appletResponse )
	{
		ArrayList list = new ArrayList();
		// First entry is "none" on success or the error message on failure
		try
		{
			// The cast to ArrayList matches the list type that convertToIDs builds.
			ArrayList empIDs = (ArrayList) appletRequest.get("EMPLOYEE_IDS");
			Date start = (Date) appletRequest.get("START_DATE");
			Date end = (Date) appletRequest.get("END_DATE");
			
			HashMap interactionData = AdherenceEJBInvoker.getInteractionsData(context, empIDs, start, end);

			list.add(0, "none");
			list.add(1, interactionData);
		}
		catch (Exception ex)
		{
			// This failure path does not call notifyError, so no page message is added. The client
			// learns of the failure only because the first entry is not "none".
			list.clear();
			list.add(0, ex.getLocalizedMessage());
		}
		appletResponse.put("INTERACTIONS_DATA", list);
	}

	
	private void getPlaybackURL( RequestContext context, Map appletRequest, Map appletResponse )
	{
		// Slot 0 holds the URL, and slot 1 holds "none" on success or the error message on
		// failure. Both start as empty strings.
		String playbackURL[] = {"", ""};
		
		try
		{
			// Get necessary fields from input
			AgentContact contact = (AgentContact) appletRequest.get("AGENT_CONTACT");
			
			String callID = contact.getCallID();
			// When the contact has no call ID, the first of its overlapping recorded contact IDs
			// is used instead. Any exception from that lookup ends up in slot 1.
			if (StringUtil.isEmpty(callID))
				callID = (String) contact.getOverlappingRecordedContactIDs().get(0);
			
			// Create an interaction that contains the info needed get the url
			Interaction interaction = new Interaction(contact.getStartTime(), contact.getEndTime(),
					contact.isRecorded(), callID, contact.getContactName(), contact.getBalanceAgentID(), 
					contact.getMedia(), contact.isRecordedByWFM(), contact.isPrimaryRecording(), false, contact.getDataSourceID());
			// The employee ID is set separately because the Interaction constructor call above
			// does not take it.
			interaction.setEmpID(contact.getEmployeeID());

			playbackURL[0] = AdherenceEJBInvoker.getPlaybackURL(interaction);
			playbackURL[1] = "none";
		}
		catch (Exception ex)
		{
			playbackURL[0] = "";	// set empty string for url
			playbackURL[1] = ex.getLocalizedMessage();
		}
		appletResponse.put("PLAYBACK_URL", playbackURL);
	}

	private void getLiveMonitorURL( RequestContext context, Map appletRequest, Map appletResponse )
	{
		// Unlike getPlaybackURL, the slots start as null, but both are assigned on either path.
		// Slot 1 carries "none" or the error message.
		String[] liveMonitorURL = new String[2];

		try
		{
			// Get necessary fields from input
			ID empID = (ID) appletRequest.get("EMPLOYEE_ID");
			
			liveMonitorURL[0] = AdherenceEJBInvoker.getLiveMonitorURL(empID);
			liveMonitorURL[1] = "none";
		}
		catch (Exception ex)
		{
			liveMonitorURL[0] = "";	// set empty string for url
			liveMonitorURL[1] = ex.getLocalizedMessage();
		}
		appletResponse.put("LIVE_MONITOR_URL", liveMonitorURL);
	}

	private void startRecording( RequestContext context, Map appletRequest, Map appletResponse )
	{
		String error = null;
		
		try
		{
			// Get necessary fields from input
			ID empID = (ID) appletRequest.get("EMPLOYEE_ID");
			
			// The recording is tied to the current user's ID, which is the same ID
			// getAdherenceData uses to list the employees being recorded by that user.
			AdherenceEJBInvoker.startRecording(empID, context.getUser().getID());
		}
		catch (Exception ex)
		{
			error = ex.getLocalizedMessage();
		}
		// The key is always written: a null value means the call succeeded, and text means it
		// failed with that message.
		appletResponse.put("START_RECORDING_ERROR", error);
	}
	
	private void stopRecording( RequestContext context, Map appletRequest, Map appletResponse )
	{
		String error = null;
		
		try
		{
			// Get necessary fields from input
			ID empID = (ID) appletRequest.get("EMPLOYEE_ID");
			
			AdherenceEJBInvoker.stopRecording(empID, context.getUser().getID());
		}
		catch (Exception ex)
		{
			error = ex.getLocalizedMessage();
		}
		// Same protocol as START_RECORDING_ERROR: null means success, and text is the localized
		// failure message.
		appletResponse.put("STOP_RECORDING_ERROR", error);
	}

	private void massAuthorizeExceptions( RequestContext context, Map appletRequest, Map appletResponse )
	{
		try
		{
			ID empID = (ID) appletRequest.get("EMPLOYEE_ID");
			Collection timeRangesToAuthorize = (Collection) appletRequest.get("TIMERANGES_TO_APPROVE");
			Collection timeRangesToUnauthorize = (Collection) appletRequest.get("TIMERANGES_TO_UNAPPROVE");
			Collection comments = (Collection) appletRequest.get("EXCEPTION_COMMENT_COLL");

			// Authorizing and unauthorizing happen in one call for a single employee, with a
			// separate collection of comments.
			AdherenceEJBInvoker.massAuthorizeExceptions(empID, timeRangesToAuthorize, timeRangesToUnauthorize, comments);
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
	}
	
	private void getViewableEmployees( RequestContext context, Map appletRequest, Map appletResponse )
	{
		try
		{
			Collection empIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
			Date start = (Date) appletRequest.get("START_DATE");
			Date end = (Date) appletRequest.get("END_DATE");
			
			// Returns the subset of the requested employees that the current user may view for the
			// date range. It replaces EMPLOYEE_IDS in the response.
			Collection filterIDs = AdherenceEJBInvoker.getViewableEmployees(context, context.getUser(), empIDs, start, end);
			
			appletResponse.put("EMPLOYEE_IDS", filterIDs);
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
	}

	
	private void groupAuthorizeExceptions( RequestContext context, Map appletRequest, Map appletResponse )
	{
		try
		{
			Collection empIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
			String filterName = (String) appletRequest.get("FILTER_NAME");
			Date start = (Date) appletRequest.get("START_DATE");
			Date end = (Date) appletRequest.get("END_DATE");
			// Unboxes the Boolean produced by convertToDefaultIO; a missing value would throw here
			// and be reported through notifyError.
			boolean authorized = ((Boolean) appletRequest.get("AUTHORIZED")).booleanValue();
			String comment = (String) appletRequest.get("EXCEPTION_COMMENT");

			AdherenceEJBInvoker.groupAuthorizeExceptions(context, empIDs, filterName, start, end, authorized, comment);
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
	}

	/**
	 * Reports a failure in three places: the log category, a page message from the AM bundle, and
	 * the superclass flag sent back to the client. The same message key is used whatever the
	 * exception was.
	 */
	private void notifyError( final RequestContext context, final Map appletResponse, Exception ex )
	{
		cat.l7dError( "MSG_ERROR_UNABLETOLOADDATA", ex );

		context.addPageMessage( new Message( 3, "MSG_ERROR_UNABLETOLOADDATA", "com.obritix.web.am.l10n.AmWebBundle" ) );

		notifyClientOfError( appletResponse );
	}

	/**
	 * Returns true if either the ExpressAdherence or the Adherence licence is held. Any exception
	 * leaves the result false, which getInitUserProperties turns into auto refresh "-1".
	 */
	public static boolean isAdherenceLicensed()
	{
		boolean hasLicense = false;
		
		try
		{
			hasLicense = CoreManagerFactory.getLicenseManager().isLicensed( "ExpressAdherence" ) || CoreManagerFactory.getLicenseManager().isLicensed( "Adherence" );
		}
		catch (Exception e)
		{
		}
		
		return hasLicense;
	}

	/**
	 * Returns TRUE when either the Ultra or the qm licence is held, and null if the lookup throws
	 * after notifyError has run. It writes to the response only when storeResult is true, and
	 * every caller shown passes false.
	 */
	private Boolean checkUltraLicense(final RequestContext context, final Map appletResponse, boolean storeResult )
	{
		Boolean hasLicense = null;
		
		try
		{
			hasLicense = new Boolean( CoreManagerFactory.getLicenseManager().isLicensed( "Ultra" ) || 
									  CoreManagerFactory.getLicenseManager().isLicensed( "qm" ) );

			if( storeResult )
				appletResponse.put("CHECK_ULTRA_LICENSE", hasLicense );
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
		
		return hasLicense;
	}

	private Boolean checkBalanceLicense(final RequestContext context, final Map appletResponse, boolean storeResult )
	{
		Boolean hasLicense = null;
		
		try
		{
			// Checks only the QualityMonitoring licence. It shares the null-on-failure and
			// storeResult rules of checkUltraLicense.
			hasLicense = new Boolean( CoreManagerFactory.getLicenseManager().isLicensed( "QualityMonitoring" ) );

			if( storeResult )
				appletResponse.put("CHECK_BALANCE_LICENSE", hasLicense );
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
		
		return hasLicense;
	}
	
	/**
	 * The configuration key read by checkIsNotShow1MinuteException.
	 */
	private static String ADHERE_APPLET_NOT_SHOW_1MINUTE_EXCEPTION = "adherence/applet/NoShow1minuteException" ;
	
	private Boolean checkIsNotShow1MinuteException(final RequestContext context, final Map appletResponse)
	{
		// Starts as false, so a lookup that throws still returns false after notifyError. new
		// Boolean(String) is true only for "true" in any case, so a null or any other value gives
		// false.
		Boolean isNotShow = false;
		
		try
		{
			isNotShow = new Boolean(BbmManagerFactory.getDBConfigManager().getValue(ADHERE_APPLET_NOT_SHOW_1MINUTE_EXCEPTION));
		}
		catch (Exception ex)
		{
			notifyError(context, appletResponse, ex);
		}
		
		return isNotShow;
	}
}
