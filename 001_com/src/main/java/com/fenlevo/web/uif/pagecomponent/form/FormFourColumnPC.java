/*
 * Builds the HTML of a four-column form table in which each stored row holds two label/field pairs
 * and a flag asking for aria labelling. Rows store cell objects without registering page
 * components as children, so the caller adds them. getHtmlDisplay writes a wrapper div with an
 * optional title, border class and summary, then one table row per stored row, in the order the
 * rows were added. Each cell is rendered by FormTwoColumnPC.html, which gives an empty string for
 * null and for invisible components.
 */
package com.fenlevo.web.uif.pagecomponent.form;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A form of four columns: on each row two pairs of a label and its field. Page components shown
 * in it are added as children by the caller.
 */
public class FormFourColumnPC extends CompositePC
{
	/** The last row has no bottom border. */
	public static final int LAST_ROW_NO_BORDER = 0;

	/**
	 * Each array holds the left label, left field, right label and right field at indexes 0 to 3,
	 * and at index 4 the Boolean aria flag that the display loop casts.
	 */
	private final List<Object[]> m_rows = new ArrayList<Object[]>();
	private String m_title;
	private boolean m_isShowTitle = true;
	private String m_summary;
	private String m_wrapperCSSClass;
	private String m_labelCSSClass = "formLabel";
	private String m_fieldCSSClass = "formField";
	private boolean m_isBorderEnabled;
	/**
	 * The default -1 keeps the border on every row; only LAST_ROW_NO_BORDER (0) marks the final
	 * row.
	 */
	private int m_lastRowType = -1;

	public FormFourColumnPC(RequestContext context)
	{
		super(context);
	}

	/**
	 * Adds a row of two labels with their fields; null leaves a cell empty.
	 */
	public void addRowData(Object leftLabel, Object leftField, Object rightLabel, Object rightField)
	{
		m_rows.add(new Object[] { leftLabel, leftField, rightLabel, rightField, Boolean.FALSE });
	}

	/**
	 * Like {@link #addRowData}, with each field labelled by its label for screen readers.
	 */
	public void addAriaLabelsRowData(Object leftLabel, Object leftField, Object rightLabel, Object rightField)
	{
		m_rows.add(new Object[] { leftLabel, leftField, rightLabel, rightField, Boolean.TRUE });
	}

	/**
	 * @return the child components of the form
	 */
	public List<PageComponent> getAllComponentList()
	{
		return new ArrayList<PageComponent>(getChildComponents());
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	public void setShowTitle(boolean isShown)
	{
		m_isShowTitle = isShown;
	}

	public void setSummary(String summary)
	{
		m_summary = summary;
	}

	public void setIsBorderEnabled(boolean isEnabled)
	{
		m_isBorderEnabled = isEnabled;
	}

	public void setWrapperCSSClass(String cssClass)
	{
		m_wrapperCSSClass = cssClass;
	}

	public void setCssClasses(String labelClass, String fieldClass)
	{
		m_labelCSSClass = labelClass;
		m_fieldCSSClass = fieldClass;
	}

	public void setLastRowType(int type)
	{
		m_lastRowType = type;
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
			// With the wrapper class "box" and the border on, the result is "box border1px".
			cssClass = (cssClass == null) ? "border1px" : cssClass + " border1px";
		}
		if (cssClass != null)
		{
			sb.append(" class=\"").append(escapeHtmlText(cssClass)).append("\"");
		}
		sb.append(">");
		if (m_isShowTitle && m_title != null && m_title.length() > 0)
		{
			sb.append("<div class=\"formTitle\">").append(m_title).append("</div>");
		}
		sb.append("<table class=\"form4Col\"");
		if (m_summary != null)
		{
			sb.append(" summary=\"").append(escapeHtmlText(m_summary)).append("\"");
		}
		sb.append(">");
		// A null name falls back to "form", so two unnamed forms on one page yield the same label
		// IDs.
		String prefix = (getName() == null) ? "form" : getName();
		for (int i = 0; i < m_rows.size(); i++)
		{
			Object[] row = m_rows.get(i);
			boolean isAria = ((Boolean) row[4]).booleanValue();
			// The lastRow class goes only on the final row; with no rows added, the table has no
			// tr at all.
			sb.append((i == m_rows.size() - 1 && m_lastRowType == LAST_ROW_NO_BORDER) ? "<tr class=\"lastRow\">" : "<tr>");
			for (int pair = 0; pair < 2; pair++)
			{
				// For an unnamed form, row 2's right pair gets the ID "form_l2_1", which keeps the
				// IDs unique within the form.
				String labelID = prefix + "_l" + i + "_" + pair;
				// Pair 0 reads cells 0 and 1, and pair 1 reads cells 2 and 3.
				sb.append("<th scope=\"row\" id=\"").append(escapeHtmlText(labelID)).append("\" class=\"").append(m_labelCSSClass).append("\">")
					.append(FormTwoColumnPC.html(row[pair * 2])).append("</th><td class=\"").append(m_fieldCSSClass).append("\"");
				if (isAria)
				{
					sb.append(" aria-labelledby=\"").append(escapeHtmlText(labelID)).append("\"");
				}
				sb.append(">").append(FormTwoColumnPC.html(row[pair * 2 + 1])).append("</td>");
			}
			sb.append("</tr>");
		}
		return sb.append("</table></div>").toString();
	}
}
