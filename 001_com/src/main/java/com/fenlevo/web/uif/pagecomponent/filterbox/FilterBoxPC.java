package com.fenlevo.web.uif.pagecomponent.filterbox;

import com.fenlevo.web.uif.jsp.HtmlTable;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.list.ListBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.obritix.common.datatypes.StringsPair;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A box with a drop-down list of filters (a header above it, more controls below it). The key of
 * the chosen filter is posted under the component's name followed by "_filter" and read back as
 * the selected filter name. After the filters come the action options (refresh, create and edit
 * a filter in a popup: their keys are "REFRESH" and "POPUP" followed by the option's text key).
 */
public class FilterBoxPC extends CompositePC
{
	/** The separator option between the filters and the action options. */
	public static final String SEPARATOR = "---------------";

	/** The key of the option that reloads the page. */
	public static final String REFRESH_KEY = "REFRESH";

	/** The prefix of the keys of options that open a popup; the rest of the key names the popup's action. */
	public static final String POPUP_PREFIX = "POPUP";

	protected ListBoxPC m_listbox;
	protected ResourceBundle m_bundle;
	protected int m_filterWidth = 200;
	protected boolean m_isFullDisplayMode = true;
	protected boolean m_isBottomRowEnabled = true;
	protected boolean m_displayLabels = true;
	protected boolean m_isRefreshOptionEnabled = true;
	protected boolean m_isActionOptionsEanbled = true;

	private String m_header = "";
	private String m_selectedFilterName;
	private String m_findName;
	/**
	 * Holds OptionData or texts, in display order, including any action options.
	 */
	private List m_filters = new ArrayList();

	public FilterBoxPC(RequestContext context)
	{
		this(context, null);
	}

	public FilterBoxPC(RequestContext context, String name)
	{
		super(context);
		// Option texts come from the common bundle unless a subclass sets another one.
		m_bundle = m_common_bundle;
		m_listbox = new ListBoxPC(context);
		// As a child, the list box reads its posted value in super.extractParameters.
		addChildComponent(m_listbox);
		// setName comes after the list box exists, because setName names the list box too.
		setName(name);
	}

	/**
	 * Names the component; its list box is posted under the name followed by "_filter".
	 */
	public void setName(String name)
	{
		super.setName(name);
		// A null name leaves the list box's names alone. For example, "filters" gives the list box
		// "filters_listbox", posted as "filters_filter".
		if (name != null)
		{
			m_listbox.setName(name + "_listbox");
			m_listbox.setHtmlName(name + "_filter");
		}
	}

	/**
	 * @return the drop-down list of the filters
	 */
	public ListBoxPC getListbox()
	{
		return m_listbox;
	}

	/**
	 * Adds a component shown in the box next to the list: its parameters are extracted with the box's.
	 */
	public void addSiblingComponent(PageComponent sibling)
	{
		addChildComponent(sibling);
	}

	public void setHeader(String header)
	{
		m_header = header;
	}

	public String getHeader()
	{
		return m_header;
	}

	/**
	 * Whether the refresh, create and edit options follow the filters.
	 */
	public void setIsActionOptionsEnabled(boolean isEnabled)
	{
		m_isActionOptionsEanbled = isEnabled;
	}

	public void setIsBottomRowEnabled(boolean isEnabled)
	{
		m_isBottomRowEnabled = isEnabled;
	}

	/**
	 * Whether the header and the bottom row are shown, or the list alone.
	 */
	public void setIsFullDisplayMode(boolean isFullDisplayMode)
	{
		m_isFullDisplayMode = isFullDisplayMode;
	}

	/**
	 * Whether the labels are shown next to the lists.
	 */
	public void setDisplayLabels(boolean isDisplayed)
	{
		m_displayLabels = isDisplayed;
	}

	public void setSelectedFilterName(String filterName)
	{
		m_selectedFilterName = filterName;
	}

	/**
	 * @return the key of the chosen filter, or null when none was chosen
	 */
	public String getSelectedFilterName()
	{
		return m_selectedFilterName;
	}

	/**
	 * @return the name posted in the find field, or null
	 */
	public String getFindName()
	{
		return m_findName;
	}

	/**
	 * Sets the options of the list: {@link OptionData} or texts.
	 */
	public void setFilters(Collection filters)
	{
		// The collection is copied, so later changes to it do not change the options. A null
		// collection throws NullPointerException.
		m_filters = new ArrayList(filters);
	}

	public List getFilters()
	{
		return m_filters;
	}

	/**
	 * Sets the filters, followed by the action options when those are enabled.
	 */
	protected void initFilterWithOptions(List filters)
	{
		// The action options are appended to the caller's list, after the filters.
		if (m_isActionOptionsEanbled)
		{
			addDefaultFilterOptions(filters);
		}
		setFilters(filters);
	}

	/**
	 * Sets the filters and selects one.
	 * @param filterNames the filters: {@link StringsPair} (key, text), {@link OptionData} or texts
	 *        (which are their own keys)
	 * @param selectedFilterName the key of the filter to select
	 */
	public void initFilter(Collection filterNames, String selectedFilterName)
	{
		setSelectedFilterName(selectedFilterName);
		List filters = new ArrayList();
		if (filterNames != null)
		{
			for (Object filter : filterNames)
			{
				OptionData option;
				if (filter instanceof OptionData)
				{
					option = (OptionData) filter;
				}
				else if (filter instanceof StringsPair)
				{
					StringsPair pair = (StringsPair) filter;
					// A pair gives an option whose text is the pair's value and whose key is the
					// pair's key.
					option = new OptionData(pair.getValue(), pair.getKey());
				}
				else
				{
					// A text is its own key and text. A null element becomes "null".
					option = new OptionData(String.valueOf(filter), String.valueOf(filter));
				}
				// Only the option whose key equals the selected name is marked. A null name marks
				// none.
				if (selectedFilterName != null && selectedFilterName.equals(option.getKey()))
				{
					option.setSelected(true);
				}
				filters.add(option);
			}
		}
		initFilterWithOptions(filters);
	}

	/**
	 * Adds the separator and the refresh, create and edit options.
	 */
	protected void addDefaultFilterOptions(List filters)
	{
		// The separator is a plain text option; extractParameters ignores it when it is posted.
		filters.add(SEPARATOR);
		if (m_isRefreshOptionEnabled)
		{
			filters.add(new OptionData(i18n(m_bundle, "FILTER_REFRESH"), REFRESH_KEY));
		}
		filters.add(createPopupFilterOption(m_bundle, "FILTER_CREATE"));
		filters.add(createPopupFilterOption(m_bundle, "FILTER_EDIT"));
	}

	/**
	 * @return an option that opens the popup of the page action "POPUP" + key
	 */
	protected OptionData createPopupFilterOption(ResourceBundle bundle, String key)
	{
		// For example, "FILTER_CREATE" gives the key "POPUPFILTER_CREATE" and the text from the
		// bundle.
		return new OptionData(i18n(bundle, key), POPUP_PREFIX + key);
	}

	/**
	 * @return the most characters an option of the list shows
	 */
	protected short getListBoxDisplayMaxWidth()
	{
		return 200;
	}

	protected String getOuterTableWidth()
	{
		// For example, a filter width of 200 gives "202", two more than the list's width.
		return String.valueOf(m_filterWidth + 2);
	}

	/**
	 * Reads the chosen filter; an action option (separator, refresh, popup) selects nothing.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// super runs first so that the children, the list box among them, have read their values.
		boolean isOK = super.extractParameters(request);
		String findName = getParameter(request, getName() + "_find");
		// A missing parameter keeps the earlier find name.
		if (findName != null)
		{
			m_findName = findName;
		}
		String key = getParameter(request, m_listbox.getHtmlName());
		// The separator, refresh, popup options and an empty key keep the previous selection.
		// Every key starting with POPUP counts as an action, so filter keys must not start with
		// it.
		if (key != null && key.length() > 0 && !SEPARATOR.equals(key) && !REFRESH_KEY.equals(key)
			&& !key.startsWith(POPUP_PREFIX))
		{
			setSelectedFilterName(key);
		}
		return isOK;
	}

	public void initForDisplay()
	{
		// A second call is skipped, so the list box settings are applied only once.
		if (m_isInitializedForDisplay)
		{
			return;
		}
		super.initForDisplay();
		m_listbox.setMaxDisplayWidth(getListBoxDisplayMaxWidth());
		// For example, a filter width of 200 sets the width attribute to "200px".
		m_listbox.getSelect().setAttribute("width", m_filterWidth + "px");
	}

	/**
	 * @return a cell with the label text
	 */
	protected HtmlTableCell createLabelCell(String label)
	{
		HtmlTableCell cell = new HtmlTableCell(label);
		cell.setStyleClass("headerText");
		cell.setStyle("white-space:nowrap;");
		return cell;
	}

	/**
	 * @return the row with the header
	 */
	protected HtmlTableRow createTopRow()
	{
		List cells = new ArrayList();
		if (m_isFullDisplayMode && m_displayLabels)
		{
			// The header goes into the cell as given, so it must already be HTML.
			cells.add(createLabelCell(getHeader()));
		}
		return new HtmlTableRow(cells);
	}

	/**
	 * @return the row with the list box
	 */
	protected HtmlTableRow createSpacerRow()
	{
		List cells = new ArrayList();
		// The list spans both columns of the bottom row, which holds the label and the find field.
		m_listbox.getWrapper().setAttribute("colspan", "2");
		cells.add(m_listbox);
		return new HtmlTableRow(cells);
	}

	/**
	 * @return the row below the list: the find field, posted under the component's name followed
	 *         by "_find"
	 */
	protected HtmlTableRow createBottomRow()
	{
		String name = escapeHtmlText(getName() + "_find");
		List cells = new ArrayList();
		cells.add(createLabelCell("<label for=\"" + name + "\">" + escapeHtmlText(i18n(m_bundle, "FILTERBOX_FIND")) + "</label>"));
		// The posted find name is written back, so the field keeps its value after a submit.
		cells.add(new HtmlTableCell("<input type=\"text\" name=\"" + name + "\" id=\"" + name + "\" value=\""
			+ escapeHtmlText(m_findName) + "\">"));
		return new HtmlTableRow(cells);
	}

	protected HtmlTableRow createEmptyBottomRow()
	{
		List cells = new ArrayList();
		cells.add(new HtmlTableCell("&nbsp;"));
		return new HtmlTableRow(cells);
	}

	/**
	 * @return the rows in a table, with a hidden input named after the component that the page's
	 *         script sets to mark the page changed
	 */
	public String getHtmlDisplay()
	{
		// Options and selection are set on every render, so changes made after extractParameters
		// still show.
		m_listbox.setOptions(getFilters());
		if (m_selectedFilterName != null)
		{
			// With no selected name, the options' own selected flags, for example those set by
			// initFilter, are left as they are.
			m_listbox.setSelected(m_selectedFilterName);
		}
		HtmlTable table = new HtmlTable("0", "0", "0");
		table.setWidth(getOuterTableWidth());
		table.add(createTopRow());
		table.add(createSpacerRow());
		if (m_isFullDisplayMode)
		{
			table.add(m_isBottomRowEnabled ? createBottomRow() : createEmptyBottomRow());
		}
		StringBuilder sb = new StringBuilder(1024);
		if (useWrapper())
		{
			sb.append("\n<div style=\"margin-top:12px; margin-bottom:7px;\">");
		}
		sb.append(table);
		// The input is named after the component and starts empty.
		sb.append(HtmlUtil.makeHiddenInput(getName(), ""));
		if (useWrapper())
		{
			sb.append("\n</div>");
		}
		return sb.toString();
	}

	private boolean m_isFilterSyncEnabled = true;

	/**
	 * Whether the filter chosen in the box is kept in step with the filter boxes of the other
	 * panes; the page's script reads the flag from the variable &lt;name&gt;_isFilterSyncEnabled.
	 */
	public void setEnableFilterSync(boolean isEnabled)
	{
		m_isFilterSyncEnabled = isEnabled;
	}

	public boolean isFilterSyncEnabled()
	{
		return m_isFilterSyncEnabled;
	}

	protected void initJSVariables()
	{
		super.initJSVariables();
		// For example, a box named "filters" gets filters_isFilterSyncEnabled set to "true" or
		// "false".
		addJSVariable(getName() + "_isFilterSyncEnabled", String.valueOf(m_isFilterSyncEnabled));
	}
}
