/*
 * Holds, for one scheduling period and its queues, a queue lookup, the period's queue and media
 * IDs, three empty maps from ID pairs to trace cubes, and two chart layouts (TrackingView) that
 * are built on first use. The constructor stores its inputs and creates empty collections.
 * init(queues) then fills the lookup and ID lists and sets the deferred, outbound and complexity
 * flags. getTv and getTvNoPhantom read those flags when they first build their views. If a view is
 * requested before init has run, it sees unset flags and keeps that layout, because the built view
 * is cached. The cube maps are only exposed through getters, and callers fill and read them.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPQueueTraceCubeData {
    
    //total number of queues for which we do not consider the SP complex
    private final static int COMPLEX_SP_QUEUES = 25;
    /**
     * Used only as the starting capacity of the list built in getTv. It equals the most charts
     * that method can add: five fixed charts, an optional backlog chart, six staffing charts and
     * six outbound charts.
     */
    private final static int TRACE_CHARTS_NUMBER = 18;
    /**
     * Starting capacity for getTvNoPhantom, matching its three fixed charts plus the optional
     * dials chart.
     */
    private final static int TRACE_CHARTS_NO_PHANTOM_NUMBER = 4;
    
    private SchedulingPeriod sp;
    private Collection<SPQueue> spQueues;
    /**
     * init sets this when any queue has deferred media, or when more than COMPLEX_SP_QUEUES
     * non-project queues are present. Nothing in this class sets it back to false.
     */
    private boolean isComplexSP = false;
    private boolean hasOutboundQueue = false;
    private boolean hasDeferredQueue = false;
    
    /**
     * Used only together with hasOutboundQueue, to decide whether the outbound charts appear in
     * either view.
     */
    private boolean hasAppMediaOutboundLicense;
    
    /**
     * Filled by init. Queue IDs follow the order of spQueues and keep repeats; media IDs are
     * distinct and kept in first-seen order.
     */
    Collection<ID> queueIDCollection;
    Collection<ID> mediaIDCollection;
    
    Map<ID, Queue> idQueueMap;
    
    /**
     * Created empty and exposed only through getters; this class never adds entries to these maps.
     */
    Map<NullablePair<ID, ID>, TraceCube> mapQueueRibbons;
    Map<NullablePair<ID, ID>, TraceCube> mapQueueRibbonsRequiredLine;
    Map<NullablePair<ID, ID>, TraceCube> mapQueueRibbonsNoPhantomLine;
    
    TrackingView tv;
    TrackingView tvNoPhantom;
    
    public SPQueueTraceCubeData(SchedulingPeriod sp, Collection<SPQueue> spQueues, boolean hasAppMediaOutboundLicense) {
        this.sp = sp;
        this.spQueues = spQueues;
        this.hasAppMediaOutboundLicense = hasAppMediaOutboundLicense;
        queueIDCollection = new ArrayList<ID>();
        mediaIDCollection = new ArrayList<ID>();
        idQueueMap = new HashMap<ID, Queue>();
        mapQueueRibbons = new HashMap<NullablePair<ID, ID>, TraceCube>();
        mapQueueRibbonsRequiredLine = new HashMap<NullablePair<ID, ID>, TraceCube>();
        mapQueueRibbonsNoPhantomLine = new HashMap<NullablePair<ID, ID>, TraceCube>();        
    }
    
    public void init(Collection<Queue> queues) {
        // Every queue ID referenced by spQueues must be in this map. Otherwise the lookup below
        // yields null and getMediaID throws a NullPointerException.
        idQueueMap.putAll(ValueObjectUtil.getIDObjectMap(queues));

        int numNonProjectQueues = 0;
        
        for (SPQueue spQ : spQueues) {
            ID qID = spQ.getQueueID();
            queueIDCollection.add(qID);
            Queue queue = idQueueMap.get(spQ.getQueueID());
            // A linear contains check keeps the media list free of duplicates while keeping
            // first-seen order.
            if (!mediaIDCollection.contains(queue.getMediaID()))
                mediaIDCollection.add(queue.getMediaID());
            // A deferred queue makes the period complex no matter how many queues it has.
            if (Media.isMediaDeferred(queue.getMediaID())) {
                hasDeferredQueue = true;
                isComplexSP = true;
            }
            
            if (queue.getMediaID().equals(Media.MEDIA_ID_PHONE_OUTBOUND)) {
                hasOutboundQueue = true;
            }
            
            // Project-media queues are left out of the size count used by the complexity rule.
            if(!queue.getMediaID().equals(Media.MEDIA_ID_PROJECT))
                numNonProjectQueues++;
        }
        // With no deferred queue, 26 non-project queues make the period complex, while exactly 25
        // do not.
        if(!isComplexSP && numNonProjectQueues > COMPLEX_SP_QUEUES)
            isComplexSP = true;
    }
    
    public SchedulingPeriod getSp() {
        return sp;
    }
    
    public Collection<ID> getQueueIDCollection() {
        return queueIDCollection;
    }
    
    public Collection<ID> getMediaIDCollection() {
        return mediaIDCollection;
    }
    
    public Map<ID, Queue> getIdQueueMap() {
        return idQueueMap;
    }
    
    public Map<NullablePair<ID, ID>, TraceCube> getMapQueueRibbons() {
        return mapQueueRibbons;
    }
    
    public Map<NullablePair<ID, ID>, TraceCube> getMapQueueRibbonsRequiredLine() {
        return mapQueueRibbonsRequiredLine;
    }
    
    public Map<NullablePair<ID, ID>, TraceCube> getMapQueueRibbonsNoPhantomLine() {
        return mapQueueRibbonsNoPhantomLine;
    }
    
    public boolean isComplexSP() {
        return isComplexSP;
    }
    
    /**
     * Built on the first call and then cached. The deferred and outbound flags therefore have to
     * be set by init first, and later changes to them do not change the returned view.
     */
    public TrackingView getTv() {
        if (tv == null) {
            tv = new TrackingView();
            List<TraceChart> list = new ArrayList<TraceChart>(TRACE_CHARTS_NUMBER);
            list.add(new TraceChart(Trace.CV, (short) 0, new short[] { 1 }, true));
            list.add(new TraceChart(Trace.AHT, (short) 0, new short[] { 1 }, true));
            list.add(new TraceChart(Trace.PCA, (short) 0, new short[] { 1, 2 }, true));
            list.add(new TraceChart(Trace.ASA, (short) 0, new short[] { 1, 2 }, true));
            list.add(new TraceChart(Trace.ABANDONMENT, (short) 0, new short[] { 1,
                    2 }, true));
            // Backlog is charted only when a deferred or phone-outbound queue exists.
            if (hasDeferredQueue || hasOutboundQueue)
                list.add(new TraceChart(Trace.BACKLOG, (short) 0, new short[] { 1 }, true));
            list.add(new TraceChart(Trace.STAFFING, (short) 0, new short[] { 1 }, true));
            list.add(new TraceChart(Trace.OCCUPANCY, (short) 0, new short[] { 1 }, true));
            list.add(new TraceChart(Trace.FTE, (short) 0, new short[] { 1, 2 }, true));
            list.add(new TraceChart(Trace.ASTAFFING, (short) 0, new short[] { 1 }, true));
            list.add(new TraceChart(Trace.AFTE, (short) 0, new short[] { 1 }, true));
            list.add(new TraceChart(Trace.NETSTAFFING, (short) 0, 
                    new short[] { 1 }, true));
            // The six outbound charts need both the license and at least one phone-outbound queue.
            if(hasAppMediaOutboundLicense && hasOutboundQueue) {
                list.add(new TraceChart(Trace.DIALS, (short) 0, new short[] { 1 }, true));
                list.add(new TraceChart(Trace.CONNECTS, (short) 0, new short[] { 1 }, true));
                list.add(new TraceChart(Trace.CRATE, (short) 0, new short[] { 1 }, true));
                list.add(new TraceChart(Trace.RPC, (short) 0, new short[] { 1 }, true));
                list.add(new TraceChart(Trace.RPCRATE, (short) 0, new short[] { 1 }, true));
                list.add(new TraceChart(Trace.RPCAHT, (short) 0, new short[] { 1 }, true));                
            }
            tv.setChartDefinition(list);
            tv.setHOO(false);
            tv.setTrending(false);
            // This flag is the one setting in which this view differs from getTvNoPhantom, which
            // sets it to true.
            tv.setNoPhantoms(false);
        }
        return tv;
    }
    
    /**
     * Cached like getTv. It holds PCA, ASA and FTE, each with a one-entry series array, plus DIALS
     * under the same license-and-outbound rule as getTv.
     */
    public TrackingView getTvNoPhantom() {
        if (tvNoPhantom == null) {
            tvNoPhantom = new TrackingView();
            List<TraceChart> noPhantomList = new ArrayList<TraceChart>(TRACE_CHARTS_NO_PHANTOM_NUMBER);
            noPhantomList.add(new TraceChart(Trace.PCA, (short) 0, new short[] { 1 }, true));
            noPhantomList.add(new TraceChart(Trace.ASA, (short) 0, new short[] { 1 }, true));
            noPhantomList.add(new TraceChart(Trace.FTE, (short) 0, new short[] { 1 }, true));
            if(hasAppMediaOutboundLicense && hasOutboundQueue)
                noPhantomList.add(new TraceChart(Trace.DIALS, (short) 0, new short[] { 1 }, true));
            tvNoPhantom.setChartDefinition(noPhantomList);
            tvNoPhantom.setHOO(false);
            tvNoPhantom.setTrending(false);
            tvNoPhantom.setNoPhantoms(true);
        }
        return tvNoPhantom;
    }
}
