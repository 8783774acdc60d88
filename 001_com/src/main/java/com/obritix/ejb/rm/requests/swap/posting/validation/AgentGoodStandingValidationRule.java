/*
 * Hard validation rule for a ShiftSwapPosting. It asks the WorkResourceManager for the employee's
 * work resource assignments at the current moment and fails the posting when none exist. A null
 * return means the posting passes.
 */
package com.obritix.ejb.rm.requests.swap.posting.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;

import java.util.Collection;
import java.util.Date;

public class AgentGoodStandingValidationRule implements Validator {
	
	private static final String m_className = AgentGoodStandingValidationRule.class.getName();

	private static final Category m_cat = Log.initCategory(AgentGoodStandingValidationRule.class.getName());

	protected Category getCategory() {
		return m_cat;
	}

	public ValidationResult validate(Validatable validatable) throws Exception {
		ValidationResult result = null;
		m_cat.debug("Enter ShiftSwapPosting Validate: AgentGoodStandingValidationRule");

		//Ensure that the agent is in good standing
		ShiftSwapPosting ssp = (ShiftSwapPosting)validatable;
		// Read through the posting's shift swap item, so the posting must already have one
		// attached.
		ID empId = ssp.getEmployeeID();
		// The same instant is passed as both start and end, so the lookup checks standing only at
		// the time validate runs.
		Date dtNow = new Date();
		Collection wrAssnsForEmp = null;
		WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager();
		wrAssnsForEmp = wrMgr.getWorkResourceAssignments(empId, dtNow, dtNow, false);		
		// Any assignment at all counts as good standing; only an empty result fails, with the
		// employee ID as the message argument.
		if (wrAssnsForEmp.isEmpty()){
			// if no work resource found, employee is not in good standing
			result = ValidationUtil.setHardValidationResult(ssp, "SSP_NO_GOOD_STANDING", empId, m_className);
		} 

		return result;
	}

}
