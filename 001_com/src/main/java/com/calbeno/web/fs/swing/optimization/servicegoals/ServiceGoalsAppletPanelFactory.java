/*
 * Chooses the service goals panel for a selection by media type. For immediate, deferred and
 * outbound media, it gets the model from the facade registered as "ModelService" and casts it to
 * the matching media model before building the panel. A NULL media type gives a message panel
 * asking for a queue selection, and any media type without a case gives an unknown-media panel.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals;

import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.AppletPanelFactory;
import com.calbeno.web.fs.swing.optimization.IOptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.MessageAppletPanel;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.UnknownMediaAppletPanel;
import com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia.DeferredMediaServiceGoalsAppletPanel;
import com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia.DeferredMediaServiceGoalsModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia.ImmediateMediaServiceGoalsAppletPanel;
import com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia.ImmediateMediaServiceGoalsModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia.OutboundMediaServiceGoalsAppletPanel;
import com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia.OutboundMediaServiceGoalsModel;

public abstract class ServiceGoalsAppletPanelFactory extends AppletPanelFactory<ServiceGoalsApplet> {

    public ServiceGoalsAppletPanelFactory(FormManager formManager, String requestHandler) {
        super(formManager, requestHandler);
    }

    public static IOptimizationAppletPanel get(
            MediaType mediaType,
            FormManager formManager,
            String requestHandler,
            ServiceGoalsApplet applet,
            Selection selection) {
        // The facade is looked up before the switch, so this also happens for the NULL case, where
        // no model is fetched.
        ModelServiceFacade modelServiceFacade = (ModelServiceFacade) ServiceLocator.getInstance().get("ModelService");
        switch (mediaType) {
            case IMMEDIATE: {
                // The cast relies on the facade returning the model class that matches the media
                // type; a mismatch throws ClassCastException.
                ImmediateMediaServiceGoalsModel immediateMediaServiceGoalsModel = (ImmediateMediaServiceGoalsModel) modelServiceFacade.getModel(selection);
                return new ImmediateMediaServiceGoalsAppletPanel(applet, immediateMediaServiceGoalsModel);
            }
            case DEFERRED: {
                DeferredMediaServiceGoalsModel deferredMediaServiceGoalsModel = (DeferredMediaServiceGoalsModel) modelServiceFacade.getModel(selection);
                return new DeferredMediaServiceGoalsAppletPanel(applet, deferredMediaServiceGoalsModel);
            }
            case OUTBOUND: {
                OutboundMediaServiceGoalsModel outboundMediaServiceGoalsModel = (OutboundMediaServiceGoalsModel) modelServiceFacade.getModel(selection);
                return new OutboundMediaServiceGoalsAppletPanel(applet, outboundMediaServiceGoalsModel);
            }
            case NULL:
                return new MessageAppletPanel(formManager, "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "NO_QUEUE_SELECTION_MESSAGE");
        }
        // Reached only for media type constants that have no case in the switch above.
        return new UnknownMediaAppletPanel(formManager);
    }
}
