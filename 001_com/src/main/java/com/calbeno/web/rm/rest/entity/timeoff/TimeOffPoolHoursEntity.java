/*
 * Mutable bean that carries a pool ID, a time string and a vacation-hours value as a double, all
 * read and written through plain accessors.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="timeoffPoolHours")
public class TimeOffPoolHoursEntity extends AbstractWFOEntity {
    
    protected int toPoolId;
    /**
     * The time is stored exactly as given; nothing here parses it or checks its format.
     */
    protected String time;
    /**
     * Defaults to 0.0 when never set, so a missing value looks the same as an explicit zero.
     */
    protected double vacationHours;

    public int getToPoolId() {
        return toPoolId;
    }

    public void setToPoolId(int toPoolId) {
        this.toPoolId = toPoolId;
    }

    /**
     * Same as setToPoolId; kept under this name for existing callers.
     */
    public void setToPooldI(int toPoolId) {
        this.toPoolId = toPoolId;
    }

    public double getVacationHours() {
        return vacationHours;
    }

    public void setVacationHours(double vacationHours) {
        this.vacationHours = vacationHours;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    
}
