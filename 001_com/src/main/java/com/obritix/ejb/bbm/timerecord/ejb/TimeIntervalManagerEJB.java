package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.JdmoDuplicateKeyException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.logging.Category;
import com.obritix.common.logging.Priority;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPeriodTypeManager;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPolicyManager;
import com.obritix.ejb.bbm.paypolicy.model.PayPeriod;
import com.obritix.ejb.bbm.paypolicy.model.PayPolicy;
import com.obritix.ejb.bbm.payroll.util.RulesTimeSpan;
import com.obritix.ejb.bbm.payroll.util.StateChange;
import com.obritix.ejb.bbm.payroll.util.TimeSpanNarrower;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ImportedEvent;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.schedule.util.SimpleTimeOff;
import com.obritix.ejb.bbm.timerecord.model.TimeInterval;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicy;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

/*******************************************************************
 * The class of TimeIntervalManagerEJB interacts with other module 
 * to create TimeInterval for holiday, time-off and activity.
 *******************************************************************/
public class TimeIntervalManagerEJB extends SessionEJBBase {
	private static final long serialVersionUID = 1L;
	
   /**
    * Constructor for TimeIntervalManagerEJB.
    */
   public TimeIntervalManagerEJB() {
      super.init(TimeIntervalManagerEJB.class.getName());
   }  
   
   private static final Category m_cat = Log.initCategory(TimeIntervalManagerEJB.class.getName());
   private PayPeriodTypeManager m_PayPeriodTypeManager;
   private WorkResourceManager m_WorkResourceManager;
   private PayPolicyManager m_PayPolicyManager;
   private ActivityManager m_ActivityManager;
   
   private final static TimeZone m_gmtTZ = TimeZone.getTimeZone("GMT");
   private int m_Overlap;
   
   public HashMap m_PayPolicy; //pay policy id -> pay policy
   public HashSet m_OrganizationSet; //set of organization id
   public HashMap m_EmpPayPolicy; //worker id -> valid work resource pay policies
   public HashMap m_EmpOrganization; //worker id -> valid work resource assignments
   
	protected Category getCategory() {
		return m_cat;
	}
	
   /**
    * Create the TimeIntervalManagerEJB.
    */	
   public void ejbCreate() {
      try {
         m_PayPeriodTypeManager = BbmManagerFactory.getPayPeriodTypeManager();
         m_WorkResourceManager = BbmManagerFactory.getWorkResourceManager();
         m_PayPolicyManager = BbmManagerFactory.getPayPolicyManager();
      	 m_ActivityManager = WfmManagerFactory.getActivityManager();
      	 
         DBConfigManager dbcm = BbmManagerFactory.getDBConfigManager();
         m_Overlap = dbcm.getPeriodOverlap();
      	 
		 m_PayPolicy = new HashMap();
		 m_OrganizationSet = new HashSet();
		 m_EmpPayPolicy = new HashMap();
		 m_EmpOrganization = new HashMap(); 
      } catch (Exception e) {		  
          handleException("ejbCreate", e);
      }
   }
   
   /**
    * Create time interval for holiday. 
    * @param empCol The collection of employee ID.
    * @param activity The ID of activity.   
    * @param isPaid The flag for paid time. 
    * @param payPeriodID The ID of pay period.
    * @param autoApprove The flag for auto approve.
    * @param overrideHistory The flag for override history.
    * @param memo The memo of time record. 
    * @return The collection of time record ID.
    * @throws BbmCreateException 
    */
   public Collection createTimeIntervalForHoliday(Collection empCol, ID activity, 
         boolean isPaid, ID payPeriodID, boolean autoApprove, boolean overrideHistory, String memo)
         throws BbmCreateException {
   	return createTimeIntervalForHoliday(empCol, activity, isPaid, payPeriodID, autoApprove, overrideHistory, 
   			memo, m_sessionContext.getCallerPrincipal().getName());
   }
   
   /**
    * Create time interval for holiday. 
    * @param empCol The collection of employee ID.
    * @param activity The ID of activity.   
    * @param isPaid The flag for paid time. 
    * @param payPeriodID The ID of pay period.
    * @param autoApprove The flag for auto approve.
    * @param overrideHistory The flag for override history. 
    * @param memo The memo of time record.
    * @param approverName The name of approver.
    * @return The collection of time record ID.
    * @throws BbmCreateException 
    */
   public Collection createTimeIntervalForHoliday(Collection empCol, ID activity, 
         boolean isPaid, ID payPeriodID, boolean autoApprove, boolean overrideHistory, String memo, String approverName)
         throws BbmCreateException {
      methodStart("createTimeIntervalForHoliday", empCol, activity, payPeriodID, JdmoParam.getObject(overrideHistory));
      try {
        if (empCol == null || empCol.isEmpty()) {
          return Collections.emptyList();
        }
        
        // The four maps are instance fields shared across calls on this bean, so they must be
        // emptied before prepare fills them for this request.
        clearUp();
      
		ArrayList array = new ArrayList(empCol.size());
		PayPeriod payPeriod = m_PayPeriodTypeManager.getPayPeriod(payPeriodID);
		LocalDate ppStart = payPeriod.getStartDate();
		LocalDate ppEnd = payPeriod.getEndDate();
		prepare(empCol, payPeriod.getPayPeriodTypeID(), ppStart, ppEnd);

		if (m_OrganizationSet.isEmpty()) {
			return Collections.emptyList();
		}
		
		HashMap orgHolidayMap = new HashMap(m_OrganizationSet.size());

		for (Iterator it = m_OrganizationSet.iterator(); it.hasNext();) {
			ID orgID = (ID) it.next();
			// holiday is always null here, so orgHolidayMap stays empty and the method returns an
			// empty list below before any holiday interval is built.
			Collection holiday = null;
			if (holiday != null && !holiday.isEmpty()) {
				orgHolidayMap.put(orgID, holiday);
			}
		}
		
		if (orgHolidayMap.isEmpty()) {
			return Collections.emptyList();
		}
		
		Date curTime = new Date();
		// With auto approve on and no approver given, the caller's principal name is recorded as
		// the approver.
		if (autoApprove && approverName == null) {
			approverName = m_sessionContext.getCallerPrincipal().getName();
		}
		
		for (Iterator it = empCol.iterator(); it.hasNext();) {
			ID wrkID = (ID) it.next();
			ArrayList idArray = new ArrayList(1);
			Collection wraCol = (Collection) m_EmpOrganization.get(wrkID);
			Collection wrpCol = (Collection) m_EmpPayPolicy.get(wrkID);

			if (wraCol != null && !wraCol.isEmpty()
					&& wrpCol != null && !wrpCol.isEmpty()) {

				for (Iterator wraIT = wraCol.iterator(); wraIT.hasNext();) {
					WorkResourceAssignment wra = (WorkResourceAssignment) wraIT
							.next();

					ID orgID = wra.getOrganizationID();
					TimeZone orgTZ = TimeZone.getTimeZone(wra.getTimeZone());
					Collection holCol = (Collection) orgHolidayMap.get(orgID);
					if (holCol != null && !holCol.isEmpty()) {

						for (Iterator holIT = holCol.iterator(); holIT.hasNext();) {
							Holiday hol = (Holiday) holIT.next();
							Date holStart = hol.getStartDate().getTime(orgTZ);
							Date holEnd = hol.getEndDate().getTime(orgTZ);

							// Use the holiday only if it falls within the assignment's active
							// period, allowing m_Overlap for the edges.
							if (WorkRuleUtil.isInPeriod(holStart, holEnd,
									wra.getStartTime(), wra.getEndTime(),
									m_Overlap)) {

								// Use the first pay policy that is active during the holiday and
								// matches the pay period type; without one the holiday is skipped
								// for this assignment.
								PayPolicy pp = getPayPolicy(wrpCol, holStart,
										holEnd);
								if (pp == null) {
									continue; // o/w exception
								}

								try {
									// With override on, existing intervals of this kind in the
									// holiday range are removed; otherwise an existing interval
									// for the same activity and range makes this holiday be
									// skipped.
									if (overrideHistory) {
										TimeRecordDAO.removeTimeInterval(wrkID,
												3, null,
												TimeZoneUtil
														.toTimestamp(holStart),
												TimeZoneUtil
														.toTimestamp(holEnd),
												m_Overlap);
									} else if (TimeRecordDAO
											.checkExistingTimeInterval(wrkID,
													activity, TimeZoneUtil
															.toTimestamp(holStart),
													TimeZoneUtil
															.toTimestamp(holEnd))) {
										continue;
									}

									TimeRecord record = new TimeRecord(wrkID);
									TimeInterval interval = new TimeInterval(
											activity, holStart, holEnd, pp
													.getDailyDefaultPaidMinutes(),
											3, isPaid, null);
									record.addChild(interval);
									record.setApprove(autoApprove);
									record.setDescription(memo);
									record.setLastModifiedTime(curTime);
									record.setApproverName(approverName);

									ID id = TimeRecordDAO
											.createTimeInterval(record);
									idArray.add(id);
								} catch (JdmoDuplicateKeyException e) {
									handleException(e, false);
								}
							}
						}
					}
				}
				// Each worker with both assignments and pay policies adds one list of created IDs,
				// even if empty.
				array.add(idArray);
			}
		}
		return array;
      } catch (Exception e) {		  
          handleException(e);
          throw new BbmCreateException(e);
      } finally {
         methodFinish();
      }
   }
   
   /**
    * Create time interval for schedule. 
    * @param empCol The collection of employee ID.
    * @param activityCol The collection of activity ID. 
    * @param isPaidCol The collection of paid flag.
    * @param payPeriodID The ID of pay period.
    * @param autoApprove The flag for auto approve.
    * @param overrideHistory The flag for override history.
    * @param memo The memo of time record.
    * @return The collection of time record ID.
    * @throws BbmCreateException 
    */
   public Collection createTimeIntervalForSchedule(Collection empCol, Collection activityCol, 
         Collection isPaidCol, ID payPeriodID, boolean autoApprove, boolean overrideHistory, String memo) 
         throws BbmCreateException{
		return createTimeIntervalForSchedule(empCol, activityCol, isPaidCol, payPeriodID, autoApprove, overrideHistory, 
				memo, m_sessionContext.getCallerPrincipal().getName());
	}

	/**
	 * Create time interval for schedule.
	 * 
	 * @param empCol
	 *            The collection of employee ID.
	 * @param activityCol
	 *            The collection of activity ID.
	 * @param isPaidCol
	 *            The collection of paid flag.
	 * @param payPeriodID
	 *            The ID of pay period.
	 * @param autoApprove
	 *            The flag for auto approve.
	 * @param overrideHistory
	 *            The flag for override history.
	 * @param memo
	 *            The memo of time record.
	 * @param approverName
	 *            The name of approver.
	 * @return The collection of time record ID.
	 * @throws BbmCreateException
	 */   
   public Collection createTimeIntervalForSchedule(Collection empCol, Collection activityCol, 
         Collection isPaidCol, ID payPeriodID, boolean autoApprove, boolean overrideHistory, String memo, String approverName) 
         throws BbmCreateException {
      methodStart("createTimeIntervalForSchedule", empCol, activityCol, payPeriodID, JdmoParam.getObject(overrideHistory));
      try {
        // activityCol and isPaidCol are paired by position, so they must be the same size; any
        // mismatch or empty input returns an empty list.
        if (empCol == null || empCol.isEmpty() 
           || activityCol == null || activityCol.isEmpty()
           || isPaidCol == null || isPaidCol.isEmpty()
           || activityCol.size() != isPaidCol.size()) {
          return Collections.emptyList();
        }
        
        Date curTime = new Date();
   		if (autoApprove && approverName == null) {
   			approverName = m_sessionContext.getCallerPrincipal().getName();
   		}
        
        // Reset the per-call caches before prepare; entries left from an earlier call would
        // otherwise be reused for these workers.
        clearUp();
        
        int empSize = empCol.size();
      
      	ArrayList array = new ArrayList(empSize); 
      	  
	  	PayPeriod payPeriod = m_PayPeriodTypeManager.getPayPeriod(payPeriodID);
	  	LocalDate ppStart = payPeriod.getStartDate();
	  	LocalDate ppEnd = payPeriod.getEndDate();
	  	ID payPeriodTypeID = payPeriod.getPayPeriodTypeID();
	  	prepare(empCol, payPeriodTypeID, ppStart, ppEnd);
      
      	HashMap activityMap = new HashMap(activityCol.size());
      	// Pair each activity ID with the paid flag at the same position; both iterators advance
      	// together, which relies on the equal-size check above.
      	for (Iterator it1 = activityCol.iterator(), it2 = isPaidCol.iterator(); it1.hasNext();) {
      		activityMap.put(it1.next(), it2.next());
      	}	     	  
      
   		// The pay period is widened by one day on each side before fetching schedule events, so
   		// events near the period edges in any time zone are still returned; the GMT dates below
   		// cover that wider window.
   		ppStart.add(Calendar.DAY_OF_MONTH, -1);
   		ppEnd.add(Calendar.DAY_OF_MONTH, 1);
      
      	Date dtStart = ppStart.getTime(m_gmtTZ);
      	Date dtEnd = ppEnd.getTime(m_gmtTZ);
      	// Undo the widening in place: LocalDate.add mutates the object, and ppStart/ppEnd came
      	// from the PayPeriod, so leaving them shifted would change the dates seen by later users
      	// of the same objects.
      	ppStart.add(Calendar.DAY_OF_MONTH, 1);
      	ppEnd.add(Calendar.DAY_OF_MONTH, -1);
  
      
      	ScheduleAccessManager sam =   WfmManagerFactory.getScheduleAccessManager();
      
      	for (Iterator it = empCol.iterator(); it.hasNext(); ) {
      		ID wrkID = (ID) it.next();
      		Collection wraCol = (Collection) m_EmpOrganization.get(wrkID);	      	
      		Collection wppCol = (Collection) m_EmpPayPolicy.get(wrkID);
				
      		if (wraCol == null || wraCol.isEmpty()
      			|| wppCol == null || wppCol.isEmpty()) {
      			continue;
      		}	      		
				
      		// Split the worker's assignments and pay policies into spans that each match the pay
      		// period type; only spans for policies cached in m_PayPolicy are produced.
      		Collection timespan = TimeSpanNarrower.payrollNarrower(wraCol, wppCol, m_PayPolicy, null, null, payPeriodTypeID);
      		Collection scheduleCol = null;
      	  
      		try {
      			Collection rawScheduleCol = sam.getPublishedEventsForWorkResource(wrkID, dtStart, dtEnd);
      			if (rawScheduleCol != null) {		
      				scheduleCol = SimpleTimeOff.getSimpleTimeOffEvents(rawScheduleCol);
      			}
      		} catch (Exception e) {
      			m_cat.error("createTimeIntervalForSchedule", e);
      			// A failure fetching one worker's schedule is logged and that worker is skipped,
      			// so the rest of the batch still gets processed.
      			continue; //one worker's exception will not affect the others
      		}
			
      		if (scheduleCol == null || scheduleCol.isEmpty()) {
      			continue;
      		}
			
      		// Drop events whose activity is not one of the requested activities, so the span loop
      		// below only sees events that may be turned into intervals.
      		for (Iterator itSch = scheduleCol.iterator(); itSch.hasNext();) {
      			Event iEvent = (Event) itSch.next();
      			if (!activityCol.contains(iEvent.getActivityID())) {
      				itSch.remove();
      			}
      		}
      		
			ArrayList empTimeCol = new ArrayList(scheduleCol.size());
			
      		for (Iterator itSpan = timespan.iterator(); itSpan.hasNext();) {
      			RulesTimeSpan span = (RulesTimeSpan) itSpan.next();
						
      			// With override on, existing scheduled intervals for these activities inside the
      			// span are deleted first, so the events below are written without a duplicate
      			// check.
      			if (overrideHistory) {
      				
      				TimeRecordDAO.removeTimeInterval(wrkID, 
      												 2, //Scheduled 
															 activityCol, 
											                 TimeZoneUtil.toTimestamp(span.getStartDate()), 
											                 TimeZoneUtil.toTimestamp(span.getEndDate()), 
											                 m_Overlap);	
      				    
      			}
						
      			for (Iterator itSch = scheduleCol.iterator(); itSch.hasNext();) {
      				Event iEvent = (Event) itSch.next();
		
      				// Only imported and time-off events are recorded here; each type supplies its
      				// own count-towards-rules minutes below.
      				if ( (iEvent instanceof ImportedEvent || iEvent instanceof TimeOffEvent)  
      				 && WorkRuleUtil.isInPeriod(iEvent.getStartTime(), 
														iEvent.getEndTime(), 
														span.getStartDate(), 
														span.getEndDate(),
														m_Overlap)) {
      					    
      					ID actID = iEvent.getActivityID();
      					// An activity missing from the map yields null, which is recorded as
      					// unpaid.
      					Boolean isPaid = (Boolean) activityMap.get(actID);
		
      					if (overrideHistory
      							|| !TimeRecordDAO.checkExistingTimeInterval(wrkID, 
      								                                         actID, 
											                                 TimeZoneUtil.toTimestamp(iEvent.getStartTime()), 
											                                 TimeZoneUtil.toTimestamp(iEvent.getEndTime())
									                                         )) {
									                                         
      						TimeRecord record = new TimeRecord(wrkID);
      						TimeInterval interval = null;
		                     	              
      						if (iEvent instanceof ImportedEvent) {
      							interval = new TimeInterval(actID, 
      													    iEvent.getStartTime(), 
															iEvent.getEndTime(), 
															((ImportedEvent) iEvent).getMinsTowardsMinMax(), 
															2, //Schedule 
															isPaid == null ? false : isPaid.booleanValue(),
															null);					
								
      						} else {
      							interval = new TimeInterval(actID, 
		                                                    iEvent.getStartTime(), 
		                                                    iEvent.getEndTime(), 
		                                                    ((TimeOffEvent) iEvent).getCountsMinutesTowardsRules(), 
		                                                    2,//Schedule 
		                                                    isPaid == null ? false : isPaid.booleanValue(),
															null);                                   
      						}
							record.addChild(interval);
						 	record.setApprove(autoApprove);
						 	record.setDescription(memo);
						 	record.setLastModifiedTime(curTime);
						 	record.setApproverName(approverName);
		      
						 	ID trID = TimeRecordDAO.createTimeInterval(record);   
      						empTimeCol.add(trID); 
		                       }
                       }
      			} 
		   } 
			// Each worker who got this far adds one list of new record IDs, possibly empty;
			// workers skipped earlier add nothing, so positions do not line up with empCol.
			array.add(empTimeCol);
      	}
	  return array;
      } catch (Exception e) {		  
          handleException(e);
          throw new BbmCreateException(e);
      } finally {
         methodFinish();
      }
   }

   /**
    * Create time interval for schedule. 
    * @param empCol The collection of employee ID.              
    * @param payPeriodID The ID of pay period.
    * @param autoApprove The flag for auto approve.
    * @param overrideHistory The flag for override history.
    * @param memo The memo of time record.
    * @return The collection of time record ID.
    * @throws BbmCreateException 
    */   
   public Collection createTimeIntervalForSchedule(Collection empCol, ID payPeriodID, 
         boolean autoApprove, boolean overrideHistory, String memo) throws BbmCreateException {
		return createTimeIntervalForSchedule(empCol,payPeriodID,autoApprove,overrideHistory, 
				                     memo, m_sessionContext.getCallerPrincipal().getName());
   }
   
   /**
    * Create time interval for schedule.
    * 
    * @param empCol
    *            The collection of employee ID.
    * @param payPeriodID
    *            The ID of pay period.
    * @param autoApprove
    *            The flag for auto approve.
    * @param overrideHistory
    *            The flag for override history.
    * @param memo
    *            The memo of time record.
    * @param approverName
    *            The name of approver.
    * @return The collection of time record ID.
    * @throws BbmCreateException
    */   
   public Collection createTimeIntervalForSchedule(Collection empCol, ID payPeriodID, 
         boolean autoApprove, boolean overrideHistory, String memo, String approverName) 
         throws BbmCreateException {
      methodStart("createTimeIntervalForSchedule", empCol, payPeriodID, JdmoParam.getObject(overrideHistory));
      
      try {
        if (empCol == null || empCol.isEmpty()) {
          return Collections.emptyList();
        }
        
   		// Only time-off activities are used when the caller gives no activity list.
   		ActivityFilter activityFilter = new ActivityFilter();
   		activityFilter.setTimeoff(true);
   		Collection activityCol = m_ActivityManager.findActivitiesIds(activityFilter);
   		
        if (activityCol == null || activityCol.isEmpty()) {
          return Collections.emptyList();
        }
        
        Date curTime = new Date();
   		if (autoApprove && approverName == null) {
   			approverName = m_sessionContext.getCallerPrincipal().getName();
   		}
        
        // Reset the per-call caches before prepare so no data from an earlier call is mixed in.
        clearUp();
      
        int empSize = empCol.size();
      
		ArrayList array = new ArrayList(empSize);   
		PayPeriod payPeriod = m_PayPeriodTypeManager.getPayPeriod(payPeriodID);
		LocalDate ppStart = payPeriod.getStartDate();
		LocalDate ppEnd = payPeriod.getEndDate();
		ID payPeriodTypeID = payPeriod.getPayPeriodTypeID();

		prepare(empCol, payPeriodTypeID, ppStart, ppEnd);
      
   		// Widen by one day each side so events near the period edges are fetched whatever the work
   		// resource's time zone; the next lines restore the dates because add mutates them in
   		// place.
   		ppStart.add(Calendar.DAY_OF_MONTH, -1);
   		ppEnd.add(Calendar.DAY_OF_MONTH, 1);
      
      	Date dtStart = ppStart.getTime(m_gmtTZ);
      	Date dtEnd = ppEnd.getTime(m_gmtTZ);
      	// Restore the original pay period dates; add changes the LocalDate itself, so skipping
      	// this leaves the period one day wider on each side.
      	ppStart.add(Calendar.DAY_OF_MONTH, 1);
      	ppEnd.add(Calendar.DAY_OF_MONTH, -1);
  
      
      	ScheduleAccessManager sam =   WfmManagerFactory.getScheduleAccessManager();
      
      	for (Iterator it = empCol.iterator(); it.hasNext();) {
      		ID wrkID = (ID) it.next();
      		Collection wraCol = (Collection) m_EmpOrganization.get(wrkID);	      	
      		Collection wppCol = (Collection) m_EmpPayPolicy.get(wrkID);
				
      		if (wraCol == null || wraCol.isEmpty()
      			|| wppCol == null || wppCol.isEmpty()) {
      			continue;
      		}
			
      		Collection timespan = TimeSpanNarrower.payrollNarrower(wraCol, wppCol, m_PayPolicy, null, null, payPeriodTypeID);
      		Collection scheduleCol = null;
      	  
      		try {
      			Collection rawScheduleCol = sam.getPublishedEventsForWorkResource(wrkID, dtStart, dtEnd);
      			if (rawScheduleCol != null) {		
      				scheduleCol = SimpleTimeOff.getSimpleTimeOffEvents(rawScheduleCol);
      			}
      		} catch (Exception e) {
      			m_cat.error("createTimeIntervalForSchedule", e);
      			continue; //one worker's exception will not affect the others
      		}
			
      		if (scheduleCol == null || scheduleCol.isEmpty()) {
      			continue;
      		}
			
      		for (Iterator itSch = scheduleCol.iterator(); itSch.hasNext();) {
      			Event iEvent = (Event) itSch.next();
      			// Keep only events whose activity is a time-off activity.
      			if (!activityCol.contains(iEvent.getActivityID())) {
      				itSch.remove();
      			}
      		}	
      		
			ArrayList empTimeCol = new ArrayList(scheduleCol.size());				
      		for (Iterator itSpan = timespan.iterator(); itSpan.hasNext();) {
      			RulesTimeSpan span = (RulesTimeSpan) itSpan.next();
						
      			if (overrideHistory) {
      				TimeRecordDAO.removeTimeInterval(wrkID, 
      												 2, //Scheduled 
													 activityCol, 
											         TimeZoneUtil.toTimestamp(span.getStartDate()), 
											         TimeZoneUtil.toTimestamp(span.getEndDate()), 
											         m_Overlap);						    
      			}
						
      			for (Iterator itSch = scheduleCol.iterator(); itSch.hasNext();) {
      				Event iEvent = (Event) itSch.next();
		
      				// Unlike the overload taking an activity list, any event type is accepted
      				// here; a non-imported event is cast to TimeOffEvent below.
      				if (WorkRuleUtil.isInPeriod(iEvent.getStartTime(), 
														iEvent.getEndTime(), 
														span.getStartDate(), 
														span.getEndDate(),
														m_Overlap)) {
      					ID actID = iEvent.getActivityID();						    
		
      					if (overrideHistory
      							|| !TimeRecordDAO.checkExistingTimeInterval(wrkID, 
      								                                         actID, 
											                                 TimeZoneUtil.toTimestamp(iEvent.getStartTime()), 
											                                 TimeZoneUtil.toTimestamp(iEvent.getEndTime())
									                                         )) {
									                                         
      						TimeRecord record = new TimeRecord(wrkID);
      						TimeInterval interval = null;
		                     	              
      						if (iEvent instanceof ImportedEvent) {
      							interval = new TimeInterval(actID, 
		                                                    iEvent.getStartTime(), 
		                                                    iEvent.getEndTime(), 
		                                                    ((ImportedEvent) iEvent).getMinsTowardsMinMax(), 
		                                                    2, //Schedule 
									                        true,
															null);					
								
      						} else {
      							interval = new TimeInterval(actID, 
		                                                    iEvent.getStartTime(), 
		                                                    iEvent.getEndTime(), 
		                                                    ((TimeOffEvent) iEvent).getCountsMinutesTowardsRules(), 
		                                                    2, //Schedule 
		                                                    true,
																												  null);                                   
      						}
							record.addChild(interval);
						 	record.setApprove(autoApprove);
						 	record.setDescription(memo);
						 	record.setLastModifiedTime(curTime);
						 	record.setApproverName(approverName);
		      
						 	ID trID = TimeRecordDAO.createTimeInterval(record);   
      						empTimeCol.add(trID); 
		                       }
                       }
      			} 
		   } 
			// One ID list per processed worker; workers without assignments, policies or schedule
			// events add no entry.
			array.add(empTimeCol);
      	}
	  return array;
      } catch (Exception e) {		  
          handleException(e);
          throw new BbmCreateException(e);
      } finally {
         methodFinish();
      }
   }

   /**
    * Create time interval. 
    * @param empCol The collection of employee ID.
    * @param activity The ID of activity.   
    * @param isPaid The flag for paid time. 
    * @param start The beginning time of time interval.
    * @param end The ending time of time interval.
    * @param countTowards The minutes of counting towards rules.
    * @param autoApprove The flag for auto approve.
    * @param overrideHistory The flag for override history.
    * @param memo The memo of time record.
    * @return The collection of time record ID.
    * @throws BbmCreateException 
    */
  public Collection createTimeInterval(Collection empCol, ID activity, 
         boolean isPaid, LocalDate start, LocalDate end, int countTowards, 
         boolean autoApprove, boolean overrideHistory, String memo)
         throws BbmCreateException {
		return createTimeInterval(empCol, activity, isPaid, start, end, countTowards, 
				                      autoApprove, overrideHistory, memo, 
                                      m_sessionContext.getCallerPrincipal().getName());  
  }

	/**
	 * Create time interval. 
	 * @param empCol The collection of employee ID.
	 * @param activity The ID of activity.   
	 * @param isPaid The flag for paid time. 
	 * @param start The beginning time of time interval.
	 * @param end The ending time of time interval.
	 * @param countTowards The minutes of counting towards rules.
	 * @param autoApprove The flag for auto approve.
	 * @param overrideHistory The flag for override history.
	 * @param memo The memo of time record.
	 * @param approverName The name of approver.
	 * @return The collection of time record ID.
	 * @throws BbmCreateException 
	 */
  public Collection createTimeInterval(Collection empCol, ID activity, 
         boolean isPaid, LocalDate start, LocalDate end, int countTowards, 
         boolean autoApprove, boolean overrideHistory, String memo, String approverName)
         throws BbmCreateException {
      // start and end are dereferenced for logging before any check, so null dates throw here.
      methodStart("createTimeInterval", empCol, activity, start.toLogString(), end.toLogString());
      try {
		if (empCol == null || empCol.isEmpty()) {
			return Collections.emptyList();
		}
        
        Date curTime = new Date();
		if (autoApprove && approverName == null) {
			approverName = m_sessionContext.getCallerPrincipal().getName();
		}
      
		ArrayList array = new ArrayList(empCol.size());
	  	
		for (Iterator it = empCol.iterator(); it.hasNext();) {
			ID wrkID = (ID) it.next();

			try {
				Collection col = m_WorkResourceManager
						.getValidWorkResourceAssignments(wrkID, start, end);
				if (col == null || col.isEmpty()) {
					continue;
				}

				// Only the first valid assignment is used; its time zone turns the local dates
				// into instants.
				WorkResourceAssignment wra = (WorkResourceAssignment) col.iterator().next();
				TimeZone orgTZ = TimeZone.getTimeZone(wra.getTimeZone());
				
				Collection actCol = new ArrayList(1);
				actCol.add(activity);
				if (overrideHistory) {
					TimeRecordDAO.removeTimeInterval(wrkID, 0, actCol,
							TimeZoneUtil.toTimestamp(start.getTime(orgTZ)),
							TimeZoneUtil.toTimestamp(end.getTime(orgTZ)),
							m_Overlap);
				} else if (TimeRecordDAO.checkExistingTimeInterval(wrkID,
						activity,
						TimeZoneUtil.toTimestamp(start.getTime(orgTZ)),
						TimeZoneUtil.toTimestamp(end.getTime(orgTZ)))) {
					continue;
				}

				TimeRecord record = new TimeRecord(wrkID);
				TimeInterval interval = new TimeInterval(activity, start
						.getTime(orgTZ), end.getTime(orgTZ), countTowards, 1,
						isPaid, null);
				record.addChild(interval);
				record.setApprove(autoApprove);
				record.setDescription(memo);
				record.setLastModifiedTime(curTime);
				record.setApproverName(approverName);
      
				ID id = TimeRecordDAO.createTimeInterval(record);
				// Only non-null IDs are returned, so the result may be shorter than the number of
				// workers.
				if (id != null) {
					array.add(id);
				}
			} catch (JdmoDuplicateKeyException e) {
				handleException(Priority.INFO, e, false);
			} catch (Exception e) {
				handleException(e);
				throw new BbmCreateException(e);
			} 
		}
		return array;
	  } finally {
	     methodFinish();
	  }
   }
   
   /**
    * Approve time interval.
    * @param workResourceID The collection of work resource ID.
    * @param payPeriodID The ID of pay period.
    * @param vote A boolean value of voting.
    * @throws BbmUpdateException
    */
   public void approveTimeInterval(Collection workResourceID, ID payPeriodID, boolean vote) throws BbmUpdateException{
   	approveTimeInterval(workResourceID,payPeriodID,vote, m_sessionContext.getCallerPrincipal().getName());   	
   }
   
   /**
    * Approve time interval.
    * @param workResourceID The collection of work resource ID.
    * @param payPeriodID The ID of pay period.
    * @param vote A boolean value of voting.
    * @param approverName The name of approver.
    * @throws BbmUpdateException
    */
   public void approveTimeInterval(Collection workResourceID, ID payPeriodID, boolean vote, String approverName) throws BbmUpdateException{
   	 methodStart("approveTimeInterval", workResourceID, payPeriodID, JdmoParam.getObject(vote), approverName);
   	 try { 
   	  PayPeriodTypeManager pptm = BbmManagerFactory.getPayPeriodTypeManager();
   	  PayPeriod pp = pptm.getPayPeriod(payPeriodID);
	  // An unknown pay period makes the call do nothing.
	  if (pp!=null){
		Date curTime = new Date();
		 if (vote && approverName == null) {
			approverName = m_sessionContext.getCallerPrincipal().getName();
		 }
		WorkResourceManager wram = BbmManagerFactory.getWorkResourceManager();
		PayPolicyManager ppm = BbmManagerFactory.getPayPolicyManager();
		int size = workResourceID.size();
		HashMap wrMap = new HashMap(size);
		HashMap wrppMap = new HashMap(size);
		HashMap ppMap = new HashMap(1);
		
		for (Iterator it = workResourceID.iterator(); it.hasNext();){
			ID wrID = (ID)it.next();
		
			Collection wraCol = wram.getValidWorkResourceAssignments(wrID,pp.getStartDate(),pp.getEndDate());
			wrMap.put(wrID,wraCol);
		
			Collection wrppCol = wram.getValidWorkResourcePayPolicies(wrID,pp.getStartDate(),pp.getEndDate());
			wrppMap.put(wrID,wrppCol);
			
			for(Iterator itPP = wrppCol.iterator();itPP.hasNext();){
				WorkResourcePayPolicy wrpp = (WorkResourcePayPolicy)itPP.next();
				ID policyID = wrpp.getPayPolicyID();
			
				// Each policy is loaded once per call; policies of another pay period type are
				// left out, so their spans never get approved.
				if (!ppMap.containsKey(policyID)){
					PayPolicy policy = ppm.getPayPolicyByID(policyID);
					if (policy.getPayPeriodType().equals(pp.getPayPeriodTypeID())){
						ppMap.put(policyID,policy);
					}
				}
			}
		}		
			
		LocalDate start = pp.getStartDate();
		LocalDate end = pp.getEndDate();
	
		// Widen the search window by one day each way so records near the period edges in any time
		// zone are found; the dates are restored right after the query because add mutates them.
		start.add(Calendar.DAY_OF_MONTH,-1);
		end.add(Calendar.DAY_OF_MONTH,1);

		TimeZone gmtTZ = TimeZone.getTimeZone("GMT");
		HashMap trMap = TimeRecordDAO.findTimeIntervals(workResourceID,
							  TimeZoneUtil.toTimestamp(start.getTime(gmtTZ)),
							  TimeZoneUtil.toTimestamp(end.getTime(gmtTZ)));
		
		// Put the pay period dates back after the widened query, since start and end are the pay
		// period's own LocalDate objects being changed in place.
		start.add(Calendar.DAY_OF_MONTH,1);
		end.add(Calendar.DAY_OF_MONTH,-1);
			
		DBConfigManager dbcm = BbmManagerFactory.getDBConfigManager();
		int overlap = dbcm.getPeriodOverlap();
		
		for (Iterator it = workResourceID.iterator(); it.hasNext();){
			ID wrID = (ID)it.next();
			Collection trCol = (Collection)trMap.get(wrID);
			
			if (trCol!=null && !trCol.isEmpty()){
				Collection wraCol = (Collection)wrMap.get(wrID);
				Collection wrppCol = (Collection)wrppMap.get(wrID);
				Collection tsCol = TimeSpanNarrower.payrollNarrower(wraCol, wrppCol, ppMap, null, null, pp.getPayPeriodTypeID());
					
				for (Iterator tsIT = tsCol.iterator(); tsIT.hasNext();){
					RulesTimeSpan wra = (RulesTimeSpan) tsIT.next();
				
					for (Iterator itTR = trCol.iterator(); itTR.hasNext();){
						TimeRecord tr = (TimeRecord)itTR.next();
					
						// Skip records outside the span, open shifts, locked records, and records
						// already in the requested approval state, so the update runs only on real
						// changes.
						if (!StateChange.isInPeriod(tr, wra.getStartDate(), wra.getEndDate(), overlap)
							|| tr.isOpenShift() || tr.isLocked() || tr.getApprove() == vote) {
							continue;
						}
	                                
					    tr.setApprove(vote);
					    tr.setLastModifiedTime(curTime);
					    tr.setApproverName(approverName);
					    
					    // Each changed record is saved on its own, so records updated before a
					    // later failure stay changed.
					    TimeRecordDAO.updateTimeRecord(tr, false, true);
					}
				}
			}
		}
	  }
   	 } catch (Exception e){
   	 	   handleException(e);
   	 	   throw new BbmUpdateException(e); 	  
   	 } finally{
	  	methodFinish();
	  }
   }
   
	/**
	 * Fills the per-call caches for the given workers: organization IDs, each worker's assignments
	 * and pay policies, and pay policies matching the pay period type. A worker whose lookups fail
	 * is logged and left out of the maps.
	 */
	private void prepare(Collection empCol, ID payPeriodTypeID, LocalDate startDate, LocalDate endDate) {
		for (Iterator empIT = empCol.iterator(); empIT.hasNext();) {
			ID empID = (ID) empIT.next();		
		
			try {	
		       	Collection wrkRscAssign = m_WorkResourceManager.getValidWorkResourceAssignments(empID, 
		           												 startDate, 
	             												endDate);						
	           												            
				for (Iterator it = wrkRscAssign.iterator(); it.hasNext();) {
					WorkResourceAssignment wra = (WorkResourceAssignment) it.next();
					ID orgID = wra.getOrganizationID();
					m_OrganizationSet.add(orgID);
				}
					
				// If a worker ID repeats in empCol, only its first lookup result is kept.
				if (!m_EmpOrganization.containsKey(empID)) {
					m_EmpOrganization.put(empID, wrkRscAssign);
				}
					
	      		Collection wrppCol = m_WorkResourceManager.getValidWorkResourcePayPolicies(empID, startDate, endDate);     
		       	for (Iterator it = wrppCol.iterator(); it.hasNext();) {
					WorkResourcePayPolicy wrpp = (WorkResourcePayPolicy) it.next();
					ID policyID = wrpp.getPayPolicyID();
		
					if (!m_PayPolicy.containsKey(policyID)) {
						PayPolicy policy = m_PayPolicyManager.getPayPolicyByID(policyID);
						// Policies of a different pay period type are not cached, so getPayPolicy
						// ignores them for holiday intervals.
						if (policy.getPayPeriodType().equals(payPeriodTypeID)) {
							m_PayPolicy.put(policyID, policy);
						}
					}
		       	}
		   
				if (!m_EmpPayPolicy.containsKey(empID)) {
					m_EmpPayPolicy.put(empID, wrppCol);
				}	
			} catch (Exception e) {
		         handleException("prepare", e, false); 	
			}
		}
	}
	
	/**
	 * Empties all per-call caches; the bean's fields keep state between calls, so every public
	 * create path calls this first.
	 */
	private void clearUp() {
		m_PayPolicy.clear();
		m_OrganizationSet.clear();
		m_EmpPayPolicy.clear();
		m_EmpOrganization.clear();              
	}
	
	/**
	 * Returns the first cached policy whose work resource pay policy overlaps start to end; a null
	 * end time means the policy has no end. Returns null when none applies.
	 */
	private PayPolicy getPayPolicy(Collection wrpCol, Date start, Date end) {
		for (Iterator it = wrpCol.iterator(); it.hasNext();) {
			WorkResourcePayPolicy wrpp = (WorkResourcePayPolicy) it.next();

			// && binds tighter than ||, so this reads as: ends before start, or starts after end.
			if (wrpp.getEndTime() != null && wrpp.getEndTime().before(start)
					|| wrpp.getStartTime().after(end)) {
				continue;
			}

			PayPolicy pp = (PayPolicy) m_PayPolicy.get(wrpp.getPayPolicyID());
			if (pp != null) {
				return pp;
			}
		}
		return null;
	}
}
