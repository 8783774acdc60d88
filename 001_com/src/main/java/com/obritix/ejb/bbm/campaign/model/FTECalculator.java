package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * This class calculates the total scheduled hours of contact work that are
 * scheduled within the given assignments/events. This is not a general
 * calculator that can do any work/event situation, it is specific to service
 * period schedules. It only looks for assignments that have a real employee or
 * an employee template.
 */
public class FTECalculator implements Serializable
{
	static final long serialVersionUID = 1L;
	
	// incomming datasources to be calculated
	private Map<ID, Double> m_hEmployeeIDsToWages;
	private Map<ID, ID> m_hPhantomIDsToEmpTemplateIDs;
	private Collection<EmployeeTemplate> m_cEmpTemplates;
	private TraceCube m_tRequirements;
	private Map<ID, Collection<ID>> m_hActivityMedias;
	private Date m_dtStart;
	private Date m_dtEnd;
	private Collection<ForecastProfileProject> m_projects;
	private Map<ID, String> m_projectQueueIdNameMap; // map of queueIDs to queue names
	private Map<ID, ID> m_projectQueueIdSIDMap; // map of queueIDs to stat event IDs
	private Map<ID, Collection<ID>> m_hActivityQueues;
    private double m_defaultWage;
    private boolean m_bUseDefaultWage;

    //current calculation context
    //service period ID - for event service period checks
    private ID m_SPID;
    
    //wr ID to event list map - all events
    private Map<ID, Collection<com.obritix.ejb.bbm.activity.model.Event>> m_wrIdsToEventsMap;
    private Collection<ID> wrIdsToCalculate;

	/**
	 * @param hEmployeeIDsToWages
	 * @param hPhantomIDsToEmpTemplateIDs
	 * @param cEmpTemplates
	 * @param tRequirements
	 * @param hActivityMedias
	 * @param dtStart
	 * @param dtEnd
	 * @param projects - Collection of ForecastProfileProjects to calculate project statistics for.
	 * @param projectQueueIdNameMap - the map of project queue IDs to queue names
	 * @param projectQueueIdSIDMap - the map of project queue IDs to stat event IDs
	 * @param hActivityQueues - the map of activity IDs to Queue IDs
	 * @param spID - SP ID used when calculating events, this is the service period
	 * --- the SPID is only valid if this FTECalculator is for a single SPs events.
	 * @param wrIdsToEventsMap - wr IDs to Event array map 
	 * @param defaultWage - wage used where the employee or template wage is 0
	 */
	public FTECalculator(Map<ID, Double> hEmployeeIDsToWages, Map<ID, ID> hPhantomIDsToEmpTemplateIDs,
			Collection<EmployeeTemplate> cEmpTemplates, TraceCube tRequirements, Map<ID, Collection<ID>> hActivityMedias, Date dtStart,
            Date dtEnd, Collection<ForecastProfileProject> projects, Map<ID, String> projectQueueIdNameMap,
            Map<ID, ID> projectQueueIdSIDMap, Map<ID, Collection<ID>> hActivityQueues, ID spID,
            Map<ID, Collection<com.obritix.ejb.bbm.activity.model.Event>> wrIdsToEventsMap, double defaultWage)
	{
		this.m_hEmployeeIDsToWages = hEmployeeIDsToWages;
		this.m_hPhantomIDsToEmpTemplateIDs = hPhantomIDsToEmpTemplateIDs;
		this.m_cEmpTemplates = cEmpTemplates;
		this.m_tRequirements = tRequirements;
		this.m_hActivityMedias = hActivityMedias;
		this.m_dtStart = dtStart;
		this.m_dtEnd = dtEnd;
	    this.m_projects = projects;
	    this.m_projectQueueIdNameMap = projectQueueIdNameMap;
	    this.m_projectQueueIdSIDMap = projectQueueIdSIDMap;
	    this.m_hActivityQueues = hActivityQueues;
        this.m_bUseDefaultWage = false;
        this.m_SPID = spID;
        this.m_wrIdsToEventsMap = wrIdsToEventsMap;
        // Defaults to every work resource in the event map; calculateFTE would throw if the map
        // was null and no list was set.
        this.wrIdsToCalculate = m_wrIdsToEventsMap == null? null : new ArrayList<ID>(m_wrIdsToEventsMap.keySet());
        this.m_defaultWage = defaultWage;
	}

	/*
	 * This method will look at the given event assignments, using hActivityMedias map 
	 * to count the paid and contact minutes, and adds them (with the cost) to the
	 * given FTECalculation and, if given, to the template stat.
	 */
	private void countHours(ID wrID, Collection<com.obritix.ejb.bbm.activity.model.Event> cShiftAssignments,
			double dWage, Map<ID, Collection<ID>> hActivityMedias, Date dtStart, int[] anStaffing, FTECalculation fteCalc, FTECalculation.TemplateStat pStat)
	{
		int nPaid = 0;
		int nContact = 0;
		
		// Events are flattened into one non-overlapping timeline per employee first, so
		// overlapping assignments are not double counted.
		Collection<SimpleEvent> colFlattenedEvents = EventUtils.convertEventsToTimelineForSingleEmployee(cShiftAssignments,null,null,null,true);
		
		for (SimpleEvent pEvent : colFlattenedEvents)
		{
			//check if the event service period matches. null meas default, non-null must be exact
			if(pEvent.getSPID()!=null && !pEvent.getSPID().equals(this.m_SPID)){
				continue;
			}

			//add whole duration to paid amount if paid 
			if (pEvent.getPaid())
			{
				nPaid += pEvent.getDuration();
			}

            Collection<ID> cMedias = hActivityMedias.get(pEvent.getActivityID());
			// An activity counts as contact work only when it maps to at least one media; paid
			// time counts whether or not it does.
			if (cMedias != null && !cMedias.isEmpty())
			{
				nContact += pEvent.getDuration();

				// add to staffing levels
				incStaffing(anStaffing, dtStart, pEvent.getStartTime(), pEvent.getDuration());

				// project stats gathering
				if (cMedias.contains(Media.MEDIA_ID_PROJECT))
				{
					// Project stats are gathered only for contact events whose medias include the
					// project media.
					updateProjectStats(fteCalc, wrID, dWage, pEvent);
				}
			}
		}

		fteCalc.m_nScheduledContact += nContact;
		fteCalc.m_nScheduledPaid += nPaid;
		// Durations are in minutes, so minutes times hourly wage over 60 gives cost; for example
		// 90 minutes at 20 per hour is 30.
		fteCalc.m_dScheduledCost += (nPaid * dWage) / 60.0;

        if (pStat != null)
        {
            pStat.nContactHours += nContact;
            pStat.nPaidHours += nPaid;
            pStat.dHourlyCost += (nPaid * dWage) / 60.0;
        }
	}	
	
	/**
	 * Records the number of seconds (if any) that are scheduled for the given event/project.
	 * Determine the match by comparing each project's queue ID to the given event's 
	 * activity's queue IDs. If there is a match, the overlap is added to the project's
	 * employees, scheduled time and cost.
	 * 
	 * @param fteCalc - the calculation holding the project stats
	 * @param wrID - the work resource of the event
	 * @param dWage - the wage used for the cost
	 * @param pEvent - the event to match against the projects
	 */
	private void updateProjectStats(FTECalculation fteCalc, ID wrID, double dWage, com.obritix.ejb.bbm.activity.model.Event pEvent) {
		// get all projects
		Collection<ForecastProfileProject> projects = fteCalc.m_projects;
		if(fteCalc.m_activityQueues != null){
			ID projectQueueID;
			//find project activity queue's for current event activity
			Collection<ID> activityQueueIDs = fteCalc.m_activityQueues.get(pEvent.getActivityID());
			if(activityQueueIDs != null && !activityQueueIDs.isEmpty()){
				//project activity queue's found for current event's activity
				for (ForecastProfileProject project : projects) { // loop through each project considered
	                projectQueueID = project.getQueueID();//get each projects queue
	                // Project queue IDs are converted to stat event IDs before comparing, because
	                // activity queue lists hold stat event IDs.
	                projectQueueID = fteCalc.m_projectQueueIdSIDMap.get(projectQueueID);
	                if(projectQueueID != null && activityQueueIDs.contains(projectQueueID)){
	                	//add to real duration of project by duration of overlap between event and project time ranges.
						TimeRange projectRange = new TimeRange(project
								.getStartTime(), project.getEndTime());
						TimeRange eventRange = new TimeRange(pEvent
								.getStartTime(), new Date(pEvent.getEndTime()
								.getTime()));
						// Overlap in milliseconds becomes seconds; for example 1,800,000 ms is
						// 1800 seconds, which costs 0.5 times the wage.
						Double overlapSeconds = projectRange
								.getOverlapDuration(eventRange) / 1000.0;
						if (overlapSeconds > 0) {
							ID projectID = project.getID();
							fteCalc.addProjectEmployee(projectID, wrID);
							// Fractions of a second are dropped before the int total is stored.
							fteCalc.addProjectScheduled(projectID, overlapSeconds.intValue());
							fteCalc.addProjectCost(projectID, ((overlapSeconds / 3600) * dWage)); // cost
						}
	                }
				}
			}
		}
	}

	/*
	 * Adds values to the given array above the start time given. The start time
	 * is a Date, and needs to be converted to a starting offset by comparing it
	 * to the dtStart base date. One to one add to staffing level.
	 */
	private void incStaffing(int[] anStaffing, Date dtStart, Date dtIncStart, int nDuration)
	{
		// Offset in whole minutes from the period start; an event 90 minutes after dtStart begins
		// at index 90.
		int nOffset = (int) ((dtIncStart.getTime() - dtStart.getTime()) / 60000L);

		for (int n = 0; n < nDuration; n++)
		{
			// Minutes before the period start or at or after its end are dropped instead of
			// overflowing the array.
			if (nOffset + n >= 0 && nOffset + n < anStaffing.length)
				anStaffing[nOffset + n]++;
		}
	}

	
    private EmployeeTemplate findEmpTemplate(ID empTemplateID)
    {
        for (EmployeeTemplate et : this.m_cEmpTemplates)
        {
            if (et.getID().equals(empTemplateID))
                return et;
        }
        return null;
    }

    public void setWage(double defaultWage)
    {
        this.m_defaultWage = defaultWage;
    }
	
	/**
	 * This directs the number crunching, returns a completed FTECalculation object.
     * for the given params this method alone does the calculation job
	 * 
	 * @return FTECalculation object
	 */
	public FTECalculation calculateFTE()
	{
		FTECalculation fteCalc = new FTECalculation();

		// One slot per minute of the period; a period of less than one minute gives an empty
		// array, and the min/max stay at their initial values.
		int nMinutes = (int) ((this.m_dtEnd.getTime() - this.m_dtStart.getTime()) / 60000L);
		int[] anStaffing = new int[nMinutes];
		Arrays.fill(anStaffing, 0);

		// initialize the collection to hold project stats
		if (this.m_projects != null)
		{
			fteCalc.initProjectStatistics(this.m_projects, this.m_projectQueueIdNameMap, this.m_projectQueueIdSIDMap, this.m_hActivityQueues);
		}

		// 2.0 Go through the real employee assignments
		ID employeeID;
		for(Iterator it = this.m_hEmployeeIDsToWages.keySet().iterator(); it.hasNext();)
		{
            employeeID = (ID) it.next();
            // Only resources in the calculate list are counted, so a partial recalculation can
            // skip the rest.
            if(!wrIdsToCalculate.contains(employeeID)) continue; //skip not calculated events
            
            Collection<com.obritix.ejb.bbm.activity.model.Event> cShiftAssignments = m_wrIdsToEventsMap.get(employeeID);
            if(cShiftAssignments != null){ //if null then no assignments found! - move on
                // Every employee in the calculate list must have a wage entry here, or unboxing
                // throws.
                double dWage = this.m_hEmployeeIDsToWages.get(employeeID).doubleValue();
                if(dWage == 0d){
                    dWage = m_defaultWage; //use the default wage if the employee worked for SP with wage set to 0d
                    // Records that at least one wage fell back to the default; the flag is never
                    // cleared by this class.
                    m_bUseDefaultWage = true;
                }
                countHours(employeeID,cShiftAssignments, dWage, this.m_hActivityMedias, this.m_dtStart, anStaffing, fteCalc, null);
            }
		}

		// 3.0 Go through the lists of phantom employee assignments
		java.util.Iterator<EmployeeTemplate> etIt = this.m_cEmpTemplates.iterator();
		ID empTemplateID;
		for (Iterator it = this.m_hPhantomIDsToEmpTemplateIDs.keySet().iterator(); it.hasNext(); )
		{
            employeeID = (ID) it.next();
            if(!wrIdsToCalculate.contains(employeeID)) continue; //skip not calculated events
            
            empTemplateID = this.m_hPhantomIDsToEmpTemplateIDs.get(employeeID);
            // Templates are looked up by empTemplateID, so the phantom map and template
            // collection need not iterate in matching order.
            EmployeeTemplate empTemplate = findEmpTemplate(empTemplateID); // get the right
														// employee template
														// for this wr
			FTECalculation.TemplateStat pStat = null;
			// Hidden templates get no stat, but their assignments still add to the overall totals
			// through countHours with a null stat.
			if (!empTemplate.getIsHidden()) // check if it is hidden
			{
				pStat = fteCalc.m_hTemplateStats.get(empTemplateID);
				if (pStat == null)
				{
					pStat = fteCalc.addTemplateStat(empTemplate.getName());
					fteCalc.m_hTemplateStats.put(empTemplateID, pStat);
				}
				// Counted once per phantom resource, even if it has no assignments.
				pStat.nNumberScheduled++; // add to the number of schedule, no
											// matter what, if it exists
			}

            //get array of events - counts - if events are found
            Collection<com.obritix.ejb.bbm.activity.model.Event> cShiftAssignments = m_wrIdsToEventsMap.get(employeeID);
            if(cShiftAssignments != null){ //if null then no assignments found! - move on
                double dWage = empTemplate.getWage();
                if(dWage == 0d){
                    dWage = m_defaultWage; //use the default wage if the template has wage set to 0d
                    m_bUseDefaultWage = true;
                }
                countHours(employeeID, cShiftAssignments,dWage ,this.m_hActivityMedias, this.m_dtStart, anStaffing, fteCalc, pStat);
            }
		}

		// 4.0 Since we have the hidden flag, we need to loop through any left
		// over templates, and add them no matter what.
		// All of the data will be 0, right now we only use this as a quick way
		// to see the hidden ones.
		while (etIt.hasNext())
		{
			EmployeeTemplate empTemplate = etIt.next();
			if (!empTemplate.getIsHidden())
			{
				FTECalculation.TemplateStat pStat = fteCalc.m_hTemplateStats.get(empTemplate.getID());
				if (pStat == null)
				{
					pStat = fteCalc.addTemplateStat(empTemplate.getName());
					fteCalc.m_hTemplateStats.put(empTemplate.getID(), pStat);
				}
			}
		}

		// 5.0 Calculate the wanted staffing from the requirements trace (variable 8)
		if (m_tRequirements != null)
		{
			// The trace's last index for variable 8; aggregatePeriod covers index 0 through it.
			int nLength = m_tRequirements.getMaximumLength(new short[] { 8 }) - 1;
			// Aggregate is scaled by 60 to give minutes, matching the scheduled contact minutes.
			fteCalc.m_nRequired = (int) (60.0 * TraceOperator.aggregatePeriod(m_tRequirements, (short) 8, 0, nLength));
		}

        // 6.0 Determine minimum and maximum concurrant scheduled
        // TODO This is a perfect place for a stats operator!
        for (int n = 0; n < anStaffing.length; n++)
        {
            // The staffing array only ever counts upward from zero, so this skip never applies to
            // values set here.
            if (anStaffing[n] == -1)
                continue;

            if (anStaffing[n] < fteCalc.m_nMinConcurrant)
                fteCalc.m_nMinConcurrant = anStaffing[n];

            if (anStaffing[n] > fteCalc.m_nMaxConcurrant)
                fteCalc.m_nMaxConcurrant = anStaffing[n];
        }

		return fteCalc;

	}
    
    /**
     * Call this method to refresh FTE calculation, if the schedule has changed.
     * @param newSchedule - wr ID to event map, that is different from the originally given schedule map
     * @param activityMedias - this may have changed as well, if schedulelets were dealt with
     * @param activityQueues - the map of activity IDs to Queue IDs
     */
    public void refreshSchedule(Map<ID, Collection<com.obritix.ejb.bbm.activity.model.Event>> newSchedule, Map<ID, Collection<ID>> activityMedias, Map<ID, Collection<ID>> activityQueues){
        this.m_wrIdsToEventsMap = newSchedule;
        // Resets the calculate list to every resource in the new schedule, discarding any earlier
        // setWrIdsToCalculate.
        this.wrIdsToCalculate = new ArrayList<ID>(this.m_wrIdsToEventsMap.keySet());
        this.m_hActivityMedias = activityMedias;
        this.m_hActivityQueues = activityQueues;
    }
    
    public void setActivityQueues(Map<ID, Collection<ID>> activityQueues) {
        m_hActivityQueues = activityQueues;
    }
    
    public void setWrIdsToCalculate(Collection<ID> wrIdsToCalculate) {
        this.wrIdsToCalculate = wrIdsToCalculate;
    }

    public boolean useDefaultWage(){
        return this.m_bUseDefaultWage;
    }
    
    public void setDefaultWage(double d){
        this.m_defaultWage = d;
    }

    public Map<ID, Collection<com.obritix.ejb.bbm.activity.model.Event>> getWrIdsToEventsMap() {
        return this.m_wrIdsToEventsMap;
    }
}
