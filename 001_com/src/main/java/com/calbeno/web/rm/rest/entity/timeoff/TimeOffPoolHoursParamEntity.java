/*
 * Carries the same pool ID, time string and vacation hours as TimeOffPoolHoursEntity. Its fields
 * are private, so values can only be set through the setters, and it has no setToPooldI alias.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Inbound parameters for pool hours. It mirrors TimeOffPoolHoursEntity.
 */
@XmlRootElement(name="TOPoolHoursParamBean")
public class TimeOffPoolHoursParamEntity extends AbstractWFOEntity {
    
    private int toPoolId;
    private String time;
    /**
     * The primitive fields default to 0 and 0.0 when never set, so an absent value looks the same
     * as an explicit zero.
     */
    private double vacationHours;

    public int getToPoolId() {
        return toPoolId;
    }

    public void setToPoolId(int toPoolId) {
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
