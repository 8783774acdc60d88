/*
 * Adapts the optimization applet base for service goals through protected hooks that the base
 * class invokes. It builds panels through a media-type factory and registers one service-goals
 * model service per media type in the shared ModelService facade. It checks a campaign-scoped view
 * privilege and classifies queue selections as Single, Combined or Multi. It also supplies the
 * save-prompt texts, choosing a service-goals-specific prompt for manual-FTE, non-skill-based
 * periods. Dirty-state changes from panels are forwarded to the page through setHTMLPageDirty.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals;

import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.bbm.workload.queue.selection.SPQueueSelection;
import com.calbeno.web.fs.swing.optimization.AppletBase;
import com.calbeno.web.fs.swing.optimization.IHaveDirtyState;
import com.calbeno.web.fs.swing.optimization.IOptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.ISaveModelDialogTextProvider;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.SelectionType;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundleKey;
import com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia.DeferredMediaServiceGoalsModelService;
import com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia.ImmediateMediaServiceGoalsModelService;
import com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia.OutboundMediaServiceGoalsModelService;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.List;

public class ServiceGoalsApplet extends AppletBase
{
   @Override
   protected IOptimizationAppletPanel createAppletPanel(MediaType mediaType, Selection selection)
   {
      // The factory picks the panel kind from mediaType and receives this applet, so the panel can
      // report back to it, for example through dirtyStateChanged.
      return ServiceGoalsAppletPanelFactory.get(mediaType, formManager, m_appletRequestHandler, this, selection);
   }
   
   @Override
   protected void addServices()
   {
      // The base services are registered first, which lets this method fetch the ModelService
      // facade they provide.
      super.addServices();
      
      // The cast requires the registered "ModelService" entry to be a ModelServiceFacade; any
      // other type would throw ClassCastException here.
      ModelServiceFacade serviceFacade = (ModelServiceFacade) ServiceLocator.getInstance().get("ModelService");
      
      // Add immediate media service for Service Goals.
      ImmediateMediaServiceGoalsModelService immediateMediaModelService = new ImmediateMediaServiceGoalsModelService(formManager);
      // Each media type maps to its own service instance, all sharing the applet's formManager.
      serviceFacade.addModelService(MediaType.IMMEDIATE, immediateMediaModelService);
      
      // Add deferred media service for Service Goals.
      DeferredMediaServiceGoalsModelService deferredMediaModelService = new DeferredMediaServiceGoalsModelService(formManager);
      serviceFacade.addModelService(MediaType.DEFERRED, deferredMediaModelService);
      
      // Add outbound media service for Service Goals.
      OutboundMediaServiceGoalsModelService outboundMediaModelService = new OutboundMediaServiceGoalsModelService(formManager);
      serviceFacade.addModelService(MediaType.OUTBOUND, outboundMediaModelService);
   }

   @Override
   public void stop()
   {
      super.stop();
   }
   
   @Override
	protected boolean userHasViewPermissions()
	{
      // scope type 3 is the campaign scope
      return formManager.getUser().isAuthorized(PrivilegeKeys.FS_VIEW_SERVICEGOALS_ID,
                                                new ScopeID(currentQueueSelection.getCampaignId(), (short) 3));
	}

   @Override
	protected String getNoViewPermissionsMessage()
	{
      // The message comes from the service-goals bundle rather than
      // OptimizationBundleKey.BUNDLE_NAME.
      return formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle", "SERVICE_GOAL_NO_VIEW_PERMS");
	}

   @Override
   public void dirtyStateChanged(IHaveDirtyState source, boolean isDirty)
   {
      // Mirrors every panel's dirty flag to the hosting page, so the page reflects unsaved edits.
      setHTMLPageDirty(isDirty);
   }
   
   @Override
   protected SelectionType createSelectionType(List<SPQueueSelection> selection)
   {
      boolean isSkillBased = false;
      
      // An empty list and any list of two or more queues both fall through to Multi.
      if (selection.size() == 1)
      {
         // The skill flag is read before the null check but only matters when a queue id is
         // present.
         isSkillBased = selection.get(0).getIsSchedulingPeriodSkilled();

         // Example: one skilled queue with id 42 gives Single; the same queue unskilled gives
         // Combined; a null queue id gives Combined whatever the skill flag.
         if (selection.get(0).getQueueID() != null)
         {
            if (!isSkillBased)
               return SelectionType.Combined;

            return SelectionType.Single;
         }
         else
            return SelectionType.Combined;
      }

      return SelectionType.Multi;
   }
   
   @Override
   protected ISaveModelDialogTextProvider getSaveModelDialogTextProvider()
   {
      return new ISaveModelDialogTextProvider()
      {
         @Override
         public String getDialogTextForSingleQueueSave(SchedulingPeriod sp, Localizer localizer)
         {
            // Manual FTE mode on a non-skill-based period switches to a service-goals prompt;
            // every other combination uses the generic single-model prompt.
            if (sp.isManualFteRequirementsMode() && !sp.getSkillBased())
               return localizer.i18n("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle", "SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT");
            else
               return localizer.i18n(OptimizationBundleKey.BUNDLE_NAME, OptimizationBundleKey.SAVE_MODIFIED_MODELS_PROMPT_SINGLE_MODEL);
         }

         @Override
         public String getDialogTextForMultiQueueSave(SchedulingPeriod sp, Localizer localizer)
         {
            // Same rule as the single-queue case, falling back to the generic multi-model prompt.
            if (sp.isManualFteRequirementsMode() && !sp.getSkillBased())
               return localizer.i18n("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle", "SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT");
            else
               return localizer.i18n(OptimizationBundleKey.BUNDLE_NAME, OptimizationBundleKey.SAVE_MODIFIED_MODELS_PROMPT);
         }

         @Override
         public boolean isSavingOfMultipleQueuesSupported()
         {
            // Returning true lets saves that span several queues go through
            // getDialogTextForMultiQueueSave.
            return true;
         }
      };
   }

}
