/*
 * Stand-in for the WebLogic server API
 * (weblogic.management.security.authentication.AuthenticationProviderMBean), which is not served on
 * Maven Central: the program only tests providers for the editor interfaces.
 */
package weblogic.management.security.authentication;

public interface AuthenticationProviderMBean
{
}
