/*
 * Checks SecurityUtil.isAuthorized against lists of rights in which an entry ending in an asterisk
 * is mandatory, wherever it stands in the list. The user is a proxy whose isAuthorized answers
 * true only for CORE.VIEW, and whose other boolean methods return false.
 */
package com.fenlevo.web.uif.util;

import com.fenlevo.ejb.core.security.model.User;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SecurityUtilTest
{
	/** A user holding only CORE.VIEW. */
	private static final User VIEWER = (User) Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[] { User.class },
			(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.valueOf("isAuthorized".equals(m.getName()) && "CORE.VIEW".equals(a[0])) : null);

	@Test
	public void mandatoryEntryCountsWhereverItStands()
	{
		// The user lacks CORE.EDIT, so a mandatory CORE.EDIT* denies access whether it comes after
		// or before the right the user holds.
		assertFalse(SecurityUtil.isAuthorized(VIEWER, null, Arrays.asList("CORE.VIEW", "CORE.EDIT*"), false));
		assertFalse(SecurityUtil.isAuthorized(VIEWER, null, Arrays.asList("CORE.EDIT*", "CORE.VIEW"), false));
		// Here the mandatory entry is CORE.VIEW*, which the held right matches once the asterisk
		// is dropped, and the missing optional CORE.EDIT does not deny access.
		assertTrue(SecurityUtil.isAuthorized(VIEWER, null, Arrays.asList("CORE.EDIT", "CORE.VIEW*", "CORE.VIEW"), false));
	}
}
