/*
 * Forecast allocation applet that chooses its variant from viewType and configures the shared
 * optimization framework for that variant. Both the immediate and deferred media types are
 * registered against a single ForecastAllocationModelService, created with the variant that is
 * current when addServices runs. That variant is ForecastAllocation unless additionalSetup has
 * already replaced it. Panels come from ForecastAllocationAppletPanelFactory, and queue selections
 * are classified as single, combined or multi. Viewing requires the forecasting view privilege at
 * campaign scope. Save prompts switch to manual-FTE wording for scheduling periods in manual FTE
 * mode that are not skill-based.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.bbm.workload.queue.selection.SPQueueSelection;
import com.calbeno.web.fs.swing.optimization.AppletBase;
import com.calbeno.web.fs.swing.optimization.IOptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.ISaveModelDialogTextProvider;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.SelectionType;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModelService;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.List;

public class ForecastAllocationApplet extends AppletBase {
	/**
	 * viewType must match one of these names exactly, including case.
	 */
	public enum AppletVariant {
		ForecastAllocation, CalendarAllocationTool
	}

	private AppletVariant m_appletVariant = AppletVariant.ForecastAllocation;

	@Override
	protected void additionalSetup() {
		super.additionalSetup();

		// A null viewType keeps the default variant; a non-null value that matches no constant
		// makes Enum.valueOf throw IllegalArgumentException.
		if (viewType != null)
			m_appletVariant = Enum.valueOf(AppletVariant.class, viewType);
	}
	
	@Override
	protected void addServices() {
		super.addServices();
		
		ModelServiceFacade serviceFacade = (ModelServiceFacade)ServiceLocator.getInstance().get("ModelService");
		ForecastAllocationModelService modelService = new ForecastAllocationModelService(formManager, m_appletVariant);
		
		// Both media types share one service instance, so model state held by the service is the
		// same whichever type is used.
		serviceFacade.addModelService(MediaType.IMMEDIATE, modelService); // same service instance for both modes
        serviceFacade.addModelService(MediaType.DEFERRED, modelService);
	}
	
	@Override
	protected IOptimizationAppletPanel createAppletPanel(MediaType mediaType, Selection selection) {
		return new ForecastAllocationAppletPanelFactory(formManager, m_appletRequestHandler).createAppletPanel(this, selection);
	}
	
	@Override
	protected SelectionType createSelectionType(List<SPQueueSelection> selection) {
		// One entry with a queue ID gives Single, one entry with a null queue ID gives Combined,
		// and an empty list or more than one entry gives Multi.
		if (selection.size() == 1) {
			if (selection.get(0).getQueueID() != null) {
				return SelectionType.Single;
			} else {
				return SelectionType.Combined; // single campaign
			}
		} else {
			return SelectionType.Multi;
		}
	}
	
	@Override
    protected String getNoViewPermissionsMessage() {
		return formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "FORECAST_NO_VIEW_PERMS");
	}
	
	@Override
    protected boolean userHasViewPermissions() {
		// scope type 3: campaign scope
		return formManager.getUser().isAuthorized(PrivilegeKeys.FS_VIEW_FORECASTING_ID, new ScopeID(this.currentQueueSelection.getCampaignId(), (short) 3));
	}
	
	@Override
    protected ISaveModelDialogTextProvider getSaveModelDialogTextProvider() {
		return new ISaveModelDialogTextProvider() {
			@Override
			public String getDialogTextForSingleQueueSave(SchedulingPeriod sp, Localizer localizer) {
				// The manual-FTE prompt is used only when the period is in manual FTE mode and not
				// skill-based; any other period gets the standard prompt.
				if (sp.isManualFteRequirementsMode() && (!sp.getSkillBased())) {
					return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT");
				} else {
					return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "SAVE_MODIFIED_MODELS_PROMPT_SINGLE_MODEL");
				}
			}
			
			@Override
			public String getDialogTextForMultiQueueSave(SchedulingPeriod sp, Localizer localizer) {
				if (sp.isManualFteRequirementsMode() && (!sp.getSkillBased())) {
					return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT");
				} else {
					return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "SAVE_MODIFIED_MODELS_PROMPT");
				}			
			}
			
			@Override
			public boolean isSavingOfMultipleQueuesSupported() {
				// Saving several queues at once is always allowed, so the multi-queue prompt can
				// be shown.
				return true;
			}
		};
	}

	public AppletVariant getAppletVariant() {
		return m_appletVariant;
	}
}
