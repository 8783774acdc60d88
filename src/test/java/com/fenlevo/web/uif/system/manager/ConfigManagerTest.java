/*
 * Checks how ConfigManager reads the system section of an XML configuration. The helper wraps a
 * fragment in config and system elements and loads it from an in-memory UTF-8 stream. Each test
 * then reads values back through the getters, including the defaults used when an element is
 * missing.
 */
package com.fenlevo.web.uif.system.manager;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigManagerTest
{
	private static ConfigManager load(String system) throws Exception
	{
		ConfigManager config = new ConfigManager();
		// An empty fragment still gives a well-formed document, which the second test relies on to
		// see the defaults.
		config.load(new ByteArrayInputStream(("<config><system>" + system + "</system></config>").getBytes("UTF-8")));
		return config;
	}

	@Test
	public void selectableLanguagesFallBackToSupportedOnes() throws Exception
	{
		ConfigManager config = load("<locale><language>en_US</language><supportedLanguages>en_US, fr_FR</supportedLanguages></locale>");
		assertEquals("en_US, fr_FR", config.getSupportedLanguages());
		assertEquals(2, config.getSelectableLanguages().size());
		// The comma-separated list "en_US, fr_FR" becomes two locales in their written order, so
		// index 1 is France.
		assertEquals(Locale.FRANCE, config.getSelectableLanguages().get(1));
		// without a configured list only the application regional format is selectable
		assertEquals(1, config.getSelectableRegFormats().size());
	}

	@Test
	public void applicationTimeZoneAndSlaveModeDefaults() throws Exception
	{
		ConfigManager config = load("<locale><timeZone>Europe/Paris</timeZone></locale><slaveMode>true</slaveMode>");
		assertEquals("Europe/Paris", config.getApplicationTimeZone());
		assertTrue(config.isInSlaveMode());

		ConfigManager empty = load("");
		// With no timeZone element, the application zone is the JVM's default zone.
		assertEquals(TimeZone.getDefault().getID(), empty.getApplicationTimeZone());
		assertFalse(empty.isInSlaveMode());
	}
}
