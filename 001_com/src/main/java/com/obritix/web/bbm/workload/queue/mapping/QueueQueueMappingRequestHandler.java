/*
 * Routes queue-to-queue mapping requests by action name to list paging, editing, saving, deleting
 * and an autocomplete search that writes JSON. processRequest picks one handler from the action.
 * Each handler builds a list or form page model from the request, registers it on the context and
 * sets the next page, so the page shown renders from the model chosen here. The localizer and
 * bundle fields are set at the start of every request and read later when error messages are
 * built. Save and delete first check the configure privilege and go back to the list page,
 * changing nothing, when it is missing.
 */
package com.obritix.web.bbm.workload.queue.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.QueueListPageModel;
import com.obritix.web.bbm.workload.queue.QueueUtil;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.js.JSUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Request Handler for QueueQueue Mappings
 */

public class QueueQueueMappingRequestHandler extends RequestHandler {

    /**
     * Receives localized error entries when a save or delete fails.
     */
    private static final Category log = Log.initCategory(QueueQueueMappingRequestHandler.class.getName());

    /**
     * Set at the start of processRequest and read by processSave and verticaliseMsg, so those
     * helpers rely on processRequest having run first in the same request.
     */
    private ResourceBundle m_bbmBundle;

    private static final String QUEUE_QUEUE_MAPPING_LIST_PAGE = "queueQueueListPage";
    private static final String DEFAULT_PAGE = QUEUE_QUEUE_MAPPING_LIST_PAGE;
    private static final String QUEUE_QUEUE_MAPPING_PAGE = "queueQueueMappingPage";
    /**
     * Required by save and delete; a user without it is only sent back to the list page.
     */
    private static final String CONFIGURE_PRIVILEGE = "FS.CONFIGUREQUEUES";

    private Localizer m_localizer;

    /**
     * Action name that routes to searchParentMapping.
     */
    protected final String ACTION_SEARCH_DSG = "SEARCH_PARENT_MAPPING";

    /**
     * Process a request
     *
     * @param context the request context
     */

    public void processRequest(RequestContext context) throws Exception {
        // Kept on the instance so helpers called later in this request can localize their
        // messages.
        m_localizer = context.getLocalizer();
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        // Actions are tested in this order and the first match wins; a missing or unknown action
        // falls through to the list page.
        if (isAction(context, "NEXT_ACTION")) {
            processNext(context);
        } else if (isAction(context, "PREV_ACTION")) {
            processPrev(context);
        } else if (isAction(context, "EDIT_ACTION")) {
            processListEdit(context);
        } else if (isAction(context, "DELETE_ACTION")) {
            processListDelete(context);
        } else if (isAction(context, "SAVE_ACTION")) {
            processSave(context);
        } else if (isAction(context, "RESET_ACTION")) {
            processRevert(context);
        } else if (isAction(context, "CANCEL_ACTION")) {
            processCancel(context);
        } else if (isAction(context, "TABLE_SORT")) {
            // In workpane mode a sort re-shows the mapping form instead of rebuilding the list
            // model.
            if (isWorkpaneMode(context)) {
                gotoForm(context);
            } else {
                QueueQueueListPM listModel = new QueueQueueListPM(context);
                listModel.extractParameters(context.getRequest());
                listModel.setDefaultSortColumn();
                context.setPageModel(listModel);
                gotoList(context);
            }
        } else if (isAction(context, ACTION_SEARCH_DSG)) {
            searchParentMapping(context); // handle auto-complete query
        } else
            gotoList(context);

    }

    /**
     * A fresh list model is registered, its edit index moves one step forward, and the list page
     * is shown again.
     */
    protected void processNext(RequestContext context) {
        QueueQueueListPM listModel = new QueueQueueListPM(context);
        context.setPageModel(listModel);
        listModel.adjustEditIndexForward();
        gotoList(context);
    }

    protected void processPrev(RequestContext context) {
        QueueQueueListPM listModel = new QueueQueueListPM(context);
        context.setPageModel(listModel);
        listModel.adjustEditIndexBackward();
        gotoList(context);
    }

    /**
     * Only the exact value "true" turns workpane mode on; a missing or different parameter counts
     * as off.
     */
    protected static boolean isWorkpaneMode(RequestContext context) {
        return "true".equals(context.getParameter("isWorkpaneMode"));
    }

    /**
     * Saves the sub-queue mappings of the selected queue.
     *
     * @param ctx RequestContext
     */
    private void processSave(RequestContext ctx) {
        if (!isAuthorized(ctx, CONFIGURE_PRIVILEGE)) {
            gotoList(ctx);
            return;
        }
        QueueQueueMappingPM formModel = new QueueQueueMappingPM(ctx);
        formModel.extractParameters(ctx.getRequest());
        // The queue whose sub-queue mappings are being replaced, taken from the form's action
        // target.
        ID queueID = new ID(formModel.getPerformActionOnID());

        Collection curMappedQueues = null;
        try {
            // A lookup failure ends the request as a RuntimeException before any link is changed.
            curMappedQueues = WorkloadModelHandler.getSubQueues(ctx, queueID);
        } catch (Exception exp) {
            m_log.error(exp);
            throw new RuntimeException(exp);
        }
        Collection newMappedQueues = formModel.getAssignedQueueIDs();

        // Drop unchanged mappings from both collections so only changes remain

        Iterator iter = newMappedQueues.iterator();
        // Both collections are changed in place; for current {A, B} and new {B, C}, B is dropped
        // from both, leaving A to unlink and C to link.
        while (iter.hasNext()) {
            ID mapQueueID = (ID) iter.next();
            if (curMappedQueues.contains(mapQueueID)) {
                iter.remove();
                curMappedQueues.remove(mapQueueID);

            }
        }

        try {
            // Queues left in the current set are unlinked first, then the queues left in the new
            // set are linked to queueID.
            WorkloadModelHandler.unLinkQueuesFromQueue(ctx, curMappedQueues);
            WorkloadModelHandler.linkQueueToQueues(ctx, queueID, newMappedQueues);
            // Reached only when both the unlink and the link calls return without an exception.
            formModel.setRefreshSelection(true);

        } catch (BbmCreateException ex) {// handles unique key constraint failure
            // A create failure gets its own message key, separate from every other save failure.
            log.l7dError("GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY", ex);
            formModel.addPageMessage(3,
                    m_localizer.i18n(m_bbmBundle, "GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY"));
        } catch (Exception ex) {
            log.l7dError("GROUP_MAPPING_ERROR_SAVE", ex);
            formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "GROUP_MAPPING_ERROR_SAVE"));
        }
        // The form model is registered whether the save succeeded or failed, so its page messages
        // are attached to the context.
        ctx.setPageModel(formModel);

        // The list page is shown after both success and failure.
        gotoList(ctx);

    }

    private void processRevert(RequestContext context) {
        gotoForm(context);
    }

    private void processCancel(RequestContext context) {
        setNextPage(context, DEFAULT_PAGE);
    }

    private void gotoList(RequestContext context) {
        setNextPage(context, QUEUE_QUEUE_MAPPING_LIST_PAGE);
    }

    private void processListEdit(RequestContext context) {
        QueueQueueListPM model = new QueueQueueListPM(context);
        model.extractParameters(context.getRequest());
        ID[] ids = model.getSelectedQueueIDs();
        // Only the first selected queue is edited; an empty selection yields an empty ID for the
        // emptiness check below.
        String selectedRow = ids != null && ids.length > 0 ? ids[0].toString() : "";
        QueueQueueMappingPM formModel = new QueueQueueMappingPM(context);
        formModel.setPerformActionOnID(selectedRow);
        context.setPageModel(formModel);

        // With an empty selection the form model is still registered, but the next page is left
        // unchanged.
        if (!StringUtil.isEmpty(selectedRow)) {
            gotoForm(context);
        }
    }

    private void processListDelete(RequestContext ctx) {
        if (!isAuthorized(ctx, CONFIGURE_PRIVILEGE)) {
            gotoList(ctx);
            return;
        }
        QueueListPageModel model = new QueueListPageModel(ctx);
        model.extractParameters(ctx.getRequest());
        // Reads the selection through the general queue list model, not the mapping list model.
        ID[] ids = model.getSelectedQueueIDs();
        String selectedRow = ids != null && ids.length > 0 ? ids[0].toString() : "";
        ArrayList list = new ArrayList();
        list.add(new ID(selectedRow));
        // The delete runs only when a row is selected, and only for the first selected queue.
        if (!StringUtil.isEmpty(selectedRow)) {
            try {
                WorkloadModelHandler.deleteQueues(ctx, list);
                // Clears the selection in the model and in the stored queue ID so the deleted
                // queue is not selected again.
                model.setSelectedID("");
                model.setPerformActionOnID("");
                QueueUtil.setSelectedQueueID(ctx, "");

            } catch (Exception ex) {
                log.l7dError("QUEUE_DELETE_FAILURE", ex);
                // The failure message is formatted with the verticalized queue term.
                model.addPageMessage(3, verticaliseMsg("QUEUE_DELETE_FAILURE", ctx));
            }
        }
        ctx.setPageModel(model);
        setNextPage(ctx, QUEUE_QUEUE_MAPPING_LIST_PAGE);

    }

    private void gotoForm(RequestContext context) {
        setNextPage(context, QUEUE_QUEUE_MAPPING_PAGE);
    }

    /**
     * Formats the bundle message for key, putting the verticalized "QUEUESMALL" string in place of
     * {0}.
     */
    private String verticaliseMsg(String key, RequestContext ctx) {
        Object[] args = new Object[1];
        args[0] = ctx.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(ctx, "QUEUESMALL");
        return MessageFormat.format(m_localizer.i18n(m_bbmBundle, key), args);
    }

    /*
     * Method to handle auto complete query
     *
     * @param ctx request context
     */

    private void searchParentMapping(RequestContext ctx) throws Exception {

        // Get the parameters
        Map paramMap = ParameterUtil.getParameterMap(ctx.getRequest());
        // A callback parameter switches the output to JSONP, so the JSON is wrapped as
        // callback(...);.
        String callback = ctx.getRequest().getParameter("callback");
        boolean isJSONP = callback != null;
        if (isJSONP) {
            // keep only characters valid in a JavaScript function reference
            callback = callback.replaceAll("[^\\w$.]", "");
        }

        // Get the queue id and query string
        ID queueId = new ID(((String[]) paramMap.get("queueId"))[0]);

        // The organization and media of this queue narrow the candidate list.
        Queue queue = WorkloadModelHandler.getQueueByID(ctx, queueId);

        // The q and limit parameters must be present; a missing one raises NullPointerException,
        // and a non-numeric limit raises NumberFormatException.
        String nameFilter = ((String[]) paramMap.get("q"))[0];

        Collection allQueues = WorkloadModelHandler.getAllNormalQueues(ctx, nameFilter, queue.getOrganizationID(),
                queue.getMediaID(), queueId,
                Integer.parseInt(((String[]) paramMap.get("limit"))[0]));

        // Set response headers

        ctx.getResponse().setHeader("Cache-Control", "no-cache");
        ctx.getResponse().setHeader("Content-Type", "application/json");
        ctx.getResponse().setCharacterEncoding("UTF-8");

        PrintWriter pw;
        pw = ctx.getResponse().getWriter();
        pw.flush();

        // For one result the body reads { "results": [{"id":"5", "name":"Sales"}]}, and with
        // callback cb it becomes cb({ "results": [...]});.
        try {
            if (isJSONP) {
                pw.write(callback + "(");
            }

            pw.write("{ \"results\": [");
            ctx.getLocalizer();
            Iterator resultIter = allQueues.iterator();

            for (; resultIter.hasNext();) {
                Queue result = (Queue) resultIter.next();
                pw.write("{\"id\":\"");
                pw.write(result.getID().toString());
                pw.write("\", \"name\":");
                // The name is escaped as a JSON string literal, while the ID is written between
                // plain quotes.
                pw.write(JSUtil.createJSONStringLiteral(result.getName()));
                pw.write("}");
                // The separator goes only between items, so an empty collection yields {
                // "results": []}.
                if (resultIter.hasNext()) {
                    pw.write(", ");
                }
            }

            pw.write("]}");
            if (isJSONP) {
                pw.write(");");
            }
        } catch (Exception ex) {
            m_log.error(ex.getMessage());
            // Write failures are rethrown as BbmFinderException, and the finally block closes the
            // writer in either case.
            throw new BbmFinderException(ex);

        } finally {
            pw.close();
        }

    }

}
