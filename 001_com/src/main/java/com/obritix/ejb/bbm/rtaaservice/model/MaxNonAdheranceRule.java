/*
 * Pairs a pay policy ID with a limit in minutes on consecutive non-adherence, both fixed at
 * construction.
 */
package com.obritix.ejb.bbm.rtaaservice.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

public class MaxNonAdheranceRule implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 
	 * @param idPayPolicy the paypolicy id 
	 * @param nMinutes maximum consecutive non adherance minutes
	 */
	public MaxNonAdheranceRule(ID idPayPolicy, int nMinutes)
	{
		m_nMaxNonAdheranceMins = nMinutes;
		m_idPayPolicy = idPayPolicy;
	}
	
	public int getMaxNonAdheranceMins()
	{
		return(m_nMaxNonAdheranceMins);
	}
	
	public ID getPayPolicyID()
	{
		return(m_idPayPolicy);
	}

	/**
	 * These fields are package-private, so classes in the same package can read or change them
	 * without the getters.
	 */
	int m_nMaxNonAdheranceMins;
	ID m_idPayPolicy;
}
