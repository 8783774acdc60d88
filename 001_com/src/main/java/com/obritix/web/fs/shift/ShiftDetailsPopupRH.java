package com.obritix.web.fs.shift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the shift details popup, opened from the auction schedules and bid options
 * lists with the shift assignment and the time zone it is shown in.
 */
public class ShiftDetailsPopupRH extends RequestHandler {

    public void processRequest(RequestContext context) throws Exception {
        // Protected so that a subclass can supply its own page model.
        ShiftDetailsPopupPM model = getPageModel(context);
        model.extractParameters(context.getRequest());

        String shiftAssignID = context.getParameter("shiftAssignID");
        // An empty parameter leaves the model's value as extractParameters set it.
        if (!StringUtil.isEmpty(shiftAssignID)) {
            model.setShiftAssignID(new ID(shiftAssignID));
        }
        String timeZoneID = context.getParameter("timeZoneID");
        if (!StringUtil.isEmpty(timeZoneID)) {
            model.setTimeZoneID(timeZoneID);
        }
        context.setPageModel(model);
    }

    /**
     * @return the popup's page model of this request
     */
    protected ShiftDetailsPopupPM getPageModel(RequestContext context) throws Exception {
        return (ShiftDetailsPopupPM) ShiftDetailsPopupPM.getInstance(context);
    }
}
