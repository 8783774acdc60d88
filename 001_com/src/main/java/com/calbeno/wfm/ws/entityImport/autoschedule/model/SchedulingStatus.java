package com.calbeno.wfm.ws.entityImport.autoschedule.model;

import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey;

import javax.xml.bind.annotation.XmlType;

/**
 * Class to store the status of the Scheduling period auto scheduling
 */
@XmlType(name = "SchedulingStatus", propOrder = {  "schedulingPeriodExternalNaturalKey", "statusCode", "progress", "messageCode", "message" })
public class SchedulingStatus {
	
	// Holds the auto-scheduling status of one scheduling period, keyed by its external natural
	// key. The XmlType propOrder lists the properties in this field order, so renaming a getter or
	// setter pair means updating that list too.
	private SchedulingPeriodExternalNaturalKey m_schedulingPeriodExternalNaturalKey;
	private String m_statusCode;
	// Defaults to 0 until set. The code places no range on the value.
	private int m_progress;
	private String m_messageCode;
	private String m_message;
	
	/**
	 * retrieves scheduling period externalNaturalKey
	 * @return
	 */
	public SchedulingPeriodExternalNaturalKey getSchedulingPeriodExternalNaturalKey() 
	{
		return m_schedulingPeriodExternalNaturalKey;
	}
	
	/**
	 * Sets the scheduling period external natural key
	 * @param schedulingPeriodExternalNaturalKey
	 */
	public void setSchedulingPeriodExternalNaturalKey( SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey  )
	{
		m_schedulingPeriodExternalNaturalKey = schedulingPeriodExternalNaturalKey;
	}
	
	
	/**
	 * Get the status code 
	 * @return
	 */
	public String getStatusCode() 
	{
		return m_statusCode;
	}
	
	/**
	 * Set the status code
	 * @param statusCode
	 */
	public void setStatusCode( String statusCode )
	{
		m_statusCode = statusCode ;
	}
	
	/**
	 * gets the progress
	 * @return
	 */
	public int getProgress()
	{
		return m_progress;
	}
	
	/**
	 * Sets the progress status 
	 * @param progress
	 */
	public void setProgress( int progress )
	{
		m_progress = progress;
	}
	
	/**
	 * Gets the message code
	 * @return
	 */
	public String getMessageCode() 
	{ 
		return m_messageCode; 
	}
	
	/**
	 * Sets The message code
	 * @param messageCode
	 */
	public void setMessageCode( String messageCode )
	{
		m_messageCode = messageCode;
	}
	
	/**
	 * Gets the message 
	 * @return
	 */
	public String getMessage()
	{
		return m_message;
	}
	
	/**
	 * Sets the message
	 * @param message
	 */
	public void setMessage( String message )
	{
		m_message = message;
	}
}
