/*
 * JAXB-bound bean, rooted at the queuedata element, holding one time slot of a queue's history
 * with its cv and aht values.
 */
package com.calbeno.web.rest.planner.entity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "queuedata")
public class QueueHistoryTimeSeriesEntity {

	/**
	 * QueueHistoryTimeSeriesFacadeImpl fills this from Date.toString().
	 */
	private String time;
	private double cv;
	private double aht;

	public String getTime() {
		return time;
	}

	public void setTime(final String time) {
		this.time = time;
	}

	public double getAht() {
		return aht;
	}

	public void setAht(final double aht) {
		this.aht = aht;
	}

	public double getCv() {
		return cv;
	}

	public void setCv(final double cv) {
		this.cv = cv;
	}

}
