/*
 * Flags a partial shift swap with a soft validation result when the swap would pair shifts whose
 * activities differ. Only the first two swap items of the request are read, and if neither is
 * partial the method returns null without computing anything. Otherwise it asks
 * ShiftSwapRequestUtil.performPartialSwap for the resulting shift assignments and compares their
 * activity IDs pair by pair. A mismatch yields the PSS_DIFF_BASE_SHIFT_ACTIVITIES result; matching
 * activities yield null.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

public class PSSDiffBaseShiftActivities implements Validator {

    private static final String m_className = PSSDiffBaseShiftActivities.class.getName();
    private static final Category m_cat = Log.initCategory(m_className);

    @Override
    public ValidationResult validate(Validatable r) throws Exception {

        String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, r));
        }

        ShiftSwapRequest ssr = (ShiftSwapRequest)r;
        ssr.getCache();

        ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0);
        ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1);

        ValidationResult result = null;
        if (ssItem1.getIsPartial() || ssItem2.getIsPartial()) {
            RequestUtil.getScheduleAccessManager();
            ShiftAssignment[] saArray = ShiftSwapRequestUtil.performPartialSwap(ssr,  false, WfmManagerFactory.getScheduleAccessManager(),  false, false);
            // The array is read as pairs: entries 0 and 1 are always compared, and entries 2 and 3
            // only when the array holds more than two; a null array means there is nothing to
            // compare and the swap passes.
            if (saArray != null
                    && ((!saArray[0].getActivityID().equals(saArray[1].getActivityID()))
                        || (saArray.length > 2 && !saArray[2].getActivityID().equals(saArray[3].getActivityID())))) {

                result = ValidationUtil.setSoftValidationResult(r, "PSS_DIFF_BASE_SHIFT_ACTIVITIES", null, m_className);
            }
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }

        return result;
   }
}
