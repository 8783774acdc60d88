/*
 * Queue model for a combined selection. It holds the combined SPQueue plus a multi-queue model of
 * its constituents, and forwards loading, counting, time context and queue listing to those
 * constituents. Its dirty state merges its own flag with the constituents' state.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;

import java.util.Collection;

public abstract class CombinedQueueModel<T extends MultiQueueModel<?>> extends DirtyStateKeeper
	implements IQueueModel {
	
	protected final T m_queueModels;
	protected final SPQueue m_spQueue;
    protected boolean m_distributionRequired;
	
	public CombinedQueueModel( SPQueue combinedSPQueue, T constituentQueueModels ) {
		m_queueModels = constituentQueueModels;
		m_spQueue = combinedSPQueue;
	}
	
	public T getConstituentSet() {
		return m_queueModels;
	}
	
	public SPQueue getSPQueue() {
		return m_spQueue;
	}
	
	public String toString() {
		return "Combined";
	}
	
	public abstract boolean isDoingBatchEdit();
	
	public SelectionType getSelectionType() {
		return SelectionType.Combined;
	}
	
	public TimeContext getTimeContext() {
		return m_queueModels.getTimeContext();
	}
	
	public String getRenderedBy( IRenderQueueModel renderer ) {
		return renderer.renderCombined( this );
	}
	
    public void fullyLoad() throws BbmTimeSeriesException, BbmException {
    	m_queueModels.fullyLoad();
    }
	
	public int getQueueCount() {
		return m_queueModels.getQueueCount();
	}
	
	/**
	 * Runs only while m_distributionRequired is set and clears it afterwards, so repeated calls
	 * distribute once. This class never sets the flag to true itself.
	 */
	public void distributeData() {
		if ( m_distributionRequired ) {
			m_queueModels.distributeData();
			m_distributionRequired = false;
		}
	}
	
	public void save() {
	}
	
	public Collection<SPQueue> getSPQueues() throws CloneNotSupportedException {
		return m_queueModels.getSPQueues();
	}
	
	public boolean isDirty() {
		return m_isDirty || m_queueModels.isDirty();
	}
	
	/**
	 * Pushes the flag down to the constituents as well, so clearing it here also asks them to
	 * clear theirs before listeners are told.
	 */
	public void setDirty(boolean isDirty) {
		m_isDirty = isDirty;
		m_queueModels.setDirty( isDirty );
		fireDirtyChanged( isDirty );
	}
}
