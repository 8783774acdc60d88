/*
 * Chooses the panel for a forecasting selection. A selection whose media ID equals the resolution
 * constant gets a "no queue selection" message panel. Otherwise the switch on media type casts the
 * facade's model for the selection to the matching forecast model and wraps it in the matching
 * panel. NULL also gets the message panel, and any other constant gets an unknown-media panel. The
 * class is abstract, and get is static, so callers use it without an instance.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.workload.model.Media;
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
import com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia.DeferredMediaForecastingAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia.ImmediateMediaForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia.ImmediateMediaForecastingAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.outbound.OutboundMediaForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.outbound.OutboundMediaForecastingAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.ProjectMediaForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.ProjectMediaForecastingAppletPanel;

public abstract class ForecastingAppletPanelFactory extends AppletPanelFactory<ForecastingApplet> {

    /**
     * Only forwards to AppletPanelFactory; the static get method does not depend on an instance.
     */
    public ForecastingAppletPanelFactory(FormManager formManager, String requestHandler) {

        super(formManager, requestHandler);
    }
    
    /**
     * Returns an applet panel for the specified media type.
     * <p>
     * @param mediaType the media type for the requested applet panel
     * @return the applet panel for the specified media type
     */
    public static IOptimizationAppletPanel get(MediaType mediaType, FormManager formManager, 
            String requestHandler, ForecastingApplet applet, Selection selection) { 
        
        // Looked up on every call under the same key ForecastingApplet uses when it registers the
        // media services.
        ModelServiceFacade modelServiceFacade = (ModelServiceFacade)ServiceLocator.getInstance().get("ModelService");
        
        // Checked before the switch, so it wins for every media type. selection.getMediaId() must
        // be non-null here, since equals is called on it.
        if (selection.getMediaId().equals(Media.MEDIA_ID_RESOLUTION)) {
            return new MessageAppletPanel(formManager, "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "NO_QUEUE_SELECTION_MESSAGE");
        }

        // A null mediaType throws NullPointerException at the switch. The NULL constant is a
        // separate value, handled below.
        switch (mediaType) {
            case IMMEDIATE: {
                // The cast requires the facade's model for this selection to be an
                // ImmediateMediaForecastModel, otherwise it throws ClassCastException. Each of the
                // following cases has the same requirement for its own type.
                ImmediateMediaForecastModel immediateMediaForecastModel = (ImmediateMediaForecastModel)modelServiceFacade.getModel(selection);
                return new ImmediateMediaForecastingAppletPanel(applet, immediateMediaForecastModel); 
            }   
            case DEFERRED: {
                DeferredMediaForecastModel deferredMediaForecastModel = (DeferredMediaForecastModel)modelServiceFacade.getModel(selection);
                return new DeferredMediaForecastingAppletPanel(applet, deferredMediaForecastModel);
            }
            // Shows the same message as the resolution check above.
            case NULL:
                return new MessageAppletPanel(formManager, "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "NO_QUEUE_SELECTION_MESSAGE");
            case OUTBOUND: {
                OutboundMediaForecastModel model = (OutboundMediaForecastModel)modelServiceFacade.getModel(selection);
                return new OutboundMediaForecastingAppletPanel (applet, model);
            }
            case PROJECT: {
                ProjectMediaForecastModel projectMediaForecastModel = (ProjectMediaForecastModel)modelServiceFacade.getModel(selection);
                return new ProjectMediaForecastingAppletPanel(applet, projectMediaForecastModel);
            }
            // Covers any media type constant not listed above.
            default:
                return new UnknownMediaAppletPanel(formManager);
        }
    }
}
