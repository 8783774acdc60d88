/*
 * Stand-in for the WebLogic server API (weblogic.management.security.authentication.UserEditorMBean),
 * which is not served on Maven Central: only the members the program calls. The program also tests
 * a realm's providers for this interface (a realm whose users can be edited).
 */
package weblogic.management.security.authentication;

public interface UserEditorMBean extends UserReaderMBean
{
	/**
	 * @throws IllegalArgumentException when the user exists already
	 */
	void createUser(String userName, String password, String description);

	/**
	 * @throws IllegalArgumentException when there is no such user
	 */
	void removeUser(String userName);
}
