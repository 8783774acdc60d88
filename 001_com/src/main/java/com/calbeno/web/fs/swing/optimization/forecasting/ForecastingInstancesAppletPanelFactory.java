/*
 * Maps a media type to the forecast-instances panel for the applet. For immediate, deferred and
 * outbound media, it fetches the selection's model from the ModelService facade and casts it to
 * the matching model type. It then makes the model read-only, clears its forecast-view flag and
 * copies the selection's forecast instance ID before wrapping it in the matching panel. Project
 * and null media get a message panel asking for a queue selection, and any other type gets the
 * unknown-media panel.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.AppletPanelFactory;
import com.calbeno.web.fs.swing.optimization.IOptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.MessageAppletPanel;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.UnknownMediaAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia.DeferredMediaForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia.DeferredMediaForecastingInstancesAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia.ImmediateMediaForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia.ImmediateMediaForecastingInstancesAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.outbound.OutboundMediaForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.outbound.OutboundMediaForecastingInstancesAppletPanel;

public abstract class ForecastingInstancesAppletPanelFactory extends AppletPanelFactory<ForecastingInstancesApplet> {

    /**
     * Constructor
     * 
     * @param formManager
     *            Form manager
     * @param requestHandler
     *            Applet request handler
     */
    public ForecastingInstancesAppletPanelFactory(FormManager formManager, String requestHandler) {
        super(formManager, requestHandler);
    }

    /**
     * Creates the appropriate applet panel for the given media type
     * 
     * @param mediaType
     *            Media type
     * @param formManager
     *            Form manager
     * @param requestHandler
     *            Applet request handler
     * @param applet
     *            Forecasting applet
     * @param selection
     *            Current selection
     * @return Appropriate applet panel
     */
    public static IOptimizationAppletPanel get(MediaType mediaType, FormManager formManager, String requestHandler,
            ForecastingInstancesApplet applet, Selection selection) {
        // Looked up on every call and used only by the three media cases. Each cast expects the
        // facade to return the model type that matches the selection's media; if it does not, a
        // ClassCastException is thrown.
        ModelServiceFacade modelServiceFacade =
                (ModelServiceFacade) ServiceLocator.getInstance().get("ModelService");

        switch (mediaType) {
            case IMMEDIATE:

                ImmediateMediaForecastModel immediateMediaForecastModel =
                        (ImmediateMediaForecastModel) modelServiceFacade.getModel(selection);

                // The same three settings are applied in each media case before the panel is
                // constructed, so every panel is built on a read-only model with the selection's
                // forecast instance already set.
                immediateMediaForecastModel.setReadOnly(true);
                immediateMediaForecastModel.setIsForecastView(false);
                immediateMediaForecastModel.setSelectedForecastInstanceID(selection.getForecastInstanceID());

                return new ImmediateMediaForecastingInstancesAppletPanel(applet, immediateMediaForecastModel);

            case DEFERRED:

                DeferredMediaForecastModel deferredMediaForecastModel =
                        (DeferredMediaForecastModel) modelServiceFacade.getModel(selection);

                deferredMediaForecastModel.setReadOnly(true);
                deferredMediaForecastModel.setIsForecastView(false);
                deferredMediaForecastModel.setSelectedForecastInstanceID(selection.getForecastInstanceID());

                return new DeferredMediaForecastingInstancesAppletPanel(applet, deferredMediaForecastModel);

            case OUTBOUND:

                OutboundMediaForecastModel outboundMediaForecastModel =
                        (OutboundMediaForecastModel) modelServiceFacade.getModel(selection);

                outboundMediaForecastModel.setReadOnly(true);
                outboundMediaForecastModel.setIsForecastView(false);
                outboundMediaForecastModel.setSelectedForecastInstanceID(selection.getForecastInstanceID());

                return new OutboundMediaForecastingInstancesAppletPanel(applet, outboundMediaForecastModel);

            // PROJECT falls through to NULL, so both show the same no-queue-selection message.
            case PROJECT:
            case NULL:
                return new MessageAppletPanel(formManager, "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                        "NO_QUEUE_SELECTION_MESSAGE"); //$NON-NLS-1$

            // Any media type without its own case gets the generic unknown-media panel rather than
            // an exception.
            default:
                return new UnknownMediaAppletPanel(formManager);
        }
    }

}
