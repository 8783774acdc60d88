/*
 * Tests ContainerPC's template filling, where {n} placeholders take the added components by index.
 * Also tests Collapsible2ColFormPC's rendering of a labelled row, the posted input value and the
 * collapsed state read from the request.
 */
package com.fenlevo.web.uif.pagecomponent.container;

import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ContainerPCTest
{
	@Test
	public void templateTakesTheComponentsInOrder() throws Exception
	{
		RequestContext context = new WebTestSupport("/x").context();
		ContainerPC container = new ContainerPC(context, "box");
		container.setTemplate("<p>{1}</p><p>{0}</p>");
		container.addComponent("first");
		// Braces inside a component's text are expected to be copied literally, not treated as
		// another placeholder.
		container.addComponent("it's {second}");
		String html = container.getHtmlDisplay();
		// {1} is the second added component and {0} the first, so their order in the output is
		// reversed.
		assertTrue(html, html.contains("<p>it's {second}</p><p>first</p>"));
	}

	@Test
	public void twoColumnFormRowsAndCollapsedStateFromRequest() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		// The parameter named after the form plus _collapsed makes the form render hidden with
		// display:none.
		web.params.put("settings_collapsed", "true");
		web.params.put("count", "4");
		RequestContext context = web.context();
		Collapsible2ColFormPC form = new Collapsible2ColFormPC(context);
		form.setName("settings");
		FormInputPC input = new FormInputPC(context);
		input.setInputFN("count");
		form.addRow("Count {n}", input);
		form.extractParameters(web.request);
		String html = form.getHtmlDisplay();
		// Braces in a row label are kept as written.
		assertTrue(html, html.contains("<th scope=\"row\" class=\"formLabel\">Count {n}</th>"));
		assertTrue(html, html.contains("value=\"4\""));
		assertTrue(html, html.contains("style=\"display:none\""));
	}
}
