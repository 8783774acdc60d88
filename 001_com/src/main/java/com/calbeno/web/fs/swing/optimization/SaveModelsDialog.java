/*
 * A save prompt built on DialogBase with a button strip but without the standard OK and Cancel
 * buttons; setupButtonStrip supplies its message and actions. When the text provider supports
 * saving several queues, the message depends on whether more than one model is dirty. It then
 * offers three actions: save the selected model directly, save every model through a background
 * job, or save nothing. Otherwise a single Save action runs the background job for all models,
 * beside a Cancel action. Each action hides and disposes the dialog, except after a failed direct
 * save.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobRunner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class SaveModelsDialog extends DialogBase {

    private OptimizationModel<?> selectedModel;
    private Collection<? extends OptimizationModel<?>> models;
    private ISaveModelDialogTextProvider textProvider;

    /**
     * Create a new SaveModelsDialog
     * @param mgr A FormManager instance.
     * @param selectedModel The selected model
     * @param models Collection of all the models available for saving
     * @param textProvider Provides the texts shown in the dialog
     */
    public SaveModelsDialog(FormManager mgr,
        OptimizationModel<?> selectedModel,
        Collection<? extends OptimizationModel<?>> models,
        ISaveModelDialogTextProvider textProvider) {
        super(mgr);
        // Turns off the base OK and Cancel buttons, so the strip holds only the actions added in
        // setupButtonStrip.
        m_hasButtonStrip = true;
        m_hasCancelButton = false;
        m_hasOkButton = false;

        this.selectedModel = selectedModel;
        this.models = models;

        super.setIsPrintEnabled(false);
        super.setIsHelpEnabled(false);
        setResizable(false);

        Localizer l = m_formManager.getLocalizer();

        setTitle(l.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SAVE"));

        this.textProvider = textProvider;
    }

    /**
     * Left empty; addMessageToContentPanel fills the content page during setupButtonStrip.
     */
    @Override
    protected void createView() {
    }

    @Override
    protected void setupButtonStrip() {
        Localizer l = m_formManager.getLocalizer();
        if (textProvider.isSavingOfMultipleQueuesSupported()) {
            // Counting stops at two because only "more than one" matters; dirty flags false, true,
            // false, true stop at the fourth model with a count of 2.
            int numberOfDirtyModels = 0;
            for (OptimizationModel<?> model : models) {
                if (model.isDirty()) {
                    if (++numberOfDirtyModels > 1) {
                        break;
                    }
                }
            }
            if (numberOfDirtyModels > 1) {
                addMessageToContentPanel(textProvider
                    .getDialogTextForMultiQueueSave(selectedModel.getSchedulingPeriod(), l));
            } else {
                addMessageToContentPanel(textProvider
                    .getDialogTextForSingleQueueSave(selectedModel.getSchedulingPeriod(), l));
            }

            // The trailing argument to addToolbarCommand is 2 when the selected model is not in
            // models and is not a Multi selection, else 1.
            m_contentPage.addToolbarCommand(new AbstractAction(l.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                "SELECTED_QUEUES")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // A clean selected model is not saved, but the dialog still closes.
                        if (selectedModel.isDirty()) {
                            // Save the selected model
                            m_formManager
                                .setPageMessage(m_formManager
                                    .getLocalizer()
                                    .i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                                        "QUEUE_DATA_SAVE_STARTED"));
                            // Runs on the thread that fired the action, unlike the all-queues
                            // path, which goes through the JobRunner.
                            selectedModel.save();
                            m_formManager
                                .setPageMessage(m_formManager
                                    .getLocalizer()
                                    .i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                                        "QUEUE_DATA_SAVE_COMPLETE"));
                        }
                        setVisible(false);
                        dispose();
                    }
                    catch (BbmException | RuntimeException e1) {
                        m_formManager.printStackTraceToConsole(e1);
                        m_formManager
                            .showError(m_formManager
                                .getLocalizer()
                                .i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                                    "AN_ERROR_OCCURED"));
                        return;
                    }

                }
            }, !models.contains(selectedModel)
                && selectedModel.getSelectionType() != SelectionType.Multi ? 2
                : 1);

            // The trailing argument is 1 when models holds any model besides the selected one,
            // else 2; a collection of 3 that contains the selected model gives 3 > 1, so 1.
            m_contentPage.addToolbarCommand(new AbstractAction(l.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                "ALL_QUEUES")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Save all models
                    List<ModelSaveJob> jobs = new ArrayList<ModelSaveJob>();
                    // A single job wraps the whole collection; the runner is looked up by name
                    // each time the action fires.
                    ModelSaveJob saveJob = new ModelSaveJob(models);
                    jobs.add(saveJob);
                    JobRunner jobRunner =
                        (JobRunner) ServiceLocator.getInstance().get("JobRunner");
                    jobRunner.run(jobs, false);

                    setVisible(false);
                    dispose();
                }
            }, models.size() > (models.contains(selectedModel) ? 1 : 0) ? 1
                : 2);

            // Only closes the dialog; any unsaved changes stay in the models.
            m_contentPage.addToolbarCommand(new AbstractAction(l.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                "NONE")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Don't save any models
                    setVisible(false);
                    dispose();
                }
            }, 1);
        } else {
            // Saves all Models
            addMessageToContentPanel(textProvider
                .getDialogTextForSingleQueueSave(selectedModel.getSchedulingPeriod(), l));

            // Runs the same all-models job as ALL_QUEUES and uses the same trailing-argument rule.
            m_contentPage.addToolbarCommand(new AbstractAction(l.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                "SAVE")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Save all models
                    List<ModelSaveJob> jobs = new ArrayList<ModelSaveJob>();
                    ModelSaveJob saveJob = new ModelSaveJob(models);
                    jobs.add(saveJob);

                    JobRunner jobRunner =
                        (JobRunner) ServiceLocator.getInstance().get("JobRunner");
                    jobRunner.run(jobs, false);

                    setVisible(false);
                    dispose();
                }
            }, models.size() > (models.contains(selectedModel) ? 1 : 0) ? 1
                : 2);

            // Closes without saving.
            m_contentPage.addToolbarCommand(new AbstractAction(l.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                "CANCEL_BUTTON_TEXT")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    dispose();
                }
            }, 1);
        }
    }

    @Override
    protected void setupTitle() {
    }

    /**
     * Wraps the message in a text area on a padded panel whose width is set by a strut capped at
     * 600 pixels.
     */
    private void addMessageToContentPanel(String message) {
        JTextArea textArea = new JTextArea(message);
        Border paddingBorder = BorderFactory.createEmptyBorder(10, 30, 10, 30);
        textArea.setBorder(paddingBorder);
        textArea.setBackground(ColorFactory.FORM_LABEL_COLOR);

        JPanel contentPanel = new JPanel(new BorderLayout());
        Component strut = null;
        // Measured before line wrapping is turned on, so this is the unwrapped width; a 900-pixel
        // message gets a 600 strut, a 400-pixel one keeps 400.
        if (textArea.getPreferredSize().width > 600) {
            strut = Box.createHorizontalStrut(600);
        } else {
            strut = Box.createHorizontalStrut(textArea.getPreferredSize().width);
        }
        contentPanel.add(strut, BorderLayout.NORTH);
        contentPanel.add(textArea, BorderLayout.CENTER);

        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        m_contentPage.setContent(contentPanel);
    }
}
