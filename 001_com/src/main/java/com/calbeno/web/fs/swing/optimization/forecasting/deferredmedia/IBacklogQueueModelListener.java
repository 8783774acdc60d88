package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.calbeno.web.fs.swing.optimization.forecasting.model.QueueModelEvent;

import java.util.Collection;

/**
 * Listener for changes to the starting and interim backlog of a queue model.
 */
public interface IBacklogQueueModelListener {
    /**
     * Receives the new backlog count after the starting backlog changes.
     */
    public void startingBacklogChanged(QueueModelEvent e, int startingBacklog);
    /**
     * Receives the new count after the interim backlog changes.
     */
    public void interimBacklogChanged(QueueModelEvent e, int interimBacklog);
    
    /**
     * @param relevantConfigNames - the names of the configurations for which the backlog was not available.
     */    
    public void endingBacklogNotAvailable(QueueModelEvent e, Collection<String> relevantConfigNames);
}
