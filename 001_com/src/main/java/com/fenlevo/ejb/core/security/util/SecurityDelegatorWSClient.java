/*
 * Client for a SOAP security-delegator service on the local application server, which creates and
 * removes users and sets or changes their passwords. Each getSecurityDelegatorWS call builds a
 * fresh client whose constructor locates the WSDL, creates the JAX-WS port and stores it in stub.
 * The four operation methods forward to that port. Every failure is logged and reported as
 * RemoteException.
 */
package com.fenlevo.ejb.core.security.util;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.LocalHostWebServiceLocator;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.core.Log;
import com.fenlevo.ejb.core.security.util.secdelegatorwsclient.SecurityDelegatorSvc;
import com.fenlevo.ejb.core.security.util.secdelegatorwsclient.SecurityDelegatorSvc_Service;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

public class SecurityDelegatorWSClient {
	private static Category m_cat = Log.initCategory(SecurityDelegatorWSClient.class.getName());

    static String APPSERVER_HOST = "system/appServerName";
    static String APPSERVER_PORT = "system/appServerPort";
    static String APPSERVER_SSL_PORT = "system/SSLPort";
    static String APPSERVER_SSL_ENABLED = "system/SSLEnabled";
	
	private SecurityDelegatorSvc stub = null;
	
	public static SecurityDelegatorWSClient getSecurityDelegatorWS() throws RemoteException {
		return new SecurityDelegatorWSClient();
	}
	
	private SecurityDelegatorWSClient() throws RemoteException {
        try {
            DBConfigManager dbConfigManager = BbmManagerFactory.getDBConfigManager(false);
            final String wsName = "/fws/";
            // The WSDL is resolved on the local host; any failure from here on aborts
            // construction, so no half-built client is returned.
            URL wsdlURL = LocalHostWebServiceLocator.getLocalHostWebServiceURL(null, wsName + "SecurityDelegatorSvc?WSDL", false);

            m_cat.info("SecurityDelegatorSvc URL wsdlURL: " + wsdlURL.toString());

			SecurityDelegatorSvc_Service service = new SecurityDelegatorSvc_Service(wsdlURL, new QName("http://calbeno.com/core/ws/auth/SecurityDelegatorSvc", "SecurityDelegatorSvc"));
			stub = service.getSecurityDelegatorSvcPort();
			BindingProvider bp = (BindingProvider) stub;  
			Map<String, Object> context = bp.getRequestContext();  
			String username = dbConfigManager.getWsUsername();
			String password = dbConfigManager.getWsPassword();
			// The web-service credentials from the database configuration go into the standard
			// JAX-WS basic-auth properties, so every call on stub sends them.
			context.put(BindingProvider.USERNAME_PROPERTY, username);
			context.put(BindingProvider.PASSWORD_PROPERTY, password);
			// The endpoint is set to the same URL that was used to fetch the WSDL.
			context.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, wsdlURL.toString());
        }
		catch (Exception ex) {
			m_cat.error("Failed to create SecurityDelegatorWSClient.", ex);
			// A RemoteException is rethrown unchanged; any other exception is wrapped with its
			// message only, not its cause.
			if (ex instanceof RemoteException) {
				throw (RemoteException) ex;
			}
			throw new RemoteException(ex.getMessage());
		}
	}

	public void addUser(String userName, String password) throws RemoteException {
		try {
			stub.createUser(userName, password);
		}
		catch (Exception ex) {
			// The stack trace is logged here before wrapping, because the RemoteException keeps
			// only the message; each operation below follows the same pattern.
			m_cat.error("Failed to create user.", ex);
			throw new RemoteException(ex.getMessage());
		}
	}
	
	public void resetUserPassword(String userName, String password) throws RemoteException {
		try {
			stub.resetUserPassword(userName, password);
		}
		catch (Exception ex) {
			m_cat.error("Failed to reset password.", ex);
			throw new RemoteException(ex.getMessage());
		}
	}

	public void removeUser(String userName) throws RemoteException {
		try {
			stub.removeUser(userName);
		}
		catch (Exception ex) {
			m_cat.error("Failed to remove user.", ex);
			throw new RemoteException(ex.getMessage());
		}
	}

	public void changeUserPassword(String userName, String oldpassword, String newpassword) throws RemoteException {
		try {
			stub.changeUserPassword(userName, oldpassword, newpassword);
		}
		catch (Exception ex) {
			m_cat.error("Failed to reset password.", ex);
			throw new RemoteException(ex.getMessage());
		}
	}
}
