/*
 * Checks that Licenser refuses a licence with an InvalidLicenseException carrying
 * LICENSE_XML_INVALID in three cases: no issuer public key is configured, the XML is malformed, or
 * no licence text is given.
 */
package com.fenlevo.common.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.obritix.common.l10n.CommonLogBundleKey;

public class LicenserTest
{
	/**
	 * A well-formed licence with one item, so the first test can fail only because of the missing
	 * key.
	 */
	private static final String LICENSE = "<license licensee=\"ACME\"><item name=\"RM\" displayName=\"Requests\">"
		+ "<signature>AAAA</signature></item></license>";

	@Test
	public void withoutIssuerKeyEveryLicenceIsRefused()
	{
		// clearProperty returns the previous value, and the finally block puts it back so later
		// tests see the same properties.
		String old = System.clearProperty(Licenser.PUBLIC_KEY_PROPERTY);
		try {
			new Licenser(LICENSE, "KEY");
			fail("licence accepted without a key to check it");
		} catch (InvalidLicenseException e) {
			assertEquals(CommonLogBundleKey.LICENSE_XML_INVALID, e.getMsgID());
		} finally {
			if (old != null) {
				System.setProperty(Licenser.PUBLIC_KEY_PROPERTY, old);
			}
		}
	}

	@Test
	public void malformedLicenceIsRefused()
	{
		try {
			new Licenser("<license><item name=", "KEY");
			fail("malformed licence accepted");
		} catch (InvalidLicenseException e) {
			assertEquals(CommonLogBundleKey.LICENSE_XML_INVALID, e.getMsgID());
		}
	}

	@Test
	public void missingLicenceIsRefused()
	{
		try {
			new Licenser(null, "KEY");
			fail("no licence accepted");
		} catch (InvalidLicenseException e) {
			assertEquals(CommonLogBundleKey.LICENSE_XML_INVALID, e.getMsgID());
		}
	}
}
