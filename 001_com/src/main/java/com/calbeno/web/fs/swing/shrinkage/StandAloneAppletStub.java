/*
 * Provides a fixed AppletStub so the applet can run outside a browser. Code and document bases
 * point at a local server, parameters come from an in-memory map filled by setParameter, and the
 * applet always reports itself active.
 */
package com.calbeno.web.fs.swing.shrinkage;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class StandAloneAppletStub implements AppletStub {
    private URL CODE_BASE;
    private URL DOCUMENT_BASE;
    private Map<String, String> m_parameters;

    public StandAloneAppletStub() {
        m_parameters = new HashMap<String, String>();

        try{
            CODE_BASE = new URL("http://localhost:7001/webroot/");
            DOCUMENT_BASE = new URL("http://localhost:7001/webroot/control/shrinkage_workpane");
        }
        catch (MalformedURLException mue) {
            // A malformed URL is only printed, which leaves the matching base null.
            mue.printStackTrace();
        }
    }

    public void appletResize(int width, int height) { }

    public AppletContext getAppletContext() {
        // There is no applet context in standalone mode.
        return null;
    }

    public URL getCodeBase() {
        return CODE_BASE;
    }

    public URL getDocumentBase() {
        return DOCUMENT_BASE;
    }

    public String getParameter(String name) {
        // Returns null for any name that was never set.
        return m_parameters.get(name);
    }

    public void setParameter(String name, String value) {
        m_parameters.put(name, value);
    }

    public boolean isActive() {
        return true;
    }
}
