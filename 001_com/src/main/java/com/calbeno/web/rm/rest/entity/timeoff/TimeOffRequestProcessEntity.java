package com.calbeno.web.rm.rest.entity.timeoff;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of a "process time off request" call: the request ID, the action to take and its comment.
 */
@XmlRootElement(name = "timeoffRequestProcess")
public class TimeOffRequestProcessEntity {

	/**
	 * The request ID is carried here as text, because this class does not extend
	 * AbstractWFOEntity. actionCode reads 0 when never set.
	 */
	private String timeoffRequestId;
	private int actionCode;
	private String comment;

	public String getTimeoffRequestId() {
		return timeoffRequestId;
	}

	public void setTimeoffRequestId(String timeoffRequestId) {
		this.timeoffRequestId = timeoffRequestId;
	}

	public int getActionCode() {
		return actionCode;
	}

	public void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
