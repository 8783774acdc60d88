package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodImpl;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 1. Checks the whether the TimeOff and CalendarEvents during the time of shift Exported may overlap with
 * same calendar event during time of shift Received.
 * 2. Checks if there are availability calendar events during the time exported shift.
 */
public class CalendarEventsValidationRule implements Validator{

    private static final String m_className =
        CalendarEventsValidationRule.class.getName();
    private static final Category m_cat = Log.initCategory( m_className );
    
    /**
     * Checks the whether the TimeOff and CalendarEvents during the time of shift Exported may overlap with
     * same calendar event during time of shift Received.
     *
     * It also checks if there are any availabilty exceptions in the events during the period
     * of the shift Exported.
     * @param validatable
     * @return
     * @throws Exception
     */
    public ValidationResult validate(Validatable validatable) throws Exception {
        ShiftSwapRequest ssr = (ShiftSwapRequest)  validatable;
        String methodName = "validate";
        if( m_cat.isDebugEnabled() ) {
        	m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        }
        List ssItems = ssr.getShiftSwapItems();
        // An empty item list skips the loop and returns null; a single item pairs with itself,
        // since (0-1+1)%1 = 0.
        int itemsSize = ssItems.size();
        ValidationResult result = null;
        for (int i = 0; i < itemsSize; i++)
        {
            ShiftSwapItem itemOut = (ShiftSwapItem) ssItems.get(i);
            // Items form a ring: each item receives the shift of the item before it, and the first
            // item receives from the last. With 3 items, i=0 gives inIndex (0-1+3)%3 = 2, i=1
            // gives 0 and i=2 gives 1. Adding itemsSize keeps the left operand non-negative, so %
            // never yields -1 for i=0.
            int inIndex = ( i - 1 + itemsSize) % itemsSize;
            ShiftSwapItem itemIn = (ShiftSwapItem) ssItems.get(inIndex);
            
            ValidationResult tempResult = null;
            
            tempResult = checkMayOverlapCalAndTO_EvtsForReceivedShift(ssr, itemIn, itemOut);
            // Only the last non-null result is kept: a later check or item overwrites an earlier
            // failure, but a null never clears one.
            result = ( tempResult != null ) ? tempResult : result;
            
            // The arguments are passed as (itemOut, itemIn), matching the order the method
            // declares.
            tempResult = checkPubUnavailsDuringShiftReceived(ssr, itemOut, itemIn);
			result = (tempResult != null) ? tempResult : result;     
        }
		if (m_cat.isDebugEnabled()) {
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
		}
	    return result;
    }
    
    /**
     * Checks if the Calendar and Timeoff events exported during the period of
     * Exported Shift may overlap with the events received during the shift Received.
     *
     * It also checks if there are any availabilty exceptions in the events during the period
     * of the shift Exported.
     *
     * @param ssr
     * @param itemIn
     * @param itemOut
     * @return ValidationResult
     * @throws Exception
     */
    private ValidationResult checkMayOverlapCalAndTO_EvtsForReceivedShift(
    								final ShiftSwapRequest ssr,
    								final ShiftSwapItem itemIn,
    								final ShiftSwapItem itemOut)
 	throws Exception
    {
    	ValidationResult result = null;

        //Get the orig and swapped SA for Employee2
        ShiftAssignment[] SAsOnReceivedShiftOrgDay = ssr.getCache().getSwappedSAForReqWithStartDateOnSameOrgDay(
											           true,null);
			

		ShiftAssignment[] SAsForExportedShift = ssr.getCache().getShiftAssignsForReqAligned(true,null);

		// Index 0 of the received-shift array and index 1 of the exported-shift array are read
		// with no length check, so both arrays must hold at least that many entries.
		ShiftAssignment SAOnReceivedShiftOrgDayForEmp2 = SAsOnReceivedShiftOrgDay[0];//This holds the orig assn for received shift for Employee2
		ShiftAssignment SAForExportedShiftForEmp2 = SAsForExportedShift[1];//This holds the swapped assn for exported ahift for Employee2

		ShiftSwapValidationCache vc = ssr.getCache();
   

        //If there the orig assn for received shift is not null and swapped assn for exported shift
        //is not null then current employee has shift received on the day same as exported day.
        if( ( SAOnReceivedShiftOrgDayForEmp2 != null ) && ( SAForExportedShiftForEmp2 != null ) )
        {	
	        //If Employee2 has shift on Received shift day
	        //then compare orig shift assn start and end for received shift and
	        //swapped shift assignment start and end for exported shift
	        //and perform the overlap check only if they are equal.
	    	if( SAForExportedShiftForEmp2.equals(SAOnReceivedShiftOrgDayForEmp2) ){
                //Get the times of the itemOut for the current employee.
                //Checking for calendar and timeoff events.
                Date itemOutStart = itemOut.getStartDate();
                Date itemOutEnd = itemOut.getEndDate();

                Date itemInStart = itemIn.getStartDate();
	            Date itemInEnd = itemIn.getEndDate();

	            ID empID = itemOut.getEmployeeID();
	            
				//Get the events explicitly for the periods of itemIn and itemOut (event types 64 | 512).
				Collection pubEvtsOverlappingItemIn = 
					ssr.getCache().getEventsDuringPeriod(itemOut.getEmployeeID(), itemInStart, itemInEnd, 
					576, true);
				
				Collection pubEvtsOverlappingItemout = 
					ssr.getCache().getEventsDuringPeriod(itemOut.getEmployeeID(), itemOutStart,  itemOutEnd,
					576, true);
				// The itemOut events are added to the itemIn collection, so the collection
				// returned by the cache must allow addAll, and the next null check comes after
				// this call.
				pubEvtsOverlappingItemIn.addAll(pubEvtsOverlappingItemout);
	            //Now check each of itemIn event overlapping(if any) with each itemout event.
	            //If any overlap with itemout events then we need to call function to fire local message.
	            if( (pubEvtsOverlappingItemIn != null ) && !(pubEvtsOverlappingItemIn.isEmpty() )){
					Iterator it = pubEvtsOverlappingItemIn.iterator();
					while( it.hasNext() )
	                {
						//Get the event
						CalendarEventAssignment calEventAssnDuringItemOut = (CalendarEventAssignment)it.next();
						
						//If event is not null
						if( calEventAssnDuringItemOut != null ){

							// The 576 mask passed to the cache is 64 | 512; this filter still
							// skips any event whose type is not exactly 64 or 512.
							if (calEventAssnDuringItemOut.getEventType() != 64
				                    && calEventAssnDuringItemOut.getEventType() != 512 )
							{  
								continue;  
							}
	
							if (calEventAssnDuringItemOut.getEventType() == 64)
	
							{
	
								CalendarEvent calEvent = (CalendarEvent) calEventAssnDuringItemOut;
	
								// A calendar event (type 64) with overlap type 1 is never
								// reported.
								if (calEvent.getOverlapType() == 1)
	
									continue;
	
							}
							// If the Event Period overlapping item in does not overlap item Out
							//then issue validation
							TimePeriod p1 = new TimePeriodImpl(itemIn.getStartDate(), itemIn.getEndDate());
							TimePeriod p2 = new TimePeriodImpl(calEventAssnDuringItemOut.getStartTime(), calEventAssnDuringItemOut.getEndTime());
							// p1 starts as the itemIn period and is narrowed to its overlap with
							// the event. The later comparison against itemOut bounds reads p1
							// after this call.
							TimePeriodUtil.retainOverlappedPeriod(p1, p2);
							
							Date calEvtItemInStartTime = calEventAssnDuringItemOut.getStartTime();
							Date calEvtItemInEndTime = calEventAssnDuringItemOut.getEndTime();
							// For a shift-type itemIn, the event only fails if its overlap with
							// itemIn reaches outside itemOut. Any non-shift itemIn always fails.
							if( ( itemIn.isSwapTypeShift() &&
								( p1.getStartTime().before(itemOutStart) || p1.getEndTime().after(itemOutEnd) ) ) 
								|| ( !itemIn.isSwapTypeShift()  ))
							{
								//Employee full name is passed which is used in the local message.
								String key  =  (calEventAssnDuringItemOut.getEventType() == 64) ?
								               "SS_CALENDAR_EVENTS_MAY_OVERLAP"
								               : "SS_TIMEOFF_EVENTS_MAY_OVERLAP";
								// Every matching event overwrites result, so only the last
								// matching event is reported.
								result = failValidation(vc, empID, key, ssr, calEvtItemInStartTime, calEvtItemInEndTime);
	
							}
						}
                   }
                }
            }
		}
   		else{
	   		
	   		//The employee has no shift on the same day as received.
	   		
	        //Get the times of the itemOut for the current employee.
	        //Checking for calendar and timeoff events.
	        Date itemOutStart = itemOut.getStartDate();
	        Date itemOutEnd = itemOut.getEndDate();
		
			
	   		// empID, the itemOut employee, names the person in the message, while the events below
	   		// are fetched for the itemIn employee.
	   		ID empID = itemOut.getEmployeeID();
	   		//Now get all events of types 64 | 512 overlapping with itemOut
	   		Collection pubEvtsOverlappingItemIn = 
	   			ssr.getCache().getEventsDuringPeriod(itemIn.getEmployeeID(), itemOutStart, itemOutEnd, 
	   			576, true);
	      
			//Now check each of itemIn event overlapping(if any) with each itemout event.
			//If any overlap with itemout events then we need to call function to fire local message.
			if( (pubEvtsOverlappingItemIn != null ) && !(pubEvtsOverlappingItemIn.isEmpty() )){
				Iterator it = pubEvtsOverlappingItemIn.iterator();
				while( it.hasNext() )
				{
					//Get the event
					CalendarEventAssignment calEventAssnDuringItemOut =	(CalendarEventAssignment)it.next();
				
					//If event is not null
					if( calEventAssnDuringItemOut != null ){
		
						if( calEventAssnDuringItemOut.getEventType() != 
    						64 &&  calEventAssnDuringItemOut.getEventType() != 
    							512 )
    						continue;
						//If event type is tiemoff and is one-way shift swap, fire validation
						if (   calEventAssnDuringItemOut.getEventType() == 
								512 && ssr.getSwapType().equals("one-way"))
						{										
							String key = "SS_TIMEOFF_OVERLAPS_SHIFT"; //use this key only for one-way swaps of time-off
							// The reported window is clamped to the itemOut period. For example,
							// an event 08:00-18:00 against a shift 09:00-17:00 reports
							// 09:00-17:00.
							Date dtStart =  calEventAssnDuringItemOut.getStartTime().after (itemOutStart) ?  
									calEventAssnDuringItemOut.getStartTime() : itemOutStart;
							Date dtEnd =  calEventAssnDuringItemOut.getEndTime().before (itemOutEnd) ?
									calEventAssnDuringItemOut.getEndTime() : itemOutEnd;
							// A one-way time-off hit falls through to the generic check below and
							// may be overwritten by an SS_TIMEOFF_EVENTS_MAY_OVERLAP result for
							// the same event.
							result = failValidation(vc, itemIn.getEmployeeID(), key, ssr, dtStart, dtEnd);
						}
						if (calEventAssnDuringItemOut.getEventType() == 
								64)
						{

							CalendarEvent calEvent = (CalendarEvent) calEventAssnDuringItemOut;

							if (calEvent.getOverlapType() == 1)

								continue;

						}
		
						// If the Event Period overlapping item in does not overlap item Out
					   //then issue validation
						Date calEvtItemInStartTime = calEventAssnDuringItemOut.getStartTime();
						Date calEvtItemInEndTime = calEventAssnDuringItemOut.getEndTime();
						
					    // This test uses itemOut.isSwapTypeShift for the boundary test but
					    // !itemIn.isSwapTypeShift for the fallback, unlike the first branch, which
					    // uses itemIn for both.
					    if((itemOut.isSwapTypeShift()	&& (calEvtItemInStartTime.before(itemOutStart) ||
						    calEvtItemInEndTime.after(itemOutEnd)) 
							|| !itemIn.isSwapTypeShift() ))
						{
					        //Employee full name is passed which is used in the local message.
							String key  =  (calEventAssnDuringItemOut.getEventType() == 64) ?
					        	"SS_CALENDAR_EVENTS_MAY_OVERLAP"
								: "SS_TIMEOFF_EVENTS_MAY_OVERLAP";
							result = failValidation(vc, empID, key, ssr, calEvtItemInStartTime, calEvtItemInEndTime);
					
						}
					}
				}
			}
   		}
	    
        return result;
    }
    
    private ValidationResult failValidation(
		ShiftSwapValidationCache vc,
		ID empID,
		String key,
		ShiftSwapRequest ssr,
		Date startTime,
		Date endTime)
	throws Exception
	{
    	
		ValidationResult result = null;
		//Employee full name is passed which is used in the local message.
		String empName = vc.getEmployeeNameByID(empID);
		result = 
			ValidationUtil.setSoftValidationResult(
				ssr, key, empName, 
				startTime, endTime, m_className);
    	  
    	return result;
	}
	
	
    /**
     * Checks if there are any unavailability events (type 1024) overlapping the received shift.
     * @param ssr 
     * @param itemOut 
     * @param itemIn
     * @return ValidationResult
     * @throws Exception
     */
    private ValidationResult checkPubUnavailsDuringShiftReceived(
    	ShiftSwapRequest ssr, 
    	//itemOut is the exported shift on which we need to check published Unavailabilities
    	ShiftSwapItem itemOut, 
    	//itemIn is the received shift that may overlap local TimeOff availability exceptions.
    	ShiftSwapItem itemIn)
	throws Exception
    {
		Date itemInStart = itemIn.getStartDate();
        Date itemInEnd = itemIn.getEndDate();
        
        ID empID = itemOut.getEmployeeID();
        
		//Get the events explicitly for the period of itemIn.
        Collection pubEvtsOverlappingItemIn = 
        	ssr.getCache().getEventsDuringPeriod(itemOut.getEmployeeID(), itemInStart, itemInEnd, 
        	1024, true);

        // Only the first 1024-type event returned is reported; the cache's iteration order decides
        // which one that is.
        if(pubEvtsOverlappingItemIn != null && !pubEvtsOverlappingItemIn.isEmpty()){
            //Get the employees name.
            //Only the first event is reported.
            Iterator iter = pubEvtsOverlappingItemIn.iterator();
            if( iter.hasNext() ){
                CalendarEventAssignment calEventAssn = (CalendarEventAssignment) iter.next();
                ShiftSwapValidationCache ssVC = ssr.getCache();
                // A null employee ID yields an empty name in the message rather than a lookup.
                String empName = (empID != null) ? ssVC.getEmployeeNameByID(empID) :"";
                
                Date unavailStartTime = calEventAssn.getStartTime();
                Date unavailEndTime = calEventAssn.getEndTime();
                
                return ValidationUtil.setSoftValidationResult(
						ssr, "SS_CALENDAR_EVENTS_UNAVAILABILITY", empName,
						unavailStartTime, unavailEndTime, m_className);
			}else
			    return null;
        }else
            return null;
    }
   
}
