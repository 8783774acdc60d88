/*
 * Holds user properties in an in-memory map so the standalone applet can set values before init,
 * such as the selected period ID, and read them back through getUserProperties.
 */
package com.calbeno.web.fs.swing.shrinkage;

import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.core.swing.form.FormManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StandaloneFormManager extends FormManager {
    private Map<String, String> m_userProperties;

    public StandaloneFormManager(BPSIApplet applet) {
        super(applet);

        m_userProperties = new HashMap<String, String>();
    }

    public HashMap getUserProperties(Collection listKeys) {
        // Only requested keys with a stored non-null value are copied, so the result is empty
        // rather than null when none match.
        HashMap<String, String> properties = new HashMap<String, String>();
        for (String key : (Collection<String>)listKeys) {
            if (m_userProperties.get(key) != null) {
                properties.put(key, m_userProperties.get(key));
            }
        }

        return properties;
    }

    public void setUserProperties(HashMap map) {
        for (String key : (Set<String>)map.keySet()) {
            // Each value is stored as its toString form.
            m_userProperties.put(key, map.get(key).toString());
        }
    }

    public void setUserProperty(String key, String property) {
        m_userProperties.put(key, property);
    }
}
