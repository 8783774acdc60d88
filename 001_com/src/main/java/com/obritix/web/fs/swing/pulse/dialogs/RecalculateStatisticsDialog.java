/*
 * Shows a small progress dialog while the server recalculates statistics. The static startRecalc
 * method builds the dialog, keeps it in a shared static field and makes it visible. The overridden
 * show() runs start() before the superclass displays the dialog. start() runs a SwingWorker that
 * clears the "R" progress state, passes the sub-campaign flag to the cache and asks the controller
 * for the recalc. The worker then polls the progress state once a second until the loop ends,
 * hides the dialog through the static field, and clears the state again; finished() then closes
 * the dialog.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JProgressBar;

public class RecalculateStatisticsDialog extends BaseDialog {

    private PulseDataCache m_cache;

    private FormGroup m_formGroup = null;

    protected static final String START = "Start";

    private JProgressBar progressBar = null;

    /**
     * Holds the dialog most recently built by startRecalc, which the worker uses to hide it; each
     * new startRecalc replaces it, so an older worker still polling would hide the newer dialog.
     */
    private static RecalculateStatisticsDialog m_dialog = null;

    private boolean m_isSubCampaignRecalc = false;

    protected ResourceBundle m_fsBundle;


    public RecalculateStatisticsDialog(FormManager formManager, PulseDataCache cache, boolean isSubCampaignRecalc) {
        super(formManager);
        m_cache = cache;
        m_isSubCampaignRecalc = isSubCampaignRecalc;

        m_fsBundle = getLocalizer().getBundle("com.obritix.web.fs.l10n.FsWebBundle");
        m_coreBundle = getLocalizer().getBundle("com.obritix.web.core.l10n.CoreWebBundle");

        setStartupSize(new Dimension(275, 200));

        getUtilityPane().setIsHelpEnabled(false);
    }


    /**
     * Creates and shows the dialog, which starts the recalc process
     * @param formManager
     * @param cache
     * @param isSubCampaignRecalc
     */
    public static RecalculateStatisticsDialog startRecalc(FormManager formManager, PulseDataCache cache, boolean isSubCampaignRecalc) {

        m_dialog = new RecalculateStatisticsDialog(formManager, cache, isSubCampaignRecalc);

        // show the dialog
        m_dialog.setVisible(true);

        return m_dialog;
    }


    protected void setTitle(PageComponent page) {

        page.setTitle(
                m_formManager.getLocalizer().i18n(
                "com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_TOOLBAR_TOOLTIP_RECALC"));

    }

    protected void resetValues() {
    }

    protected void initComponentsForPage(FormGroupModel fieldModel) {

        m_formGroup = new FormGroup(m_formManager, fieldModel, 0, 2, false);

        // add a label
        m_formGroup.addMutableLabel(
                "text",
                m_formManager.getLocalizer().i18n(
                        "com.obritix.web.fs.l10n.FsWebBundle", "FS_RECALC_PROGRESS_WARNING_LABEL"),
                        null,
                        null);

        // The bar is indeterminate with an empty painted string, so its 0 to 30 range is never
        // shown, and the polled progress value is never written to it.
        progressBar = new JProgressBar(0, 30);
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(true);
        progressBar.setString("");
        m_formGroup.add(progressBar);

    }

    protected void initToolbar(PageComponent page) {
    }


    public void actionPerformed(ActionEvent e) {

        String command = e.getActionCommand();
        // The command "0" is handled the same as "cancel"; every other command goes to the
        // superclass.
        if (command.equals("cancel") || command.equals("0")) {

            doCancelButton();

        } else {

            super.actionPerformed(e);
        }
    }


    /**
     * Starts a background worker that requests the recalc from the server and
     * polls its progress until it is done, canceled or the dialog is hidden.
     * 
     */
    protected void start() {

        // Resetting the flag here keeps a cancel from an earlier run from ending this run's loop
        // on its first poll.
        m_wasCanceled = false;  // assume that recalc was not canceled

        SwingWorker worker = new SwingWorker() {

            public Object construct() {

                // Clearing first means a state left over from an earlier run, such as one already
                // at 100, cannot end the new loop at once.
                m_cache.getController().bkClearScheduleProgressState("R");
                m_cache.setRecalcSubCampaigns(m_isSubCampaignRecalc);
                // A false return from the request counts as a cancel, so the first poll hides the
                // dialog and stops.
                m_wasCanceled = m_wasCanceled || !m_cache.getController().requestRecalcFromServer();

                boolean isDone = false;
                while (!isDone) {
                    
                    SchedulingState state = m_cache.getController().bkGetScheduleProgressState("R");
                    int progress = 0;
                    if (state != null) {
                        progress = state.getOverallStatus();
                    }
                    
                    // Any one condition ends polling: a cancel, the dialog no longer visible, no
                    // state returned (which can happen on the very first poll), or an overall
                    // status of exactly 100.
                    if (m_wasCanceled
                            || !isVisible()
                            || state == null
                            || progress == 100) {
                        
                        // hide the dialog
                        m_dialog.setVisible(false);

                        m_cache.getController().bkClearScheduleProgressState("R");
                        isDone = true;
                    }

                    try {
                        // The sleep happens only while polling continues, so polls are about one
                        // second apart; if an exception is caught, the next poll runs without
                        // waiting.
                        if (!isDone) Thread.sleep(1000);

                    } catch (Exception ex) {
                        // log thread related exceptions and keep polling
                        System.out.println("RecalculateStatisticsDialog.start() exception: " + ex.toString());
                    }
                }

                return null;
            }


            // Runs after construct returns and closes the dialog that the loop has already hidden.
            public void finished() {

                RecalculateStatisticsDialog.this.closeDialog();

            }  // end finished

        };  // new SwingWorker()

        worker.start();
    }  // end start


    /**
     * Displays this dialog and starts the recalc.
     * 
     */
    public void show() {

        // initiate the recalc before the dialog shows
        start();
        super.show();

    }  // end show


    protected Component[] getComponentsForPage() {

        return new Component[] {
            m_formGroup
        };
    }


    /**
     * Called from BaseDialog when the input form group model is created.
     */
    protected FormGroupModel createFormGroupModel() {
        return new BogusFormGroupModel();
    }

    /**
     * Placeholder model that stores no values
     */
    protected class BogusFormGroupModel extends FormGroupModel {

        /**
         * Refusing every write and returning null for every read means the form group never keeps
         * field values, which is why resetValues has nothing to do.
         */
        public boolean setObject(String fieldName, Object value) {
            return false;
        }


        public Object getObject(String fieldName) {
            return null;
        }
    }
}
