/*
 * Stand-in for the WebLogic server API (weblogic.management.security.RealmMBean), which is not
 * served on Maven Central: only the members the program calls.
 */
package weblogic.management.security;

import weblogic.management.security.authentication.AuthenticationProviderMBean;

public interface RealmMBean
{
	AuthenticationProviderMBean[] getAuthenticationProviders();
}
