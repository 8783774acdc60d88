/*
 * Serves the shrinkage applet's two actions, named by ShrinkageAppletKeys constants. A get request
 * with a scheduling period ID loads that period, its campaign and the campaign's time context. It
 * fills the response with the period, the HOO assignments over the period's span, the result of
 * getOrCreateSPShrinkageBySPID and the time context. A save request passes a non-empty SPShrinkage
 * collection to CampaignModelHandler for update. Errors in either branch go to handleError, and
 * every request then reaches the superclass handler.
 */
package com.calbeno.web.fs.shrinkage;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.core.applet.AppletRH;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Map;

/**
 * Shrinkage applet request handler.
 * 
 */
public class ShrinkageAppletRH extends AppletRH {

	/**
	 * Create a new ShrinkageAppletRH
	 */
	public ShrinkageAppletRH() {
	}

	/**
	 * @see com.obritix.web.core.applet.AppletRH#processAppletRequest(com.fenlevo.web.uif.system.RequestContext,
	 *      java.util.Map, java.util.Map)
	 */
	@Override
	protected void processAppletRequest(RequestContext context, Map appletRequest, Map appletResponse) {

        if (isAppletAction(appletRequest, ShrinkageAppletKeys.GET_SHRINKAGE_ACTION)) {

            Object o = appletRequest.get(ShrinkageAppletKeys.GET_SHRINKAGE_PARAM_SPID);

            // Without an SPID, the get branch writes nothing to the response.
            if (o != null) {

            	
                ID spid = new ID(o.toString());

                try {

                    SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(context, spid);
                    // The campaign is needed only to derive the time context.
                    Campaign c = CampaignModelHandler.getCampaign(context, sp.getCampaignID());
                    TimeContext tc = TimeContextFactory.getTimeContext(c);

                    
                    appletResponse.put(ShrinkageAppletKeys.GET_SHRINKAGE_RESPONSE_SP, sp);
                    appletResponse.put(ShrinkageAppletKeys.GET_SHRINKAGE_RESPONSE_HOO_ASSIGNMENT, CampaignModelHandler.getCampaignHOOAssignments(context, sp.getCampaignID(),sp.getStartTime(), sp.getEndTime()) );
                    appletResponse.put(ShrinkageAppletKeys.GET_SHRINKAGE_RESPONSE_SPSHRINKAGE, CampaignModelHandler.getOrCreateSPShrinkageBySPID(context, spid));
                    appletResponse.put(ShrinkageAppletKeys.GET_SHRINKAGE_RESPONSE_TIME_CONTEXT, tc);
                    
                } catch (Exception ex) {
                    // Entries put before a failing call, such as the period, stay in the response.
                    handleError(context, ex, "APPLET_PROCESS_REQUEST_ERROR", "APPLET_PROCESS_REQUEST_ERROR",
                            "com.obritix.web.core.l10n.CoreWebBundle");
                }
            }
        } else if (isAppletAction(appletRequest, ShrinkageAppletKeys.SAVE_SHRINKAGE_ACTION)) {
            try {

                // A value of another type makes the cast throw, which the catch below handles.
                Collection<SPShrinkage> collection = (Collection<SPShrinkage>)appletRequest.get(ShrinkageAppletKeys.SAVE_SHRINKAGE_PARAM_SPS_COL);
                if(collection!=null && collection.size()>0)
                    CampaignModelHandler.updateSPShrinkage(context, collection);

            } catch (Exception ex) {
                handleError(context, ex, "APPLET_PROCESS_REQUEST_ERROR", "APPLET_PROCESS_REQUEST_ERROR",
                        "com.obritix.web.core.l10n.CoreWebBundle");
            }
        }


        // This runs after either branch, after errors, and for unrecognized actions.
        super.processAppletRequest(context, appletRequest, appletResponse);
	}



}
