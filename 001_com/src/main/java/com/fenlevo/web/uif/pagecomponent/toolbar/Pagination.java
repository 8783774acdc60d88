package com.fenlevo.web.uif.pagecomponent.toolbar;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.obritix.common.localization.Localizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Pages through items in steps: the index of the first item shown, the step and the number of
 * items. Its arrows post the toolbar's previous and next actions; the index is posted in the
 * field {@code <toolbar>_itemIndex}.
 */
public class Pagination extends CompositePC implements ToolbarElement
{
	protected ToolbarPC m_toolbar;
	protected String m_itemTypeName;
	protected int m_nItemIndex;
	protected int m_nItemIncrement = 1;
	protected int m_nItemTotal;
	protected boolean m_isTextLabelEnabled = true;
	protected boolean m_isIncrementControlEnabled;
	/**
	 * Built once and kept, so scripts set by setButtonCustomJS apply at every render.
	 */
	private final ToolbarTextButton m_leftArrow;
	private final ToolbarTextButton m_rightArrow;

	public Pagination(ToolbarPC toolbar, String itemTypeName, Localizer localizer)
	{
		super(toolbar.getRequestContext(), toolbar.getName() + "_pagination");
		m_toolbar = toolbar;
		m_itemTypeName = itemTypeName;
		m_localizer = localizer;
		setUseWrapper(false);
		// The labels are entities written as the button's inner HTML. Style 1 is the toolbar look.
		m_leftArrow = new ToolbarTextButton(toolbar, "PREV_ACTION", "&lt;", ToolbarTextButton.SUBMIT_TYPE, 1, true);
		m_rightArrow = new ToolbarTextButton(toolbar, "NEXT_ACTION", "&gt;", ToolbarTextButton.SUBMIT_TYPE, 1, true);
	}

	/**
	 * @param itemIndex index of the first item shown
	 * @param itemIncrement number of items per step
	 * @param itemTotal number of items
	 */
	public void setProperties(int itemIndex, int itemIncrement, int itemTotal)
	{
		m_nItemIndex = itemIndex;
		m_nItemIncrement = itemIncrement;
		m_nItemTotal = itemTotal;
	}

	public int getItemIndex()
	{
		return m_nItemIndex;
	}

	public void setTextLabelEnabled(boolean isEnabled)
	{
		m_isTextLabelEnabled = isEnabled;
	}

	public void setIncrementControlEnabled(boolean isEnabled)
	{
		m_isIncrementControlEnabled = isEnabled;
	}

	/**
	 * Scripts the arrows run instead of posting the toolbar's action.
	 */
	public void setButtonCustomJS(String leftJS, String rightJS)
	{
		m_leftArrow.setCustomJS(leftJS);
		m_rightArrow.setCustomJS(rightJS);
	}

	public ToolbarTextButton getLeftArrow()
	{
		// The enabled state is recomputed at each call, so it follows the current index. The left
		// arrow is off at index 0.
		m_leftArrow.setEnabled(isEnabled() && m_nItemIndex > 0);
		return m_leftArrow;
	}

	public ToolbarTextButton getRightArrow()
	{
		// Off once the next step would start at or past the total. Index 20, step 10, total 25
		// gives 30, not below 25, so it is off. Index 10 gives 20, so it is on.
		m_rightArrow.setEnabled(isEnabled() && m_nItemIndex + m_nItemIncrement < m_nItemTotal);
		return m_rightArrow;
	}

	/**
	 * @return e.g. "1 - 10 of 25 items"
	 */
	public String getTextLabel()
	{
		// An empty list shows 0 - 0. Otherwise the first is 1-based and the last is capped by the
		// total: index 20, step 10, total 25 gives 21 - 25 / 25.
		int first = (m_nItemTotal == 0) ? 0 : m_nItemIndex + 1;
		int last = Math.min(m_nItemIndex + m_nItemIncrement, m_nItemTotal);
		return escapeHtmlText(first + " - " + last + " / " + m_nItemTotal + " " + (m_itemTypeName == null ? "" : m_itemTypeName));
	}

	/**
	 * @return the input of the number of items per step
	 */
	public String getIncrementControl()
	{
		return "<input type=\"text\" size=\"3\" name=\"" + escapeHtmlText(m_toolbar.getName()) + "_itemIncrement\" value=\""
			+ m_nItemIncrement + "\">";
	}

	public boolean extractParameters(HttpServletRequest request)
	{
		String index = getParameter(request, m_toolbar.getName() + "_itemIndex");
		String increment = getParameter(request, m_toolbar.getName() + "_itemIncrement");
		// Missing or empty fields keep the values set before. A non-number returns false and skips
		// the parent's extraction, but an index parsed before a bad increment is kept.
		try
		{
			if (index != null && index.length() > 0)
			{
				m_nItemIndex = Integer.parseInt(index);
			}
			if (increment != null && increment.length() > 0)
			{
				m_nItemIncrement = Integer.parseInt(increment);
			}
		}
		catch (NumberFormatException ex)
		{
			return false;
		}
		return super.extractParameters(request);
	}

	public String getHtmlDisplay()
	{
		StringBuilder sb = new StringBuilder("<table class=\"pagination\"><tr>");
		if (m_isTextLabelEnabled)
		{
			sb.append("<td>").append(getTextLabel()).append("</td>");
		}
		// The arrows are fetched through their getters so their enabled state is recalculated
		// before they render.
		sb.append("<td>").append(getLeftArrow().getHtmlDisplay()).append("</td>");
		sb.append("<td>").append(getRightArrow().getHtmlDisplay()).append("</td>");
		if (m_isIncrementControlEnabled)
		{
			sb.append("<td>").append(getIncrementControl()).append("</td>");
		}
		sb.append("</tr></table>");
		// The index is posted back in a hidden field, so extractParameters reads the index of the
		// page the user saw.
		sb.append("<input type=\"hidden\" name=\"").append(escapeHtmlText(m_toolbar.getName())).append("_itemIndex\" value=\"")
		  .append(m_nItemIndex).append("\">");
		return sb.toString();
	}
}
