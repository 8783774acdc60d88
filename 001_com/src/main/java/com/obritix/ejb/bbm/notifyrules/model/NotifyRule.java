package com.obritix.ejb.bbm.notifyrules.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;

/**
 * A notify rule set up from a template (a row of NOTIFYRULE): its scope, its parameters
 * (NotifyRuleParameter), its deliveries (NotifyRuleDelivery) and how often, in seconds, it is
 * checked.
 */
public class NotifyRule implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ID m_ID;
	private ID m_templateID;
	// 1 company, 2 organization, 3 campaign
	private int m_scopeType;
	private ID m_scopeID;
	private Collection m_ruleParameters;
	private Collection m_deliveryConfiguration;
	private int m_ruleCheckingInterval;

	public NotifyRule(ID id, ID templateID, int scopeType, ID scopeID, Collection ruleParameters,
					  Collection deliveryConfiguration, int ruleCheckingInterval)
	{
		m_ID = id;
		m_templateID = templateID;
		m_scopeType = scopeType;
		m_scopeID = scopeID;
		m_ruleParameters = ruleParameters;
		m_deliveryConfiguration = deliveryConfiguration;
		m_ruleCheckingInterval = ruleCheckingInterval;
	}

	public ID getID()
	{
		return m_ID;
	}

	public ID getTemplateID()
	{
		return m_templateID;
	}

	public int getScopeType()
	{
		return m_scopeType;
	}

	public ID getScopeID()
	{
		return m_scopeID;
	}

	public Collection getRuleParameters()
	{
		return m_ruleParameters;
	}

	public Collection getDeliveryConfiguration()
	{
		return m_deliveryConfiguration;
	}

	public int getRuleCheckingInterval()
	{
		return m_ruleCheckingInterval;
	}
}
