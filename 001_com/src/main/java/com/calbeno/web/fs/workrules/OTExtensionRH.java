package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Sends the OT extension list and form actions to the work rules model handler.
 */
public class OTExtensionRH extends WorkRulesRH<OTExtensionListPM, OTExtensionFormPM> {

	@Override
	protected OTExtensionListPM getListPageModel(RequestContext context) {
		// A fresh list model each request, filled from the request parameters.
		OTExtensionListPM pm = new OTExtensionListPM(context);
		// Without this the new model would not know the selection, paging or sort of the request.
		pm.extractParameters(context.getRequest());
		return pm;
	}

	@Override
	protected OTExtensionFormPM getFormPageModel(RequestContext context) {
		return OTExtensionFormPM.getInstance(context);
	}

	@Override
	protected void processAdd(RequestContext context, OTExtensionListPM pageModel) throws BPException {
		// Add and edit only open the form; the form's save does the work.
		setNextPage(context, "formPage");
	}

	@Override
	protected void processCopy(RequestContext context, OTExtensionListPM pageModel) throws BPException {
		try {
			// Org mode copies into the selected org; scheduling period mode loads the data first so
			// the selected campaign is known.
			if (pageModel.isByOrg) {
				WorkRulesModelHandler.copyOTExtensions(context, pageModel.getPerfromActionOnIDsAsCollection(), pageModel.isByOrg,
						pageModel.getSelectedIDObject(), pageModel.getLocalizer().getLocaleContext());
			} else {
				pageModel.loadData();
				WorkRulesModelHandler.copyOTExtensions(context, pageModel.getPerfromActionOnIDsAsCollection(), pageModel.isByOrg,
						pageModel.selectedCampaign.getDEID(), pageModel.getLocalizer().getLocaleContext());
			}
			// A new list model reloads the list with the copies in it.
			context.setPageModel(null);
			pageModel = getListPageModel(context);
			pageModel.addPageMessage(1, "FS_COPY_SHIFT_EVENT_SUCCESS", "com.obritix.web.fs.l10n.FsWebBundle");
		} catch (Exception ex) {
			// On failure the message goes on the model of this request, which finally puts back.
			pageModel.addPageMessage(3, "FS_UNABLE_TO_COPY_SHIFT_EVENTS", "com.obritix.web.fs.l10n.FsWebBundle");
			throw new BPException(ex);
		} finally {
			// Runs on success and failure: the reloaded model after a copy, the old one after an
			// error.
			context.setPageModel(pageModel);
		}
	}

	@Override
	protected void processDelete(RequestContext context, OTExtensionListPM pageModel) throws BPException {
		try {
			WorkRulesModelHandler.deleteOTExtensions(context, pageModel.getPerfromActionOnIDsAsCollection());
		} catch (Exception ex) {
			// Nothing is reset on failure, so the current list stays.
			throw new BPException(ex);
		}
		// The next request builds a fresh list without the deleted rows.
		context.setPageModel(null);
	}

	@Override
	protected void processEdit(RequestContext context, OTExtensionListPM pageModel) throws BPException {
		setNextPage(context, "formPage");
	}

	@Override
	protected void processExport(RequestContext context, OTExtensionListPM pageModel) throws BPException {
	}

	@Override
	protected void processImport(RequestContext context, OTExtensionListPM pageModel) throws BPException {
	}

	@Override
	protected void processDownload(RequestContext context, OTExtensionListPM pageModel) throws BPException {
	}

	@Override
	protected void processSave(RequestContext context, OTExtensionFormPM pageModel) throws BPException {
		try {
			// When validation fails the form is shown again and nothing is saved. New extensions
			// are created one at a time, edited ones are updated together.
			if (pageModel.validate()) {
				if (pageModel.isNew()) {
					// Each new extension is created by its own call.
					for (ShiftOTExtension ote : pageModel.getOTExtensions()) {
						WorkRulesModelHandler.createOTExtension(context, ote);
					}
				} else {
					WorkRulesModelHandler.updateOTExtensions(context, pageModel.getOTExtensions());
				}
			} else {
				setNextPage(context, "formPage");
			}
		} catch (BPException ex) {
			// Rethrown as is so that it is not wrapped a second time.
			throw ex;
		} catch (Exception ex) {
			throw new BPException(ex);
		}
	}
}
