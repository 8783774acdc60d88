/*
 * Dispatches each queue-configuration request to one action handler, which builds a list or form
 * page model from the request, calls WorkloadModelHandler to create, update, copy or delete
 * queues, stores the model in the context and chooses the list or form page as the next page.
 * processRequest has to run first in each request, because it sets m_localizer and m_bbmBundle,
 * which verticaliseMsg and the save error paths read later. Every handler that deletes, copies or
 * saves checks CONFIGURE_PRIVILEGE first and, when it is missing, only redirects without touching
 * data. Failures are logged and shown as localized page messages rather than rethrown.
 */
package com.obritix.web.bbm.workload.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

public class QueueRequestHandler extends RequestHandler
{
    private static final Category log = Log.initCategory(QueueRequestHandler.class.getName());
    /**
     * Per-request state written by processRequest and read by the action handlers through
     * verticaliseMsg, so it is only valid after processRequest has run for the current request.
     */
    private ResourceBundle m_bbmBundle;

    private static final String QUEUE_FORM_PAGE = "queueFormPage";
    private static final String QUEUE_LIST_PAGE = "queueListPage";

    /**
     * Privilege name passed to isAuthorized by every handler that opens the edit form from the
     * list, deletes, copies or saves.
     */
    private static final String CONFIGURE_PRIVILEGE = "FS.CONFIGUREQUEUES";
    private Localizer m_localizer;
    /**
     *  RequestHandler method
     *
     *  @param context RequestContext
     */
    public void processRequest(RequestContext context)
    {
        // Both fields are set before dispatch because nearly every handler's error path calls
        // verticaliseMsg, which reads them.
        m_localizer = context.getLocalizer();
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        // Actions are tested in this order and the first match wins, so an unknown or missing
        // action falls through to the list page.
        if (isAction(context, "NEXT_ACTION"))
        {
            processNext(context);
        }
        else if (isAction(context, "PREV_ACTION"))
        {
            processPrev(context);
        }
        else if (isAction(context, "EDIT_ACTION"))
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
        else if (isAction(context, "SAVE_ACTION"))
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

    protected void processNext(RequestContext context)
    {
        // A fresh list model is built and registered in the context before the edit index moves,
        // so the list page renders with the shifted index.
        QueueListPageModel listModel = new QueueListPageModel(context);
        context.setPageModel(listModel);

        listModel.adjustEditIndexForward();
        gotoList(context);
    }

    protected void processPrev(RequestContext context)
    {
        QueueListPageModel listModel = new QueueListPageModel(context);
        context.setPageModel(listModel);

        listModel.adjustEditIndexBackward();
        gotoList(context);
    }

    /**
     * Opens an empty form in add mode and marks it as started from the list, so a successful save
     * takes the list-mode branch in processFormSave.
     */
    private void processListCreateNew(RequestContext context)
    {
    	if  (!isAuthorized(context, CONFIGURE_PRIVILEGE)){
    		gotoList(context);
    		return;
    	}

        QueueFormPageModel formModel = new QueueFormPageModel(context);
        // Because the flags are set after extractParameters, these values are the ones the form
        // sees, whatever the request carried.
        formModel.extractParameters(context.getRequest());

        // Do initialisation for the page
        formModel.setIsAddMode(true);
        formModel.setIsListMode(true);
        formModel.setQueue();

        // Clearing the selected ID and performActionOnID keeps the new form from pointing at an
        // existing queue.
        formModel.setSelectedID("");

        // Reset the perform action on ID
        formModel.setPerformActionOnID("");

        // Set the pageModel into the context
        context.setPageModel(formModel);

		gotoForm(context);
    }

    private void processListEdit(RequestContext context)
    {
    	if  (!isAuthorized(context, CONFIGURE_PRIVILEGE)){
    		gotoList(context);
    		return;
    	}

    	QueueListPageModel model = new QueueListPageModel(context);
        model.extractParameters(context.getRequest());

        // Only the first selected queue ID is used, so with several rows selected the others are
        // ignored.
        ID id[] = model.getSelectedQueueIDs();
        String selectedRow = id[0].toString();

        QueueFormPageModel formModel = new QueueFormPageModel(context);
        // The queue is not loaded here; the chosen ID is handed to the form model as
        // performActionOnID, and list mode makes a later save take the list-mode branch.
        formModel.setPerformActionOnID(selectedRow);
        formModel.setIsListMode(true);
        context.setPageModel(formModel);
		setNextPage(context, QUEUE_FORM_PAGE);
    }

    private void processListDelete(RequestContext context)
    {
    	if  (!isAuthorized(context, CONFIGURE_PRIVILEGE)){
    		gotoList(context);
    		return;
    	}

    	QueueListPageModel model = new QueueListPageModel(context);
        model.extractParameters(context.getRequest());

	    ID id[] = model.getSelectedQueueIDs();
		String selectedRow = id[0].toString();
		// deleteQueues takes a collection, but here it always holds exactly one ID, rebuilt from
		// the selected row's string.
		ArrayList queueIDs = new ArrayList();
		queueIDs.add( new ID(selectedRow) );

		if (!StringUtil.isEmpty(selectedRow))
		{
			try
			{
				WorkloadModelHandler.deleteQueues(context, queueIDs);

				// After a successful delete, the list selection is reset to the current
				// organization and the stored queue selection is cleared, so nothing points at the
				// removed queue.
				model.setSelectedID(OrganizationUtil.getSelectedOrganizationID(context));
				model.setSelectedOrgID(OrganizationUtil.getSelectedOrganizationID(context));
				model.setPerformActionOnID("");
				QueueUtil.setSelectedQueueID(context,"");
			}
			catch (Exception ex)
			{
				log.l7dError("QUEUE_DELETE_FAILURE", ex);
				model.addPageMessage(3, verticaliseMsg("QUEUE_DELETE_FAILURE", context));
			}
		}
		// Runs after both success and failure, so the list always reopens on the current
		// organization.
		model.setSelectedID(OrganizationUtil.getSelectedOrganizationID(context));

		context.setPageModel(model);
		setNextPage(context, QUEUE_LIST_PAGE);
    }

    private void processFormDelete(RequestContext context)
    {
    	if  (!isAuthorized(context, CONFIGURE_PRIVILEGE)){
    		gotoForm(context);
    		return;
    	}

    	QueueFormPageModel formModel = new QueueFormPageModel(context);
		formModel.extractParameters(context.getRequest());

		// Unlike the list handlers, the form reads the target ID from the raw performActionOnID
		// request parameter rather than from the model.
		String selectedRow = context.getRequest().getParameter("performActionOnID");
		ArrayList queueIDs = new ArrayList();
		queueIDs.add( new ID(selectedRow) );

		try
		{
			WorkloadModelHandler.deleteQueues(context, queueIDs);

			// On success the stored selection and performActionOnID are cleared, the form's queue
			// is reset through setQueue, and a selection refresh is flagged.
			QueueUtil.setSelectedQueueID(context,"");
			formModel.setPerformActionOnID("");
			formModel.setQueue();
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
    	if  (!isAuthorized(context, CONFIGURE_PRIVILEGE)){
    		gotoForm(context);
    		return;
    	}

        QueueListPageModel model = new QueueListPageModel(context);
        model.extractParameters(context.getRequest());

        ID id[] = model.getSelectedQueueIDs();
        String selectedRow = id[0].toString();

        try
        {
			// copyQueue returns the ID of the new copy, which becomes the list model's
			// performActionOnID while the selection stays on the organization.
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

        model.setSelectedID(OrganizationUtil.getSelectedOrganizationID(context));

        context.setPageModel(model);
        setNextPage(context, QUEUE_LIST_PAGE);
    }

    private void processFormCopy(RequestContext context)
    {
    	if  (!isAuthorized(context, CONFIGURE_PRIVILEGE)){
    		gotoForm(context);
    		return;
    	}

        QueueFormPageModel formModel = new QueueFormPageModel(context);
		formModel.extractParameters(context.getRequest());

        String selectedRow = context.getRequest().getParameter("performActionOnID");

        try
        {
			ID newQueueID = WorkloadModelHandler.copyQueue(context, new ID(selectedRow));
            // Both the selected ID and performActionOnID now name the copy rather than the source
            // queue.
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
    	// Only prepares a blank form, so it has no privilege check; the actual create happens in
    	// processFormSave, which does check.
    	QueueUtil.setSelectedQueueID(context,"");
		QueueFormPageModel formModel = new QueueFormPageModel(context);
		formModel.setSelectedID("");
		formModel.extractParameters(context.getRequest()); // parse parameters to get the queue ID parameter

		formModel.setIsAddMode(true); // set to true so we will create a new entry in the database
		formModel.setQueue();

		context.setPageModel(formModel);
		gotoForm(context);

    }

    private void processFormSave(RequestContext context)
    {
    	if  (!isAuthorized(context, CONFIGURE_PRIVILEGE)){
    		gotoForm(context);
    		return;
    	}

    	QueueFormPageModel formModel = new QueueFormPageModel(context);
		// Stays null until the create returns or the queue's own ID is read, and is used after the
		// branch to set performActionOnID.
		ID queueID = null;
		boolean isUsedInCampaign = false;

    	try
    	{
    		formModel.extractParameters(context.getRequest());
			// The queue comes from the submitted form, and its name is normalised before saving: "
			// Main   Line " becomes "Main Line", so names differing only in spacing are stored
			// identically.
			Queue queue = formModel.getQueue();

            // Format Queue name
            queue.setName(queue.getName().replaceAll("\\s+", " ").trim());

			// Add mode is cleared only after createQueue returns, so a failing create leaves the
			// model in add mode and the generic catch reports a create failure.
			if(formModel.getIsAddMode())
			{
                // Business Rule:
                //   Without a multi-site license, a new queue of any type other than 3
                //   is saved as a normal queue (type 0).

                if (!WorkloadModelHandler.isMultiSiteLicense() && (queue.getQueueType() != 3))
                    queue.setQueueType(0);

				// By the rule above, a type 1 queue without a multi-site license reaches
				// createQueue as type 0, while a type 3 queue keeps its type.
				queueID = WorkloadModelHandler.createQueue(context, queue);
				formModel.setIsAddMode(false); // shows that we are done creating the queue
			}
			else
			{
				queueID = queue.getID();

                // The stored queue is reloaded only to compare media; both sides are trimmed, so
                // whitespace-only differences do not count as a media change.
                Queue dbQueue = WorkloadModelHandler.getQueueByID(context, queueID);

                if (!dbQueue.getMediaStrID().trim().equals(queue.getMediaStrID().trim()))
                {
                    // Rule: When the queue is used in a campaign, we prevent the user from changing the media of the queue
                    Collection queueCampaigns =  CampaignModelHandler.getQueueCampaignAssignments(context, queueID, null, null);
                    // A null or empty campaign collection means the media change is allowed.
                    if (queueCampaigns != null && !queueCampaigns.isEmpty())
                    {
                        formModel.addPageMessage(3,  verticaliseMsg("QUEUE_UPDATE_MEDIA_FAILURE", context));
                        // Instead of aborting, the stored media is restored and the update still
                        // runs, saving the other edits alongside the level 3 message.
                        queue.setMediaStrID(dbQueue.getMediaStrID().trim());
                        isUsedInCampaign = true;
                    }

                }
			    WorkloadModelHandler.updateQueue(context, queue);
			}

			formModel.setRefreshSelection(true);
		    // In list mode the next page is the list; otherwise the form stays open with its
		    // selection taken from the request and performActionOnID set to the saved queue's ID.
		    if(formModel.getIsListMode())
		    {
		    	QueueListPageModel model = new QueueListPageModel(context);
		        model.setSelectedID(context.getParameter("selectedID"));
		        model.setPerformActionOnID(queueID.toString());
		        setNextPage(context, QUEUE_LIST_PAGE);
		    }
		    else
		    {
		    	formModel.setSelectedID(context.getParameter("selectedID"));
    			formModel.setPerformActionOnID(queueID.toString());
    			context.setPageModel(formModel);
				gotoForm(context);
			}
    	}
    	catch(BbmUpdateDuplicateKeyException bbmEx)
	{
            //duplicate name
            log.l7dError("QUEUE_UPDATE_FAILURE_DUPLICATE", bbmEx);
            // The two duplicate-key exceptions are caught ahead of the generic Exception handler,
            // so each gets its own update or create message.
            formModel.addPageMessage(3, verticaliseMsg("QUEUE_UPDATE_FAILURE_DUPLICATE",context));
            context.setPageModel(formModel);
                gotoForm(context);
	}
	catch(BbmCreateDuplicateKeyException bbmEx){
            //duplicate name
            log.l7dError("QUEUE_CREATE_NEW_FAILURE_DUPLICATE", bbmEx);
            formModel.addPageMessage(3, verticaliseMsg("QUEUE_CREATE_NEW_FAILURE_DUPLICATE",context));
            context.setPageModel(formModel);
                gotoForm(context);
    	}
    	catch(MultiUserException me){
    		// A concurrent-edit failure uses the core EJB bundle's MULTIUSER_UPDATE text, with the
    		// localized "QUEUE" label as its argument, at level 2 instead of 3.
    		log.l7dError("QUEUE_UPDATE_FAILURE", me);
    		Object params[] = { m_localizer.i18n(m_bbmBundle,"QUEUE") };
    		ResourceBundle coreEjbBundle = m_localizer.getBundle("com.obritix.ejb.core.l10n.CoreEjbBundle");
            formModel.addPageMessage(2, m_localizer.i18n(coreEjbBundle , "MULTIUSER_UPDATE", params));
            context.setPageModel(formModel);
			gotoForm(context);
        }
        catch (Exception ex)
        {
	      // Add mode still being true here means createQueue failed; otherwise the failure came
	      // from the update path.
	      if(formModel.getIsAddMode())
			{ // if there was an error during queue creation, handle here.
	        log.l7dError("QUEUE_CREATE_NEW_FAILURE", ex);
	        formModel.addPageMessage(3, verticaliseMsg("QUEUE_CREATE_NEW_FAILURE", context));
	      }
	      else
	      { // If there was an error, handle here.
	        log.l7dError("QUEUE_UPDATE_FAILURE", ex);
	        formModel.addPageMessage(3, verticaliseMsg("QUEUE_UPDATE_FAILURE", context));
	      }
	      context.setPageModel(formModel);
	      gotoForm(context);
        }
    }

    /**
     * Looks up the message in the BBM bundle and formats it with MessageFormat, filling {0} with
     * the string getVerticalizedString returns for "QUEUESMALL"; for example, a template "Cannot
     * delete {0}." with the value "queue" gives "Cannot delete queue."
     */
    private String verticaliseMsg(String message, RequestContext context)
    {
    	Object[] msgArgs = { context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(context, "QUEUESMALL")  };
        return MessageFormat.format(m_localizer.i18n(m_bbmBundle, message), msgArgs);
    }

	/** Perform the CANCEL_ACTION method
	 *
	 *  @param context RequestContext
	 */
	private void processFormCancel(RequestContext context)
	{
		setNextPage(context, QUEUE_LIST_PAGE);
	}

    /**
     *  Go to the list page.
     *
     *  @param context RequestContext
     */
	private void gotoList(RequestContext context)
	{
		setNextPage(context, QUEUE_LIST_PAGE);
	}

	/**
	 *  Go to the form page.
	 *
	 *  @param context RequestContext
	 */
	private void gotoForm(RequestContext context)
	{
		setNextPage(context, QUEUE_FORM_PAGE);
	}

	/**
	 * Handles NEW_ID_ACTION by returning to the list page without changing any data.
	 */
	private void processDone(RequestContext context)
    {
    	setNextPage(context, QUEUE_LIST_PAGE);
    }
}
