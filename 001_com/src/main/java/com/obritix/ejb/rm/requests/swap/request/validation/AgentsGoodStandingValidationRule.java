/*
 * Checks that every employee in a shift swap request holds a work resource assignment at the
 * moment of validation. Each employee ID is looked up through the work resource manager in turn.
 * The first one with no assignment produces a hard "SS_NO_GOOD_STANDING" result naming that
 * employee. If the request has no employees, or all of them have assignments, null is returned and
 * the request passes this rule.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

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
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class AgentsGoodStandingValidationRule implements Validator {
    private static final String m_className = AgentsGoodStandingValidationRule.class.getName();
    private static Category m_cat = Log.initCategory(m_className);

    public ValidationResult validate(Validatable validatable) throws Exception {
        ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;
        String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        }
        WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager();
        // A single instant is used as both start and end, so the lookup asks only about
        // assignments in effect right now.
        Date dtNow = new Date();
        ValidationResult result = null;
        Collection ssrEmpIDs = ssr.getEmployees();
        for (Iterator it = ssrEmpIDs.iterator(); it.hasNext(); ) {
            ID empID = (ID) it.next();
            Collection wrAssns = wrMgr.getWorkResourceAssignments(empID, dtNow, dtNow, false);
            if (!wrAssns.isEmpty()) { // has a work resource assignment. can not be black listed!
                continue;
            }
            ValidationCache vc = validatable.getValidationCache();
            // This placeholder is shown when the ID is null, because a name can only be looked up
            // for a non-null ID.
            String employeeName = "<unknown>";
            if (empID != null) {
                employeeName = vc.getEmployeeNameByID(empID);
            }
            result = ValidationUtil.setHardValidationResult(validatable, "SS_NO_GOOD_STANDING", employeeName,
                    m_className);
            // Only the first employee without an assignment is reported; later employees are not
            // checked.
            break;
        }
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }

        // Null means no employee failed.
        return result;
    }

}
