package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the time off pool effective dates popup, opened from a person's time off
 * page (per activity under an advanced RM license) with the selected employees, the pool shown
 * and the date it is shown as of. Setting the pool is done by the popup's script in the opener.
 */
public class TOPoolEffectivityPopupRH extends RequestHandler {

    public void processRequest(RequestContext context) throws Exception {
        TOPoolEffectivityPopupPM model = (TOPoolEffectivityPopupPM) TOPoolEffectivityPopupPM.getInstance(context);
        model.extractParameters(context.getRequest());

        String poolID = context.getParameter("poolId");
        // poolId and poolId_RO are set whenever present, even when empty, so an empty value
        // overwrites the model's. The other parameters are only applied when non-empty.
        if (poolID != null) {
            model.setPoolId(poolID);
        }
        String poolName = context.getParameter("poolId_RO");
        if (poolName != null) {
            model.setPoolId_RO(poolName);
        }
        String viewDate = context.getParameter("viewDate");
        if (!StringUtil.isEmpty(viewDate)) {
            model.setViewDate(viewDate);
        }
        String isNewPerson = context.getParameter("isNewPerson");
        if (!StringUtil.isEmpty(isNewPerson)) {
            // Any value other than "true", ignoring case, sets false.
            model.setIsNewPerson(Boolean.valueOf(isNewPerson).booleanValue());
        }
        // The opener's button names the activity activityID, the popup's own form ActivityID.
        String activityID = context.getParameter("activityID");
        if (StringUtil.isEmpty(activityID)) {
            activityID = context.getParameter("ActivityID");
        }
        // When both names are sent, the lowercase activityID wins.
        if (!StringUtil.isEmpty(activityID)) {
            model.setActivityID(new ID(activityID));
        }
        context.setPageModel(model);
    }
}
