package com.calbeno.web.rm.rest.entity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The answer of a call that only reports whether it succeeded.
 */
@XmlRootElement(name = "status")
public class StatusEntity
{
	private boolean success;

	/**
	 * This no-argument constructor is kept for XML binding. It leaves success false.
	 */
	public StatusEntity()
	{
	}

	public StatusEntity(boolean success)
	{
		this.success = success;
	}

	public boolean isSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
}
