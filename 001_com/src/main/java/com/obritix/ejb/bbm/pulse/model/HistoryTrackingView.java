/*
 * Tracking view for history traces whose settings live in field slots laid out by
 * HistoryTrackingViewFieldInfo: an ID, a user ID, a chart definition string, a flag set through
 * setHOO and a last-update time. saveChartDef writes the charts in m_ChartList into the definition
 * string, and retrieveChart reads them back, so the field and the list match only after one of the
 * two has run. getMetaTC turns the trace types of visible charts into one actual trace cube.
 * getDefaultView hands out a lazily built shared default.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class HistoryTrackingView extends TrackingView {
	static final long serialVersionUID = -7242283145378697020L;
	
	//================================================
	// SHOW HISTORY TRACE in the most common way
	//================================================
	public static final Object[] HISTORY_TRACE_CHARTS = {
		new TraceChart((short)0, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)1, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)2, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)3, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)4, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)5, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)6, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)7, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)8, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)9, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)10, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)12, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)14, (short)0, new short[]{ 0 }, true),
		new TraceChart((short)15, (short)0, new short[]{ 0 }, true)
	};
	
	/**
	 * Built on the first call to getDefaultView and then returned to every caller, so a change
	 * made to it is seen by all of them.
	 */
	private static HistoryTrackingView DEFAULT_VIEW;
	private static FieldInfo m_fieldInfo = new HistoryTrackingViewFieldInfo();
	
	protected FieldInfo getFieldInfo() { return m_fieldInfo; }

    /**
     * The null check and the build both run under the class lock, so concurrent first calls create
     * only one instance. The default has HOO off and shows the first two entries of
     * HISTORY_TRACE_CHARTS, trace types 0 and 1.
     */
    public static TrackingView getDefaultView() {
    	synchronized(HistoryTrackingView.class) {
    		if (DEFAULT_VIEW == null) {
				DEFAULT_VIEW = new HistoryTrackingView();
				DEFAULT_VIEW.setHOO(false);
	            
	            List chartDefinition = new ArrayList();
	            DEFAULT_VIEW.setChartDefinition(chartDefinition);
				chartDefinition.add(HISTORY_TRACE_CHARTS[0]);
				chartDefinition.add(HISTORY_TRACE_CHARTS[1]);
			}
    	}
        return DEFAULT_VIEW;
    }
    
	public HistoryTrackingView() {	
	}
	
	public ID getID() {
		return getFieldValueID(HistoryTrackingViewFieldInfo.TRACKINGVIEW_ID);		
	}
	public void setID(ID ID) {
		setFieldValue(HistoryTrackingViewFieldInfo.TRACKINGVIEW_ID, ID);	
	}
    public void setUserID(ID userID) {
		setFieldValue(HistoryTrackingViewFieldInfo.TRACKINGVIEW_USERID, userID);
    }
	public ID getUserID() {
		return getFieldValueID(HistoryTrackingViewFieldInfo.TRACKINGVIEW_USERID);		
	}

    public boolean useHOO() { return getFieldValueBoolean(HistoryTrackingViewFieldInfo.TRACKINGVIEW_USEHOO); }
    public void setHOO(boolean useHoo) {
		setFieldValue(HistoryTrackingViewFieldInfo.TRACKINGVIEW_USEHOO, useHoo);
	}

	/**
	 * Fixed answers: in this code a history view is always global and never trended.
	 */
	public boolean isGlobal() { return true; }
	public boolean useTrending() { return false; }

	/**
	 * Serializes charts as each chart's toString followed by "|". With a null chart list the stored
	 * definition is left unchanged, but the last update time is always set.
	 */
	public void saveChartDef() {
		StringBuffer sb = new StringBuffer();
		if(m_ChartList!=null) {
			Iterator it = m_ChartList.iterator();
			while(it.hasNext()) {
				sb.append(it.next()).append("|");
			}
			setFieldValue(HistoryTrackingViewFieldInfo.TRACKINGVIEW_VIEWDEF, sb.toString());
		}
		setFieldValue(HistoryTrackingViewFieldInfo.TRACKINGVIEW_LASTUPDATE, new Date());	
	}

	/**
	 * Rebuilds m_ChartList by splitting the stored definition on '|'. StringTokenizer drops empty
	 * tokens, so the trailing separator from saveChartDef adds no chart; for example "A|B|" gives
	 * two charts. When the field yields null, the current list is kept. A chart whose string form
	 * contains '|' would be split into two tokens.
	 */
	public void retrieveChart() {
		String defString = getFormattedFieldValue(HistoryTrackingViewFieldInfo.TRACKINGVIEW_VIEWDEF);
		if (defString != null){
			m_ChartList = new ArrayList();
			StringTokenizer st = new StringTokenizer(defString, "|");
			while (st.hasMoreTokens()) {
				String chartStr = st.nextToken();
				TraceChart tc = new TraceChart();
				tc.populate(chartStr);
				m_ChartList.add(tc);
			}
		}
	}

	/**
	 * Returns fixed values: an empty name, an empty description and no deviation view.
	 */
	public String getViewName() { return ""; }
	public String getDescription() { return ""; }
	public boolean isDeviationView() { return false; }

	public TraceCube[] getMetaTC() throws BbmTimeSeriesException {
		return getMetaTC(true);		
	}

	/**
	 * Returns a five-slot array where only slot 0 may be filled, copied from the cubes of
	 * getMetaTC; the other four stay null.
	 */
	public TraceCube[] getMetaTCForLoad(boolean spMode) throws BbmTimeSeriesException {
		TraceCube[] cubes = new TraceCube[5];
		TraceCube[] uiCubes = getMetaTC(spMode);
		if(uiCubes != null)
	    	cubes[0] = uiCubes[0];
	    return cubes;
	}

	/**
	 * Collects the trace types of non-hidden charts whose needTraceCubes() flags the first cube,
	 * removes duplicates with a HashSet, and builds slot 0 from them. The three-slot array is
	 * cached in m_MetaTC across calls. When no chart qualifies, slot 0 keeps what an earlier call
	 * stored, or null on a first call. Slots 1 and 2 are not written here.
	 */
	public TraceCube[] getMetaTC(boolean spMode) throws BbmTimeSeriesException {
		if(m_MetaTC == null) {
			m_MetaTC = new TraceCube[3];
		}
		
		HashSet traceTypeSet = new HashSet();
		
		if(m_ChartList!=null && !m_ChartList.isEmpty()) {
			Iterator it = m_ChartList.iterator();
			while(it.hasNext()) {
				TraceChart tc = (TraceChart) it.next();
				if (tc.isHidden())
					continue;
				boolean[] traceCubes = tc.needTraceCubes();
				if(traceCubes[0]) {
					traceTypeSet.add(NumberFactory.newShort(tc.getTraceType()));
				}
			}
		}
		
		if(!traceTypeSet.isEmpty()) {
			// HashSet iteration order is unspecified, so the order of the types in this array can
			// differ between runs.
			short[] types = new short[traceTypeSet.size()];
			int k = 0;
			Iterator it = traceTypeSet.iterator();
			while (it.hasNext()) {
				short type = ((Short)it.next()).shortValue();
				types[k++] = type;
			}
			m_MetaTC[0] = newMeta(0, types);
		}
		
	    return m_MetaTC;
	}
	
	/**
	 * Only index 0 is handled; any other index returns null. The types pass through
	 * TraceUtil.getCmbTraceType and then getAggTraceType before the cube is built.
	 */
	private static TraceCube newMeta(int idx, short[] types) throws BbmTimeSeriesException {
		TraceCube meta = null;
		switch(idx) {
		case 0:
			meta = new ActualTraceCube(
					TraceUtil.getAggTraceType(TraceUtil.getCmbTraceType(types)));
			break;
		}
		
		return meta;
	}
	
	/**
	 * Calls saveChartDef first, so printing the view also rewrites the stored definition and sets
	 * the last update time to now.
	 */
	public String toString() {
		saveChartDef();
		StringBuffer sb = new StringBuffer(256);
		sb.append("HistoryTrackingView: HOO:").append(useHOO())
			.append(";UserID:").append(getUserID())
			.append(";ChartDef:").append(m_ChartList);
		return sb.toString();
	} 
}
