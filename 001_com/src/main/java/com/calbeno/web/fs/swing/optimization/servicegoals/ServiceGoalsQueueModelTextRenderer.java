/*
 * Renders selection text for service goal models, with one change to combined queues: a combined
 * queue that has no constituent queues is labelled with the localized combined-queue text and the
 * model's media name. All other cases use the base renderer.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.CombinedQueueModel;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;

public class ServiceGoalsQueueModelTextRenderer extends QueueModelSimpleTextRenderer {

    private final ServiceGoalsModel<?> m_model;

    public ServiceGoalsQueueModelTextRenderer(final ServiceGoalsModel<?> model, final FormManager formManager) {
        super(formManager);
        m_model = model;
    }

    @Override
    public <T extends CombinedQueueModel<?>> String renderCombined(T queueModel) {
        // With zero constituent queues the base rendering is not used; the label is filled from
        // the localized COMBINED_QUEUE text and the media name of the model given at construction,
        // not of the queue model passed in.
        if (queueModel.getConstituentSet().getQueueCount() == 0) {
            return m_localizer.i18n(m_bundle, "COMBINED_QUEUE_SELECTION_LABEL",
                    m_localizer.i18n(m_bundle, "COMBINED_QUEUE"),
                    m_model.getMedia().getName());
        } else {
            return super.renderCombined(queueModel);
        }
    }
}
