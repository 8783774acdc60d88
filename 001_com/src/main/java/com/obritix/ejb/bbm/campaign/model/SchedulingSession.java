/*
 * Serializable holder that pairs a user name with a SchedulingPeriod and prints both in toString.
 */
package com.obritix.ejb.bbm.campaign.model;

import java.io.Serializable;

public class SchedulingSession implements Serializable{
	
	private static final long serialVersionUID = -2798465089559134428L;
	
	private String				m_userName;
	private SchedulingPeriod	m_sp;
	
	public SchedulingSession(){
	}
	
	public String getUserName() {
		return m_userName;
	}
	
	public void setUserName(String userName) {
		this.m_userName = userName;
	}
	
	public SchedulingPeriod getSchedulingPeriod() {
		return m_sp;
	}
	
	public void setSchedulingPeriod(SchedulingPeriod sp) {
		this.m_sp = sp;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// A null user name or period prints as empty text rather than "null". A non-null period
		// prints through its own toString.
		buffer.append("\nusername: "+(m_userName==null?"":m_userName));
		buffer.append("\nSP: "+(m_sp==null?"":m_sp));
		
		return buffer.toString();
	}
}
