/*
 * Routes each queue-attribute request to one handler chosen by the posted action, then picks the
 * list or form page to show next. Most handlers check the configure privilege, build a list or
 * form page model from the request, and then either call WorkloadModelHandler to delete or copy a
 * queue or have the form model save attribute values. The handler stores the result model in the
 * context and sets the next page. Failures are logged and shown as level-3 page messages, worded
 * through verticaliseMsg. processRequest sets m_localizer and m_bbmBundle at the start of each
 * request, and verticaliseMsg reads them, so it only works after that setup.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.QueueFormPageModel;
import com.obritix.web.bbm.workload.queue.QueueListPageModel;
import com.obritix.web.bbm.workload.queue.QueueUtil;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class QueueAttributeRequestHandler extends RequestHandler
{
    private static final Category log = Log.initCategory(QueueAttributeRequestHandler.class.getName());

    /**
     * Message bundle loaded by processRequest at the start of every request; verticaliseMsg looks
     * its keys up here.
     */
    private ResourceBundle m_bbmBundle = null;

    private final static String DEFAULT_PAGE = "defaultPage";

    private final static String QUEUE_FORM_PAGE = "queueAttributeFormPage";

    private final static String QUEUE_LIST_PAGE = "queueAttribListPage";

    /**
     * Privilege name passed to isAuthorized; when the check fails, a handler returns to the list
     * or form page without changing anything.
     */
    private final static String CONFIGURE_PRIVILEGE = "FS.CONFIGUREQUEUES";

    /**
     * Set per request by processRequest and used by verticaliseMsg to resolve and localize message
     * patterns.
     */
    private Localizer m_localizer;

    public void processRequest(RequestContext context)
    {
        m_localizer = context.getLocalizer();
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        // Actions are tested in order and the first match wins; a missing or unrecognized action
        // falls through to the list page.
        if (isAction(context, "EDIT_ACTION"))
        {
            processListEdit(context);
        }
        else if (isAction(context, "ADD_ACTION"))
        {
            processListCreateNew(context);
        }
        else if (isAction(context, "DELETE_ACTION"))
        {
            processListDelete(context);
        }
        else if (isAction(context, "CREATE_NEW_ACTION"))
        {
            processFormCreateNew(context);
        }
        else if (isAction(context, "QUEUE_ATTRIBUTE_SAVE"))
        {
            processFormSave(context);
        }
        else if (isAction(context, "CANCEL_ACTION"))
        {
            processFormCancel(context);
        }
        else if (isAction(context, "NEW_ID_ACTION"))
        {
            processDone(context);
        }
        else if (isAction(context, "QUEUE_DELETE_ACTION"))
        {
            processFormDelete(context);
        }        
        else if (isAction(context, "COPY_ACTION"))
        {
            processFormCopy(context);
        }
        else if (isAction(context, "QUEUE_COPY_ACTION"))
        {
            processListCopy(context);
        }
        else
        {
            setNextPage(context, QUEUE_LIST_PAGE);
        }
    }

    private void processEditQueueAttribute(RequestContext context)
    {
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoList(context);
            return;
        }

        QueueListPageModel model = new QueueListPageModel(context);
        model.extractParameters(context.getRequest());
        ID[] ids = model.getSelectedQueueIDs();
        // Only the first selected queue is used, so the request must carry at least one selected
        // ID.
        String selectedRow = ids[0].toString();
        QueueAttributeFormPageModel formModel = new QueueAttributeFormPageModel(context);
        formModel.extractParameters(context.getRequest());
        // The selection is cleared and the chosen queue is passed as the action target instead.
        formModel.setSelectedID("");
        formModel.setPerformActionOnID(selectedRow);
        context.setPageModel(formModel);


        setNextPage(context, QUEUE_FORM_PAGE);
    }

    private void processListCreateNew(RequestContext context)
    {
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoList(context);
            return;
        }

        QueueAttributeFormPageModel formModel = new QueueAttributeFormPageModel(context);
        formModel.extractParameters(context.getRequest());
        // No queue IDs are targeted, unlike processListEdit, which passes the list selection to
        // the form.
        formModel.setPerformActionOnIDs(null);
        context.setPageModel(formModel);
        gotoForm(context);
    }

    private void processListEdit(RequestContext context)
    {
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoList(context);
            return;
        }

        QueueAttributeListPageModel model = new QueueAttributeListPageModel(context);
        model.extractParameters(context.getRequest());
        // The selected IDs become the form's targets, and the form model is set before the form
        // page is chosen.
        QueueAttributeFormPageModel formModel = new QueueAttributeFormPageModel(context);
        formModel.extractParameters(context.getRequest());
        formModel.setPerformActionOnIDs(model.getSelectedQueueIDs());
        context.setPageModel(formModel);
        setNextPage(context, QUEUE_FORM_PAGE);
    }

    private void processListDelete(RequestContext context)
    {
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoList(context);
            return;
        }

        QueueListPageModel model = new QueueListPageModel(context);
        model.extractParameters(context.getRequest());
        ID[] ids = model.getSelectedQueueIDs();
        String selectedRow = ids[0].toString();

        // deleteQueues takes a collection, so the single selected ID is wrapped in a one-element
        // list.
        ArrayList list = new ArrayList();
        list.add(new ID(selectedRow));

        if (!StringUtil.isEmpty(selectedRow))
        {
            try
            {
                WorkloadModelHandler.deleteQueues(context, list);
                // After a successful delete, the selection returns to the current organization,
                // and both the action target and the stored queue ID are cleared so nothing points
                // at the removed queue.
                model.setSelectedID(OrganizationUtil.getSelectedOrganizationID(context));
                model.setSelectedOrgID(OrganizationUtil.getSelectedOrganizationID(context));
                model.setPerformActionOnID("");

                QueueUtil.setSelectedQueueID(context, "");
            }
            catch (Exception ex)
            {
                // On failure the model keeps its request values and carries an error message; the
                // list page is still shown.
                log.l7dError("QUEUE_DELETE_FAILURE", ex);
                model.addPageMessage(3, verticaliseMsg("QUEUE_DELETE_FAILURE", context));
            }
        }

        // The model is stored in both the success and failure cases.
        context.setPageModel(model);
        setNextPage(context, QUEUE_LIST_PAGE);
    }

    private void processFormDelete(RequestContext context)
    {
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoForm(context);
            return;
        }

        QueueFormPageModel formModel = new QueueFormPageModel(context);
        formModel.extractParameters(context.getRequest());
        // The target comes straight from the performActionOnID request parameter rather than from
        // the model's selection.
        String selectedRow = context.getRequest().getParameter("performActionOnID");

        ArrayList list = new ArrayList();
        list.add(new ID(selectedRow));

        try
        {
            WorkloadModelHandler.deleteQueues(context, list);
            QueueUtil.setSelectedQueueID(context, "");
            formModel.setPerformActionOnID("");
            formModel.setQueue();
            // Flags the form model to refresh the selection, because the deleted queue was the one
            // shown.
            formModel.setRefreshSelection(true);
        }
        catch (Exception ex)
        {
            log.l7dError("QUEUE_DELETE_FAILURE", ex);
            formModel.addPageMessage(3, verticaliseMsg("QUEUE_DELETE_FAILURE", context));
        }

        context.setPageModel(formModel);
        gotoForm(context);
    }

    private void processListCopy(RequestContext context)
    {
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoForm(context);
            return;
        }

        QueueListPageModel model = new QueueListPageModel(context);
        model.extractParameters(context.getRequest());
        ID[] ids = model.getSelectedQueueIDs();
        String selectedRow = ids[0].toString();
        try
        {
            // copyQueue returns the ID of the new queue, and that ID becomes the list's action
            // target so the copy is the row acted on.
            ID newQueueID = WorkloadModelHandler.copyQueue(context, new ID(selectedRow));
            model.setSelectedID(OrganizationUtil.getSelectedOrganizationID(context));
            model.setPerformActionOnID(newQueueID.toString());
            model.setSelectedOrgID(OrganizationUtil.getSelectedOrganizationID(context));
        }
        catch (Exception ex)
        {
            log.l7dError("QUEUE_COPY_FAILURE", ex);
            model.addPageMessage(3, verticaliseMsg("QUEUE_COPY_FAILURE", context));
        }

        context.setPageModel(model);
        setNextPage(context, QUEUE_LIST_PAGE);
    }

    private void processFormCopy(RequestContext context)
    {
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoForm(context);
            return;
        }

        QueueFormPageModel formModel = new QueueFormPageModel(context);
        formModel.extractParameters(context.getRequest());
        String selectedRow = context.getRequest().getParameter("performActionOnID");

        try
        {
            // The copy becomes both the selected queue and the action target, so the form moves on
            // to the new queue.
            ID newQueueID = WorkloadModelHandler.copyQueue(context, new ID(selectedRow));
            formModel.setSelectedID(newQueueID.toString());
            formModel.setPerformActionOnID(newQueueID.toString());
            formModel.setRefreshSelection(true);
        }
        catch (Exception ex)
        {
            log.l7dError("QUEUE_COPY_FAILURE", ex);
            formModel.addPageMessage(3, verticaliseMsg("QUEUE_COPY_FAILURE", context));
        }

        context.setPageModel(formModel);
        gotoForm(context);
    }

    private void processFormCreateNew(RequestContext context)
    {
        // Opening a blank form skips the privilege check; processFormSave checks it before
        // anything is stored.
        QueueUtil.setSelectedQueueID(context, "");
        QueueFormPageModel formModel = new QueueFormPageModel(context);
        formModel.setSelectedID("");
        formModel.extractParameters(context.getRequest());
        formModel.setIsAddMode(true);
        formModel.setQueue();
        context.setPageModel(formModel);
        gotoForm(context);
    }

    private void processFormSave(RequestContext context)
    {
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoForm(context);
            return;
        }

        QueueAttributeFormPageModel formModel = new QueueAttributeFormPageModel(context);
        formModel.extractParameters(context.getRequest());
        try
        {
            // On success the list page follows without a page model being set here; only the
            // failure branches keep the form model.
            formModel.saveAttributePairValues(context.getRequest());
            gotoList(context);
        }
        catch(NumberFormatException nfe)
        {
          formModel.addPageMessage(3, verticaliseMsg("QUEUE_ATTRIBUTE_NUMBER_FORMAT_EXCEPTION", context));
          context.setPageModel(formModel);
          gotoForm(context);
        }
        catch (Exception e)
        {
            log.l7dError("QUEUE_ATTRIBUTE_NUMBER_UNABLE_TO_SAVE", e);
            formModel.addPageMessage(3, verticaliseMsg("QUEUE_ATTRIBUTE_NUMBER_UNABLE_TO_SAVE", context));
            context.setPageModel(formModel);

            gotoForm(context);
        }
    }

    /**
     * Fills argument {0} of the localized pattern with the verticalized term for "QUEUE". For
     * example, a pattern "Cannot delete {0}." with the term "Queue" gives "Cannot delete Queue.".
     */
    private String verticaliseMsg(String key, RequestContext context)
    {
        Object[] args = new Object[1];
        args[0] = context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(context, "QUEUE");

        return MessageFormat.format(m_localizer.i18n(m_bbmBundle, key), args);
    }

    private void processFormCancel(RequestContext context)
    {
        setNextPage(context, QUEUE_LIST_PAGE);
    }

    private void processFormRevert(RequestContext context)
    {
        gotoForm(context);
    }

    private void gotoList(RequestContext context)
    {
        setNextPage(context, QUEUE_LIST_PAGE);
    }

    private void gotoForm(RequestContext context)
    {
        setNextPage(context, QUEUE_FORM_PAGE);
    }

    private void processDone(RequestContext context)
    {
        setNextPage(context, QUEUE_LIST_PAGE);
    }


}
