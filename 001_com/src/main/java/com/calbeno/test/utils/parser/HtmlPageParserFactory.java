/*
 * Caches one HtmlPageParser per fully qualified class name, creating it by reflection with a
 * no-argument constructor on first request. Since instances are shared, the config-taking variant
 * overwrites the config of the single cached parser. Every caller that holds that parser then sees
 * the new settings.
 */
package com.calbeno.test.utils.parser;

import java.util.HashMap;
import java.util.Map;

public class HtmlPageParserFactory {
	private static Map<String, HtmlPageParser> parserMap = new HashMap<String, HtmlPageParser>();
	
	private HtmlPageParserFactory() {
		
	}
	
	/**
	 * The cast to T is unchecked, so a caller expecting the wrong type gets a ClassCastException
	 * at its own assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends HtmlPageParser> T getInstance(String parserType) throws Exception {
		
		if(parserMap.containsKey(parserType)) {
			return (T) parserMap.get(parserType);
		} else {
			Class<?> clazz = Class.forName(parserType);
			HtmlPageParser htmlPageParser = (HtmlPageParser) clazz.newInstance();
			parserMap.put(parserType, htmlPageParser);
			return (T) htmlPageParser;
		}
	}
	
	/**
	 * Config is applied on every call, to cached and new instances alike, so the last caller's map
	 * wins.
	 */
	public static HtmlPageParser getInstance(String parserType, Map<String,Object> config) throws Exception {
		if(parserMap.containsKey(parserType)) {
			HtmlPageParser htmlPageParser = parserMap.get(parserType);
			htmlPageParser.setConfig(config);
			return htmlPageParser;
		} else {
			Class<?> clazz = Class.forName(parserType);
			HtmlPageParser htmlPageParser = (HtmlPageParser) clazz.newInstance();
			htmlPageParser.setConfig(config);
			parserMap.put(parserType, htmlPageParser);
			return htmlPageParser;
		}
	}
}
