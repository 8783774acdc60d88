package com.obritix.ejb.bbm.notifydelivery.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * One delivery of a notify rule: a medium (see NotifyDeliveryMedia) and its target.
 */
public class NotifyRuleDelivery implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ID m_deliveryMediaID;
	private NotifyMessageTarget m_target;

	public NotifyRuleDelivery(ID deliveryMediaID, NotifyMessageTarget target)
	{
		m_deliveryMediaID = deliveryMediaID;
		m_target = target;
	}

	public ID getDeliveryMediaID()
	{
		return m_deliveryMediaID;
	}

	public NotifyMessageTarget getNotifyMessageTarget()
	{
		return m_target;
	}
}
