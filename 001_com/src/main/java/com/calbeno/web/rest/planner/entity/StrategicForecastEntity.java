/*
 * JAXB-bound input bean, rooted at strategicForecast, carrying one forecast point for a queue;
 * StrategicForecastFacadeImpl converts each one into a StrategicForecast.
 */
package com.calbeno.web.rest.planner.entity;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "strategicForecast")
public class StrategicForecastEntity extends AbstractWFOEntity {

	private String queueID;
	/**
	 * Parsed with FormatUtils.iso8601SecPrecisionStringToDate during conversion, so it must be in
	 * a format that method accepts.
	 */
	private String time;
	private double aht;
	private double cv;

	public String getQueueID() {
		return queueID;
	}

	public void setQueueID(final String queueID) {
		this.queueID = queueID;
	}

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
