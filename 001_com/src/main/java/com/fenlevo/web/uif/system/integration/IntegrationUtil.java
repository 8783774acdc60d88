package com.fenlevo.web.uif.system.integration;

import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * URLs of the pages shown within the integrated quality management (QM) application.
 */
public class IntegrationUtil
{
	/** Setting giving the base URL (scheme, host and port) the QM application reaches the program at. */
	public static final String QM_BASE_URL_KEY = "system/integration/qm/baseURL";

	private IntegrationUtil()
	{
	}

	/**
	 * @param isAbsolute whether the URL starts with the base: the configured one, else the scheme,
	 *        host and port of the request
	 * @param isWithContextPath whether the web program's context path comes before the page's path
	 * @param url the page's path within the web program
	 * @return the URL of the page for the QM application
	 */
	public static String getQMIntegrationURL(RequestContext context, boolean isAbsolute, boolean isWithContextPath, String url)
	{
		StringBuilder sb = new StringBuilder();
		if (isAbsolute)
		{
			// A missing config manager, or a blank setting, falls back to the request's own base.
			String base = (context.getConfigManager() == null) ? null : context.getConfigManager().getValue(QM_BASE_URL_KEY);
			if (base == null || base.trim().length() == 0)
			{
				HttpServletRequest request = context.getRequest();
				// The port is always written, even the default one of the scheme.
				base = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
			}
			// One trailing slash is dropped so that joining the context path or url gives no "//".
			sb.append(base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
		}
		if (isWithContextPath)
		{
			sb.append(context.getContextPath());
		}
		if (url != null)
		{
			// A slash is added only when something comes before and url has none. Context path
			// "/app" with "page" gives "/app/page". With nothing before, "page" stays relative.
			sb.append((url.startsWith("/") || sb.length() == 0) ? "" : "/").append(url);
		}
		return sb.toString();
	}
}
