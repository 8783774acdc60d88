package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

/**
 * Soft-fails a custom shift request when, over the intervals it touches, too small a share of the
 * changed 15-minute intervals have better net staffing afterwards.
 */
public class NetStaffingValidationRule implements Validator
{
    private static final String m_className = NetStaffingValidationRule.class.getName();
    public static final String CS_MIN_SHORTAGE_DURATION_VALUE = "CS_MIN_SHORTAGE_DURATION_VALUE";
    public static final ID RULE_ID = new ID(-194047);

    protected static TimeSeriesManager getTimeSeriesManager() throws Exception
    {
        return WfmManagerFactory.getTimeSeriesManager(false);        
    }



    /**
     * Validate net staffing. To validate net staffing, Compute net staffing without CSR 
     * and with CSR. Find out how many intervals net staffing improved and worsened, in both
     * periods. If the percentage
     * of intervals improved over intervals improved and worsened is smaller than CS_MIN_SHORTAGE_DURATION_VALUE,
     * return a validation error. 
     */
	public ValidationResult validate(Validatable validatable) throws Exception
	{
		ValidationResult result = null;
		CustShiftReq csr = (CustShiftReq)validatable;
		CustShiftValidationCache cache = csr.getCache();
		boolean stafingExists = cache.doesStaffingExistForPeriod(csr);  // Find out whethere there is any staffing defined for the event.

		// If there is no staffing defined, return a soft validation error
		if (!stafingExists)
		{
			result = ValidationUtil.setSoftValidationResult(csr, "CS_NETSTAFF_NOT_AVAILABLE", m_className);
			return result;
		}

		
		// Collects every period the request touches: the extension-before period, the shift
		// period(s) and the extension-after period.
		ArrayList<TimeRange> trCol = new ArrayList<TimeRange>();
		Calendar cal = Calendar.getInstance(csr.getCache().getOrg().getTimeZone());
		
		// If ext before is set, add the extension-before period of the CSR to the range
		if (csr.getExtBeforeID() != null) {
		    cal.setTime(csr.getStartTime());
		    // The extension-before period runs forward from the request start, e.g. a start of
		    // 08:00 with 30 minutes gives 08:00-08:30.
		    cal.add(Calendar.MINUTE, csr.getExtBeforeDuration());
		    trCol.add( new TimeRange(csr.getStartTime(), cal.getTime()) );                
		}
		
		// Add the shift times of the old and new shift
		if (csr.getShiftID() != null) {
		    ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
			addShiftTimesToTRCol(csr, trCol, sam);
		}
		
		// If ext after is set, add the extension-after period of the CSR to the range
		if (csr.getExtAfterID() != null) {
		    cal.setTime(csr.getEndTime());
		    // The extension-after period ends at the request end, so it is counted backward, e.g.
		    // an end of 17:00 with 45 minutes gives 16:15-17:00.
		    cal.add(Calendar.MINUTE, -1 * csr.getExtAfterDuration());
		    trCol.add( new TimeRange(cal.getTime(), csr.getEndTime()) );                
		}
		    
		// Read staffing before & after the request, and read the queues that are involved in the request
		NetStaffingCube preNsCube = cache.getPreCSApprovalNetStaffingCube(csr, false);
		NetStaffingCube postNsCube = cache.getPostCSApprovalNetStaffingCube(csr);
		// Get queues impacted by the request
		if ((preNsCube != null) && (postNsCube != null))
        {
			HashMap<ID, SPQueue> spQueueMap = postNsCube.getSPQueueMap();
		
			// Compute net staffing over the affected intervals
			ArrayList<TimeRange> intervalsWorsened = new ArrayList<TimeRange>();
			int numIntervalsImproved = getNumIntervalsImproved(intervalsWorsened, trCol, preNsCube, postNsCube, cache);
			
			int numIntervalsWorsened = intervalsWorsened.size();
			int numIntervalsChanged = numIntervalsImproved+numIntervalsWorsened;
					
			// Guards against division by zero when no interval changed; that case gives 0 percent.
			// Example: 3 improved and 1 worsened give 75.0.
			double percentOfIntervalsImproved =  (numIntervalsChanged==0)?0 : (double) numIntervalsImproved / numIntervalsChanged * 100;
			
			ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
			Map<String, Integer> ruleParams = valMan.getValidationRuleParams(csr.getCache().getOrg().getID(), RULE_ID);
			// The threshold is read as a whole percent, and intValue() throws if the organization
			// has no value for this parameter.
			int minReqdNetStaffShortagePercent = ruleParams.get(CS_MIN_SHORTAGE_DURATION_VALUE).intValue();
			
			// Verify we exceed the minimum percentage over all similar and affected intervals 
			if (percentOfIntervalsImproved < minReqdNetStaffShortagePercent)
			{

				// Iterate through intervals and build msg string
				StringBuffer value = new StringBuffer();
				
				//Remove duplicates and merge overlapping time ranges
				Localizer localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
				ResourceBundle bundle = localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
				// Worsened intervals that touch or lie within one minute of each other are merged,
				// so the message lists continuous periods instead of each 15-minute slot.
				TreeSet violationTreeSet = TimeRange.mergeAdjacentTimeRanges(intervalsWorsened, 1000 * 60);
				
				for (Iterator iterator = violationTreeSet.iterator(); iterator.hasNext();)
				{
					TimeRange tr = (TimeRange) iterator.next();
					
					String formatStDateTime = localizer.formatDateTime(tr.getStartDate(), cache.getOrg().getTimeZone());
					String formatEnDateTime = localizer.formatDateTime(tr.getEndDate(), cache.getOrg().getTimeZone());
					value.append(localizer.i18n(bundle, "TimePeriodFromToData", formatStDateTime, formatEnDateTime));
					value.append("<BR>");
				}
				// Collects the queue IDs from every queue in the post-approval cube, not only the
				// queues that got worse.
				Set qIDSet = TOHoursPerDayUtil.extractFieldSet(2, spQueueMap.values());
				
				String qNameSB = getQueueNameDetails(qIDSet, localizer, bundle);
				result = ValidationUtil.setSoftValidationResult(csr, "CS_NETSTAFF_SHORTAGE", qNameSB, value.toString(), m_className);
			}
		}
		return result;
	}



    /**
     * Adds the shift part of the request to trCol. When an existing assignment is being replaced,
     * its period is added too, so that freed-up intervals are also checked.
     */
    protected void addShiftTimesToTRCol(CustShiftReq csr, ArrayList<TimeRange> trCol,
            ScheduleAccessManager sam) throws BbmEJBCreateException, BbmObjectNotFoundException, BbmFinderException, RemoteException
    {
        Date oldShiftStartTime = null;
        Date oldShiftEndTime = null;
        Date csrShiftStartTime = csr.getShiftStartTime();
        Date csrShiftEndTime = csr.getShiftEndTime();
                
        ID shiftAssignmentID = csr.getShiftAssignmentID();
        
        // Get the old shift start/end time
        if (shiftAssignmentID != null) {
            ShiftAssignment sa = sam.getShiftAssignmentByID(shiftAssignmentID);
            if (sa != null) {
                oldShiftStartTime = sa.getStartTime();
                oldShiftEndTime = sa.getEndTime();
            }
        }
        
        // No old shift exists
        if ((oldShiftStartTime == null) || (oldShiftEndTime == null)) {
            trCol.add( new TimeRange(csrShiftStartTime, csrShiftEndTime) );
            return;
        }
        
        // Assigning a shift but old shift exists.  
        // If no overlap between old and new, add both time ranges for verification
        if ((csrShiftEndTime.before(oldShiftStartTime)) || (csrShiftStartTime.after(oldShiftEndTime))) {
            trCol.add( new TimeRange(csrShiftStartTime, csrShiftEndTime) );
            trCol.add( new TimeRange(oldShiftStartTime, oldShiftEndTime) );
            
        }
        
        // Shifts overlap, add one range covering both
        else {
            // The merged range spans both shifts, e.g. old 09:00-17:00 and new 12:00-20:00 give
            // 09:00-20:00.
            Date startTime = oldShiftStartTime.before(csrShiftStartTime) ? 
                    oldShiftStartTime :
                        csrShiftStartTime;
            Date endTime = oldShiftEndTime.after(csrShiftEndTime) ?
                    oldShiftEndTime :
                        csrShiftEndTime;
            trCol.add( new TimeRange(startTime, endTime) );                
        }
    }

    /**
     * This method calculates and returns the number of intervals net staffing has improved. 
     * The ones that it has worsened is added to a passed parameter 
     * @param intervalsWorsened TimeRanges that were worsenened is passed as parameter
     * @param trCol Time Range with shift assignment of old and CSR
     * @param preNsCube Net staffing data before current CSR
     * @param postNsCube Net staffing data after current CSR
     * @param cache validation cache of the CSR
     * @return number of intervals the net staffing was improved
     */
    private int getNumIntervalsImproved(ArrayList<TimeRange> intervalsWorsened, List<TimeRange> trCol, NetStaffingCube preNsCube, NetStaffingCube postNsCube, CustShiftValidationCache cache)
    {
		// There is some improvement due to the CSR  
		int numIntervalsImproved = 0;
		
		if (trCol != null && trCol.size() > 0) {
		    TimeRange requestDateRange = ValidationUtil.getRequestDateRange(trCol);
		    
		    Date curIntervalStart = requestDateRange.getStartDate();
		    Date curIntervalEnd = new Date(curIntervalStart.getTime() + 900000L);
			
		    // Iterate over all valid 15 minute interval 
		    while (!curIntervalEnd.after( requestDateRange.getEndDate() )) {
		        // Steps that fall in gaps between the collected periods are skipped but still
		        // advance the cursor.
		        if (ValidationUtil.isValidInterval(curIntervalStart, trCol)) {
    			    boolean anyQueueImprovedInCurInterval = false;
    			    boolean anyQueueWorsenedInCurInterval = false;
    			    
    			    // Get all queues exceeding threshold during interval - both before CSR and after CSR 
    			    HashMap<SPQueue, Double> spqIDToNSBeforeMap = ValidationUtil.getFTEDPastThreshold(preNsCube, curIntervalStart, curIntervalEnd, "PRE", cache);
    			    HashMap<SPQueue, Double> spqIDToNSAfterMap = ValidationUtil.getFTEDPastThreshold(postNsCube, curIntervalStart, curIntervalEnd, "POST", cache);
    				
    			    // Iterate over all queues returned from map
    				for (Iterator it = spqIDToNSBeforeMap.keySet().iterator(); it.hasNext();)
    				{
    					SPQueue spQueue = (SPQueue) it.next();
    					
    					// Check if net staffing has improved due to the CSR
    					double netStaffBefore = Math.abs(spqIDToNSBeforeMap.get(spQueue).doubleValue());
    					// This assumes every queue in the before map also appears in the after
    					// map. A missing key would cause a NullPointerException on unboxing.
    					double netStaffAfter = Math.abs(spqIDToNSAfterMap.get(spQueue).doubleValue());
    					
    					// If the staffing has improved it qualifies with minimum criteria, can move to the next interval.
    					if (netStaffAfter < netStaffBefore)  
    					{
    					    numIntervalsImproved++;
    					    anyQueueImprovedInCurInterval = true;
    						break;
    					}
    					
    					// Staffing has worsened
    					else if (netStaffAfter > netStaffBefore)
    					{
    						anyQueueWorsenedInCurInterval = true;
    					}
    				}
    				if (!anyQueueImprovedInCurInterval && anyQueueWorsenedInCurInterval) {
    				    intervalsWorsened.add(new TimeRange(curIntervalStart, curIntervalEnd));
    				}
    			}
    			curIntervalStart = curIntervalEnd;
    			curIntervalEnd = new Date(curIntervalEnd.getTime() + 900000L);
    		}
		}
		
		return numIntervalsImproved;
    }

    /**
     * Builds a readable list of queue names, e.g. three names give "A, B and C". With no IDs, the
     * combined-queue label is used instead.
     */
    private String getQueueNameDetails(Set qIDSet, Localizer localizer, ResourceBundle bundle) throws BbmFinderException, BbmEJBCreateException, RemoteException
    {
     // queue IDs with their names
        StringBuilder qNameSB = new StringBuilder();
        if(qIDSet != null && !qIDSet.isEmpty()){
        	Map queIDNameMap = WfmManagerFactory.getWorkloadManager().getQueueNamesByIDs(qIDSet);
        	int count = 0;	
        	 
	        for (Iterator iterator = queIDNameMap.values().iterator(); iterator.hasNext();)
			{
	         qNameSB.append(iterator.next());			
	         //separate multiple queue names with ( , ) , last two names with (and) 
	         if(count == queIDNameMap.size() - 2)
	         {
	        	 qNameSB.append(" ").append(localizer.i18n(bundle, "OperatorAnd")).append(" ");
	         }
	         else if(count < queIDNameMap.size() - 2)
	         {
	          qNameSB.append(", ");
	         }
	         
	         count++;
			}
	    }
        else
        {
              // The combined-queue label comes from a different bundle from the one passed in, so
              // the parameter is reassigned here.
              bundle = localizer.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");
              qNameSB.append(localizer.i18n(bundle, "QUEUE_FILTER_COMBINED"));        	
        }  
        return qNameSB.toString();
    }	
    
}
