/*
 * Blocks a shift swap when a side that is not time-off overlaps an approved flex time-off request
 * for the employee named on that side. The check runs only under an advanced RM license. The first
 * swap item is checked before the second, and the first hit ends the check. A hit produces a hard
 * result carrying the employee's name and the item's start and end.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.flextime.ejb.FlexTimeRequestManager;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collection;

public class SwappedShiftContainsFlexTOHV implements Validator {

    private static final String CLASS_NAME = SwappedShiftContainsFlexTOHV.class.getName();

    private static final Category LOGGER = Log.initCategory(CLASS_NAME);

    /**
     * Casts the input to ShiftSwapRequest, so any other Validatable type fails here with
     * ClassCastException.
     */
    public ValidationResult validate(Validatable validatable) throws Exception {
        String methodName = "validate";
        ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
        if(LOGGER.isDebugEnabled())
        {
            LOGGER.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }
        return verifyTOEvents(ssr);
    }
    
    /**
     * Returns null, meaning no violation, when the license check fails. Otherwise it expects at
     * least two swap items and checks item 1 only when item 0 produced no result.
     */
    public ValidationResult verifyTOEvents(ShiftSwapRequest ssr) throws Exception {
        
        ValidationResult result = null;
        boolean isAdvancedRMLicense = isAdvancedRMLicense();
        if (!isAdvancedRMLicense) {
            return result;
        }

        result = validateShiftSwapItem(ssr, result, ssr.getShiftSwapItems().get(0));
    
        if (result != null) {
            return result;
        }
        result = validateShiftSwapItem(ssr, result, ssr.getShiftSwapItems().get(1));
        return result;
    }

    /**
     * Returns the given result unchanged when the item is time-off or when the manager finds no
     * approved flex request IDs for the item's employee over the item's start-to-end range. A
     * non-empty ID collection replaces the result with a hard one.
     */
    private ValidationResult validateShiftSwapItem(ShiftSwapRequest ssr, ValidationResult result, ShiftSwapItem ssItem) throws BbmFinderException, RemoteException, Exception {
        FlexTimeRequestManager ftm = getFTRequestManager();
        if (!ssItem.getShiftType().equals("time-off")) {
            Collection<ID> flexIDsforSSItem1 = ftm.getApprovedFlexRequestIDs(ssItem.getEmployeeID(), new TimeRange(ssItem.getStartDate(), ssItem.getEndDate()), false);
            
            if (!flexIDsforSSItem1.isEmpty()) {
                result = setHardValidationResult(ssr, "SS_SHIFT_HAS_FLEX_TO",
                        getEmployeeNameBasedOnId(ssr, ssItem), ssItem.getStartDate(), ssItem.getEndDate());
            }
        }
        return result;
    }

    /**
     * Protected so that a subclass can supply names without reading the request's validation
     * cache.
     */
    protected String getEmployeeNameBasedOnId(ShiftSwapRequest ssr, ShiftSwapItem ssItem1) throws Exception {
        return ssr.getValidationCache().getEmployeeNameByID(ssItem1.getEmployeeID());
    }
    /**
     * Protected so that a subclass can replace the static license lookup.
     */
    protected boolean isAdvancedRMLicense() {
        return LicenseUtil.isAdvancedRMLicense();
    }

    /**
     * Any exception while obtaining the manager is logged and printed, and null is returned
     * instead of being thrown.
     */
    protected FlexTimeRequestManager getFTRequestManager() throws BbmCreateException {
        try
        {
            return RequestUtil.getFlexTimeRequestMgr(null, null);
        }
        catch(Exception e)
        {
            LOGGER.error(e);
            e.printStackTrace();
           return null;
        }
    }
    
    /**
     * Passes three message arguments plus CLASS_NAME as the source of the hard result.
     */
    private ValidationResult setHardValidationResult(Validatable validatable, String msgKey, Serializable obj1,
            Serializable obj2, Serializable obj3) {
        return ValidationUtil.setHardValidationResult(validatable, msgKey, obj1, obj2, obj3, CLASS_NAME);
    }
}
