package com.fenlevo.web.uif.pagecomponent.container;

import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

/**
 * A collapsible container showing a form of two columns: a label and its field on each row. Rows
 * are added with {@link #addRow}, or a subclass builds the rows' template itself with
 * {@link #addToTemplate} and {@link #addFormComponent} and renders it with
 * {@link #getHtmlDisplay(String)}.
 */
public class Collapsible2ColFormPC extends CollapsibleContainerPC
{
	/** The bundle the labels' keys are looked up in. */
	protected ResourceBundle m_bundle;

	private final StringBuilder m_rowTemplate = new StringBuilder();
	private String m_tableSummary;

	public Collapsible2ColFormPC(RequestContext context)
	{
		super(context);
		// Without a bundle given, labels are looked up in the common bundle.
		m_bundle = m_common_bundle;
	}

	public Collapsible2ColFormPC(RequestContext context, ResourceBundle bundle)
	{
		super(context);
		m_bundle = bundle;
	}

	public Collapsible2ColFormPC(RequestContext context, String bundleName)
	{
		super(context);
		m_bundle = m_localizer.getBundle(bundleName);
	}

	public void setTableSummary(String summary)
	{
		m_tableSummary = summary;
	}

	/**
	 * @return the template of a row: the label of the key in the bundle and the content at the
	 *         index
	 */
	protected String addToTemplate(String labelKey, int index)
	{
		return getRowTemplate(i18n(m_bundle, labelKey), index);
	}

	/**
	 * @param label the label, or its key in the bundle
	 * @param isRequired whether the field must be filled in; its label is marked with a star
	 * @param isLabelKey whether the label is a key in the bundle
	 * @param fieldID the ID of the field the label names, or null
	 * @return the template of a row whose field is the component at the index
	 */
	protected String addToTemplate(String label, int index, boolean isRequired, boolean isLabelKey, String fieldID)
	{
		// Only a label key's text is escaped here; a literal label is taken as HTML.
		String text = isLabelKey ? escapeHtmlText(i18n(m_bundle, label)) : label;
		if (isRequired)
		{
			text += "<span class=\"required\">*</span>";
		}
		if (fieldID != null)
		{
			text = "<label for=\"" + escapeHtmlText(fieldID) + "\">" + text + "</label>";
		}
		return getRowTemplate(text, index);
	}

	private static String getRowTemplate(String label, int index)
	{
		// The label is quoted for the template, whose {index} placeholders are filled with the
		// components in order.
		return "<tr><th scope=\"row\" class=\"formLabel\">" + quoteForTemplate(label)
			+ "</th><td class=\"formField\">{" + index + "}</td></tr>";
	}

	/**
	 * Adds the HTML of a field whose row the template names by the label key.
	 */
	protected void addFormComponent(String html, String labelKey)
	{
		addComponent(html);
	}

	/**
	 * Adds a row of a label and its field (a page component or HTML).
	 */
	public void addRow(Object label, Object field)
	{
		// The size is read before addComponent, so the placeholder names the slot the field is
		// added to: the first row gets {0}.
		m_rowTemplate.append(getRowTemplate(String.valueOf(label), m_components.size()));
		addComponent(field);
	}

	/**
	 * Adds a row whose label is the key's text in the bundle.
	 */
	public void addRowWithLabelKey(String labelKey, Object field)
	{
		addRow(i18n(m_bundle, labelKey), field);
	}

	/**
	 * Adds a row of a message over both columns.
	 */
	public void addMessageRow(String message)
	{
		// Shares the component index sequence with addRow, so message rows and field rows may be
		// mixed.
		m_rowTemplate.append("<tr><td colspan=\"2\" class=\"formMessage\">{").append(m_components.size()).append("}</td></tr>");
		addComponent(message);
	}

	/**
	 * @return the container with the rows of the given template in a table
	 */
	public String getHtmlDisplay(String rowTemplate)
	{
		String table = "<table class=\"form2Col\"" + ((m_tableSummary == null) ? "" : " summary=\"" + quoteForTemplate(escapeHtmlText(m_tableSummary)) + "\"")
			+ ">" + ((rowTemplate == null) ? "" : rowTemplate) + "</table>";
		return super.getHtmlDisplay(table);
	}

	public String getHtmlDisplay()
	{
		// A template set on the container wins over rows added with addRow.
		return getHtmlDisplay((getTemplate() != null) ? getTemplate() : m_rowTemplate.toString());
	}
}
