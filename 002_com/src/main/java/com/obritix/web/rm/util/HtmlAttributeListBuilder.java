package com.obritix.web.rm.util;

import com.fenlevo.web.uif.util.HtmlUtil;

/**
 * This class provide a safe way to generate html element
 * attribute list.
 * 
 */
public class HtmlAttributeListBuilder {
    private final StringBuilder builder;

    /**
     * 
     * @param initial
     *            initial attribute list content.
     */
    public HtmlAttributeListBuilder(String initial) {
        this.builder = new StringBuilder(initial);
    }

    public HtmlAttributeListBuilder() {
        this.builder = new StringBuilder();
    }

    /**
     * Add the raw HTML content.
     * 
     * @param str
     */
    public void append(String str) {
        // No escaping is applied, so the text lands in the output exactly as given.
        this.builder.append(str);
    }

    /**
     * Add attribute name and value to the list; ignored if either is null.
     * 
     * @param name
     * @param value
     */
    public void append(String name, Object value) {
        if (name == null || value == null)
            return;
        // Only the value is escaped and single-quoted; the name is not escaped. For example, name
        // "id" with value 5 gives " id='5' ".
        builder.append(String.format(" %s='%s' ",
                name, HtmlUtil.escapeAttributeValue(value.toString())));
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
