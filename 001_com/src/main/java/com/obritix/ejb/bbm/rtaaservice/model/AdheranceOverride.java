/*
 * Holds one employee's adherence override: start and end times, a last-modified time, a deleted
 * flag, the approver and a comment. The employee ID and deleted flag are set only by a
 * constructor, while the other values also have setters. toString renders every value as tab- and
 * newline-separated text.
 */
package com.obritix.ejb.bbm.rtaaservice.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

public class  AdheranceOverride implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stores each argument as given, without checking the order of the dates or whether any value
	 * is null.
	 */
	public AdheranceOverride(ID idEmployee, Date dateStart, Date dateEnd, Date dateLastModified, boolean bIsDeleted, String approveBy, String strComment) 
	{
		m_idEmployee = idEmployee;
		m_dateStart = dateStart;
		m_dateEnd = dateEnd;
		m_dateLastModified = dateLastModified;
		m_bIsDeleted = bIsDeleted;
		m_approveBy = approveBy;
		m_strComment = strComment;
	}

	/**
	** CTOR - copy ctor
	*/
	public AdheranceOverride(AdheranceOverride adheranceOverride)
	{
		// Copies through the getters, so a subclass that overrides them changes what is copied;
		// the Date objects are assigned as returned, not cloned.
		m_idEmployee = adheranceOverride.getEmployeeID();
		m_dateStart = adheranceOverride.getStartTime();
		m_dateEnd = adheranceOverride.getEndTime();
		m_dateLastModified = adheranceOverride.getLastModifiedTime();
		m_bIsDeleted = adheranceOverride.isDeleted();
		m_approveBy = adheranceOverride.getApproveBy();
		m_strComment = adheranceOverride.getComment();
	}

	public boolean isDeleted()
	{
		return(m_bIsDeleted);
	}

	public ID getEmployeeID()
	{
		return(m_idEmployee);
	}

	/**
	** getStartTime - Planned Adherance Override start time
	*/
	public Date getStartTime()
	{
		return (m_dateStart);
	}
	
	public void setStartTime(Date dateStart) {
		m_dateStart = dateStart;
	}

	/**
	** getEndTime - Planned Adherance Override end time
	*/
	public Date getEndTime()
	{
		return (m_dateEnd);
	}
	
	public void setEndTime(Date dateEnd) {
		m_dateEnd = dateEnd;
	}

	/**
	** set/getLastModifiedTime - Effective date timestamp
	*/
	public Date getLastModifiedTime()
	{
		return (m_dateLastModified);
	}
	
	public void setLastModifiedTime(Date dateLastModified) {
		m_dateLastModified = dateLastModified;
	}
	
	public String getApproveBy() {
		return m_approveBy;
	}
	
	public void setApproveBy(String approveBy) {
		m_approveBy = approveBy;
	}
	
	public String getComment() {
		return m_strComment;
	}
	
	public void setComment(String strComment) {
		m_strComment = strComment;
	}

	/* 
	** toString - Overridden
	*/
	public String toString()
	{
		// The initial capacity of 200 only sizes the buffer, which grows if the text is longer.
		StringBuffer sb = new StringBuffer(200);

		sb.append("EmployeeID: " + getEmployeeID());
		// The IsDeleted line appears only for deleted overrides.
		if (isDeleted()) {
			sb.append("\n").append("IsDeleted");
		}
		// Null dates and strings print as null through string concatenation.
		sb.append("\n").append("Start: " + getStartTime());
		sb.append("\t").append("End: " + getEndTime());
		sb.append("\t").append("LastModified: " + getLastModifiedTime());
		sb.append("\t").append("ApproveBy: " + getApproveBy());
		sb.append("\t").append("Comment: " + getComment());
	
		return(sb.toString());
	}
	
	protected Date m_dateStart;
	protected Date m_dateEnd;
	protected Date m_dateLastModified;
	protected ID m_idEmployee;
	protected boolean m_bIsDeleted; 
	protected String m_approveBy;
	protected String m_strComment;
}
