/*
 * Hard-validates a tentative time-off request against the schedule. For each approved choice it
 * first looks for overlapping published calendar event assignments, and only when there are none
 * does it require an aligned unpublished assignment whose activity matches the request's time-off
 * type. A request that is not tentative gets a null result. The ScheduleAccessManager is fetched
 * once per validation and passed down to every check, and most lookups go through the request's
 * cache via protected helpers that can be overridden.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.Collection;

public class TentativeRequestHardValidationRule implements Validator {
	private static final String CLASS_NAME = TentativeRequestHardValidationRule.class.getName();
	private static final Category logger = Log.initCategory(CLASS_NAME);

	/**
	 * Returns null when the request is not tentative or when every approved choice passes;
	 * otherwise it returns the result built by checkCalEvents.
	 */
	public ValidationResult validate(Validatable validatable) throws Exception {
		String methodName = "validate";
		if (logger.isDebugEnabled()) {
			logger.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}
		ValidationResult result = null;
		TORequest toReq = (TORequest) validatable;
		
		if (toReq.isTentative()) {
			ValidationResult r = checkCalEvents(toReq);					
			result = (r == null) ? result : r;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(RmUtil.dumpExitMethod(methodName, result));
		}
		return result;
	}
	
	/**
	 * A choice that has published overlapping assignments skips the unpublished check entirely.
	 * When several choices fail, a later failure overwrites finalResult, so the result from the
	 * last failing choice is returned.
	 */
	private ValidationResult checkCalEvents(TORequest toReq) throws Exception {
		ValidationResult finalResult = null;
		ScheduleAccessManager sam = getScheduleAccessManager();
		for (TOChoice apprChoice : toReq.getApprovedChoices()) {
			if (!checkIfCalEventAssignPublished(toReq, apprChoice, sam)) {
				ValidationResult result = 
				    this.checkIfCalEventAssignExistsInUnpub(toReq, apprChoice, sam);
				if (result != null) finalResult = result;
			}
		}
		return finalResult;
	}

	/**
	 * Returns a hard result when no aligned unpublished assignment exists for the choice, or when
	 * the assignment's activity ID differs from the request's time-off type. A null return means
	 * the choice is in sync. The null check must come first because the activity comparison
	 * dereferences event.
	 */
	protected ValidationResult checkIfCalEventAssignExistsInUnpub(TORequest toReq, 
	            TOChoice apprChoice, ScheduleAccessManager sam) throws Exception {
			CalendarEventAssignment event = getCalEventAssignForTOChoiceAligned(
                    toReq, apprChoice, false, sam);
			if (event == null) {
				return ValidationUtil.setHardValidationResult(toReq, 
									        "TO_CAL_EVENT_ASSN_NOT_FOUND_FOR_CHOICE",
				                            apprChoice.getStartDate(), 
				                            apprChoice.getEndDate(), 
				                            getEmployeeID(toReq),
									        apprChoice.getID(), CLASS_NAME);				
			}
			if (!(toReq.getTimeOffType().equals(event.getActivityID()))) {
				return ValidationUtil.setHardValidationResult(toReq, 
									        "TO_CALEVENT_NOT_IN_SYNC_WITH_CHOICE",
									        event.getID(), 
									        event.getStartTime(), 
									        event.getEndTime(),
									        apprChoice.getTimeOffRequestID(),
									        apprChoice.getID(), CLASS_NAME);				
			}
			return null;
		}

	/**
	 * Returns true when at least one published assignment overlaps the choice. In that case it
	 * also builds a hard result carrying the employee's display name and the choice dates, and
	 * marks that result approve-true before returning. With no overlaps it returns false and
	 * builds nothing, so the caller goes on to the unpublished check.
	 */
	protected boolean checkIfCalEventAssignPublished(TORequest toReq, 
								  TOChoice apprChoice,
								  ScheduleAccessManager sam) throws Exception {
		Collection events = getCalEventAssignsForTOChoiceOverlapped(
	                toReq, apprChoice, true, sam);
		if (events.size() != 0) {
		    String dispName = getDisplayEmployeeName(toReq);
		    ValidationResult result = ValidationUtil.setHardValidationResult(
		    				            toReq, 
		    				            "TENTATIVE_APPROVED_REQUEST_HAS_PUBLISHED",
		    				            dispName, 
		    				            apprChoice.getStartDate(),
		    				            apprChoice.getEndDate(),
		    				            CLASS_NAME);
	        result.setApprove(true);
	        return true;
	    }
		return false;
	}
	
	/**
	 * Protected so that a subclass can supply a different manager.
	 */
	protected ScheduleAccessManager getScheduleAccessManager() 
					throws BbmEJBCreateException {
		return WfmManagerFactory.getScheduleAccessManager();
	}
	
	/**
	 * Delegates to the request cache and passes false for published whatever the argument holds,
	 * so the lookup targets unpublished assignments.
	 */
	protected CalendarEventAssignment getCalEventAssignForTOChoiceAligned(
			    TORequest toReq, TOChoice apprChoice, boolean published, 
			    ScheduleAccessManager sam) throws Exception {
		return toReq.getCache().getCalEventAssignForTOChoiceAligned(
				toReq, apprChoice, false, sam);
	}
	
	/**
	 * Delegates to the request cache with published fixed to true.
	 */
	protected Collection getCalEventAssignsForTOChoiceOverlapped(
		    TORequest toReq, TOChoice apprChoice, boolean published, 
		    ScheduleAccessManager sam) throws Exception {
		return toReq.getCache().getCalEventAssignsForTOChoiceOverlapped(
				toReq, apprChoice, true, sam);
	}	
	
	protected ID getEmployeeID(TORequest toReq) {
		return toReq.getEmployeeID();
	}
	
	/**
	 * Resolves the employee's name through the work resource manager and renders it with the
	 * localizer for the application's default locale.
	 */
	protected String getDisplayEmployeeName(TORequest toReq) throws 
			BbmEJBCreateException, BbmObjectNotFoundException, 
			BbmFinderException, RemoteException {
	    WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
	    EmployeeName empName = wrm.getEmployeeNameByID(toReq.getEmployeeID());
	    return empName.getDisplayName(RequestUtil.getLocalizerForAppDefLocale());
	}
}
