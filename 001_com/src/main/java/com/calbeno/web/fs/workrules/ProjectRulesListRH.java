/*
 * Handles the project rules list and form pages by plugging ProjectRulesListPM and
 * ProjectRulesFormPM into the WorkRulesRH actions. Copy, delete and edit act on the IDs chosen on
 * the list page model, and save acts on the form page model. Copy and delete clear the context's
 * page model; copy then installs a freshly built list model. Export, import and download do
 * nothing.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.ejb.bbm.base.BbmException;
import com.fenlevo.web.uif.system.RequestContext;

public class ProjectRulesListRH extends
		WorkRulesRH<ProjectRulesListPM, ProjectRulesFormPM> {

	@Override
	protected ProjectRulesListPM getListPageModel(RequestContext context) {
		// Each call builds a new model and reads the request into it, so it never reuses a stored
		// instance.
		ProjectRulesListPM pm = new ProjectRulesListPM(context);
		pm.extractParameters(context.getRequest());
		return pm;
	}

	@Override
	protected ProjectRulesFormPM getFormPageModel(RequestContext context) {
		return ProjectRulesFormPM.getInstance(context);
	}

	@Override
	protected void processCopy(RequestContext context,
			ProjectRulesListPM pageModel) throws BPException {
		try {
			// By organization, the copy target is the selected organization ID; by scheduling
			// period it is selectedCampaign's DE ID, read only after loadData has run.
			if (pageModel.isByOrg) {
				WorkRulesModelHandler.copyProjects(context, pageModel
						.getPerfromActionOnIDsAsCollection(), pageModel.isByOrg,
						pageModel.getSelectedIDObject(), pageModel
								.getLocalizer().getLocaleContext());
			} else { // bySP
				pageModel.loadData();
				WorkRulesModelHandler.copyProjects(context, pageModel
						.getPerfromActionOnIDsAsCollection(), pageModel.isByOrg,
						pageModel.selectedCampaign.getDEID(), pageModel
								.getLocalizer().getLocaleContext());
			}
			// On success the old model is dropped and a new list model carries the success
			// message; the finally block installs whichever model pageModel refers to.
			context.setPageModel(null);
			pageModel = getListPageModel(context);
			pageModel.addPageMessage(1,
					"FS_COPY_SHIFTS_SUCCESS",
					"com.obritix.web.fs.l10n.FsWebBundle");
		} catch (Exception ex) {
			// On failure the error message is added to the model held at that point, and the
			// finally block still installs it before the wrapped exception propagates.
			pageModel.addPageMessage(3,
					"FS_UNABLE_TO_COPY_SHIFTS",
					"com.obritix.web.fs.l10n.FsWebBundle");
			throw new BPException(ex);
		} finally {
			context.setPageModel(pageModel);
		}
	}

	@Override
	protected void processDelete(RequestContext context,
			ProjectRulesListPM pageModel) throws BPException {
		// Clearing the page model after deleting means the list is not shown from the stale model.
		WorkRulesModelHandler.deleteProjectRules(context, pageModel
				.getPerfromActionOnIDsAsCollection());
		context.setPageModel(null);
	}

	@Override
	protected void processEdit(RequestContext context,
			ProjectRulesListPM pageModel) throws BPException {
		// Edit always opens a new form model built from the request rather than reusing a stored
		// one.
		ProjectRulesFormPM formPM = new ProjectRulesFormPM(context);
		formPM.extractParameters(context.getRequest());
		context.setPageModel(formPM);
		setNextPage(context, "formPage");
	}

	@Override
	protected void processExport(RequestContext context,
			ProjectRulesListPM pageModel) throws BPException {

	}

	@Override
	protected void processImport(RequestContext context,
			ProjectRulesListPM pageModel) throws BPException {
	}

	@Override
	protected void processSave(RequestContext context,
			ProjectRulesFormPM pageModel) throws BPException {
		try {
			// An invalid form returns to the form page; a new rule is created from the first entry
			// of getProjectRule(), and an existing one updates every rule from getRules().
			if (pageModel.validate()) {
				if (pageModel.isNew())
					WorkRulesModelHandler.createProject(context, pageModel
							.getProjectRule().iterator().next());
				else {
					WorkRulesModelHandler.updateProjects(context, pageModel
							.getRules());
				}
			} else {
				setNextPage(context, "formPage");
			}
		} catch (BbmException e) {
			// A business exception also returns to the form page, and the exception is rethrown.
			setNextPage(context, "formPage");
			throw e;
		}
	}

	@Override
	protected void processDownload(RequestContext context,
			ProjectRulesListPM pageModel) throws BPException {

	}
}
