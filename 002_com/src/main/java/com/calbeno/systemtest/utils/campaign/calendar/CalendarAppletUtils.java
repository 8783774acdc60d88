/*
 * Fetches data from the "/appletcalendar" endpoint through AppletConnectionUtils and checks the
 * response with TestNG assertions. The typed getters call getResponse, take one entry out of the
 * returned map and check that it is present and of the expected class before casting it.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.calbeno.systemtest.utils.AppletConnectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.testng.Assert;

public class CalendarAppletUtils {


	/**
	 * Same as the four-argument form, reading the entry stored under "APPLET_DATA".
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getResponseData(String name, Map<String, Object> params, Class<T> clazz) throws Exception {
		return getResponseData(name, params, clazz, "APPLET_DATA");
	}


	@SuppressWarnings("unchecked")
	public static <T> T getResponseData(String name, Map<String, Object> params, Class<T> clazz, String data) throws Exception {
		// A missing entry or a value of the wrong class fails the test with an AssertionError
		// instead of returning null or throwing ClassCastException.
		Map objects = getResponse(name, params);
		Object o = objects.get(data);
		Assert.assertNotNull(o, String.format("Response should contain %s parameter.", data));
		Assert.assertTrue(clazz.isAssignableFrom(o.getClass()), String.format("Wrong data type for parameter %s. %s expected.", data, clazz.getSimpleName()));
		return clazz.cast(o);
	}


	/**
	 * A null map is replaced by a new one. A non-null map is changed in place: its "GET_TYPE" and
	 * "APPLET_ACTION" entries are overwritten.
	 */
	public static Map getResponse(String name, Map<String, Object> paramsParam) throws Exception {
		Map params = paramsParam;
		if (params == null)
			params = new HashMap<String, Object>();
		params.put("GET_TYPE", name);
		params.put("APPLET_ACTION", "APPLET_GET");
		Map objects = AppletConnectionUtils.makeDefaultAppletCall("/appletcalendar", name, params);
		Assert.assertNotNull(objects, String.format("Response from %s should not be null.", name));
		return objects;
	}

}
