/*
 * Request handler for the VTO event list and form pages. Add and edit go to the form page, copy
 * and delete act on the IDs selected in the list, and save creates or updates events once the form
 * validates. Export, import and download do nothing. The copy and delete handlers clear the stored
 * page model, and copy then stores a new one.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.fenlevo.web.uif.system.RequestContext;

public class VTOEventRH extends WorkRulesRH<VTOEventListPM, VTOEventFormPM> {

	@Override
	protected VTOEventListPM getListPageModel(RequestContext context) {
		// A new list model is made on each call, with request parameters read in.
		VTOEventListPM pm = new VTOEventListPM(context);
		pm.extractParameters(context.getRequest());
		return pm;
	}

	@Override
	protected VTOEventFormPM getFormPageModel(RequestContext context) {
		return VTOEventFormPM.getInstance(context);
	}

	@Override
	protected void processAdd(RequestContext context, VTOEventListPM pageModel) throws BPException {
		setNextPage(context, "formPage");
	}

	@Override
	protected void processCopy(RequestContext context, VTOEventListPM pageModel) throws BPException {
		try {
			// In organization mode the copy target is the selected organization's ID; otherwise
			// loadData runs first and the target is the selected campaign's DEID.
			if (pageModel.isByOrg)
				WorkRulesModelHandler.copyVTOEvents(context, pageModel.getPerfromActionOnIDsAsCollection(),pageModel.isByOrg, pageModel.getSelectedIDObject(), pageModel.getLocalizer().getLocaleContext());
			else{
				pageModel.loadData();
				WorkRulesModelHandler.copyVTOEvents(context, pageModel.getPerfromActionOnIDsAsCollection(),pageModel.isByOrg, pageModel.selectedCampaign.getDEID(), pageModel.getLocalizer().getLocaleContext());
			}
				
			// After a successful copy, the old model is dropped and a fresh list model carries the
			// success message (level 1).
			context.setPageModel(null);
			pageModel = getListPageModel(context);
			pageModel.addPageMessage(1, "FS_COPY_SHIFT_EVENT_SUCCESS", "com.obritix.web.fs.l10n.FsWebBundle");
		} catch (Exception ex) {
			// On failure the original model gets the error message (level 3); the finally block
			// stores whichever model is current, even while the exception is rethrown.
			pageModel.addPageMessage(3, "FS_UNABLE_TO_COPY_SHIFT_EVENTS", "com.obritix.web.fs.l10n.FsWebBundle");
			throw new BPException(ex);
		} finally {
			context.setPageModel(pageModel);
		}
	}

	@Override
	protected void processDelete(RequestContext context, VTOEventListPM pageModel) throws BPException {
		WorkRulesModelHandler.deleteVTOEvents(context, pageModel.getPerfromActionOnIDsAsCollection());
		// The model is cleared without adding a message.
		context.setPageModel(null);
	}

	@Override
	protected void processEdit(RequestContext context, VTOEventListPM pageModel) throws BPException {
		setNextPage(context, "formPage");
	}

	@Override
	protected void processExport(RequestContext context, VTOEventListPM pageModel) throws BPException {

	}

	@Override
	protected void processImport(RequestContext context, VTOEventListPM pageModel) throws BPException {

	}

	@Override
	protected void processSave(RequestContext context, VTOEventFormPM pageModel) throws BPException {
		// New events are created one at a time, once per event from getVTOEvents; edited ones are
		// updated in a single call.
		if (pageModel.isNew()) {
			if (pageModel.validate()) {
				for (VTOEvent v: pageModel.getVTOEvents()){
					WorkRulesModelHandler.createVTOEvent(context, v);
				}
			} else {
				// A failed validation sends the user back to the form page and nothing is saved.
				setNextPage(context, "formPage");
			}
		} else {
			if (pageModel.validate()) {
				WorkRulesModelHandler.updateVTOEvents(context, pageModel.getVTOEvents());
			} else {
				setNextPage(context, "formPage");
			}
		}

	}

	@Override
	protected void processDownload(RequestContext context, VTOEventListPM pageModel) throws BPException {

	}

}
