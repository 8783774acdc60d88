package com.obritix.web.fs.swing.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.pulse.util.PulseUtil;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrRequiredTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.applet.TextAppletIO;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.form.FormManager;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pulse requester that sends its requests to the server in text form.
 *
 */
public class PulseTextRequester extends ServerRequest implements PulseDataManager
{
    private PulseMainController m_controller;

    private int m_pulseView = 0;

    public PulseTextRequester(FormManager mgr,
                              String servletUrl,
                              int pulseViewType)
    {
        super(mgr, servletUrl);
        // Requests are written as text through the shared TextAppletIO writer.
        setWriter(TextAppletIO.getInstance());
        m_pulseView = pulseViewType;
    }

    public void setController(PulseMainController controller)
    {
        m_controller = controller;
    }

    /**
     * A null ID is sent as the plain text "null" so the server can tell it apart from a quoted
     * value.
     */
    private String unPackageID(ID id)
    {
        if (id == null) {
            return "null";
        }
        return id.toString();
    }

    /**
     * Joins the values with ";", for example {1,2,3} becomes "1;2;3". An empty array gives "" and
     * a null array gives the literal "null", so on the wire an empty array and a missing one look
     * different.
     */
    private String unPackage(short[] values)
    {
        if (values == null) {
            return "null";
        }
        boolean first = true;
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<values.length;i++) {
            if (first) {
                first = false;
            } else {
                sb.append(";");
            }
            sb.append(String.valueOf(values[i]));
        }
        return sb.toString();
    }

    private String unPackage(boolean[] values)
    {
        if (values == null) {
            return "null";
        }
        boolean first = true;
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<values.length;i++) {
            if (first) {
                first = false;
            } else {
                sb.append(";");
            }
            sb.append(String.valueOf(values[i]));
        }
        return sb.toString();
    }

    private String unPackage(int[] values)
    {
        if (values == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for (int i=0;i<values.length;i++) {
            if (first) {
                first = false;
            } else {
                sb.append(";");
            }
            sb.append(String.valueOf(values[i]));
        }
        return sb.toString();
    }

    private String unPackage(float[] values)
    {
        if (values == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for (int i=0;i<values.length;i++) {
            if (first) {
                first = false;
            } else {
                sb.append(";");
            }
            // Each float is cast to int, which truncates toward zero, so 2.9 is sent as 2 and -1.7
            // as -1. Fractional trace values are lost on the wire.
            sb.append(String.valueOf((int)values[i]));
        }
        return sb.toString();
    }

    /**
     * Rows are joined with "<>" and values within a row with ";", for example {{1,2},{3}} becomes
     * "1;2<>3". A null row is written as "null", and an empty row leaves two separators next to
     * each other.
     */
    private String unPackage(int[][] values)
    {
        if (values == null) {
            return "null";
        }
        boolean first = true;
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<values.length;i++) {
            if (first) {
                first = false;
            } else {
                sb.append("<>");
            }
            sb.append(unPackage(values[i]));
        }
        return sb.toString();
    }

    private String unPackage(Date[] dates)
    {
        if (dates == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<dates.length;i++) {
            sb.append(TextAppletIO.unPackage(dates[i]));
            if (i<dates.length-1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Uses the same "<>" and ";" layout as the int matrix, applied to dates encoded by
     * TextAppletIO.
     */
    private String unPackage(Date[][] dates)
    {
        if (dates == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<dates.length;i++) {
            sb.append(unPackage(dates[i]));
            if (i<dates.length-1) {
                sb.append("<>");
            }
        }
        return sb.toString();
    }

    /**
     * convert TrackingView to the internal map.
     *
     * @param view the TrackingView
     * @return internal map
     */
    private Map unPackageTrackingView(TrackingView view)
    {
        Map ret = new HashMap();
        if (view != null) {
            ID id = view.getID();
            ret.put("VIEW_ID", unPackageID(id));
            ID userId = view.getUserID();
            ret.put("USERID", unPackageID(userId));
            ID empId = view.getEmployeeID();
            ret.put("EMPID", unPackageID(empId));
            String viewName = view.getViewName();
            ret.put("NAME", viewName);
            String desc = view.getDescription();
            ret.put("DESC", desc);
            boolean trend = view.useTrending();
            ret.put("TREND", (trend) ? "TRUE" : "FALSE");
            boolean hoo = view.useHOO();
            ret.put("HOO", (hoo) ? "TRUE" : "FALSE");
            boolean global = view.isGlobal();
            ret.put("GLOBAL", (global) ? "TRUE" : "FALSE");
            boolean dview = view.isDeviationView();
            ret.put("DEV", (dview) ? "TRUE" : "FALSE");
            List chartDef = view.getChartDefinition();
            ret.put("CHARTDEF", TextAppletIO.unPackage(chartDef));
        }
        return ret;
    }

    /**
     * convert TrendingConfig to the internal map.
     *
     * @param config the TrendingConfig
     * @return internal map
     */
    private Map unPackageTrendingConfig(TrendingConfig config)
    {
        Map ret = new HashMap();
        if (config != null) {
            ID id = config.getID();
            ret.put("TREND_CONFIG_ID", unPackageID(id));
            ID userId = config.getUserID();
            ret.put("TREND_CONFIG_USERID", unPackageID(userId));
            ID spId = config.getSPID();
            ret.put("TREND_CONFIG_SPID", unPackageID(spId));
            short rate = config.getTrendingRate();
            ret.put("TREND_CONFIG_TRENDING_RATE", String.valueOf(rate));
            short type = config.getApplyWindowType();
            ret.put("TREND_CONFIG_WINDOW_TYPE", String.valueOf(type));
            int offset = config.getApplyWindowOffset();
            ret.put("TREND_CONFIG_WINDOW_OFFSET", String.valueOf(offset));
            Date[] exToStart = config.getExclusionToStart();
            ret.put("TREND_CONFIG_EXCLUSION_TO_START", unPackage(exToStart));
            Date[][] exWindow = config.getExclusionWindow();
            ret.put("TREND_CONFIG_EXCLUSION_WINDOW", unPackage(exWindow));
        }
        return ret;
    }

    /**
     * convert TraceCube to the internal map.
     *
     * @param tc the TraceCube
     * @return internal map
     */
    private Map unPackageTraceCube(TraceCube tc)
    {
        HashMap ret = new HashMap();
        if (tc != null) {
            String type;
            if (tc instanceof ActualTraceCube) {
                type = "ACTUAL_TRACECUBE";
            } else if (tc instanceof AggrForecastedTraceCube) {
                type = "AGGR_FORECASTED_TRACECUBE";
            } else if (tc instanceof AggrRequiredTraceCube) {
                type = "AGGR_REQUIRED_TRACECUBE";
            } else if (tc instanceof ForecastTraceCube) {
                type = "FORECASTED_TRACECUBE";
            } else if (tc instanceof PredictTraceCube) {
                type = "PREDICT_TRACECUBE";
            } else if (tc instanceof RequireTraceCube) {
                type = "REQUIRED_TRACECUBE";
            } else if (tc instanceof ServiceGoalTraceCube) {
                type = "SERVICEGOAL_TRACECUBE";
            } else {
                // A cube of any other subclass is sent with an empty type string, so adding a
                // TraceCube subtype means adding a branch here. Subclasses must be tested before
                // their parents; the order of this chain decides which tag a subtype gets.
                type = "";
            }
            ret.put("TRACE_CUBE_TYPE", type);
            ID queueId = tc.getQueueID();
            ret.put("TRACE_CUBE_QUEUE_ID", unPackageID(queueId));
            Date rawStartDate = tc.getRawStartDate();
            ret.put("TRACE_CUBE_START_DATE", TextAppletIO.unPackage(rawStartDate));
            Date rawEndDate = tc.getRawEndDate();
            ret.put("TRACE_CUBE_END_DATE", TextAppletIO.unPackage(rawEndDate));
            short[] traceTypes = tc.getTraceTypes();
            ret.put("TRACE_CUBE_TRACE_TYPES", unPackage(traceTypes));
            // TRACE_CUBE_VALUES is left out entirely when there are no trace types. When present,
            // its rows follow the order of TRACE_CUBE_TRACE_TYPES, one row per type.
            if (traceTypes != null) {
                int[][] values = new int[traceTypes.length][];
                for (int i=0;i<traceTypes.length;i++) {
                    values[i] = tc.getTraceValue(traceTypes[i]);
                }
                ret.put("TRACE_CUBE_VALUES", unPackage(values));
            }
        }
        return ret;
    }

    /**
     * convert Collection<ID> to Collection<String).
     *
     * @param c the Collection<ID>
     * @return Collection<String>
     */
    private Collection unPackageIDCollection(Collection c)
    {
        // A null collection is sent as an empty list, so the server never receives "null" here.
        if (c == null) {
            return new ArrayList(0);
        }
        Collection ret = new ArrayList(c.size());
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            ID id = (ID) iter.next();
            ret.add(unPackageID(id));
        }
        return ret;
    }

    /**
     * Convert HashMap of TraceCube (forecast) or TraceCube[] to String.
     *
     * @param cubeMap HashMap of TraceCube or TraceCube[]
     * @param bForecast true if the map values are single TraceCubes
     * @return String
     */
    private String unPackageTraceCubeMap(HashMap cubeMap,boolean bForecast)
    {
        boolean first = true;
        StringBuffer sb = new StringBuffer(128);
        Iterator iter = cubeMap.keySet().iterator();
        while(iter.hasNext()) {
            ID queueId = (ID) iter.next();
            // A queue whose cube is missing, or whose array is empty, is still sent with an empty
            // map, so the server sees every key.
            TraceCube tc = null;
            if(bForecast) {
                tc = (TraceCube)cubeMap.get(queueId);
            }
            else {
                TraceCube[] tr = (TraceCube[]) cubeMap.get(queueId);
                if(tr != null && tr.length> 0) {
                    // For history saves only the first cube of each queue's array is sent, and any
                    // further cubes are dropped.
                    tc = tr[0];
                }
            }            
            if (first) {
                first = false;
            }
            else {
                // Queues are separated by "@@", and each queue ID is followed by "***" and then
                // its encoded cube map, for example "q1***{...}@@q2***{...}". The order follows
                // the HashMap, so it is not stable.
                sb.append("@@");
            }
            sb.append(unPackageID(queueId));
            sb.append("***");
            sb.append(TextAppletIO.unPackage(unPackageTraceCube(tc)));
        }
        return sb.toString();
    }

    /**
     * Convert a TraceChunk into a Map.
     *
     * @param traceChunk - a TraceChunk
     * @return a Map
     */
    private Map unPackageTraceChunk(TraceChunk traceChunk)
    {
        HashMap ret = new HashMap();
        if (traceChunk != null) {            
            ID queueId = traceChunk.getQueueID();
            ret.put("TRACE_CUBE_QUEUE_ID", unPackageID(queueId));
            Date rawStartDate = traceChunk.getStartDate();
            ret.put("TRACE_CUBE_START_DATE", TextAppletIO.unPackage(rawStartDate));            
            short[] traceTypes = traceChunk.getTraceTypes();
            ret.put("TRACE_CUBE_TRACE_TYPES", unPackage(traceTypes));
            // The values are fetched for the same traceTypes array that was sent, so
            // TRACE_CUBE_VALUES lines up element by element with TRACE_CUBE_TRACE_TYPES. They are
            // flattened into a single ";" list and truncated to ints.
            float[] traceValues = traceChunk.getTraceValues(traceTypes);
            ret.put("TRACE_CUBE_VALUES", unPackage(traceValues));
        }
        return ret;
    }

    /**
     * Convert a Collection of TraceChunks into a Collection of Strings.
     *
     * @param c - a Collection of TraceChunks
     * @return a Collection of Strings
     */
    private Collection unPackageTraceChunks(Collection c)
    {
        if (c == null) {
            return new ArrayList(0);
        }
        Collection ret = new ArrayList(c.size());
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            TraceChunk traceChunk = (TraceChunk) iter.next();
            ret.add(TextAppletIO.unPackage(unPackageTraceChunk(traceChunk)));
        }
        return ret;
    }
    /**
     * get user properties
     *
     * @param keys Collection<String> of the keys
     * @return HashMap of the properties
     * @throws ConnectException cannot connect to the server
     */
    public HashMap getUserProperties(Collection keys) throws ConnectException
    {
        Map request = new HashMap(2);
        request.put("PROPERTY_KEYS_COLLECTION", TextAppletIO.unPackage(keys));
        return (HashMap)sendSyncObjRequest("GET_USER_PROPERTIES",
                                              request);
    }

    /**
     * set user property
     *
     * @param key Property key
     * @param value property value
     * @param bFlush flush to persistent storage now or not
     * @throws ConnectException cannot connect to the server
     */
    public void setUserProperty(String key,
                                String value,
                                boolean bFlush) throws ConnectException
    {
        Map request = new HashMap(4);
        request.put("PROPERTY_KEY", key);
        request.put("PROPERTY_VALUE", value);
        request.put("PROPERTY_PERSISTENCE_FLAG", TextAppletIO.unPackage(new Boolean(bFlush)));
        sendSyncObjRequest("SET_USER_PROPERTY", request, null);
    }

    /**
     * set user properties
     *
     * @param map HashMap of the user properties
     * @throws ConnectException cannot connect to the server
     */
    public void setUserProperties(HashMap map,
                                  boolean bFlush) throws ConnectException
    {
        Map request = new HashMap(4);
        request.put("PROPERTY_HASHMAP", TextAppletIO.unPackage(map));
        request.put("PROPERTY_PERSISTENCE_FLAG", TextAppletIO.unPackage(new Boolean(bFlush)));
        sendSyncObjRequest("SET_USER_PROPERTIES", request, null);
    }

    public HashMap getAppletInitInfo() throws ConnectException
    {
        // The init reply is fetched once and kept. Later calls return the cached map even if the
        // view type or user state has changed.
        if (m_appletInitInfo == null) {
            // The server is sent the batch of commands to run; eight are listed even though the
            // initial capacity is 7.
            Collection commands = new ArrayList(7);
            commands.add("GET_LOCALE_CONTEXT");
            commands.add("GET_USER_PRIVELEGES");
            commands.add("GET_USER_PROPERTIES");
            commands.add("CHECK_OUTBOUND_LICENSE");
            commands.add("CHECK_CAN_LAUNCH_FS");
            commands.add("GET_USER_VIEWS");
            commands.add("GET_VIEW");
            commands.add("CHECK_PULSE_DEFAULT_SELECT_NO_QUEUE");
            Map request = new HashMap(2);
            request.put("APPLET_COMMANDS", TextAppletIO.unPackage(commands));
            // The view type given to the constructor selects which tracking view the server
            // returns in the init reply.
            request.put("TRACKING_VIEW", TextAppletIO.unPackage(new Integer(m_pulseView)));
            m_appletInitInfo = (HashMap)sendSyncObjRequest("APPLET_INIT",
                                                           request);
        }
        return m_appletInitInfo;
    }

    /**
     * The method is used to get Queues trace data for campaigns periods.        
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param campID campaign id
     * @param mediaID media id
     * @param queueIDs queues id's
     * @param viewID view id.for deviation view, it is the management unit's view id.
     * @param start start date
     * @param end end date
     * @param sync true:  run in this thread. false,run in a sperate thread or call later.
     */
    public void getTraceData(final ID campID,
                             final ID mediaID,
                             final Collection queueIDs,
                             final ID viewID,
                             final Date start,
                             final Date end,
                             final boolean sync,
                             final boolean dateChanged,
                             final boolean dataShouldBeEmpty,
                             final boolean forceEmptyDataButUseRequestedDateRange)
    {
        // Compile the request
        HashMap request = new HashMap(16);
        request.put("CAMPAIGN_ID", unPackageID(campID));
        request.put("MEDIA_ID", unPackageID(mediaID));
        request.put("QUEUE_IDS", TextAppletIO.unPackage(unPackageIDCollection(queueIDs)));
        request.put("VIEW_ID", unPackageID(viewID));
        request.put("START_DATE", TextAppletIO.unPackage(start));
        request.put("END_DATE", TextAppletIO.unPackage(end));
        request.put("EMPTY_DATA",TextAppletIO.unPackage(new Boolean(dataShouldBeEmpty)));
        // Requires setController to have been called first; otherwise this line throws a
        // NullPointerException before any request is sent.
        request.put("AUTO_REFRSH_REQ",TextAppletIO.unPackage(Boolean.valueOf(m_controller.getIsAutoRefreshRequest())));
        // make a synchronized call
        try {
            PulseApplet.debug("PulseTextRequester::getTraceData()");
            HashMap dataMap = (HashMap)sendSyncObjRequest("GET_TRACE_DATA",
                                                          request,
                                                          "DATA_MAP",
                                                          true);
            PulseApplet.debug("PulseTextRequester::getTraceData() returned");
            // The merge must happen before the controller loads the map, so that the controller
            // sees UI cubes and not the raw server arrays.
            mergeToUICubes(dataMap);
            // When sync is true the controller is asked to load the data on this thread; otherwise
            // it uses its deferred loadTraceData path.
            if (sync) {
                m_controller.loadTraceDataSync(dataMap, dateChanged);
            } else {
                m_controller.loadTraceData(dataMap, dateChanged);
            }
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    /**
     * The method is used to get trace cube map.
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param queueIDs queues id's
     * @param view the view; for deviation view, it is the management unit's view.
     * @param start start date
     * @param end end date
     * @return a HashMap for cubemap
     */
    public HashMap getCubeMaps(ID campID,
                               ID mediaID,
                               Collection queueIDs,
                               TrackingView view,
                               Date start,
                               Date end)
    {
        // Compile the request
        HashMap request = new HashMap(16);
        request.put("CAMPAIGN_ID", unPackageID(campID));
        request.put("MEDIA_ID", unPackageID(mediaID));
        request.put("QUEUE_IDS", TextAppletIO.unPackage(unPackageIDCollection(queueIDs)));
        // The view must be non-null, because its ID is read without a check.
        request.put("VIEW_ID", unPackageID(view.getID()));
        request.put("START_DATE", TextAppletIO.unPackage(start));
        request.put("END_DATE", TextAppletIO.unPackage(end));
        // make a synchronized call
        try {
            PulseApplet.debug("PulseTextRequester::getCubeMaps()");
            HashMap dataMap = (HashMap)sendSyncObjRequest("GET_CUBE_MAPS",
                                                          request,
                                                          "DATA_MAP",
                                                          true);
            PulseApplet.debug("PulseTextRequester::getCubeMaps() returned");
            mergeToUICubes(dataMap);
            // Returns null when the connection fails, and the caller must handle that.
            return (HashMap)dataMap.get("CUBE_MAPS");
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
        return null;
    }

    /**
     * The method is used to get view list.         
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible  
     * 
     * @return hash map containing collections of user views and global views.
     */
    public HashMap getUserViews()
    {
        // Compile the request
        HashMap request = new HashMap(2);
        // make a synchronized call
        try {
            return (HashMap)sendSyncObjRequest("GET_USER_VIEWS",
                                                          request,
                                                          "DATA_MAP",
                                                          true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
        return null;
    }

    /**
     * The method is used to get all invisible view names for the user.         
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @return collection of invisible view names.
     */
    public Collection getInvisibleViewNames()
    {
        // Compile the request
        try {
            HashMap request = new HashMap(1);
            // make a synchronized call
            return (Collection)sendSyncObjRequest("GET_INVISIBLE_VIEWS",
                                                              request,
                                                              "VIEWS_INVISIBLE",
                                                              true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
        return Collections.emptyList();
    }

    /**
     * The method is used to create view on the server side.         
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param view the view to be created.
     * @return the view created.
     */
    public TrackingView createView(TrackingView view)
    {
        // Compile the request
        HashMap request = new HashMap(4);
        request.put("TRACKING_VIEW", TextAppletIO.unPackage(unPackageTrackingView(view)));
        try {
            PulseApplet.debug("PulseTextRequester:createView():");
            view = (TrackingView)sendSyncObjRequest("CREATE_VIEW",
                                                    request,
                                                    "TRACKING_VIEW",
                                                    true);
            PulseApplet.debug("PulseTextRequester:createView() returned:");
            return view;
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    /**
     * The method is used to edit view.         
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param view the view to be edited.
     */
    public void editView(TrackingView view)
    {
        // Compile the request
        HashMap request = new HashMap(4);
        request.put("TRACKING_VIEW", TextAppletIO.unPackage(unPackageTrackingView(view)));
        try {
            sendSyncObjRequest("EDIT_VIEW", request, null, true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    /**
     * The method is used to delete view.         
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param id the id of the view to be deleted.
     * @return the view deleted.
     */
    public TrackingView deleteView(ID id)
    {
        // Compile the request
        HashMap request = new HashMap(4);
        request.put("VIEW_ID", unPackageID(id));
        try {
            return (TrackingView)sendSyncObjRequest("DELETE_VIEW",
                                                                 request,
                                                                 "TRACKING_VIEW",
                                                                 true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    /**
     * The method is used to get a view.         
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param id the id of the view
     *
     * @return the view of the id.
     */
    public TrackingView getView(ID id)
    {
        // Compile the request
        HashMap request = new HashMap(4);
        request.put("VIEW_ID", unPackageID(id));
        try {
            return (TrackingView)sendSyncObjRequest("GET_VIEW",
                                                                 request,
                                                                 "TRACKING_VIEW",
                                                                 true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    /**
     * The method is used to get trending configuration for a scheduling period.
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param spID id of the scheduling period
     *
     * @return the trending configuration.
     */
    public TrendingConfig getTrendConfig(ID spID)
    {
        // Compile the request
        HashMap request = new HashMap(4);
        request.put("SP_ID", unPackageID(spID));
        try {
            return (TrendingConfig)sendSyncObjRequest("GET_TREND_CONFIG",
                                                                       request,
                                                                       "TREND_CONFIG",
                                                                       true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    /**
     * The method is used to save trending configuration for the scheduling period.        
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param spID id of the scheduling period
     *
     * @param config the trending configuration to be saved.
     *
     * @return the trending configuratio saved.
     */
    public TrendingConfig saveTrendConfig(ID spID,
                                          TrendingConfig config)
    {
        // Compile the request
        HashMap request = new HashMap(4);
        // A config with no scheduling period ID is stamped with spID before it is sent, which
        // changes the caller's object.
        if (config.getSPID() == null) { // set SP ID.
            config.setSPID(spID);
        }
        request.put("TREND_CONFIG", TextAppletIO.unPackage(unPackageTrendingConfig(config)));
        try {
            config = (TrendingConfig)sendSyncObjRequest("SAVE_TREND_CONFIG",
                                                        request,
                                                        "TREND_CONFIG",
                                                        true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
        // If the connection fails, the unchanged input config is returned instead of null.
        return config;
    }

    /**
     * The method is used to apply the new forecast trace value to server.         
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param spID id of the scheduling period
     *
     * @param cubeMaps the new forecast trace for applying to server
     *
     * @param desc description of the forecast
     *
     * @return the forecast id
     */
    public Object reForecast(ID spID,
                             HashMap cubeMaps,String desc)
    {
        // Compile the request
        HashMap request = new HashMap(8);
        request.put("DESCRIPTION",desc);
        // Forecast maps hold one TraceCube per queue ID, so a single cube is read for each queue.
        request.put("CUBE_MAPS",unPackageTraceCubeMap(cubeMaps,true));
        request.put("SP_ID", unPackageID(spID));
        try {
            return sendSyncObjRequest("REFORECAST",
                                                   request,
                                                   "FORECAST_ID",
                                                   true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    /**
     * The method is used to cache the id's selected in cache for reforecast save        
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     * @param selectedID the selected ID's to be cached
     * @param forecastID the forecast id to be used to check cache        
     * @return the forecast id
     */
    public Object cacheIDsForReforecast(String selectedID,String forecastID)
    {
        // Compile the request
        HashMap request = new HashMap(8);
        request.put("SELECTED_ID",selectedID);
        request.put("FORECAST_ID",forecastID);
        try {
            sendSyncObjRequest("CACHE_IDS_FOR_REFORECAST",
                               request,"CACHE_IDS_FOR_REFORECAST",true);
            // The server reply is ignored, and the forecast ID passed in is echoed back to show
            // success.
            return forecastID;
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    /**
     * The method is used to save history data to server.         
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param map the map contains the real value cube for the queue. each cube represent one day's value.
     *            each cube contains the trace value for one day.
     *
     */
    public void saveHistoryData(HashMap map)
    {
        // Compile the request
        HashMap request = new HashMap(4);
        // History maps hold a TraceCube[] per queue ID; see unPackageTraceCubeMap for which cube
        // is sent.
        request.put("CUBE_MAPS", unPackageTraceCubeMap(map,false));
        try {
            sendSyncObjRequest("SAVE_HISTORY", request, null, true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    /**
     * Chunky version: The method is used to save history data to server.         
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param traceChunks Collection of TraceChunks that hold history data
     */
    public void saveHistoryData(Collection traceChunks)
    {
        // Compile the request
        HashMap request = new HashMap(4);
        request.put("TRACE_CHUNKS", TextAppletIO.unPackage(unPackageTraceChunks(traceChunks)));
        try {
            sendSyncObjRequest("SAVE_CHUNKY_HISTORY", request, null, true);            
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }
    
    /**
     * The method is used to get all scheduling periods for the campaign.        
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param campID camapign id.
     *
     * @return the collection of sp's
     */
    public Collection getSchedulingPeriods(ID campID)
    {
        // Compile the request
        HashMap request = new HashMap(4);
        request.put("CAMPAIGN_ID", unPackageID(campID));
        try {
            return (Collection)sendSyncObjRequest("GET_CAMPAIGN_SPS",
                                                              request,
                                                              "CAMPAIGN_SPS",
                                                              true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.emptyList();
        }
    }

    /**
     * The method is used to get all available queues for the campaign.           
     *
     * All Values must be return as String object and if a parameter is null then it
     * should be return as null without putting quotation mark (") on it. For string values, they should
     * be inclosed in quotation mark (").
     *
     * Use primitive types wherever possible
     *
     * @param campID camapign id.
     * @param start start date value
     * @param end end date value
     *
     * @return the collection of available queues.
     */
    public Collection getAvailableQueues(ID campID, 
                                         Date start,
                                         Date end)
    {
        // Compile the request
        HashMap request = new HashMap(16);
        request.put("CAMPAIGN_ID", unPackageID(campID));
        request.put("START_DATE", TextAppletIO.unPackage(start));
        request.put("END_DATE", TextAppletIO.unPackage(end));
        try {
            return (Collection)sendSyncObjRequest("GET_AVAILABLE_QUEUES",
                                                             request,
                                                             "AVAILABLE_QUEUES",
                                                             true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.emptyList();
        } 
    }

    /**
     * Replaces the raw server trace cubes in a GET_TRACE_DATA or GET_CUBE_MAPS reply with cubes
     * laid out for the view's UI and filled from the server data. The map passed in is changed in
     * place.
     */
    private void mergeToUICubes(HashMap dataMap) 
    {
        if (dataMap == null) {
            return;
        }
        // When the server reports APPLET_ERROR, the data map is handed on unchanged and no merge
        // is tried, so callers still receive the raw server cubes together with the error.
        String errorString = (String)dataMap.get("APPLET_ERROR");
        if (errorString != null) {
            return;
        }
        HashMap cubeMap = (HashMap)dataMap.get("CUBE_MAPS");
        TrackingView view = (TrackingView)dataMap.get("TRACKING_VIEW");
        Date start = (Date)dataMap.get("START_DATE");
        Date end = (Date)dataMap.get("END_DATE");
        // The server's END_DATE is moved back one minute before building the UI cubes, so with an
        // end of 00:00 the cubes are built up to 23:59 of the previous day. If END_DATE is missing
        // this line throws a NullPointerException, because only the map itself and APPLET_ERROR
        // are checked first.
        Date adjustedEnd = new Date(end.getTime() - 60*1000);
        // Merging needs both the cube map and the view. If either is absent, the server's
        // TraceCube[] values stay in place as they are.
        if (cubeMap != null && view != null) {
            Iterator qIter = cubeMap.keySet().iterator();
            while (qIter.hasNext()) {
                ID qID = (ID)qIter.next();
                TraceCube[] serverCubes = (TraceCube[])cubeMap.get(qID);
                TraceCube[] uiCubes;
                try {
                    uiCubes = PulseUtil.createUICubes(view, qID, start, adjustedEnd);
                    com.obritix.web.fs.pulse.util.PulseUtil.dumpTraceCubeArray(serverCubes);
                    PulseUtil.mergeTraceCubes(uiCubes, serverCubes);
                    // Each queue's server cubes are replaced by the merged UI cubes in the
                    // caller's map. The key set is not structurally changed, so writing during
                    // iteration does not break the iterator.
                    cubeMap.put(qID, uiCubes);
                } catch (Exception ex) {
                    m_formManager.showError("errow when merging server cubes to ui cubes.");
                    ex.printStackTrace();
                    // The first failure stops the whole merge. Queues already processed keep their
                    // UI cubes and the rest keep the server cubes, so the map can end up mixed.
                    return;
                } 
            }
        }
    }
    
    public Collection getPulseNotes(Collection queueIds, Date startDate, Date endDate)
    {
        PulseApplet.debug("in PulseRequester.getPulseNotes(queueIds,starttime,endtime)...");
        //Compile Request
        HashMap request = new HashMap(4);
        // Unlike the other requests, the ID strings are sent as a raw collection and not passed
        // through TextAppletIO.
        request.put("QUEUE_IDS", unPackageIDCollection(queueIds));
        request.put("START_DATE", TextAppletIO.unPackage(startDate));
        request.put("END_DATE", TextAppletIO.unPackage(endDate));
        
        //Call the server
        try {
            
            return (Collection)sendSyncObjRequest("GET_PULSE_NOTES",
                                                              request,
                                                              "PULSE_NOTES",
                                                              true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.EMPTY_LIST;            
        }
    }

    public void savePulseNotes(Collection notes)
    {
        PulseApplet.debug("in PulseRequester.savePulseNotes(notes)...");
        //Compile Request
        HashMap request = new HashMap(4);
        // The notes go into the request as they are, without any text conversion.
        request.put("PULSE_NOTES", notes);
        
        try {
            sendSyncObjRequest("SAVE_PULSE_NOTES", request, null, true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    public void addPulseNotes(Collection notes)
    {
        PulseApplet.debug("in PulseRequester.addPulseNotes(notes)...");
        //Compile Request
        HashMap request = new HashMap(4);
        request.put("PULSE_NOTES", notes);
        
        try {
            sendSyncObjRequest("ADD_PULSE_NOTES", request, null, true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }
    
    public void updatePulseNotes(Collection notes)
    {
        PulseApplet.debug("in PulseRequester.updatePulseNotes(notes)...");
        //Compile Request
        HashMap request = new HashMap(4);
        request.put("PULSE_NOTES", notes);
        
        try {
            sendSyncObjRequest("UPDATE_PULSE_NOTES", request, null, true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }    

    public void deletePulseNotes(Collection notes)
    {
        PulseApplet.debug("in PulseRequester.deletePulseNotes(notes)...");
        //Compile Request
        HashMap request = new HashMap(4);
        request.put("PULSE_NOTES", notes);
        
        try {
            sendSyncObjRequest("DELETE_PULSE_NOTES", request, null, true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    /**
     * The get queue that belong to campaign and media.
     * @param campaignID
     * @param mediaID
     * @param start
     * @param end
     * @return a Collection<Queue> contains the queue belong to this campaign.
     */
    public Collection getQueuesAttachedToCampaignMedia(ID campaignID, 
                                                       ID mediaID, 
                                                       Date start, 
                                                       Date end)
    {
        PulseApplet.debug("in PulseRequester.getQueuesAttachedToCampaignMedia(campaignID,mediaID,start,end)...");
        //Compile Request
        HashMap request = new HashMap(4);
        request.put("CAMPAIGN_ID", unPackageID(campaignID));
        request.put("MEDIA_ID", unPackageID(mediaID));
        request.put("START_DATE", TextAppletIO.unPackage(start));
        request.put("END_DATE", TextAppletIO.unPackage(end));
        
        //Call the server
        try {
            return (Collection)sendSyncObjRequest("GET_QUEUES_BY_CAMPAIGN_MEDIA",
                                                               request,
                                                               "QUEUES",
                                                               true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.emptyList();
        }
    }

    public Collection getAllQueues()
    {
        // Compile the request
        HashMap request = new HashMap(16);
        try {
            PulseApplet.debug("PulseRequester::getAllQueues()");
            // This uses the same command as getAvailableQueues, but with no campaign or dates and
            // with the last flag false.
            Collection qCol = (Collection)sendSyncObjRequest("GET_AVAILABLE_QUEUES",
                                                             request,
                                                             "AVAILABLE_QUEUES",
                                                             false);
            PulseApplet.debug("PulseRequester::getAllQueues() returned");
            return qCol;
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.emptyList();
        }
    }

    public Collection getScopedQueues()
    {
        // Compile the request
        HashMap request = new HashMap(16);
        try {
            PulseApplet.debug("PulseRequester::getScopedQueues()");
            Collection qCol = (Collection)sendSyncObjRequest("GET_SCOPED_QUEUES",
                                                             request,
                                                             "SCOPED_QUEUES",
                                                             false);
            PulseApplet.debug("PulseRequester::getScopedQueues() returned");
            return qCol;
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.emptyList();
        }
    }    
    
    public Collection getEditableQueues()
    {
        // Compile the request
        HashMap request = new HashMap(16);
        // The Boolean is put in as an object, while getTraceData sends its text-packed form.
        request.put("AUTO_REFRSH_REQ",m_controller.getIsAutoRefreshRequest());
        try {
            PulseApplet.debug("PulseRequester::getEditableQueues()");
            Collection qCol = (Collection)sendSyncObjRequest("GET_EDITABLE_QUEUES",
                                                             request,
                                                             "SCOPED_QUEUES",
                                                             false);
            PulseApplet.debug("PulseRequester::getEditableQueues() returned");
            return qCol;
        }        
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.emptyList();
        }
    }
    
    public Boolean checkOutboundLicense() 
    {
        Boolean hasLicense = null;
        try {
            HashMap request = new HashMap(1);
            hasLicense = (Boolean)sendSyncObjRequest("CHECK_OUTBOUND_LICENSE",
                                                     request,
                                                     "HAS_OUTBOUND_LICENSE",
                                                     true);
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
        // Returns null when the connection fails, so callers must tell null apart from FALSE.
        return hasLicense;
    }
    
    public Boolean checkPulseNotesExcludeInForecastLicense () 
    {
        // Always returns FALSE without asking the server.
        return false;
    }
    
}
