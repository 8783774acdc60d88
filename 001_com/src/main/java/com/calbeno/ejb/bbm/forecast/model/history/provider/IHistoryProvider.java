package com.calbeno.ejb.bbm.forecast.model.history.provider;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Source of the history (actual data) and notes a forecast is calculated from.
 */
public interface IHistoryProvider {

    /**
     * The history for exactly the period.
     */
    TraceCube getHistory(TimeIntervalAtTime period) throws BbmException;

    /**
     * The notes for exactly the interval.
     */
    Collection<PulseNoteBO> getNotes(TimeIntervalAtTime interval) throws BbmException;

    /**
     * The days between start and end that have history.
     */
    List<Date> getDaysWithHistory(Date start, Date end) throws BbmException;
}
