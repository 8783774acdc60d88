package com.obritix.web.fs.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.pulse.ejb.TrackingManager;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.util.PulseUtil;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.SPQueueTraceCubeData;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.core.applet.AppletRH;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CalendarAppletRequestHandler extends AppletRH {
    private EmployeeFilter m_empFilterManager = null;
    private DBConfigManager m_dbManager = null;
    private LicenseManager m_licenseManager = null;
    private ForecastTimeSeriesManager m_forecastManager = null;
    private UserManager m_userManager = null;

    /**
     * The getters below create each manager on first use and then cache it in this handler. The
     * what-if mode of the first request is the one that sticks for every later call.
     */
    private UserManager getUserManager(RequestContext context) throws CoreEJBCreateException{
        if(m_userManager==null){
            m_userManager= CoreManagerFactory.getUserManager(context.isInWhatIfMode());
        }
        return m_userManager;
    }

    private ForecastTimeSeriesManager getForecastManager(RequestContext context) throws BbmEJBCreateException{
        if(m_forecastManager==null){
            m_forecastManager= WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
        }
        return m_forecastManager;
    }

    /**
     * Gathers the distinct organization IDs across all assignment collections and loads those
     * organizations in one call. Duplicate IDs are collapsed by the set, and the result is keyed
     * by organization ID.
     */
    private Map<ID,Organization> getOrgIDMap(RequestContext context, Collection<Collection<WorkResourceAssignment>> wrkAssignments)
            throws RemoteException, BbmFinderException, BbmEJBCreateException {
        Iterator<Collection<WorkResourceAssignment>> itOrgAssignmentCollections=wrkAssignments.iterator();
        Set setOrgIDs=new HashSet();
        while(itOrgAssignmentCollections.hasNext()){
            Collection<WorkResourceAssignment> nextOrgAssignmentCollection=itOrgAssignmentCollections.next();
            Iterator<WorkResourceAssignment> itOrgAssignments=nextOrgAssignmentCollection.iterator();
            while(itOrgAssignments.hasNext()){
                ID nextOrgID=itOrgAssignments.next().getOrganizationID();
                setOrgIDs.add(nextOrgID);
            }
        }
        Collection<Organization> orgs=getWorkResourceManager(context).getOrganizationsByIDs(setOrgIDs);
        Iterator<Organization> itOrgs=orgs.iterator();
        Map<ID,Organization> mapOrgs=new HashMap<ID,Organization>(orgs.size());
        while(itOrgs.hasNext()){
            Organization nextOrg=itOrgs.next();
            mapOrgs.put(nextOrg.getID(),nextOrg);
        }
        return mapOrgs;
    }

    private EmployeeFilter getEmployeeFilterManager(RequestContext context) throws BbmEJBCreateException{
        if(m_empFilterManager==null){
            m_empFilterManager= BbmManagerFactory.getEmployeeFilter(context.isInWhatIfMode());
        }
        return m_empFilterManager;
    }

    private DBConfigManager getDBManager(RequestContext context) throws BbmEJBCreateException{
        if(m_dbManager==null){
            m_dbManager= BbmManagerFactory.getDBConfigManager(context.isInWhatIfMode());
        }
        return m_dbManager;
    }

    private LicenseManager getLicenserManager() throws CoreEJBCreateException{
        if(m_licenseManager==null){
            m_licenseManager= CoreManagerFactory.getLicenseManager();
        }
        return m_licenseManager;
    }

    /**
     * Each flag is a separate isLicensed call on the cached license manager. The response keys are
     * read by the applet, so they must keep their exact spelling.
     */
    private void getLicenses(Map appletResponse) throws CoreEJBCreateException, RemoteException {
        appletResponse.put("HAS_OPS_LICENSE",getLicenserManager().isLicensed("Operations"));
        appletResponse.put("HAS_POOLER_LICENSE",getLicenserManager().isLicensed("CampaignPooling"));
        appletResponse.put("HAS_MONTHLY_LICENSE",getLicenserManager().isLicensed("MonthlyForecastAndRules"));
        appletResponse.put("LEARNING_LICENSE",getLicenserManager().isLicensed("eLearningLessons"));
        appletResponse.put("COACHIN_LICENSE",getLicenserManager().isLicensed("Coaching"));
        appletResponse.put("HAS_OUTBOUND_LICENSE",getLicenserManager().isLicensed("Outbound"));
        appletResponse.put("HAS_RFS_LICENSE",getLicenserManager().isLicensed("WES"));
    }

    private Collection<ID> getEmployeeIDsByFilter(RequestContext context,User user,String empFilterName,Filter filter) throws Exception{
     Collection<ID> employeeIDs;
     // A named filter is used only when its name is non-empty. Otherwise the filter object alone
     // selects the employees. Both calls ask for the whole result, from index 0 with a limit of
     // Integer.MAX_VALUE.
     if(empFilterName!=null && empFilterName.length()>0){
        employeeIDs=getEmployeeFilterManager(context).getEmployeeIDs(user,empFilterName,
                                                                  filter, 2,true, 0,Integer.MAX_VALUE);
     }else{
        employeeIDs=getEmployeeFilterManager(context).getEmployeeIDs(filter,
                         user, 2,true, 0,Integer.MAX_VALUE);
     }
     return employeeIDs;
    }

    /**
     * Both dates are converted to local dates in GMT, so the assignment range does not depend on
     * the server's time zone.
     */
    private Map getEmpOrgAssignments(RequestContext context,Collection employeeIDs,Date startDate,Date endDate) throws Exception{
        Map empOrgAssignments=
                getWorkResourceManager(context).getValidWorkResourceAssignments(employeeIDs,
                                        new LocalDate(startDate, TimeZone.getTimeZone("GMT")),
                                        new LocalDate(endDate, TimeZone.getTimeZone("GMT")),
                                        false);
        return empOrgAssignments;
    }

	/**
	 * Uses the period's own scheduling parameters. If those are null or empty, it falls back to
	 * the most recent period of the campaign that has parameters as of the given date. If there is
	 * none, it returns an empty map, never null.
	 */
	private Map getSPSchedulingParameters(RequestContext context,Date date,ID spID,ID campaignID)
         throws BbmFinderException, BbmEJBCreateException, RemoteException {
     Map parameters = getCampaignManager(context).getSchedulingParameters(spID);

     // Both null and an empty map cause the fallback.
     if (parameters == null || parameters.size() == 0) {
         ID mostRecentSPID = getCampaignManager(context).getMostRecentSPWithParameters(date, campaignID);
         if (mostRecentSPID == null) {
             return new HashMap();
         }
         parameters = getCampaignManager(context).getSchedulingParameters(mostRecentSPID);
     }
     return parameters;
 }

     @Override
     protected void processAppletRequest(RequestContext context,
                                      Map appletRequest,
                                      Map appletResponse) {
    // The base handling runs first, then the data is filled in, and the custom request is handled
    // last.
    super.processAppletRequest(context,appletRequest,appletResponse);

    processGetData(context,appletRequest, appletResponse);

    processCustomRequest(context, appletRequest, appletResponse);
 }
    /**
     * The returned list always holds the ribbon map and the required-line map, in that order. The
     * no-phantom map is appended third only if it is non-empty, so the list has either 2 or 3
     * entries.
     */
    private List<Map<NullablePair<ID, ID>, TraceCube>> getStatisticRibbons(RequestContext context, Map appletResponse, SchedulingPeriod sp, Collection<SPQueue> spQueues) throws BbmFinderException, BbmEJBCreateException, RemoteException, CoreEJBCreateException, BbmTimeSeriesException {
        List<Map<NullablePair<ID, ID>, TraceCube>> listLineTypes = new ArrayList();
        WorkloadManager workloadManager = getWorkloadManager(context);
        boolean hasAppMediaOutboundLicense = getLicenserManager().isLicensed("Outbound");
        SPQueueTraceCubeData spQueueData = new SPQueueTraceCubeData(sp, spQueues, hasAppMediaOutboundLicense);
        // Field 2 of each SPQueue is read through ValueObjectUtil and used as the queue ID list.
        Collection<ID> qIDs = ValueObjectUtil.getFieldObjectCol(2, spQueues);
        spQueueData.init(workloadManager.getQueuesByIDs(qIDs));
        appletResponse.put("IS_SKILLED_SP", sp.getSkillBased());
        TrackingManager trackingManager = getTrackingManager(context);
        // The complex case shows a single ribbon chosen by the user's stored queue or media
        // selection. Otherwise ribbons are built for the whole period, for each media and for each
        // queue.
        if (spQueueData.isComplexSP()) {
            populateTraceCubeForComplexSP(context, spQueueData, trackingManager);
        } else {
            populateTraceCubeForAllQs(spQueueData, trackingManager, workloadManager);
        }
        listLineTypes.add(spQueueData.getMapQueueRibbons());
        listLineTypes.add(spQueueData.getMapQueueRibbonsRequiredLine());
        if (!spQueueData.getMapQueueRibbonsNoPhantomLine().isEmpty()) {
            listLineTypes.add(spQueueData.getMapQueueRibbonsNoPhantomLine());
        }
        return listLineTypes;
    }

    private void populateTraceCubeForComplexSP(RequestContext context, SPQueueTraceCubeData spQueueData, TrackingManager trackingMgr) throws BbmFinderException, RemoteException, BbmTimeSeriesException {
        String strQID = context.getUserProperty("FS_WEB_SELECTED_QUEUE");
        ID selectedQID = StringUtil.isEmpty(strQID) ? null : new ID(strQID);
        String strMediaID = context.getUserProperty("FS_WEB_SELECTED_MEDIA");
        ID selectedMediaID = StringUtil.isEmpty(strMediaID) ? null : new ID(strMediaID);
        SchedulingPeriod sp = spQueueData.getSp();
        // Tracking queries end one minute before the period's end time, so the last interval
        // requested starts inside the period. Example: an end of 10:00 gives a query end of 09:59.
        // The same adjusted end date is passed to every cube request and to getRibbonTraceCube, so
        // the server cubes and UI cubes cover the same range.
        Date adjustedEndDate = new Date(sp.getEndTime().getTime() - 60000L);
        // A queue saved in the user properties that is not part of this period's queues is dropped
        // together with the saved media, and the whole period is shown instead.
        if (selectedQID != null && !spQueueData.getIdQueueMap().containsKey(selectedQID)) {
            selectedQID = null;
            selectedMediaID = null;
        }
        TrackingView tv = spQueueData.getTv();
        TrackingView tvNoPhantom = spQueueData.getTvNoPhantom();
        HashMap<ID,TraceCube[]> mapQueueCubes = null;
        HashMap<ID,TraceCube[]> mapQueueCubesNoPhantoms = null;
        // Only one of the three branches below runs. When both a queue and a media are selected,
        // no branch matches and both maps stay null, so no ribbons are added. With no selection, a
        // skill-based period is queried across all media (null), and any other period is queried
        // for phone media only.
        if (selectedMediaID == null && selectedQID == null) {
            mapQueueCubes = trackingMgr.getCombineTraceCubesByTrackingView(tv, sp.getCampaignID(), sp.getSkillBased() ? null : Media.MEDIA_ID_PHONE, sp.getStartTime(), adjustedEndDate);
            mapQueueCubesNoPhantoms = trackingMgr.getCombineTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), sp.getSkillBased() ? null : Media.MEDIA_ID_PHONE, sp.getStartTime(), adjustedEndDate);
        }
        if (selectedMediaID != null && selectedQID == null) {
            mapQueueCubes = trackingMgr.getCombineTraceCubesByTrackingView(tv, sp.getCampaignID(), selectedMediaID, sp.getStartTime(), adjustedEndDate);
            mapQueueCubesNoPhantoms = trackingMgr.getCombineTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), selectedMediaID, sp.getStartTime(), adjustedEndDate);
        }
        if (selectedMediaID == null && selectedQID != null) {
            // The queue ID is known to be in getIdQueueMap because of the check above, so the
            // lookup below never returns null for it.
            mapQueueCubes = trackingMgr.getTraceCubesByTrackingView(tv, sp.getCampaignID(), new ArrayList(Arrays.asList(new ID[]{selectedQID})), sp.getStartTime(), adjustedEndDate);
            mapQueueCubesNoPhantoms = trackingMgr.getTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), new ArrayList(Arrays.asList(new ID[]{selectedQID})), sp.getStartTime(), adjustedEndDate);
            Queue q = (Queue) spQueueData.getIdQueueMap().get(selectedQID);
            // The key recorded for the ribbons carries the queue's own media, so its key has the
            // same (media, queue) shape that populateTraceCubeForAllQs produces.
            selectedMediaID = q.getMediaID();
        }
        if (mapQueueCubes != null) {
            // Every entry is stored under the same NullablePair key, so when the map has more than
            // one entry, only the last one iterated is kept.
            for (Map.Entry<ID, TraceCube[]> entry : mapQueueCubes.entrySet()) {
                Pair<TraceCube, TraceCube> consolidatedCube = getRibbonTraceCube(entry, tv, sp.getStartTime(), adjustedEndDate);
                spQueueData.getMapQueueRibbons().put(new NullablePair(selectedMediaID, selectedQID), consolidatedCube.getFirst());
                spQueueData.getMapQueueRibbonsRequiredLine().put(new NullablePair(selectedMediaID, selectedQID), consolidatedCube.getSecond());
            }
        }
        if (mapQueueCubesNoPhantoms != null) {
            for (Map.Entry<ID, TraceCube[]> entry : mapQueueCubesNoPhantoms.entrySet()) {
                Pair<TraceCube, TraceCube> consolidatedCube = getRibbonTraceCube(entry, tvNoPhantom, sp.getStartTime(), adjustedEndDate);
                // A no-phantom ribbon is added only when its forecast holds at least one predicted
                // value. It is always stored under the (null, null) key, whatever is selected.
                if (!isAllNullPredicedValues((AggrForecastedTraceCube) consolidatedCube.getFirst())) {
                    spQueueData.getMapQueueRibbonsNoPhantomLine().put(new NullablePair(null, null), consolidatedCube.getFirst());
                }
            }
        }
    }

    /**
     * Fills the ribbon maps at three levels. Key (null, null) is the whole period, (media, null)
     * is one media, and (media, queue) is one queue. Each level is computed with and without
     * phantoms. The no-phantom line at any level is left out when all of its predicted values are
     * null.
     */
    private void populateTraceCubeForAllQs(SPQueueTraceCubeData spQueueData, TrackingManager trackingMgr, WorkloadManager workloadMgr) throws BbmFinderException, RemoteException, BbmTimeSeriesException, BbmEJBCreateException {
        SchedulingPeriod sp = spQueueData.getSp();
        Map<NullablePair<ID,ID>,TraceCube> mapQueueRibbons = spQueueData.getMapQueueRibbons();
        Map<NullablePair<ID,ID>,TraceCube> mapQueueRibbonsRequiredLine = spQueueData.getMapQueueRibbonsRequiredLine();
        Map<NullablePair<ID,ID>,TraceCube> mapQueueRibbonsNoPhantomLine = spQueueData.getMapQueueRibbonsNoPhantomLine();
        TrackingView tv = spQueueData.getTv();
        TrackingView tvNoPhantom = spQueueData.getTvNoPhantom();
        Date adjustedEndDate = new Date(sp.getEndTime().getTime() - 60000L);
        Map<ID, TraceCube[]> combinedCube = trackingMgr.getCombineTraceCubesByTrackingView(tv, sp.getCampaignID(), sp.getSkillBased() ? null : Media.MEDIA_ID_PHONE, sp.getStartTime(), adjustedEndDate);
        // Only the first entry of each combined result is used. The result must be non-empty, or
        // next() throws NoSuchElementException.
        Map.Entry<ID, TraceCube[]> entry = combinedCube.entrySet().iterator().next();
        Pair<TraceCube, TraceCube> consolidatedCube = getRibbonTraceCube(entry, tv, sp.getStartTime(), adjustedEndDate);
        mapQueueRibbons.put(new NullablePair(null, null), consolidatedCube.getFirst());
        mapQueueRibbonsRequiredLine.put(new NullablePair(null, null), consolidatedCube.getSecond());
        combinedCube = trackingMgr.getCombineTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), sp.getSkillBased() ? null : Media.MEDIA_ID_PHONE, sp.getStartTime(), adjustedEndDate);
        entry = combinedCube.entrySet().iterator().next();
        consolidatedCube = getRibbonTraceCube(entry, tvNoPhantom, sp.getStartTime(), adjustedEndDate);
        if (!isAllNullPredicedValues((AggrForecastedTraceCube) consolidatedCube.getFirst())) {
            mapQueueRibbonsNoPhantomLine.put(new NullablePair(null, null), consolidatedCube.getFirst());
        }
        for (ID mediaId : spQueueData.getMediaIDCollection()) {
            Map<ID, TraceCube[]> combinedMediaCube = trackingMgr.getCombineTraceCubesByTrackingView(tv, sp.getCampaignID(), mediaId, sp.getStartTime(), adjustedEndDate);
            entry = combinedMediaCube.entrySet().iterator().next();
            consolidatedCube = getRibbonTraceCube(entry, tv, sp.getStartTime(), adjustedEndDate);
            mapQueueRibbons.put(new NullablePair(mediaId, null), consolidatedCube.getFirst());
            mapQueueRibbonsRequiredLine.put(new NullablePair(mediaId, null), consolidatedCube.getSecond());
        }
        for (ID mediaId : spQueueData.getMediaIDCollection()) {
            Map<ID, TraceCube[]> combinedMediaCube = trackingMgr.getCombineTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), mediaId, sp.getStartTime(), adjustedEndDate);
            entry = combinedMediaCube.entrySet().iterator().next();
            consolidatedCube = getRibbonTraceCube(entry, tvNoPhantom, sp.getStartTime(), adjustedEndDate);
            if (!isAllNullPredicedValues((AggrForecastedTraceCube) consolidatedCube.getFirst())) {
                mapQueueRibbonsNoPhantomLine.put(new NullablePair(mediaId, null), consolidatedCube.getFirst());
            }
        }
        Map<ID, TraceCube[]> mapQueueCubes = trackingMgr.getTraceCubesByTrackingView(tv, sp.getCampaignID(), spQueueData.getQueueIDCollection(), sp.getStartTime(), adjustedEndDate);
        if (mapQueueCubes != null) {
            Iterator<Map.Entry<ID, TraceCube[]>> i = mapQueueCubes.entrySet().iterator();
            while (i.hasNext()) {
                entry = i.next();
                consolidatedCube = getRibbonTraceCube(entry, tv, sp.getStartTime(), adjustedEndDate);
                // Each queue needs one more lookup to find its media ID for the key.
                Queue queue = workloadMgr.getQueueByID(entry.getKey());
                mapQueueRibbons.put(new NullablePair(queue.getMediaID(), entry.getKey()), consolidatedCube.getFirst());
                mapQueueRibbonsRequiredLine.put(new NullablePair(queue.getMediaID(), entry.getKey()), consolidatedCube.getSecond());
            }
        }
        mapQueueCubes = trackingMgr.getTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), spQueueData.getQueueIDCollection(), sp.getStartTime(), adjustedEndDate);
        if (mapQueueCubes != null) {
            Iterator<Map.Entry<ID, TraceCube[]>> i = mapQueueCubes.entrySet().iterator();
            while (i.hasNext()) {
                entry = i.next();
                consolidatedCube = getRibbonTraceCube(entry, tvNoPhantom, sp.getStartTime(), adjustedEndDate);
                if (!isAllNullPredicedValues((AggrForecastedTraceCube) consolidatedCube.getFirst())) {
                    // The queue lookup is done only for cubes that will be kept.
                    Queue queue = workloadMgr.getQueueByID(entry.getKey());
                    mapQueueRibbonsNoPhantomLine.put(new NullablePair(queue.getMediaID(), entry.getKey()), consolidatedCube.getFirst());
                }
            }
        }
    }

    /**
     * Returns true for a null cube or a null predict trace, so a missing forecast counts as empty.
     */
    public boolean isAllNullPredicedValues(AggrForecastedTraceCube tc) {
        if (tc != null) {
            PredictTraceCube ptc = tc.getPredictTrace();
            if (ptc != null) {
                return ptc.isAllNull();
            }
        }
        return true;
    }

    /**
     * Builds empty UI cubes for the tracking view and range, then merges the server cubes into
     * them. Index 1 of the result is the forecast line and index 2 is the required line. The code
     * assumes createUICubes returns at least three cubes; if it returns null, reading index 1
     * fails.
     */
    private Pair<TraceCube,TraceCube> getRibbonTraceCube(Map.Entry<ID,TraceCube[]> entry,TrackingView tv,Date startDate,Date endDate) throws BbmTimeSeriesException{
        TraceCube[] serverCubes=entry.getValue();
        TraceCube[] uiCubes=PulseUtil.createUICubes(tv, entry.getKey(),startDate,endDate);
        if(uiCubes!=null){
            // Only the first UI cube is initialised before the merge.
            PulseUtil.initTraceCube(uiCubes[0]);
        }
        PulseUtil.mergeTraceCubes(uiCubes,serverCubes);
        TraceCube forecastCube=uiCubes[1];
        TraceCube requiredCube=uiCubes[2];
        return new Pair(forecastCube,requiredCube);
    }

}
