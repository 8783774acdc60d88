package com.obritix.web.am.swing.adherence.cache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;

import javax.swing.Timer;

/**
 * Responsible for automatically refreshing the current display data after a set amount of time.
 */
public class AdherenceRefreshManager
{
    private Timer                   m_timer;
    private AdherenceCache          m_cache;
    private AdherenceRequestManager m_adherenceRequestManager;

    private int                     m_delayInterval;

    /**
     * Constructor
     *
     * @param cache                     The AdherenceCache.
     * @param adherenceRequestManager   Adherence request manager.
     * @param refreshInterval           The auto refresh interval
     */
    protected AdherenceRefreshManager( AdherenceCache cache, AdherenceRequestManager adherenceRequestManager, int refreshInterval )
    {
        // The interval is given in seconds and Timer expects milliseconds, e.g. 30 becomes 30000.
        refreshInterval *= 1000;
        m_delayInterval = refreshInterval;

        initTimer( refreshInterval );

        m_cache = cache;
        m_adherenceRequestManager = adherenceRequestManager;
    }


    /**
     * Set the delay interval
     *
     * @param delayInterval     The delay interval
     */
    protected void setDelayInterval( int delayInterval )
    {
        // A negative interval stops refreshing and is stored so pause/restart leave the timer off.
        if ( delayInterval < 0 )
        {
            m_delayInterval = delayInterval;
            m_timer.stop();
        }
        else
        {
            //the Timer delay is in milliseconds!
            delayInterval *= 1000;
            m_delayInterval = delayInterval;

            if ( m_timer.isRunning() )
            {
                // The old timer is stopped before being replaced, otherwise it would keep firing
                // unreferenced.
                pauseTimer();
            }

            initTimer( delayInterval );
            restartTimer();
        }
    }


    /**
     * Cleanup
     */
    protected void cleanup()
    {
        m_timer.stop();
    }


    /**
     * Pause Timer
     */
    protected void pauseTimer()
    {
        // A negative stored interval means auto refresh is off, so the timer is left alone.
        if( m_delayInterval >= 0 )
        {
            m_timer.stop();
        }
    }


    /**
     * Restart Timer
     */
    protected void restartTimer()
    {
        if( m_delayInterval >= 0 )
        {
            m_timer.restart();
        }
    }


    /**
     * Initialize Timer
     *
     * @param delayInterval     The delay interval
     */
    private void initTimer( int delayInterval )
    {
        m_timer = new Timer( delayInterval,
                                         new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                if ( m_adherenceRequestManager != null )
                {
                    // Parameters are expected in order: employee IDs, start date, end date.
                    Object[] params = m_cache.getRequestParameters();

                    Collection employeeIDs = (Collection)params[ 0 ];
                    Date startDate = (Date)params[ 1 ];
                    Date endDate = (Date)params[ 2 ];

                    // Only views covering the current moment are auto refreshed; past or future
                    // ranges do not change.
                    if ( isToday(startDate, endDate ) )
                    {
                        m_adherenceRequestManager.requestAdherenceChanges( employeeIDs, startDate, endDate, true );
                    }
                }
            }
        } );
    }

    /**
     * Compare the start date and the end date to check if today is covered by the interval
     * @param startDate The start of the interval
     * @param endDate The end of the interval
     * @return true if the interval covers NOW
     */
    private boolean isToday(Date startDate, Date endDate) {
    	Date now = new java.util.Date();
    	// Both bounds are exclusive: a range starting exactly now is not counted.
    	if(startDate.before(now) && now.before(endDate)) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
}
