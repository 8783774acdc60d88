package com.calbeno.wfm.ws.entityImport.autoschedule;

import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * This is the error message class for saving the error information for auto scheudling not triggered for each Scheduling Period.
 *
 */
@XmlType(propOrder = { "messages","SPExternalNaturalKey" })
public class SchedulingNotTriggeredInfo implements Serializable {


	private static final long serialVersionUID = 5285462381778361193L;
	
	private SchedulingPeriodExternalNaturalKey m_spExternalNaturalKey = null;
	// Every add method appends to this list through getMessages, so one instance can hold several
	// messages for the same scheduling period.
	private List<String> m_messages = new ArrayList<String>();
	
	// A no-argument constructor is kept for serialization. It leaves the key null, so the add
	// methods would then throw.
	public SchedulingNotTriggeredInfo()
	{}
	
	public SchedulingNotTriggeredInfo(SchedulingPeriodExternalNaturalKey spExternalNaturalKey ){ 
		m_spExternalNaturalKey = spExternalNaturalKey;
	}
	
	/**
	 * @return the scheduling period ExternalID
	 */
	public SchedulingPeriodExternalNaturalKey getSPExternalNaturalKey() {
		return m_spExternalNaturalKey;
	}
	
	
	
	/**
	 * sets the no such external ID message
	 */
	public void addNoSuchSPExternalIdMessage()
	{
		// The key must be set through the constructor before any add method is called, because
		// toString is invoked on it and a null key throws.
		this.getMessages().add(String.format("The scheduling period   %s does not exist.", m_spExternalNaturalKey.toString() ));
	}
	
	public void addReqestNotCreatedMessage()
	{
		this.getMessages().add(String.format(" The Scheduling Request for the scheduling period  %s could not be created. Could not auto schedule the scheduling period ", m_spExternalNaturalKey.toString() ));
	}

	public void addAutoSchedulingNotTriggeredMessage()
	{
		this.getMessages().add(String.format(" Could not schedule request due to an infrastructure failure for the scheduling period  %s.", m_spExternalNaturalKey.toString() ));
	}

	/**
	 * Returns a list of string messages giving more details
	 * @return a list of string messages
	 */
	public List<String> getMessages() 
	{
		return m_messages;
	}
	
	// This setter ignores its argument, so the messages list can only be changed through
	// getMessages or the add methods.
	public void setMessages(List<String> messages) 
	{  	
	}

	// This setter ignores its argument, so the key can only be set by the constructor.
	public void setSPExternalNaturalKey(
			SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey) {
		
		
	}
}
