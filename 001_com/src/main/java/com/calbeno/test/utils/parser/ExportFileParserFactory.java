/*
 * Keeps one shared ExportFileParser per fully qualified class name. The first request loads the
 * class by reflection and needs a public no-argument constructor. Later requests return the same
 * cached instance.
 */
package com.calbeno.test.utils.parser;

import java.util.HashMap;
import java.util.Map;

public class ExportFileParserFactory {

	private static Map<String, ExportFileParser> parserMap = new HashMap<String, ExportFileParser>();
	
	private ExportFileParserFactory() {
		
	}
	
	@SuppressWarnings("unchecked")
	public static ExportFileParser getInstance(String parserType) throws Exception {
		

		if(parserMap.containsKey(parserType)) {
			return parserMap.get(parserType);
		} else {
			Class<?> clazz = Class.forName(parserType);
			ExportFileParser exportFileParser = (ExportFileParser) clazz.newInstance();
			parserMap.put(parserType, exportFileParser);
			return exportFileParser;
		}
	}
}
