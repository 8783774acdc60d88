/*
 * Wraps a ForecastProfileProject with its queue and a time interval built from the project's start
 * and end times. Interval and duration edits are written through to the wrapped project, and
 * registered entry-change listeners are told after each edit. Instances order by queue name, then
 * by interval. The copy constructor produces a duplicate without an ID that shares the source's
 * queue and interval objects.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.bbm.forecast.model.ProfileListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.IProjectForecastEntryChangeListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ProjectForecastEntryChangeEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileProject implements Comparable
{
    private ForecastProfileProject m_forecastProfileProject;
    private TimeIntervalAtTime m_interval;
    /**
     * Listeners are kept in registration order; addListener keeps each listener at most once, and
     * notifyChange calls them in this order.
     */
    private List<IProjectForecastEntryChangeListener> m_listeners = new ArrayList<IProjectForecastEntryChangeListener>();
    private Queue m_queue;

    public ProfileProject(ForecastProfileProject forecastProfileProject, Queue queue,   TimeContext timeContext )
    {
        m_forecastProfileProject = forecastProfileProject;
        m_queue = queue;
        // The interval length is the whole number of minutes between start and end: 10:00 to 11:30
        // is 5,400,000 ms / 60,000 = 90 minutes, and any part-minute is dropped by integer
        // division.
        m_interval = new TimeIntervalAtTime(forecastProfileProject.getStartTime(), new TimeIntervalFactory(timeContext).createTimeInterval(TimeUnits.Minute, (int)((forecastProfileProject.getEndTime().getTime() - forecastProfileProject.getStartTime().getTime())/ (60*1000))));
    }

    public ProfileProject(ProfileProject profileToCopy)
    {
        try {
            this.m_forecastProfileProject = (ForecastProfileProject)profileToCopy.getForecastProfileProject().clone();
            // The clone's ID is cleared so the duplicate does not carry the source project's ID.
            this.m_forecastProfileProject.setID(null);
            // The interval reference is shared, but setInterval replaces the reference rather than
            // changing the object, so interval edits made through this class stay separate between
            // the copies.
            this.m_interval = profileToCopy.m_interval;
            this.m_queue = profileToCopy.getQueue();
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public ForecastProfileProject getForecastProfileProject()
    {
        return m_forecastProfileProject;
    }

    public Queue getQueue()
    {
        return m_queue;
    }

    public void addListener(IProjectForecastEntryChangeListener listener)
    {
        if ( ! m_listeners.contains(listener))
        {
            m_listeners.add(listener);
        }
    }

    public void removeListener(ProfileListener listener)
    {
        m_listeners.remove(listener);
    }

    public TimeIntervalAtTime getInterval()
    {
        return m_interval;
    }

    public void setInterval(TimeIntervalAtTime interval)
    {
        // A null interval or a missing project leaves the state unchanged, yet listeners are still
        // notified below.
        if (m_forecastProfileProject != null && interval != null)
        {
            m_interval = interval;
            this.m_forecastProfileProject.setStartTime(interval.getStartTime());
            this.m_forecastProfileProject.setEndTime(interval.getEndTime());
        }
        notifyChange(ProjectForecastEntryChangeEvent.ProjectForecastField.Interval);
    }

    public Date getStartDate()
    {
        return m_interval.getStartTime();
    }

    public Date getEndDate()
    {
        return m_interval.getEndTime();
    }

    public void setDuration(Double duration)
    {
        Double d = null;
        if (duration != null)
        {
            // The stored total is duration × 6000, truncated by intValue, so 1.5 becomes 9000 and
            // getDuration turns 9000 back into 1.5. A null duration changes nothing but still
            // notifies.
            d = duration*100*60;
            this.m_forecastProfileProject.setTotalDuration(d.intValue());
        }
        notifyChange(ProjectForecastEntryChangeEvent.ProjectForecastField.Duration);
    }

    public double getDuration()
    {
        if (m_forecastProfileProject != null)
        {
            // Dividing by 6000.0 keeps the result fractional; with no wrapped project the duration
            // reads as 0.
            return m_forecastProfileProject.getTotalDuration() / 6000.0;
        }
        return 0;
    }

    public void notifyChange(ProjectForecastEntryChangeEvent.ProjectForecastField field)
    {
        ProjectForecastEntryChangeEvent event = new ProjectForecastEntryChangeEvent(this, field);
        for (IProjectForecastEntryChangeListener listener : this.m_listeners)
        {
            listener.profileEntryRepresentationChanged(event);
        }
    }

	@Override
	public int compareTo(Object objToCompare)
	{
		if (objToCompare instanceof ProfileProject)
		{
			ProfileProject otherProfileProject = (ProfileProject)objToCompare; 
			// ProfileProject does not override equals, so this is an identity check; distinct
			// objects with the same queue and interval fall through to the interval comparison.
			if (otherProfileProject.equals(this))
			{
				return 0;
			}
			if (otherProfileProject.getQueue().getName().equals(this.getQueue().getName()))
			{
				return (this.getInterval().compareTo(otherProfileProject.getInterval()));
			}
			else
			{
				return (this.getQueue().getName().compareTo(otherProfileProject.getQueue().getName()));
			}
		}
		// Arguments that are not ProfileProject instances, including null, compare as equal.
		return 0;
	}
    
    
}
