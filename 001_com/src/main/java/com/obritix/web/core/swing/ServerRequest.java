/*
 * Sends applet actions to a server handler URL and reads back a response map. The writer AppletIO
 * serializes m_serverRequest onto the connection, and the reader AppletIO turns the reply into
 * m_serverResponse. Synchronous calls go through sendSyncObjRequest, which appends a TYPE query to
 * the handler, runs processRequest, restores the handler and returns one entry of the response.
 * Asynchronous paths (sendAsyncRequest, sendRequest) run run() on a new thread, which processes,
 * post-processes and fires listeners. The request, response and handler fields change on every
 * call, so an instance carries one request at a time, while the static isUnAuthorized flag, once
 * tripped, stops requests from every instance.
 */
package com.obritix.web.core.swing;

import com.obritix.web.core.applet.AppletIO;
import com.obritix.web.core.applet.AppletMessage;
import com.obritix.web.core.applet.DefaultAppletIO;
import com.obritix.web.core.swing.form.FormManager;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.applet.AppletConnectionException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerRequest extends ServiceRequest {

    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    //can only update user action time when user trigger a request by link/button
    public static final String AUTO_REFRSH_REQ = "AUTO_REFRSH_REQ";

    /**
     * JavaScript snippets handed to FormManager.evalJSExp before a request, so the page can record
     * user activity and check its session timeout.
     */
    private static final String UPDATE_USER_ACTION_TIME = "updateUserActionTime();";
    private static final String CHECK_FOR_TIME_OUT = "checkTimeOut();";

    protected static final String ERROR_RESPONSE_CODE = "error";
    public static final String GET_LOCALE_CONTEXT = "GET_LOCALE_CONTEXT";
    /**
     * Header that carries the CSRF token read from the cookie named by CSRF_TOKEN; COOKIE is the
     * key looked up in the CookieHandler result map.
     */
    public static final String CSRF_HEADER = "X-CSRF-Header";
    public static final String CSRF_TOKEN = "csrfp_token";
    public static final String COOKIE = "Cookie";

    /**
     * run() does nothing while this is null, so a request built without an action is never sent on
     * the async path.
     */
    protected String m_currentAction;
    /**
     * Base handler URL; run and sendSyncObjRequest append a "?TYPE=..." query for one call and
     * restore it in a finally block, so queries never pile up.
     */
    protected String m_serverRequestHandler;
    protected String serverBase;
    /**
     * Null after reset; processRequest first sets it to an empty map, so a failed call leaves no
     * stale values from an earlier response.
     */
    protected Map m_serverResponse;
    protected Map m_serverRequest = new HashMap();
    /**
     * Reader and writer both default to the DefaultAppletIO instance; their class names are sent
     * as request headers by getConnection.
     */
    protected AppletIO m_reader = DefaultAppletIO.getInstance();
    protected AppletIO m_writer = DefaultAppletIO.getInstance();
    protected HashMap m_appletInitInfo = null;
    /**
     * Extra headers applied to every connection from getConnection and sendSyncRequest, after the
     * fixed headers, so a same-named entry replaces the default value.
     */
    protected Map m_extraRequestHeaders = new HashMap(16);

    /**
     * Default id, used as the ActionEvent command when no id is given.
     */
    protected static final String REUSABLE_ACTION_EVENT_ID = "REUSABLE_ACTION_EVENT_ID";

    public ServerRequest(String handler) {
        this(null, REUSABLE_ACTION_EVENT_ID, handler);
    }

    public ServerRequest(FormManager mgr, String handler) {
        this(mgr, REUSABLE_ACTION_EVENT_ID, handler);
    }

    /**
     * reset clears the field-initialized request map, so every instance starts with no parameters
     * and no response.
     */
    public ServerRequest(FormManager mgr, String id, String handler) {
        super(mgr, id);
        m_serverRequestHandler = handler;

        reset();
    }

    /**
     * The action is stored under APPLET_ACTION so run() has something to send.
     */
    public ServerRequest(FormManager mgr, String id, String handler, String action) {
        this(mgr, id, handler);

        m_currentAction = action;
        m_serverRequest = new HashMap();
        m_serverRequest.put("APPLET_ACTION", m_currentAction);
    }

    public void setWriter(AppletIO io) {
        m_writer = io;
    }

    public void setReader(AppletIO io) {
        m_reader = io;
    }

    public void reset() {
        m_serverResponse = null;
        m_serverRequest.clear();
    }

    private String getServerBase() {
        if (serverBase == null) {
            Pattern pattern = Pattern.compile("http.*/wfo/");
            Matcher matcher = pattern.matcher(m_serverRequestHandler);
            if (matcher.find()) {
                serverBase = matcher.group(0);
                serverBase = serverBase.substring(0, serverBase.length() - 1);
            }
        }
        return serverBase;
    }

    /**
     * Returns null both when there is no response yet and when the key is absent.
     */
    public Object getResponseParam(String key) {
        return (m_serverResponse != null) ? m_serverResponse.get(key) : null;
    }

    public String getAction() {
        return m_currentAction;
    }

    public synchronized void addRequestHeader(String param, String key) {
        m_extraRequestHeaders.put(param, key);
    }

    public void setHandler(String handler) {
        m_serverRequestHandler = handler;
    }

    //This method will connect to the server, get locale context and then return it back
    public HashMap getAppletInitInfo() throws ConnectException {
        // Cached after the first successful call; a null result is not kept, so the next call asks
        // the server again. The three fixed commands are sent together with any subclass commands
        // under APPLET_INIT.
        if (m_appletInitInfo == null) {
            //get locale context
            Collection commands = new ArrayList(3);
            commands.add(GET_LOCALE_CONTEXT);
            commands.add("GET_USER_PRIVELEGES");
            commands.add("GET_USER_PROPERTIES");
            commands.addAll(getAppletInitCommands());
            Map request = new HashMap(2);
            request.put("APPLET_COMMANDS", commands);

            m_appletInitInfo = (HashMap) sendSyncObjRequest("APPLET_INIT", request);
        }
        return m_appletInitInfo;
    }

    /**
     * Hook for subclasses to add extra init commands; the default adds none.
     */
    protected Collection<Object> getAppletInitCommands() {
        return Collections.emptyList();
    }

    public HashMap getCachedAppletInitInfo() {
        return m_appletInitInfo;
    }

    /**
     * The user object comes back under the default APPLET_DATA response key.
     */
    public User getUser() throws ConnectException {
        return (User) sendSyncObjRequest("GET_USER_PRIVELEGES");
    }

    public String getUserProperty(String key) throws ConnectException {
        Map request = new HashMap(2);
        request.put("PROPERTY_KEY", key);

        return (String) sendSyncObjRequest("GET_USER_PROPERTY", request);
    }

    public HashMap getUserProperties(Collection keys) throws ConnectException {
        Map request = new HashMap(2);
        request.put("PROPERTY_KEYS_COLLECTION", keys);

        return (HashMap) sendSyncObjRequest("GET_USER_PROPERTIES", request);
    }

    public void setUserProperty(String key, String property) throws ConnectException {
        setUserProperty(key, property, true);
    }

    /**
     * bFlush is sent as the persistence flag; with a null response key the call only reports
     * success through isSuccess and returns nothing.
     */
    public void setUserProperty(String key, String property, boolean bFlush) throws ConnectException {
        Map request = new HashMap(4);
        request.put("PROPERTY_KEY", key);
        request.put("PROPERTY_VALUE", property);
        request.put("PROPERTY_PERSISTENCE_FLAG", new Boolean(bFlush));

        sendSyncObjRequest("SET_USER_PROPERTY", request, null);
    }

    public void setUserProperties(HashMap properties) throws ConnectException {
        setUserProperties(properties, true);
    }

    public void setUserProperties(HashMap properties, boolean bFlush) throws ConnectException {
        Map request = new HashMap(4);
        request.put("PROPERTY_HASHMAP", properties);
        request.put("PROPERTY_PERSISTENCE_FLAG", new Boolean(bFlush));

        sendSyncObjRequest("SET_USER_PROPERTIES", request, null);
    }

    /**
     * The scope travels as an Integer next to the attribute map.
     */
    public void setRequestContextAttributes(int scope, HashMap attributes) throws ConnectException {
        Map request = new HashMap(4);
        request.put("REQUEST_CONTEXT_ATTRIBUTES_SCOPE", new Integer(scope));
        request.put("REQUEST_CONTEXT_ATTRIBUTES_HASHMAP", attributes);

        sendSyncObjRequest("SET_CONTEXT_ATTRIBUTES", request);
    }

    /**
     * Prints the message and sends it on a separate thread, so the caller never waits for the
     * server.
     */
    public void logMessage(AppletMessage msg) {
        Map request = new HashMap(2);
        request.put("APPLET_MESSAGE", msg);

        System.out.println("ServerRequest.logMessage() msg=" + msg.getFullMsg());
        sendAsyncRequest("APPLET_LOG_MSG", request);
    }

    public void logError(String msg) {
        AppletMessage aMsg = new AppletMessage(1, msg);
        logMessage(aMsg);
    }

    public void logError(String msg, Exception exception) {
        AppletMessage aMsg = new AppletMessage(1, msg, exception);
        logMessage(aMsg);
    }

    /**
     * Async path: it sends the current request, then post-processes and notifies listeners; the
     * FormManager sees any failure and nothing is thrown.
     */
    public void run() {
        if (m_currentAction == null) {
            return;
        }

        String requestHandler = m_serverRequestHandler;

        try {
            if (m_formManager != null) {
                System.out.println("m_serverRequest=" + m_serverRequest.toString());
                m_formManager.evalJSExp(UPDATE_USER_ACTION_TIME);
            }

            // The TYPE query comes from the GET_TYPE request parameter; when that entry is
            // missing, string concatenation appends the text "null".
            m_serverRequestHandler += "?TYPE=" + m_serverRequest.get("GET_TYPE");
            processRequest();
            postProcess();
            fireActionCompleted();

        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return;
        } catch (Exception ex) {
            m_formManager.printStackTraceToConsole(ex);
            return;
        } finally {
            m_serverRequestHandler = requestHandler;
        }
    }

    /**
     * Uses a new instance so this instance's request, response and handler stay untouched. The new
     * instance has its own empty listener list, so no completion event reaches listeners of this
     * instance.
     */
    public void sendAsyncRequest(String action, Map request) {
        System.out.println("ServerRequest.sendAsyncRequest(): action=" + action + ", request=" + request);

        ServerRequest sr = new ServerRequest(m_formManager, m_serverRequestHandler);

        sr.reset();
        // Works on a copy of the caller's map, so the added APPLET_ACTION entry does not change
        // it.
        sr.m_serverRequest = new HashMap(request);
        sr.m_currentAction = action;

        if (action != null) {
            sr.m_serverRequest.put("APPLET_ACTION", action);
        }

        Thread t = new Thread(sr);
        t.start();
    }

    /**
     * These overloads default the response key to APPLET_DATA and run without page locking.
     */
    public Object sendSyncObjRequest(String action) throws ConnectException {
        return sendSyncObjRequest(action, new HashMap(), "APPLET_DATA", false);
    }

    public Object sendSyncObjRequest(String action, String responseParamKey) throws ConnectException {
        return sendSyncObjRequest(action, new HashMap(), responseParamKey, false);
    }

    public synchronized Object sendSyncObjRequest(String action, Map request) throws ConnectException {
        return sendSyncObjRequest(action, request, "APPLET_DATA", false);
    }

    public Object sendSyncObjRequest(String action, Map request, String responseParamKey) throws ConnectException {
        return sendSyncObjRequest(action, request, responseParamKey, false);
    }

    /**
     * Sends a blocking request and returns the entry named responseParamKey. It returns null when
     * the request fails or the key is null. Because it is synchronized, calls on one instance
     * never mix their state.
     */
    public synchronized Object sendSyncObjRequest(String action, Map request, String responseParamKey, boolean locking) throws ConnectException {
        java.util.Date start = new java.util.Date();
        reset();
        m_serverRequest = new HashMap(request);
        m_currentAction = action;

        String requestHandler = m_serverRequestHandler;
        // The TYPE query is always GET_USERPROPERTIES here, whatever the action.
        m_serverRequestHandler += "?TYPE=GET_USERPROPERTIES";
        if (action != null) {
            m_serverRequest.put("APPLET_ACTION", m_currentAction);
        }
        try {
            // With locking, the page stays locked for the whole round trip. User action time is
            // updated unless the request map holds AUTO_REFRSH_REQ as TRUE, and the timeout check
            // then runs.
            if (locking && m_formManager != null) {
                m_formManager.lockPage(true);
                Boolean autoRefreshReq = (Boolean) request.get(AUTO_REFRSH_REQ);
                if (autoRefreshReq == null || !autoRefreshReq) {
                    m_formManager.evalJSExp(UPDATE_USER_ACTION_TIME);
                }
                m_formManager.evalJSExp(CHECK_FOR_TIME_OUT);
            }
            processRequest();
        } finally {
            // The page is unlocked and the handler restored even when processRequest throws.
            if (locking && m_formManager != null) {
                m_formManager.lockPage(false);
            }
            m_serverRequestHandler = requestHandler;
        }

        if (isSuccess()) {
            java.util.Date end = new java.util.Date();
            // Elapsed wall time in seconds, e.g. 1500 ms gives 1.5.
            double duration = ((double) (end.getTime() - start.getTime()) / (double) (1000));
            System.out.println("ServerRequest.sendSyncObjRequest() action=" + action + ", request=" + request.toString() + " DURATION=" + duration + " sec");

            if (responseParamKey != null) {
                return getResponseParam(responseParamKey);
            }
        } else {
            System.out.println("ServerRequest.sendSyncObjRequest() action=" + action + ", request=" + request.toString() + " Request not successful.");
        }

        return null;
    }

    /**
     * Plain HTTP call, separate from the applet protocol. For POST, postProps are sent as a form
     * body; header fields are copied into responseHeader and the body into contents when those are
     * non-null. Any exception is printed and swallowed, so callers only see empty results.
     */
    synchronized void sendSyncRequest(String urlString, String method, Map responseHeader, Map postProps, StringBuffer contents) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            System.out.println("ServerRequest.sendSyncRequest() urlString=" + urlString);

            Iterator reqIter = m_extraRequestHeaders.keySet().iterator();
            while (reqIter.hasNext()) {
                String prop = (String) reqIter.next();
                String key = (String) m_extraRequestHeaders.get(prop);
                connection.setRequestProperty(prop, key);
            }

            if (METHOD_POST.equals(method)) {
                StringBuffer sb = new StringBuffer(512);
                int cnt = 0;
                int postSize = postProps.size();
                Iterator props = postProps.keySet().iterator();
                while (props.hasNext()) {
                    String prop = (String) props.next();
                    String key = (String) postProps.get(prop);
                    sb.append(prop).append("=").append(key);
                    // Puts "&" between pairs but not after the last one: two entries give
                    // "a=1&b=2". Values are appended as given, with no encoding.
                    if (++cnt != postSize) {
                        sb.append("&");
                    }
                }

                connection.setRequestProperty("Content-Length", String.valueOf(sb.toString().length()));
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Cache-Control", "no-cache");

                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(sb.toString());
                out.close();
            }

            connection.connect();

            // The header map from HttpURLConnection includes a null key for the status line, and
            // that entry is copied too.
            if (responseHeader != null) {
                Map headerFields = connection.getHeaderFields();
                Iterator headerIter = headerFields.keySet().iterator();
                while (headerIter.hasNext()) {
                    Object prop = headerIter.next();
                    Object key = headerFields.get(prop);
                    responseHeader.put(prop, key);
                }
            }

            // The response stream is opened even when contents is null, but it is read only when a
            // buffer is given.
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()), 8096);
            if (contents != null) {
                char[] buffer = new char[8096];
                int nb = 0;
                while ((nb = br.read(buffer, 0, 8096)) != -1) {
                    contents.append(buffer, 0, nb);
                }
            }
        } catch (Exception ex) {
            m_formManager.printStackTraceToConsole(ex);
        }
    }

    /**
     * Returns null when the response has no APPLET_ERROR entry. Otherwise it returns the server's
     * APPLET_MESSAGE, or a localized generic error when that message is missing.
     */
    public String getErrorFromResponse() {
        if (getResponseParam("APPLET_ERROR") != null) {
            Object errorMsg = getResponseParam("APPLET_MESSAGE");
            if (errorMsg != null) {
                return (String) errorMsg;
            } else {
                return m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "GENERIC_SERVER_ERROR");
            }
        }
        return null;
    }

    /**
     * Shared by all instances; once set by a 401 or 404 reply, every later processRequest throws
     * until resetStaticFlagForReInit clears it.
     */
    private static boolean isUnAuthorized = false;

    /**
     * Writes the request map, checks the HTTP status, then reads the response map and sets
     * m_isSuccess. A ConnectException is rethrown; other exceptions are printed and only leave
     * m_isSuccess false.
     */
    private void processRequest() throws ConnectException, AppletConnectionException {
        if (isUnAuthorized) {
            throw new AppletConnectionException(HttpURLConnection.HTTP_UNAUTHORIZED);
        }

        m_serverResponse = Collections.emptyMap();

        try {
            URLConnection serverConnection = getConnection();

            // The request body must be written before the response code is read, since reading the
            // code completes the exchange.
            m_writer.write(serverConnection.getOutputStream(), m_serverRequest);

            if (serverConnection instanceof HttpURLConnection) {
                HttpURLConnection httpConnection = (HttpURLConnection) serverConnection;
                int code = httpConnection.getResponseCode();
                if (HttpURLConnection.HTTP_UNAUTHORIZED == code ||
                    HttpURLConnection.HTTP_NOT_FOUND == code) {
                    isUnAuthorized = true;
                    System.out.println("set isUnAuthorized to true: code = " + code);
                    throw new AppletConnectionException(code);
                }
            }

            m_serverResponse = m_reader.read(serverConnection.getInputStream());

            // Success means only that the response map has no APPLET_ERROR entry.
            m_isSuccess = (getResponseParam("APPLET_ERROR") == null);
        } catch (ConnectException ex) {
            m_isSuccess = false;
            throw ex;
        } catch (Exception ex) {
            m_isSuccess = false;
            if (m_formManager != null) {
                m_formManager.printStackTraceToConsole(ex);
            } else {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens a fresh connection to the current handler URL, with the TYPE query already appended,
     * for a binary request and response. Caching is off, so every call reaches the server.
     */
    private URLConnection getConnection() throws Exception {
        URL httpServer = new URL(m_serverRequestHandler);
        URLConnection serverConnection = httpServer.openConnection();
        serverConnection.setDoInput(true);
        serverConnection.setDoOutput(true);
        serverConnection.setUseCaches(false);
        serverConnection.setRequestProperty("Content-Type", "application/octet-stream");
        serverConnection.setRequestProperty("IO-Req-Cls", m_writer.getClass().getName());
        serverConnection.setRequestProperty("IO-Resp-Cls", m_reader.getClass().getName());
        serverConnection.setRequestProperty("Accept", "*/html");
        serverConnection.setRequestProperty(CSRF_HEADER, getCSRFToken(serverConnection));

        Iterator reqIter = m_extraRequestHeaders.keySet().iterator();
        while (reqIter.hasNext()) {
            String prop = (String) reqIter.next();
            String key = (String) m_extraRequestHeaders.get(prop);
            serverConnection.setRequestProperty(prop, key);
        }
        return serverConnection;
    }

    public void addRequestParam(String key, Object obj) {
        m_serverRequest.put(key, obj);
    }

    /**
     * Looks up cookies for the server root via the default CookieHandler and takes the value after
     * "=" in the first segment of the first Cookie entry that contains "csrfp_token". For example,
     * "JSESSIONID=abc; csrfp_token=xyz" yields "xyz". It returns "" when there is no cookie or no
     * such segment.
     */
    private String getCSRFToken(URLConnection serverConnection) throws Exception {
        Map<String, List<String>> map = CookieHandler.getDefault().get(new URI(getServerBase()), new HashMap());
        List<String> list = map.get(COOKIE);
        if (list == null || list.isEmpty()) {
            return "";
        } else {
            String cookie = list.get(0);
            String[] tokens = cookie.split(";");

            for (String token : tokens) {
                if (token.contains(CSRF_TOKEN)) {
                    return token.split("=")[1];
                }
            }
        }

        return "";
    }

    /**
     * Runs this instance's own run() on a new thread, so its state changes while that thread runs.
     */
    public void sendRequest() {
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Clears the static flag for every instance so requests can be sent again after
     * re-initialization.
     */
    public void resetStaticFlagForReInit() {
        isUnAuthorized = false;
    }

}
