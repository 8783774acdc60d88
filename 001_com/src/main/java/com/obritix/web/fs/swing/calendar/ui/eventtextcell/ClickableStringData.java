/*
 * Adds clickable and enabled flags to an inherited text label.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcell;

import com.obritix.web.core.swing.ui.eventtextcell.Clickable;

public class ClickableStringData extends StringData implements Clickable {

    /**
     * These values go into the same inherited type field as the label kinds, so 0 also equals the
     * employee-name type.
     */
    public static final int TYPE_SHOW_EMPLOYEE = 0;
    public static final int TYPE_SHOW_DATE = 1;
    public static final int TYPE_EDIT_EVENT = 2;

    protected boolean m_clickable;
    protected boolean m_enabled;

    public ClickableStringData(Object source, String text, int type, boolean clickable, boolean enabled) {
        super(source, text, type);
        m_clickable = clickable;
        m_enabled = enabled;
    }

    public boolean isClickable() {
        return m_clickable;
    }

    /**
     * Overrides the inherited version, which always returns true.
     */
    public boolean isEnabled() {
        return m_enabled;
    }

    public String toString() {
        return m_text;
    }
}
