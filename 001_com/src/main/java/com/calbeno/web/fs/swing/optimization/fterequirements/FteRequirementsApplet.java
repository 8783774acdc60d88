/*
 * Sets up the FTE requirements applet on top of AppletBase. addServices registers one shared
 * FteRequirementsModelService with the facade found under "ModelService" for five media types.
 * createAppletPanel later reads the model for a selection back from that facade and wraps it in an
 * FteRequirementsAppletPanel. The panel hands its restore action back through setRestoreAction,
 * and dirtyStateChanged then enables or disables that action whenever the facade reports a
 * dirty-state change. A selection is classed as Single only for one skill-based queue with a
 * media, and the save prompts switch wording when the scheduling period is in manual FTE mode.
 */
package com.calbeno.web.fs.swing.optimization.fterequirements;

import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.bbm.workload.queue.selection.SPQueueSelection;
import com.calbeno.web.fs.swing.optimization.AppletBase;
import com.calbeno.web.fs.swing.optimization.IHaveDirtyState;
import com.calbeno.web.fs.swing.optimization.IListenToDirtyState;
import com.calbeno.web.fs.swing.optimization.IListenToModelService;
import com.calbeno.web.fs.swing.optimization.IModelService;
import com.calbeno.web.fs.swing.optimization.IOptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.ISaveModelDialogTextProvider;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.SelectionType;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.fterequirements.model.FteRequirementsModel;
import com.calbeno.web.fs.swing.optimization.fterequirements.model.FteRequirementsModelService;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.List;

import javax.swing.Action;

public class FteRequirementsApplet extends AppletBase implements IListenToModelService, IListenToDirtyState {
	/**
	 * Stays null until the panel calls setRestoreAction; until then dirtyStateChanged skips the
	 * enable update.
	 */
	private Action restoreAction;
	
	@Override
	protected void addServices() {
		super.addServices();
		
		ModelServiceFacade serviceFacade = (ModelServiceFacade)ServiceLocator.getInstance().get("ModelService");
		
		// One service instance serves all five media types, NULL included, so any change to its
		// behaviour affects every media and the combined selection alike.
		FteRequirementsModelService modelService = new FteRequirementsModelService(formManager);
		serviceFacade.addModelService(MediaType.IMMEDIATE, modelService);
		serviceFacade.addModelService(MediaType.DEFERRED, modelService);
		serviceFacade.addModelService(MediaType.OUTBOUND, modelService);
		serviceFacade.addModelService(MediaType.PROJECT, modelService);
		serviceFacade.addModelService(MediaType.NULL, modelService);		// for situations when combined selection is selected
	}
	
	@Override
	protected IOptimizationAppletPanel createAppletPanel(MediaType mediaType, Selection selection) {
		ModelServiceFacade modelServiceFacade = (ModelServiceFacade)ServiceLocator.getInstance().get("ModelService");
		// The cast relies on the facade returning the model built by the service registered in
		// addServices; any other model type would throw ClassCastException here.
		FteRequirementsModel model = (FteRequirementsModel)modelServiceFacade.getModel(selection);
		return new FteRequirementsAppletPanel(this, model);	
	}

	@Override
	protected boolean userHasViewPermissions() {
		// currentQueueSelection must already be set, because its campaign id forms the scope the
		// view privilege is checked against.
		return formManager.getUser().isAuthorized(
				PrivilegeKeys.FS_VIEW_SERVICEGOALS_ID,
				new ScopeID(currentQueueSelection.getCampaignId(),
						(short) 3));
	}

	@Override
	protected String getNoViewPermissionsMessage() {
		return formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.fterequirements.l10n.FteRequirementsBundle", "NO_VIEW_PERMS");
	}

	/**
	 * See {@link IListenToDirtyState#dirtyStateChanged(IHaveDirtyState, boolean)}.
	 */
	@Override
	public void dirtyStateChanged(IHaveDirtyState source, boolean isDirty) {
		super.dirtyStateChanged(source, isDirty);
		
		// Only events from the facade update the restore action; other sources get the base
		// handling alone.
		if (source != null && source instanceof ModelServiceFacade) {
			// The active service is chosen by the media of the current queue selection, and the
			// restore action is enabled only while that service's current model has manual edits.
			IModelService activeService = ((ModelServiceFacade)source).getActiveService(MediaType.get(currentQueueSelection.getMediaId()));

			if (restoreAction != null) {
				restoreAction.setEnabled(activeService.isCurrentModelManuallyModified());
			}
		}
	}
	
	public void setRestoreAction(final Action restoreAction) {
		this.restoreAction = restoreAction;
	}

	@Override
	protected SelectionType createSelectionType(final List<SPQueueSelection> selection) {
		// Any size other than one, including an empty list, stays Multi.
		SelectionType selectionType = SelectionType.Multi;
		
		if (selection.size() == 1) {
			// Worked cases: one entry with no media id gives Combined; one with a queue id on a
			// skill-based period gives Single; one with a queue id on a non-skill period, or with
			// no queue id at all, gives Combined.
			if (selection.get(0).getMediaID() == null) {
				selectionType = SelectionType.Combined;
			}
			else {
				final boolean isSkillBased = selection.get(0).getIsSchedulingPeriodSkilled();
				
				if (selection.get(0).getQueueID() != null) {
					if (!isSkillBased) {
						selectionType = SelectionType.Combined; 
					}
					else {
						selectionType = SelectionType.Single;
					}
				}
				else {
					selectionType = SelectionType.Combined;
				}
			}
		}
		
		return selectionType;
	}

	@Override
	protected ISaveModelDialogTextProvider getSaveModelDialogTextProvider() {
		// Both prompts use the FTE bundle's manual-FTE wording when the scheduling period is in
		// manual FTE mode, and the generic optimization bundle's wording otherwise.
		return new ISaveModelDialogTextProvider() {
			@Override
			public String getDialogTextForSingleQueueSave(final SchedulingPeriod sp, final Localizer localizer) {
				if (sp.isManualFteRequirementsMode()) {
					return localizer.i18n("com.calbeno.web.fs.swing.optimization.fterequirements.l10n.FteRequirementsBundle", "SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT");
				}
				
				return localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SAVE_MODIFIED_MODELS_PROMPT_SINGLE_MODEL");
			}

			@Override
			public String getDialogTextForMultiQueueSave(final SchedulingPeriod sp, final Localizer localizer) {
				if (sp.isManualFteRequirementsMode()) {
					return localizer.i18n("com.calbeno.web.fs.swing.optimization.fterequirements.l10n.FteRequirementsBundle", "SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT");
				}
				
				return localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SAVE_MODIFIED_MODELS_PROMPT");
			}

			@Override
			public boolean isSavingOfMultipleQueuesSupported() {
				// Saving several queues at once is reported as unsupported for this applet.
				return false;
			}
		};
	}
}
