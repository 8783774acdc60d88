package com.obritix.ejb.bbm.rtaaservice.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

/**
** RTAAException -  A planned activity interval for an employee, with its approval and delete state,
**								approver, comment and pay period.
*/
public class RTAAException implements Serializable 
{
	private static final long serialVersionUID = 1L;
	/**
	** CTOR - Copy data into newly created RTAAException
	*/
	public RTAAException(RTAAException oldException)
	{
		this (oldException.getEmployeeID(), oldException.getStartTime(), oldException.getEndTime(), oldException.getPlannedActivityID(), oldException.isApproved(),
				oldException.isDeleted(), oldException.getApproveBy(), oldException.getComment());
	}

	/**
	** CTOR - ctor
	*/
	public RTAAException(ID idEmployee, Date dateStart, Date dateEnd, ID idPlannedActivity, boolean bIsApproved, boolean bIsDeleted, String approveBy, String strComment)
	{
		m_dateStart = dateStart;
		m_dateEnd = dateEnd;
		m_idPlannedActivity = idPlannedActivity;
		m_bIsApproved = bIsApproved;
		m_bIsDeleted = bIsDeleted;
		m_idEmployee = idEmployee;
		m_approveBy = approveBy;
		m_strComment = strComment;
		// Every constructor path ends here, so a new exception never carries a pay period until
		// setPayPeriodID is called.
		m_idPayPeriod = null;
	}

	public RTAAException(ID idEmployee, Date dateStart, Date dateEnd, ID idPlannedActivity, boolean bIsApproved, boolean bIsDeleted)
	{
		// Approver and comment default to empty strings rather than null.
		this (idEmployee, dateStart, dateEnd, idPlannedActivity, bIsApproved, bIsDeleted, "","");
	}
	
	public RTAAException(ID idEmployee, Date dateStart, Date dateEnd, ID idPlannedActivity, boolean bIsApproved)
	{
		// The delete state defaults to false.
		this (idEmployee, dateStart, dateEnd, idPlannedActivity, bIsApproved, false, "","");
	}

	/**
	** CTOR - ctor
	*/
	public RTAAException(Date dateStart, Date dateEnd, ID idPlannedActivity, boolean bIsApproved)
	{
		// The employee ID is left null, and the shorter chain defaults delete to false and
		// approver and comment to empty strings.
		this (null, dateStart, dateEnd, idPlannedActivity, bIsApproved);
	}

	/**
	** getStartTime - RTAAException Start time
	*/
	public Date getStartTime()
	{
		return (m_dateStart);
	}
	
	public void setStartTime(Date dateStart) {
		m_dateStart = dateStart;
	}

	/**
	** getEndTime - RTAAException end time
	*/
	public Date getEndTime()
	{
		return (m_dateEnd);
	}
	
	public void setEndTime(Date dateEnd) {
		m_dateEnd = dateEnd;
	}

	/**
	** getPlannedActivityID - Activity ID associated with this RTAA data structure
	*/
	public ID getPlannedActivityID()
	{
		return (m_idPlannedActivity);
	}

	public ID getEmployeeID()
	{
		return (m_idEmployee);
	}
	
	public ID getPayPeriodID()
	{
		return m_idPayPeriod;
	}

	public void setPayPeriodID(ID idPayPeriod)
	{
		m_idPayPeriod = idPayPeriod;
	}
	/**
	** isApproved - The approved status of the change
	*/
	public boolean isApproved()
	{
		return (m_bIsApproved);
	}

	/**
	** isDeleted - The delete state of the change.  If true, then this is to indicate a delete change.
	*/
	public boolean isDeleted()
	{
		return (m_bIsDeleted);
	}
	
	public String getApproveBy() {
		return m_approveBy;
	}
	
	public String getComment() {
		return m_strComment;
	}

	/* 
	** toString - Overridden
	*/
	public String toString()
	{
		StringBuffer sb = new StringBuffer(200);

		// No separator follows the employee ID, so the pay period runs straight on after it. The
		// approver is printed only when the exception is approved; the comment is always printed.
		sb.append("EmployeeID: " + getEmployeeID());
		sb.append("PayPeriodID: " + getPayPeriodID());
		if (isApproved()) {
			sb.append("\n").append("Approved By:" + getApproveBy());
		}
		sb.append("\n").append("Comment:" + getComment());
		if (isDeleted()) {
			sb.append("\n").append("Deleted");
		}
		sb.append("\t").append("Planned Activity ID: " + getPlannedActivityID());
		sb.append("\n").append("Start: " + getStartTime());
		sb.append("\t").append("End: " + getEndTime());
	
		return (sb.toString());
	}

	protected ID m_idPayPeriod;
	protected Date m_dateStart;
	protected Date m_dateEnd;
	protected ID m_idPlannedActivity;
	protected ID m_idEmployee;
	
	/**
	** Approved and Deleted State
	*/
	protected boolean m_bIsApproved;
	protected boolean m_bIsDeleted; 
	protected String m_approveBy;
	protected String m_strComment;
}
