/*
 * Sends adherence-module commands to the server as synchronous requests. Each method puts its
 * arguments into a map under fixed keys, passes the map with a command name to the inherited
 * sendSyncObjRequest, and casts the reply to its declared return type. Arguments are put in the
 * map as the objects given, with no conversion. The one value cached is the applet init info,
 * which is fetched once and then reused. getEmployeeIDs answers locally without contacting the
 * server.
 */
package com.obritix.web.am.swing.adherence.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.am.swing.adherence.datamanagement.AdherenceDataManager;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.form.FormManager;
import com.fenlevo.ejb.core.security.model.User;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * ServerRequest implementation for Adherence Module methods
 */
public class AdherenceRequester extends ServerRequest implements AdherenceDataManager {
	/**
	 * Hands the form manager and handler straight to ServerRequest; this class declares no fields
	 * of its own.
	 */
	public AdherenceRequester(FormManager mgr, String handler) {
		super(mgr, handler);
	}

	/**
	 * Returns the cached map when m_appletInitInfo is set. Otherwise it sends one APPLET_INIT
	 * request that lists six commands under APPLET_COMMANDS, and stores the reply. A null reply
	 * leaves the cache empty, so the next call asks the server again.
	 */
	@Override
	public HashMap getAppletInitInfo() throws ConnectException {
		if (m_appletInitInfo == null) {
			Collection commands = new ArrayList(7);
			commands.add("GET_LOCALE_CONTEXT");
			commands.add("GET_USER_PRIVELEGES");
			commands.add("GET_USER_PROPERTIES");
			commands.add("CHECK_ULTRA_LICENSE");
			commands.add("CHECK_BALANCE_LICENSE");
			commands.add("CHECK_IS_NOT_SHOW_ONEMINUTE_EXCEPTION");

			Map request = new HashMap(2);
			request.put("APPLET_COMMANDS", commands);

			m_appletInitInfo = (HashMap) sendSyncObjRequest("APPLET_INIT", request);
		}
		return m_appletInitInfo;
	}

	/**
	 * Fetches adherence data for every given employee in a single page. PAGE_NUM is 0 and
	 * PAGE_SIZE equals the ID count, so 25 IDs give page 0 of size 25. SORT_KEY is fixed at -1,
	 * and isAutoRefresh is forwarded under AUTO_REFRSH_REQ.
	 */
	public HashMap getAdherenceChanges(Collection employeeIDs, Date startDate, Date endDate, Date lastTimestamp, Boolean isAutoRefresh) throws ConnectException {
		// Null or empty IDs return null without any request, so callers of this overload must
		// handle a null map.
		if (employeeIDs == null || employeeIDs.isEmpty()) return null;

		Map request = new HashMap(16);

		request.put("EMPLOYEE_IDS", employeeIDs);
		request.put("START_DATE", startDate);
		request.put("END_DATE", endDate);
		request.put("LAST_TIMESTAMP", lastTimestamp);
		request.put("PAGE_NUM", new Integer(0));
		request.put("PAGE_SIZE", new Integer(employeeIDs.size()));
		request.put("SORT_KEY", new Integer(-1));
		request.put("AUTO_REFRSH_REQ", isAutoRefresh);

		return (HashMap) sendSyncObjRequest("GET_ADHERENCE_DATA", request, "RTAA_DATA", true);
	}

	/**
	 * Paged variant in which the caller picks page, size and sort key. There is no empty-ID guard
	 * here, so a null or empty collection is put in the request as is, and no auto-refresh entry
	 * is added.
	 */
	public HashMap getAdherenceChanges(Collection employeeIDs, Date startDate, Date endDate, Date lastTimestamp, int pageNum, int pageSize, int sortKey) throws ConnectException {
		Map request = new HashMap(16);

		request.put("EMPLOYEE_IDS", employeeIDs);
		request.put("START_DATE", startDate);
		request.put("END_DATE", endDate);
		request.put("LAST_TIMESTAMP", lastTimestamp);
		request.put("PAGE_NUM", new Integer(pageNum));
		request.put("PAGE_SIZE", new Integer(pageSize));
		request.put("SORT_KEY", new Integer(sortKey));

		return (HashMap) sendSyncObjRequest("GET_ADHERENCE_DATA", request, "RTAA_DATA", true);
	}

	/**
	 * Answers locally with the immutable empty list from Collections.emptyList; no request is
	 * made.
	 */
	public Collection getEmployeeIDs() throws ConnectException {
		return Collections.emptyList();
	}

	/**
	 * The IDs go unchanged, and the reply is cast to HashMap, so a reply of any other type throws
	 * ClassCastException.
	 */
	public HashMap getEmployeeNames(Collection employeeIDs) throws ConnectException {
		Map request = new HashMap(2);
		request.put("EMPLOYEE_IDS", employeeIDs);
		return (HashMap) sendSyncObjRequest("GET_EMPLOYEE_NAMES", request, "EMPLOYEE_NAMES", true);
	}

	public Collection getUserFilterNames(User user) throws ConnectException {
		Map request = new HashMap(2);
		// Only the user's ID is sent; a null user throws NullPointerException here, before any
		// request.
		request.put("USER_ID", user.getID());
		return (Collection) sendSyncObjRequest("GET_USER_FILTER_NAMES", request, "USER_FILTER_NAMES", true);
	}

	public String[] getActivityMappings(Collection activityIDs) throws ConnectException {
		Map request = new HashMap(2);
		request.put("ACTIVITY_IDS", activityIDs);
		return (String[]) sendSyncObjRequest("GET_ACTIVITY_MAPPINGS", request, "ACTIVITY_MAPPINGS", true);
	}

	/**
	 * Passes null where reading calls pass a string key, and discards whatever sendSyncObjRequest
	 * returns.
	 */
	public void authorizeExceptions(Collection exceptions, String comment) throws ConnectException {
		Map request = new HashMap(2);
		request.put("EXCEPTIONS", exceptions);
		request.put("EXCEPTION_COMMENT", comment);
		sendSyncObjRequest("AUTHORIZE_EXCEPTIONS", request, null, true);
	}

	public void unauthorizeExceptions(Collection exceptions) throws ConnectException {
		Map request = new HashMap(2);
		request.put("EXCEPTIONS", exceptions);
		sendSyncObjRequest("UNAUTHORIZE_EXCEPTIONS", request, null, true);
	}

	public ArrayList loadInteractions(ArrayList empIDs, Date startDate, Date endDate) throws ConnectException {
		Map request = new HashMap(3);
		request.put("EMPLOYEE_IDS", empIDs);
		request.put("START_DATE", startDate);
		request.put("END_DATE", endDate);
		return (ArrayList) sendSyncObjRequest("LOAD_INTERACTIONS", request, "INTERACTIONS_DATA", true);
	}

	public String startRecording(ID employeeID) throws ConnectException {
		Map request = new HashMap(1);
		request.put("EMPLOYEE_ID", employeeID);
		return (String) sendSyncObjRequest("START_RECORDING", request, "START_RECORDING_ERROR", true);
	}

	public String stopRecording(ID employeeID) throws ConnectException {
		Map request = new HashMap(1);
		request.put("EMPLOYEE_ID", employeeID);
		return (String) sendSyncObjRequest("STOP_RECORDING", request, "STOP_RECORDING_ERROR", true);
	}

	public String[] getPlaybackURL(AgentContact contact) throws ConnectException {
		Map request = new HashMap(1);
		request.put("AGENT_CONTACT", contact);
		return (String[]) sendSyncObjRequest("GET_PLAYBACK_URL", request, "PLAYBACK_URL", true);
	}

	public String[] getLiveMonitorURL(ID employeeID) throws ConnectException {
		Map request = new HashMap(1);
		request.put("EMPLOYEE_ID", employeeID);
		return (String[]) sendSyncObjRequest("GET_LIVE_MONITOR_URL", request, "LIVE_MONITOR_URL", true);
	}

	/**
	 * Sends the ranges to approve, the ranges to unapprove and the comments for one employee in a
	 * single request, with each collection passed as given.
	 */
	public void massAuthorizeExceptions(ID employeeID,
										Collection timeRangesToAuthorize,
										Collection timeRangesToUnauthorize,
										Collection comments) throws ConnectException {
		Map request = new HashMap(4);
		request.put("EMPLOYEE_ID", employeeID);
		request.put("TIMERANGES_TO_APPROVE", timeRangesToAuthorize);
		request.put("TIMERANGES_TO_UNAPPROVE", timeRangesToUnauthorize);
		request.put("EXCEPTION_COMMENT_COLL", comments);

		sendSyncObjRequest("MASS_AUTHORIZE_EXCEPTIONS", request, null, true);
	}


	/**
	 * The primitive authorized flag is autoboxed to Boolean when it is stored in the map.
	 */
	public void groupAuthorizeExceptions(Collection empIDs, String filterName, Date start, Date end, boolean authorized, String comment) throws ConnectException {
		Map request = new HashMap(8);
		request.put("EMPLOYEE_IDS", empIDs);
		request.put("FILTER_NAME", filterName);
		request.put("START_DATE", start);
		request.put("END_DATE", end);
		request.put("AUTHORIZED", authorized);
		request.put("EXCEPTION_COMMENT", comment);
		sendSyncObjRequest("GROUP_AUTHORIZE_EXCEPTIONS", request, null, true);
	}

	/**
	 * EMPLOYEE_IDS serves both as the request entry and as the key argument; the reply is cast to
	 * Collection.
	 */
	public Collection getViewableEmployees(Collection empIDs, Date start, Date end) throws ConnectException {
		Map request = new HashMap(4);
		request.put("EMPLOYEE_IDS", empIDs);
		request.put("START_DATE", start);
		request.put("END_DATE", end);
		return (Collection) sendSyncObjRequest("GET_VIEWABLE_EMPLOYEES", request, "EMPLOYEE_IDS", true);
	}
}
