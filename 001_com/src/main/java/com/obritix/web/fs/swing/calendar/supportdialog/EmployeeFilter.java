/*
 * Holds the criteria for filtering employees: a date range, start and end time values, and flags
 * for showing poolers and unavailable employees. Every value is fixed at construction except the
 * referenced shift, which is set separately.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;

import java.util.Date;

public class EmployeeFilter
{
	private Date m_startDate;
	private Date m_endDate;
	private int m_startTime;
	private int m_endTime;
	private boolean m_isShowPooler;
	private boolean m_isShowUnavailableEmp;
	private ID m_referShiftID;
	public EmployeeFilter(Date start, Date end, int startTime, int endTime, boolean isShowPooler, boolean isShowUnavailability){
		m_startDate = start;
		m_endDate = end;
		m_startTime = startTime;
		m_endTime = endTime;
		m_isShowPooler = isShowPooler;
		m_isShowUnavailableEmp = isShowUnavailability;		
	}
	public Date getStartDate(){
		return m_startDate;
	}
	
	public Date getEndDate(){
		return m_endDate;
	}
	
	public int getStartTime(){
		return m_startTime;
	}
	
	public int getEndTime(){
		return m_endTime;
	}
	
	public boolean isShowPooler(){
		return m_isShowPooler;
	}
	
	public boolean isShowUnavailability(){
		return m_isShowUnavailableEmp;
	}
	
	/**
	 * The shift ID stays null until this is called, since the constructor does not take one.
	 */
	public void setReferShift(ID shiftID){
		m_referShiftID = shiftID;
	}
	
	public ID getReferShift(){
		return m_referShiftID;
	}
}
