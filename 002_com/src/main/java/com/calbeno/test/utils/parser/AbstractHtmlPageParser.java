package com.calbeno.test.utils.parser;

import java.util.Map;

/**
 * Base of the page parsers: keeps the config given through setConfig. Subclasses that need
 * settings (such as the time zone under TIME_ZONE_CONFIG_KEY) override setConfig and call super.
 */
public abstract class AbstractHtmlPageParser implements HtmlPageParser {

	/**
	 * Null until setConfig is called. It is private, so subclasses read their settings from the
	 * map passed to their own setConfig.
	 */
	private Map<String, Object> config;

	@Override
	public void setConfig(Map<String, Object> config) {
		this.config = config;
	}
}
