package com.obritix.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

/**
 * Reading text from files and URLs.
 */
public class IOUtil
{
	private IOUtil()
	{
	}

	/**
	 * The whole file as UTF-8 text.
	 */
	public static String readTextFile(File file) throws IOException
	{
		// The whole file is read into memory at once.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The content of the URL as UTF-8 text, sent with the given request headers; with a body the
	 * request is a POST of that body, else a GET.
	 */
	public static String retrieveURLContent(String url, Map requestProperties, String body) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// requestProperties must not be null; keys and values are sent as their string forms.
			for (Iterator it = requestProperties.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				connection.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
			}
			if (body != null) {
				// Headers must be set before getOutputStream or getInputStream connects; after
				// that they can not change.
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
			}
			// A status of 400 or above makes getInputStream throw an IOException, so no error body
			// is returned.
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				// read gives -1 at the end and never 0 for a non-empty buffer, so the loop ends
				// only at the end.
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
