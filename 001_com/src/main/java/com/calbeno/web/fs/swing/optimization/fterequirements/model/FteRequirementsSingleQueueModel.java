/*
 * Holds the FTE requirements cube for one queue in a scheduling period and loads it from the data
 * service on first use when none was passed in. Edits, restores and saves move a dirty flag, and
 * every setDirty call here tells listeners. A ValueChanged time series edit also switches the
 * scheduling period into manual mode. The read-only and manual-mode state is kept on the shared
 * SchedulingPeriod object, not on this model.
 */
package com.calbeno.web.fs.swing.optimization.fterequirements.model;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEventReason;
import com.calbeno.web.fs.swing.optimization.SingleQueueModel;
import com.calbeno.web.fs.swing.optimization.fterequirements.FteRequirementsDataService;

public class FteRequirementsSingleQueueModel extends SingleQueueModel implements IFteRequirementsQueueModel {
	

	//Aggregated FTE requirements
	protected RequireTraceCube m_fteRequirements;
	
	/**
	 * Used only to serialize the lazy load in getFteRequirements.
	 */
	private final Object m_locker = new Object();
	
	protected FteRequirementsDataService m_dataService;
	private SchedulingPeriod m_sp;
	
	/**
	 * Leaves m_fteRequirements null, so the first getFteRequirements call loads it from the data
	 * service.
	 */
	protected FteRequirementsSingleQueueModel(Queue queue, SPQueue spQueue, SchedulingPeriod spKey, FteRequirementsDataService dataService, TimeContext timeContext)
	{
		super(queue, spQueue, timeContext);
		
		
		m_dataService = dataService;
		m_sp = spKey;
	}
		
	/***
	 * 
	 * @param queue_ Current queue. If present, fteRequirements will be Queue fteRequirements
	 * @param spQueue_
	 * @param spKey
	 * @param fteRequuirements
	 */
	public FteRequirementsSingleQueueModel(Queue queue_, SPQueue spQueue_, SchedulingPeriod spKey, RequireTraceCube fteRequuirements, FteRequirementsDataService dataService, TimeContext timeContext)
	{
		this(queue_, spQueue_, spKey, dataService, timeContext);
		// A null cube here also defers loading to the first getFteRequirements call.
		m_fteRequirements = fteRequuirements;
	}
	
	/**
	 * If the service throws, the field stays null, so the next call tries the load again.
	 */
	public RequireTraceCube getFteRequirements() throws BbmTimeSeriesException {
		if (m_fteRequirements == null) {
			synchronized (m_locker) {
				m_fteRequirements = m_dataService.getFteRequirements(m_queue, m_sp);
			}
		}
		
		return m_fteRequirements;
	}

	/**
	 * Never triggers a load; this is true after a load, a restore or a non-null constructor cube.
	 */
	public boolean hasFteRequirementsDataLoaded() {
		return m_fteRequirements != null;
	}
	
	/**
	 * Any event reason marks the model dirty, but only ValueChanged switches the period to manual
	 * mode; this calls the superclass setDirty, not the override below.
	 */
	public void timeSeriesChanged(TimeSeriesChangeEvent e) {
		if (e.getEventReason().equals(TimeSeriesChangeEventReason.ValueChanged)) {
			m_sp.setManualFteRequirementsMode(true);
		}
		
		super.setDirty(true);
	}
	
	public void restoreFteRequirements() {

		// restoring FTE requirements for SP queue
		m_fteRequirements = m_dataService.restoreFteRequirementsForSPQueue(m_spQueue, m_sp);
		// Marks the restored cube as unsaved work.
		setDirty(true);
	}

	/**
	 * getFteRequirements loads the cube first if it was never loaded; on failure the stack trace
	 * is printed and the dirty flag is kept, and after a success listeners are told twice.
	 */
	public void save() {

		try {
			m_dataService.save(m_spQueue, m_sp, this.getFteRequirements());
			this.setDirty(false);
		} catch (BbmTimeSeriesException e) {
			e.printStackTrace();
		}
		
		fireDirtyChanged(m_isDirty);
	}


	public void setDirty(boolean isDirty_)
	{
		m_isDirty = isDirty_;
		fireDirtyChanged(m_isDirty);
		
	}
	
	
	/**
	 * Example: editing allowed and not skill-based gives false; skill-based with no immediate
	 * media gives true even when editing is allowed.
	 */
	public boolean isReadOnly() {
		//
		// allow edits only if
		// 1. the SP is not locked
		// if we are on a skill based optimization then we can modify only if a immediate media is present in selection
		//
		return !m_sp.isEditingOfFteRequirementsAllowed() || (m_sp.getSkillBased() && !isImmediateMediaContainedInSelection());
	}	
	
	/**
	 * Stores the inverse on the scheduling period, so isReadOnly can still return true for
	 * skill-based periods.
	 */
	public void setReadOnly(boolean isReadOnly) {
		m_sp.setIsEditingOfFteRequirementsAllowed(! isReadOnly);
	}
	
	public boolean isManualFteRequirementsMode() {
		return m_sp.isManualFteRequirementsMode();
	}
	
	/**
	 * True for deferred, outbound or project media.
	 */
	public boolean hasDataDuringOffHours() {
		
		return com.obritix.ejb.bbm.workload.model.Media.isMediaDeferred(getQueue().getMediaID()) || 
				   com.obritix.ejb.bbm.workload.model.Media.isMediaOutbound(getQueue().getMediaID()) ||
				   getQueue().getMediaID().equals(Media.MEDIA_ID_PROJECT);
	}

	public boolean isProjectMediaContainedInSelection() {
		return Media.MEDIA_ID_PROJECT.equals(getQueue().getMediaID());
		 
	}
	
	@Override
	public boolean hasOnlyOneQueue() {
		return true;
	}
	
public boolean isImmediateMediaContainedInSelection() {
	return Media.isMediaImmediate(this.getQueue().getMediaID());
};
}
