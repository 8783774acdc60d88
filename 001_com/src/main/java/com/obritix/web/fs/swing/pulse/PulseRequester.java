/*
 * Turns Pulse screen operations into synchronous server requests. Each method builds a HashMap of
 * named parameters, usually including the controller's auto-refresh flag, sends it under a command
 * name through the inherited sendSyncObjRequest, and returns the requested entry of the response.
 * On a ConnectException the form manager handles the error and the method returns null, an empty
 * list or nothing. Trace data and cube map responses also pass through mergeToUICubes, which
 * replaces each queue's server cubes with UI cubes built from a private copy of the tracking view.
 * setController must be called before any method that reads the auto-refresh flag.
 */
package com.obritix.web.fs.swing.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.pulse.util.PulseUtil;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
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

public class PulseRequester extends ServerRequest implements PulseDataManager {

    /**
     * Supplies the auto-refresh flag sent with most requests and receives loaded trace data in
     * getTraceData. It stays null until setController runs, and those methods dereference it
     * without a check.
     */
    private PulseMainController m_controller;
    /**
     * View type sent as TRACKING_VIEW during init; 0 is the system default view, the only case in
     * which user views are also requested.
     */
    private int m_pulseView = 0;

    public PulseRequester(FormManager mgr, String handler, int pulseViewType) {
        super(mgr, handler);
        m_pulseView = pulseViewType;
    }

    public void setController(PulseMainController controller) {
        m_controller = controller;
    }

    /**
     * Sends all init commands as one APPLET_INIT batch and caches the reply in the inherited
     * m_appletInitInfo, so later calls return the same map without contacting the server. A null
     * reply leaves the cache empty, and the next call asks again. Unlike the other request
     * methods, this one lets ConnectException propagate to the caller.
     */
    public HashMap getAppletInitInfo() throws ConnectException {

        if (m_appletInitInfo == null) {
            // The capacity of 7 is only a starting size; ten or eleven commands are added, and the
            // list grows as needed.
            Collection commands = new ArrayList(7);
            commands.add("GET_LOCALE_CONTEXT");
            commands.add("GET_USER_PRIVELEGES");
            commands.add("GET_USER_PROPERTIES");
            commands.add("CHECK_OUTBOUND_LICENSE");
            commands.add("CHECK_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSE");
            commands.add("CHECK_CAN_LAUNCH_FS");

            if (m_pulseView == 0) //system default view
            {
                commands.add("GET_USER_VIEWS");
            }

            commands.add("GET_VIEW"); //get default view


            //get default vertical strings
            commands.add("GET_VERTICALIZED_STRINGS");

            commands.add("CHECK_PULSE_DEFAULT_SELECT_NO_QUEUE");
            commands.add("CHECK_ENABLE_ADJUSTED_STAFFING_FROM_PULSE");

            Map request = new HashMap(2);

            request.put("APPLET_COMMANDS", commands);
            // Lets the server pick which default view GET_VIEW returns for this view type.
            request.put("TRACKING_VIEW", new Integer(m_pulseView)); //tracking view : system default or home view

            // With the two-argument form, the whole response object is returned and cast to a map.
            m_appletInitInfo = (HashMap) sendSyncObjRequest("APPLET_INIT", request);
        }

        return m_appletInitInfo;
    }

    /**
     * The sync flag selects loadTraceDataSync over loadTraceData for handing the merged map to the
     * controller. Nothing is returned. If the connection fails, the controller is not called at
     * all.
     */
    public void getTraceData(
            ID campID,
            ID mediaID,
            Collection queueIDs,
            ID viewID,
            Date start,
            Date end,
            boolean sync,
            boolean dateChanged,
            boolean dataShouldBeEmpty,
            boolean forceEmptyDataButUseRequestedDateRange) {
        HashMap request = new HashMap(16);

        request.put("CAMPAIGN_ID", campID);
        request.put("MEDIA_ID", mediaID);
        request.put("QUEUE_IDS", queueIDs);
        request.put("VIEW_ID", viewID);
        request.put("START_DATE", start);
        request.put("END_DATE", end);
        request.put("EMPTY_DATA", new Boolean(dataShouldBeEmpty));
        request.put("forceEmptyDataButUseRequestedDateRange", new Boolean(forceEmptyDataButUseRequestedDateRange));
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            PulseApplet.debug("PulseRequester::getTraceData()");

            // The third argument names the response entry to return, here the entire data map.
            // Unlike getCubeMaps, this method relies on the server reply itself to carry
            // START_DATE, END_DATE, TRACKING_VIEW and SP_ID for the merge.
            HashMap dataMap = (HashMap) sendSyncObjRequest("GET_TRACE_DATA", request, "DATA_MAP", true);

            PulseApplet.debug("PulseRequester::getTraceData() returned");

            Date now = new Date();
            // The check is inclusive at both ends. For example, with start Monday 00:00 and end
            // the next Monday 00:00, a current time of Wednesday gives true, and the flag is
            // forwarded to addDependentLinesToView. A null start or end throws here.
            boolean isCurWeek = (!now.before(start) && !now.after(end));

            mergeToUICubes(dataMap, isCurWeek);

            if (sync) {
                m_controller.loadTraceDataSync(dataMap, dateChanged);
            } else {
                m_controller.loadTraceData(dataMap, dateChanged);
            }
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    /**
     * Returns only the per-queue cube arrays, after they have been converted to UI cubes. It
     * returns null if the connection fails.
     */
    public HashMap getCubeMaps(
            ID campID,
            ID mediaID,
            Collection queueIDs,
            TrackingView view,
            Date start,
            Date end) {
        HashMap request = new HashMap(16);

        request.put("CAMPAIGN_ID", campID);
        request.put("MEDIA_ID", mediaID);
        request.put("QUEUE_IDS", queueIDs);
        request.put("VIEW_ID", view.getID());
        request.put("START_DATE", start);
        request.put("END_DATE", end);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        HashMap cubeMap = null;

        try {
            PulseApplet.debug("PulseRequester::getCubeMaps()");

            HashMap dataMap = (HashMap) sendSyncObjRequest("GET_CUBE_MAPS", request, "DATA_MAP", true);

            PulseApplet.debug("PulseRequester::getCubeMaps() returned");

            // These entries overwrite any server values so mergeToUICubes builds UI cubes against
            // the caller's own range and view object.
            dataMap.put("START_DATE", start);
            dataMap.put("END_DATE", end);
            dataMap.put("TRACKING_VIEW", view);

            Date now = new Date();
            boolean isCurWeek = (!now.before(start) && !now.after(end));

            mergeToUICubes(dataMap, isCurWeek);

            // After the merge, each key in this map holds the UI cube array in place of the server
            // array.
            cubeMap = (HashMap) dataMap.get("CUBE_MAPS");

            return cubeMap;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    /**
     * Returns the raw response map rather than one entry of it.
     */
    public HashMap getUserViews() {
        //auto refresh update for tracking
        HashMap request = new HashMap(2);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            HashMap dataMap = (HashMap) sendSyncObjRequest("GET_USER_VIEWS", request, "DATA_MAP", true);

            return dataMap;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    public Collection getInvisibleViewNames() {
        PulseApplet.debug("in PulseRequester.getInvisibleViewNames()...");
        try {
            HashMap request = new HashMap(1);
            request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

            Collection views =
                    (Collection) sendSyncObjRequest("GET_INVISIBLE_VIEWS", request, "VIEWS_INVISIBLE", true);

            return views;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            // Collections.EMPTY_LIST is immutable, so callers that try to add to this fallback get
            // UnsupportedOperationException. The same holds for the other collection getters.
            return Collections.EMPTY_LIST;
        }
    }

    public TrackingView getView(ID id) {
        HashMap request = new HashMap(4);
        request.put("VIEW_ID", id);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        try {
            TrackingView view = (TrackingView) sendSyncObjRequest("GET_VIEW", request, "TRACKING_VIEW", true);

            return view;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    public TrackingView createView(TrackingView view) {
        HashMap request = new HashMap(4);
        request.put("TRACKING_VIEW", view);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        try {
            PulseApplet.debug("PulseRequester:createView():");
            // The view the server returns replaces the argument, so callers should keep the
            // returned instance, which presumably carries the server-assigned state.
            view = (TrackingView) sendSyncObjRequest("CREATE_VIEW", request, "TRACKING_VIEW", true);
            PulseApplet.debug("PulseRequester:createView() returned:");
            return view;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    public void editView(TrackingView view) {
        HashMap request = new HashMap(4);
        request.put("TRACKING_VIEW", view);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        try {
            // A null result key discards the reply; success can only be seen through the inherited
            // request status.
            sendSyncObjRequest("EDIT_VIEW", request, null, true);
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    public TrackingView deleteView(ID id) {
        HashMap request = new HashMap(4);
        request.put("VIEW_ID", id);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        try {
            TrackingView view = (TrackingView) sendSyncObjRequest("DELETE_VIEW", request, "TRACKING_VIEW", true);

            return view;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    public TrendingConfig getTrendConfig(ID spID) {
        HashMap request = new HashMap(4);
        request.put("SP_ID", spID);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        try {
            TrendingConfig config =
                    (TrendingConfig) sendSyncObjRequest("GET_TREND_CONFIG", request, "TREND_CONFIG", true);

            return config;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    /**
     * Fills in the SP ID only when the config has none, which mutates the caller's object. If the
     * connection fails, the caller's config is returned instead of null, unlike the other getters.
     */
    public TrendingConfig saveTrendConfig(ID spID, TrendingConfig config) {
        HashMap request = new HashMap(4);
        if (config.getSPID() == null) {
            config.setSPID(spID);
        }
        request.put("TREND_CONFIG", config);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        try {
            config = (TrendingConfig) sendSyncObjRequest("SAVE_TREND_CONFIG", request, "TREND_CONFIG", true);
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }

        return config;
    }

    public Object reForecast(ID spID, HashMap cubeMaps, String desc) {
        HashMap request = new HashMap(8);
        request.put("DESCRIPTION", desc);
        request.put("CUBE_MAPS", cubeMaps);
        request.put("SP_ID", spID);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        try {
            // Returns whatever the server stored under FORECAST_ID, untyped.
            Object forecastID = sendSyncObjRequest("REFORECAST", request, "FORECAST_ID", true);

            return forecastID;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    /**
     * The server reply is ignored. On success the forecastID argument is echoed back, and on a
     * connection failure the method returns null.
     */
    public Object cacheIDsForReforecast(String selectedID, String forecastID) {
        HashMap request = new HashMap(8);
        request.put("SELECTED_ID", selectedID);
        request.put("FORECAST_ID", forecastID);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        try {
            sendSyncObjRequest("CACHE_IDS_FOR_REFORECAST", request, "CACHE_IDS_FOR_REFORECAST", true);

            return forecastID;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);

            return null;
        }
    }

    /**
     * Reads the inherited success status of the most recent request. Only the two saveHistoryData
     * overloads call it, right after their send, so it reports on that save. The message comes
     * from the localized PulseBundle entry.
     */
    public void showMessageIfRequestError() {
        if (!isSuccess()) {
            String errorString = m_formManager.getLocalizer().i18n(
                    "com.obritix.web.fs.l10n.PulseBundle", "SERVER_EXCEPTION");
            m_formManager.showError(errorString);
        }
    }

    /**
     * Saves a whole cube map. The overload below sends trace chunks under SAVE_CHUNKY_HISTORY
     * instead; both show a server error message when the request fails.
     */
    public void saveHistoryData(HashMap cubeMap) {
        PulseApplet.debug("in PulseRequester.saveHistoryData(cubeMap)...");

        HashMap request = new HashMap(4);
        request.put("CUBE_MAPS", cubeMap);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            sendSyncObjRequest("SAVE_HISTORY", request, null, true);
            showMessageIfRequestError();
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    public void saveHistoryData(Collection traceChunks) {
        PulseApplet.debug("in PulseRequester.saveHistoryData(traceChunks)...");

        HashMap request = new HashMap(4);
        request.put("TRACE_CHUNKS", traceChunks);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            sendSyncObjRequest("SAVE_CHUNKY_HISTORY", request, null, true);
            showMessageIfRequestError();
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    public Collection getSchedulingPeriods(ID campID) {
        HashMap request = new HashMap(16);

        request.put("CAMPAIGN_ID", campID);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            PulseApplet.debug("PulseRequester::getSchedulingPeriods()");

            Collection spCol = (Collection) sendSyncObjRequest("GET_CAMPAIGN_SPS", request, "CAMPAIGN_SPS", true);

            PulseApplet.debug("PulseRequester::getSchedulingPeriods() returned");

            return spCol;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.EMPTY_LIST;
        }
    }

    public Collection getAvailableQueues(ID campID, Date startDate, Date endDate) {
        HashMap request = new HashMap(16);

        request.put("CAMPAIGN_ID", campID);
        request.put("START_DATE", startDate);
        request.put("END_DATE", endDate);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            PulseApplet.debug("PulseRequester::getAvailableQueues()");

            Collection qCol = (Collection) sendSyncObjRequest("GET_AVAILABLE_QUEUES", request, "AVAILABLE_QUEUES", true);

            PulseApplet.debug("PulseRequester::getAvailableQueues() returned");

            return qCol;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.EMPTY_LIST;
        }
    }
    
    /**
     * Gets all of the queues
     * @return A collection of all of the queues
     */
    public Collection getAllQueues() {
        HashMap request = new HashMap(16);
        
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        
        try {
            System.out.println("PulseRequester::getAllQueues()");
            
            // These three queue getters pass false as the fourth argument, while every other
            // request in this class passes true.
            Collection qCol = (Collection) sendSyncObjRequest("GET_ALL_QUEUES", request, "ALL_QUEUES", false);
            
            System.out.println("PulseRequester::getAllQueues() returned");
            
            return qCol;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.EMPTY_LIST;
        }
    } 

    public Collection getScopedQueues() {
        HashMap request = new HashMap(16);
        
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        
        try {
            System.out.println("PulseRequester::getScopedQueues()");
            
            Collection qCol = (Collection) sendSyncObjRequest("GET_SCOPED_QUEUES", request, "SCOPED_QUEUES", false);
            
            System.out.println("PulseRequester::getScopedQueues() returned");
            
            return qCol;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.EMPTY_LIST;
        }
    }
    
    public Collection getEditableQueues() {
        HashMap request = new HashMap(16);
        
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
        
        try {
            System.out.println("PulseRequester::getEditableQueues()");
            
            // The result is read under the SCOPED_QUEUES key, the same key getScopedQueues uses.
            Collection qCol = (Collection) sendSyncObjRequest("GET_EDITABLE_QUEUES", request, "SCOPED_QUEUES", false);
            
            System.out.println("PulseRequester::getEditableQueues() returned");
            
            return qCol;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Returns early when the map is null, carries APPLET_ERROR, or lacks a cube map or view.
     * Otherwise it rewrites the cube map in place, queue by queue.
     */
    private void mergeToUICubes(HashMap dataMap, boolean isCurWeek) {
        PulseApplet.debug("PulseRequester.mergeToUICubes()...");
        if (dataMap == null)
            return;

        String errorString = (String) dataMap.get("APPLET_ERROR");
        if (errorString != null)
            return;

        HashMap cubeMap = (HashMap) dataMap.get("CUBE_MAPS");
        TrackingView view = (TrackingView) dataMap.get("TRACKING_VIEW");
        Date start = (Date) dataMap.get("START_DATE");
        Date end = (Date) dataMap.get("END_DATE");
        ID spID = (ID) dataMap.get("SP_ID");

        // end of the range moved back by one minute
        Date adjustedEnd = new Date(end.getTime() - 60 * 1000);

        if ((cubeMap == null) || (view == null))
            return;

        // Writing a new value for a key that already exists is not a structural change, so the
        // cubeMap.put inside this loop does not break the key iterator.
        Iterator qIter = cubeMap.keySet().iterator();

        while (qIter.hasNext()) {
            ID qID = (ID) qIter.next();
            PulseApplet.debug("\n\n===============================================================================");
            PulseApplet.debug("========================= QUEUE_ID = " + qID + "===============================");

            // Each map value is expected to be a TraceCube array, which is later passed to
            // mergeTraceCubes as the source.
            TraceCube serverCubes[] = (TraceCube[]) cubeMap.get(qID);

            try {
                // The view is cloned again for every queue, each time from the original view.
                // Dependent lines are added to the fresh clone's chart list only.
                TrackingView queueView = cloneView(view);
                PulseUtil.addDependentLinesToView(queueView, isCurWeek);
                TraceCube uiCubes[] = PulseUtil.createUICubes(
                        queueView,
                        qID,
                        start,
                        adjustedEnd,
                        spID != null);

                // Only the first UI cube is initialised before the merge.
                if (uiCubes != null)
                    PulseUtil.initTraceCube(uiCubes[0]);

                PulseApplet.debug("**** SERVER CUBES *****");
                for (int i = 0; i < serverCubes.length; i++) {
                    PulseApplet.debug("Cube#" + i + "\n" + serverCubes[i]);
                }

                // Server values are merged into the UI cubes, which then replace the server array
                // for this queue, so callers only ever see UI cubes.
                PulseUtil.mergeTraceCubes(uiCubes, serverCubes);

                PulseApplet.debug("***************************************");
                PulseApplet.debug("**** UI CUBES *****");
                for (int i = 0; i < uiCubes.length; i++) {
                    PulseApplet.debug("Cube#" + i + "\n" + uiCubes[i]);
                }

                cubeMap.put(qID, uiCubes);
            } catch (Exception ex) {
                m_formManager.showError("Error when merging server cubes to ui cubes.");
                ex.printStackTrace();
                break;
            }
        }
    }

    /**
     * The shallow clone would share the chart list, so the list is rebuilt with new TraceChart
     * objects before dependent lines are added. CloneNotSupportedException is caught by the merge
     * loop's handler.
     */
    private TrackingView cloneView(TrackingView view) throws CloneNotSupportedException {
        // clone view and view's chart definition in
        // order to add dependent chart and
        // not affect original chart definition.
        TrackingView clone = (TrackingView) view.clone();

        // A null or empty chart definition leaves chartDefClone null, so the clone gets null
        // rather than an empty list.
        List chartDef = view.getChartDefinition();
        List chartDefClone = null;
        if (chartDef != null && chartDef.size() > 0) {
            chartDefClone = new ArrayList(chartDef.size());
            Iterator it = chartDef.iterator();
            while (it.hasNext()) {
                TraceChart chart = (TraceChart) it.next();
                // Assumes at least three flags. Each true flag becomes its index: for example,
                // {true, false, true} gives numTrue 2 and lineTypes {0, 2}.
                boolean[] boolTypes = chart.getLineType();
                short numTrue = (short) ((boolTypes[0] ? 1 : 0) + (boolTypes[1] ? 1 : 0) + (boolTypes[2] ? 1 : 0));
                short[] lineTypes = new short[numTrue];
                int cur = 0;
                if (boolTypes[0])
                    lineTypes[cur++] = 0;
                if (boolTypes[1])
                    lineTypes[cur++] = 1;
                if (boolTypes[2])
                    lineTypes[cur++] = 2;
                // Only the trace type, chart type and selected line indices are carried over to
                // the new chart.
                TraceChart chartClone =
                        new TraceChart(chart.getTraceType(), chart.getChartType(), lineTypes, true);

                chartDefClone.add(chartClone);
            }
        }

        clone.setChartDefinition(chartDefClone);
        return clone;
    }

    public Collection getPulseNotes(Collection queueIds, Date startDate, Date endDate) {
        PulseApplet.debug("in PulseRequester.getPulseNotes(queueIds,starttime,endtime)...");

        HashMap request = new HashMap(4);
        request.put("QUEUE_IDS", queueIds);
        request.put("START_DATE", startDate);
        request.put("END_DATE", endDate);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            Collection notes = (Collection) sendSyncObjRequest("GET_PULSE_NOTES", request, "PULSE_NOTES", true);

            return notes;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Save, add, update and delete of notes differ only in the command name. None reads a reply or
     * shows a server error message, unlike saveHistoryData.
     */
    public void savePulseNotes(Collection notes) {
        PulseApplet.debug("in PulseRequester.savePulseNotes(notes)...");

        HashMap request = new HashMap(4);
        request.put("PULSE_NOTES", notes);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            sendSyncObjRequest("SAVE_PULSE_NOTES", request, null, true);
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    public void addPulseNotes(Collection notes) {
        PulseApplet.debug("in PulseRequester.addPulseNotes(notes)...");

        HashMap request = new HashMap(4);
        request.put("PULSE_NOTES", notes);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            sendSyncObjRequest("ADD_PULSE_NOTES", request, null, true);
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    public void updatePulseNotes(Collection notes) {
        PulseApplet.debug("in PulseRequester.updatePulseNotes(notes)...");

        HashMap request = new HashMap(4);
        request.put("PULSE_NOTES", notes);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            sendSyncObjRequest("UPDATE_PULSE_NOTES", request, null, true);
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    public void deletePulseNotes(Collection notes) {
        PulseApplet.debug("in PulseRequester.deletePulseNotes(notes)...");

        HashMap request = new HashMap(4);
        request.put("PULSE_NOTES", notes);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            sendSyncObjRequest("DELETE_PULSE_NOTES", request, null, true);
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
    }

    /**
     * Unlike getAvailableQueues, this request also narrows the queues by media as well as campaign
     * and date range.
     */
    public Collection getQueuesAttachedToCampaignMedia(ID campaignID, ID mediaID, Date start, Date end) {
        PulseApplet.debug("in PulseRequester.getQueuesAttachedToCampaignMedia(campaignID,mediaID,start,end)...");

        HashMap request = new HashMap(4);
        request.put("CAMPAIGN_ID", campaignID);
        request.put("MEDIA_ID", mediaID);
        request.put("START_DATE", start);
        request.put("END_DATE", end);
        request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());

        try {
            Collection queues = (Collection) sendSyncObjRequest("GET_QUEUES_BY_CAMPAIGN_MEDIA", request, "QUEUES", true);

            return queues;
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Returns TRUE without contacting the server; init separately sends
     * CHECK_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSE in its batch.
     */
    public Boolean checkPulseNotesExcludeInForecastLicense() {
        return Boolean.TRUE;
    }

    /**
     * Returns null when the connection fails, so callers must check for null before unboxing.
     */
    public Boolean checkOutboundLicense() {
        Boolean hasLicense = null;
        try {
            HashMap request = new HashMap(1);
            request.put("AUTO_REFRSH_REQ", m_controller.getIsAutoRefreshRequest());
            hasLicense = (Boolean) sendSyncObjRequest("CHECK_OUTBOUND_LICENSE", request, "HAS_OUTBOUND_LICENSE", true);
        } catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
        }
        return hasLicense;
    }

}
