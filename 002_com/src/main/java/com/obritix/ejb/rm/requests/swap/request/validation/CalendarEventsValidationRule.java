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
 * Shift swap request - Calendar Events Validation Rule
 *
 */
public class CalendarEventsValidationRule implements Validator{

    private static final String CLASSNAME =
        CalendarEventsValidationRule.class.getName();
    private static final Category LOG =
        Log.initCategory(CLASSNAME);
           
    /**
     * Validate that if the employee already has Calendar Events or Time Off Events assigned that may overlap
     * with the shift received in swap and if so add soft validation items.
     */
    @Override
    public ValidationResult validate(final Validatable validatable)
        throws Exception {        
            // The cast assumes this rule is only run on shift swap requests; any other Validatable
            // throws ClassCastException here.
            ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;
        
            String methodName = "validate";
            if(LOG.isDebugEnabled()){LOG.debug(RmUtil.dumpEnterMethod(methodName, ssr));}        
            List ssItems = ssr.getShiftSwapItems();
            
            int itemsSize = ssItems.size();
            ValidationResult result = null;
            
            //For both SS items as received (ie. actually sent to another employee).
            for (int i = 0; i < itemsSize; i++){
                //Export
                ShiftSwapItem itemOut = (ShiftSwapItem) ssItems.get(i);
                //Import
                int inIndex  = (i - 1 + itemsSize) % itemsSize;
                // Pairs each item with the one before it, wrapping round: with 2 items, i=0 takes
                // item 1 and i=1 takes item 0, so each employee's outgoing item is checked against
                // what they receive.
                ShiftSwapItem itemIn = (ShiftSwapItem) ssItems.get(inIndex);
            
                // Check Public Calendar Events (Holidays etc).
                ValidationResult tempResult = checkMayOverlapCalAndTO_EvtsForReceivedShift(ssr, itemIn, itemOut);
                //If not trampling over a higher priority validation result then add the lower priority one.
                result = tempResult != null ? tempResult : result;
                
                // Run after the overlap check so a non-null unavailability result replaces it;
                // later iterations likewise replace earlier ones, and a null never clears a result
                // already found.
                tempResult = checkPubUnavailsDuringShiftReceived(ssr, itemIn, itemOut);
                //If not trampling over a higher priority validation result then add the lower priority one.
                result = tempResult != null ? tempResult : result;
            }
            if(LOG.isDebugEnabled()) 
                LOG.debug(RmUtil.dumpExitMethod(methodName, result));
            return result;
    }

     /**
     * This method checks that if an employee already has Calendar Events or Time Off Events assigned that 
     * may overlap with the shift they are receiving in the SS request then a soft constraint is created.
     */
    private ValidationResult checkMayOverlapCalAndTO_EvtsForReceivedShift(ShiftSwapRequest ssr, ShiftSwapItem itemIn, ShiftSwapItem itemOut)
        throws Exception {
        ValidationResult result = null;      
        //Grab the existing and received shift for item out emp
        ShiftAssignment[] SAsOnReceivedShiftOrgDay = ssr.getCache().getSwappedSAForReqWithStartDateOnSameOrgDay(true, null);
        ShiftAssignment[] SAsForExportedShift = ssr.getCache().getShiftAssignsForReqAligned(true, null);
        // Index 0 of the swapped set is compared with index 1 of the aligned set; when both exist
        // and are equal, both items' periods are searched, otherwise only the outgoing item's
        // period.
        ShiftAssignment SAOnReceivedShiftOrgDayForEmp2 = SAsOnReceivedShiftOrgDay[0];
        ShiftAssignment SAForExportedShiftForEmp2 = SAsForExportedShift[1];
        ShiftSwapValidationCache vc = ssr.getCache();
        
        //If emp 1 is receiving shift from emp 2 or emp2 is receiving shift from emp1 we need to check these overlaps.
        if (SAOnReceivedShiftOrgDayForEmp2 != null && SAForExportedShiftForEmp2 != null) {
              if (!(SAForExportedShiftForEmp2.equals(SAOnReceivedShiftOrgDayForEmp2))) {
                return null;
            } else{                
               // check if calendar events may overlap with the shift exporting and importing
                Date itemOutStart = itemOut.getStartDate();
		        Date itemOutEnd = itemOut.getEndDate();
		        Date itemInStart = itemIn.getStartDate();
		        Date itemInEnd = itemIn.getEndDate();
                
		        ID empID = itemOut.getEmployeeID();
                //check that if there are events which may overlap at some point during day 2.
                Collection pubEvtsOverlappingItemIn = ssr.getCache().getEventsDuringPeriod(itemOut.getEmployeeID(),itemInStart, itemInEnd, 576, true);
                
                Collection pubEvtsOverlappingItemout = ssr.getCache().getEventsDuringPeriod(itemOut.getEmployeeID(),itemOutStart, itemOutEnd, 576, true);                
                // The two lookups are merged into one collection, so an event found in both
                // periods is seen twice and may be reported twice.
                pubEvtsOverlappingItemIn.addAll(pubEvtsOverlappingItemout);

                if(pubEvtsOverlappingItemIn == null || pubEvtsOverlappingItemIn.isEmpty()){                   
                        return null;
                }                  
                   
                 for(Iterator it = pubEvtsOverlappingItemIn.iterator(); it.hasNext(); )        
                 {
                         CalendarEventAssignment calEventAssnDuringItemOut = (CalendarEventAssignment)it.next();
                         
                         // Only event types 64 and 512 are considered; anything else in the
                         // collection is skipped.
                         if(calEventAssnDuringItemOut != null && (calEventAssnDuringItemOut.getEventType() == 64 ||
                            calEventAssnDuringItemOut.getEventType() == 512)){                             
                            if (calEventAssnDuringItemOut.getEventType() == 64) {
                                CalendarEvent calEvent = (CalendarEvent)calEventAssnDuringItemOut;
                                // For overlap type = 1, ie "May overlap" then this is okay, these assignments can be overlapped.
                                if(calEvent.getOverlapType() == 1){
                                continue;
                                }
                            }
                                                     
                            TimePeriod p1 = new TimePeriodImpl(itemIn.getStartDate(), itemIn.getEndDate());
                            TimePeriod p2 = new TimePeriodImpl(calEventAssnDuringItemOut.getStartTime(), calEventAssnDuringItemOut.getEndTime());
                            // The received period p1 is narrowed to its overlap with the event
                            // before its bounds are compared with the outgoing item.
                            TimePeriodUtil.retainOverlappedPeriod(p1, p2);
                           
                             Date calEvtItemInStartTime = calEventAssnDuringItemOut.getStartTime();
                             Date calEvtItemInEndTime = calEventAssnDuringItemOut.getEndTime();
                             
                             //Check if events only occur during the shift and swap was for a shift then we can skip this validation.
                             if ((itemIn.isSwapTypeShift() && (p1.getStartTime().before(itemOutStart) || p1.getEndTime().after(itemOutEnd))) ||
                                 (!(itemIn.isSwapTypeShift()))) {
                                 String key = (calEventAssnDuringItemOut.getEventType() == 64)? "SS_CALENDAR_EVENTS_MAY_OVERLAP": "SS_TIMEOFF_EVENTS_MAY_OVERLAP";
                                 // Each matching event overwrites the result, so the last one in
                                 // iteration order is returned.
                                 result = failValidation(vc, empID, key, ssr, calEvtItemInStartTime, calEvtItemInEndTime);
                             }                             
                         }
                    }
            }
        	} else{
                 
                // check if calendar events may overlap with the shift exporting and importing
                Date itemOutStart = itemOut.getStartDate();
		        Date itemOutEnd = itemOut.getEndDate();          
		        ID empID = itemOut.getEmployeeID();
                
                 //check that if there are events which may overlap at some point during day 2.
                Collection pubEvtsOverlappingItemIn = ssr.getCache().getEventsDuringPeriod(itemIn.getEmployeeID(),itemOutStart, itemOutEnd, 576, true);
                
                if(pubEvtsOverlappingItemIn == null || pubEvtsOverlappingItemIn.isEmpty()){                   
                            return null;
                            }                    
                       
               for(Iterator it = pubEvtsOverlappingItemIn.iterator(); it.hasNext(); )        
               {
                    CalendarEventAssignment calEventAssnDuringItemOut = (CalendarEventAssignment)it.next();
                             
                    if(calEventAssnDuringItemOut != null && (calEventAssnDuringItemOut.getEventType() == 64 ||
                                                            calEventAssnDuringItemOut.getEventType() == 512)){
                                 
                    		if (calEventAssnDuringItemOut.getEventType() == 64) {
                                CalendarEvent calEvent = (CalendarEvent)calEventAssnDuringItemOut;
                                 // For overlap type = 1, ie "May overlap" then this is okay, these assignments can be overlapped.
                                    if(calEvent.getOverlapType() == 1){
                                    	continue;
                                     }
                          	    } else if (calEventAssnDuringItemOut.getEventType() == 512 && ssr.getSwapType().equals("one-way")) {
                            	 	//If Time Off overlaps the shift being swapped (in a one way swap) then report the overlapping part.
                            	 	String key = "SS_TIMEOFF_OVERLAPS_SHIFT";
                            	 	// Clips the time off to the outgoing period, e.g. time off
                            	 	// 08:00-18:00 against a 09:00-17:00 shift reports 09:00-17:00.
                            	 	Date dtStart = calEventAssnDuringItemOut.getStartTime().after(itemOutStart)? calEventAssnDuringItemOut.getStartTime() : itemOutStart;
                            	 	Date dtEnd = calEventAssnDuringItemOut.getEndTime().before(itemOutEnd)? calEventAssnDuringItemOut.getEndTime() : itemOutEnd;
                            	 	// This result may be overwritten by the check just below for
                            	 	// the same event.
                            	 	result = failValidation(vc, itemIn.getEmployeeID(), key, ssr, dtStart, dtEnd);
                         	 }
                             Date calEvtItemInStartTime = calEventAssnDuringItemOut.getStartTime();
                             Date calEvtItemInEndTime = calEventAssnDuringItemOut.getEndTime();
                             
                             //If the item being given is a shift and it doesnt conflict with calendar events no need to proceed.
                             if ((itemOut.isSwapTypeShift() && (calEvtItemInStartTime.before(itemOutStart) || calEvtItemInEndTime.after(itemOutEnd))) ||
                                 (!(itemIn.isSwapTypeShift()))){
                             String key = (calEventAssnDuringItemOut.getEventType() == 64)? "SS_CALENDAR_EVENTS_MAY_OVERLAP": "SS_TIMEOFF_EVENTS_MAY_OVERLAP";
                             result = failValidation(vc, empID, key, ssr, calEvtItemInStartTime, calEvtItemInEndTime);
                         }                            
                     }
                 }
        	}
        return result;
    }

    private ValidationResult failValidation(ShiftSwapValidationCache vc, ID empID, String key, ShiftSwapRequest ssr, 
    		Date startTime, Date endTime) throws Exception {
        ValidationResult result = null;
		String empName = vc.getEmployeeNameByID(empID); 
		// Soft result: reported but it does not block the request by itself.
		result = ValidationUtil.setSoftValidationResult(ssr, key, empName, startTime, endTime, this.CLASSNAME);
   	 	
		return result;
	}
    
    /**
     * This method fetches all the public unavailabilities within the shift being received for an emp.
     * If there are any then create a soft constraint.
     */
    private ValidationResult checkPubUnavailsDuringShiftReceived(ShiftSwapRequest ssr, ShiftSwapItem itemOut, ShiftSwapItem itemIn)
	  throws Exception {

		Date itemInStart = itemIn.getStartDate();
		Date itemInEnd = itemIn.getEndDate();
		//Check if the shift received tramples over public unavailabilities.
		ID empID = itemOut.getEmployeeID();	
	
		// Event type 1024 is requested here, distinct from the 576 used for the overlap checks.
		Collection pubEvtsOverlappingItemIn = ssr.getCache().getEventsDuringPeriod(itemOut.getEmployeeID(),itemInStart, itemInEnd, 1024, true);
	
		if(pubEvtsOverlappingItemIn == null || pubEvtsOverlappingItemIn.isEmpty()){
			return null;
		}
		//Only the first public unavailability is reported.
		for(Iterator iter = pubEvtsOverlappingItemIn.iterator(); iter.hasNext(); ) {
			CalendarEventAssignment calEventAssn = (CalendarEventAssignment) iter.next();
	    	ShiftSwapValidationCache ssVC = ssr.getCache();
	    	// A null employee ID yields an empty name rather than a lookup.
	    	String empName = empID !=null? ssVC.getEmployeeNameByID(empID) : "";
	    	Date unavailStartTime = calEventAssn.getStartTime();
	    	Date unavailEndTime = calEventAssn.getEndTime();
	    	// Returning inside the loop means only the first event found is ever reported.
	    	return ValidationUtil.setSoftValidationResult(
	    			ssr, "SS_CALENDAR_EVENTS_UNAVAILABILITY", empName, unavailStartTime, unavailEndTime, this.CLASSNAME);
		}
		return null;		
	}

    
}
