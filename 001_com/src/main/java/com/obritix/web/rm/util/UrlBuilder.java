package com.obritix.web.rm.util;

/**
 * Builds the address of a screen with its request parameters, in the order they are added.
 */
public class UrlBuilder {

    private final StringBuilder m_url;
    private boolean m_hasParameters = false;

    public UrlBuilder(String screenName) {
        m_url = new StringBuilder(screenName);
    }

    /**
     * Adds a parameter; a null value is left out.
     */
    public UrlBuilder add(String name, Object value) {
        if (value != null) {
            // The first parameter goes after '?' and the rest after '&'. Names and values are
            // appended as they are, with no encoding.
            m_url.append(m_hasParameters ? '&' : '?').append(name).append('=').append(value);
            m_hasParameters = true;
        }
        return this;
    }

    public String get() {
        return m_url.toString();
    }

    @Override
    public String toString() {
        return get();
    }
}
