/*
 * Static helpers for custom shift requests. One maps a request sub-type code to a string key. The
 * other checks whether a shift assignment matches a published shift for the same work resource.
 * The private constructor stops the class from being instantiated.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;

import java.util.Collection;
import java.util.Iterator;

public class CustomShiftEJBUtil {
    private static Category LOG = Log.initCategory(CustomShiftEJBUtil.class.getName());

    private CustomShiftEJBUtil() {
    }

    /**
     * subType is compared with the int values of three CustShiftReq constants. Any other value
     * falls through to CSR_SUBTYPE_NEW_REG_SHIFT, including codes it does not recognise. For
     * example, the regular-shift-change code gives CSR_SUBTYPE_REG_SHIFT_CHANGE.
     */
    public static String getRequestSubTypeStringKey(int subType) {
        String key;
        if (subType == CustShiftReq.REQUEST_SUB_TYPE_OT_SHIFT_CHANGE.toInt()) {
            key = "CSR_SUBTYPE_OT_SHIFT_CHANGE";
        } else if (subType == CustShiftReq.REQUEST_SUB_TYPE_OT_NEW_SHIFT.toInt()) {
            key = "CSR_SUBTYPE_NEW_OT_SHIFT";
        } else if (subType == CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt()) {
            key = "CSR_SUBTYPE_REG_SHIFT_CHANGE";
        } else {
            key = "CSR_SUBTYPE_NEW_REG_SHIFT";
        }
        return key;
    }

    /**
     * Returns true only when a ShiftAssignment found in this assignment's own start-to-end window
     * has exactly the same start and end times. Events of other types are ignored. Any exception
     * is logged and reported as false, so callers cannot tell an error from a mismatch.
     */
    public static boolean isPublishedShiftInSync(ShiftAssignment sa, ScheduleAccessManager sam) {
        try {
            // 128 selects the event filter type used for published shifts
            Collection events = RequestUtil.getEventsDuringPeriod(sa.getWorkResourceID(), 128, true, sa.getStartTime(), sa.getEndTime(), sam);

            for (Iterator ei = events.iterator(); ei.hasNext(); ) {
                Object event = ei.next();
                if (event instanceof ShiftAssignment) {
                    ShiftAssignment publishedSA = (ShiftAssignment) event;
                    if (publishedSA != null && sa.getStartTime().equals(publishedSA.getStartTime()) && sa.getEndTime().equals(publishedSA.getEndTime())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            LOG.error("CustomShiftEJBUtil.isPublishedShiftInSync exception", ex);
        }
        return false;
    }
}
