package com.obritix.web.rm.timeoffbid.filter;

import com.obritix.web.bbm.people.filter.PeopleFilterSelectorPC;
import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The people filter of the time off bid employees page: choosing another filter refreshes the
 * page with the filter change action, so the request handler reloads the bidders of the chosen
 * filter.
 */
public class TimeOffBidEmployeePeopleFilterSelectorPC extends PeopleFilterSelectorPC
{
	private static final long serialVersionUID = 1L;

	private boolean m_useWrapper = true;

	public TimeOffBidEmployeePeopleFilterSelectorPC(RequestContext context)
	{
		super(context);
		// The filter change action is put in the script so the request handler can tell a filter
		// change from other refreshes.
		setOnChangeJS("pageMediator.refreshPageWithAction('" + PageAction.FILTER_CHANGE + "');");
	}

	/**
	 * Whether the drop-down is rendered inside a div of its own.
	 */
	public void setUseWrapper(boolean useWrapper)
	{
		m_useWrapper = useWrapper;
	}

	public String getHtmlDisplay()
	{
		String html = super.getHtmlDisplay();
		// Empty output is returned as is, so no empty div is written.
		return (m_useWrapper && html.length() > 0) ? "<div>" + html + "</div>" : html;
	}
}
