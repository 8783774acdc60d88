package com.obritix.web.bbm.people.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.keys.PageKeys;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * A drop-down of the people filters by ID: the built-in "all people" choices (whose IDs are their
 * names, DEFAULT_NONE and DEFAULT_ALL) followed by the user's stored filters. Choosing another
 * filter posts the page.
 */
public class PeopleFilterSelectorPC extends DropDownSelectionPC<ID>
{
	private static final Category log = Log.initCategory(PeopleFilterSelectorPC.class.getName());

	private static final String NAME = "peopleFilterSelector";

	protected ResourceBundle m_bundle;

	public PeopleFilterSelectorPC(RequestContext context)
	{
		super(context, NAME);
		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		setOnChangeJS("this.form.submit();");
	}

	/**
	 * @return the ID of the filter posted by the selector of the name, or null when none was posted
	 */
	public static ID extractFilterID(RequestContext context, String name)
	{
		String value = getParameter(context.getRequest(), name);
		if (value == null || value.length() == 0)
		{
			return null;
		}
		return new ID(value);
	}

	public String getLabel()
	{
		return i18n(m_bundle, "FILTERBOX_PEOPLE");
	}

	/**
	 * Lists the filters and selects the one of the ID; a filter must be chosen, so with no (or an
	 * unknown) ID all current people are selected.
	 */
	public void initWithRequiredFilter(ID filterID)
	{
		String selected = (filterID == null) ? PageKeys.DEFAULT_ALL : filterID.toString();
		boolean isListed = false;
		addOption(PageKeys.DEFAULT_NONE, i18n(m_bundle, PageKeys.DEFAULT_NONE), new ID(PageKeys.DEFAULT_NONE),
			PageKeys.DEFAULT_NONE.equals(selected));
		addOption(PageKeys.DEFAULT_ALL, i18n(m_bundle, PageKeys.DEFAULT_ALL), new ID(PageKeys.DEFAULT_ALL),
			PageKeys.DEFAULT_ALL.equals(selected));
		isListed = EmployeeModelHandler.isAllFilter(selected);
		try
		{
			Collection filters = EmployeeModelHandler.getEmployeeFilter(m_context).getFiltersByUserID(m_context.getUser().getID());
			if (filters != null)
			{
				for (Iterator it = filters.iterator(); it.hasNext();)
				{
					Filter filter = (Filter) it.next();
					String id = String.valueOf(filter.getFilterID());
					addOption(id, filter.getFilterName(), filter.getFilterID(), id.equals(selected));
					isListed |= id.equals(selected);
				}
			}
		}
		catch (Exception ex)
		{
			log.error("Unable to get the people filters of the user", ex);
		}
		if (!isListed)
		{
			setSelectedID(PageKeys.DEFAULT_ALL);
		}
	}
}
