/*
 * An import action that is enabled only while the read-only provider reports that it is not
 * read-only. The constructor registers the action as a read-only listener, and dispose removes it
 * again. When triggered, it shows an import dialog over the provider's import model. If the dialog
 * returns parameters, it runs one ImportJob through the JobRunner from the service locator, and
 * that job hands the imported data to the given adapter.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.IImportModelProvider;
import com.calbeno.web.fs.swing.optimization.IReadOnlyStateListener;
import com.calbeno.web.fs.swing.optimization.IReadOnlyStateProvider;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobRunner;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Action for importing data
 */
public class ImportAction extends AbstractAction implements ChangeListener, IReadOnlyStateListener {

	private final FormManager m_formManager;
	private final IReadOnlyStateProvider m_readOnlyStateProvider;
	private final IImportModelProvider m_importModelProvider;
	private final IImportDataAdapter m_importDataAdapter;
    
	/**
	 * @param mgr
	 */
	public ImportAction(FormManager mgr, IReadOnlyStateProvider readOnlyStateProvider,IImportModelProvider importModelProvider, IImportDataAdapter importDataAdapter) {
		super(mgr.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "IMPORT"));
		m_formManager = mgr;
		m_importModelProvider = importModelProvider;
		m_readOnlyStateProvider = readOnlyStateProvider;
		m_importDataAdapter = importDataAdapter;
		// The action stays registered with the provider until dispose is called.
		m_readOnlyStateProvider.addReadOnlyStateListener(this);
		// The listener only reacts to later changes, so the current state is applied here.
		setEnabled(determineEnabledState());
	}

	/**
	 * Determines enable state
	 * @return enable state
	 */
	private boolean determineEnabledState(){
		if(m_readOnlyStateProvider.isReadOnly())
			return false;
		else
			return true;
	}
	
	/**
	 * Called on action 
	 */
    @Override
    public void actionPerformed(ActionEvent e)
    {	
    	try {
			ImportDialog importDialog = new ImportDialog(m_formManager, m_importModelProvider.getImportModel());
			importDialog.display();
			//If user didn't cancel, this is not null.
			ImportParameters parameters = importDialog.getImportParameters();
			if (parameters != null) {
			    JobRunner runner = (JobRunner) ServiceLocator.getInstance().get("JobRunner");
				// Without a registered JobRunner the chosen parameters are dropped and nothing is
				// imported.
				if (runner != null) {
				    // Run the import as a job on the job runner.
				    ImportJob job = new ImportJob(m_formManager, parameters, m_importDataAdapter);
                    List<ImportJob> jobs = new ArrayList<ImportJob>();
                    jobs.add(job);
                    runner.run(jobs, false);
				}
			}
		} catch (BbmTimeSeriesException e1) {
			// A time-series failure anywhere in this sequence is only printed to standard error,
			// and the action's enabled state is left as it was.
			e1.printStackTrace();
		}
	}
    
    /**
     * Called when state of some enable dependency changes
     */
    @Override
    public void stateChanged(ChangeEvent e) {
    	// The event's content is not used; the enabled state is always recomputed from the
    	// provider.
    	setEnabled(determineEnabledState());	
    }

    /**
     * Called when read only state changes
     */
	@Override
	public void readOnlyStateChanged(IReadOnlyStateProvider source, boolean isReadOnly) {
		// The isReadOnly argument is ignored, and the provider is queried again instead.
		setEnabled(determineEnabledState());
	}

	/**
	 * cleanup
	 */
	public void dispose(){
		m_readOnlyStateProvider.removeReadOnlyStateListener(this);
	}
}
