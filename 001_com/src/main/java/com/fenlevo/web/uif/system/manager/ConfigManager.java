package com.fenlevo.web.uif.system.manager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.Arrays;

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

	private volatile Document m_config;

	/**
	 * Loads the configuration, replacing the one loaded before.
	 */
	public void load(InputStream in) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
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
		for (String name : key.split("/"))
		{
			node = child(node, name);
			if (node == null)
			{
				return null;
			}
		}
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
		return Arrays.asList(value.split("\\s*,\\s*")).contains(language);
	}
}
