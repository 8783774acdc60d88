/*
 * Rejects a cust-shift request with a hard validation result when the work resource manager
 * returns no work resource assignments for the request's employee at the current moment. Otherwise
 * it returns null, which means the rule passes. The employee name for the error message comes from
 * the request's validation cache.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;
import java.util.Date;

public class AgentsGoodStandingValidationRule implements Validator {

	private static final String m_className = AgentsGoodStandingValidationRule.class.getName();
    private static Category m_cat = Log.initCategory(m_className);

	public AgentsGoodStandingValidationRule() {}


	//check if agent has good standing for submitting request
	public ValidationResult validate(Validatable validatable) throws Exception {

		// The same instant is passed below as both bounds of the assignment lookup.
		Date dtNow = new Date();
		ValidationResult result = null;
		// Unchecked cast: any Validatable that is not a CustShiftReq throws ClassCastException
		// here.
		CustShiftReq ssr = (CustShiftReq)validatable;
        final String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        }

		WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager();
		ID empID = ssr.getEmployeeID();
		Collection wrAssns = wrMgr.getWorkResourceAssignments(empID,dtNow,dtNow,false);

		// An empty collection is the only failing case; a non-empty one leaves result null.
		if (wrAssns.isEmpty()){
            ValidationCache vc = validatable.getValidationCache();
            // The placeholder stays in the message when the request has no employee ID, so the
            // cache is never asked about a null ID.
            String employeeName = "<unknown>";
            if (empID != null) {
                employeeName = vc.getEmployeeNameByID(empID);
            }
            result = ValidationUtil.setHardValidationResult(validatable, "SS_NO_GOOD_STANDING",
                    employeeName, m_className);
		}

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }
		// Null when the employee has assignments.
		return result;
	}
}
