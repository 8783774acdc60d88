package com.obritix.web.bbm.people.filter;

import com.obritix.common.logging.Category;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.keys.PageKeys;
import com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A {@link FilterBoxPC} listing the people filters of the user: the built-in "all people" choices
 * followed by the user's stored employee filters. The chosen filter is kept in the user's
 * "EmpFilter" property, so the people pages open with the filter last chosen.
 */
public class PeopleFilterBoxPC extends FilterBoxPC
{
	private static final Category log = Log.initCategory(PeopleFilterBoxPC.class.getName());

	private static final String FILTER_NAME = "peopleFilter";

	/** The user property holding the name of the chosen people filter. */
	private static final String EMP_FILTER_PROPERTY = "EmpFilter";

	/** The user property holding the name of the default people filter. */
	private static final String DEFAULT_FILTER_PROPERTY = "DefaultFilterNameProperty";

	/** Whether a chosen filter that is not among the listed ones (not saved) is listed too. */
	private boolean m_hasUnsavedFilter = false;

	/** The URL the page is posted to when another filter is chosen, or null. */
	private String m_smartRefreshURL;

	public PeopleFilterBoxPC(RequestContext context)
	{
		super(context, FILTER_NAME);
		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		setHeader(i18n(m_bundle, "FILTERBOX_PEOPLE"));
	}

	/**
	 * Whether a chosen filter that is not one of the stored filters is still listed (and selected).
	 */
	public void setHasUnsavedFilter(boolean hasUnsavedFilter)
	{
		m_hasUnsavedFilter = hasUnsavedFilter;
	}

	/**
	 * Sets the URL the page is posted to when another filter is chosen, so that only the pane
	 * showing the people is loaded again.
	 */
	public void setSmartRefreshURL(String url)
	{
		m_smartRefreshURL = url;
	}

	public void initForDisplay()
	{
		if (m_isInitializedForDisplay)
		{
			return;
		}
		super.initForDisplay();
		if (m_smartRefreshURL != null)
		{
			m_listbox.setOnChange(m_listbox.getOnChange() + "this.form.action='" + escapeJS(m_smartRefreshURL)
				+ "'; this.form.submit();");
		}
	}

	/**
	 * Lists the "all people" choices and the user's stored filters, and selects the filter last
	 * chosen (else the user's default filter, else all current people).
	 */
	public void initFilter()
	{
		String selectedName = m_context.getUserProperty(EMP_FILTER_PROPERTY);
		if (selectedName == null || selectedName.length() == 0)
		{
			selectedName = m_context.getUserProperty(DEFAULT_FILTER_PROPERTY);
		}
		if (selectedName == null || selectedName.length() == 0)
		{
			selectedName = PageKeys.DEFAULT_ALL;
		}

		List filters = new ArrayList();
		filters.add(new OptionData(i18n(m_bundle, PageKeys.DEFAULT_NONE), PageKeys.DEFAULT_NONE));
		filters.add(new OptionData(i18n(m_bundle, PageKeys.DEFAULT_ALL), PageKeys.DEFAULT_ALL));
		Collection<String> names = new ArrayList<String>();
		try
		{
			names = EmployeeModelHandler.getFilterNames(m_context);
		}
		catch (Exception ex)
		{
			log.error("Unable to get the people filters of the user", ex);
		}
		for (String name : names)
		{
			filters.add(new OptionData(name, name));
		}
		if (m_hasUnsavedFilter && !EmployeeModelHandler.isAllFilter(selectedName) && !names.contains(selectedName))
		{
			filters.add(new OptionData(selectedName, selectedName));
		}
		initFilter(filters, selectedName);
	}

	/**
	 * @return the chosen filter's name; the filter's own dates (if any) are those of the scheduling
	 *         period the caller works on, so none are given here
	 */
	public PeopleFilterParams getFilterParams()
	{
		return new PeopleFilterParams(getSelectedFilterName(), null, null);
	}

	/**
	 * Reads the chosen filter and keeps it as the user's current people filter.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		String before = getSelectedFilterName();
		boolean isOK = super.extractParameters(request);
		String selected = getSelectedFilterName();
		if (selected != null && !selected.equals(before))
		{
			m_context.setUserProperty(EMP_FILTER_PROPERTY, selected);
		}
		return isOK;
	}

	public HtmlTableRow createTopRow()
	{
		return super.createTopRow();
	}

	public HtmlTableRow createBottomRow()
	{
		return super.createBottomRow();
	}
}
