package com.fenlevo.web.uif.pagecomponent.form;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A form of two columns: on each row a label and its field. A field may be HTML or a page
 * component, which then also reads and validates its values as a child of the form.
 */
public class FormTwoColumnPC extends CompositePC
{
	/** The last row has no bottom border. */
	public static final int LAST_ROW_NO_BORDER = 0;

	/**
	 * Each row is {label, field, aria flag}. The flag at index 2 is read as a Boolean when
	 * drawing.
	 */
	private final List<Object[]> m_rows = new ArrayList<Object[]>();
	private final boolean m_isMainForm;
	private String m_title;
	private boolean m_isShowTitle = true;
	/**
	 * Kept as "" rather than null, so appending it after the title writes nothing.
	 */
	private String m_pcTitleSpan = "";
	private String m_summary;
	private String m_wrapperCSSClass;
	private String m_labelCSSClass = "formLabel";
	private String m_fieldCSSClass = "formField";
	private String m_additionalDescription;
	private boolean m_isBorderEnabled;
	/**
	 * -1 means the last row is drawn like the others. Only LAST_ROW_NO_BORDER (0) changes it.
	 */
	private int m_lastRowType = -1;

	public FormTwoColumnPC(RequestContext context)
	{
		this(context, false);
	}

	/**
	 * @param isMainForm whether the form is the main form of its page (a form landmark)
	 */
	public FormTwoColumnPC(RequestContext context, boolean isMainForm)
	{
		super(context);
		m_isMainForm = isMainForm;
	}

	/**
	 * Adds a row of a label and its field.
	 */
	public void addRow(Object label, Object field)
	{
		addRow(label, field, false);
	}

	/**
	 * Adds a row whose field is labelled by the label for screen readers.
	 */
	public void addAriaLabelsRow(Object label, Object field)
	{
		addRow(label, field, true);
	}

	private void addRow(Object label, Object field, boolean isAriaLabelled)
	{
		// Page components become children so they read and validate request values with the form.
		// The contains check keeps a component added once, even when it is both label and field or
		// is reused in rows.
		for (Object o : new Object[] { label, field })
		{
			if (o instanceof PageComponent && !getChildComponents().contains(o))
			{
				addChildComponent((PageComponent) o);
			}
		}
		m_rows.add(new Object[] { label, field, Boolean.valueOf(isAriaLabelled) });
	}

	/**
	 * Adds a row of the data's columns (label and field).
	 */
	public void addRowData(DefaultMultiColumnNodeData row)
	{
		// Data of a single column gets an empty field, not a missing one.
		addRow(row.getColumnData(0), row.columnSize() > 1 ? row.getColumnData(1) : "");
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	public void setShowTitle(boolean isShown)
	{
		m_isShowTitle = isShown;
	}

	/**
	 * Sets HTML written after the title.
	 */
	public void setPCTitleSpan(String span)
	{
		m_pcTitleSpan = (span == null) ? "" : span;
	}

	/**
	 * Sets the description of the table for screen readers.
	 */
	public void setSummary(String summary)
	{
		m_summary = summary;
	}

	/**
	 * Sets HTML written under the form.
	 */
	public void setAditionalDescription(String description)
	{
		m_additionalDescription = description;
	}

	public void setIsBorderEnabled(boolean isEnabled)
	{
		m_isBorderEnabled = isEnabled;
	}

	public void setWrapperCSSClass(String cssClass)
	{
		m_wrapperCSSClass = cssClass;
	}

	/**
	 * @param labelClass the CSS class of the label cells
	 * @param fieldClass the CSS class of the field cells
	 */
	public void setCssClasses(String labelClass, String fieldClass)
	{
		m_labelCSSClass = labelClass;
		m_fieldCSSClass = fieldClass;
	}

	/**
	 * @param type {@link #LAST_ROW_NO_BORDER} for a last row without bottom border
	 */
	public void setLastRowType(int type)
	{
		m_lastRowType = type;
	}

	/**
	 * Also used by FormFourColumnPC. An invisible component writes nothing, and null writes an
	 * empty cell.
	 */
	static String html(Object content)
	{
		if (content instanceof PageComponent)
		{
			PageComponent pc = (PageComponent) content;
			return pc.isVisible() ? pc.getHtmlDisplay() : "";
		}
		return (content == null) ? "" : content.toString();
	}

	public String getHtmlDisplay()
	{
		initForDisplay();
		StringBuilder sb = new StringBuilder("<div");
		if (getName() != null)
		{
			sb.append(" id=\"").append(escapeHtmlText(getName())).append("\"");
		}
		String cssClass = m_wrapperCSSClass;
		if (m_isBorderEnabled)
		{
			cssClass = (cssClass == null) ? "border1px" : cssClass + " border1px";
		}
		if (cssClass != null)
		{
			sb.append(" class=\"").append(escapeHtmlText(cssClass)).append("\"");
		}
		if (m_isMainForm)
		{
			// Only the main form is marked as a form landmark, so a page has at most the one it
			// asks for.
			sb.append(" role=\"form\"");
		}
		sb.append(">");
		if (m_isShowTitle && m_title != null && m_title.length() > 0)
		{
			// Title and title span are written as HTML.
			sb.append("<div class=\"formTitle\">").append(m_title).append(m_pcTitleSpan).append("</div>");
		}
		sb.append("<table class=\"form2Col\"");
		if (m_summary != null)
		{
			sb.append(" summary=\"").append(escapeHtmlText(m_summary)).append("\"");
		}
		sb.append(">");
		for (int i = 0; i < m_rows.size(); i++)
		{
			Object[] row = m_rows.get(i);
			boolean isLast = i == m_rows.size() - 1 && m_lastRowType == LAST_ROW_NO_BORDER;
			// E.g. the fourth row of an unnamed form gets "form_l3". The field cell points at it
			// when aria-labelled.
			String labelID = (getName() == null ? "form" : getName()) + "_l" + i;
			sb.append(isLast ? "<tr class=\"lastRow\">" : "<tr>");
			sb.append("<th scope=\"row\" id=\"").append(escapeHtmlText(labelID)).append("\" class=\"").append(m_labelCSSClass).append("\">")
				.append(html(row[0])).append("</th><td class=\"").append(m_fieldCSSClass).append("\"");
			if (((Boolean) row[2]).booleanValue())
			{
				sb.append(" aria-labelledby=\"").append(escapeHtmlText(labelID)).append("\"");
			}
			sb.append(">").append(html(row[1])).append("</td></tr>");
		}
		sb.append("</table>");
		if (m_additionalDescription != null)
		{
			// Written as HTML, under the table but inside the wrapper.
			sb.append("<div class=\"formDescription\">").append(m_additionalDescription).append("</div>");
		}
		return sb.append("</div>").toString();
	}
}
