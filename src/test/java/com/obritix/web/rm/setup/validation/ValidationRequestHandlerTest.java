/*
 * Checks through reflection that ValidationRequestHandler.areParamsTheSame treats an entered value
 * of 5 as differing from a stored entry for the same key whose value is null.
 */
package com.obritix.web.rm.setup.validation;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.junit.Test;

public class ValidationRequestHandlerTest
{
	@Test
	public void storedParameterWithoutValueCountsAsChanged() throws Exception
	{
		HashMap<String, Object> entered = new HashMap<String, Object>();
		entered.put("MUST_OCCUR_ASAP_MAX_DAYS", "5");
		HashMap<String, Object> stored = new HashMap<String, Object>();
		stored.put("MUST_OCCUR_ASAP_MAX_DAYS", null);
		Method areParamsTheSame = ValidationRequestHandler.class.getDeclaredMethod("areParamsTheSame", HashMap.class, HashMap.class);
		// Needed to invoke the method whatever its declared access.
		areParamsTheSame.setAccessible(true);

		assertFalse((Boolean) areParamsTheSame.invoke(new ValidationRequestHandler(), entered, stored));
	}
}
