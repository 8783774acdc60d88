/*
 * Shows the forecast instances for the current queue selection, using the factory to pick a panel
 * for the media type and listening to that panel for instance changes. When the user picks an
 * instance, forecastInstanceChanged stores its ID in the selection, reverts the active model
 * service's current model, and later reloads the panel on the Swing event thread. Before a
 * selection change, the previously chosen instance ID is taken from the cached session info or,
 * failing that, from the old selection. It is kept only when an SP is selected and the server
 * confirms that it belongs to the new selection; otherwise it is cleared.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.calbeno.web.fs.swing.optimization.ForecastInstanceChangedEvent;
import com.calbeno.web.fs.swing.optimization.IListenToDirtyState;
import com.calbeno.web.fs.swing.optimization.IListenToInstanceChangeListener;
import com.calbeno.web.fs.swing.optimization.IListenToModelService;
import com.calbeno.web.fs.swing.optimization.IModelService;
import com.calbeno.web.fs.swing.optimization.IOptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;

import javax.swing.SwingUtilities;

public class ForecastingInstancesApplet extends ForecastingApplet implements IListenToModelService,
        IListenToDirtyState, IListenToInstanceChangeListener {

    @Override
    protected IOptimizationAppletPanel createAppletPanel(MediaType mediaType, Selection selection) {
        return ForecastingInstancesAppletPanelFactory.get(mediaType, formManager, m_appletRequestHandler, this,
                selection);
    }

    @Override
    protected void loadAppletPanelPerSelection() {
        super.loadAppletPanelPerSelection();
        // Removing before adding leaves this applet registered once on the panel, even when the
        // panel is reloaded several times.
        if ((appletPanel != null) && (appletPanel instanceof ForecastingInstancesAppletPanel)) {
            ((ForecastingInstancesAppletPanel) appletPanel).removeForecastInstanceChangeListener(this);
            ((ForecastingInstancesAppletPanel) appletPanel).addForecastInstanceChangeListener(this);
        }
    }

    @Override
    public void forecastInstanceChanged(ForecastInstanceChangedEvent evt, ID fid) {
        // The ID is stored first so that the deferred reload below sees the new instance in the
        // selection.
        currentQueueSelection.setForecastInstanceID(fid);

        ModelServiceFacade modelService = (ModelServiceFacade) ServiceLocator.getInstance().get(
                "ModelService");
        IModelService activeService = modelService.getActiveService(MediaType.get(currentQueueSelection.getMediaId()));
        // Reverts the current model of the service that is active for the selection's media type
        // before the panel is rebuilt.
        activeService.revertCurrentModel(false);

        // The reload is deferred to the event thread. A loading message shows while it runs, and
        // the finally block clears it even if loading throws.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                formManager.setPageMessage(formManager.getLocalizer().i18n(
                        "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "LOADING_FORECAST_INSTANCE"));
                try {
                    loadAppletPanelPerSelection();
                } finally {
                    formManager.setPageMessage(""); //$NON-NLS-1$
                }
            }
        });

    }

    @Override
    protected void onBeforeSelectionChange(String ids) {
        // Read before the superclass handles the new ids, so the value reflects the selection as
        // it was before the change.
        ID previousForecastInstanceId = getPreviouslySelectedForecastInstanceId();

        super.onBeforeSelectionChange(ids);

        if (currentQueueSelection != null) {
            // The server is only asked when an SP is selected; with no SP the short-circuit skips
            // validation and the instance is reset.
            if ((currentQueueSelection.getSPId() != null)
                    && validatePreviouslySelectedForecastInstanceId(previousForecastInstanceId)) {
                // keep the previously selected forecast instance
                currentQueueSelection.setForecastInstanceID(previousForecastInstanceId);
            } else {
                // reset the forecast instance when no SP is selected or the
                // forecast instance id does not belong to the current selection
                currentQueueSelection.setForecastInstanceID(null);
            }
        }
    }

    /**
     * The session cache takes priority and the current selection's ID is the fallback; the result
     * is null when neither has one.
     */
    private ID getPreviouslySelectedForecastInstanceId() {

        ID selectedForecastInstanceId = getForecastInstanceIDFromSession();

        if ((selectedForecastInstanceId == null) && (currentQueueSelection != null)) {
            selectedForecastInstanceId = currentQueueSelection.getForecastInstanceID();
        }

        return selectedForecastInstanceId;
    }

    /**
     * With queue IDs present, the ID is checked against the SP and those queues. Otherwise a media
     * ID is required and the combined check uses the SP and media. Any exception is logged to the
     * console and yields false, so the caller clears the instance.
     */
    private boolean validatePreviouslySelectedForecastInstanceId(ID previousForecastInstanceId) {

        try {
            ForecastingServerProxy proxy = new ForecastingServerProxy(formManager, getRequestHandler());

            if ((currentQueueSelection.getQueueIds() != null) && !currentQueueSelection.getQueueIds().isEmpty()) {

                return proxy.validateForecastInstanceIdForCurrentSelection(previousForecastInstanceId,
                        currentQueueSelection.getSPId(), currentQueueSelection.getQueueIds());
            } else {

                if (currentQueueSelection.getMediaId() == null) {
                    return false;
                }

                return proxy.validateForecastInstanceIdForCurrentCombinedSelection(previousForecastInstanceId,
                        currentQueueSelection.getSPId(), currentQueueSelection.getMediaId());
            }
        } catch (Exception ex) {
            formManager.printErrorToConsole("Error validating previously selected forecast instance id"); //$NON-NLS-1$
            formManager.printStackTraceToConsole(ex);

            return false;
        }
    }

    /**
     * Any exception, including a failed cast of the cached value, is logged and yields null, which
     * makes getPreviouslySelectedForecastInstanceId fall back to the selection.
     */
    private ID getForecastInstanceIDFromSession() {
        try {
            return (ID) serverRequest.getCachedAppletInitInfo().get(
                    "FORECAST_IDAPPLET_RESPONSE");
        } catch (Exception ex) {
            formManager.printErrorToConsole("Error retrieving Forecast Instance ID from server (session)"); //$NON-NLS-1$
            formManager.printStackTraceToConsole(ex);

            return null;
        }
    }

}
