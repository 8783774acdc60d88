/*
 * Turns an HtmlUnit page into a PageResult, with options passed in as a config map.
 */
package com.calbeno.test.utils.parser;

import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.util.Map;

public interface HtmlPageParser {
	String TIME_ZONE_CONFIG_KEY = "timeZone";
	
	PageResult parsePage(HtmlPage page) throws Exception;
	
	void setConfig(Map<String,Object> config);
}
