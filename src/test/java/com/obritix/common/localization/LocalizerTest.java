package com.obritix.common.localization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.obritix.common.base.PersonName;

public class LocalizerTest
{
	/** A name without a comma, or an empty one, is parsed with an empty last name. */
	@Test
	public void nameWithoutCommaIsParsed()
	{
		PersonName name = Localizer.parseFullName("John Q.");
		assertEquals("John", name.getFirstName());
		assertEquals("Q", name.getMiddleInitial());
		assertEquals("", name.getLastName());
		assertEquals("", Localizer.parseFullName("").getFirstName());
	}
}
