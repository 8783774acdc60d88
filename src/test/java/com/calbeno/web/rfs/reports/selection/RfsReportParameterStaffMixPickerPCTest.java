/*
 * Checks that the staff mix picker renders the same HTML on its second call as on its first. This
 * means no selector is added twice when the control is shown again.
 */
package com.calbeno.web.rfs.reports.selection;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.localization.LocalizationManager;
import com.obritix.web.ireport.framework.RffRequest;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

public class RfsReportParameterStaffMixPickerPCTest
{
	@Test
	public void renderingTwiceShowsEachSelectorOnce() throws Exception
	{
		// The control element has one parameter that asks for the planned staff mix, and it is
		// parsed from an inline UTF-8 XML string.
		Node control = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				"<control><parameter name=\"planned\" planned-staffmix=\"true\"/></control>".getBytes("UTF-8"))).getDocumentElement();
		RequestContext context = mock(RequestContext.class, RETURNS_DEEP_STUBS);
		// Deep stubs answer every other call on the context, while the locale context is real, so
		// localized text comes from a US locale context.
		when(context.getLocaleContext()).thenReturn(LocalizationManager.getInstance().getLocaleContext(Locale.US, Locale.US, Locale.US));
		RfsReportParameterStaffMixPickerPC picker = new RfsReportParameterStaffMixPickerPC(context, null, control);
		RffRequest rff = new RffRequest("1");

		String first = picker.getHtmlDisplay(rff, control);

		// Equal output from both calls shows that rendering keeps no state that makes the HTML
		// grow from one call to the next.
		assertEquals(first, picker.getHtmlDisplay(rff, control));
	}
}
