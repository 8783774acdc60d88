/*
 * Stand-in for the WebLogic server API
 * (weblogic.management.security.authentication.UserPasswordEditorMBean), which is not served on
 * Maven Central: the program only tests providers for this interface.
 */
package weblogic.management.security.authentication;

public interface UserPasswordEditorMBean
{
}
