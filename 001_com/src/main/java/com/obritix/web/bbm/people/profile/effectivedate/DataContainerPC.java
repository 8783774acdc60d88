package com.obritix.web.bbm.people.profile.effectivedate;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.TimeZoneUtil;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * The form part of an effective-date popup: the choice of the period an edit applies to (the
 * update mode), the end of that period, and the rows of data that a subclass adds in
 * {@link #addCustomDataRow()}. Dates are days, kept in GMT.
 * <ul>
 * <li>MODE_1: the edit applies from the start date on, with no end</li>
 * <li>MODE_2: the edit applies from the start date up to the date of the end period picker</li>
 * <li>MODE_3: the edit applies to the current period only (start date to end date)</li>
 * </ul>
 */
public abstract class DataContainerPC extends CompositePC
{
	private static final long serialVersionUID = 1L;

	public static final String UPDATE_MODE_FN = "updateMode";
	public static final String END_PERIOD_FN = "endPeriod";

	protected ResourceBundle m_bundle;
	/**
	 * Posted back unchanged in the hidden "mode" input.
	 */
	protected String m_mode = "MODE_VIEW";
	/**
	 * Stays MODE_1 until a mode is set or posted.
	 */
	protected String m_updateMode = "MODE_1";
	protected LocalDate startDate;
	protected LocalDate endDate;
	protected LocalDate showAsDate;
	protected DatePickerPC m_endPeriodPC;
	protected boolean m_isMultiEdit = false;

	private boolean m_onlyCurPeriodEditable = false;
	private boolean m_isCurPeriodViewable = true;
	private boolean m_onlyViewPeriodEditable = false;
	private List m_rows = new ArrayList();

	public DataContainerPC(RequestContext context)
	{
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		m_endPeriodPC = new DatePickerPC(context, END_PERIOD_FN);
		// The picker works in GMT, like the start and end dates the container keeps.
		m_endPeriodPC.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		addChildComponent(m_endPeriodPC);
	}

	/**
	 * Adds the rows of the edited data; called each time the container is rendered.
	 */
	protected abstract void addCustomDataRow();

	public boolean extractParameters(HttpServletRequest request)
	{
		boolean success = super.extractParameters(request);
		// A missing or empty update mode keeps the current mode instead of clearing it.
		String mode = getParameter(request, UPDATE_MODE_FN);
		if (mode != null && mode.length() > 0)
			m_updateMode = mode;
		return success;
	}

	/**
	 * @return the day of the epoch milliseconds posted under the name, or null when none (or no
	 *         number) was posted
	 */
	protected LocalDate extractDate(HttpServletRequest request, String name)
	{
		String value = getParameter(request, name);
		if (value == null || value.length() == 0)
			return null;
		try
		{
			// The value is epoch milliseconds, taken as a GMT day; text that is not a number such
			// as "abc" gives null, as an absent value does.
			return new LocalDate(new Date(Long.parseLong(value)), TimeZoneUtil.GMT_TIMEZONE);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	// ----------------------------------------------------------------- rows

	/** Adds a row of a label and its HTML. */
	protected void addRow(String label, String html)
	{
		// The row lives only until the next render, which clears all rows first.
		m_rows.add(new String[] { label, html });
	}

	/** Adds a row of a label and a component, rendered in place. */
	protected void addRow(String label, PageComponent component)
	{
		// The component's HTML is taken now, so later changes to the component do not show in this
		// row.
		addRow(label, component.getHtmlDisplay());
	}

	/** Adds a row with one cell per column of the node. */
	protected void addRowData(MultiColumnNodeData data)
	{
		// The row has one cell per column of the node, unlike the two-cell label rows; null cells
		// become empty.
		String[] cells = new String[data.columnSize()];
		for (int i = 0; i < cells.length; i++)
		{
			Object cell = data.getColumnData(i);
			cells[i] = (cell == null) ? "" : cell.toString();
		}
		m_rows.add(cells);
	}

	/**
	 * @return the radio buttons of the update modes the container allows, with the end period
	 *         picker for MODE_2
	 */
	public String makeEffectiveDatesOptions()
	{
		// MODE_1 and MODE_2 are disabled when only the current or only the viewed period may be
		// edited. MODE_3 is always enabled but appears only when the current period is viewable.
		boolean editable = !m_onlyCurPeriodEditable && !m_onlyViewPeriodEditable;
		StringBuilder sb = new StringBuilder();
		sb.append(makeModeOption("MODE_1", i18n(m_bundle, "EFFECTIVE_FROM_START"), editable));
		sb.append(makeModeOption("MODE_2", i18n(m_bundle, "EFFECTIVE_FROM_START_UNTIL"), editable));
		sb.append(m_endPeriodPC.getHtmlDisplay());
		if (m_isCurPeriodViewable)
			sb.append(makeModeOption("MODE_3", i18n(m_bundle, "EFFECTIVE_CURRENT_PERIOD"), true));
		return sb.toString();
	}

	private String makeModeOption(String mode, String label, boolean isEnabled)
	{
		// All options share one radio name, so the form posts only the checked mode, which
		// extractParameters reads back. The option matching m_updateMode is checked.
		return "<label><input type=\"radio\" name=\"" + UPDATE_MODE_FN + "\" value=\"" + mode + "\""
			+ (mode.equals(m_updateMode) ? " checked" : "") + (isEnabled ? "" : " disabled")
			+ " onclick=\"onFormChange(this);\">" + escapeHtmlText(label) + "</label>";
	}

	public String getHtmlDisplay()
	{
		// Clearing first keeps repeated renders from duplicating rows, because addCustomDataRow
		// adds them again on every call.
		m_rows.clear();
		addCustomDataRow();
		StringBuilder sb = new StringBuilder(512);
		sb.append("<table class=\"dataContainer\" id=\"").append(escapeHtmlText(getName())).append("\">");
		// The mode options are left out only in multi-edit when the current period is not
		// viewable.
		if (!m_isMultiEdit || m_isCurPeriodViewable)
			sb.append("<tr><td colspan=\"2\">").append(makeEffectiveDatesOptions()).append("</td></tr>");
		for (Iterator it = m_rows.iterator(); it.hasNext();)
		{
			String[] cells = (String[]) it.next();
			sb.append("<tr>");
			for (int i = 0; i < cells.length; i++)
				sb.append("<td>").append(cells[i]).append("</td>");
			sb.append("</tr>");
		}
		sb.append("</table>");
		return sb.toString();
	}

	public String getRequiredHTML()
	{
		return super.getRequiredHTML() + HtmlUtil.makeHiddenInput("mode", m_mode);
	}

	// ----------------------------------------------------------------- state

	public void setUpdateMode(String updateMode)
	{
		m_updateMode = updateMode;
	}

	public String getUpdateMode()
	{
		return m_updateMode;
	}

	public LocalDate getStartDate()
	{
		return startDate;
	}

	/** @return the day the data is shown as of, or null */
	public Date getShowAsDate()
	{
		return (showAsDate == null) ? null : showAsDate.getTime(TimeZoneUtil.GMT_TIMEZONE);
	}

	public void setIsMultiEdit(boolean isMultiEdit)
	{
		m_isMultiEdit = isMultiEdit;
	}

	public void setOnlyCurPeriodEditable(boolean onlyCurPeriodEditable)
	{
		m_onlyCurPeriodEditable = onlyCurPeriodEditable;
	}

	public void setIsCurPeriodViewable(boolean isCurPeriodViewable)
	{
		m_isCurPeriodViewable = isCurPeriodViewable;
	}

	public void setOnlyViewPeriodEditable(boolean onlyViewPeriodEditable)
	{
		m_onlyViewPeriodEditable = onlyViewPeriodEditable;
	}
}
