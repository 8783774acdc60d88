package com.fenlevo.web.uif.security;

import com.calbeno.mbean.MBeanUtil;

import weblogic.management.security.authentication.UserEditorMBean;
import weblogic.management.security.authentication.UserPasswordEditorMBean;

import javax.servlet.http.HttpServletRequest;

/**
 * The security services of the web program for one request, answered by the security realm of
 * the application server.
 */
public class SecurityManagerWebImpl
{
	private final HttpServletRequest m_request;

	public SecurityManagerWebImpl(HttpServletRequest request)
	{
		m_request = request;
	}

	/**
	 * The realm is modifiable when its users and their passwords can be changed from their
	 * initial values: an authentication provider of the realm edits users and one edits passwords.
	 *
	 * @throws SecurityException when the realm can not be read
	 */
	public boolean isRealmModifiable() throws SecurityException
	{
		try
		{
			// Both providers are required. The password editor is looked up only when a user
			// editor is found; a null lookup gives false rather than an error.
			return MBeanUtil.getSecurityMBean(UserEditorMBean.class) != null
				&& MBeanUtil.getSecurityMBean(UserPasswordEditorMBean.class) != null;
		}
		catch (Exception ex)
		{
			// Any failure of the lookups is wrapped, with the cause kept.
			throw new SecurityException("Failed to check if realm is modifiable.", ex);
		}
	}
}
