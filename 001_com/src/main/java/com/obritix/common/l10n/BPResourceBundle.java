/*
 * Answers ResourceBundle lookups from an ordered list of maps that subclasses register during
 * construction, searching from the newest map back to the oldest.
 */
package com.obritix.common.l10n;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class BPResourceBundle extends ResourceBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList lookupList = new ArrayList();

    /*
     * Adds a lookup map. This is not thread safe; it is meant for general use
     * while the bundle is being constructed.
     */
    protected void initLookup(Map lookup) {
        // Dropping null keeps the list free of null, so the scans below can cast and read every
        // element.
        if (lookup==null)
            return;

        lookupList.add(lookup);
    }

    public Enumeration getKeys() {
        ArrayList keys = new ArrayList();

        int i = lookupList.size();
        // Keys of later maps come first; a key held by two maps is listed twice.
        while (--i >= 0) {
            Map keyMap = (Map) lookupList.get(i);
            keys.addAll(keyMap.keySet());
        }
        return new RBEnumeration(keys);
    }

    protected Object handleGetObject(String key) {
        if (key == null)
            return new NullPointerException();

        // Later lookups take precedence over earlier ones
        int i = lookupList.size();
        while (--i >= 0) {
            Map keyMap = (Map) lookupList.get(i);
            Object value = keyMap.get(key);
            // A null value counts as absent, so the scan falls back to earlier maps; returning
            // null lets ResourceBundle.getObject try the parent and then throw
            // MissingResourceException.
            if (value != null)
                return value;
        }
        return null;
    }

    private static class RBEnumeration implements Enumeration {
        private Iterator it;

        RBEnumeration(Collection keySet) {
            it = keySet.iterator();
        }

        public boolean hasMoreElements() {
            return it.hasNext();
        }

        public Object nextElement() {
            return it.next();
        }
    }
}
