/*
 * Declares the data operations the adherence screens call: reading adherence changes for employees
 * over a date range, employee IDs and names, filter names and activity mappings, authorizing and
 * unauthorizing exceptions, loading interactions, starting and stopping recording, fetching
 * playback and live-monitor URLs, and reading and writing user properties. Every method declares
 * ConnectException, so each caller must handle a failed connection.
 */
package com.obritix.web.am.swing.adherence.datamanagement;

import com.obritix.common.datatypes.ID;
import com.obritix.web.am.adherence.util.AgentContact;
import com.fenlevo.ejb.core.security.model.User;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public interface AdherenceDataManager
{
	/**
	 * Both overloads take employees, a date range and a last-change date; this one adds a Boolean
	 * detail flag, the next adds index, rowCount and orderBy ints.
	 */
	HashMap getAdherenceChanges(Collection employees, Date startDate, Date endDate, Date lastChange, Boolean bIncludeDetail) throws ConnectException;

	HashMap getAdherenceChanges(Collection employees, Date fromDate, Date toDate, Date lastChange, int index, int rowCount, int orderBy) throws ConnectException;

	Collection getEmployeeIDs() throws ConnectException;

	HashMap getEmployeeNames(Collection employees) throws ConnectException;

	Collection getUserFilterNames(User user) throws ConnectException;

	String[] getActivityMappings(Collection employees) throws ConnectException;

	void authorizeExceptions(Collection exceptionIds, String comment) throws ConnectException;

	void unauthorizeExceptions(Collection exceptionIds) throws ConnectException;

	/**
	 * Exception IDs, start times and end times arrive as three parallel collections for a single
	 * employee.
	 */
	void massAuthorizeExceptions(ID employeeId, Collection exceptionIds, Collection exceptionStartTimes,
			Collection exceptionEndTimes) throws ConnectException;

	void groupAuthorizeExceptions(Collection employees, String comment, Date startDate, Date endDate,
			boolean overrideExisting, String aggregatorName) throws ConnectException;

	ArrayList loadInteractions(ArrayList employees, Date startDate, Date endDate) throws ConnectException;

	String startRecording(ID employeeId) throws ConnectException;

	String stopRecording(ID employeeId) throws ConnectException;

	/**
	 * The callers shown read element 0 as the playback URL and element 1 as "none" or an error
	 * message.
	 */
	String[] getPlaybackURL(AgentContact contact) throws ConnectException;

	String[] getLiveMonitorURL(ID employeeId) throws ConnectException;
	
	User getUser() throws ConnectException;

	String getUserProperty(String key) throws ConnectException;

	HashMap getUserProperties(Collection keys) throws ConnectException;

	void setUserProperty(String key, String value) throws ConnectException;

	/**
	 * These overloads add a bPersist flag that the shorter forms omit.
	 */
	void setUserProperty(String key, String value, boolean bPersist) throws ConnectException;

	void setUserProperties(HashMap values) throws ConnectException;

	void setUserProperties(HashMap values, boolean bPersist) throws ConnectException;

	Collection getViewableEmployees(Collection ids, Date fromDate, Date toDate) throws ConnectException;
}
