package com.obritix.web.core.applet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * AppletIO provides abstracted interface for reading as well as writing data
 * objects to streams. Programming to this interface allows flexibility in
 * implementation of data exchange (JSON, XML, etc.).
 */
public interface AppletIO {
	/**
	 * HTTP request header class ID.
	 */
	public static final String REQUEST_CLASS_HEADER = "IO-Req-Cls";

	/**
	 * HTTP response header class ID.
	 */
	public static final String RESPONSE_CLASS_HEADER = "IO-Resp-Cls";

	/**
	 * Writes data to a stream. Method allowed to close stream. It is closed in
	 * calling context.
	 * 
	 * @param stm
	 *            An OutputStream
	 * @param dataMap
	 *            An Map of data.
	 * @throws IOException
	 */
	public void write(OutputStream stm, Map dataMap) throws IOException;

	/**
	 * Reads data from an stream. Method allowed to close stream. It is closed in
	 * calling context.
	 * 
	 * @param stm
	 *            An InputStream
	 * @return A Map.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public Map read(InputStream stm) throws IOException, ClassNotFoundException;

}
