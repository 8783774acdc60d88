/*
 * Handles workpane requests for a campaign's SP queue list. processRequest dispatches on the
 * submitted action to save, delete or paging handlers, and each of these ends in
 * prepareForNextPage, which routes to the form page. Save and delete get a CampaignManager from
 * WfmManagerFactory in the context's what-if mode and report the outcome as localized page
 * messages. Their failures are logged and shown as an error message rather than thrown.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.web.bbm.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

public class CampaignSPQueuesRH extends WorkpaneRequestHandler {

    /**
     * Logger that save and delete use to record localized errors with the caught exception.
     */
    private static final Category log = Log.initCategory(CampaignSPQueuesRH.class.getName());

    /**
     * The only page name handlers pass on, and also the fallback when prepareForNextPage receives
     * a null page.
     */
    protected static final String FORM_PAGE = "formPage";

    /**
     * Actions are tested in order and the first match wins. Save takes its model from
     * CampaignSPQueueslListPM.getInstance, while delete and paging construct a new one; every
     * model is filled from the request before its handler reads it.
     */
    @Override
    public final void processRequest(RequestContext context) throws Exception {

        CampaignSPQueueslListPM pm;
        if (isAction(context, "ADD_ACTION")) {
            processAdd(context);
        } else if (isAction(context, "SAVE_ACTION")) {
            pm = CampaignSPQueueslListPM.getInstance(context);
            pm.extractParameters(context.getRequest());
            processSave(context, pm);
        } else if (isAction(context, "DELETE_ACTION")) {
            pm = new CampaignSPQueueslListPM(context);
            pm.extractParameters(context.getRequest());
            processDelete(context, pm);
        } else if (isAction(context, "CANCEL_ACTION")) {
            processLoadID(context);
        } else if (isAction(context, "EDIT_ACTION")) {
            prepareForNextPage(context, null, FORM_PAGE);
        } else if (isAction(context, "PREV_ACTION")) {
            pm = new CampaignSPQueueslListPM(context);
            pm.extractParameters(context.getRequest());
            processPageLeft(context, pm);
        } else if (isAction(context, "NEXT_ACTION")) {
            pm = new CampaignSPQueueslListPM(context);
            pm.extractParameters(context.getRequest());
            processPageRight(context, pm);
        } else if (isAction(context, "SELECT_PAGE_ACTION")) {
            pm = new CampaignSPQueueslListPM(context);
            pm.extractParameters(context.getRequest());
            processPageSelect(context, pm);
        }
        else {
            // With no recognised action, both outcomes of the selectedID check show the form page
            // without setting a model.
            String selectId = context.getParameter("selectedID");

            if ((selectId != null) && selectId.startsWith("s:")) {
                prepareForNextPage(context, null, FORM_PAGE);
            } else {
                prepareForNextPage(context, null, FORM_PAGE);
            }
        }
    }

    /**
     * On success this adds a message with severity 0 and calls resetListPC. On any exception it
     * logs and adds a severity 3 message instead. Either way the model is put on the context so
     * the message reaches the next page.
     */
    protected void processSave(RequestContext context, CampaignSPQueueslListPM pageModel) {
        try {
            CampaignManager camManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
            // The saver pairs the manager with the interval calculator it applies while saving the
            // model.
            SPQueueSaver spQueueSaver = new SPQueueSaver(camManager, new CombinedLeastTimeIntervalCalculator());
            spQueueSaver.save(pageModel);
            pageModel.addPageMessage(new Message(0,
                    context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_QUEUE_SETTINGS_SAVED_SUCCESSFULLY")));
            pageModel.resetListPC();
        } catch (Exception e) {
            log.l7dError("UNABLE_TO_SAVE_DATA", e);
            pageModel.addPageMessage(3, "UNABLE_TO_UPDATE_INFO", "com.fenlevo.web.uif.l10n.CommonWebBundle");
        }

        prepareForNextPage(context, pageModel, FORM_PAGE);
    }

    protected void processAdd(RequestContext context) {
    }

    /**
     * Deletes each ID collected by the page model, one call per ID. An exception stops the loop,
     * so IDs processed before it stay deleted and the rest are skipped.
     */
    protected void processDelete(RequestContext context, CampaignSPQueueslListPM pageModel) {
        try {
            CampaignManager camManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
            Collection<ID> idsToDelete = pageModel.getPerfromActionOnIDsAsCollection();
            for (ID id : idsToDelete) {
                camManager.deleteSPQueue(id);
            }
            pageModel.addPageMessage(new Message(0,
                    context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_QUEUES_REMOVED_SUCCESSFULLY")));
        } catch (Exception e) {
            log.l7dError("UNABLE_TO_DELETE_SP_QUEUE", e);
            pageModel.addPageMessage(3, "UNABLE_TO_UPDATE_INFO", "com.fenlevo.web.uif.l10n.CommonWebBundle");
        }
        prepareForNextPage(context, pageModel, FORM_PAGE);
    }

    protected void processLoadID(RequestContext context) {
    }

    /**
     * A null model leaves the context's current page model in place, and a null page falls back to
     * FORM_PAGE.
     */
    protected void prepareForNextPage(RequestContext context, WorkpanePageModel model, String nextPage) {
        if (model != null) {
            context.setPageModel(model);
        }
        if (nextPage != null) {
            setNextPage(context, nextPage);
        } else {
            setNextPage(context, FORM_PAGE);
        }
    }

    /**
     * The ID selection is loaded before the edit index moves, and null is passed so the context's
     * page model is not replaced.
     */
    protected void processPageLeft(RequestContext context, CampaignSPQueueslListPM pageModel) throws BPException {
        loadIDSelection(context, pageModel);
        pageModel.adjustEditIndexBackward();
        prepareForNextPage(context, null, FORM_PAGE);
    }

    protected void processPageRight(RequestContext context, CampaignSPQueueslListPM pageModel) throws BPException {
        loadIDSelection(context, pageModel);
        pageModel.adjustEditIndexForward();
        prepareForNextPage(context, null, FORM_PAGE);
    }

    protected void processPageSelect(RequestContext context, CampaignSPQueueslListPM pageModel) throws BPException {
        loadIDSelection(context, pageModel);
        // The page index chosen in the pagination control sets both the pagination and the edit
        // indices.
        pageModel.setPagePaginationAndEditIndices(pageModel.getPaginationControl().getSelectedPaginationPageIndex());
        prepareForNextPage(context, null, FORM_PAGE);
    }

    public WorkpanePageModel getPageModel(RequestContext context) {
        // Always null; this handler supplies no page model through this method.
        return null;
    }

    public void processCustomRequest(RequestContext context) throws WebException {
    }

}
