/*
 * Stand-in for the WebLogic server API
 * (weblogic.management.security.authentication.UserPasswordEditorMBean), which is not served on
 * Maven Central: only the members the program calls. The program also tests a realm's providers
 * for this interface (a realm whose passwords can be edited).
 */
package weblogic.management.security.authentication;

public interface UserPasswordEditorMBean
{
	/**
	 * @throws IllegalArgumentException when there is no such user
	 */
	void resetUserPassword(String userName, String newPassword);
}
