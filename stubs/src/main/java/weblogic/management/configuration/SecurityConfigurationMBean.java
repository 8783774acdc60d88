/*
 * Stand-in for the WebLogic server API (weblogic.management.configuration.SecurityConfigurationMBean),
 * which is not served on Maven Central: only the members the program calls.
 */
package weblogic.management.configuration;

import weblogic.management.security.RealmMBean;

public interface SecurityConfigurationMBean
{
	RealmMBean findDefaultRealm();
}
