package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds a set of SingleQueueModel-derived models for a set of optimization
 * queues. This model is used to perform batch editing.
 */
public abstract class MultiQueueModel<T extends SingleQueueModel>
extends DirtyStateKeeper
implements IQueueModel {
	
	protected final List<T> m_queueModels;
	
	protected TimeContext m_timeContext;
	
	public MultiQueueModel(List<T> constituentQueueModels, TimeContext timeContext) {
		// The list passed in is held as it is, so its later changes show through this model.
		m_queueModels = constituentQueueModels;
		m_timeContext = timeContext;
	}
	
	public List<T> getConstituentQueueModels() {
		return Collections.unmodifiableList(m_queueModels);
	}
	
	public TimeContext getTimeContext() {
		return m_timeContext;
	}
		
	@Override
	public String toString() {
		return "Multi Edit";
	}
	
	@Override
	public SelectionType getSelectionType() {
		return SelectionType.Multi;
	}
	
	@Override
	public boolean isDoingBatchEdit() {
		return true;
	}
	
	/**
	 * Renders this model through the renderer's multi queue rendering.
	 */
	@Override
	public String getRenderedBy(IRenderQueueModel renderer) {
		return renderer.renderMulti(this);
	}
	
	/* Methods required by IQueueModel interface. */	
	@Override
	public void fullyLoad() throws BbmTimeSeriesException, BbmException {
		
		for (T queueModel : m_queueModels) {
			queueModel.fullyLoad();
		}
	}
	
	/**
	 * Does nothing; this model has no display data of its own to roll up
	 * to the constituent queue models.
	 */
	@Override
	public void distributeData() {
		
	}
	
	@Override
	public boolean isDirty() {
		// The model is dirty if its own flag is set or if any one queue model has pending changes.
		return m_isDirty || isAnyConstituentDirty();
	}
	
	@Override
	public void setDirty(boolean isDirty) {
		
		// Setting the flag pushes the same value to every queue model, so clearing it also clears
		// all of them.
		m_isDirty = isDirty;
		for (final T queueModel : m_queueModels) {
			queueModel.setDirty(isDirty);
		}
		fireDirtyChanged(isDirty);
	}
	
	@Override
	public int getQueueCount() {
		return m_queueModels.size();
	}
	
	@Override
	public void save() {
		// distributeData does nothing here; each queue model saves its own data.
		distributeData();
		
		for (T queueModel : m_queueModels) {
			queueModel.save();
		}
		m_isDirty = false;
		// The state is recomputed from the queue models after their saves, so a queue model still
		// dirty keeps this model dirty.
		fireDirtyChanged(isDirty());
	}
	
	@Override
	public Collection<SPQueue> getSPQueues()
	throws CloneNotSupportedException {
		
		final Collection<SPQueue> retVal = new ArrayList<SPQueue>();
		for (final T model : m_queueModels) {			
			// Each queue is cloned, so changes to the returned list do not touch the models' own
			// queues.
			retVal.add((SPQueue)model.getSPQueue().clone());
		}
		
		return retVal;
	}
	
	/**
	 * Returns whether at least one of the queues has changes pending.
	 * @return true if at least one of the queues has changes pending, false otherwise.
	 */
	private boolean isAnyConstituentDirty() {
		
		for (T queueModel : m_queueModels) {
			if (queueModel.isDirty()) {
				return true;
			}
		}
		return false;
	}
}
