/*
 * Validator for shift swap postings that produces a hard validation result when the posting's
 * employee has approved flex time requests inside the posting's start-to-end range. validate casts
 * its input and delegates to verifyTOEvents, where a null result means the posting passes. The
 * check runs only under an advanced RM license, and it skips time-off items and shift items that
 * allow partial swaps. The license check and the manager lookup are protected methods, so a
 * subclass can replace either one.
 */
package com.obritix.ejb.rm.requests.swap.posting.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.flextime.ejb.FlexTimeRequestManager;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;
import java.util.Collection;

public class PostedShiftContainsFlexTOHV implements Validator {
	private static final String CLASS_NAME = PostedShiftContainsFlexTOHV.class.getName();
	
	private static final Category LOGGER = Log.initCategory(CLASS_NAME);
	
	public PostedShiftContainsFlexTOHV() {
		
	}

	public ValidationResult validate(Validatable validatable) throws Exception {
		String methodName = "validate";
		// Throws ClassCastException if this validator is handed anything other than a
		// ShiftSwapPosting.
		ShiftSwapPosting ssPosting = (ShiftSwapPosting) validatable;
		if (LOGGER.isDebugEnabled())
			LOGGER.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		return verifyTOEvents(ssPosting);
	}

	public ValidationResult verifyTOEvents(ShiftSwapPosting ssPosting) throws Exception {
		ValidationResult result = null;
		boolean isAdvancedRMLicense = isAdvancedRMLicense();
		if(!isAdvancedRMLicense){
			// Without the advanced license the result is still null, so the posting passes with no
			// finding.
			return result;
		}
		// The flex check runs unless the item type is "time-off" or is "shift" with partial
		// allowed. For example, a "shift" item with allowPartial false is checked, but the same
		// item with allowPartial true is skipped.
		if (!"time-off".equals(ssPosting.getShiftSwapItem().getShiftType()) && !("shift".equals(ssPosting.getShiftSwapItem().getShiftType()) && ssPosting.getShiftSwapItem().getAllowPartial())) {
			FlexTimeRequestManager ftm = getFTRequestManager();
			Collection<ID> flexIDsforSSItem = ftm.getApprovedFlexRequestIDs(ssPosting.getEmployeeID(), new TimeRange(ssPosting.getStartDate(),ssPosting.getEndDate()), false);
			if(!flexIDsforSSItem.isEmpty()){
				// The posting's start and end dates are passed as the two message arguments for
				// the key.
				result = setHardValidationResult(ssPosting, "SSP_POSTING_HAS_APPROVED_FLEX", ssPosting.getStartDate(), ssPosting.getEndDate());
			}
		}
		return result;
	}
	
	protected boolean isAdvancedRMLicense(){
		return LicenseUtil.isAdvancedRMLicense();
	}

	protected FlexTimeRequestManager getFTRequestManager()
			throws BbmCreateException {
		FlexTimeRequestManager mgr = null;
		// Any exception from the lookup is logged and printed here instead of propagating, so the
		// method then returns null.
		try {
			mgr = RequestUtil.getFlexTimeRequestMgr(null, null);
		} catch (Exception e) {
			LOGGER.error(e);
			e.printStackTrace();
		}
		return mgr;
	}
		
	/**
	 * Delegates to ValidationUtil and passes CLASS_NAME as the fourth argument, naming this
	 * validator as the source of the result.
	 */
	private ValidationResult setHardValidationResult(Validatable validatable,String msgKey, Serializable obj1,
			Serializable obj2) {
		return ValidationUtil.setHardValidationResult(validatable, msgKey, obj1, obj2, CLASS_NAME);
	}
}
