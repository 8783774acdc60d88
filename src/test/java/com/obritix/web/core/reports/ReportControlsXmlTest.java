/*
 * Parses one control element with the JDK DOM parser and reads it back through the
 * ReportControlsXml singleton: its label and required flag, its single parameter, and that
 * parameter's display name, in-string flag and option list.
 */
package com.obritix.web.core.reports;

import org.junit.Test;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportControlsXmlTest
{
	@Test
	public void readsTheControlAndItsSingleParameter() throws Exception
	{
		String xml = "<control label='Activities' required='true' filter-method='TO'>"
			+ "<parameter name='acts' display-name='actNames' in-string='true'>"
			+ "<option value='1' label='ONE'/><option value='2' label='TWO'/></parameter></control>";
		Node control = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		ReportControlsXml controls = ReportControlsXml.getInstance();

		assertEquals("Activities", controls.getControlLabel(control));
		assertTrue(controls.isControlRequired(control));
		assertTrue(controls.hasSingleParameter(control));
		assertEquals("acts", controls.getControlSingleParameterName(control));
		Node param = controls.getParameter(control);
		assertEquals("actNames", controls.getParameterDisplayName(param));
		assertTrue(controls.isParameterInString(param));
		// Options keep document order, so index 1 is the second option, and its value is the label
		// TWO rather than the value attribute 2.
		assertEquals("TWO", controls.getReportParamListOptions(param).get(1).getValue());
		// A path that matches no attribute reads as false instead of failing.
		assertFalse(controls.getBooleanValue(control, "@missing"));
	}
}
