package com.obritix.web.rm.setup.settings;

import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;

public class ColorGenericPC extends Collapsible2ColFormPC {
	private static String PC_KEY = "color_generic_pc";
	private ArrayList m_colorFields = new ArrayList();
	private String m_titleKey;
	private boolean m_disabled;

	private static class ColorField {
		public String name;
		public String label;
		public String value;
		public boolean enabled;

		public ColorField(String name, String label, String value, boolean enabled) {
			this.name = name;
			this.label = label;
			this.value = value;
			this.enabled = enabled;
		}
	}

	/**
	 * Creates a ColorGenericPC.
	 */
	public ColorGenericPC(RequestContext context) {
		super(context, "com.obritix.web.rm.l10n.RmWebBundle");
		setName(PC_KEY);
	}

	/**
	 * Gets the color fields.
	 *
	 * @return java.util.ArrayList
	 */
	public ArrayList getColorFields() {
		return m_colorFields;
	}

	/**
	 * @param colorFields java.util.ArrayList
	 */
	public void setColorFields(ArrayList colorFields) {
		// Appends to the existing list rather than replacing it; calling this twice keeps both
		// sets of fields.
		this.m_colorFields.addAll(colorFields);
	}

	/**
	 * Adds a color field to the list
	 */
	public void addColorFields(String name, String label, String value, boolean enabled) {
		// Each field becomes one row in getHtmlDisplay, in the order added.
		m_colorFields.add(new ColorField(name, label, value, enabled));
	}

	/**
	 * Gets the titleKey.
	 *
	 * @return java.lang.String
	 */
	public String getTitleKey() {
		return m_titleKey;
	}

	/**
	 * Sets the titleKey to be used for the title bar
	 *
	 * @param key
	 */
	public void setTitleKey(String key) {
		m_titleKey = key;
	}

	public boolean getDisabled() {
		return m_disabled;
	}

	public void setDisabled(boolean on) {
		m_disabled = on;
	}

	/**
	 * Gets the HTML display by applying the current attributes.
	 *
	 * @return java.lang.String
	 */
	@Override
	public String getHtmlDisplay() {
		// The title is only reset when a key is set, so a title set directly stays when the key is
		// null.
		if (m_titleKey != null) {
			setTitle("&nbsp;" + i18n(m_bundle, m_titleKey));
		}
		int size = m_colorFields.size();
		ColorField cf;
		// Rows are added on every call, so rendering the same instance twice repeats all color
		// rows.
		for (int i = 0; i < size; i++) {
			cf = (ColorField) m_colorFields.get(i);
			addRowWithLabelKey(
					cf.label,
					HtmlUtil.makeColorPickerCaller(cf.name, cf.value, "", !cf.enabled, m_localizer)
					);
		}
		return super.getHtmlDisplay();
	}
}
