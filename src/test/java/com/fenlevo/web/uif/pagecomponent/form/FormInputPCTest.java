/*
 * Tests FormInputPC validation and request reading. A blank field fails and adds an error message
 * to the page's list. An integer field refuses fractions and values at the lower limit, but a
 * read-only one passes anything. A posted value is trimmed, and extractIDKeyParamMap collects
 * prefixed parameters into a map keyed by the ID after the prefix.
 */
package com.fenlevo.web.uif.pagecomponent.form;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FormInputPCTest
{
	private static FormInputPC input(RequestContext context, String value, int type)
	{
		FormInputPC pc = new FormInputPC(context);
		// Every field made here is named count, the parameter the last test posts.
		pc.reset("count", value, type, true);
		pc.setInputFieldDesc("Count");
		return pc;
	}

	@Test
	public void requiredFieldWithoutValueAddsErrorMessage() throws Exception
	{
		RequestContext context = new WebTestSupport("/x").context();
		FormInputPC pc = input(context, " ", FormInputPC.TEXT);
		assertFalse(pc.validate());
		// Validation reports through the request context's page message list, not by an exception.
		Message msg = context.getPageMessageList().get(0);
		assertEquals(Message.ERROR, msg.getMessageType());
	}

	@Test
	public void integerFieldRejectsFractionsAndValuesOutOfLimits() throws Exception
	{
		RequestContext context = new WebTestSupport("/x").context();
		assertFalse(input(context, "1.5", FormInputPC.INTEGER).validate());
		FormInputPC pc = input(context, "0", FormInputPC.INTEGER);
		// With a limit of 0 and the flag true, 0 itself is refused while 3 passes, so the limit
		// excludes its own value here.
		pc.setLowerLimit(0.0, true);
		assertFalse(pc.validate());
		pc.setInputValue("3");
		assertTrue(pc.validate());
		pc.setIsReadOnly(true);
		pc.setInputValue("x");
		// Read-only fields skip the checks, so even a non-numeric x passes.
		assertTrue(pc.validate());
	}

	@Test
	public void readsValueFromRequestAndIDKeyedParameters() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("count", " 12 ");
		web.params.put("bonus_5", "3");
		// An empty value still gives a key, mapped to null rather than to the empty string.
		web.params.put("bonus_6", "");
		FormInputPC pc = input(web.context(), null, FormInputPC.INTEGER);
		pc.extractParameters(web.request);
		// The surrounding blanks of the posted " 12 " are dropped.
		assertEquals("12", pc.getInputValue());
		Map map = FormInputPC.extractIDKeyParamMap(web.request, "bonus_");
		assertEquals("3", map.get(new ID(5)));
		assertTrue(map.containsKey(new ID(6)));
		assertNull(map.get(new ID(6)));
		assertTrue(pc.getHtmlDisplay().contains("value=\"12\""));
	}
}
