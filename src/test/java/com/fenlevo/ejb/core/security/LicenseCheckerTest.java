/*
 * Checks LicenseChecker.isLicensed against privileges that differ only in license category. The
 * cases are a matching category, a non-matching one, a null licensed set and an empty category.
 */
package com.fenlevo.ejb.core.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.Privilege;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;

public class LicenseCheckerTest
{
	private static Privilege privilege(String licenseCategory)
	{
		// Only the fourth argument varies between calls, so each assertion depends on the category
		// alone.
		return new Privilege(new ID(1), null, "P", licenseCategory, "APP", "MOD", new short[0], false);
	}

	@Test
	public void privilegeOfUnlicensedCategoryIsLeftOut()
	{
		Set licensed = Collections.singleton("FS");
		assertTrue(LicenseChecker.isLicensed(privilege("FS"), licensed));
		assertFalse(LicenseChecker.isLicensed(privilege("RM"), licensed));
		// A null set of licensed categories is expected to refuse a categorized privilege rather
		// than throw.
		assertFalse(LicenseChecker.isLicensed(privilege("RM"), null));
	}

	@Test
	public void privilegeWithoutCategoryNeedsNoLicence()
	{
		// A privilege whose category is the empty string is expected to pass even when no category
		// is licensed.
		assertTrue(LicenseChecker.isLicensed(privilege(""), Collections.EMPTY_SET));
	}
}
