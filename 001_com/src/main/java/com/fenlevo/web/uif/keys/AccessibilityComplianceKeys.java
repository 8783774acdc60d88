/*
 * Holds attribute names, attribute values and ready-made attribute text for accessible HTML
 * markup, plus one script fragment.
 */
package com.fenlevo.web.uif.keys;

/**
 * Constants used for accessibility compliance.
 */
public interface AccessibilityComplianceKeys {
    public static final String ATTR_ARIA_LABEL = "aria-label";
    public static final String ATTR_ARIA_LABELLEDBY = "aria-labelledby";
    public static final String ATTR_ARIA_DESCRIBEDBY = "aria-describedby";
    public static final String ATTR_ROLE = "role";
    public static final String ATTR_TABINDEX = "tabindex";
    public static final String ATTR_ARIA_LABEL_TOOLTIP = "aria-label-tooltip";
    /**
     * Full name-and-quoted-value text, ready to place inside a tag as is, unlike the bare
     * attribute names above.
     */
    public static final String ATTR_ROLE_REGION = "role=\"region\"";
    /**
     * A tabindex of -1 keeps the element out of the sequential keyboard tab order.
     */
    public static final String ATTR_TABINDEX_SKIP = "-1";
    public static final String ATTR_TABINDEX_ZERO = "0";
    public static final String ATTR_TABINDEX_ONE = "1";
    public static final String ATTR_ARIA_LABEL_TOOLTIP_TRUE = "aria-label-tooltip=\"true\"";
    public static final String ATTR_CLASS_TABBABLE = "class=\"tabbable\"";
    public static final String ATTR_VALUE_TABBABLE = "tabbable";
    public static final String ATTR_VALUE_REGION = "region";
    public static final String ATTR_VALUE_PRESENTATION = "presentation";
    public static final String ATTR_STYLE_ACCESSIBILITY_TABLE = "tableRow508Highlight";
    /**
     * JavaScript text, wrapped in newlines so it stands on its own line when joined into a script.
     */
    public static final String REFRESH_PAGE_ONCHANGE_INDICATOR = "\nvar refreshPage = true;\n";
}
