/*
 * Checks each flex makeup of a time-off request against the unpublished shift assignment it names,
 * and fails hard when the makeup sets an extension activity on a side (before or after) where that
 * assignment already has an overtime extension. validate collects the makeups' shift assignment
 * IDs, loads those assignments, and indexes them by ID. It then gathers one ViolatedDetail per
 * offending side and turns the details' shift IDs into a comma-joined list of shift names for the
 * error message. The two manager fields are created lazily on first use and then reused by the
 * same rule instance.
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

public class MakeupDatesOfFlexRequestCannotBeBeforeOrAfterOTBlockRule implements Validator {

	private final static String CLASS_NAME = 
		MakeupDatesOfFlexRequestCannotBeBeforeOrAfterOTBlockRule.class.getName();
	private final static Category LOG = Log.initCategory(CLASS_NAME);

	private static final String COMMA = ",";
	
	/**
	 * Filled lazily by getScheduleAccessManager; being protected, it can also be set beforehand so
	 * the factory is never called.
	 */
	protected ScheduleAccessManager scheduleAccessManager = null;
	protected WorkRuleManager workRuleManager = null;

	
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		TORequest toRequest = (TORequest) validatable;

		List<FlexRequestMakeup> flexRequestMakeups = toRequest.getFlexRequestMakeupList();
		List<ID> shiftAssignmentIDs = getShiftAssignmentIDsFromFlexRequestMakeup(flexRequestMakeups);
		// If loading fails, an empty list comes back and no makeup finds its assignment, so the
		// rule passes.
		List<ShiftAssignment> shiftAssignments = getUnpublishedShiftAssignmentByIDs(shiftAssignmentIDs);
		// Makeups whose assignment was not returned get a null lookup here, which
		// validateSingleFlexRequestsAndOTBlock treats as no violation.
		Map<ID, ShiftAssignment> shiftAssignMap = getMapOfShiftAssignment(shiftAssignments);
		List<ViolatedDetail> vilodatedList = validateFlexRequestsAndOTBlock(flexRequestMakeups, shiftAssignMap);
		if(vilodatedList != null && !vilodatedList.isEmpty()) {
			return ValidationUtil.setHardValidationResult(toRequest,
					"FLEX_REQ_NOT_FLEX_MAKEUP_FOR_OT",
					getParamForErrorMessage(vilodatedList), 
					CLASS_NAME);
		}
		// A null result means the request passes this rule.
		return null;
	}

	/**
	 * Joins shift names with commas; for example, names "Early" and "Late" give "Early,Late",
	 * because isFirst keeps a comma off the front. No names gives an empty string.
	 */
	private String getParamForErrorMessage(List<ViolatedDetail> vilodatedList) {

		List<String> shiftNames = getShiftNamesByIDs(getShiftIDs(vilodatedList));
		StringBuilder str = new StringBuilder();
		boolean isFirst = true;
		for(String s : shiftNames) {
			if(!isFirst) {
				str.append(COMMA);
			}
			str.append(s);
			isFirst = false;
		}
		return str.toString();
	}

	/**
	 * On any exception the error is logged and the names collected before the failure are
	 * returned, possibly none, so the message parameter may be empty.
	 */
	private List<String> getShiftNamesByIDs(List<ID> shiftIds) {
		
		List<String> shiftName = new ArrayList<String>();
		try {
			Collection<Shift> shifts = getWorkRuleManager().getShiftsByIDs(shiftIds);
			if(shifts == null) return shiftName;
			
			for(Shift s : shifts) {
				shiftName.add(s.getName());
			}
			
		}catch(Exception e) {
			LOG.error("MakeupDatesOfFlexRequestCannotBeBeforeOrAfterOTBlockRule.getShiftNamesByIDs(...)",e);
		}
		
		return shiftName;
	}

	/**
	 * One ID per detail, in order, so a shift that violates on both sides or in several makeups is
	 * listed more than once.
	 */
	private List<ID> getShiftIDs(List<ViolatedDetail> vilodatedList) {
		
		List<ID> ids = new ArrayList<ID>();
		for(ViolatedDetail v : vilodatedList) {
			ids.add(v.getShiftID());
		}
		return ids;
	}

	/*
	 * Validate each FlexRequestMakeup with the corresponding shiftAssignment. If any ShiftAssignment
	 * has OTBlock and FlexRequestMakeup
	 * contains its before or after activities, corresponding Object of the ViolatedDetail is added and
	 * returned.
	 */
	private List<ViolatedDetail> validateFlexRequestsAndOTBlock(List<FlexRequestMakeup> flexRequestMakeups,
			Map<ID, ShiftAssignment> shiftAssignMap) {
		
		List<ViolatedDetail> vilodatedList = new ArrayList<ViolatedDetail>();
		
		for(FlexRequestMakeup flex : flexRequestMakeups) {
			ShiftAssignment shiftAssign = shiftAssignMap.get(flex.getShiftAssignmentID());
			vilodatedList.addAll(validateSingleFlexRequestsAndOTBlock(flex, shiftAssign));
		}
		
		return vilodatedList;
	}

	
	/**
	 * Returns zero, one or two details for one makeup. A null makeup, a null assignment, or an
	 * assignment whose ID differs from the makeup's yields an empty list.
	 */
	private List<ViolatedDetail> validateSingleFlexRequestsAndOTBlock(
			FlexRequestMakeup flexRequestMakeup, ShiftAssignment shiftAssign) {

		List<ViolatedDetail> vilodatedList = new ArrayList<ViolatedDetail>();
		
		if(flexRequestMakeup == null || shiftAssign == null ||
				!flexRequestMakeup.getShiftAssignmentID().equals(shiftAssign.getID())) {
			
			return vilodatedList;
		}
	
		// A side counts as already extended only if it has an overtime activity ID and a positive
		// extension length; for example, an extension before of 0 is ignored even when an activity
		// ID is set.
		if(shiftAssign.getOTExtensionBeforeActivityID() != null && shiftAssign.getExtensionBefore() > 0 &&
				flexRequestMakeup.getExtBeforeActivityID() != null) {
			ViolatedDetail violiatedDetail = new ViolatedDetail();
			violiatedDetail.setBeforeActivityID(flexRequestMakeup.getExtBeforeActivityID())
							.setShiftAssignmentID(shiftAssign.getID())
							.setShiftID(shiftAssign.getShiftID());
			
			vilodatedList.add(violiatedDetail);
		}
		
		if(shiftAssign.getOTExtensionAfterActivityID() != null && shiftAssign.getExtensionAfter() > 0 &&
				flexRequestMakeup.getExtAfterActivityID() != null) {
			ViolatedDetail violiatedDetail = new ViolatedDetail();
			violiatedDetail.setBeforeActivityID(flexRequestMakeup.getExtAfterActivityID())
							.setShiftAssignmentID(shiftAssign.getID())
							.setShiftID(shiftAssign.getShiftID());
			vilodatedList.add(violiatedDetail);
		}
		
		return vilodatedList;
	}
	 
	
	/**
	 * Returns map From ShiftAssignmentID to ShiftAssignment
	 */
	private Map<ID, ShiftAssignment> getMapOfShiftAssignment(
			List<ShiftAssignment> shiftAssignments) {
		
		// If two assignments share an ID, the later one in the list replaces the earlier.
		Map<ID, ShiftAssignment> map = new HashMap<ID, ShiftAssignment>();
		for(ShiftAssignment shiftAssg : shiftAssignments) {
			map.put(shiftAssg.getID(), shiftAssg);
		}
		
		return map;
	}

	
	/**
	 * Returns a List of ShiftAssignmentIDs from the given FlexRequestMakeups
	 */
	 private List<ID> getShiftAssignmentIDsFromFlexRequestMakeup(
				List<FlexRequestMakeup> flexRequestMakeup) {
		 
		 // One ID per makeup, in makeup order, with duplicates kept; a null or empty list gives an
		 // empty result.
		 List<ID> shiftAssgsIDs = new ArrayList<ID>();
		 if(flexRequestMakeup != null && !flexRequestMakeup.isEmpty()) {
			 		 
			 for (FlexRequestMakeup shiftAssig : flexRequestMakeup) {
				 shiftAssgsIDs.add(shiftAssig.getShiftAssignmentID());
				}
			 return shiftAssgsIDs;
		 }else {
			 return shiftAssgsIDs;
		 }
		
	}
	 
	 
	 /**
		 * Returns a List of ShiftAssignments whose IDs are contained in the List of the shiftAssignmentIds
		 * @param shiftAssignmentIds
		 */
		private List<ShiftAssignment> getUnpublishedShiftAssignmentByIDs(
				List<ID> shiftAssignmentIds) {		
			try {
				return getScheduleAccessManager().getUnpublishedShiftAssignmentByIDs(shiftAssignmentIds);
			} catch (Exception e) {
				LOG.error("MakeupDatesOfFlexRequestCannotBeBeforeOrAfterOTBlockRule.getUnpublishedShiftAssignmentByIDs(...)",e);
				return new ArrayList<ShiftAssignment>();
			}
		}

	protected ScheduleAccessManager getScheduleAccessManager()
			throws BbmEJBCreateException {

		// Created once per rule instance on first call and reused by later calls.
		if (scheduleAccessManager == null) {
			scheduleAccessManager = WfmManagerFactory
					.getScheduleAccessManager(false);
		}

		return scheduleAccessManager;
	}
	
	protected WorkRuleManager getWorkRuleManager() throws BbmEJBCreateException {
		// Same lazy creation as the schedule manager; a failure to create it surfaces as
		// BbmEJBCreateException, which getShiftNamesByIDs catches and logs.
		if (workRuleManager == null) {
			workRuleManager = WfmManagerFactory.getWorkRuleManager();
		}
		return workRuleManager;
	}
	
	/**
	 * Records one violating side of one makeup: the makeup's activity, the shift assignment and
	 * its shift. Each setter returns this, so a detail can be filled in one chained call.
	 */
	private class ViolatedDetail {
		private ID beforeActivityID;
		private ID afterActivityID;
		private ID shiftAssignmentID;
		private ID shiftID;


		public ID getBeforeActivityID() {
			return beforeActivityID;
		}


		public ViolatedDetail setBeforeActivityID(ID activityID) {
			this.beforeActivityID = activityID;
			return this;
		}


		public ID getAfterActivityID() {
			return afterActivityID;
		}


		public ViolatedDetail setAfterActivityID(ID activityID) {
			this.afterActivityID = activityID;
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
}
