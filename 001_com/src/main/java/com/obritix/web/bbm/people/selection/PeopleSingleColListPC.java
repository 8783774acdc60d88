package com.obritix.web.bbm.people.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.people.filter.PeopleFilterParams;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A list of people in one column (their names) from which the user selects. The people are those
 * of the chosen people filter, narrowed by the page's pre-filter, with the phantoms of the
 * scheduling period when they are shown and without its poolers when those are hidden. With dynamic rendering the list is left empty here and
 * the page's mediator fills it; otherwise the names are written out with the page.
 */
public class PeopleSingleColListPC extends PageComponent implements SelectablePC
{
	private static final Category log = Log.initCategory(PeopleSingleColListPC.class.getName());

	private static final String FILTER_NAME_FN = "_filterName";

	/**
	 * Receives the people filter the user picks in the list.
	 */
	private final PeopleSelection m_page;
	private boolean m_isDynRendering = false;
	private boolean m_isFlatDisplay = false;
	private boolean m_showPhantoms = false;
	private boolean m_showPoolers = true;
	private boolean m_showWhoIsIn = false;
	private String m_preFilter;
	private PeopleFilterParams m_filterParams;
	private Collection m_filterNames = Collections.emptyList();
	private Set<ID> m_selectedIDs = new HashSet<ID>();
	/** The listed people: their IDs and names, in the order shown. */
	private List<Object[]> m_rows = new ArrayList<Object[]>();

	public PeopleSingleColListPC(RequestContext context, PeopleSelection page)
	{
		super(context);
		m_page = page;
		setName("peopleSingleColList");
	}

	public void setIsDynRendering(boolean isDynRendering)
	{
		m_isDynRendering = isDynRendering;
	}

	/**
	 * Whether the people are listed without grouping rows.
	 */
	public void setIsFlatDisplay(boolean isFlatDisplay)
	{
		m_isFlatDisplay = isFlatDisplay;
	}

	/**
	 * @param preFilter the filter (as a string) that narrows the people of the people filter
	 */
	public void setPreFilter(String preFilter)
	{
		m_preFilter = preFilter;
	}

	public void setShowPhantoms(boolean showPhantoms)
	{
		m_showPhantoms = showPhantoms;
	}

	public void setShowPoolers(boolean showPoolers)
	{
		m_showPoolers = showPoolers;
	}

	public void setFilterParams(PeopleFilterParams filterParams)
	{
		m_filterParams = filterParams;
	}

	/**
	 * @param filterNames the names of the people filters the user may switch to
	 */
	public void setFilterNames(Collection filterNames)
	{
		// Null becomes an empty list, so rendering never iterates over null.
		m_filterNames = filterNames == null ? Collections.emptyList() : filterNames;
	}

	/**
	 * Whether the people logged in now are marked.
	 */
	public void setShowWhoIsIn(boolean showWhoIsIn)
	{
		m_showWhoIsIn = showWhoIsIn;
	}

	public void setSelectedIDs(Set<ID> selectedIDs)
	{
		// Null becomes an empty set, so contains checks never fail and nobody is marked.
		m_selectedIDs = selectedIDs == null ? new HashSet<ID>() : selectedIDs;
	}

	public String getSelectedIDs()
	{
		return StringUtil.createDelimitedString(m_selectedIDs, ",");
	}

	/**
	 * Loads the people to list, unless the list is rendered dynamically.
	 */
	public void init() throws Exception
	{
		// The rows are reset before the early return, so a dynamically rendered list, or one
		// without filter parameters, lists nobody.
		m_rows = new ArrayList<Object[]>();
		if (m_isDynRendering || m_filterParams == null)
		{
			return;
		}
		ID spID = SelectionCacheUtil.getSchedulingPeriodID(m_context);
		Map<String, Collection<ID>> result = EmployeeModelHandler.getEmployeeIDsAndFilterInfo(m_context, m_filterParams, spID);
		List<ID> empIDs = new ArrayList<ID>();
		// With no filtered-IDs entry in the result, only the phantoms are listed.
		Collection<ID> filtered = result.get(EmployeeModelHandler.FILTER_RESULT_EMPIDS);
		if (filtered != null)
		{
			empIDs.addAll(filtered);
		}
		// Phantoms are appended after the filtered people and skipped if already there, so no one
		// is listed twice and the filter order is kept.
		for (ID phantomID : EmployeeModelHandler.getPhantomEmpIDs(m_context, m_filterParams, m_preFilter, m_showPhantoms, spID))
		{
			if (!empIDs.contains(phantomID))
			{
				empIDs.add(phantomID);
			}
		}
		// Poolers are removed only when they are hidden and a scheduling period is cached. Their
		// assignments are taken over the whole span of the period.
		if (!m_showPoolers && spID != null)
		{
			CampaignManager cam = WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
			SchedulingPeriod sp = cam.getSchedulingPeriodByID(spID);
			empIDs.removeAll(cam.getSPPoolerAssignments(spID, sp.getStartTime(), sp.getEndTime()));
		}
		Map names = EmployeeModelHandler.getEmployeeNamesByIDs(m_context, empIDs);
		for (ID empID : empIDs)
		{
			// People with no name returned are left out of the list.
			EmployeeName name = (EmployeeName) names.get(empID);
			if (name != null)
			{
				m_rows.add(new Object[] { empID, name });
			}
		}
	}

	/**
	 * Reads a people filter chosen in the list and hands it to the page.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// The parameter is prefixed with the list's name, e.g. "peopleSingleColList_filterName".
		// An empty value leaves the page's filter unchanged.
		String filterName = getParameter(request, getName() + FILTER_NAME_FN);
		if (filterName != null && filterName.length() > 0)
		{
			m_page.setFilterName(filterName);
		}
		return super.extractParameters(request);
	}

	/**
	 * @return the list: a row per person (marked when selected, and when logged in if that is
	 *         shown), or with no people the names of the filters the user may switch to
	 */
	public String getHtmlDisplay()
	{
		String name = escapeHtmlText(getName());
		StringBuilder sb = new StringBuilder(1024);
		sb.append("<div id=\"").append(name).append("\" class=\"").append(m_isFlatDisplay ? "selectionListFlat" : "selectionList").append("\">");
		if (!m_isDynRendering)
		{
			// Filter names are shown only when nobody is listed, so the user can switch to another
			// filter.
			if (m_rows.isEmpty())
			{
				for (Iterator it = m_filterNames.iterator(); it.hasNext();)
				{
					String filterName = String.valueOf(it.next());
					sb.append("<div class=\"selectionFilter\">").append(escapeHtmlText(filterName)).append("</div>");
				}
			}
			for (Object[] row : m_rows)
			{
				ID empID = (ID) row[0];
				EmployeeName empName = (EmployeeName) row[1];
				String style = m_selectedIDs.contains(empID) ? "selectionRowSelected" : "selectionRow";
				// Logged-in people get an extra style only when who-is-in is shown; a selected
				// person keeps the selected style as well.
				if (m_showWhoIsIn && empName.isLoggedIn())
				{
					style += " selectionRowLoggedIn";
				}
				// Each row's id is the list name, an underscore and the employee ID, for example
				// "peopleSingleColList_" followed by the ID.
				sb.append("<div class=\"").append(style).append("\" id=\"").append(name).append('_').append(empID).append("\">")
					.append(escapeHtmlText(empName.getDisplayName(m_localizer))).append("</div>");
			}
		}
		sb.append("</div>");
		// The hidden input is written even with dynamic rendering, so the selection is posted back
		// either way.
		sb.append(HtmlUtil.makeHiddenInput(getName() + "_selectedIDs", getSelectedIDs()));
		return sb.toString();
	}
}
