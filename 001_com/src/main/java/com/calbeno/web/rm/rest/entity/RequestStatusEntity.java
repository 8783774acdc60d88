package com.calbeno.web.rm.rest.entity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One step of a request's status history: when it changed, who changed it, to which status and
 * with which comment.
 */
@XmlRootElement(name = "requestStatus")
public class RequestStatusEntity
{
	/**
	 * The date is kept as text and is not parsed here. statusCode is an int and reads 0 until set.
	 */
	private String changeDate;
	private String comments;
	private String modifiedBy;
	private int    statusCode;

	public String getChangeDate() { return changeDate; }
	public void setChangeDate(String changeDate) { this.changeDate = changeDate; }

	public String getComments() { return comments; }
	public void setComments(String comments) { this.comments = comments; }

	public String getModifiedBy() { return modifiedBy; }
	public void setModifiedBy(String modifiedBy) { this.modifiedBy = modifiedBy; }

	public int getStatusCode() { return statusCode; }
	public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
}
