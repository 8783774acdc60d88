package com.obritix.common.localization;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PseudoL10nUtilsTest
{
	/** Characters the circled map does not cover, such as an ellipsis, are kept. */
	@Test
	public void characterAbove255IsKept()
	{
		assertEquals("\u24d0\u2026 {0}", PseudoL10nUtils.localizeMsgFormatString("KEY", "a\u2026 {0}", "SomeBundle"));
	}

	/** A placeholder with a format type and style is kept whole. */
	@Test
	public void placeholderWithFormatTypeIsKept()
	{
		assertEquals("\u24d0 {0,date,short}", PseudoL10nUtils.localizeMsgFormatString("KEY", "a {0,date,short}", "SomeBundle"));
	}
}
