/*
 * Holds one row of a forecast data table: a queue name with its call volume and average handling
 * time. Steps pair rows with queues by position, not by this name.
 */
package com.calbeno.systemtest.utils.forecast;

public class ForecastData {
    private String queue;

    private double averageHandlingTime;

    private double callVolume;

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public double getAverageHandlingTime() {
        return averageHandlingTime;
    }

    public void setAverageHandlingTime(double averageHandlingTime) {
        this.averageHandlingTime = averageHandlingTime;
    }

    public double getCallVolume() {
        return callVolume;
    }

    public void setCallVolume(double callVolume) {
        this.callVolume = callVolume;
    }
}
