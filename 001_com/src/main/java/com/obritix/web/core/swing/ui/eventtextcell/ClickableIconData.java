package com.obritix.web.core.swing.ui.eventtextcell;

/**
 * Cell value drawn as an icon by ClickableIconRenderer; the type picks the icon (3 delete,
 * 4 conflicts, 5 warnings, 6/7 collapsed/expanded, ...). The tooltip may be null.
 */
public class ClickableIconData implements Clickable {
	/**
	 * Only the tooltip can change after construction; the other fields are set once.
	 */
	protected Object m_source;
	protected int m_type;
	protected boolean m_clickable;
	protected boolean m_enabled;
	protected String m_tooltip;

	public ClickableIconData(Object source, int type, boolean clickable, boolean enabled) {
		// This is the same as the full constructor with a null tooltip.
		this(source, type, clickable, enabled, null);
	}

	public ClickableIconData(Object source, int type, boolean clickable, boolean enabled, String tooltip) {
		m_source = source;
		m_type = type;
		m_clickable = clickable;
		m_enabled = enabled;
		m_tooltip = tooltip;
	}

	public Object getSource() {
		return m_source;
	}

	public int getType() {
		return m_type;
	}

	public boolean isClickable() {
		return m_clickable;
	}

	public boolean isEnabled() {
		return m_enabled;
	}

	public String getTooltip() {
		return m_tooltip;
	}

	public void setTooltip(String tooltip) {
		m_tooltip = tooltip;
	}
}
