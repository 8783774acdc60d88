/*
 * Builds JAX-WS client proxies for the service. A caller passes the WSDL location and the service
 * QName to the constructor, then getSecurityDelegatorSvcPort returns a SecurityDelegatorSvc proxy
 * bound to the port named by PORT.
 */
package com.fenlevo.ejb.core.security.util.secdelegatorwsclient;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * Client of the SecurityDelegatorSvc web service, created from its WSDL.
 */
@WebServiceClient(name = "SecurityDelegatorSvc", targetNamespace = "http://calbeno.com/core/ws/auth/SecurityDelegatorSvc")
public class SecurityDelegatorSvc_Service extends Service
{
	/**
	 * getPort looks up the endpoint by this QName, so it has to match a port in the WSDL.
	 */
	private static final QName PORT = new QName("http://calbeno.com/core/ws/auth/SecurityDelegatorSvc",
		"SecurityDelegatorSvcPort");

	public SecurityDelegatorSvc_Service(URL wsdlLocation, QName serviceName)
	{
		super(wsdlLocation, serviceName);
	}

	@WebEndpoint(name = "SecurityDelegatorSvcPort")
	public SecurityDelegatorSvc getSecurityDelegatorSvcPort()
	{
		return super.getPort(PORT, SecurityDelegatorSvc.class);
	}
}
