/*
 * Checks each choice of a time-off request against net staffing and sets a soft validation result
 * on a choice that is longer than the configured maximum, that has no staffing for its period, or
 * whose approval would improve too small a share of 15-minute intervals. For choices that pass the
 * first two checks, validate clips the published shifts to the choice range.
 * getNumIntervalsImprovedAndWorsened then compares the pre- and post-approval net staffing cubes
 * queue by queue and fills a map of worsened periods per queue. The improved share is tested
 * against the minimum percent from the rule parameters, and generateString turns the worsened
 * periods into the localized message text. Staffing, cubes, shifts and the organization all come
 * from the request's TOValidationCache.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * The Net Staffing Validation Rule is used to determine if a Time Off choice should
 * be defaulted for various reasons.  The reasons for defaulting are:
 * <LI>   The time off choice is longer than the maximum length allowed for net staffing checks.
 * <LI>   Net staffing is not available for the period of the time off choice.
 * <LI>   There is insufficient net staffing surplus available to approve the time off.
 * <P>
 * 
 * The rule parameters control the values that are used in this rule and the activity
 * to which this rule applies.
 */
public class NetStaffingValidationRule implements Validator {

    /**
     * Passed as the source of every soft validation result this rule sets, and used to create the
     * logging category.
     */
    final private static String m_className  = NetStaffingValidationRule.class.getName();
    final private static Category m_cat = Log.initCategory(m_className);

    /**
     * Key under which the minimum share of improved intervals, in percent, is stored in this
     * rule's parameters.
     */
    public static final String MIN_SURPLUS_DURATION_VALUE = "VTO_MIN_SURPLUS_DURATION_VALUE";

        // Value types.
    public static final int PERCENT = 0; 
    public static final int MINUTES = 1;  

        // Rule ID
    public static final ID RULE_ID = new ID(-194045);

    /**
     * Static, so one value is shared by all instances; validate reloads it from configuration
     * before each choice's length check.
     */
    public static Integer duration = null;

    /**
     * Runs the checks on each choice in order, and a failing check sets that choice's soft result
     * and skips the rest. result keeps the most recently set soft result, so a later choice that
     * passes does not clear it, and null is returned when no choice failed.
     */
    public ValidationResult validate(Validatable validatable) throws Exception  {

        ValidationResult result = null;
        TORequest tor = (TORequest) validatable;
        final String methodName = "validate";
		if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, tor));
        }      
		    		// Choices of the request.
		Iterator<TOChoice>  it = tor.getRequestChoiceList().iterator();

        TOValidationCache cache = tor.getCache();
        Organization  org = getOrganization(tor);
        TimeZone      tz = org.getTimeZone();
        ID activityID = tor.getRequestSubType();

        // Read once per request because it depends only on the organization and activity, not on
        // the choice.
        int minReqdNetStaffSurplusPercent = getRuleParameter(org.getID(), activityID);

		while (it.hasNext()) {
		    TOChoice      choice = it.next();
            Date          startDate = choice.getStartDate();
            Date          endDate   = choice.getEndDate();
            TimeRange     choiceRange = new TimeRange(startDate, endDate);

            duration = getDuration();
        
            // The length check runs first, so a choice that is too long never loads staffing,
            // cubes or shifts.
            boolean durViolationFound = checkDurationFound(tz, startDate, endDate, duration);                    
            if(durViolationFound){
                result = ValidationUtil.setSoftValidationResult(choice, "TO_CHOICE_MAX_DURATION_NETSTAFFING", startDate, endDate, m_className);
                continue;
            }
            
            boolean stafingExists = doesStaffingExistForPeriod(tor, choice);                    
                    
            // A choice with no staffing for its period is defaulted before any cube is fetched.
            if(!stafingExists){
            	result = ValidationUtil.setSoftValidationResult(choice, "CS_NETSTAFF_NOT_AVAILABLE", m_className);
                continue;
            }
            
            NetStaffingCube preNsCube = getPreTOApprovalNetStaffingCube(tor,choice);
			NetStaffingCube postNsCube= getPostTOApprovalNetStaffingCube(tor,choice);

            // If either cube is null, no surplus check is made and this choice gets no result.
            if((preNsCube != null) && (postNsCube != null)) {
                // Queues of the post-approval cube, used only to resolve queue names for the
                // message.
                HashMap<ID,SPQueue>       spQueueMap = postNsCube.getSPQueueMap();
                
                // Filled by getNumIntervalsImprovedAndWorsened with queue ID to the 15-minute
                // intervals in which that queue got worse.
                HashMap<ID,TreeSet<TimeRange>>
                                          spQTimeRangeWorsened
                                                     = new HashMap<ID,TreeSet<TimeRange>>();

                Collection<ShiftAssignment> pubShifts = getPublishedShiftAssignments(tor,choice);
                ArrayList<TimeRange> trCol = new ArrayList<TimeRange>(); 
                for (Iterator<ShiftAssignment> i = pubShifts.iterator(); i.hasNext();) {
                    ShiftAssignment sa = i.next();
                    // Keeps shifts that overlap the choice and clips each to it: for a choice from
                    // 9:00 to 17:00 and a shift from 8:00 to 12:00 the added range is 9:00 to
                    // 12:00.
                    if(!(choiceRange.getEndDate().before(sa.getStartTime()) || choiceRange.getStartDate().after(sa.getEndTime())) ) {
                    	TimeRange shiftTr = new TimeRange(choiceRange.includes(sa.getStartTime())?sa.getStartTime()
                                                      :choiceRange.getStartDate(),
                                                      choiceRange.includes(sa.getEndTime())?sa.getEndTime()
                                                      :choiceRange.getEndDate()
                                                     );
                        trCol.add(shiftTr);

                    }
                }

                Pair<Integer,Integer> numIntervalsImprovedAndWorsened = getNumIntervalsImprovedAndWorsened(spQTimeRangeWorsened, trCol, preNsCube, postNsCube, cache);
                
                int    numIntervalsImproved = numIntervalsImprovedAndWorsened.getFirst();
                int    numIntervalsWorsened = numIntervalsImprovedAndWorsened.getSecond();

                int    numIntervalsChanged = numIntervalsImproved + numIntervalsWorsened;
                // With no changed intervals the choice counts as fully improved; with 3 improved
                // and 1 worsened the share is 3 / 4 * 100 = 75.
                double percentOfIntervalsImproved = (numIntervalsChanged == 0)   ? 100.0
                                                                                 : ( ((double)numIntervalsImproved)
                                                                                     /
                                                                                     ((double)numIntervalsChanged)
                                                                                   ) * 100.0;

                // With a minimum of 80, the 75 percent from the example above defaults the choice.
                if(percentOfIntervalsImproved < minReqdNetStaffSurplusPercent) {

                    StringBuffer value = new StringBuffer();
                    // Queue IDs from the cube's queues are resolved to names in one call to the
                    // workload manager.
                    Set qIDSet = TOHoursPerDayUtil.extractFieldSet(2, spQueueMap.values());
                    Map queIDNameMap = WfmManagerFactory.getWorkloadManager().getQueueNamesByIDs(qIDSet);
                    for(ID spQID: spQTimeRangeWorsened.keySet()) {

                        TreeSet<TimeRange> timeRangeSet = spQTimeRangeWorsened.get(spQID);
                        SPQueue spQueue=spQueueMap.get(spQID);
                        // A queue without a queue ID gets an empty name in the message.
                        String  qName=spQueue.getQueueID()==null ? "" : (String)queIDNameMap.get(spQueue.getQueueID());

                        
                        generateString(value,(Set) timeRangeSet,qName ,tz);

                    }
                    // One message covers every worsened queue, each with its name and merged
                    // periods.
                    result = ValidationUtil.setSoftValidationResult(choice, "TO_NETSTAFF_SURPLUS", value.toString(), m_className);
                }
            }
		}     
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }
	    return result;
    }

    /**
     * Walks the clipped shift ranges in 15-minute steps and compares the absolute net staffing per
     * queue before and after approval. It returns the counts of improved and worsened intervals
     * and adds each worsened interval to spQTimeRangeWorsened as a side effect. An empty or null
     * trCol returns zero for both counts.
     */
    Pair<Integer,Integer> getNumIntervalsImprovedAndWorsened(HashMap<ID,TreeSet<TimeRange>> spQTimeRangeWorsened, List<TimeRange> trCol, NetStaffingCube preNsCube, NetStaffingCube postNsCube, TOValidationCache cache) {

        Pair<Integer,Integer> numIntervalsImprovedAndWorsened=null;

        int           numIntervalsImproved=0;
        int           numIntervalsWorsened=0;

        if((trCol != null) && (trCol.size()>0)) {

            // The loop stops once an interval's end would pass the range end, so a trailing part
            // shorter than 15 minutes is not checked: for 9:00 to 10:10 the last interval is 9:45
            // to 10:00.
            TimeRange     requestDateRange =  ValidationUtil.getRequestDateRange(trCol);
            
        
            // Walk the request range in 15 minute intervals.
            for(Date curIntervalStart=requestDateRange.getStartDate(), curIntervalEnd = new Date(curIntervalStart.getTime()+ (15 * 60 * 1000 ));
                !curIntervalEnd.after(requestDateRange.getEndDate());
                curIntervalEnd = new Date(curIntervalEnd.getTime()+ (15 * 60 * 1000 ))
                ) {

                // A skipped interval still moves curIntervalStart forward, so start and end stay
                // 15 minutes apart.
                if(!ValidationUtil.isValidInterval(curIntervalStart, trCol)) {
                    curIntervalStart=curIntervalEnd;
                    continue;
                }
            
                boolean anyQueueImprovedInCurInterval=false;
                boolean anyQueueUnchangedInCurInterval=false;
            
                HashSet<SPQueue> spQueuesWorsenedThisInterval = new HashSet();

                // Both cubes are read for the same interval, with PRE and POST labels passed along
                // with the cache.
                HashMap<SPQueue,Double> spqIDToNSBeforeMap = ValidationUtil.getFTEDPastThreshold(preNsCube, curIntervalStart, curIntervalEnd, "PRE", cache);
                HashMap<SPQueue,Double> spqIDToNSAfterMap  = ValidationUtil.getFTEDPastThreshold(postNsCube, curIntervalStart,curIntervalEnd, "POST", cache);

                for(Iterator it=spqIDToNSBeforeMap.keySet().iterator(); it.hasNext(); ) {
                    SPQueue spQueue=(SPQueue) it.next();
                
                    // Magnitudes are compared, so a value moving toward zero counts as better
                    // whatever its sign: -4 before and -2 after improves, as does 3 before and 1
                    // after.
                    double netStaffBefore = Math.abs(spqIDToNSBeforeMap.get(spQueue).doubleValue());
                    // Each queue of the before map is looked up in the after map, so both maps
                    // must hold the same queues.
                    double netStaffAfter  = Math.abs(spqIDToNSAfterMap .get(spQueue).doubleValue());
                
                    if(netStaffAfter < netStaffBefore) {
                        anyQueueImprovedInCurInterval=true;
                    }
                    else if(netStaffAfter > netStaffBefore) {
                        spQueuesWorsenedThisInterval.add(spQueue);
                    }
                    else {
                        anyQueueUnchangedInCurInterval=true;
                    }
                }

                // One worsened queue makes the whole interval worsened even if others improved. An
                // interval is improved only when some queue improved and none stayed the same, and
                // intervals with only unchanged queues count as neither.
                if(spQueuesWorsenedThisInterval.size() > 0) {
                    numIntervalsWorsened++;

                    for(Iterator it=spQueuesWorsenedThisInterval.iterator(); it.hasNext();) {
                        SPQueue curSPQueue=(SPQueue) it.next();
                        ID      spqID     = curSPQueue.getID();
                        
                        // The set is created on a queue's first worsened interval, and TreeSet
                        // keeps its intervals sorted.
                        TreeSet curSPQWorserSet=spQTimeRangeWorsened.get(spqID);
                        if(curSPQWorserSet==null) {
                            curSPQWorserSet=new TreeSet();
                        }
                    
                        curSPQWorserSet.add(new TimeRange(curIntervalStart,curIntervalEnd));
                        
                        // The put is needed so a newly created set is stored in the map.
                        spQTimeRangeWorsened.put(spqID,curSPQWorserSet);
                    }
                }
                else if(anyQueueImprovedInCurInterval && !anyQueueUnchangedInCurInterval) {
                    numIntervalsImproved++;
                }
                
                // The next interval starts where this one ended.
                curIntervalStart=curIntervalEnd;
            }
        }
        
        return new Pair<Integer,Integer>(Integer.valueOf(numIntervalsImproved),Integer.valueOf(numIntervalsWorsened));
    }
    

    /**
     * Appends to value a localized heading with the queue name, then one localized from-to line
     * per period, each followed by an HTML line break. Times are formatted in the organization's
     * time zone passed as tz.
     */
    public void generateString(StringBuffer value, Set defaultingSet, String queueName, TimeZone tz)
    {
            
        Localizer    localizer=getLocalizer();
        ResourceBundle rmBundle = localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
        
                
                
        value.append(localizer.i18n(rmBundle, "QUEUE_NAME", queueName));
        value.append("<BR>");
                
        // The merge uses a 60000 ms (one minute) argument, so back-to-back 15-minute intervals can
        // be reported as one period.
        TreeSet violationTreeSet = TimeRange.mergeAdjacentTimeRanges(defaultingSet,60000);
                
        for(Iterator iterator = violationTreeSet.iterator(); iterator.hasNext(); )
        {
            TimeRange tr = (TimeRange)iterator.next();
                    
            String formatStDateTime = localizer.formatDateTime(tr.getStartDate(),tz);
            String formatEnDateTime = localizer.formatDateTime(tr.getEndDate(),tz);

            value.append(localizer.i18n(rmBundle, "TimePeriodFromToData",formatStDateTime, formatEnDateTime));
            value.append("<BR>");
               
         }     
            
    }
    
    /**
     * Reads the minimum required net staffing surplus for the organization and activity.
     *
     * @param   orgId       ID
     * @param   activityID  ID
     * @return  int
     * @throws  BbmCreateException
     * @throws  BbmFinderException
     * @throws  RemoteException
     */
    protected int getRuleParameter(ID  orgId, ID activityID) throws BbmCreateException,
        BbmFinderException, RemoteException {

        ValidationRuleManager  valMan = RmManagerFactory.getInstance().getValidationRuleManager();
        Map ruleParams = valMan.getValidationRuleParams(orgId, RULE_ID, activityID);

        // The parameter must be present and stored as an Integer; the cast and intValue have no
        // fallback.
        return ((Integer)ruleParams.get(MIN_SURPLUS_DURATION_VALUE)).intValue();
    }


    /**
     * Reads the maximum choice length for which net staffing is checked from the DB configuration.
     */
    protected int getDuration() throws BbmEJBCreateException, RemoteException{

        int result = BbmManagerFactory.getDBConfigManager(false).getIntValue("obritix/rm/RM_MAX_LENGTH_ALLOWED_NETSTAFFING");
        // Fall back to 7 days when no value is configured.
        if(result == -999){
            result = 7;
        }
        return result;
    }
    
      /**
       * Returns true only when the day comparison against the allowed count is positive, which
       * marks the choice as too long.
       */
      protected boolean checkDurationFound(TimeZone tz, Date startDate, Date endDate, int duration){
        long comparisonResult = DateUtil.compareDayDiffWithAllowedCount(tz,startDate, endDate, duration);
       
        if(comparisonResult  > 0){
            return true;
        }
        else{
            return false;
        }
    }
    
     /**
      * These lookups all go through getTOValidationCache, so a subclass can override one data
      * source or the whole cache.
      */
     protected boolean doesStaffingExistForPeriod(TORequest tor, TOChoice choice) throws Exception {
        return getTOValidationCache(tor).doesStaffingExistForPeriod(tor, choice);
    }

    protected NetStaffingCube getPreTOApprovalNetStaffingCube(TORequest tor, TOChoice choice) throws Exception {
         return getTOValidationCache(tor).getPreTOApprovalNetStaffingCube(tor, choice);
    }


    protected NetStaffingCube getPostTOApprovalNetStaffingCube(TORequest tor, TOChoice choice) throws Exception {
         return getTOValidationCache(tor).getPostTOApprovalNetStaffingCube(tor, choice);
    }

    private Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest tor, TOChoice choice)throws Exception   {
        return getTOValidationCache(tor).getPublishedShiftAssignments(tor, choice);
    }

    protected TOValidationCache getTOValidationCache(TORequest toRequest) {
        return toRequest.getCache();
    }

    /**
     * The organization supplies the time zone for the length check and for the message times.
     */
    private Organization getOrganization(TORequest tor) throws Exception {
        return getTOValidationCache(tor).getOrg();
    }

      /**
       * Supplies the bundle and the date formatting used by generateString.
       */
      protected Localizer getLocalizer() {
        return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    }
    

}
