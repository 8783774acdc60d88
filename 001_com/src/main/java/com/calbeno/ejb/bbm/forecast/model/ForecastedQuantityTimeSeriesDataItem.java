/*
 * Holds one point of a forecasted-quantity series: a timestamp and a boxed Double that may be
 * null, both replaceable through setters after construction.
 */
package com.calbeno.ejb.bbm.forecast.model;

import java.io.Serializable;
import java.util.Date;

public class ForecastedQuantityTimeSeriesDataItem implements Serializable, Cloneable {

    private static final long serialVersionUID = -8736585620482340810L;
    private Date m_time;
    private Double m_value;
    
    public ForecastedQuantityTimeSeriesDataItem(Date _time, Double _value) {
        // Stores the given references without copying, so later changes to the passed Date show
        // through getTime.
        this.m_time = _time;
        this.m_value = _value;
    }
    
    public Date getTime() {
        return m_time;
    }
    
    public Double getValue() {
        return m_value;
    }
    
    public void setTime(Date time) {
        this.m_time = time;
    }
    
    public void setVlaue(Double value) {
        this.m_value = value;
    }
}
