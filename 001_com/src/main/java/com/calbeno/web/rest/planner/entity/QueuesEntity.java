/*
 * JAXB-bound bean, rooted at the queues element and extending AbstractWFOEntity, that describes
 * one queue as QueuesFacadeImpl returns it: its ID, name, media, organization and time zone, all
 * as strings.
 */
package com.calbeno.web.rest.planner.entity;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "queues")
public class QueuesEntity extends AbstractWFOEntity {

	private String name;
	private String qid;
	/**
	 * QueuesFacadeImpl can set this to null, but a queue with a null organization fails its
	 * authorization check and is not returned.
	 */
	private String organizationId;
	private String mediaId;
	/**
	 * Holds the time zone string that the workload manager's map pairs with the queue.
	 */
	private String timezone;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getQId() {
		return qid;
	}

	public void setQId(final String qid) {
		this.qid = qid;
	}

	public String getMediaId() {
		return this.mediaId;
	}

	public void setMediaId(final String mediaId) {
		this.mediaId = mediaId;
	}

	public String getTimeZone() {
		return this.timezone;
	}

	public void setTimeZone(final String timezone) {
		this.timezone = timezone;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(final String organizationId) {
		this.organizationId = organizationId;
	}

}
