package com.fenlevo.web.uif.util.reflection;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import javax.servlet.http.HttpServletRequest;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the parameters of a request, plain or multipart (file upload) alike.
 */
public class ParameterUtil
{
	/**
	 * These are request attribute names; the class-name prefix keeps them apart from other
	 * attributes.
	 */
	private static final String FILE_MAP_KEY = ParameterUtil.class.getName() + ".files";
	private static final String PARAM_MAP_KEY = ParameterUtil.class.getName() + ".params";

	private ParameterUtil()
	{
	}

	/**
	 * @return the trimmed value of the parameter, or null when it is missing
	 */
	public static String getParameter(HttpServletRequest request, String name)
	{
		String value = request.getParameter(name);
		// Only this single-value getter trims; getParameters returns the values as sent.
		return (value == null) ? null : value.trim();
	}

	/**
	 * @return all values of the parameter, or null when it is missing
	 */
	public static String[] getParameters(HttpServletRequest request, String name)
	{
		return request.getParameterValues(name);
	}

	/**
	 * @return the value of the parameter in a map made by {@link #getParameterMap}; of several values
	 *         the first
	 */
	public static String getParameter(Map<String, ?> paramMap, String name)
	{
		Object value = paramMap.get(name);
		// A map from getParameterMap holds Strings, but a map of String arrays is read too.
		if (value instanceof String[])
		{
			String[] values = (String[]) value;
			return (values.length == 0) ? null : values[0];
		}
		return (value == null) ? null : value.toString();
	}

	/**
	 * @return the parameters of the request by name (one value each); of a multipart request the
	 *         form fields
	 */
	public static Map getParameterMap(HttpServletRequest request)
	{
		if (ServletFileUpload.isMultipartContent(request))
		{
			parseMultipart(request);
			// For multipart requests this is the one map kept on the request, so every caller gets
			// the same instance.
			return (Map) request.getAttribute(PARAM_MAP_KEY);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (Iterator it = request.getParameterMap().entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			String[] values = (String[]) e.getValue();
			// Of a repeated parameter only the first value is kept.
			params.put((String) e.getKey(), (values == null || values.length == 0) ? null : values[0]);
		}
		return params;
	}

	/**
	 * @return the uploaded files of a multipart request by field name ({@link FileItem}s); empty for
	 *         other requests
	 */
	public static Map getExtractedFileMap(HttpServletRequest request)
	{
		if (!ServletFileUpload.isMultipartContent(request))
		{
			return new HashMap();
		}
		parseMultipart(request);
		return (Map) request.getAttribute(FILE_MAP_KEY);
	}

	/**
	 * Parses the multipart body once per request and keeps its fields and files as request
	 * attributes, since the body can be read only once.
	 */
	private static void parseMultipart(HttpServletRequest request)
	{
		// The file map marks a body already parsed; both attributes are set together, and only
		// after a parse that succeeded.
		if (request.getAttribute(FILE_MAP_KEY) != null)
		{
			return;
		}
		Map<String, FileItem> files = new HashMap<String, FileItem>();
		Map<String, String> params = new HashMap<String, String>();
		try
		{
			List<FileItem> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
			// Form field text is decoded with the request's encoding, or with UTF-8 when the
			// request names none.
			String encoding = (request.getCharacterEncoding() == null) ? "UTF-8" : request.getCharacterEncoding();
			for (FileItem item : items)
			{
				if (item.isFormField())
				{
					// Of a repeated form field the first value is kept, as for plain requests.
					if (!params.containsKey(item.getFieldName()))
					{
						params.put(item.getFieldName(), item.getString(encoding));
					}
				}
				else
				{
					// Of several files under one field name, the last one is kept.
					files.put(item.getFieldName(), item);
				}
			}
		}
		catch (FileUploadException ex)
		{
			// On failure no attributes are set, so a later call parses again.
			throw new IllegalArgumentException("Unable to read the uploaded request", ex);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new IllegalArgumentException("Unable to read the uploaded request", ex);
		}
		request.setAttribute(FILE_MAP_KEY, files);
		request.setAttribute(PARAM_MAP_KEY, params);
	}

	/**
	 * Rejects a request whose parameter, when given, is not a comma separated list of integers
	 * (e.g. IDs).
	 * @throws IllegalArgumentException if a value is not an integer
	 */
	public static void assertOptionalCommaSeparatedLongValues(HttpServletRequest request, String name)
	{
		String value = request.getParameter(name);
		if (value == null || value.trim().length() == 0)
		{
			return;
		}
		// split drops trailing empty parts, so "1,2," passes, while "1,,2" fails on its empty
		// middle part.
		for (String part : value.split(","))
		{
			try
			{
				// Parts are trimmed first, so "1, 2" passes; values beyond the long range fail.
				Long.parseLong(part.trim());
			}
			catch (NumberFormatException ex)
			{
				throw new IllegalArgumentException("Parameter " + name + " is not a list of numbers: " + value);
			}
		}
	}
}
