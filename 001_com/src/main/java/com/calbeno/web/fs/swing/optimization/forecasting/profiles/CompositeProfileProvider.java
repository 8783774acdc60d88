/*
 * Defines the source that offers the profile intervals to choose from, the current selection, and
 * a composite profile for a given interval.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.profiles;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile;

import java.util.Collection;

public interface CompositeProfileProvider
{
    Collection<TimeIntervalAtTime> getAvailableProfileIntervals();
    TimeIntervalAtTime getSelectedProfileInterval();
    CompositeProfile getCompositeProfile(TimeIntervalAtTime profileInterval);
}
