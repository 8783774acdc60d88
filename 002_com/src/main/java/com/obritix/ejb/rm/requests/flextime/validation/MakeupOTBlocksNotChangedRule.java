/*
 * Flags a flex-time request whose make-ups would post onto overtime extension blocks already
 * present on the unpublished schedule. validate gathers the make-ups' shift assignment IDs, loads
 * the matching unpublished shift assignments, indexes them by ID and checks each make-up against
 * its own assignment. Any violation produces a single hard result. Its parameter is the
 * comma-joined names of the offending shifts, looked up through the work rule manager. Both
 * managers are fetched lazily and kept in fields, and lookup failures are logged rather than
 * thrown, leaving empty lists.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  MakeupOTBlocksNotChangedRule implements Validator{ 
    private static final String CLASS_NAME = MakeupOTBlocksNotChangedRule.class.getName();
    /**
     * Logs failures of the manager lookups; because those failures are caught, this log is their
     * only trace.
     */
    private static final Category LOG = Log.initCategory(MakeupOTBlocksNotChangedRule.CLASS_NAME);
   
    
    private static final String COMMA = ",";
    
    /**
     * Null until the first getScheduleAccessManager call; being protected, a subclass can set it
     * before that call.
     */
    protected ScheduleAccessManager scheduleAccessManager =null;
    protected WorkRuleManager workRuleManager = null;
    
    public  ValidationResult validate (Validatable validatable) throws Exception {
        TORequest toRequest = (TORequest) validatable;
        List<FlexRequestMakeup> flexRequestMakeups = toRequest.getFlexRequestMakeupList();

        
        List<ID> shiftAssignmentIDs = getShiftAssignmentIDsFromFlexRequestMakeup (flexRequestMakeups);
        
        // If loading fails the list is empty, so no make-up finds its assignment and the rule
        // returns null.
        List<ShiftAssignment> shiftAssignments = getUnpublishedShiftAssignmentByIDs(shiftAssignmentIDs);
        
        Map<ID, ShiftAssignment> shiftAssignMap = getMapOfShiftAssignment (shiftAssignments);
        
        // Holds one ViolatedDetail per offending extension, so a make-up that hits both its before
        // and after extensions adds two.
        List<ViolatedDetail> vilodatedList = validateFlexRequestsAndOTBlock (flexRequestMakeups,shiftAssignMap);
        
        if (vilodatedList!=null && !vilodatedList.isEmpty()) {
            // Example: violations on shifts named Early and Late give the parameter "Early,Late".
            return ValidationUtil.setHardValidationResult(toRequest,"FLEX_REQ_NOT_FLEX_MAKEUP_FOR_OT", getParamForErrorMessage(vilodatedList),CLASS_NAME);
        }
        
        return null;
    
    }
    
    /**
     * Return parameter for error message like "shift1,shift2".
     */
    private String getParamForErrorMessage(List<ViolatedDetail> vilodatedList) {
    	List<String> shiftNames = getShiftNamesByIDs(getShiftIDs(vilodatedList));
    	StringBuilder builder = new StringBuilder();
    	    	
    	// isFirst puts a comma only between names, so a single name has no comma and no names give
    	// an empty string.
    	boolean isFirst = true;
    	for(String s : shiftNames) {
    		if (!isFirst) {
    			builder.append(COMMA);
    		}
    		
    		builder.append(s);
    		isFirst = false;
    	}
    	
    	
    	return builder.toString();    	
    }
    
    
    /**
	 * Get List of shift names from shift IDs.
	 */
	private List<String> getShiftNamesByIDs(List<ID> shiftIds) {
		List<String> shiftName  = new ArrayList<String>();
		try {
			// On a null result the list stays empty; on an exception it keeps the names added so
			// far and the error is logged, so the message may list fewer shifts.
			Collection<Shift> shifts = getWorkRuleManager().getShiftsByIDs(shiftIds);
			if (shifts == null) {
				return shiftName;
			}
			for(Shift s:shifts) {
				shiftName.add(s.getName());
			}
		} catch (Exception e) {
			LOG.error("MakeupOTBlocksNotChangedRule.getShiftNamesByIDs(...)",e);
		}
		return shiftName;
		
	}


	/**
     * Get list of shift IDs.
     */
	private List<ID> getShiftIDs(List<ViolatedDetail> vilodatedList) {
		List<ID> ids = new ArrayList<ID> ();
    	// Keeps one entry per violation in order, so the same shift ID can appear more than once.
    	for(ViolatedDetail v: vilodatedList) {
    		ids.add(v.getShiftID());
    	}
    	return ids;    	
    }


	/**
     * Check and valid OT Block, flex request, ActivityID and other. 
     */
    private List<ViolatedDetail> validateFlexRequestsAndOTBlock(List<FlexRequestMakeup> flexRequestMakeups, Map<ID, ShiftAssignment> shiftAssignMap) {
        List<ViolatedDetail> vilodatedList = new ArrayList<ViolatedDetail>();
        
        for(FlexRequestMakeup flex: flexRequestMakeups) {
            // A make-up whose assignment was not loaded maps to null and adds no violation.
            ShiftAssignment shiftAssign = shiftAssignMap.get(flex.getShiftAssignmentID()); 
            vilodatedList.addAll(validateSingleFlexRequestsAndOTBlock(flex, shiftAssign));
        }
        
        return vilodatedList;
            
    }


    /**
     * Check and valid OT Block,flex request, activityID and other. 
     */
    private List<ViolatedDetail> validateSingleFlexRequestsAndOTBlock(FlexRequestMakeup flexRequestMakeup, ShiftAssignment shiftAssign) {
        List<ViolatedDetail> vilodatedList = new ArrayList<ViolatedDetail>();
         // The ID equality guard ensures the assignment found in the map really belongs to this
         // make-up.
         if(flexRequestMakeup!=null && shiftAssign!=null && flexRequestMakeup.getShiftAssignmentID().equals(shiftAssign.getID()) ){
             // A violation needs all three conditions on the same side: the assignment has an OT
             // extension activity, the extension length on that side is positive, and the make-up
             // sets an activity for that side.
             if (shiftAssign.getOTExtensionBeforeActivityID()!=null && shiftAssign.getExtensionBefore()>0 && flexRequestMakeup.getExtBeforeActivityID()!=null) {
                 //You are posting extension before
                 ViolatedDetail violiatedDetail = new ViolatedDetail();
                 violiatedDetail.setBeforeActivityID(flexRequestMakeup.getExtBeforeActivityID())
                                .setShiftAssignmentID(shiftAssign.getID())
                                .setShiftID(shiftAssign.getShiftID());
                 vilodatedList.add(violiatedDetail);
             }

             if (shiftAssign.getOTExtensionAfterActivityID()!=null && shiftAssign.getExtensionAfter()>0 && flexRequestMakeup.getExtAfterActivityID()!=null) {
                 //You are posting extension after
                 ViolatedDetail violiatedDetail = new ViolatedDetail();
                 violiatedDetail.setBeforeActivityID(flexRequestMakeup.getExtAfterActivityID())
                                .setShiftAssignmentID(shiftAssign.getID())
                                .setShiftID(shiftAssign.getShiftID());
                 vilodatedList.add(violiatedDetail);
             }
            
            return vilodatedList;
        }
        
        return vilodatedList;
        
    }


    private Map<ID, ShiftAssignment> getMapOfShiftAssignment(List<ShiftAssignment> shiftAssignments) {
        
        Map<ID, ShiftAssignment> map = new HashMap<ID, ShiftAssignment> ();
        // When an ID repeats, the later assignment replaces the earlier one.
        for(ShiftAssignment shiftAssg: shiftAssignments) {
            map.put(shiftAssg.getID(), shiftAssg);
        }
        
        return map;
        
    }


    private List<ID> getShiftAssignmentIDsFromFlexRequestMakeup(List<FlexRequestMakeup> flexRequestMakeup) {
        List<ID> shiftAssgsIDs = new ArrayList<ID>();
        // Null or empty input yields an empty, mutable list rather than null.
        if (flexRequestMakeup==null || flexRequestMakeup.isEmpty())
            return shiftAssgsIDs;
        
        for (FlexRequestMakeup shiftAssig: flexRequestMakeup) {
            shiftAssgsIDs.add(shiftAssig.getShiftAssignmentID());
        }
        
        return shiftAssgsIDs;    
    }
    
    
    
    private List<ShiftAssignment> getUnpublishedShiftAssignmentByIDs(List<ID> shiftAssignmentIds) {
        try {
            // Any failure, including creating the manager, is logged and turned into an empty
            // list.
            return getScheduleAccessManager().getUnpublishedShiftAssignmentByIDs(shiftAssignmentIds);
        } catch (Exception e) {
            LOG.error("MakeupOTBlocksNotChangedRule.getUnpublishedShiftAssignmentByIDs(...)",e);
            return new ArrayList<ShiftAssignment>();
        }        

    }    
    
    
    /**
     * Inner class describing one violation; its setters return this so a detail can be filled in
     * one chained expression.
     */
    private class ViolatedDetail {
        
        private ID beforeActivityID;
        private ID afterActivityID;
        private ID shiftAssignmentID;
        private ID shiftID;
                
        public ViolatedDetail () {
            
        }



        public ID getBeforeActivityID() {
            return beforeActivityID;    
        }

        public ViolatedDetail setBeforeActivityID(ID activityID) {
            beforeActivityID = activityID;
        return  this;    
        }

        public ID getAfterActivityID() {
            return afterActivityID;
        }

        public ViolatedDetail setAfterActivityID(ID activityID) {
            afterActivityID = activityID;
        return this;    
        }

        public ID getShiftAssignmentID() {
            return shiftAssignmentID;
        }

        public ViolatedDetail setShiftAssignmentID(ID shiftAssignmentID) {
            this.shiftAssignmentID = shiftAssignmentID;
        return this;
        }


        public ID getShiftID() {
			return shiftID;
		}

		public ViolatedDetail setShiftID(ID shiftID) {
			this.shiftID = shiftID;
			return this;
		}
    
    }
   
    
    /**
     * Created on first use and then reused for the life of this rule object.
     */
    protected ScheduleAccessManager getScheduleAccessManager() throws BbmEJBCreateException {
        // lazy init
        if (scheduleAccessManager == null)
            scheduleAccessManager =
                    WfmManagerFactory.getScheduleAccessManager(false);    
        return scheduleAccessManager;
    }
    
    
    /**
     * The work rule manager uses the same lazy pattern and is only needed to resolve shift names
     * for the error parameter.
     */
    protected WorkRuleManager getWorkRuleManager() throws BbmEJBCreateException {
        // lazy init
        if (workRuleManager == null)
            workRuleManager = WfmManagerFactory.getWorkRuleManager();
        return workRuleManager;
    }
    

}
