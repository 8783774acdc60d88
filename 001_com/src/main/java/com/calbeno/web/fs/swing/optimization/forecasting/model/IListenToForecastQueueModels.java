/*
 * Callbacks for forecast updates and the three kinds of save; any of them may throw BbmException,
 * which ForecastSingleQueueModel either wraps or passes on to the caller.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.ejb.bbm.base.BbmException;

import java.util.EventListener;

/**
 * Interface that classes can listen to events that IForecastQueueModels emit.
 */
public interface IListenToForecastQueueModels extends EventListener
{
    void forecastUpdated(QueueModelEvent model) throws BbmException;
    
    void forecastSavedAsActive(QueueModelEvent model) throws BbmException;
    
    void forecastSavedAsBase(QueueModelEvent model) throws BbmException;
    
    void forecastSavedAsInstance(QueueModelForecastInstanceSavedEvent model) throws BbmException;
}
