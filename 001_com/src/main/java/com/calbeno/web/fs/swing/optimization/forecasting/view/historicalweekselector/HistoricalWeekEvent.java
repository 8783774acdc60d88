/*
 * Event that carries a collection of profile entry history periods from its source to listeners;
 * the same collection reference is stored and returned, so sender and receivers share it.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import java.util.Collection;
import java.util.EventObject;

public class HistoricalWeekEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    private Collection<ProfileEntryHistoryPeriod> historyPeriods;

    public HistoricalWeekEvent(Object source, Collection<ProfileEntryHistoryPeriod> historyPeriods) {
        super(source);
        this.historyPeriods = historyPeriods;
    }

    public Collection<ProfileEntryHistoryPeriod> getHistoricalWeekTimeIntervals() {
        return historyPeriods;
    }
}
