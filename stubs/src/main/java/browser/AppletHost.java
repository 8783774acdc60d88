// Stand-in for the browser's applet host (the Java plug-in that ran the applets of the web pages).
// The applet pages (AppletPM/AppletPC) wrote an <object> with the applet class ("code"), its
// "codebase" (the context path) and name=value parameters; the plug-in created the applet, gave it
// an AppletStub/AppletContext and called init() and start(). This program does the same in a
// plain window:
//
//   java browser.AppletHost <applet class> [name=value ...]
//
// e.g. java browser.AppletHost com.calbeno.web.fs.swing.shrinkage.ShrinkageApplet locale=en_US
//        timezone=UTC APPLET_CONTEXT_PATH=/wfm APPLET_REQUEST=/wfm/control/shrinkage_applet id=appletPC
//
// getParameter answers from those parameters (names match without regard to case, as in the
// browser). The code base is the "codebase" parameter when it is a full URL, else
// http://localhost:8080 (or the "server" parameter) plus APPLET_CONTEXT_PATH (or "codebase"); the
// document base is the code base. "width"/"height" size the window (default 900x500 like the
// pages). Like the plug-in, which handed the applet the browser's cookies, the host installs a
// cookie store; a "cookie" parameter (name=value pairs joined by ";", e.g. the JSESSIONID of a
// logged-in session) is put in it for the code base. With the "user" and "password" parameters the
// host signs in first, as the browser had before it showed the applet's page: it sends them as
// HTTP Basic credentials with a request of the program's front controller (<code base>control/),
// and the session the server answers with is kept in the cookie store, so the applet's server
// requests carry it. The plug-in loaded the applet's classes
// through a URLClassLoader over its jars (applets rely on it, e.g.
// BPSIApplet.fixJFreeChartClassLoader), so the host loads the applet through a URLClassLoader over
// the class path.
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AppletHost implements AppletStub, AppletContext {

	private static final String DEFAULT_SERVER = "http://localhost:8080";
	private static final int DEFAULT_WIDTH = 900;
	private static final int DEFAULT_HEIGHT = 500;

	private final Map<String, String> m_parameters;
	private final URL m_codeBase;
	private final Map<String, InputStream> m_streams = new HashMap<String, InputStream>();
	private Applet m_applet;
	private JFrame m_frame;
	private boolean m_active;

	public AppletHost(Map<String, String> parameters) throws MalformedURLException {
		m_parameters = parameters;
		m_codeBase = codeBase(parameters);
	}

	private static URL codeBase(Map<String, String> parameters) throws MalformedURLException {
		String codeBase = parameters.get("codebase");
		if ( codeBase != null && codeBase.indexOf("://") > 0 ) {
			return new URL(codeBase.endsWith("/") ? codeBase : codeBase + "/");
		}
		String path = codeBase != null ? codeBase : parameters.get("APPLET_CONTEXT_PATH");
		if ( path == null ) {
			path = "/";
		}
		if ( !path.startsWith("/") ) {
			path = "/" + path;
		}
		if ( !path.endsWith("/") ) {
			path = path + "/";
		}
		String server = parameters.get("server");
		return new URL((server != null ? server : DEFAULT_SERVER) + path);
	}

	/**
	 * Parses name=value arguments (a name without "=" gets an empty value). Names match without
	 * regard to case, as the names of an applet's HTML parameters did in the browser.
	 */
	static Map<String, String> parseParameters(String[] args, int from) {
		Map<String, String> parameters = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for( int i = from; i < args.length; i++ ) {
			int idx = args[i].indexOf('=');
			if ( idx < 0 ) {
				parameters.put(args[i], "");
			} else {
				parameters.put(args[i].substring(0, idx), args[i].substring(idx + 1));
			}
		}
		return parameters;
	}

	public static void main(String[] args) throws Exception {
		if ( args.length < 1 ) {
			System.err.println("usage: java browser.AppletHost <applet class> [name=value ...]");
			System.exit(2);
		}
		final AppletHost host = new AppletHost(parseParameters(args, 1));
		host.installCookies();
		host.signIn();
		ClassLoader loader = appletClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		final Applet applet = (Applet) Class.forName(args[0], true, loader).getDeclaredConstructor().newInstance();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				host.show(applet, args[0]);
			}
		});
		// The plug-in called init() and start() off the event thread, after the applet was placed.
		host.run();
	}

	/** The class loader of the applet's classes: a URLClassLoader, as in the plug-in. */
	static ClassLoader appletClassLoader() throws MalformedURLException {
		ClassLoader loader = AppletHost.class.getClassLoader();
		if ( loader instanceof URLClassLoader ) {
			return loader;
		}
		List<URL> urls = new ArrayList<URL>();
		for( String entry : System.getProperty("java.class.path").split(File.pathSeparator) ) {
			if ( entry.length() > 0 ) {
				urls.add(new File(entry).toURI().toURL());
			}
		}
		return new URLClassLoader(urls.toArray(new URL[urls.size()]), ClassLoader.getPlatformClassLoader());
	}

	/**
	 * Installs the cookie store the browser gave the applet's connections. Like the browser, it
	 * answers with one "Cookie" header holding all cookies joined by "; " (ServerRequest reads the
	 * CSRF token from that single header).
	 */
	void installCookies() throws IOException, URISyntaxException {
		if ( CookieHandler.getDefault() == null ) {
			CookieHandler.setDefault(new BrowserCookies());
		}
		String cookie = m_parameters.get("cookie");
		if ( cookie != null && cookie.length() > 0 ) {
			List<String> setCookies = new ArrayList<String>();
			for( String part : cookie.split(";") ) {
				if ( part.trim().length() > 0 ) {
					setCookies.add(part.trim() + "; Path=/");
				}
			}
			Map<String, List<String>> headers = new HashMap<String, List<String>>();
			headers.put("Set-Cookie", setCookies);
			CookieHandler.getDefault().put(m_codeBase.toURI(), headers);
		}
	}

	/**
	 * Signs in with the "user" and "password" parameters, if given; the session cookie the server
	 * answers with goes into the cookie store.
	 *
	 * @throws IOException when the server refuses the user name or password
	 */
	void signIn() throws IOException {
		String user = m_parameters.get("user");
		if ( user == null ) {
			return;
		}
		String credentials = user + ":" + m_parameters.getOrDefault("password", "");
		HttpURLConnection connection = (HttpURLConnection) new URL(m_codeBase, "control/").openConnection();
		connection.setRequestProperty("Authorization",
			"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		int status = connection.getResponseCode();
		connection.disconnect();
		if ( status == HttpURLConnection.HTTP_UNAUTHORIZED ) {
			throw new IOException("The server refused the user name or password of " + user);
		}
	}

	/** A cookie store that gives all cookies of an address in one header, as the browser did. */
	static class BrowserCookies extends CookieManager {
		public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
			Map<String, List<String>> headers = super.get(uri, requestHeaders);
			List<String> cookies = headers.get("Cookie");
			if ( cookies == null || cookies.size() < 2 ) {
				return headers;
			}
			Map<String, List<String>> joined = new HashMap<String, List<String>>(headers);
			joined.put("Cookie", Collections.singletonList(String.join("; ", cookies)));
			return joined;
		}
	}

	/** Places the applet in a window, as the page placed it in its object element. */
	void show(Applet applet, String title) {
		m_applet = applet;
		applet.setStub(this);
		m_frame = new JFrame(title);
		m_frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		m_frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent e) {
				m_active = false;
				// Closing the window ends the whole JVM after stop and destroy; leaving a page in
				// the browser ended only the applet.
				m_applet.stop();
				m_applet.destroy();
				System.exit(0);
			}
		});
		m_frame.getContentPane().add(applet);
		m_frame.setSize(size("width", DEFAULT_WIDTH), size("height", DEFAULT_HEIGHT));
		m_frame.setLocation(0, 0);
		m_frame.setVisible(true);
	}

	void run() throws Exception {
		m_applet.init();
		m_active = true;
		m_applet.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				m_frame.validate();
				m_frame.repaint();
			}
		});
	}

	private int size(String name, int defaultValue) {
		String value = m_parameters.get(name);
		if ( value == null ) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch( NumberFormatException ex ) {
			return defaultValue;
		}
	}

	// AppletStub

	public boolean isActive() {
		return m_active;
	}

	public URL getDocumentBase() {
		return m_codeBase;
	}

	public URL getCodeBase() {
		return m_codeBase;
	}

	public String getParameter(String name) {
		return m_parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		if ( m_frame != null ) {
			m_frame.setSize(width, height);
		}
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		// Only the hosted applet is found, and only by its "id" parameter; the plug-in found any
		// applet of the page by its name.
		return name != null && name.equals(m_parameters.get("id")) ? m_applet : null;
	}

	public Enumeration<Applet> getApplets() {
		// Always one applet, and null in it before show has run; the plug-in listed every applet
		// of the page.
		return Collections.enumeration(Collections.singletonList(m_applet));
	}

	/** No browser to show a page in: the address is printed. */
	public void showDocument(URL url) {
		System.out.println("AppletHost.showDocument: " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("AppletHost.showDocument: " + url + " (" + target + ")");
	}

	public void showStatus(String status) {
		if ( m_frame != null ) {
			// The status goes to the window title, not a browser status bar.
			m_frame.setTitle(status);
		}
	}

	public void setStream(String key, InputStream stream) {
		if ( stream == null ) {
			m_streams.remove(key);
		} else {
			m_streams.put(key, stream);
		}
	}

	public InputStream getStream(String key) {
		return m_streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return m_streams.keySet().iterator();
	}
}
