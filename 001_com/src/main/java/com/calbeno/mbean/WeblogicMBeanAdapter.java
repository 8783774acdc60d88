package com.calbeno.mbean;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Reads the configuration of the server this program runs in from the server's MBeans. The
 * adapter is made once, on the first {@link #getAdapter()}.
 */
public class WeblogicMBeanAdapter
{
	/**
	 * Only read or written under the class lock of getAdapter.
	 */
	private static WeblogicMBeanAdapter s_adapter;

	private final MBeanServer m_server;

	private WeblogicMBeanAdapter(MBeanServer server)
	{
		m_server = server;
	}

	/**
	 * The adapter, made on the first call.
	 */
	public static synchronized WeblogicMBeanAdapter getAdapter()
	{
		if (s_adapter == null) {
			// The MBean server is looked up once. Every later call reuses that one.
			s_adapter = new WeblogicMBeanAdapter(MBeanUtil.getMBeanServer());
		}
		return s_adapter;
	}

	/**
	 * The port under which clients reach this server: the public port of the first network channel
	 * of the server that has one (the external alias of the server behind a proxy or address
	 * translation), else the server's listen port.
	 *
	 * @throws Exception when the server's configuration beans can not be read
	 */
	public static int getExternalAliasPort() throws Exception
	{
		MBeanServer server = getAdapter().m_server;
		ObjectName serverConfig = MBeanUtil.getObjectName(server, MBeanUtil.getRuntimeService(), "ServerConfiguration");
		ObjectName[] channels = (ObjectName[]) server.getAttribute(serverConfig, "NetworkAccessPoints");
		// Channels are tried in configuration order. A null array counts as no channels.
		for (int i = 0; channels != null && i < channels.length; i++) {
			Integer publicPort = (Integer) server.getAttribute(channels[i], "PublicPort");
			// A null, zero or negative PublicPort means the channel sets no public port, so the
			// next channel is tried.
			if (publicPort != null && publicPort.intValue() > 0) {
				return publicPort.intValue();
			}
		}
		return ((Integer) server.getAttribute(serverConfig, "ListenPort")).intValue();
	}
}
