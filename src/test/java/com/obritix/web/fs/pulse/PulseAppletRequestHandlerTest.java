/*
 * Runs the pulse applet's first request through MainServlet. The request body is a gzipped,
 * Java-serialized map that names an action and a list of commands, and the answer is read back the
 * same way. The test checks that each command's result sits under APPLET_DATA, keyed by the
 * command name plus APPLET_RESPONSE. It covers the user properties taken from the session, the
 * tracking view and the wording strings.
 */
package com.obritix.web.fs.pulse;

import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.fenlevo.web.uif.system.MainServlet;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class PulseAppletRequestHandlerTest
{
	@Test
	public void appletInitAnswersTheUsersPulseSettingsTheViewAndTheWording() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/pulse_applet");
		// The zoom level stored in the session's user properties is what GET_USER_PROPERTIES is
		// expected to echo back.
		HashMap<String, String> userProps = new HashMap<String, String>();
		userProps.put("PULSE_ZOOM_LEVEL", "2");
		web.sessionAttrs.put(RequestContext.USER_PROPERTIES_KEY, userProps);

		// the applet's first request (PulseRequester.getAppletInitInfo), written as the applet writes it
		HashMap<String, Object> init = new HashMap<String, Object>();
		init.put("APPLET_ACTION", "APPLET_INIT");
		init.put("APPLET_COMMANDS", new ArrayList<String>(Arrays.asList("GET_USER_PROPERTIES", "GET_VIEW", "GET_VERTICALIZED_STRINGS")));
		init.put("TRACKING_VIEW", Integer.valueOf(0));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The object stream sits on the gzip stream, and closing it writes the gzip trailer, so
		// the body is only complete after close.
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(body));
		out.writeObject(init);
		out.close();
		ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
		// Wraps the bytes as a servlet input stream; isFinished reports true once every byte has
		// been read, and the listener is ignored because reading from a byte array never blocks.
		ServletInputStream input = new ServletInputStream()
		{
			public int read() { return in.read(); }
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener listener) { }
		};
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// Collects whatever the handler writes, so the answer can be decoded after service
		// returns.
		ServletOutputStream output = new ServletOutputStream()
		{
			public void write(int b) { answer.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		};

		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		String xml = "<request-mappings><url-mapping url=\"pulse_applet\"><request-handler-class>"
				+ PulseAppletRequestHandler.class.getName() + "</request-handler-class></url-mapping></request-mappings>";
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// Calls go to the WebTestSupport objects, except getMethod, which reports POST, and
		// getInputStream, which returns the gzipped body; the response proxy likewise swaps in the
		// capturing output stream.
		HttpServletRequest post = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getMethod".equals(m.getName()) ? "POST" : "getInputStream".equals(m.getName()) ? input : m.invoke(web.request, a));
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class },
				(p, m, a) -> "getOutputStream".equals(m.getName()) ? output : m.invoke(web.response, a));
		servlet.service((ServletRequest) post, (ServletResponse) response);

		// The answer is decoded in reverse order: gunzip, deserialize the outer map, then take its
		// APPLET_DATA entry.
		Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) new ObjectInputStream(new GZIPInputStream(
				new ByteArrayInputStream(answer.toByteArray()))).readObject()).get("APPLET_DATA");
		assertEquals("2", ((Map<?, ?>) data.get("GET_USER_PROPERTIESAPPLET_RESPONSE")).get("PULSE_ZOOM_LEVEL"));
		// no view kept from a former session: the default view
		assertEquals(TrackingView.INVALID_VIEW_ID, ((TrackingView) data.get("GET_VIEWAPPLET_RESPONSE")).getID());
		assertNotNull(((Map<?, ?>) data.get("GET_VERTICALIZED_STRINGSAPPLET_RESPONSE")).get("QUEUES"));
	}
}
