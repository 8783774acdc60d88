/*
 * Event that carries the custom week history period built when CustomizeWeekDialog's OK is
 * accepted to its listeners, with the dialog as source and the period returned as stored.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

import com.calbeno.ejb.bbm.forecast.model.history.CustomWeekHistoryPeriod;

import java.util.EventObject;

public class CustomizeWeekEvent extends EventObject {

    private CustomWeekHistoryPeriod historyPeriod;
    
    public CustomizeWeekEvent(Object source, CustomWeekHistoryPeriod historyPeriod) {
        super(source);
        this.historyPeriod = historyPeriod;
    }
    
    public CustomWeekHistoryPeriod getCustomWeekPeriod() {
        return historyPeriod;
    }
}
