/*
 * Fetches, while it is being constructed, the shrinkage data for one scheduling period with a
 * single synchronous GET_SHRINKAGE_ACTION request keyed by the period ID, then exposes the
 * response through typed getters. The getters only read the stored response parameters, so they
 * make sense only once construction has finished.
 */
package com.calbeno.web.fs.swing.shrinkage;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.form.FormManager;

import java.net.ConnectException;
import java.util.Collection;
import java.util.HashMap;

public class ShrinkageAppletGetShrinkageRequester extends ServerRequest {
    public ShrinkageAppletGetShrinkageRequester(FormManager mgr, String handler, ID spid) {
        super(mgr, handler);

        getSPShrinkageForSPID(spid);
    }

    private void getSPShrinkageForSPID(ID spid) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("GET_SHRINKAGE_PARAM_SPID", spid);
        try {
            sendSyncObjRequest("GET_SHRINKAGE_ACTION", request, null, true);
        }
        catch(ConnectException ex) {
            // A connection failure goes to the form manager's handler and is not thrown, so the
            // constructor still returns.
            m_formManager.handleConnectionException(ex);
        }
    }

    @SuppressWarnings("unchecked")
    public Collection<SPShrinkage> getSPShrinkage() {
        // The cast is unchecked: the element type is not verified here, only when elements are
        // used.
        return (Collection<SPShrinkage>)super.getResponseParam("GET_SHRINKAGE_RESPONSE_SPSHRINKAGE");
    }

    @SuppressWarnings("unchecked")
    public Collection<HOOAssignment> getHooAssignment() {
        return (Collection<HOOAssignment>)super.getResponseParam("HOO_ASSIGNMENT");
    }

    public SchedulingPeriod getSchedulingPeriod() {
        return (SchedulingPeriod)super.getResponseParam("GET_SHRINKAGE_RESPONSE_SP");
    }

    public TimeContext getTimeContext() {
        return (TimeContext)super.getResponseParam("GET_SHRINKAGE_RESPONSE_TIME_CONTEXT");
    }
}
