package com.calbeno.web.rm.rest.entity;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of a "process request" call: the request (by its ID), the action to take on it and the
 * comment that goes with the action.
 */
@XmlRootElement(name = "requestProcess")
public class RequestProcessEntity extends AbstractWFOEntity
{
	/**
	 * The request ID is the ID of AbstractWFOEntity. actionCode is an int, so it reads 0 when
	 * never set.
	 */
	private int    actionCode;
	private String comment;

	public int getActionCode() { return actionCode; }
	public void setActionCode(int actionCode) { this.actionCode = actionCode; }

	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
}
