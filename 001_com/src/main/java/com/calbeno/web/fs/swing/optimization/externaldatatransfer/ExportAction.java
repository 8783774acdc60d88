/*
 * Provides the Export button action: it opens an ExportDialog on the provider's current model and,
 * if the user confirms, hands one ExportJob to the JobRunner registered under "JobRunner". The
 * enabled state is set only once, in the constructor. The action is disabled when the model cannot
 * be loaded, is null, or has an empty data list.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.IExportModelProvider;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobRunner;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Action for handling the exporting of optimization data.
 */
public class ExportAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private final FormManager m_formManager;
    private final IExportModelProvider m_exportModelProvider;

    /**
     * Constructor.
     * 
     * @param mgr
     *            The form manager.
     * @param exportModelProvider
     *            The provider of data to export.
     */
    public ExportAction(FormManager mgr, IExportModelProvider exportModelProvider) {
        // The action's name is the localized EXPORT text from the optimization bundle.
        super(mgr.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT"));
        m_formManager = mgr;
        m_exportModelProvider = exportModelProvider;
        // The fields must be assigned before this call, because determineEnabledState reads the
        // provider.
        setEnabled(determineEnabledState());
    }

    /**
     * If the provider throws, the exception is printed and exportModel stays null, so the action
     * ends up disabled instead of the exception leaving the constructor.
     */
    private boolean determineEnabledState() {
        TransferModel exportModel = null;
        try {
            exportModel = m_exportModelProvider.getExportModel();
        } catch (BbmTimeSeriesException e) {
            // TODO log this exception
            e.printStackTrace();
        }
        if (exportModel == null) {
            return false;
        }

        if (exportModel.getData().size() == 0) {
            return false;
        }

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The model is fetched again here, not kept from the constructor, so the dialog shows
            // the provider's current data.
            ExportDialog exportDialog = new ExportDialog(m_formManager,
                    m_exportModelProvider.getExportModel());
            exportDialog.display();
            ExportParameters parameters = exportDialog.getExportParameters();
            // The dialog sets its parameters only in okClicked after every check passes, so null
            // means the user cancelled or never got a valid choice through.
            if (parameters != null) {
                // If nothing is registered under this name, the export is skipped without any
                // message.
                JobRunner runner = (JobRunner) ServiceLocator.getInstance().get("JobRunner");
                if (runner != null) {
                    ExportJob job = new ExportJob(m_formManager, parameters);
                    List<ExportJob> jobs = new ArrayList<ExportJob>();
                    // The job goes into a one-element list because run takes a list of jobs.
                    jobs.add(job);
                    runner.run(jobs, false);
                }
            }
        } catch (BbmTimeSeriesException e1) {
            // TODO log this exception
            e1.printStackTrace();
        }

    }
}
