/*
 * Converts a UserRemote to its wire form for three statuses and checks that forcePasswordChange is
 * set for both forced-change statuses and cleared for an active user. Each user is built by one
 * helper that varies only the status.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.ejb.core.security.model.UserRemote;

/**
 * The user sent over the wire says whether the user must change the password.
 */
public class CFUserTest
{
	@Test
	public void convertCarriesTheForcedPasswordChange()
	{
		assertTrue(CFUser.convert(user(User.FORCE_PASSWORD_CHANGE)).forcePasswordChange);
		assertTrue(CFUser.convert(user(User.FORCE_PASSWORD_CHANGE_WITH_SELFID)).forcePasswordChange);
		assertFalse(CFUser.convert(user(User.ACTIVE)).forcePasswordChange);
	}

	private static UserRemote user(short status)
	{
		// Every field except the status is fixed, so the three assertions differ only in the short
		// status code passed in.
		return new UserRemote(new ID(12), new ID(34), "jdoe", status, 1, 1, new HashSet(), null);
	}
}
