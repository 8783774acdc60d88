/*
 * Checks three cases in which LicenseManagerEJB licenses nothing: no licence file, a file without
 * a registration key, and both without an issuer public key. In each case RM is not licensed, and
 * where checked the list of valid items is empty. setUp clears the three system properties and
 * writes the licence to a temporary file, and tearDown deletes the file and restores the old
 * values.
 */
package com.fenlevo.ejb.core.licensing.ejb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlevo.common.licensing.Licenser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LicenseManagerEJBTest
{
	private static final String LICENSE = "<license licensee=\"ACME\"><item name=\"RM\" displayName=\"Requests\">"
		+ "<signature>AAAA</signature></item></license>";

	private String m_oldFile;
	private String m_oldKey;
	private String m_oldPublicKey;
	private File m_licenseFile;

	@Before
	public void setUp() throws Exception
	{
		// clearProperty returns each old value so that tearDown can restore it.
		m_oldFile = System.clearProperty(LicenseManagerEJB.LICENSE_FILE_PROPERTY);
		m_oldKey = System.clearProperty(LicenseManagerEJB.REGISTRATION_KEY_PROPERTY);
		m_oldPublicKey = System.clearProperty(Licenser.PUBLIC_KEY_PROPERTY);
		m_licenseFile = File.createTempFile("license", ".xml");
		Files.write(m_licenseFile.toPath(), LICENSE.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown()
	{
		m_licenseFile.delete();
		restore(LicenseManagerEJB.LICENSE_FILE_PROPERTY, m_oldFile);
		restore(LicenseManagerEJB.REGISTRATION_KEY_PROPERTY, m_oldKey);
		restore(Licenser.PUBLIC_KEY_PROPERTY, m_oldPublicKey);
	}

	private static void restore(String name, String value)
	{
		// System.setProperty throws NullPointerException for a null value, so a property that was
		// absent at the start is cleared instead.
		if (value == null) {
			System.clearProperty(name);
		} else {
			System.setProperty(name, value);
		}
	}

	@Test
	public void withoutLicenceNothingIsLicensed()
	{
		LicenseManagerEJB mgr = new LicenseManagerEJB();
		assertFalse(mgr.isLicensed("RM"));
		assertTrue(mgr.getValidLicensedItems().isEmpty());
	}

	@Test
	public void withoutRegistrationKeyTheLicenceIsRefused()
	{
		// The property is set before the manager is constructed, as in each test here.
		System.setProperty(LicenseManagerEJB.LICENSE_FILE_PROPERTY, m_licenseFile.getPath());
		assertFalse(new LicenseManagerEJB().isLicensed("RM"));
	}

	@Test
	public void unverifiableLicenceIsRefused()
	{
		System.setProperty(LicenseManagerEJB.LICENSE_FILE_PROPERTY, m_licenseFile.getPath());
		// With the file and the key set, only the public key cleared in setUp is still missing to
		// verify the licence.
		System.setProperty(LicenseManagerEJB.REGISTRATION_KEY_PROPERTY, "KEY");
		LicenseManagerEJB mgr = new LicenseManagerEJB();
		assertFalse(mgr.isLicensed("RM"));
		assertTrue(mgr.getValidLicensedItems().isEmpty());
	}
}
