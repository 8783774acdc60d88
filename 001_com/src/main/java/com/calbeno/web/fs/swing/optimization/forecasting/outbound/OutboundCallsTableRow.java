/*
 * Table row that wraps one or more outbound call lists and decides how they are shown and edited
 * according to the row type. A single row shows its own queue name and counts. An all row shows
 * the localized "all" text and, like a single row, takes its counts from the first list. A
 * some-but-not-all row shows a multi-edit marker and reports null counts. Setters write the new
 * value to every wrapped list, and the date range always comes from the first list.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

class OutboundCallsTableRow
{

	/**
	 * The lists this row edits together. It must hold at least one entry, because the getters read
	 * index 0.
	 */
	private List<OutboundCallsList> m_outboundCalls;

	private OutboundCallsTableRowType m_rowType;

	private Localizer m_localizer;

	private TimeZone m_timeZone;

	/**
	 * Keeps a reference to the caller's list without copying it.
	 */
	public OutboundCallsTableRow(FormManager formManager, TimeZone timeZone, List<OutboundCallsList> outboundCalls, OutboundCallsTableRowType rowType)
	{
		super();

		m_outboundCalls = outboundCalls;
		m_rowType = rowType;
		m_localizer = formManager.getLocalizer();
		m_timeZone = timeZone;
	}

	public List<OutboundCallsList> getData()
	{
		// to stop people from 'fiddling' we return an unmodifiable list
		return Collections.unmodifiableList(m_outboundCalls);
	}

	/**
	 * One-list row, always of type RepresentingSingle.
	 */
	public OutboundCallsTableRow(FormManager formManager, TimeZone timeZone, OutboundCallsList calls)
	{
		m_outboundCalls = new ArrayList<OutboundCallsList>();
		m_outboundCalls.add(calls);
		m_rowType = OutboundCallsTableRowType.RepresentingSingle;
		m_localizer = formManager.getLocalizer();
		m_timeZone = timeZone;

	}

	public static List<OutboundCallsTableRow> wrap(FormManager formManager, TimeZone timeZone, List<OutboundCallsList> outboundCalls)
	{
		List<OutboundCallsTableRow> rows = new ArrayList<OutboundCallsTableRow>();

		// A null input yields an empty list of rows rather than an exception.
		if (outboundCalls == null)
		{
			outboundCalls = new ArrayList<OutboundCallsList>();
		}

		for (OutboundCallsList item : outboundCalls)
		{
			rows.add(new OutboundCallsTableRow(formManager, timeZone, item));
		}

		return rows;
	}

	/**
	 * Every wrapped list receives the same value; for example, setting 50 on a row of three lists
	 * sets all three to 50.
	 */
	public void setNumberOfCalls(int value)
	{
		for (OutboundCallsList calls : m_outboundCalls)
		{
			calls.setNumberOfCallsToMake(value);
		}
	}

	public void setAllowedNumberOfRetires(int value)
	{
		for (OutboundCallsList calls : m_outboundCalls)
		{
			calls.setAllowedNumberOfRetries(value);
		}
	}

	public Integer getNumberOfCalls()
	{
		switch (m_rowType)
		{
		// A mixed row has no single value and yields null. All and single rows use the first
		// list's count to stand for the row.
		case RepresentingSomeButNotAll:
			return null;

		case RepresentingAll:
		case RepresentingSingle:
			OutboundCallsList calls = m_outboundCalls.get(0);
			return calls.getNumberOfCallsToMake();

		default:
			return null;
		}
	}

	public Integer getAllowedNumberOfRetries()
	{
		switch (m_rowType)
		{
		// Same rule as the call count: null for a mixed row, otherwise the first list's retry
		// limit.
		case RepresentingSomeButNotAll:
			return null;

		case RepresentingAll:
		case RepresentingSingle:
			OutboundCallsList calls = m_outboundCalls.get(0);
			return calls.getAllowedNumberOfRetries();

		default:
			return null;
		}
	}

	public String getQueueDescriptorText()
	{
		switch (m_rowType)
		{
		// Queue text depends on the row type. An all row and a mixed row use localized labels, and
		// a single row, or any other type, shows the first list's queue name.
		case RepresentingAll:
			return m_localizer.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "ALL");

		case RepresentingSomeButNotAll:
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "MULTI_EDIT_INDICATOR");

		case RepresentingSingle:
		default:
			OutboundCallsList calls = m_outboundCalls.get(0);
			return calls.getQueue().getName();
		}
	}

	public String getDataRangeText()
	{
		// Formats the first list's start and end in the row's time zone and inserts both into the
		// localized period description.
		OutboundCallsList calls = m_outboundCalls.get(0);
		return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "HISTORICAL_WEEK_SELECTOR_CURRENT_PERIOD_DESCRIPTION",
				m_localizer.formatDateTime(calls.getStartTime(), m_timeZone), m_localizer.formatDateTime(calls.getEndTime(), m_timeZone));
	}

}
