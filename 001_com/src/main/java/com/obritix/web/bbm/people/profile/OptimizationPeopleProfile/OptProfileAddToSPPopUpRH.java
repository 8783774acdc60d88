/*
 * Handles requests to the add-to-period popup by building a fresh page model from the request
 * parameters for each request. On ADD_ACTION, or an empty action, it reads the selected employee
 * IDs from selectedID and adds them to the scheduling period named in the request; failures become
 * page messages. It then always sets the model as the page model and clears its dirty flag.
 */
package com.obritix.web.bbm.people.profile.OptimizationPeopleProfile;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.workload.queue.selection.QueueFilterUtil;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;

public class OptProfileAddToSPPopUpRH extends RequestHandler {

    protected OptProfileAddToSPPopUpPM getPageModel(RequestContext context) {

        OptProfileAddToSPPopUpPM pm = new OptProfileAddToSPPopUpPM(context);
        /* And initialize the page model with request */
        pm.extractParameters(context.getRequest());

        return pm;
    }

    public void processRequest(RequestContext context) throws Exception {
        String action = this.getPageAction(context);
        OptProfileAddToSPPopUpPM model = new OptProfileAddToSPPopUpPM(context);
        model.extractParameters(context.getRequest());

        // A null action skips the add, while an empty action is treated the same as ADD_ACTION.
        if (action != null) {
            if (isAction(context, "ADD_ACTION") || action.isEmpty()) {
                processListAdd(context, model);
            } else {
                context.setPageModel(model);
            }
        }
        // Runs after every path, so the response always renders this model with its dirty flag
        // cleared.
        model.setPageDirty(false);
        context.setPageModel(model);
    }

    private void processListAdd(RequestContext context, OptProfileAddToSPPopUpPM model) {

        try {
            // parse the selected employee IDs
            String selectedID = context.getRequest().getParameter("selectedID");
            // selectedID is the field that the popup's select-all script fills from the table's
            // uid attribute.
            Collection<ID> selectedEmployees = StringUtil.parseIDStringToCollection(selectedID);
            SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(context,
                    QueueFilterUtil.retrieveSchedulingPeriodID(context));
            if (sp != null) {
                // Adds the employees under the period's getDEID(); nothing is added if the period
                // is not found, and no message is shown in that case.
                OptProfileAddToSPPopUpMH.addEmployeestoSP(context, sp.getDEID(), selectedEmployees);
            }
        } catch (RemoteException ex) {
            // Both failure types show the same level-3 update message and are logged as save
            // errors, leaving the popup open.
            model.addPageMessage(3, "UNABLE_TO_UPDATE_INFO", "com.fenlevo.web.uif.l10n.CommonWebBundle");
            m_log.l7dError("UNABLE_TO_SAVE_DATA", ex);
        } catch (BbmException ex) {
            model.addPageMessage(3, "UNABLE_TO_UPDATE_INFO", "com.fenlevo.web.uif.l10n.CommonWebBundle");
            m_log.l7dError("UNABLE_TO_SAVE_DATA", ex);
        }
    }

}
