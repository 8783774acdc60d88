/*
 * Base model for one queue in a scheduling period, holding the queue, its period record and a time
 * context. The operations that grouped models need are fixed here for the single case: the queue
 * count is one, the selection type is Single, there is no batch edit or redistribution, and
 * loading, distributing and saving do nothing. Subclasses supply the rest of the queue model
 * interface.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.ArrayList;
import java.util.Collection;

/*
* Model for a single queue.
*/
public abstract class SingleQueueModel extends DirtyStateKeeper implements IQueueModel
{
	protected final SPQueue m_spQueue;
	protected final Queue m_queue;
	protected TimeContext m_timeContext;
	
	protected SingleQueueModel(Queue queue, SPQueue spQueue, TimeContext timeContext)
	{
		m_queue = queue;
		m_spQueue = spQueue;
		m_timeContext = timeContext;
	}

	public TimeContext getTimeContext()
	{
		return m_timeContext;
	}
	
	public SPQueue getSPQueue()
	{
		return m_spQueue;
	}
	
	public Queue getQueue()
	{
		return m_queue;
	}

	@Override
	public boolean isDoingBatchEdit() 
	{
		return false;
	}

	public String toString()
	{
		// Combines the queue name and its media name, separated by " - ".
		return m_queue.getName() + " - " + m_queue.getMediaName();
	}

	@Override
	public void fullyLoad() throws BbmTimeSeriesException, BbmException 
	{
		// NOOP: the super layers are already fully loaded.		
	}

	public boolean isRedistributionOfDataRequired()
	{
		return false;
	}

	@Override
	public Collection<SPQueue> getSPQueues() throws CloneNotSupportedException
	{
		Collection<SPQueue> spQueues = new ArrayList<SPQueue>();
		// The caller gets a clone in a new single-entry list; a CloneNotSupportedException from
		// clone propagates.
		SPQueue spQueue = ( SPQueue ) m_spQueue.clone();
		spQueues.add( spQueue );
		return spQueues;
	}

	@Override
	public int getQueueCount()
	{
		return 1;
	}

	@Override
	public void distributeData()
	{
		//NOOP Base queues are already distributed.
	}

	@Override
	public SelectionType getSelectionType()
	{
		return SelectionType.Single;
	}

	@Override
	public void save()
	{
		// NOOP: model is not changeable
	}

	/**
	 * Hands this model to the renderer and returns the string it produces.
	 */
	public String getRenderedBy( IRenderQueueModel renderer )
	{
		return renderer.render( this );
	}

}
