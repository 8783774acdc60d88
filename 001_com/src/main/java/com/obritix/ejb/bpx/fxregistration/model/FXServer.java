package com.obritix.ejb.bpx.fxregistration.model;

import java.io.Serializable;

/**
 * A registered integration server, reached through the RMI registry at its host and port.
 */
public class FXServer implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_rmiHost;
	private int m_rmiPort;

	/**
	 * Host and port are stored as read from FXSERVER, unchecked.
	 */
	public FXServer(String rmiHost, int rmiPort)
	{
		m_rmiHost = rmiHost;
		m_rmiPort = rmiPort;
	}

	public String getRmiHost()
	{
		return m_rmiHost;
	}

	public int getRmiPort()
	{
		return m_rmiPort;
	}

	public String toString()
	{
		// An RMI registry address without a bound name, e.g. host "srv" and port 1099 give
		// "//srv:1099".
		return "//" + m_rmiHost + ":" + m_rmiPort;
	}
}
