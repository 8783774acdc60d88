package com.obritix.ejb.bbm.cache;

import com.obritix.common.datatypes.Pair;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A cache of one kind of data, living in the CacheManager of one thread for as long as the
 * thread-local cache is enabled. Subclasses find their entries by keys derived from CacheKey.
 */
public abstract class Cache {

    /**
     * A key made of named fields of the subclass: two keys are equal when they are of the same
     * class and each named field holds equal values.
     */
    public static class CacheKey {

        /**
         * Fields of the subclass, read by reflection on every hashCode, equals and toString; their
         * order sets the order in which values are compared and printed.
         */
        private final String[] m_fieldNames;

        protected CacheKey(String[] fieldNames) {
            m_fieldNames = fieldNames;
        }

        /**
         * Returns the values of the named fields, in their order.
         */
        protected Object[] getFieldValues() {
            Object[] values = new Object[m_fieldNames.length];
            for (int i = 0; i < m_fieldNames.length; ++i) {
                values[i] = getFieldValue(m_fieldNames[i]);
            }
            return values;
        }

        private Object getFieldValue(String strName) {
            // Walks up from the runtime class, so a key field may be declared in any superclass;
            // the nearest declaration wins when names repeat.
            for (Class<?> cls = getClass(); cls != null; cls = cls.getSuperclass()) {
                try {
                    Field field = cls.getDeclaredField(strName);
                    field.setAccessible(true);
                    return field.get(this);
                } catch (NoSuchFieldException e) {
                    // look in the super class
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Key field " + strName + " of " + getClass().getName() + " cannot be read", e);
                }
            }
            // A misspelled field name shows up here at the first use of the key, not when the key
            // is built.
            throw new IllegalStateException("Key field " + strName + " not found in " + getClass().getName());
        }

        public int hashCode() {
            return Arrays.hashCode(getFieldValues());
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Exact class match, so keys of two subclasses with equal values never equal each
            // other.
            if (obj == null || obj.getClass() != getClass()) {
                return false;
            }
            return Arrays.equals(getFieldValues(), ((CacheKey) obj).getFieldValues());
        }

        /**
         * Whether the entry of this key holds everything the given key asks for; by default only
         * an equal key does.
         */
        public boolean isSuperSet(CacheKey givenKey) {
            return equals(givenKey);
        }

        public String toString() {
            StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('[');
            Object[] values = getFieldValues();
            for (int i = 0; i < m_fieldNames.length; ++i) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(m_fieldNames[i]).append('=').append(values[i]);
            }
            return sb.append(']').toString();
        }
    }

    private final CacheManager m_cacheManager;

    /**
     * Keys need not be CacheKeys; any object with value equality works for get and put.
     */
    private final Map<Object, Object> m_entries = new HashMap<Object, Object>();

    protected Cache(CacheManager cacheManager) {
        m_cacheManager = cacheManager;
    }

    public CacheManager getCacheManager() {
        return m_cacheManager;
    }

    public boolean containsKey(Object key) {
        return m_entries.containsKey(key);
    }

    public Object get(Object key) {
        return m_entries.get(key);
    }

    public void put(Object key, Object value) {
        m_entries.put(key, value);
    }

    public void remove(Object key) {
        m_entries.remove(key);
    }

    public void clear() {
        m_entries.clear();
    }

    public int size() {
        return m_entries.size();
    }

    /**
     * Returns the entry of a key equal to the given one (first) and, when there is none, the
     * entry of a key that is a superset of it (second); either is null when not found.
     */
    public Pair<Map.Entry<Object, Object>, Map.Entry<Object, Object>> getExactOrSupersetEntry(CacheKey givenKey) {
        Map.Entry<Object, Object> exact = null;
        Map.Entry<Object, Object> superset = null;
        // Stops at the first exact match; the superset kept is the first one met, and with HashMap
        // order which one that is is not fixed.
        for (Iterator<Map.Entry<Object, Object>> it = m_entries.entrySet().iterator(); it.hasNext() && exact == null;) {
            Map.Entry<Object, Object> entry = it.next();
            if (!(entry.getKey() instanceof CacheKey) || entry.getKey().getClass() != givenKey.getClass()) {
                continue;
            }
            CacheKey key = (CacheKey) entry.getKey();
            if (key.equals(givenKey)) {
                exact = entry;
            } else if (superset == null && key.isSuperSet(givenKey)) {
                superset = entry;
            }
        }
        // The second is null whenever an exact entry was found, even if a superset was met before
        // it.
        return new Pair<Map.Entry<Object, Object>, Map.Entry<Object, Object>>(exact, exact == null ? superset : null);
    }
}
