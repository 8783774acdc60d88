package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel;

import java.util.Date;

/**
 * Forecast queue model that also tracks the starting and interim backlog.
 */
interface IDeferredMediaForecastQueueModel extends IForecastQueueModel {
    /**
     * Registers for starting and interim backlog changes and for the ending backlog not being
     * available.
     */
    public void addBacklogQueueModelListener(IBacklogQueueModelListener l);
    public void removeBacklogQueueModelListener(IBacklogQueueModelListener l);
    
    /**
     * The backlog count at the start of the forecast.
     */
    public int getStartingBacklog();
    
    public void setStartingBacklog(int startingBacklog);
    
    /**
     * Tells whether an interim backlog applies in addition to the starting backlog.
     */
    public boolean isInterimBacklogEnabled();    
    public void setIsInterimBacklogEnabled(boolean isBacklogEnabled);

    /**
     * Note: this is the date for which an actual backlog was requested.
     */    
    public Date getInterimBacklogDate();
    /**
     * Records the date that getInterimBacklog refers to.
     */
    public void setInterimBacklogDate(Date interimBacklogDate);    
    
    /**
     * The actual backlog value at the interim backlog date.
     */
    public int getInterimBacklog();

    public void setInterimBacklog(int interimBacklog);
    
    /**
     * Fetches the backlog of the given type for the scheduling period.
     * @throws BbmException 
     */
    public void fetchBacklog(SchedulingPeriod sp, BacklogType backlogType) throws BbmException;
 
    /**
     * Fetches the actual backlog at the given date.
     */
    public void fetchActualBacklogAtDate(Date date) throws BbmException;
}
