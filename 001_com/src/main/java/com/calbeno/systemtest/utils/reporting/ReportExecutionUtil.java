package com.calbeno.systemtest.utils.reporting;

import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.Map;

/**
 * Builds the URL that runs a report on the report server (the reporting service's URL access) of
 * the host under test and renders it in the given format. The user name and password travel in the
 * URL's user info, where the HTTP client that fetches the URL picks them up.
 */
public class ReportExecutionUtil {

	private ReportExecutionUtil() {}

	/**
	 * @param reportName path of the report under the report server root, e.g. "Folder/Report"
	 * @param parameterNameToValuesMap report parameters; a parameter with several values is repeated
	 *            once per value
	 * @param format render format, e.g. "CSV" or "ATOM"
	 * @return the URL that renders the report
	 */
	public static String getReportURL(String reportName, Map<String, String[]> parameterNameToValuesMap, String format,
			String username, String password) throws Exception {
		StringBuilder builder = new StringBuilder("http://");
		// The user name and password go through buildUrlParameter, as the parameter names and
		// values do. The report path does not.
		builder.append(URLBuilderUtils.buildUrlParameter(username));
		builder.append(':');
		builder.append(URLBuilderUtils.buildUrlParameter(password));
		builder.append('@');
		builder.append(URLBuilderUtils.getHost());
		builder.append("/ReportServer?");
		// The report path comes right after '?' as the first query item and must start with '/'.
		// For example, "Folder/Report" in CSV gives
		// "/ReportServer?/Folder/Report&rs:Command=Render&rs:Format=CSV".
		if (!reportName.startsWith("/")) {
			builder.append('/');
		}
		builder.append(reportName);
		builder.append("&rs:Command=Render&rs:Format=");
		builder.append(format);
		for (Map.Entry<String, String[]> entry : parameterNameToValuesMap.entrySet()) {
			// Each value adds one name=value pair. An empty value array adds nothing for that
			// parameter.
			for (String value : entry.getValue()) {
				builder.append('&');
				builder.append(URLBuilderUtils.buildUrlParameter(entry.getKey()));
				builder.append('=');
				builder.append(URLBuilderUtils.buildUrlParameter(value));
			}
		}
		return builder.toString();
	}
}
