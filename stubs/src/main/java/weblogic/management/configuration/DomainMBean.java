/*
 * Stand-in for the WebLogic server API (weblogic.management.configuration.DomainMBean), which is
 * not served on Maven Central: only the members the program calls.
 */
package weblogic.management.configuration;

public interface DomainMBean
{
	SecurityConfigurationMBean getSecurityConfiguration();
}
