/*
 * One project work task in an import: a start and an end Date, both converted through
 * JaxbDateSerializer in XML, plus an int duration. Helper methods turn either date into a Calendar
 * in a zone the caller chooses, through CalendarUtil.
 */
package com.calbeno.wfm.ws.entityImport.forecast.model;

import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.util.CalendarUtil;
import com.calbeno.wfm.ws.util.JaxbDateSerializer;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(name = "ProjectWorkTaskDTO", propOrder = { "startTime", "endTime", "duration" })
public class ProjectWorkTaskDTO {
	private Date m_startTime;

	private Date m_endTime;

	private int m_duration;

	// JAXB uses this constructor to create the instance before setting its properties.
	public ProjectWorkTaskDTO() {
	}

	public ProjectWorkTaskDTO(Date startTime, Date endTime, int duration) {
		this.m_startTime = startTime;
		this.m_endTime = endTime;
		this.m_duration = duration;
	}

	@XmlElement(type = Date.class)
	@XmlJavaTypeAdapter(value = JaxbDateSerializer.class)
	public Date getStartTime() {
		return this.m_startTime;
	}

	public void setStartTime(Date startTime) {
		this.m_startTime = startTime;
	}

	@XmlElement(type = Date.class)
	@XmlJavaTypeAdapter(value = JaxbDateSerializer.class)
	public Date getEndTime() {
		return this.m_endTime;
	}

	public void setEndTime(Date endTime) {
		this.m_endTime = endTime;
	}

	// Both helpers pass false as the third CalendarUtil argument. The forecast key's start date
	// uses the midnight-date conversion instead. Either call may throw
	// ServiceApplicationException.
	public Calendar startCalendarWithZone(TimeZone timeZone) throws ServiceApplicationException {
		return CalendarUtil.convertDateToCalendarWithZone(this.m_startTime, timeZone, false);
	}

	public Calendar endCalendarWithZone(TimeZone timeZone) throws ServiceApplicationException {
		return CalendarUtil.convertDateToCalendarWithZone(this.m_endTime, timeZone, false);
	}

	// No relation between the duration and the start and end times is enforced here, and an unset
	// duration reads as 0.
	public int getDuration() {
		return m_duration;
	}

	public void setDuration(int duration) {
		this.m_duration = duration;
	}
}
