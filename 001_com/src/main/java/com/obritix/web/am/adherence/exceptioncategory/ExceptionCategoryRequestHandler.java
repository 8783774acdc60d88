package com.obritix.web.am.adherence.exceptioncategory;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.rtaaexceptioncategory.model.RTAAExceptionCategory;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.web.bbm.Log;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;

public class ExceptionCategoryRequestHandler extends RequestHandler
{
	private static final Category log =
		Log.initCategory(ExceptionCategoryRequestHandler.class.getName());

	private static final String REQUIRED_PRIVILEGE = "CORE.CONFIGUREHOLIDAYS";

	// Page names used by processRequest
	private static final String LIST_PAGE = "listPage";
	private static final String FORM_PAGE = "editPage";

	/**
	 * Any unknown action falls back to the list page, the same as done and new ID.
	 */
	public void processRequest(RequestContext context)
	throws Exception
	{
		if ( isAction(context, "ADD_ACTION")
				|| isAction(context, "EDIT_ACTION")){
			goToFormPage(context);
		} else if (isAction(context, "DELETE_ACTION")){
			processDelete(context);
		} else if ( isAction(context, "SAVE_ACTION")){
			processSave(context);
		} else if ( isAction(context, "DONE_ACTION")
					||isAction(context, "NEW_ID_ACTION")){

			// We share the list page for the "done" and "new ID" action.
			setNextPage(context, LIST_PAGE);
		}else {
			// show listPage
			setNextPage(context, LIST_PAGE);
		}

	}

	/**
	 * Determines which page to go to when add or update is clicked.
	 */
	private void goToFormPage(RequestContext context)
	{
		// Without the privilege the user is sent back to the list, not shown an error.
		if (isAuthorized(context, REQUIRED_PRIVILEGE)){
			// user is authorized go to edit page
			setNextPage(context, FORM_PAGE);
		} else {
			// user is not authorized! go back to the list
			setNextPage(context, LIST_PAGE);
		}
	}

	/**
	 * Reloads the list page model with the selected exception categories.
	 * No records are deleted here.
	 */
	private void processDelete(RequestContext context)
	{
		// always go to listpage
		setNextPage(context, LIST_PAGE);

		// The list page is already set as the next page, so a refused request still lands there.
		if (!isAuthorized(context, REQUIRED_PRIVILEGE)){
			// user is not authorized! we go back to the list page
			return;
		}

		// Load the list page.
		ExceptionCategoryListPageModel model = new ExceptionCategoryListPageModel(context);
		model.extractParameters(context.getRequest());
		// Return value is discarded; nothing is deleted here.
		model.getSelectedHolidayIDs();
		// set the model.
		context.setPageModel(model);
	}

	/**
	 * Saves the item and determines the next page.
	 * On error we stay on the form page, otherwise we go to the list Page.
	 */
	private void processSave(RequestContext context) throws RemoteException
	{
		// Determine the next page to go to based on whether
		// the action is success or not
		setNextPage(context, FORM_PAGE);

		// Unauthorized saves stay on the form page set above and receive no page model here.
		if (!isAuthorized(context, REQUIRED_PRIVILEGE)){
			// user is not authorized!
			return;
		}

		ExceptionCategoryEditPageModel model = new ExceptionCategoryEditPageModel(context);
		model.extractParameters(context.getRequest());
		// Validation errors skip the save and fall through to the hasError branch below, which
		// shows the form again with the entered values.
		model.validate();

		if (!model.hasError()){

			RTAAExceptionCategory exceptionCategory = model.getExceptionCategory();
			try{

				if (model.isNew()){
					// create the record.
					ID newID = ExceptionCategoryModelHandler.createExceptionCategory(context, exceptionCategory);
					// Setup for the list page
					ExceptionCategoryListPageModel listModel = new ExceptionCategoryListPageModel(context);
					// set the performActionOn list
					ID[] ids = {newID};
					// Passing the new ID lets the list page select the row just created.
					listModel.setPerformActionOnIDs(ids);
					context.setPageModel(listModel);
				}else{
					// try to update.
					ExceptionCategoryModelHandler.saveExceptionCategory(context, exceptionCategory);
				}

			}catch(BbmCreateDuplicateKeyException ex){
				String msgID = "ORG_HOLIDAY_ERROR_SAVE_DUPLICATED_KEY";
				log.l7dError(msgID, ex);
				// Level 3 messages are added to the model, so hasError below is expected to become
				// true and the form is shown again. Create and update duplicates share one text.
				model.addPageMessage(3, msgID, "com.obritix.web.bbm.l10n.BbmWebBundle");
			}catch(BbmUpdateDuplicateKeyException ex){
				String msgID = "ORG_HOLIDAY_ERROR_SAVE_DUPLICATED_KEY";
				log.l7dError(msgID, ex);
				model.addPageMessage(3, msgID, "com.obritix.web.bbm.l10n.BbmWebBundle");
			}catch(BPException ex){
				// Caught after the duplicate key cases; reordering would hide them if they are
				// BPException subclasses.
				String msgID = "ORG_HOLIDAY_ERROR_SAVE";
				log.l7dError(msgID, ex);
				model.addPageMessage(3, msgID, "com.obritix.web.bbm.l10n.BbmWebBundle");
			}
		}

		// Checked again because a failed save adds errors after validation passed.
		if (model.hasError()){
			// go back to the form page, we had error!
			context.setPageModel(model);
			setNextPage(context, FORM_PAGE);
		}else{
			// go back to the list page. all went OK!
			setNextPage(context, LIST_PAGE);
		}
	}
}
