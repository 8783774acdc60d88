// Stand-in for the browser's Java plug-in bridge: JDK 8's netscape.javascript.JSObject.getWindow(Applet)
// returned the JavaScript window of the page that hosts the applet. The JDK 17 jdk.jsobject module has no
// getWindow, and an applet started here has no browser page, so this gives a page-less window object:
// members set on it (and on its "document") are kept, eval of a script returns null.
package browser;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Map;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class AppletBrowserWindow extends JSObject {

	private final Map<String, Object> m_members = new HashMap<String, Object>();
	private final Map<Integer, Object> m_slots = new HashMap<Integer, Object>();

	/**
	 * The window of the page hosting the applet; here a new page-less window with an empty
	 * "document" member.
	 */
	public static JSObject getWindow(Applet applet) {
		AppletBrowserWindow window = new AppletBrowserWindow();
		window.setMember("document", new AppletBrowserWindow());
		return window;
	}

	public Object call(String methodName, Object... args) throws JSException {
		// Every call throws, where a browser's window ran the named JavaScript function.
		throw new JSException("No browser page: cannot call " + methodName);
	}

	/** No script engine without a page: scripts are not run. */
	public Object eval(String s) throws JSException {
		return null;
	}

	public Object getMember(String name) throws JSException {
		return m_members.get(name);
	}

	public void setMember(String name, Object value) throws JSException {
		m_members.put(name, value);
	}

	public void removeMember(String name) throws JSException {
		m_members.remove(name);
	}

	public Object getSlot(int index) throws JSException {
		return m_slots.get(Integer.valueOf(index));
	}

	public void setSlot(int index, Object value) throws JSException {
		m_slots.put(Integer.valueOf(index), value);
	}
}
