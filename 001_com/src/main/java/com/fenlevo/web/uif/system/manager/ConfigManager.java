package com.fenlevo.web.uif.system.manager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import com.fenlevo.web.uif.util.LocaleUtil;

/**
 * Reads the web program's XML configuration (the file named by the front controller's
 * xmlconfigs-file parameter). A value is named by its element path below the root, e.g.
 * "system/suppressCookieEnabled".
 */
public class ConfigManager
{
	public static final String APPLICATION_LOCALE_KEY = "system/locale/language";
	public static final String APPLICATION_REGIONAL_FORMAT_KEY = "system/locale/regionalFormat";
	public static final String SUPPORTED_LANGUAGES_KEY = "system/locale/supportedLanguages";
	public static final String SELECTABLE_LANGUAGES_KEY = "system/locale/selectableLanguages";
	public static final String SELECTABLE_REGIONAL_FORMATS_KEY = "system/locale/selectableRegionalFormats";
	public static final String APPLICATION_TIME_ZONE_KEY = "system/locale/timeZone";
	public static final String SLAVE_MODE_KEY = "system/slaveMode";

	/**
	 * The field is volatile so a document loaded on one thread is seen by readers on others.
	 * getValue reads it once, so one lookup never mixes two documents.
	 */
	private volatile Document m_config;

	/**
	 * Loads the configuration, replacing the one loaded before.
	 */
	public void load(InputStream in) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A document with any DOCTYPE makes parse throw. The field is assigned only after parse
		// succeeds, so a failed load keeps the previous document.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		m_config = factory.newDocumentBuilder().parse(in);
	}

	/**
	 * @return the trimmed text of the element at the path, or null when there is none
	 */
	public String getValue(String key)
	{
		Document config = m_config;
		if (config == null || key == null)
		{
			return null;
		}
		Node node = config.getDocumentElement();
		// The path starts below the root element, so the root's name is not part of the key. An
		// empty segment, as in "a//b", matches nothing and gives null.
		for (String name : key.split("/"))
		{
			// Only the first child of that name counts. Later siblings with the same name are
			// never read.
			node = child(node, name);
			if (node == null)
			{
				return null;
			}
		}
		// getTextContent joins the text of all descendants, not just direct text.
		return node.getTextContent().trim();
	}

	private static Node child(Node parent, String name)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && name.equals(n.getNodeName()))
			{
				return n;
			}
		}
		return null;
	}

	public String getApplicationLocale()
	{
		String value = getValue(APPLICATION_LOCALE_KEY);
		// "en_US" is used only when the element is missing. An empty element gives "".
		return (value == null) ? "en_US" : value;
	}

	public String getApplicationRegionalFormat()
	{
		String value = getValue(APPLICATION_REGIONAL_FORMAT_KEY);
		return (value == null) ? getApplicationLocale() : value;
	}

	/**
	 * @return whether the language is one of the comma separated supported languages; when none
	 *         are configured only the application language is supported
	 */
	public boolean isSupportedLanguage(String language)
	{
		if (language == null)
		{
			return false;
		}
		String value = getValue(SUPPORTED_LANGUAGES_KEY);
		if (value == null)
		{
			return language.equals(getApplicationLocale());
		}
		// Spaces around commas are dropped, so "en_US, de_DE" gives en_US and de_DE. Matching is
		// exact and case sensitive.
		return Arrays.asList(value.split("\\s*,\\s*")).contains(language);
	}

	/**
	 * @return the comma separated supported languages; when none are configured the application
	 *         language
	 */
	public String getSupportedLanguages()
	{
		String value = getValue(SUPPORTED_LANGUAGES_KEY);
		return (value == null) ? getApplicationLocale() : value;
	}

	/**
	 * @return the Locales of the selectable (permitted) languages; when none are configured the
	 *         supported languages
	 */
	public List getSelectableLanguages()
	{
		String value = getValue(SELECTABLE_LANGUAGES_KEY);
		return LocaleUtil.createLocaleList((value == null) ? getSupportedLanguages() : value);
	}

	/**
	 * @return the Locales of the selectable (permitted) regional formats; when none are configured
	 *         the application regional format
	 */
	public List getSelectableRegFormats()
	{
		String value = getValue(SELECTABLE_REGIONAL_FORMATS_KEY);
		return LocaleUtil.createLocaleList((value == null) ? getApplicationRegionalFormat() : value);
	}

	/**
	 * @return the ID of the application's time zone; when none is configured the server's
	 */
	public String getApplicationTimeZone()
	{
		String value = getValue(APPLICATION_TIME_ZONE_KEY);
		// An empty element also falls back to the server's time zone.
		return (value == null || value.length() == 0) ? TimeZone.getDefault().getID() : value;
	}

	/**
	 * @return whether the program runs as slave of another system (its data is maintained there)
	 */
	public boolean isInSlaveMode()
	{
		// Only "true", in any case, counts as true. A missing element gives false.
		return Boolean.valueOf(getValue(SLAVE_MODE_KEY)).booleanValue();
	}
}
