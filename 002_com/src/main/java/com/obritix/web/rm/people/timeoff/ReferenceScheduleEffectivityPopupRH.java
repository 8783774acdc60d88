package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the reference schedule effective dates popup, opened from a person's time
 * off page with the selected employees and their reference schedule. Setting the schedule is done
 * by the popup's script in the opener.
 */
public class ReferenceScheduleEffectivityPopupRH extends RequestHandler {

    public void processRequest(RequestContext context) throws Exception {
        ReferenceScheduleEffectivityPopupPM model = (ReferenceScheduleEffectivityPopupPM) ReferenceScheduleEffectivityPopupPM.getInstance(context);
        model.extractParameters(context.getRequest());

        // This runs after extractParameters, so it overrides any schedule that call set. An absent
        // or empty refScheduleID leaves the model's schedule as it is.
        String refScheduleID = context.getParameter("refScheduleID");
        if (!StringUtil.isEmpty(refScheduleID)) {
            model.setRefScheduleID(new ID(refScheduleID));
        }
        context.setPageModel(model);
    }
}
