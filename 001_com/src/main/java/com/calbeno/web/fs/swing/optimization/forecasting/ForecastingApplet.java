/*
 * Forecasting applet built on AppletBase. additionalSetup picks between the forecast view and the
 * instances view from viewType. addServices registers four forecast model services, keyed by media
 * type, on the shared ModelServiceFacade. createAppletPanel then hands off to
 * ForecastingAppletPanelFactory or to a separate instances applet. View permission is checked
 * against the current campaign's scope. Dirty-state notifications from the facade enable or
 * disable the restore action set through setRestoreAction. Before a selection change, a stored
 * scheduling period that differs from the work pane's drops the current selection.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.common.datatypes.ID;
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
import com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia.DeferredMediaForecastModelService;
import com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia.ImmediateMediaForecastModelService;
import com.calbeno.web.fs.swing.optimization.forecasting.outbound.OutboundMediaForecastModelService;
import com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.ProjectMediaForecastModelService;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.List;

import javax.swing.Action;

public class ForecastingApplet extends AppletBase implements IListenToModelService, IListenToDirtyState {

    /**
     * Null until setRestoreAction is called; dirtyStateChanged skips it while null.
     */
    private Action m_restoreAction;
    /**
     * False until additionalSetup sets it, so a panel created before then would come from the
     * instances branch.
     */
    private boolean m_isForecastView;
    /* (non-Javadoc)
     * @see com.calbeno.web.fs.swing.optimization.AppletBase#additionalSetup()
     */
    @Override
    protected void additionalSetup() {
        super.additionalSetup();
        
        // The match ignores case, so "Forecasts" also selects the forecast view. Any other value,
        // or a null viewType, takes the else branch, which is the only one that clears the page
        // message.
        if ("forecasts".equalsIgnoreCase(viewType)) {
            m_isForecastView = true;
        } else {
            m_isForecastView = false;
            clearPageMessage();
        }
        
    }

    @Override
    protected void addServices() {
        super.addServices();
        
        // Fetched after super.addServices() has run, under the same "ModelService" key the panel
        // factory reads. The cast throws ClassCastException if another type is registered there.
        ModelServiceFacade serviceFacade = (ModelServiceFacade) ServiceLocator.getInstance().get("ModelService");

        // Each media type gets its own service, all sharing this applet's formManager. No service
        // is registered for MediaType.NULL.
        ImmediateMediaForecastModelService immediateModelService = new ImmediateMediaForecastModelService(formManager);
        serviceFacade.addModelService(MediaType.IMMEDIATE, immediateModelService);
        
        DeferredMediaForecastModelService deferredModelService = new DeferredMediaForecastModelService(formManager);
        serviceFacade.addModelService(MediaType.DEFERRED, deferredModelService);
        
        ProjectMediaForecastModelService projectModelService = new ProjectMediaForecastModelService(formManager);
        serviceFacade.addModelService(MediaType.PROJECT, projectModelService);
        
        OutboundMediaForecastModelService outboundModelService = new OutboundMediaForecastModelService(formManager);
        serviceFacade.addModelService(MediaType.OUTBOUND, outboundModelService); 
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.applet.Applet#stop()
     */
    @Override
    public void stop() {
        // Only delegates to the base stop.
        super.stop();
    }

    @Override
    protected IOptimizationAppletPanel createAppletPanel(MediaType mediaType, Selection selection) {

        if (m_isForecastView) {
            
            // Passes this applet and its request handler string so the media-specific panel is
            // wired to it.
            return ForecastingAppletPanelFactory.get(mediaType, formManager, m_appletRequestHandler, this, selection);
        } else {
            
            // A new instances applet is built on every call, and only its panel is used. Apart
            // from media type and selection, none of this applet's state is passed to it.
            ForecastingInstancesApplet instances = new ForecastingInstancesApplet();
            return instances.createAppletPanel(mediaType, selection);
        }
    }

    @Override
    protected boolean userHasViewPermissions() {

        // Requires currentQueueSelection to be non-null. The scope is built the same way as the
        // modify check in ForecastModelService, using the campaign ID with level 3.
        return formManager.getUser().isAuthorized(PrivilegeKeys.FS_VIEW_FORECASTING_ID, new ScopeID(currentQueueSelection.getCampaignId(), (short) 3));
    }
    
    @Override
    protected String getNoViewPermissionsMessage() {
        return formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "FORECAST_NO_VIEW_PERMS");
    }    
    
    /**
     * Runs the base handling first. After that, only notifications from the ModelServiceFacade
     * change the restore action.
     */
    @Override
    public void dirtyStateChanged(IHaveDirtyState source, boolean isDirty) {

        super.dirtyStateChanged(source, isDirty);
        
        // The null test adds nothing, since instanceof is already false for null.
        if (source != null && source instanceof ModelServiceFacade) {
            
            ModelServiceFacade serviceFacade = (ModelServiceFacade) source;
            // Looks up the service for the current selection's media type. The restore action is
            // enabled exactly when that service reports a manually modified model. Assumes
            // currentQueueSelection is set.
            IModelService activeService = serviceFacade.getActiveService(MediaType.get(currentQueueSelection.getMediaId()));
            if (m_restoreAction != null) {
                m_restoreAction.setEnabled(activeService.isCurrentModelManuallyModified());
            }
        }
    }
    
    /**
     * Package-private, so only same-package code can install the action that dirtyStateChanged
     * toggles.
     */
    void setRestoreAction(Action restoreAction) {
        
        m_restoreAction = restoreAction;
    }

    @Override
    protected SelectionType createSelectionType(List<SPQueueSelection> selection) {
        // One selection with a queue ID is Single, and one with a null queue ID is Combined. An
        // empty list, or two or more selections, is Multi.
        if (selection.size() == 1) { 
            if ((selection.get(0).getQueueID() != null)) {
                return SelectionType.Single;
            } else {
                return SelectionType.Combined;
            }
        } else {
            return SelectionType.Multi;
        }
    }
    
    @Override
    protected ISaveModelDialogTextProvider getSaveModelDialogTextProvider() {
        
        // For both single and multi-queue saves, the manual-FTE prompt from the forecasting bundle
        // is used only when the period is in manual FTE mode and not skill based. For example,
        // manual mode with skill based true falls back to the generic optimization prompt.
        return new ISaveModelDialogTextProvider() {
            @Override
            public String getDialogTextForSingleQueueSave(SchedulingPeriod sp, Localizer localizer) {
                if (sp.isManualFteRequirementsMode() && !sp.getSkillBased()) {
                    return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT");
                } else {
                    return localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SAVE_MODIFIED_MODELS_PROMPT_SINGLE_MODEL");
                }
            }
            @Override
            public String getDialogTextForMultiQueueSave(SchedulingPeriod sp, Localizer localizer) {
                if (sp.isManualFteRequirementsMode() && !sp.getSkillBased()) {
                    return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT");
                } else {
                    return localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SAVE_MODIFIED_MODELS_PROMPT");
                }
            }
            @Override
            public boolean isSavingOfMultipleQueuesSupported() {
                // Multi-queue saving is always reported as supported.
                return true;
            }            
        };
    }    
      
    @Override
    protected void createServerRequest() {
        
        // Replaces serverRequest with a forecasting proxy built on the current request handler.
        serverRequest = new ForecastingServerProxy(getRequestHandler());        
    }    
    
    /**
     * Package-private. It returns null when any exception is thrown, including a
     * ClassCastException from the cast, after logging to the console. Callers must handle null as
     * well as true and false.
     */
    Boolean isMonthlyLicenseAvailable() {        
        try {
            return (Boolean) serverRequest.getCachedAppletInitInfo().get("PROC_CHECK_MONTHLY_LICENSEAPPLET_RESPONSE");
        } catch (Exception ex) {
            formManager.printErrorToConsole("Error retrieving monthly license from server");
            formManager.printStackTraceToConsole(ex);
            return null;
        }
    }

    @Override
    protected void onBeforeSelectionChange(String ids) {
        super.onBeforeSelectionChange(ids);        
        if (currentQueueSelection != null) {
            try {
                // The property may hold a list; only the first item is used.
                String sp = getServerRequest().getUserProperty("SELECTED_CAMPAIGN_SP_ID");
                if (sp != null && !sp.isEmpty()) {

                    // Keeps the part before the first comma, so "12:345,12:678" becomes "12:345".
                    if(sp.contains(","))
                        sp = sp.split(",")[0];
                    
                    // Keeps the text after the first colon, so "12:345" becomes "345". A value
                    // like "12:" splits to a single part and keeps its colon, so parseInt throws
                    // and the catch leaves the selection as it is.
                    if(sp.contains(":") && sp.split(":").length > 1)
                        sp = sp.split(":")[1];
                    
                    ID selelectionPaneSPID = new ID(Integer.parseInt(sp));
                    ID workpaneSPID = currentQueueSelection.getSPId();

                    // A scheduling period that differs from the work pane's clears
                    // currentQueueSelection, so later steps see no current selection.
                    if (!selelectionPaneSPID.equals(workpaneSPID)) {
                        currentQueueSelection = null;
                    }

                }
            } catch (Exception ex) {
                // Any failure, such as a non-numeric ID, is only printed, and the current
                // selection is kept.
                System.out.println(ex.getMessage());
            }
        }
    }
}
