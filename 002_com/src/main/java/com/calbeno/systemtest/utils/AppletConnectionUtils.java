package com.calbeno.systemtest.utils;

import com.calbeno.systemtest.utils.http.AppletRequestUtils;
import com.calbeno.test.utils.LoginHelperUtils;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.Map;

/**
 * Applet calls made as the super user, on the server named by the "host" system property.
 */
public class AppletConnectionUtils {

	/**
	 * Posts params to the applet handler at path (for example "/appletcalendar") with the request
	 * type name as the TYPE parameter, in the super user's session, and returns the applet's answer.
	 */
	@SuppressWarnings("rawtypes")
	public static Map makeDefaultAppletCall(String path, String name, Map params) throws Exception {
		// The name is appended without URL encoding, so it must already be valid in a query
		// string.
		String url = URLBuilderUtils.getProviderURL() + path + "?TYPE=" + name;
		return AppletRequestUtils.makeAppletCall(LoginHelperUtils.getPreAuthedWebClientForSuperuser(), url, params);
	}
}
