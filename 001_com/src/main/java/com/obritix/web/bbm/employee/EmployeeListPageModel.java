package com.obritix.web.bbm.employee;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.people.filter.PeopleFilterParams;
import com.obritix.web.bbm.people.profile.OptimizationPeopleProfile.EmployeeSPListRow;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPageModel;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The model of a work pane page listing employees, a page of them at a time: a name column and
 * the columns the user chose in the list's column selector. The page's people filter box picks the
 * employees; a page loads them in {@link #loadData()} (usually through
 * {@link EmployeeListModelHandler}) into m_employeeList, m_totalEmpCount and the pagination IDs.
 * The rows the user checked are posted as the selected IDs.
 */
public abstract class EmployeeListPageModel extends WorkpaneListPageModel
{
	private static final long serialVersionUID = 1L;

	private static final Category s_log = Log.initCategory(EmployeeListPageModel.class.getName());

	/** The page action posted when the user chose other columns. */
	public static final String CHANGE_VIEW_ACTION = "PeopleListChangeView";

	/** The key of the name column, by which the list is sorted by default. */
	public static final String NAME_HD_KEY = "NAME";

	/** The column the employee filter sorts by name. */
	public static final int NAME_SORT_FIELD_ID = 0;

	/**
	 * The column selector stands in the title, outside the page's form: a change copies the chosen
	 * columns into the form and posts it with the change-view action.
	 */
	private static final String CHANGE_VIEW_JS = "var f = document.forms['pageModel']; f.elements['pageAction'].value = '"
		+ CHANGE_VIEW_ACTION + "'; for (var i = 0; i < this.options.length; i++) { if (this.options[i].selected) {"
		+ " var h = document.createElement('input'); h.type = 'hidden'; h.name = this.name; h.value = this.options[i].value;"
		+ " f.appendChild(h); } } f.submit();";

	protected ResourceBundle m_bundle;
	/** The selector of the list's columns. */
	protected ListConfigSelectorPC m_lcSelectorPC;
	/** The people filter box of the page (see {@link #getPeopleFilterBoxPC()}). */
	protected FilterBoxPC m_peopleFilterBox;
	/** The employees of the page shown. */
	protected Collection<Employee> m_employeeList = Collections.emptyList();
	/** The number of employees of the list (all pages). */
	protected int m_totalEmpCount;
	/** Whether the system runs in slave mode, where people are not changed here. */
	protected boolean m_bInSlaveMode;
	/** The IDs of the employees the user checked. */
	protected Collection<ID> m_preselectedEmployeeIDs = Collections.emptyList();

	private boolean m_showWhoIsIn;
	private boolean m_canAdd;

	public EmployeeListPageModel(RequestContext context)
	{
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		m_lcSelectorPC = new ListConfigSelectorPC(context, EmployeeListConfig.class);
		// The selector sits outside the page's form, so its change handler must copy the chosen
		// columns into the form itself (see CHANGE_VIEW_JS).
		m_lcSelectorPC.setOnChange(CHANGE_VIEW_JS);
		m_list.setMultiRowSelectable(true);
		// This runs before the subclass's field initializers, so the implementation must not rely
		// on its own fields. A null result means the page has no filter box, and none is added.
		m_filterBoxPC = getPeopleFilterBoxPC();
		if (m_filterBoxPC != null)
		{
			addChildComponent(m_filterBoxPC);
		}
	}

	/**
	 * @return the people filter box of the page, created on first use (the constructor asks for it
	 *         before the page's own fields are set)
	 */
	protected abstract FilterBoxPC getPeopleFilterBoxPC();

	/**
	 * @return the chosen people filter and the dates it applies to
	 */
	protected abstract PeopleFilterParams getFilterParams();

	/**
	 * Lists the people filters in the filter box and selects the chosen one.
	 */
	protected abstract void initFilter() throws Exception;

	/**
	 * @return the start of the time the employees are listed for
	 */
	protected abstract Date getStartDate(RequestContext context) throws Exception;

	/**
	 * @return the end of the time the employees are listed for
	 */
	protected abstract Date getEndDate(RequestContext context) throws Exception;

	/**
	 * Reads the parameters: the chosen columns and the checked rows besides the framework's fields.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		// The non-short-circuit &= reads the selector's parameters even when the framework's
		// fields failed. The result is false if either failed.
		isOK &= m_lcSelectorPC.extractParameters(request);
		String selected = getSelectedID();
		// An empty selection gives an empty list without parsing. Otherwise the parsed IDs are
		// kept in a list of their own.
		m_preselectedEmployeeIDs = StringUtil.isEmpty(selected) ? Collections.<ID>emptyList()
			: new ArrayList<ID>(StringUtil.parseIDStringToCollection(selected));
		return isOK;
	}

	// ----------------------------------------------------------------- life cycle

	/**
	 * Loads the employees, then builds the title, the list and the toolbar, once.
	 */
	protected void initializeModel()
	{
		if (m_isInitialized)
		{
			return;
		}
		// The flag is set before loading, so a failed load is not retried on a later call in the
		// same request.
		m_isInitialized = true;
		setFormAction(getFormAction());
		try
		{
			// Loading comes first because the title, the list and the rows are built from
			// m_employeeList and m_totalEmpCount.
			loadData();
			initContentTitle();
			initActiveComponents();
			initList();
			initHeader();
			initSelectableItems();
			initToolbar();
		}
		catch (Exception ex)
		{
			// A failure in any step skips the steps after it, and the error goes to the page's
			// error handling.
			handleUnableToLoadDataError(s_log, ex);
		}
	}

	/**
	 * Puts the column selector in the title.
	 */
	protected void initActiveComponents()
	{
		m_contentTitlePC.addActiveComponent(m_lcSelectorPC.getLabel(), m_lcSelectorPC.getControl(), true);
	}

	protected boolean isSortSupported()
	{
		return true;
	}

	protected String getDefaultSortColumn()
	{
		return NAME_HD_KEY;
	}

	/**
	 * The name column, then a column per chosen field.
	 */
	protected void initHeader()
	{
		TableHeaderPC header = m_list.getHeader();
		header.setPartialSortable(true);
		header.setDefaultSortColumn(NAME_HD_KEY);
		header.addColumnHeaderData(NAME_HD_KEY, i18n(m_bundle, "PEOPLE_NAME_HEADER"), true);
		// The columns follow the order of getSelectedFPs(). initSelectableItems builds each row's
		// values from the same list, so headers and cells stay aligned.
		for (Iterator it = m_lcSelectorPC.getListConfig().getSelectedFPs().iterator(); it.hasNext();)
		{
			header.addColumnHeaderData((ListConfigFP) it.next());
		}
	}

	/**
	 * A row per employee of the page (checked when the user checked it); an employee the user may
	 * not see is shown as such across the row.
	 */
	protected void initSelectableItems()
	{
		List selectedFPs = m_lcSelectorPC.getListConfig().getSelectedFPs();
		List listModel = new ArrayList(m_employeeList.size());
		// A hash set keeps the check for each row constant in time, however many rows were
		// checked.
		Collection<ID> checked = new HashSet<ID>(m_preselectedEmployeeIDs);
		int index = 0;
		for (Employee emp : m_employeeList)
		{
			if (emp != null && emp.isViewable())
			{
				EmployeeSPListRow row = new EmployeeSPListRow(m_context, m_bundle, emp, index, m_list.getName(), selectedFPs,
					m_showWhoIsIn, m_bInSlaveMode);
				// The node is keyed by the employee ID's string form.
				listModel.add(new DefaultMultiColumnNodeData(emp.getID().toString(), row.getValueList()));
				if (checked.contains(emp.getID()))
				{
					// Row IDs count positions on the page, including placeholder rows. For
					// example, the third employee is "r2" even if the first could not be viewed.
					m_list.addSelectedRowID("r" + index);
				}
			}
			else
			{
				DefaultMultiColumnNodeData data = new DefaultMultiColumnNodeData();
				// The placeholder spans the name column plus every chosen column. With 3 chosen
				// columns it spans 4.
				data.add(i18n(m_common_bundle, "NOT_VIEWABLE"), null, selectedFPs.size() + 1);
				listModel.add(data);
			}
			// The index advances for placeholder rows too, so each "r" ID matches the row's
			// position.
			index++;
		}
		m_list.setListModel(listModel);
	}

	// ----------------------------------------------------------------- list state

	/**
	 * Whether the rows mark the employees logged in now.
	 */
	public void setShowWhoIsIn(boolean showWhoIsIn)
	{
		m_showWhoIsIn = showWhoIsIn;
	}

	public boolean isShowWhoIsIn()
	{
		return m_showWhoIsIn;
	}

	/**
	 * Whether the user may add people from the page.
	 */
	public void setCanAdd(boolean canAdd)
	{
		m_canAdd = canAdd;
	}

	public boolean canAdd()
	{
		return m_canAdd;
	}

	/**
	 * Pages through the IDs, in their order.
	 */
	public void setPaginationIDs(Collection<ID> ids)
	{
		initPaginationIDs(ids);
	}

	/**
	 * @return the column the employee filter sorts by: that of the chosen column's field, by name
	 *         for the name column (or a column that can not be sorted)
	 */
	public int getSortFieldID()
	{
		String column = getSortColumn();
		if (!StringUtil.isEmpty(column))
		{
			// The name column, and any column that resolves to no sortable EmployeeListConfigFP
			// (null included), falls through to the name sort.
			ListConfigFP fp = m_lcSelectorPC.getListConfig().getListConfigFP(column);
			if (fp instanceof EmployeeListConfigFP && fp.isSortable())
			{
				return ((EmployeeListConfigFP) fp).getSortID();
			}
		}
		return NAME_SORT_FIELD_ID;
	}

	public boolean isAscendingSort()
	{
		return isSortAscending();
	}
}
