/*
 * Checks that convertToHashMap splits pairs on commas and each pair at its first colon only, so
 * 08:30 survives.
 */
package com.obritix.web.core.applet;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class TextAppletIOTest
{
	@Test
	public void hashMapValueKeepsItsColons()
	{
		HashMap map = TextAppletIO.convertToHashMap("start:08:30,view:day");
		assertEquals("08:30", map.get("start"));
		assertEquals("day", map.get("view"));
	}
}
