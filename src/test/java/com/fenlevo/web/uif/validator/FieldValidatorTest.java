/*
 * Exercises field validators built on a PageComponent whose RequestContext comes from
 * WebTestSupport's request. Each validator gets a field name, a label key and a bundle, and
 * isValid is called with raw input strings. Two tests also render the error message, where
 * LABEL_NAME resolves to "Name".
 */
package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FieldValidatorTest
{
	private static final String BUNDLE = "com.fenlevo.web.uif.l10n.UIFWebBundle";
	private PageComponent m_pc;

	@Before
	public void setUp() throws Exception
	{
		// A fresh component is made for each test, so a setting made in one test cannot reach
		// another.
		m_pc = new PageComponent(new WebTestSupport("/x").context());
	}

	@Test
	public void enteredRejectsBlank()
	{
		FieldValidator v = new IsEnteredFieldValidator(m_pc, "name", "LABEL_NAME", BUNDLE);
		assertFalse(v.isValid("   "));
		assertFalse(v.isValid(null));
		assertTrue(v.isValid("a"));
	}

	@Test
	public void positiveIntegerAcceptsEmptyButNotZero()
	{
		FieldValidator v = new IsPosIntegerFieldValidator(m_pc, "n", "LABEL_NAME", BUNDLE);
		// An empty value is accepted and surrounding spaces are trimmed before the check; zero and
		// a decimal fail.
		assertTrue(v.isValid(""));
		assertTrue(v.isValid(" 7 "));
		assertFalse(v.isValid("0"));
		assertFalse(v.isValid("1.5"));
	}

	@Test
	public void rangeWithIntegerBoundsNeedsAnIntegerInRange()
	{
		// The bounds are inclusive, so 10 passes with an upper bound of 10. A decimal fails even
		// when it lies inside the range.
		FieldValidator v = new InRangeFieldValidator(m_pc, "n", "LABEL_NAME", BUNDLE, 1L, 10L);
		assertTrue(v.isValid("10"));
		assertFalse(v.isValid("11"));
		assertFalse(v.isValid("2.5"));
	}

	@Test
	public void lengthRangeCountsTrimmedValue()
	{
		FieldValidator v = new InLengthRangeFieldValidator(m_pc, "c", "LABEL_NAME", BUNDLE, 1, 3);
		// "  " trims to length 0, below the minimum of 1. " abc " trims to length 3, which is at
		// the maximum, and "abcd" is one over it.
		assertFalse(v.isValid("  "));
		assertTrue(v.isValid(" abc "));
		assertFalse(v.isValid("abcd"));
		assertEquals("Name must have 1 to 3 characters.", v.getErrorMessage().getLocalizedMessage(m_pc.getLocalizer()));
	}

	@Test
	public void regularExpressionMayAllowEmpty()
	{
		// The final true lets an empty value pass even though the pattern needs a leading digit
		// from 1 to 9. The error key and bundle given here supply the message.
		FieldValidator v = new MatchesRegularExpressionFieldValidator(m_pc, "c", "LABEL_NAME", BUNDLE, "^[1-9]\\d*$", "FV_NOT_POS_INT_MF", BUNDLE, true);
		assertTrue(v.isValid(""));
		assertFalse(v.isValid("0"));
		assertEquals("Name must be a positive integer.", v.getErrorMessage().getLocalizedMessage(m_pc.getLocalizer()));
	}

	@Test
	public void clientSideOnlyValidatorAcceptsAnything()
	{
		FieldValidator v = new IsPosIntegerFieldValidator(m_pc, "n", "LABEL_NAME", BUNDLE);
		// Once client-side-only is set, isValid accepts even a non-numeric value.
		v.setValidateClientSideOnly(true);
		assertTrue(v.isValid("x"));
	}
}
