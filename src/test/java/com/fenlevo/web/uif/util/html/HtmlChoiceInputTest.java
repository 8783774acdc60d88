/*
 * Checks the checkbox markup from HtmlChoiceInput.makeChkBoxInput. With the trailing true
 * argument, a checked and disabled box is followed by a hidden input with the same name and value;
 * the six-argument overload leaves that input out. The id joins the name and the value with an
 * underscore, and the label ends the markup.
 */
package com.fenlevo.web.uif.util.html;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HtmlChoiceInputTest
{
	@Test
	public void disabledCheckedBoxSubmitsItsValueInAHiddenInputOnlyWhenAsked()
	{
		String html = HtmlChoiceInput.makeChkBoxInput("paid", "true", "Paid", true, true, "", true);
		assertTrue(html, html.contains("type=\"checkbox\" name=\"paid\" id=\"paid_true\" value=\"true\" checked disabled>"));
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"paid\" value=\"true\">"));
		assertTrue(html, html.endsWith("<label for=\"paid_true\">Paid</label>"));
		assertFalse(HtmlChoiceInput.makeChkBoxInput("paid", "true", "Paid", true, true, "").contains("hidden"));
	}
}
