/*
 * Issues the same adherence commands as the object-form requester but converts the arguments to
 * text first. The constructor installs the TextAppletIO writer. IDs become their toString form,
 * exceptions and time ranges become colon-joined strings, and dates, numbers, flags and
 * collections pass through TextAppletIO.unPackage. Each public method builds a map under the same
 * keys and command names and casts the synchronous reply. Both classes implement
 * AdherenceDataManager, so callers can hold either one. Nothing is cached, so every method except
 * getEmployeeIDs makes a request on each call, getAppletInitInfo included.
 */
package com.obritix.web.am.swing.adherence.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.am.swing.adherence.datamanagement.AdherenceDataManager;
import com.obritix.web.core.applet.TextAppletIO;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.form.FormManager;
import com.fenlevo.ejb.core.security.model.User;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Text Adherence requester
 */
public class AdherenceTextRequester extends ServerRequest implements AdherenceDataManager {
	public AdherenceTextRequester(FormManager mgr, String handler) {
		super(mgr, handler);
		// Sets TextAppletIO's instance as the writer in the constructor, before any method of this
		// object can send a request.
		setWriter(TextAppletIO.getInstance());
	}

	/**
	 * The text form of an ID is its toString; a null ID throws NullPointerException.
	 */
	private String unPackageID(ID id) {
		return id.toString();
	}

	/**
	 * Converts the elements in iteration order, so element i of the result matches element i of c.
	 * Every element must be an ID or the cast throws ClassCastException, and a null collection
	 * throws at c.size().
	 */
	private Collection unPackageIDCollection(Collection c) {
		Collection ret = new ArrayList(c.size());
		Iterator iter = c.iterator();
		while (iter.hasNext()) {
			ID id = (ID) iter.next();
			ret.add(unPackageID(id));
		}
		return ret;
	}

	/**
	 * Turns each RTAAException into employeeID:start:end, with both times passed through
	 * TextAppletIO.unPackage. For example, employee E with packed times S and T becomes "E:S:T".
	 * The employee ID is joined by string concatenation, so its toString is used.
	 */
	private Collection unPackageExceptionsCollection(Collection c) {
		Collection ret = new ArrayList(c.size());
		Iterator iter = c.iterator();
		while (iter.hasNext()) {
			RTAAException exc = (RTAAException) iter.next();

			ret.add(new String(exc.getEmployeeID() + ":" +
					TextAppletIO.unPackage(exc.getStartTime()) +
					":" +
					TextAppletIO.unPackage(exc.getEndTime())));
		}
		return ret;
	}

	/**
	 * Follows the same pattern for TimeRange and gives start:end per range. A null collection
	 * throws at c.size(), so massAuthorizeExceptions needs both of its range collections to be
	 * non-null.
	 */
	private Collection unPackageTimeRangesCollection(Collection c) {
		Collection ret = new ArrayList(c.size());
		Iterator iter = c.iterator();
		while (iter.hasNext()) {
			TimeRange tr = (TimeRange) iter.next();

			ret.add(new String(TextAppletIO.unPackage(tr.getStartDate()) +
					":" +
					TextAppletIO.unPackage(tr.getEndDate())));
		}
		return ret;
	}

	/**
	 * Unlike the object form, this has no empty-ID guard: an empty collection is sent, and a null
	 * one throws NullPointerException inside unPackageIDCollection. Page 0 with PAGE_SIZE equal to
	 * the ID count asks for everything at once; for example, 12 IDs give size 12.
	 */
	public HashMap getAdherenceChanges(Collection employeeIDs, Date startDate, Date endDate, Date lastTimestamp, Boolean isAutoRefresh) throws ConnectException {
		Map request = new HashMap(16);

		// The IDs are converted twice: each one to a string first, then the whole list through
		// unPackage.
		request.put("EMPLOYEE_IDS", TextAppletIO.unPackage(unPackageIDCollection(employeeIDs)));
		request.put("START_DATE", TextAppletIO.unPackage(startDate));
		request.put("END_DATE", TextAppletIO.unPackage(endDate));
		request.put("LAST_TIMESTAMP", TextAppletIO.unPackage(lastTimestamp));
		request.put("PAGE_NUM", TextAppletIO.unPackage(new Integer(0)));
		request.put("PAGE_SIZE", TextAppletIO.unPackage(new Integer(employeeIDs.size())));
		request.put("SORT_KEY", TextAppletIO.unPackage(new Integer(-1)));

		return (HashMap) sendSyncObjRequest("GET_ADHERENCE_DATA", request, "RTAA_DATA", true);
	}

	/**
	 * Applies the same conversions as the overload above, with the page, size and sort key chosen
	 * by the caller.
	 */
	public HashMap getAdherenceChanges(Collection employeeIDs, Date startDate, Date endDate, Date lastTimestamp, int pageNum, int pageSize, int sortKey) throws ConnectException {
		Map request = new HashMap(16);

		request.put("EMPLOYEE_IDS", TextAppletIO.unPackage(unPackageIDCollection(employeeIDs)));
		request.put("START_DATE", TextAppletIO.unPackage(startDate));
		request.put("END_DATE", TextAppletIO.unPackage(endDate));
		request.put("LAST_TIMESTAMP", TextAppletIO.unPackage(lastTimestamp));
		request.put("PAGE_NUM", TextAppletIO.unPackage(new Integer(pageNum)));
		request.put("PAGE_SIZE", TextAppletIO.unPackage(new Integer(pageSize)));
		request.put("SORT_KEY", TextAppletIO.unPackage(new Integer(sortKey)));

		return (HashMap) sendSyncObjRequest("GET_ADHERENCE_DATA", request, "RTAA_DATA", true);
	}

	/**
	 * Answers locally with no request, as the object form does.
	 */
	public Collection getEmployeeIDs() throws ConnectException {
		return Collections.emptyList();
	}

	public HashMap getEmployeeNames(Collection employeeIDs) throws ConnectException {
		Map request = new HashMap(2);
		request.put("EMPLOYEE_IDS", TextAppletIO.unPackage(unPackageIDCollection(employeeIDs)));
		return (HashMap) sendSyncObjRequest("GET_EMPLOYEE_NAMES", request, "EMPLOYEE_NAMES", true);
	}

	public Collection getUserFilterNames(User user) throws ConnectException {
		Map request = new HashMap(2);
		// The user ID is sent as its toString; a null user throws before any request is made.
		request.put("USER_ID", unPackageID(user.getID()));
		return (Collection) sendSyncObjRequest("GET_USER_FILTER_NAMES", request, "USER_FILTER_NAMES", true);
	}

	public String[] getActivityMappings(Collection activityIDs) throws ConnectException {
		Map request = new HashMap(2);
		request.put("ACTIVITY_IDS", TextAppletIO.unPackage(unPackageIDCollection(activityIDs)));
		return (String[]) sendSyncObjRequest("GET_ACTIVITY_MAPPINGS", request, "ACTIVITY_MAPPINGS", true);
	}

	public void authorizeExceptions(Collection exceptions, String comment) throws ConnectException {
		Map request = new HashMap(2);
		// Every element must be an RTAAException, while the comment string is put in unconverted.
		request.put("EXCEPTIONS", TextAppletIO.unPackage(unPackageExceptionsCollection(exceptions)));
		request.put("EXCEPTION_COMMENT", comment);
		sendSyncObjRequest("AUTHORIZE_EXCEPTIONS", request, null, true);
	}

	public void unauthorizeExceptions(Collection exceptions) throws ConnectException {
		Map request = new HashMap(2);
		request.put("EXCEPTIONS", TextAppletIO.unPackage(unPackageExceptionsCollection(exceptions)));
		sendSyncObjRequest("UNAUTHORIZE_EXCEPTIONS", request, null, true);
	}

	public ArrayList loadInteractions(ArrayList empIDs, Date startDate, Date endDate) throws ConnectException {
		Map request = new HashMap(3);
		request.put("EMPLOYEE_IDS", TextAppletIO.unPackage(unPackageIDCollection(empIDs)));
		request.put("START_DATE", TextAppletIO.unPackage(startDate));
		request.put("END_DATE", TextAppletIO.unPackage(endDate));
		return (ArrayList) sendSyncObjRequest("LOAD_INTERACTIONS", request, "INTERACTIONS_DATA", true);
	}

	public String startRecording(ID employeeID) throws ConnectException {
		Map request = new HashMap(1);
		request.put("EMPLOYEE_ID", unPackageID(employeeID));
		// Passes null as the key argument where the object form passes START_RECORDING_ERROR; the
		// reply is still cast to String.
		return (String) sendSyncObjRequest("START_RECORDING", request, null, true);
	}

	public String stopRecording(ID employeeID) throws ConnectException {
		Map request = new HashMap(1);
		request.put("EMPLOYEE_ID", unPackageID(employeeID));
		return (String) sendSyncObjRequest("STOP_RECORDING", request, null, true);
	}

	public String[] getPlaybackURL(AgentContact contact) throws ConnectException {
		Map request = new HashMap(1);
		// The contact object goes into the map without any conversion, unlike the other arguments
		// in this class.
		request.put("AGENT_CONTACT", contact);
		return (String[]) sendSyncObjRequest("GET_PLAYBACK_URL", request, "PLAYBACK_URL", true);
	}

	public String[] getLiveMonitorURL(ID employeeID) throws ConnectException {
		Map request = new HashMap(1);
		request.put("EMPLOYEE_ID", unPackageID(employeeID));
		return (String[]) sendSyncObjRequest("GET_LIVE_MONITOR_URL", request, "LIVE_MONITOR_URL", true);
	}

	public void massAuthorizeExceptions(ID employeeID,
										Collection timeRangesToAuthorize,
										Collection timeRangesToUnauthorize,
										Collection comments) throws ConnectException {
		Map request = new HashMap(4);
		request.put("EMPLOYEE_ID", unPackageID(employeeID));
		request.put("TIMERANGES_TO_APPROVE", TextAppletIO.unPackage(unPackageTimeRangesCollection(timeRangesToAuthorize)));
		request.put("TIMERANGES_TO_UNAPPROVE", TextAppletIO.unPackage(unPackageTimeRangesCollection(timeRangesToUnauthorize)));
		// The comments collection is put in unconverted, while both range collections are turned
		// into colon-joined strings first.
		request.put("EXCEPTION_COMMENT_COLL", comments);

		sendSyncObjRequest("MASS_AUTHORIZE_EXCEPTIONS", request, null, true);
	}


	public void groupAuthorizeExceptions(Collection empIDs, String filterName, Date start, Date end, boolean authorized, String comment) throws ConnectException {
		Map request = new HashMap(8);
		request.put("EMPLOYEE_IDS", TextAppletIO.unPackage(unPackageIDCollection(empIDs)));
		request.put("FILTER_NAME", filterName);
		request.put("START_DATE", TextAppletIO.unPackage(start));
		request.put("END_DATE", TextAppletIO.unPackage(end));
		// The primitive flag is boxed with Boolean.valueOf and then passed through unPackage, like
		// the other scalar values.
		request.put("AUTHORIZED", TextAppletIO.unPackage(Boolean.valueOf(authorized)));
		request.put("EXCEPTION_COMMENT", comment);
		sendSyncObjRequest("GROUP_AUTHORIZE_EXCEPTIONS", request, null, true);
	}

	public Collection getViewableEmployees(Collection empIDs, Date start, Date end) throws ConnectException {
		Map request = new HashMap(4);
		request.put("EMPLOYEE_IDS", TextAppletIO.unPackage(unPackageIDCollection(empIDs)));
		request.put("START_DATE", TextAppletIO.unPackage(start));
		request.put("END_DATE", TextAppletIO.unPackage(end));
		return (Collection) sendSyncObjRequest("GET_VIEWABLE_EMPLOYEES", request, "EMPLOYEE_IDS", true);
	}

	/**
	 * Uses the two-argument sendSyncObjRequest; the keys are unpackaged as one collection, not
	 * element by element.
	 */
	public HashMap getUserProperties(Collection keys) throws ConnectException {
		Map request = new HashMap(2);
		request.put("PROPERTY_KEYS_COLLECTION", TextAppletIO.unPackage(keys));
		return (HashMap) sendSyncObjRequest("GET_USER_PROPERTIES", request);
	}

	/**
	 * Key and value go as plain strings, and only the persistence flag is converted. Any reply is
	 * ignored.
	 */
	public void setUserProperty(String key, String value, boolean bFlush) throws ConnectException {
		Map request = new HashMap(4);
		request.put("PROPERTY_KEY", key);
		request.put("PROPERTY_VALUE", value);
		request.put("PROPERTY_PERSISTENCE_FLAG", TextAppletIO.unPackage(new Boolean(bFlush)));
		sendSyncObjRequest("SET_USER_PROPERTY", request, null);
	}

	/**
	 * The whole map goes through unPackage at once, together with the converted persistence flag.
	 */
	public void setUserProperties(HashMap map, boolean bFlush) throws ConnectException {
		Map request = new HashMap(4);
		request.put("PROPERTY_HASHMAP", TextAppletIO.unPackage(map));
		request.put("PROPERTY_PERSISTENCE_FLAG", TextAppletIO.unPackage(new Boolean(bFlush)));
		sendSyncObjRequest("SET_USER_PROPERTIES", request, null);
	}

	/**
	 * Asks for three init commands and sends a fresh APPLET_INIT request on every call, since no
	 * result is kept. The command list itself goes through unPackage.
	 */
	public HashMap getAppletInitInfo() throws ConnectException {
		Collection commands = new ArrayList(3);
		commands.add("GET_LOCALE_CONTEXT");
		commands.add("GET_USER_PRIVELEGES");
		commands.add("GET_USER_PROPERTIES");

		Map request = new HashMap(2);
		request.put("APPLET_COMMANDS", TextAppletIO.unPackage(commands));

		return (HashMap) sendSyncObjRequest("APPLET_INIT", request);
	}
}
