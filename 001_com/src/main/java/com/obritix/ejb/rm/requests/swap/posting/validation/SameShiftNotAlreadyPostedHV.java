/*
 * Hard validation rule that rejects a ShiftSwapPosting when postings by the same employee already
 * overlap its item's start and end dates. Each call creates its own DAO at basic detail. The DAO
 * is cleaned up in a finally block, so this happens on both returns and when the lookup throws.
 */
package com.obritix.ejb.rm.requests.swap.posting.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.posting.ejb.ShiftSwapPostingDAO;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;

import java.util.Date;
import java.util.List;

public class SameShiftNotAlreadyPostedHV implements Validator {

	private static String m_className = SameShiftNotAlreadyPostedHV.class.getName();

	public ValidationResult validate(Validatable validatable) throws Exception {
		ShiftSwapPostingDAO sspDAO = null;
		try {
			ShiftSwapPosting ssPosting = (ShiftSwapPosting) validatable;

			sspDAO = new ShiftSwapPostingDAO(ShiftSwapPosting.DL_BASIC);

			// Get basic information necessary to perform lookup of duplicates
			Date startDate = ssPosting.getStartDate();
			Date endDate = ssPosting.getEndDate();
			// All three values come from the shift swap item, so the posting must carry one.
			ID employeeID = ssPosting.getEmployeeID();

			// Execute a search to find out if there are any EXISTING postings by
			// this employee that overlap the same period
			List idList = sspDAO.findOverlappingSSPostingIDsByStartEndDate(employeeID, startDate, endDate);
			// One overlapping ID is enough to fail; the message gets the new posting's start and
			// end dates.
			if (!idList.isEmpty()) {
				return ValidationUtil.setHardValidationResult(
						ssPosting,
						"SSP_DUPLICATE_POSTING",
						startDate, endDate, m_className);
			}
			// A null result means no overlap was found.
			return null;
		} finally {
			if (sspDAO != null) {
				sspDAO.cleanUp();
			}
		}
	}

}
