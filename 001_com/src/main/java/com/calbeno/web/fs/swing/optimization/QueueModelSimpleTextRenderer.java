/*
 * Produces localized plain-text labels that describe a queue selection, using texts from the
 * optimization bundle loaded at construction. A single selection shows its queue and media names,
 * and a multi selection shows a fixed label. A combined selection shows the media name its
 * constituents share, or a generic combined-media label when their media differ.
 * render(IQueueModel) picks one of these by selection type and casts the model to the matching
 * class.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormManager;

import java.util.ResourceBundle;

/**
 * A class for rendering queue model selection text for use when no display is
 * to be rendered in a Swing component.
 * 
 */
public class QueueModelSimpleTextRenderer implements IRenderQueueModel {
    protected final Localizer m_localizer;
    protected ResourceBundle m_bundle;

    public QueueModelSimpleTextRenderer(FormManager formManager) {
        m_localizer = formManager.getLocalizer();
        // setBundle is protected and runs from the constructor, so a subclass can override it to
        // load another bundle.
        setBundle();
    }

    protected void setBundle() {
        m_bundle =
            m_localizer.getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
    }

    @Override
    public <T extends CombinedQueueModel<?>> String renderCombined(T queueModel) {
        // Uses the first constituent's media name as the reference; an empty constituent set makes
        // next() throw NoSuchElementException.
        String mediaName =
            queueModel.getConstituentSet().getConstituentQueueModels().iterator().next().getQueue()
                .getMediaName();
        for (SingleQueueModel singleQueueModel : queueModel.getConstituentSet()
            .getConstituentQueueModels()) {
            // One constituent with another media name switches to the generic label; for example,
            // queues on two different media give COMBINED_MEDIA. A null first name skips this
            // check and is passed on as it is.
            if (mediaName != null && !mediaName.equals(singleQueueModel.getQueue().getMediaName())) {
                return m_localizer.i18n(m_bundle,
                    "COMBINED_QUEUE_SELECTION_LABEL",
                    m_localizer.i18n(m_bundle, "COMBINED_QUEUE"),
                    m_localizer.i18n(m_bundle, "COMBINED_MEDIA"));
            }
        }
        return m_localizer.i18n(m_bundle,
            "COMBINED_QUEUE_SELECTION_LABEL",
            m_localizer.i18n(m_bundle, "COMBINED_QUEUE"),
            mediaName);
    }

    @Override
    public <T extends MultiQueueModel<?>> String renderMulti(T queueModel) {
        return m_localizer.i18n(m_bundle, "MULTI_QUEUE");
    }

    @Override
    public <T extends SingleQueueModel> String render(T queueModel) {
        return m_localizer.i18n(m_bundle,
                "SINGLE_QUEUE_SELECTION_LABEL",
                queueModel.getQueue().getName(),
                queueModel.getQueue().getMediaName());
    }

    public String render(IQueueModel queueModel) {
        // Any type other than Combined or Multi is cast to SingleQueueModel.
        if (queueModel.getSelectionType() == SelectionType.Combined) {
            return renderCombined((CombinedQueueModel<?>) queueModel);
        } else if (queueModel.getSelectionType() == SelectionType.Multi) {
            return renderMulti((MultiQueueModel<?>) queueModel);
        } else {
            return render((SingleQueueModel) queueModel);
        }
    }
}
