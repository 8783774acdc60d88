/*
 * Runs a save of predicted allocations as forecast allocations for the applet's current selection,
 * reporting progress and outcome as localized page messages. When the action fires, it looks up
 * the "ModelService" facade, gets the selection's model, calls
 * savePredictedAllocationsToForecastAllocations and switches on the returned status code. A status
 * naming campaigns without linked queues also opens a StatusDialog listing the failed items. With
 * no current selection the action shows nothing and saves nothing.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.AppletBase;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.AllocateActionStatus;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JList;

@SuppressWarnings("serial")
public class AllocateAction extends AbstractAction {
	private final FormManager m_formManager;
	private final AppletBase m_applet;
	
	/**
	 * The action's caption is the ALLOCATE_ACTION_CAPTION text from the allocation bundle,
	 * resolved once at construction.
	 */
	public AllocateAction(FormManager mgr, AppletBase applet) {
		super(mgr.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", 
			"ALLOCATE_ACTION_CAPTION"));
		m_formManager = mgr;
		m_applet = applet;
	}

	@Override
    public void actionPerformed(ActionEvent e) {
		Selection currentSelection = m_applet.getSelection();
	    
	    // The facade is fetched before the null check, so the lookup happens even when there is no
	    // selection; the cast assumes the registered service is a ModelServiceFacade.
	    ModelServiceFacade serviceFacade = (ModelServiceFacade)ServiceLocator.getInstance().get("ModelService");
	    
    	if (currentSelection != null) {
    		m_formManager.setPageMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", 
    			"ALLOCATE_STARTING"));
    		
    		// The cast throws ClassCastException if the model returned for this selection is not a
    		// ForecastAllocationModel.
    		ForecastAllocationModel allocationModel = (ForecastAllocationModel)serviceFacade.getModel(currentSelection);
    		AllocateActionStatus status = allocationModel.savePredictedAllocationsToForecastAllocations();

    		// Any status code other than the two handled cases leaves the "starting" page message
    		// in place.
    		switch(status.getStatusCode()) {
    			case Success: {
        			m_formManager.setPageMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", 
	    			"ALLOCATE_COMPLETE"));
        			break;
        		}
    			case FailSomeCampaignsHadNoQueuesLinked: {
        			m_formManager.setPageMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", 
	    			"ALLOCATE_COMPLETE_WITH_ERRORS"));
	    			// The failed items are shown as a plain list inside the status dialog, under
	    			// the localized explanation text.
	    			JList queueList = new JList(status.getFailedItems().toArray());
	    			JDialog statusDialog = new StatusDialog(m_formManager, m_formManager.getLocalizer().i18n(
	    				"com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "ALLOCATE_ERROR_DIALOG_TITLE"), m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle",
	    					"ALLOCATE_FAILED_SOME_PARENT_QUEUES_MISSING_CHILD_CAMPAIGNS"), queueList);
	    			statusDialog.setVisible(true);
	    			break;
        		}
    			default:
    				break;
    		}
    	}    	
	}
}
