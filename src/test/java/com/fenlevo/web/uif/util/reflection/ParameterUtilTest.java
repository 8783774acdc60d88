/*
 * Tests how ParameterUtil reads request parameters, both through WebTestSupport's map-backed
 * request and from a plain map. It also tests the check that a parameter is an optional
 * comma-separated list of long values.
 */
package com.fenlevo.web.uif.util.reflection;

import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ParameterUtilTest
{
	@Test
	public void parameterIsTrimmedAndMissingIsNull() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("a", "  5 ");
		// "  5 " comes back trimmed to "5". An absent name gives null, not an empty string.
		assertEquals("5", ParameterUtil.getParameter(web.request, "a"));
		assertNull(ParameterUtil.getParameter(web.request, "b"));
	}

	@Test
	public void firstOfSeveralValuesInMap()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// When a map value is a String array, its first element is returned.
		map.put("k", new String[] { "1", "2" });
		assertEquals("1", ParameterUtil.getParameter(map, "k"));
	}

	@Test
	public void commaSeparatedIDsPassAndEmptyIsOptional() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		// Spaces after the commas are accepted. A missing parameter passes without an exception.
		web.params.put("selectedID", "1, 22,333");
		ParameterUtil.assertOptionalCommaSeparatedLongValues(web.request, "selectedID");
		ParameterUtil.assertOptionalCommaSeparatedLongValues(web.request, "missing");
	}

	@Test(expected = IllegalArgumentException.class)
	public void nonNumericIDIsRejected() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		// One non-numeric entry in the list must make the check throw IllegalArgumentException.
		web.params.put("selectedID", "1,x");
		ParameterUtil.assertOptionalCommaSeparatedLongValues(web.request, "selectedID");
	}
}
