/*
 * Runs one UserManagerEJB through the token cycle for the super user: an SSO token without a seal,
 * a seal for it, a token generated from the seal, and its validation. It then checks refusals for
 * input that was never issued. Finally it swaps the stored token for an expired copy in the static
 * sm_tokens map and expects validation and sealing both to fail.
 */
package com.fenlevo.ejb.core.security.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenlevo.ejb.core.security.model.SecurityToken;
import com.fenlevo.ejb.core.security.model.User;

import java.util.Collection;

import org.junit.Test;

/**
 * The tokens and seals of the UserManager, for the super user of the database tools/db-setup.sh
 * set up.
 */
public class UserManagerEJBTest
{
	private static final String SUPER_USER = "wsuperuser";

	@Test
	public void tokenIsValidUntilItExpires() throws Exception
	{
		UserManagerEJB bean = new UserManagerEJB();
		String token = bean.generateSSOTokenWIthNoSeal(SUPER_USER);
		String seal = bean.getSeal(SUPER_USER, token);
		assertEquals(User.SUPER_USERID, bean.validateTokenV2(bean.generateToken(seal), false).getId());

		assertNull(bean.validateTokenV2("not issued", true));
		// A seal issued for the super user's token does not serve another user name.
		assertNull(bean.generateToken("someone else", seal));
		assertNull(bean.generateSSOTokenWIthNoSeal("no such user"));

		Collection<SecurityToken> tokens = UserManagerEJB.sm_tokens.get(SUPER_USER);
		// Expiry is forced by replacing the stored token with one timed a millisecond in the past.
		// The edit holds the map's lock because sm_tokens is static and shared.
		synchronized (UserManagerEJB.sm_tokens) {
			tokens.removeIf(t -> t.equals(token));
			tokens.add(new SecurityToken(token, System.currentTimeMillis() - 1));
		}
		assertFalse(bean.validateToken(SUPER_USER, token));
		assertNull(bean.validateTokenV2(token, true));
		assertNull(bean.getSeal(SUPER_USER, token));
	}
}
