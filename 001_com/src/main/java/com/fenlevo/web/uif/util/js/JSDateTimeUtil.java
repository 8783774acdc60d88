package com.fenlevo.web.uif.util.js;

import com.obritix.common.localization.Localizer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's date and time input formats as JavaScript variables, so the page's scripts read and
 * write dates and times the way the server parses them. Each map holds the variable names with
 * their values as script literals.
 */
public class JSDateTimeUtil
{
	public static final String DATE_INPUT_FORMAT = "DATE_INPUT_FORMAT";
	public static final String TIME_INPUT_FORMAT = "TIME_INPUT_FORMAT";
	public static final String IS_TIME_INPUT_24HR = "IS_TIME_INPUT_24HR";

	private JSDateTimeUtil()
	{
	}

	public static Map<String, String> getDateFormatJSVariables(Localizer localizer)
	{
		// LinkedHashMap keeps insertion order, so the variables are written to the page in the
		// order they are put here.
		Map<String, String> vars = new LinkedHashMap<String, String>();
		vars.put(DATE_INPUT_FORMAT, JSUtil.createStringLiteral(localizer.getDateInputFormat()));
		return vars;
	}

	public static Map<String, String> getTimeFormatJSVariables(Localizer localizer)
	{
		Map<String, String> vars = new LinkedHashMap<String, String>();
		// The format goes in as a quoted string literal, while the 24-hour flag goes in bare as
		// true or false so the script reads it as a boolean.
		vars.put(TIME_INPUT_FORMAT, JSUtil.createStringLiteral(localizer.getTimeInputFormat(false)));
		vars.put(IS_TIME_INPUT_24HR, String.valueOf(localizer.isTimeInputIn24HRFormat()));
		return vars;
	}
}
