package com.fenlevo.web.uif.login;

/**
 * Helpers of the single sign-on (SAML) login, which depends on the servlet container the web
 * program runs in.
 */
public class SAMLUtil
{
	private SAMLUtil()
	{
	}

	/**
	 * @return whether the web program runs in Tomcat (the container sets catalina.home)
	 */
	public static boolean isTomcat()
	{
		// Either of the two properties is enough to count as Tomcat.
		return System.getProperty("catalina.home") != null || System.getProperty("catalina.base") != null;
	}
}
