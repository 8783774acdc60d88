package com.obritix.web.core.applet;

import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.web.core.Log;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.ejb.core.security.util.UserConverter;
import com.fenlevo.web.uif.base.BackgroundProcessRH;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Handles an applet request.
 */
public class AppletRH extends BackgroundProcessRH {

	/**
	 * Registers the default IO under its own class name, so a header naming it is served from the
	 * cache.
	 */
	private final static Category m_log = Log.initCategory(AppletRH.class.getName());

	protected final static String APPLET_RESPONSE = "APPLET_RESPONSE";
	protected final static String GET_LOCALE_CONTEXT = "GET_LOCALE_CONTEXT"; 

	protected final static String ERROR_RESPONSE_CODE = "error";

	/**
	 * Caches AppletIO singletons by class name for this handler instance. Only lookups that
	 * succeed are stored here.
	 */
	protected Map m_mapAppletIO = new HashMap(2);

	/**
	 * Shared by every handler. It is set from configuration when the class loads, and changed
	 * later by the DupCheck request parameter.
	 */
	private static boolean isCheckingDupRequest = false;
	/**
	 * Maps a user name to the HashSet of request maps that user has pending. All access
	 * synchronizes on this map.
	 */
	private static HashMap pendingRequestPerUser = new HashMap();

	static {
		// read the duplicate request check flag from the DB configuration
		try {
			// Only the value "true", in any letter case, turns the check on. A missing key, any
			// other value, or an exception while reading the configuration leaves it off.
			String isCheckDup = BbmManagerFactory.getDBConfigManager().getValue("http/applet/checkDupRequest");
			if (isCheckDup != null && isCheckDup.toLowerCase().equals("true")) {
				isCheckingDupRequest = true;
			} else {
				isCheckingDupRequest = false;
			}
		} catch (Exception ex) {
			isCheckingDupRequest = false;
		}
		// Logged at warn so the effective setting is visible whatever the log level.
		m_log.warn("Set Flag: checkDupRequest= " + (isCheckingDupRequest ? "true" : "false"));
	}

	public AppletRH() {
		AppletIO io = DefaultAppletIO.getInstance();
		m_mapAppletIO.put(io.getClass().getName(), io);
	}

	/**
	 * A null or empty name gives the default IO. So do an unknown class, a class that does not
	 * implement AppletIO, or one without a working static getInstance. These fallbacks are not
	 * cached, so the same name is looked up again on the next request.
	 */
	public AppletIO getAppletIO(String className) {
		if (className == null || "".equals(className)) {
			return DefaultAppletIO.getInstance();
		}
		AppletIO io = (AppletIO) m_mapAppletIO.get(className);
		if (io == null) {
			try {
				// Loads without initializing, so static initializers of the named class only run
				// when getInstance is invoked.
				Class clazz = Class.forName(className, false, AppletRH.class.getClassLoader());
				if (!AppletIO.class.isAssignableFrom(clazz)) {
					return DefaultAppletIO.getInstance();
				}
				Method m = clazz.getMethod("getInstance");
				Object instance = m.invoke(null);
				m_mapAppletIO.put(className, instance);
				return (AppletIO) instance;
			} catch (Exception ex) {
				io = DefaultAppletIO.getInstance();
			}
		}
		return io;
	}

	/**
	 * Handles the applet connection
	 * 
	 * @param context
	 *            RequestContext for this request
	 * @exception Exception
	 *                if an error occurs
	 */
	public final void handleBackgroundProcessRequest(RequestContext context) throws Exception {

		// The response map is stored at scope 3 before anything else, so handleError can find it
		// and flag the error.
		Map appletResponse = new HashMap(10);
		context.setAttribute(3, AppletRH.APPLET_RESPONSE, appletResponse);
		try {
			// get current applet IO
			String className = context.getRequest().getHeader("IO-Req-Cls");
			AppletIO io = getAppletIO(className);
			// read the request object
			Map appletRequest = getAppletRequest(context, io);
			// Identity with the default singleton decides whether the request values need
			// converting to typed objects.
			if (!io.equals(DefaultAppletIO.getInstance())) {
				convertToDefaultIO(appletRequest, io);
			}
			// process the request object
			processAppletRequest(context, appletRequest, appletResponse);

		} catch (Exception ex) {
			handleError(context, ex, "APPLET_PROCESS_REQUEST_ERROR", "APPLET_PROCESS_REQUEST_ERROR", "com.obritix.web.core.l10n.CoreWebBundle");
			// The finally block still runs after this return, so the client always gets a
			// response, with APPLET_ERROR set on failure.
			return;
		} finally {
			// get response applet IO
			String className = context.getRequest().getHeader("IO-Resp-Cls");
			AppletIO io = getAppletIO(className);
			if (!io.equals(DefaultAppletIO.getInstance())) {
				convertFromDefaultIO(appletResponse, io);
			}
			// send the response
			sendAppletResponse(context, appletResponse, io);
		}

	}

	/**
	 * Only requests read by TextAppletIO are rewritten. Their values arrive as strings and are
	 * replaced in place by the types processAppletRequest casts to. For example, APPLET_COMMANDS
	 * "A,B" becomes the list [A, B].
	 */
	protected void convertToDefaultIO(Map map, AppletIO io) {
		// convert the map form this one to default (here)
		if (io.equals(TextAppletIO.getInstance())) {
			if (isAppletAction(map, "APPLET_INIT")) {
				String commands = (String) map.get("APPLET_COMMANDS");
				map.put("APPLET_COMMANDS", TextAppletIO.convertToCollection(commands));
			} else if (isAppletAction(map, "GET_USER_PROPERTIES")) {
				String keys = (String) map.get("PROPERTY_KEYS_COLLECTION");
				map.put("PROPERTY_KEYS_COLLECTION", TextAppletIO.convertToCollection(keys));
			} else if (isAppletAction(map, "SET_USER_PROPERTIES")) {
				// convert hashmap and persistence flag
				String hashMap = (String) map.get("PROPERTY_HASHMAP");
				map.put("PROPERTY_HASHMAP", TextAppletIO.convertToHashMap(hashMap));
				String persistence = (String) map.get("PROPERTY_PERSISTENCE_FLAG");
				map.put("PROPERTY_PERSISTENCE_FLAG", TextAppletIO.convertToBoolean(persistence));
			} else if (isAppletAction(map, "SET_USER_PROPERTY")) {
				String persistence = (String) map.get("PROPERTY_PERSISTENCE_FLAG");
				map.put("PROPERTY_PERSISTENCE_FLAG", TextAppletIO.convertToBoolean(persistence));
			} else if (isAppletAction(map, "SET_CONTEXT_ATTRIBUTES") || isAppletAction(map, "APPLET_LOG_MSG")) {
				// composite objects cannot be carried by the text format, nothing is converted
			}
		}
	}

	/**
	 * Does nothing here, so a non-default response IO receives the map unchanged.
	 */
	protected void convertFromDefaultIO(Map map, AppletIO io) {
		// convert the map from this one to another (here)
	}

	/**
	 * getInitUserProperties accessed by the GET_USER_PROPERTIES command of the
	 * applet initialization. This code should be overridden by the applet
	 * subclass of this class.
	 * 
	 * @return a Map return the requested value as the key and its value.
	 */
	protected Map getInitUserProperties(RequestContext context) {
		// Immutable empty map; subclasses return their own properties.
		return Collections.EMPTY_MAP;
	}

	/**
	 * getUserProperties accessed by the GetUserProperties command
	 * 
	 * @param map
	 *            the encapsulated applet request object
	 * @return a Map where the String property name is the key and the object's
	 *         String representation is its value.
	 */
	protected Map getUserProperties(RequestContext context, Map map) {
		// The key collection must be present; without it the request ends in the generic error
		// path.
		Collection propertyKeys = (Collection) map.get("PROPERTY_KEYS_COLLECTION");

		// get the properties and place them in the return object
		HashMap mapProperties = new HashMap(propertyKeys.size() * 2);
		Iterator iter = propertyKeys.iterator();
		while (iter.hasNext()) {
			String nextKey = (String) iter.next();
			String nextProperty = context.getUserProperty(nextKey);
			mapProperties.put(nextKey, nextProperty);
		}

		return mapProperties;
	}

	/**
	 * getUserProperty accessed by the GetUserProperty command
	 * 
	 * @param map
	 *            the encapsulated applet request object
	 * @return a String the property's String representation is its value.
	 */
	protected String getUserProperty(RequestContext context, Map map) {
		String key = (String) map.get("PROPERTY_KEY");

		return context.getUserProperty(key);
	}

	/**
	 * getUser accessed by the GetUserPriveleges command
	 * 
	 * @param context
	 *            RequestContext for the current request
	 * @return the current user, or null if it cannot be converted
	 */
	protected User getUser(RequestContext context) {
		try {
			// Returns null on failure, so APPLET_INIT leaves the privileges out and
			// GET_USER_PRIVELEGES sends null data.
			return UserConverter.convertUser(context.getUser(), null, context.isInWhatIfMode());
		} catch (Exception ex) {
			m_log.l7dError("UNKNOWN_USER_SECURITY_ERROR", ex);
			return null;
		}
	}

	/**
	 * setUserProperties accessed by the SetUserProperties command
	 * 
	 * @param map
	 *            the encapsulated applet request object
	 */
	protected void setUserProperties(RequestContext context, Map map) {
		HashMap mapProperties = (HashMap) map.get("PROPERTY_HASHMAP");
		Boolean persistence = (Boolean) map.get("PROPERTY_PERSISTENCE_FLAG");
		// The flag must be present. Text requests always carry one, because convertToBoolean never
		// returns null.
		context.setUserProperties(mapProperties, persistence.booleanValue(), persistence.booleanValue());
	}

	/**
	 * setUserProperty accessed by the SetUserProperty command
	 * 
	 * @param map
	 *            The encapsulated applet request object
	 */
	protected void setUserProperty(RequestContext context, Map map) {
		String key = (String) map.get("PROPERTY_KEY");
		String property = (String) map.get("PROPERTY_VALUE");
		Boolean persistence = (Boolean) map.get("PROPERTY_PERSISTENCE_FLAG");

		context.setUserProperty(key, property, persistence.booleanValue(), persistence.booleanValue());
	}

	protected void setContextAttributes(RequestContext context, Map map) {
		Integer scope = (Integer) map.get("REQUEST_CONTEXT_ATTRIBUTES_SCOPE");
		HashMap mapAttributes = (HashMap) map.get("REQUEST_CONTEXT_ATTRIBUTES_HASHMAP");

		// Nothing is set unless both the scope and the attribute map are present.
		if (mapAttributes != null && scope != null) {
			Iterator itKeys = mapAttributes.keySet().iterator();
			while (itKeys.hasNext()) {
				String nextKey = (String) itKeys.next();
				Object nextValue = mapAttributes.get(nextKey);
				context.setAttribute(scope.intValue(), nextKey, nextValue);
			}
		}
	}

	/**
	 * Processes the applet request objects
	 * 
	 * @param context
	 *            RequestContext associated with this request
	 * @param appletRequest
	 *            the encapsulated applet request object
	 * @param appletResponse
	 *            the encapsulated applet response object
	 */
	protected void processAppletRequest(RequestContext context, Map<? extends Object, ? extends Object> appletRequest,
			Map<Object, Object> appletResponse) {

		// Dispatches on APPLET_ACTION. A missing or unknown action leaves the response without
		// data, and only page messages are sent.
		if (isAppletAction(appletRequest, "APPLET_INIT")) {
			// Get a list of commands
			Collection commands = (Collection) appletRequest.get("APPLET_COMMANDS");
			// Each non-null result is stored under command + "APPLET_RESPONSE". For example,
			// GET_LOCALE_CONTEXT is stored as "GET_LOCALE_CONTEXTAPPLET_RESPONSE". The whole map
			// becomes APPLET_DATA.
			HashMap mapProperties = new HashMap(commands.size() * 2);

			Iterator iter = commands.iterator();
			while (iter.hasNext()) {
				String command = (String) iter.next();
				Object obj = null;

				if (command.equals(GET_LOCALE_CONTEXT)) {
					obj = context.getLocaleContext();
				} else if (command.equals("GET_USER_PRIVELEGES")) {
					obj = getUser(context);
				} else if (command.equals("GET_USER_PROPERTIES")) {
					obj = getInitUserProperties(context);
				} else {
					// Unknown at this point
					// Give a sub-class a chance to respond
					obj = getAppletInitData(context, appletRequest, appletResponse, command);
				}

				if (obj != null) {
					mapProperties.put(command + AppletRH.APPLET_RESPONSE, obj);
				}
			}
			addResponseData(mapProperties, appletResponse);
		} else if (isAppletAction(appletRequest, "GET_USER_PROPERTIES")) {
			addResponseData(getUserProperties(context, appletRequest), appletResponse);
		} else if (isAppletAction(appletRequest, "GET_USER_PROPERTY")) {
			addResponseData(getUserProperty(context, appletRequest), appletResponse);
		} else if (isAppletAction(appletRequest, "GET_USER_PRIVELEGES")) {
			addResponseData(getUser(context), appletResponse);
		} else if (isAppletAction(appletRequest, "SET_USER_PROPERTIES")) {
			setUserProperties(context, appletRequest);
		} else if (isAppletAction(appletRequest, "SET_USER_PROPERTY")) {
			setUserProperty(context, appletRequest);
		} else if (isAppletAction(appletRequest, "SET_CONTEXT_ATTRIBUTES")) {
			setContextAttributes(context, appletRequest);
		} else if (isAppletAction(appletRequest, "APPLET_LOG_MSG")) {
			processLogAppletMsg(context, appletRequest);
		}
	}

	/**
	 * Get the action that was sent with the request
	 * 
	 * @param appletRequest
	 *            the encapsulated applet request object
	 * @return the applet action for this request
	 */
	protected String getAppletAction(Map appletRequest) {
		return (String) appletRequest.get("APPLET_ACTION");
	}

	/**
	 * Determines whether <code>action</code> matches the current action for
	 * this connection
	 * 
	 * @param appletRequest
	 *            the encapsulated applet request object
	 * @param action
	 *            the action to check for
	 * @return true if <code>action</code> matches this applets action
	 */
	protected boolean isAppletAction(Map appletRequest, String action) {
		String appletAction = getAppletAction(appletRequest);
		// Called on the constant, so a request without APPLET_ACTION simply matches nothing.
		return (action.equals(appletAction));
	}

	/**
	 * Adds an error code to the response map. This should be called when an
	 * error has occurred during processing
	 * 
	 * @param appletResponse
	 *            the encapsulated applet response object
	 */
	protected void notifyClientOfError(Map appletResponse) {
		appletResponse.put("APPLET_ERROR", ERROR_RESPONSE_CODE);
	}

	/**
	 * Adds data to the applet response object.
	 * 
	 * @param obj
	 *            the data to be added to the response object
	 * @param appletResponse
	 *            the encapsulated applet response object
	 */
	protected void addResponseData(Object obj, Map appletResponse) {
		// Overwrites any earlier value; a response carries a single data object.
		appletResponse.put("APPLET_DATA", obj);
	}

	/**
	 * Deal with the APPLET_LOG_MSG
	 */
	protected void processLogAppletMsg(RequestContext context, Map appletRequest) {
		// Without a message nothing is logged.
		AppletMessage aMsg = (AppletMessage) appletRequest.get("APPLET_MESSAGE");
		if (aMsg != null) {
			switch (aMsg.getType()) {
			// Log at the indicated level
			case AppletMessage.FATAL: // fatal
				m_log.fatal(aMsg.getFullMsg(), aMsg.getException());
				break;
			case AppletMessage.ERROR: // error
				m_log.error(aMsg.getFullMsg(), aMsg.getException());
				break;
			case AppletMessage.WARNING: // warn
				m_log.warn(aMsg.getFullMsg(), aMsg.getException());
				break;
			case AppletMessage.INFO: // info
				m_log.info(aMsg.getFullMsg(), aMsg.getException());
				break;
			case AppletMessage.DEBUG: // debug
				m_log.debug(aMsg.getFullMsg(), aMsg.getException());
				break;
			// Use ERROR to log an unknown message type
			default:
				// An unrecognized type is still logged, at error level, under a localized key.
				m_log.l7dError("UNKNOWN_APPLET_MSG_TYPE_MF", new Object[] { aMsg.getFullMsg() }, aMsg.getException());
			}
		}
	}

	/**
	 * Handles error by writing to log file with an error status message
	 * 
	 * @param context
	 *            RequestContext for the current request
	 * @param ex
	 *            the exception that was thrown, can be null
	 * @param logRBKey
	 *            the resource bundle key to use for logging
	 * @param msgID
	 *            the message id to lookup via i18n()
	 * @param msgBundle
	 *            the bundle to look up the message in
	 */
	protected void handleError(RequestContext context, Exception ex, String logRBKey, String msgID, String msgBundle) {
		// The user-facing text is localized with the request's localizer and added as a style 3
		// page message. processPageMsg later copies it into APPLET_MESSAGE.
		Localizer localizer = context.getLocalizer();
		ResourceBundle bundle = localizer.getBundle(msgBundle);
		String msg = localizer.i18n(bundle, msgID);

		if (ex == null) {
			m_log.l7dError(logRBKey);
		} else {
			m_log.error(logRBKey, ex);
		}

		// error message style
		context.addPageMessage(new Message(3, msg));

		// Try to notify the client that an error occurred
		Map appletResponse = (Map) context.getAttribute(3, AppletRH.APPLET_RESPONSE);
		if (appletResponse != null) {
			notifyClientOfError(appletResponse);
		}
	}

	/**
	 * Reads an applet request object from the request input stream.
	 * 
	 * @param context
	 *            the RequestContext for the current request
	 * @param io
	 *            the applet IO used to read the request
	 * @return the applet request object as a map
	 */
	private Map getAppletRequest(RequestContext context, AppletIO io) {
		// Any read failure yields an immutable empty map. No action then matches, so nothing is
		// converted or processed.
		Map appletResponse = Collections.EMPTY_MAP;

		// Read in the applet request object
		try {
			InputStream in = context.getRequest().getInputStream();
			appletResponse = io.read(in);
		} catch (Exception ex) {
			m_log.l7dError("APPLET_UNABLE_TOGET_REQUEST", ex);
		}

		return appletResponse;
	}

	/**
	 * Writes an applet response object out to the client.
	 * 
	 * @param context
	 *            the RequestContext for the current request
	 * @param appletResponse
	 *            the applet response object as a map
	 * @param io
	 *            the applet IO used to write the response
	 */
	private void sendAppletResponse(RequestContext context, Map appletResponse, AppletIO io) {

		try {
			// Page messages are folded in before writing, so error text reaches the client in the
			// same response.
			processPageMsg(context, appletResponse);

			OutputStream out = context.getResponse().getOutputStream();

			io.write(out, appletResponse);
		} catch (IOException ex) {
			m_log.l7dError("APPLET_PROCESS_REQUEST_ERROR", ex);
		}
	}

	/**
	 * Each message becomes one div whose class is the message style, for example "<div
	 * class='3'>text</div>". The divs are concatenated with no separator. With no messages,
	 * APPLET_MESSAGE stays absent.
	 */
	private static void processPageMsg(RequestContext context, Map appletResponse) {
		Collection messages = context.getPageMessages();

		if (messages.isEmpty()) {
			return;
		}

		StringBuffer sb = new StringBuffer(512);

		Localizer localizer = context.getLocalizer();
		Iterator pageMessages = messages.iterator();
		while (pageMessages.hasNext()) {
			Message pageMsg = (Message) pageMessages.next();
			sb.append("<div class='").append(pageMsg.getMessageStyle()).append("'>");
			sb.append(pageMsg.getLocalizedMessage(localizer));
			sb.append("</div>");
		}

		appletResponse.put("APPLET_MESSAGE", sb.toString());
	}

	/**
	 * Gets the sub-class's applet data for the initialization request that is
	 * not part of the default processing. This code should be overridden by the
	 * applet subclass of this class.
	 * 
	 * @param context
	 *            RequestContext for the current request
	 * @param appletRequest
	 *            the applet requested object as a map
	 * @param appletResponse
	 *            the applet response object as a map
	 * @param command
	 *            the applet command for this request (this value will be in the
	 *            APPLET_COMMANDS key in the appletRequest)
	 * @return the sub-class's data for the initialization command, or null.
	 *         It is stored under the key: <data command> +
	 *         AppletRH.APPLET_RESPONSE
	 */
	protected Object getAppletInitData(RequestContext context, Map appletRequest, Map appletResponse, String command) {
		return null;
	}

	/**
	 * DupCheck "true" turns checking on for all handlers, and any other value turns it off. Either
	 * way, every user's pending set is cleared. An absent parameter changes nothing.
	 */
	private void checkCacheUsage(RequestContext context) {
		String dupCheck = context.getParameter("DupCheck");
		if (dupCheck == null) {
			return;
		}

		if (dupCheck.equals("true")) {
			isCheckingDupRequest = true;
			m_log.warn("Set Flag: checkDupRequest= " + (isCheckingDupRequest ? "true" : "false"));
		} else {
			isCheckingDupRequest = false;
			m_log.warn("Set Flag: checkDupRequest= " + (isCheckingDupRequest ? "true" : "false"));
		}
		synchronized (pendingRequestPerUser) {
			pendingRequestPerUser.clear();
		}
	}

	/**
	 * Returns true when checking is off. Returns false when there is no user name, or when an
	 * equal map is already pending for that user. A request that got true must be passed to
	 * popRequest afterwards, or an equal request stays refused. Maps in the set must not change
	 * while pending, since HashSet lookup depends on their hash code.
	 */
	public boolean pushRequest(RequestContext context, Map request) {
		checkCacheUsage(context);

		if (!isCheckingDupRequest)
			return true;

		String userName = context.getUserName();
		if (userName == null)
			return false;

		synchronized (pendingRequestPerUser) {
			HashSet pendingRequest = (HashSet) pendingRequestPerUser.get(userName);
			if (pendingRequest == null) {
				pendingRequest = new HashSet();
				pendingRequestPerUser.put(userName, pendingRequest);
			}
			if (pendingRequest.contains(request)) {
				m_log.warn("found dup request: " + request);
				return false;
			} else {
				pendingRequest.add(request);
				return true;
			}
		}
	}

	/**
	 * Removes the pending entry so an equal request is accepted again. It does nothing while
	 * checking is off.
	 */
	public void popRequest(RequestContext context, Map request) {
		if (!isCheckingDupRequest)
			return;

		String userName = context.getUserName();
		if (userName == null)
			return;

		synchronized (pendingRequestPerUser) {
			HashSet pendingRequest = (HashSet) pendingRequestPerUser.get(userName);
			if (pendingRequest != null) {
				pendingRequest.remove(request);
			}
		}
	}
}
