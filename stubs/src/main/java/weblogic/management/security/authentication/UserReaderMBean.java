/*
 * Stand-in for the WebLogic server API (weblogic.management.security.authentication.UserReaderMBean),
 * which is not served on Maven Central: only the members the program calls.
 */
package weblogic.management.security.authentication;

public interface UserReaderMBean
{
	boolean userExists(String userName);
}
