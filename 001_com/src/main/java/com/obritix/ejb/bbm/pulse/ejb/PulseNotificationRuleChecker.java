package com.obritix.ejb.bbm.pulse.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.notifyrules.model.ActionDetail;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRule;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleChecker;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleParameter;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleTemplate;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrRequiredTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceOperatorAdapter;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueSelection;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** This is pulse rule checker, it provides a method to do the actual rule checking.
 */
public class PulseNotificationRuleChecker implements NotifyRuleChecker {
    
    /** Localization for error message. */
    protected Localizer m_localizer;
    
    private WorkloadManager m_WorkloadManager = null;
    private CampaignManager m_CampaignManager = null;
    private TrackingManager m_TrackingManager = null;
    private DocumentBuilder m_parser = null;
    private static Category m_cat = Log.initCategory(PulseNotificationRuleChecker.class.getName());
    
    //Some useful constants
    private static final ID CMBQUEID = new ID(-1);
    private static final short IN_BETWEEN = 0;
    private static final short NOT_BETWEEN = 1;
    private static final short PCT_DEVIATION = 0;
    private static final short DIF_GREATER = 0;
    private static final short DIF_LESSER = 1;
    private static final short DIF_DEVIATE = 2;
    private static final short TIME_METRIC_MINUTES = 0;
    private static final short TIME_METRIC_HOURS = 1;
    private static final short TIME_METRIC_DAYS = 2;
    private static final short COMBINE_CLAUSE_INDIVIDUAL = 0;
    private static final short COMBINE_CLAUSE_COMBINED = 1;
    
    private String organizationName = null;
    
    /** Initialize the rule checker. 
     * @throws Exception if initialization fails.
     */    
    public void init() throws Exception  {
        m_WorkloadManager = WfmManagerFactory.getWorkloadManager();
        m_CampaignManager = WfmManagerFactory.getCampaignManager();
        m_TrackingManager = WfmManagerFactory.getPulseTrackingManager();
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setValidating(false);
        m_parser = docBuilderFactory.newDocumentBuilder();
        m_localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
        Trace.setVolumeEnabled(BbmManagerFactory.getDBConfigManager().getBooleanValue("VolumeHandled"));
        Trace.setAlwaysUseVHInsteadOfCV(BbmManagerFactory.getDBConfigManager().getBooleanValue("ALWAYS_USE_VOLUME_HANDLED"));
    }
    
    /** The real method to do the actual rule checking against current data.
     * Here we need to do following steps:
     * + Get current time and snapped lookback date as time scope
     * + Get campaign/queue/media name and id if applicable
     * + Get traces for campaign or queue for this time scope as defined
     * + Filter the traces per rule template
     * + Compare the traces per rule definition
     * + Create rule document and return it. 
     */
    public ActionDetail testRule(NotifyRule notifyRule, final Object actionContext) throws Exception {
        Trace.setVolumeEnabled(BbmManagerFactory.getDBConfigManager().getBooleanValue("VolumeHandled"));
        Trace.setAlwaysUseVHInsteadOfCV(BbmManagerFactory.getDBConfigManager().getBooleanValue("ALWAYS_USE_VOLUME_HANDLED"));
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("ENTER: testRule");
            if (notifyRule != null) {
                m_cat.debug("Checking rule " + notifyRule + " with parameters " + notifyRule.getRuleParameters());
            }
        }
        //final result
        ActionDetail actionDetail = null;
        //get campaign or organization id if applicable
        ID campaignID = notifyRule.getScopeID();
        //get template id
        ID templateID = notifyRule.getTemplateID();
        //list of employees of the organization, used as alert recipients
        ArrayList wrkResourceIDs = null;
        if(templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)){
        	wrkResourceIDs = getEmployeesForOrg(notifyRule);
        }
        	
        //initialize some default rule settings
        short traceType = -1, diffType = -1;
        int deviation = -1;
        short deviationClause = PCT_DEVIATION;
        short metricType = -1;
        int lookBack = -1;
        short timeType = TIME_METRIC_MINUTES;
        boolean isCombined = false;
        QueueSelection queueIDSel = null;
        short betweenClause = IN_BETWEEN;
        int val1 = -1, val2 = -1;
        //retrieve parameters
        for (Iterator itRuleParameter = notifyRule.getRuleParameters().iterator(); itRuleParameter.hasNext();) {
            NotifyRuleParameter notifyRuleParameter = (NotifyRuleParameter) itRuleParameter.next();
            if (notifyRuleParameter.getName().equals("MetricType")) {
                traceType = ((Integer)notifyRuleParameter.getValue()).shortValue();
            } else if (notifyRuleParameter.getName().equals("diff")) {
                diffType = ((Integer)notifyRuleParameter.getValue()).shortValue();
            } else if (notifyRuleParameter.getName().equals("DeviationValue")) {
                deviation = ((Integer)notifyRuleParameter.getValue()).intValue();
            } else if (notifyRuleParameter.getName().equals("LookBack")) {
                lookBack = ((Integer)notifyRuleParameter.getValue()).intValue();
            } else if (notifyRuleParameter.getName().equals("TimeMetric")) {
                timeType = ((Integer)notifyRuleParameter.getValue()).shortValue();
            } else if (notifyRuleParameter.getName().equals("DeviationClause")) {
                deviationClause = ((Integer)notifyRuleParameter.getValue()).shortValue();
            } else if (notifyRuleParameter.getName().equals("MetricType_SEC")) {
                metricType = ((Integer)notifyRuleParameter.getValue()).shortValue();
            } else if (notifyRuleParameter.getName().equals("Queue")) {
                queueIDSel = (QueueSelection) notifyRuleParameter.getValue();
            } else if (notifyRuleParameter.getName().equals("CombineClause")) {
                isCombined = ((Integer)notifyRuleParameter.getValue()).intValue() == COMBINE_CLAUSE_COMBINED;
            } else if (notifyRuleParameter.getName().equals("BetweenClause")) {
                betweenClause = ((Integer)notifyRuleParameter.getValue()).shortValue();
            } else if (notifyRuleParameter.getName().equals("Value1")) {
                val1 = ((Integer)notifyRuleParameter.getValue()).intValue();
            } else if (notifyRuleParameter.getName().equals("Value2")) {
                val2 = ((Integer)notifyRuleParameter.getValue()).intValue();
            }
        }
        // Value1 and Value2 are swapped when out of order, so the range check always runs with
        // val1 <= val2; e.g. 80 and 20 become 20 and 80.
        if (val1 > val2) {
            int temp = val1;
            val1 = val2;
            val2 = temp;
        }
        if (lookBack == -1) {
            throw new BbmException("Bad Notify Rule: missing lookback window");
        }
        if (queueIDSel == null) {
            throw new BbmException("Bad Notify Rule: missing Queue selections");
        }
        if (traceType == -1) {
            throw new BbmException("Bad Notify Rule: missing trace type");
        }
        // The lookback is turned into milliseconds by the unit of the time metric; e.g. 2 hours
        // gives 2 * 3600000 = 7200000 ms. The product is int times long, so the long
        // multiplication does not overflow for large day counts.
        long lookBackMillis = lookBack * getTimeUnit(timeType);
        //get current time and lookback time
        Date curDate = new Date();
        Date lookBackDate = new Date(curDate.getTime() - lookBackMillis);
        // The start of the window is snapped by TraceUtil, so the load range begins on a trace
        // interval boundary rather than at an arbitrary millisecond.
        lookBackDate = TraceUtil.snapDate(lookBackDate);
        //for lookback windows longer than 15 minutes, end the check 15 minutes before now
        if (lookBackMillis > 900000L) {
            // 900000 ms is 15 minutes. A window of exactly 15 minutes keeps the current time as
            // its end; anything longer ends the check 15 minutes before now.
            curDate = new Date(System.currentTimeMillis() - 900000L);
        }
        //get campaign/queue/media id
        Collection qIDCol = new ArrayList();
        ID cpgID = queueIDSel.getCampaignID();
        ID mediaID = queueIDSel.getMediaID();
        if (queueIDSel.getQueueIDs() != null) {
            Iterator qIt = queueIDSel.getQueueIDs().iterator();
            while (qIt.hasNext()) {
                qIDCol.add(qIt.next());
            }
        }
        
        HashMap cubeMap = null;
        TrackingView tv = getTrackingView(templateID, traceType, metricType, isCombined);
        Date loadDate = lookBackDate;
        short start = 0;
        if (templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALVSSERVICEGOAL_ID)) {
            //for DTW type job, we need to aggregate accurately to 15min period, which may backward the load date
            Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
            cal.setTime(lookBackDate);
            // start is the index of the 15-minute interval within the hour where the window
            // begins; e.g. a snapped lookback of 10:45 gives 45 / 15 = 3, so intervals 0..2 loaded
            // from 10:00 are skipped in the comparison.
            start = (short)(cal.get(Calendar.MINUTE) / 15);
            //align to hour start
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Only the service goal template loads from the top of the hour; every other template
            // keeps start at 0 and loads from the snapped lookback date.
            loadDate = cal.getTime();
        }
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("Rule is checking from " + lookBackDate + " to " + curDate + " and load from " + loadDate);
        }
        //queues are selected explicitly here
        if (qIDCol != null && !qIDCol.isEmpty()) {
            if(templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID) || templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)){
            	// For the out-of-range templates the campaign is not passed, so explicitly
            	// selected queues are loaded without a campaign filter.
            	cubeMap = m_TrackingManager.getTraceCubesByTrackingView(tv, null, qIDCol, loadDate, curDate);
            }
            else{
            	cubeMap = m_TrackingManager.getTraceCubesByTrackingView(tv, cpgID, qIDCol, loadDate, curDate);
            }                		
            
        } else {
            // With no queues selected the campaign/media combination is loaded; the result may
            // include the combined entry keyed by CMBQUEID.
            cubeMap = m_TrackingManager.getCombineTraceCubesByTrackingView(tv, cpgID, mediaID, loadDate, curDate);
            if (!isCombined) {
                /*also we need to remove combine queueID from qIDCol for later loop process,
                 * otherwise we'll try to aggregate combined trace again and again for multiple
                 * individual queues.
                 */
                qIDCol.addAll(cubeMap.keySet());
                // The combined entry is taken out of the queue list so individual mode checks each
                // real queue once and does not recheck the combined trace for every queue.
                qIDCol.remove(CMBQUEID);
                if (m_cat.isDebugEnabled()) {
                    m_cat.debug("Picked a combined queue, and check on individual level, so queues list is " + qIDCol);
                }
            }
        }
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("Return cubeMap is " + cubeMap);
        }
        String campaignName = null;
        String mediaName = null;
        Map queIDNameMap = null;
        // For the organization template the scope ID is an organization, so no campaign name is
        // looked up even if the queue selection carries a campaign.
        if (cpgID != null && !templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
            campaignName = m_CampaignManager.getCampaignByID(cpgID).getName();
        }
        if (mediaID != null) {
            mediaName = m_WorkloadManager.getMediaByID(mediaID).getName();
        }
        if (qIDCol != null) {
            queIDNameMap = m_WorkloadManager.getQueueNamesByIDs(qIDCol);
        }
        if (isCombined) {
            /*In combined mode, we have to combine queue and data mode summary trace
             * and then do checks for combine only.
             */
            Document doc = m_parser.newDocument();
            Element xmlRoot = doc.createElement("PulseAlert");
            doc.appendChild(xmlRoot);
            //add campaign and media names if applicable
            if (campaignName != null) {
                Element xmlCampaign = doc.createElement("Campaign");
                xmlRoot.appendChild(xmlCampaign);
                Element xmlCpgName = doc.createElement("Name");
                xmlCpgName.appendChild(doc.createTextNode(campaignName));
                xmlCampaign.appendChild(xmlCpgName);
                if (mediaName != null) {
                    Element xmlMedia = doc.createElement("Media");
                    xmlRoot.appendChild(xmlMedia);
                    Element xmlMediaName = doc.createElement("Name");
                    xmlMediaName.appendChild(doc.createTextNode(mediaName));
                    xmlMedia.appendChild(xmlMediaName);
                }
            }
            if (organizationName != null && templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
                Element xmlCampaign = doc.createElement("Organization");
                xmlRoot.appendChild(xmlCampaign);
                Element xmlCpgName = doc.createElement("Name");
                xmlCpgName.appendChild(doc.createTextNode(organizationName));
                xmlCampaign.appendChild(xmlCpgName);
                if (mediaName != null) {
                    Element xmlMedia = doc.createElement("Media");
                    xmlRoot.appendChild(xmlMedia);
                    Element xmlMediaName = doc.createElement("Name");
                    xmlMediaName.appendChild(doc.createTextNode(mediaName));
                    xmlMedia.appendChild(xmlMediaName);
                }
			}
            //add queue name and ids
            if (queIDNameMap != null && !queIDNameMap.isEmpty()) {
                Iterator it = queIDNameMap.keySet().iterator();
                while (it.hasNext()) {
                    ID queueID = (ID)it.next();
                    // The combined entry is not a real queue and is left out of the queue list in
                    // the alert.
                    if (queueID.equals(CMBQUEID)) {
                        continue;
                    }
                    String queueName = (String)queIDNameMap.get(queueID);
                    Element xmlQueue = doc.createElement("Queue");
                    xmlRoot.appendChild(xmlQueue);
                    Element xmlID = doc.createElement("ID");
                    xmlID.appendChild(doc.createTextNode(queueID.toString()));
                    xmlQueue.appendChild(xmlID);
                    Element xmlName = doc.createElement("Name");
                    xmlName.appendChild(doc.createTextNode(queueName));
                    xmlQueue.appendChild(xmlName);
                }
            }
            //since no individual checks, we have to sum up the traces over all queues
            TraceCube[] resCubes = new TraceCube[getCubeNums(templateID)];
            // When the tracking manager already returned a combined entry it is used as is;
            // otherwise the per-queue cubes are summed below.
            if (cubeMap.containsKey(CMBQUEID)) {
                TraceCube[] queCubes = (TraceCube[])cubeMap.get(CMBQUEID);
                TraceCube[] filteredCubes = filterCube(templateID, queCubes, traceType);
                for (int i = 0; i < resCubes.length; i ++) {
                    resCubes[i] = filteredCubes[i];
                }
            } else {
                //here we have to combine queues trace together
                TraceCube[][] rawCubes = new TraceCube[getCubeNums(templateID)][cubeMap.size()];
                int qNum = 0;
                for (Iterator it = cubeMap.keySet().iterator(); it.hasNext();) {
                    ID qID = (ID)it.next();
                    TraceCube[] queCubes = (TraceCube[])cubeMap.get(qID);
                    TraceCube[] filteredCubes = filterCube(templateID, queCubes, traceType);
                    //add to the more readable matrix
                    for(int i = 0; i < filteredCubes.length;i++){
                        rawCubes[i][qNum] = filteredCubes[i];	
                    }                    
                    qNum ++;
                }
                //add up by rows(queues), the result is the amount of traceCubes
                for(int i = 0; i< resCubes.length; i++){
                	resCubes[i] = TraceOperatorAdapter.combineQueue(rawCubes[i], true, false);	
                }
            }
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("In combined mode, now check "  + resCubes);
            }
            if (checkConflict(templateID, resCubes, traceType, diffType, start, deviation, deviationClause, 
                    metricType, betweenClause, val1, val2, doc, xmlRoot)) {
                //Create entry for lookback
                Element xmlLooBack = doc.createElement("LookBack");
                xmlLooBack.appendChild(doc.createTextNode(Integer.toString(lookBack)));
                xmlRoot.appendChild(xmlLooBack);
                Element xmlTimeMetric = doc.createElement("TimeMetric");
                xmlTimeMetric.appendChild(doc.createTextNode(Integer.toString(timeType)));
                xmlRoot.appendChild(xmlTimeMetric);
                actionDetail = new ActionDetail();
                if (templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
					// The organization template sends to the first employee found; with no
					// employees the recipient is ID -1. wrkResourceIDs is only filled for this
					// template.
					if (wrkResourceIDs.size() > 0) {
						actionDetail.setDetails((ID) wrkResourceIDs.get(0), xmlRoot);
					} else {
						// ID -1 marks the alert as having no employee recipient.
						actionDetail.setDetails(new ID(-1), xmlRoot);
					}
				} else {
					actionDetail.setDetails(campaignID, xmlRoot);
				}
            }
        } else {
            /* in individual mode no combine trace check, 
             * all done for individual queue trace.
             * remove small trace cube from data mode for separate rule check
             */
            TraceCube[] DQCubes = (TraceCube[])cubeMap.remove(CMBQUEID);
            Iterator it = cubeMap.keySet().iterator();
            // qIDCol is always non-null, so the loop runs over the queue list rather than the map
            // keys.
            if (qIDCol != null) {
                it = qIDCol.iterator();
            }
            int employeeIndex = 0;
            while (it.hasNext()) {
                ID qID = (ID)it.next();
                TraceCube[] queCubes = (TraceCube[])cubeMap.get(qID);
                if (queCubes == null) {
                    Queue dq = m_WorkloadManager.getQueueByID(qID);
                    //queue type 1 is a data queue
                    if (dq != null && dq.getQueueType() == 1) {
                        queCubes = DQCubes;
                        if (m_cat.isDebugEnabled()) {
                            m_cat.debug("Special handle DQ mode, use presaved cubes.");
                        }
                    }
                }
                TraceCube[] filteredCubes = filterCube(templateID, queCubes, traceType);
                // Queues with no loaded cubes are skipped and produce no alert.
                if (filteredCubes == null) {
                    if (m_cat.isDebugEnabled()) {
                        m_cat.debug("Failed to retrieve data for Queue " + qID);
                    }
                    continue;
                }
                //unlike combined mode, here we have to create a new doc in every check
                Document doc = m_parser.newDocument();
                Element xmlRoot = doc.createElement("PulseAlert");
                doc.appendChild(xmlRoot);
                //add campaign and media names if applicable
                if (campaignName != null) {
                    Element xmlCampaign = doc.createElement("Campaign");
                    xmlRoot.appendChild(xmlCampaign);
                    Element xmlCpgName = doc.createElement("Name");
                    xmlCpgName.appendChild(doc.createTextNode(campaignName));
                    xmlCampaign.appendChild(xmlCpgName);
                    if (mediaName != null) {
                        Element xmlMedia = doc.createElement("Media");
                        xmlRoot.appendChild(xmlMedia);
                        Element xmlMediaName = doc.createElement("Name");
                        xmlMediaName.appendChild(doc.createTextNode(mediaName));
                        xmlMedia.appendChild(xmlMediaName);
                    }
                }
                if (organizationName != null && templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
					Element xmlCampaign = doc.createElement("Organization");
					xmlRoot.appendChild(xmlCampaign);
					Element xmlCpgName = doc.createElement("Name");
					xmlCpgName.appendChild(doc.createTextNode(organizationName));
					xmlCampaign.appendChild(xmlCpgName);
					if (mediaName != null) {
						Element xmlMedia = doc.createElement("Media");
						xmlRoot.appendChild(xmlMedia);
						Element xmlMediaName = doc.createElement("Name");
						xmlMediaName.appendChild(doc.createTextNode(mediaName));
						xmlMedia.appendChild(xmlMediaName);
					}
				}
                String queueName = queIDNameMap == null ? null : (String)queIDNameMap.get(qID);
                //queueName may be null
                if (queueName != null) {
                    //add queue id and name
                    Element xmlQueue = doc.createElement("Queue");
                    xmlRoot.appendChild(xmlQueue);
                    Element xmlID = doc.createElement("ID");
                    xmlID.appendChild(doc.createTextNode(qID.toString()));
                    xmlQueue.appendChild(xmlID);
                    Element xmlName = doc.createElement("Name");
                    xmlName.appendChild(doc.createTextNode(queueName));
                    xmlQueue.appendChild(xmlName);
                }
                if (checkConflict(templateID, filteredCubes, traceType, diffType, start, deviation, deviationClause, 
                        metricType, betweenClause, val1, val2, doc, xmlRoot)) {
                    //Create entry for lookback
                    Element xmlLooBack = doc.createElement("LookBack");
                    xmlLooBack.appendChild(doc.createTextNode(Integer.toString(lookBack)));
                    xmlRoot.appendChild(xmlLooBack);
                    Element xmlTimeMetric = doc.createElement("TimeMetric");
                    xmlTimeMetric.appendChild(doc.createTextNode(Integer.toString(timeType)));
                    xmlRoot.appendChild(xmlTimeMetric);
                    // One ActionDetail collects the alerts of every queue that is in conflict; it
                    // stays null when no queue conflicts.
                    if (actionDetail == null) {
                        actionDetail = new ActionDetail();
        				}
                    if (templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
        					// Each conflicting queue takes the next employee in order; after the
        					// list runs out the recipient IDs go 0, -1, -2 and so on from the
        					// current index, so each alert still gets a distinct key.
        					if(wrkResourceIDs.size()> employeeIndex){
        						actionDetail.setDetails((ID) wrkResourceIDs.get(employeeIndex++), xmlRoot);
        					}
        					else{
        						actionDetail.setDetails(new ID(employeeIndex++ * -1), xmlRoot);
        					}
        				}
        				else {
        					actionDetail.setDetails(qID, xmlRoot);
        				}
                }
            }
        }
        if (m_cat.isDebugEnabled()) {
            if (actionDetail != null) {
                m_cat.debug(actionDetail);
            }
            m_cat.debug("EXIT: testRule");
        }
        return actionDetail;
    }
    /**
     * Returns 2 cubes (actual and target) for the comparison templates and 1 cube for the
     * out-of-range templates; filterCube and checkConflict follow the same split.
     */
    private static int getCubeNums(ID templateID) {
        if (!templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID) && !templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
            return 2;
        } else {
            return 1;
        }
    }
    
    /**
     * Reduces the loaded cubes to what checkConflict needs: index 0 is the actual cube, index 1
     * the target. Returns null when no cubes were loaded. The target may stay null, and
     * hasConflict then reports no conflict.
     */
    private static TraceCube[] filterCube(ID templateID, TraceCube[] cubes, short traceType) throws Exception {
        TraceCube[] res = null;
        if (cubes == null) {
            return res;
        }
        if (!templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID) && !templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
            res = new TraceCube[2];
            res[0] = cubes[0];
            if (templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALVSFORECAST_ID)) {
                //maybe need average forecast trace values to align with INTERVAL BASED actual
                boolean needAggrForecastedTraceCube = !TraceUtil.META_FORECAST.supportType(traceType);
                if (!needAggrForecastedTraceCube) {
                    res[1] = cubes[1];
                    short[] dependentTypeArray = TraceOperator.getDependentTypeForWeightedAvgForPeriod(traceType, null);
                    for (int i = 0; dependentTypeArray != null && i < dependentTypeArray.length; i ++) {
                        needAggrForecastedTraceCube = !TraceUtil.META_FORECAST.supportType(dependentTypeArray[i]);
                        if (needAggrForecastedTraceCube) {
                            break;
                        } 
                    }
                }
                // With no predict cube the raw forecast cube, if assigned above, remains the
                // target; otherwise the target stays null.
                if (needAggrForecastedTraceCube && cubes[2] != null) {
                    res[1] = new AggrForecastedTraceCube(cubes[2].getQueueID(), cubes[2].getRawStartDate(),
                                                         cubes[2].getRawEndDate(), cubes[2].getTraceTypes());
                    ((AggrForecastedTraceCube)res[1]).setPredictTraceCube((PredictTraceCube)cubes[2]);
                    ((AggrForecastedTraceCube)res[1]).setForecastTrace((ForecastTraceCube)cubes[1]);
                }
            } else {
                // For the service goal template the required data sits at index 3; a service goal
                // cube is wrapped in an aggregating cube, and any other cube is used directly.
                if (cubes[3] != null) {
                    if (cubes[3] instanceof ServiceGoalTraceCube) {
                        res[1] = new AggrRequiredTraceCube(cubes[3].getQueueID(), cubes[3].getRawStartDate(),
                                                           cubes[3].getRawEndDate(), cubes[3].getTraceTypes());
                        ((AggrRequiredTraceCube)res[1]).setServiceGoalTrace((ServiceGoalTraceCube)cubes[3]);
                    } else {
                        res[1] = cubes[3];
                    }
                    //assume forecast traces are granted to be available, otherwise rule checking will fail
                    ((AggrRequiredTraceCube)res[1]).setForecastTrace((ForecastTraceCube)cubes[1]);
                }
            }
        } else {
            res = new TraceCube[1];
            res[0] = cubes[0];
        } 
        return res; 
    }
    
    
    /**
     * Selects the comparison for the template: a deviation between two cubes, or a range check of
     * one cube against Value1 and Value2.
     */
    private static boolean checkConflict(ID templateID, TraceCube[] cubes, short traceType, short diffType, 
            short start, int deviation, short deviationClause, short metricType, 
            short betweenClause, int val1, int val2, Document doc, Element xmlRoot) {
        if (!templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID) && !templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
            return hasConflict(cubes[0], cubes[1], traceType, diffType, start, deviation, deviationClause, metricType, doc, xmlRoot);
        } else {
            return hasConflict(cubes[0], traceType, betweenClause, val1, val2, metricType, doc, xmlRoot);
        }
    }
    
    /**
     * Calculate deviation and judge if it is conflict condition.
     * @param src actual trace to check.
     * @param tgt trace to compare actual metric with.
     * @param traceType actual or required trace type.
     * @param diffType direction of difference, greater, lesser, or either difference.
     * @param start which start interval we'll check, useful for DTW trace.
     * @param deviation threshold to trigger conflict alert.
     * @param deviationClause whether the deviation is by percentage or fixed value.
     * @param metricType which metric unit we'll check.
     * @param doc xml document for a queue checking
     * @param xmlRoot root of the xml document
     * @return true if the deviation reaches the specified threshold.
     */
    private static boolean hasConflict(TraceCube src, TraceCube tgt, short traceType, short diffType, 
            short start, int deviation, short deviationClause, short metricType, Document doc, Element xmlRoot) {
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("Check conflicts on source "  + (src == null ? "null" : src.toString()) + " vs target " + (tgt == null ? "null" : tgt.toString()));
        }
        if (src == null || tgt == null) {
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("Rule Check result is not valid, skip rule checking.");
            }
            return false;
        } else {
            //Align end index of matrix
            int end = src.getMaximumLength(new short[]{traceType}) - 1;
            int end2 = tgt.getMaximumLength(new short[]{traceType}) - 1;
            end = end > end2 ? end2 : end;
            
            for(int i = start; i <= end; i++){
                double [] sourceValues = src.getTraceValueD(traceType,i,i);
                //if actual is illegal/missing, mark the target value as bad too
                if(sourceValues[0] < 0.0){
                    tgt.setTraceValue(traceType, (double) Integer.MIN_VALUE, i, true);	
                }
            }
            
            //aggregate all matrices within [start,end] interval
            int aggValSrc = TraceUtil.roundDouble(src == null ? 0 : TraceOperator.aggregatePeriod(src, traceType, start, end));
            int aggValTgt = TraceUtil.roundDouble(tgt == null ? 0 : TraceOperator.aggregatePeriod(tgt, traceType, start, end));           
            //negative aggregated values are not valid
            if (aggValSrc < 0 || aggValTgt < 0) {
                if (m_cat.isDebugEnabled()) {
                    m_cat.debug("Either src " + aggValSrc + " or tgt " + aggValTgt + " value is not valid, skip rule checking.");
                }
                return false;
            }
            //trace type 2 needs volume (trace type 16) on both sides
            if (traceType == 2) {
                double aggCV = (src == null ? 0 : TraceOperator.aggregatePeriod(src, (short) 16, start, end));
                double aggCVTGT = (tgt == null ? 0 : TraceOperator.aggregatePeriod(tgt, (short) 16, start, end));
                if (aggCV <= 0 || aggCVTGT <= 0) {
                    return false;
                }
            }
            
            //convert to other units if specified different metricType.
            double diff = 
                ((double)(aggValSrc - aggValTgt)) / getMetricUnit(metricType);
            boolean conflict = false;
            if (deviationClause == PCT_DEVIATION) {
                //percentage deviation
                diff = diff * 100;
                // The percentage is taken relative to the target, e.g. actual 120, target 100
                // gives (120 - 100) * 100 / 100 = 20. With a target of 0 the divide is skipped
                // and the raw difference times 100 is compared.
                if (aggValTgt != 0) {
                    diff /= (double)aggValTgt;
                }
            }
            // DIF_GREATER alerts when the actual exceeds the target by at least the deviation,
            // DIF_LESSER when it falls short by at least that much, and any other value alerts in
            // either direction.
            if (diffType == DIF_GREATER) {
                conflict = (diff >= deviation);
            } else if (diffType == DIF_LESSER) {
                conflict = (- diff >= deviation);
            } else {
                conflict = (Math.abs(diff) >= deviation);
            }
            if (conflict) {
                Element xmlDev = doc.createElement("Deviation");
                xmlRoot.appendChild(xmlDev);
                //if applicable add queueID to this doc also
                if (src.getQueueID() != null) {
                    Element xmlQueue = doc.createElement("QueueID");
                    xmlQueue.appendChild(doc.createTextNode(src.getQueueID().toString()));
                    xmlDev.appendChild(xmlQueue);
                }
                Element xmlDeviation = doc.createElement("DeviationClause");
                xmlDeviation.appendChild(doc.createTextNode(Integer.toString(deviationClause)));
                xmlDev.appendChild(xmlDeviation);
                Element xmlDiffType = doc.createElement("DiffType");
                xmlDiffType.appendChild(doc.createTextNode(Integer.toString(diffType)));
                xmlDev.appendChild(xmlDiffType);
                Element xmlMetric = doc.createElement("Metric");
                xmlMetric.appendChild(doc.createTextNode(Integer.toString(metricType)));
                xmlDev.appendChild(xmlMetric);
                Element xmlTrace = doc.createElement("TraceType");
                xmlTrace.appendChild(doc.createTextNode(Integer.toString(traceType)));
                xmlDev.appendChild(xmlTrace);
                Element actualVal = doc.createElement("ActualVal");
                actualVal.appendChild(doc.createTextNode(Integer.toString(aggValSrc)));
                xmlDev.appendChild(actualVal);  
                Element otherVal = doc.createElement("OtherVal");
                otherVal.appendChild(doc.createTextNode(Integer.toString(aggValTgt)));
                xmlDev.appendChild(otherVal);
                Element xmlDevaitonVal = doc.createElement("DeviationValue");
                xmlDevaitonVal.appendChild(doc.createTextNode(Integer.toString(deviation)));
                xmlDev.appendChild(xmlDevaitonVal);
            }
            return conflict;
        }
    }
    
    /**
     * Range check for the out-of-range templates: the actual is aggregated over the whole trace,
     * not from start, and compared against [val1, val2].
     */
    private static boolean hasConflict(TraceCube src, short traceType, short betweenClause, int val1, int val2,
            short metricType, Document doc, Element xmlRoot) {
        //Here we don't need the difference between source and target trace, just the aggregated actual value.
        int aggValOrig = TraceUtil.roundDouble(src == null ? (double) Integer.MIN_VALUE : 
            TraceOperator.aggregatePeriod(src, traceType, 0, src.getMaximumLength(new short[]{traceType}) - 1));
        double aggVal = 
            ((double)aggValOrig) / getMetricUnit(metricType);
        //negative aggregated values are not valid
        if (aggVal < 0) {
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("Actual value " + aggVal + " is not valid, skip rule checking.");
            }
            return false;
        }
        if (traceType == 2) {
            //trace type 2 needs volume (trace type 16)
            double aggCV = (src == null ? 0 : TraceOperator.aggregatePeriod(src, (short) 16, 0, src.getMaximumLength(new short[]{0}) - 1));
            if (aggCV <= 0) {
                return false;
            }
        }
        
        // Trace type 4 with metric 0 is checked as a percentage of the aggregated trace type 0;
        // e.g. 30 out of 200 gives 15. With no type-0 value the result is 0. getTrackingView loads
        // the type-0 trace for this case.
        if (traceType == 4 && metricType == PCT_DEVIATION) {
            //for percentage, divide aggVal by the aggregated trace type 0
            double aggCV = (src == null ? 0 : TraceOperator.aggregatePeriod(src, (short) 0, 0, src.getMaximumLength(new short[]{0}) - 1));
            if (aggCV <= 0) {
                aggVal = 0;
            } else {
                aggVal = aggVal * 100 / aggCV;
            }
        }
        
        boolean conflict = false;
        // IN_BETWEEN alerts when the value lies inside the range, both ends included; any other
        // clause alerts when it lies outside.
        if (betweenClause == IN_BETWEEN) {
            if (aggVal >= val1 && aggVal <= val2) {
                conflict = true;
            }
        } else {
            if (aggVal < val1 || aggVal > val2) {
                conflict = true;
            }
        }
        if (conflict) {
            Element xmlDev = doc.createElement("Deviation");
            xmlRoot.appendChild(xmlDev);
            //if applicable add queueID to this doc also
            if (src.getQueueID() != null) {
                Element xmlQueue = doc.createElement("QueueID");
                xmlQueue.appendChild(doc.createTextNode(src.getQueueID().toString()));
                xmlDev.appendChild(xmlQueue);
            }
            Element xmlBetween = doc.createElement("BetweenClause");
            xmlBetween.appendChild(doc.createTextNode(Integer.toString(betweenClause)));
            xmlDev.appendChild(xmlBetween);
            Element xmlMetric = doc.createElement("Metric");
            xmlMetric.appendChild(doc.createTextNode(Integer.toString(metricType)));
            xmlDev.appendChild(xmlMetric);
            Element xmlTrace = doc.createElement("TraceType");
            xmlTrace.appendChild(doc.createTextNode(Integer.toString(traceType)));
            xmlDev.appendChild(xmlTrace);
            Element userVal = doc.createElement("UserVal");
            userVal.appendChild(doc.createTextNode(Integer.toString(TraceUtil.roundDouble(aggVal))));
            xmlDev.appendChild(userVal);
            Element xmlVal1 = doc.createElement("Val1");
            xmlVal1.appendChild(doc.createTextNode(Integer.toString(val1)));
            xmlDev.appendChild(xmlVal1);
            Element xmlVal2 = doc.createElement("Val2");
            xmlVal2.appendChild(doc.createTextNode(Integer.toString(val2)));
            xmlDev.appendChild(xmlVal2);
        }
        return conflict;
    }
    
    /** This method returns false if:
     * <br>OR: lookBack < 0
     * <br>OR: a negative DeviationValue, Value1 or Value2 (depending on the template) was found
     * <br>Else, validate the look back time against the time metric using validateTimeMetricAndLoopBack 
     * <br>(If there is a message, then it's an issue)
     * <br> So far there might be an issue if:
     *       if TimeMetric is minutes and LookBack is less than 15
     *       if TimeMetric is hours and LookBack is 0 or less
     *       if TimeMetric is days and LookBack is 0 or less
     * @see validateTimeMetricAndLoopBack
     */
    public boolean isRuleValid(NotifyRule notifyRule, NotifyRuleTemplate notifyRuleTemplate) {
        // Returns false for a negative LookBack, a negative DeviationValue on the comparison
        // templates, or a negative Value1 or Value2 on the out-of-range templates. The lookback
        // limits are checked only when both LookBack and TimeMetric are present.
        ID templateID = notifyRule.getTemplateID();
        int lookBack = -1;
        boolean lookBackExists = false;
        int timeMetric = -1;
        boolean timeMetricExists = false;
        for(Iterator itRuleParameter = notifyRule.getRuleParameters().iterator(); itRuleParameter.hasNext(); ) {
            NotifyRuleParameter notifyRuleParameter = (NotifyRuleParameter)itRuleParameter.next();
            if(notifyRuleParameter.getName().equals("LookBack")) {
                Integer v = (Integer)notifyRuleParameter.getValue();
                lookBack = v.intValue();
                //set this to true so that we know that the LookBack parameter was found (there is a LookBack in the data base)
                lookBackExists = true;
                if(lookBack < 0) {
                    return false;
                }
            }            
            if(notifyRuleParameter.getName().equals("TimeMetric")) {
                Integer v = (Integer)notifyRuleParameter.getValue();
                timeMetric = v.intValue();
                //set this to true so that we know that the TimeMetric parameter was found (there is a TimeMetric in the data base)
                timeMetricExists = true;
            }            
            if(!(templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID) || templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID))) {
                if(notifyRuleParameter.getName().equals("DeviationValue")) {
                    Integer v = (Integer)notifyRuleParameter.getValue();
                    int val = v.intValue();
                    if(val < 0) {
                        return false;
                    }
                }
            }
            if(templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID) || templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
                if(notifyRuleParameter.getName().equals("Value1") || notifyRuleParameter.getName().equals("Value2")) {
                    Integer v = (Integer)notifyRuleParameter.getValue();
                    int val = v.intValue();
                    if(val < 0) {
                        return false;
                    }
                }
            }
        }
        //when both values have been found in the data base, time metric and look back are evaluated
        if (timeMetricExists && lookBackExists){
        	String emsg = validateTimeMetricAndLoopBack(timeMetric,lookBack, null);
        	if (emsg == null){
        		return true;
        	}else{
        		return false;
        	}
        }
        return true;
    }
    
    /** Validates the lookback window metric (minutes/hours/days) and the look back amount
     * (If there is a message, then it's an issue)
     * @param timeMetric: from the data base (value between 0 and 2)
     * @param lookBack: from the data base (value between no limits... To be clear, this value could be 0 or negative)
     * @param localeContext: not used
     * @return message key if the rule is not complying with our constraints
     */
    public String validateTimeMetricAndLoopBack(int timeMetric,int lookBack, LocaleContext localeContext){
    	// Minutes need a lookback of at least 15, matching the 15-minute trace interval; hours and
    	// days need at least 1. Any other time metric is accepted.
    	if(timeMetric == TIME_METRIC_MINUTES) {
            if(lookBack < 15){
	            return "PULSELOOKBACK_INVALID_MINUTES";
            }
        } else if(timeMetric == TIME_METRIC_HOURS) {
            if(lookBack <= 0){
	            return "PULSELOOKBACK_INVALID_HOURS";
            }
        } else if(timeMetric == TIME_METRIC_DAYS) {
            if(lookBack <= 0){
	            return "PULSELOOKBACK_INVALID_DAYS";
	        }
        }
        return null;
    }
    
    /**
     * Applies the same checks as isRuleValid but returns the first localized message found, or
     * null when the rule is accepted.
     */
    public String getRuleViolation(NotifyRule notifyRule, NotifyRuleTemplate notifyRuleTemplate, LocaleContext localeContext) {
        Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContext);        
        int lookBack = -1;
        boolean lookBackExists = false;
        int timeMetric = -1;
        boolean timeMetricExists = false;
        ID templateID = notifyRule.getTemplateID();
        for(Iterator itRuleParameter = notifyRule.getRuleParameters().iterator(); itRuleParameter.hasNext(); ) {
            NotifyRuleParameter notifyRuleParameter = (NotifyRuleParameter)itRuleParameter.next();
            if(notifyRuleParameter.getName().equals("LookBack")) {
                Integer v = (Integer)notifyRuleParameter.getValue();
                lookBack = v.intValue();
                //set this to true so that we know that the LookBack parameter was found (there is a LookBack in the data base)
                lookBackExists = true;
                if(lookBack < 0) {
                    return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "PULSELOOKBACK_CANNOT_BE_NEGATIVE");
                }
            }            
            if(notifyRuleParameter.getName().equals("TimeMetric")) {
                Integer v = (Integer)notifyRuleParameter.getValue();
                timeMetric = v.intValue();
                //set this to true so that we know that the TimeMetric parameter was found (there is a TimeMetric in the data base)
                timeMetricExists = true;
            }            
            if(!(templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID) || templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID))) {
                if(notifyRuleParameter.getName().equals("DeviationValue")) {
                    Integer v = (Integer)notifyRuleParameter.getValue();
                    int val = v.intValue();
                    if(val < 0) {
                        return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "PULSEDEVIATION_CANNOT_BE_NEGATIVE");
                    }
                }
            }
            if(templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID) || templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
                if(notifyRuleParameter.getName().equals("Value1") || notifyRuleParameter.getName().equals("Value2")) {
                    Integer v = (Integer)notifyRuleParameter.getValue();
                    int val = v.intValue();
                    if(val < 0) {
                        return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "PULSETHRESHOLD_CANNOT_BE_NEGATIVE");
                    }
                }
            }
        }
        //when both values have been found in the data base, time metric and look back are evaluated
        if (timeMetricExists && lookBackExists){
        	String errorMsg = validateTimeMetricAndLoopBack(timeMetric, lookBack, localeContext); 
        	if(errorMsg!=null){
        		return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", errorMsg);
        	}
        }
        return null;
    }
    
    //Utility methods
    private TrackingView getTrackingView(ID templateID, short traceType, short metricType, boolean isCombined) {
        TrackingView tv = new TrackingView();
        if (templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALVSFORECAST_ID)) {
            // Each template loads the actual trace with its target series: forecast for the
            // forecast template and service goal for the service goal template.
            TraceChart chart = new TraceChart(traceType, (short) 0, new short[]{0, 1}, true);
            tv.setChartDefinition(Collections.singletonList(chart));
        } else if (templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALVSSERVICEGOAL_ID)) {
            TraceChart chart = new TraceChart(traceType, (short) 0, new short[]{0, 2}, true);
            tv.setChartDefinition(Collections.singletonList(chart));
        } else if (templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID)|| templateID.equals(NotifyRuleTemplate.NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID)) {
            ArrayList chartList = new ArrayList();
            TraceChart chart = new TraceChart(traceType, (short) 0, new short[]{0}, true);
            chartList.add(chart);
            if (traceType == 4 && metricType == PCT_DEVIATION) {
                //need to add trace type 0 for the percentage check
                TraceChart chart2 = new TraceChart((short) 0, (short) 0, new short[]{0}, true);
                chartList.add(chart2);
            }
            tv.setChartDefinition(chartList);
        }
        // Trending is turned on only for individual queue checks.
        tv.setTrending(! isCombined);
        return tv;
    } 
    
    /**
     * Milliseconds per lookback unit; an unknown time metric falls back to minutes.
     */
    private static long getTimeUnit(short timeType) {
        switch (timeType) {
           case TIME_METRIC_MINUTES:
                return 60000; 
           case TIME_METRIC_HOURS:
                return 3600000;
           case TIME_METRIC_DAYS:
                return 86400000;
           default:
                return 60000;
        }
    }
    
    /**
     * Divisor used to convert aggregated values into the chosen metric unit; any other metric type
     * divides by 1.
     */
    private static double getMetricUnit(short metricType) {
        switch (metricType) {
           case 3:
                return 60;
           case 4:
                return 3600;
           default:
                return 1;
        }
    }
    
    /**
	 * Collects the employee IDs of the rule's organization; if it has none,
	 * parent organizations are added until employees are found.
	 * Also records the organization name.
	 */
    private ArrayList getEmployeesForOrg(NotifyRule notifyRule) {
		ArrayList employeeIDs = new ArrayList();
		
		//scope is the rule's organization
		ID idOrganization = notifyRule.getScopeID();
		ArrayList colOrganizationIDs = new ArrayList();
		colOrganizationIDs.add(idOrganization);
		WorkResourceManager workResourceManager = null;
		Collection employees = null;
		Organization org = null;
		try {
			workResourceManager = BbmManagerFactory.getWorkResourceManager();
			org = workResourceManager.getOrganizationByID(idOrganization);
			// organizationName is stored in the instance and later added to the alert document for
			// the organization template.
			organizationName = org.getName();
			employees = workResourceManager.getEmployees(colOrganizationIDs, null, Employee.DETAIL_LEVEL_EMPLOYEE_CONTACT);
			/*
			 * if we do not find, then do the following:
			 * * check parents, if they are not null
			 * * and add parent id in order to retrieve employees
			 * * Note, if the parent id is the same as the organization then NO more search is done
			 */
			if (employees == null || employees.size() < 1) {
				org = workResourceManager.getOrganizationByID(idOrganization);
				// Walks up the parent chain while a parent exists and differs from the
				// organization it started from, collecting the IDs so each query includes all
				// organizations visited so far; the first query that returns employees ends the
				// search.
				while (org.getParentID() != null && org.getParentID().toInt() != idOrganization.toInt()) {
					colOrganizationIDs.add(org.getParentID());
					//move up to the parent organization
					idOrganization = org.getParentID();					
					employees = workResourceManager.getEmployees(colOrganizationIDs, null, Employee.DETAIL_LEVEL_EMPLOYEE_CONTACT);
					if(employees != null && employees.size()>0) break;
					org = workResourceManager.getOrganizationByID(idOrganization);
				}
			}
		} catch (BbmEJBCreateException e) {
		} catch (BbmFinderException e) {
		} catch (RemoteException e) {
		}
		if(employees == null || employees.size() < 1) {
			return employeeIDs;
		} 
		Iterator it = employees.iterator();
		while (it.hasNext()) {
			Employee employee = (Employee) it.next();
			employeeIDs.add(employee.getID());
		}
		return employeeIDs;
	}

}
