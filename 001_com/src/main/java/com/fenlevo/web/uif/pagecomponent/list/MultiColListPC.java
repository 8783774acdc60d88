package com.fenlevo.web.uif.pagecomponent.list;
import java.text.MessageFormat;

import java.util.regex.Pattern;
import java.util.regex.Matcher;

import com.fenlevo.web.uif.pagecomponent.selection.SelectableItems;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;
import com.obritix.ejb.bbm.vo.DBSortField;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A table of rows ({@link MultiColumnNodeData}) under a sortable header ({@link TableHeaderPC}).
 * Rows may be selected; the IDs of the selected rows are posted in the hidden input
 * &lt;name&gt;_selectedIDs. Subclasses change how cells and rows are written through the
 * protected hooks (getCellData, addAdditionalCellText, appendHtmlRowData, ...).
 */
public class MultiColListPC extends CompositePC implements SelectableItems
{
	/** The suffix of the hidden input holding the selected rows' IDs. */
	public static final String SELECTED_IDS_SUFFIX = "_selectedIDs";

	protected TableHeaderPC m_headerPC;
	protected List<MultiColumnNodeData> m_listModel = new ArrayList<MultiColumnNodeData>();
	protected HtmlTag m_wrapper;

	/**
	 * A linked set drops duplicate IDs and keeps their order for the hidden input.
	 */
	private final Set<String> m_selectedRowIDs = new LinkedHashSet<String>();
	private final Map<String, String> m_tableAttributes = new LinkedHashMap<String, String>();
	private boolean m_isRowSelectable = true;
	private String m_selectableCursorStyle;
	private boolean m_isMultiRowSelectable;
	private boolean m_isRowDeselectable = true;
	private boolean m_isCancelSelectEventPropagation = true;
	private boolean m_isAutoSortEnabled;
	private boolean m_isListSorted;
	private boolean m_isZebra;
	private boolean m_isBorderEnabled;
	private boolean m_isInnerTable;
	private boolean m_isRowNumberEnabled;
	private boolean m_hasRowHeaders = true;
	private boolean m_isRepeatHeader = true;
	private int m_repeatHeaderInterval;
	private boolean m_isReadableRowInfoEnabled;
	private boolean m_isKeyboardAccessible;
	private boolean m_isToggleable;
	private boolean m_isSubregion;
	private int m_rowHeaderColNum;
	/**
	 * Written into the list's script object as is. The default is -1.
	 */
	private int m_searchableColNum = -1;
	private int m_heightInPixels;
	private String m_firstColumnWidth;
	private String m_cellClass;
	private String m_tableRowClass;
	private String m_tableClass = "listTable";
	private String m_style;

	public MultiColListPC(RequestContext context)
	{
		this(context, true);
	}

	/**
	 * @param isSortable whether the user may sort the list by clicking its column headers
	 */
	public MultiColListPC(RequestContext context, boolean isSortable)
	{
		super(context, "multiColList");
		m_headerPC = new TableHeaderPC(context, "multiColList_header");
		m_headerPC.setSortable(isSortable);
	}

	public void setName(String name)
	{
		super.setName(name);
		// m_headerPC is assigned only after the super constructor returns. It is therefore null if
		// that constructor calls setName.
		if (m_headerPC != null)
		{
			m_headerPC.setName(name + "_header");
		}
	}

	public TableHeaderPC getHeader()
	{
		return m_headerPC;
	}

	/**
	 * @return the column headers in column order
	 */
	protected List<GenericHeaderData> getListHeaders()
	{
		return new ArrayList<GenericHeaderData>(m_headerPC.getHeaders());
	}

	// ----------------------------------------------------------------- rows

	/**
	 * Sets the rows of the list; a list is kept as it is, so rows added to it later are shown too.
	 */
	@SuppressWarnings("unchecked")
	public void setListModel(Collection listModel)
	{
		// A List is kept as the same object, not copied. Other collections are copied, and null
		// becomes an empty list.
		if (listModel == null)
		{
			m_listModel = new ArrayList<MultiColumnNodeData>();
		}
		else if (listModel instanceof List)
		{
			m_listModel = (List<MultiColumnNodeData>) listModel;
		}
		else
		{
			m_listModel = new ArrayList<MultiColumnNodeData>(listModel);
		}
		// A new model is unsorted, so auto sort runs again at the next display.
		m_isListSorted = false;
	}

	public List<MultiColumnNodeData> getListModel()
	{
		return m_listModel;
	}

	public void setIsAutoSortEnabled(boolean isEnabled)
	{
		m_isAutoSortEnabled = isEnabled;
	}

	/**
	 * @return whether the list sorts its rows itself by the header's sort columns before it is
	 *         shown (rather than getting them sorted from the database)
	 */
	public boolean isAutoSortEnabled()
	{
		return m_isAutoSortEnabled;
	}

	public boolean isListSorted()
	{
		return m_isListSorted;
	}

	public void setIsListSorted(boolean isSorted)
	{
		m_isListSorted = isSorted;
	}

	/**
	 * @return the comparators for sorting the list in the database, by sort field; none by
	 *         default (a null comparator leaves the field to the database's ordering)
	 */
	public LinkedHashMap<DBSortField, Comparator> getSortComparators()
	{
		return new LinkedHashMap<DBSortField, Comparator>();
	}

	// ----------------------------------------------------------------- selection

	/**
	 * Sets the mouse cursor shown over selectable rows (a CSS cursor value); empty for the
	 * default cursor.
	 */
	public void setSelectableCursorStyle(String cursor)
	{
		m_selectableCursorStyle = cursor;
	}

	public void setRowSelectable(boolean isSelectable)
	{
		m_isRowSelectable = isSelectable;
	}

	public boolean isRowSelectable()
	{
		return m_isRowSelectable;
	}

	public void setMultiRowSelectable(boolean isMulti)
	{
		m_isMultiRowSelectable = isMulti;
	}

	public boolean isMultiRowSelectable()
	{
		return m_isMultiRowSelectable;
	}

	public void setRowDeselectable(boolean isDeselectable)
	{
		m_isRowDeselectable = isDeselectable;
	}

	/**
	 * Whether a click on a row is kept from reaching the elements around the list.
	 */
	public void setIsCancelSelectEventPropagation(boolean isCancel)
	{
		m_isCancelSelectEventPropagation = isCancel;
	}

	public void addSelectedRowID(String id)
	{
		if (id == null)
		{
			return;
		}
		// IDs are trimmed and blanks dropped. For example, " a, ,b,a" adds a and b.
		for (String one : id.split(","))
		{
			if (one.trim().length() > 0)
			{
				m_selectedRowIDs.add(one.trim());
			}
		}
	}

	public Collection<String> getSelectedRowIDs()
	{
		return m_selectedRowIDs;
	}

	public int getSelectedRowIDCount()
	{
		return m_selectedRowIDs.size();
	}

	/**
	 * Reads the selected rows and the header's sort settings.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		String selected = request.getParameter(getName() + SELECTED_IDS_SUFFIX);
		if (selected != null)
		{
			// The selection is replaced only when the input was posted.
			m_selectedRowIDs.clear();
			addSelectedRowID(selected);
		}
		// The header is extracted before the superclass. Both always run, since the result of the
		// header is held in a local.
		boolean isOK = m_headerPC.extractParameters(request);
		return super.extractParameters(request) && isOK;
	}

	// ----------------------------------------------------------------- look

	public void setIsZebra(boolean isZebra)
	{
		m_isZebra = isZebra;
	}

	public void setIsBorderEnabled(boolean isEnabled)
	{
		m_isBorderEnabled = isEnabled;
	}

	/**
	 * Whether the list is a table inside another list's cell.
	 */
	public void setIsInnerTable(boolean isInner)
	{
		m_isInnerTable = isInner;
	}

	public void setIsRowNumberEnabled(boolean isEnabled)
	{
		m_isRowNumberEnabled = isEnabled;
		// The header needs the same flag so that it writes a column over the row numbers.
		m_headerPC.setIsRowNumberEnabled(isEnabled);
	}

	/**
	 * Whether the cells of the row header column are written as row headers (th).
	 */
	public void setHasRowHeaders(boolean hasRowHeaders)
	{
		m_hasRowHeaders = hasRowHeaders;
	}

	public void setRowHeaderColNum(int colNum)
	{
		m_rowHeaderColNum = colNum;
	}

	public int getRowHeaderColNum()
	{
		return m_rowHeaderColNum;
	}

	/**
	 * Sets the column the keyboard's type-ahead search looks in.
	 */
	public void setSearchableColNum(int colNum)
	{
		m_searchableColNum = colNum;
	}

	public void disableRepeatHeader()
	{
		m_isRepeatHeader = false;
	}

	/**
	 * Sets how many rows are written before the header is repeated, from the user's preference
	 * (0: the header is not repeated).
	 */
	public void initRepeatHeaderInterval()
	{
		String interval = (m_context == null) ? null : m_context.getUserProperty("RepeatHeaderInterval");
		try
		{
			// A missing preference, a missing context or a non-number gives 0. A negative value
			// also turns the repeat off, since isRepeatHeader requires more than 0.
			m_repeatHeaderInterval = (interval == null) ? 0 : Integer.parseInt(interval.trim());
		}
		catch (NumberFormatException ex)
		{
			m_repeatHeaderInterval = 0;
		}
	}

	/**
	 * @return whether the header is written again after the given number of rows
	 */
	protected boolean isRepeatHeader(int rowCount)
	{
		// The check for more than 0 guards the modulo. With an interval of 10, this is true after
		// rows 10, 20 and so on.
		return m_isRepeatHeader && m_repeatHeaderInterval > 0 && rowCount % m_repeatHeaderInterval == 0;
	}

	/**
	 * @return the number shown on the first row
	 */
	protected int getRowNumberStartValue()
	{
		return 1;
	}

	/**
	 * Whether each row carries a hidden text that reads out its cells with their headers.
	 */
	public void setReadableRowInfoEnabled(boolean isEnabled)
	{
		m_isReadableRowInfoEnabled = isEnabled;
	}

	/**
	 * Makes the rows reachable with the arrow keys.
	 */
	public void addTableArrowNavigation()
	{
		m_isKeyboardAccessible = true;
	}

	public boolean isKeyboardAccessible()
	{
		return m_isKeyboardAccessible;
	}

	public void setIsToggleable(boolean isToggleable)
	{
		m_isToggleable = isToggleable;
	}

	/**
	 * Whether the list is a region inside another region of the page.
	 */
	public void setIsSubregion(boolean isSubregion)
	{
		m_isSubregion = isSubregion;
	}

	public boolean isSubregion()
	{
		return m_isSubregion;
	}

	public void setHeightInPixels(int height)
	{
		m_heightInPixels = height;
	}

	/**
	 * Sets the width of the list's table.
	 */
	public void setWidth(String width)
	{
		setTableAttribute("width", width);
	}

	public void setFirstColumnWidth(String width)
	{
		m_firstColumnWidth = width;
	}

	public void setCellClass(String cellClass)
	{
		m_cellClass = cellClass;
	}

	public void setTableRowClass(String rowClass)
	{
		m_tableRowClass = rowClass;
	}

	public void setTableClass(String tableClass)
	{
		m_tableClass = tableClass;
	}

	public void setTableAttribute(String name, String value)
	{
		m_tableAttributes.put(name, value);
	}

	public void setStyle(String style)
	{
		m_style = style;
	}

	// ----------------------------------------------------------------- display

	/**
	 * @return a new div for the wrapper of the table
	 */
	protected HtmlDiv getNewHtmlDiv()
	{
		HtmlDiv div = new HtmlDiv();
		div.setId(getName() + "_wrapper");
		return div;
	}

	/**
	 * @return the element the table is written in
	 */
	public HtmlTag getWrapper()
	{
		if (m_wrapper == null)
		{
			m_wrapper = getNewHtmlDiv();
		}
		return m_wrapper;
	}

	/**
	 * @return whether the row's first cell is written without the link that makes it reachable
	 *         with the keyboard
	 */
	protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData)
	{
		return !m_isKeyboardAccessible || !nodeData.isSelectable();
	}

	/**
	 * @param content the content of the row's first cell
	 * @param rowID the id of the row within the list: "r" and the row's index
	 * @param cellCheckedAndMixedState attributes giving the checked state of the cell, or empty
	 * @return the content in the link that makes the row reachable with the keyboard
	 */
	protected String encloseForKeyboardAccess(String content, String rowID, BaseNodeData nodeData, String cellCheckedAndMixedState)
	{
		String template = getCustomCellTemplate();
		if (template != null)
		{
			// MessageFormat treats single quotes in the template as quoting, so a literal
			// apostrophe must be doubled. The checked state attributes are not used by a custom
			// template.
			return MessageFormat.format(template, getName(), rowID, content);
		}
		return "<a href=\"#\" class=\"rowLink\"" + ((cellCheckedAndMixedState == null) ? "" : cellCheckedAndMixedState) + ">"
			+ content + "</a>";
	}

	/**
	 * @param index the index of the row
	 * @param siblingCount the number of rows at the row's level
	 * @return hidden text telling screen readers where the row stands, written after the content
	 *         of the row's first cell; empty, as the rows of a plain list stand at one level
	 */
	protected String addListLevelInfo(String content, int index, int siblingCount)
	{
		return "";
	}

	/**
	 * @return the content of the cell
	 */
	protected String getCellData(HtmlTableCell cell)
	{
		return cell.getInnerHtml();
	}

	/**
	 * @return text written after the cell's content
	 */
	protected String addAdditionalCellText(HtmlTableCell cell)
	{
		return "";
	}

	protected String getCellDataWithAdditionalText(HtmlTableCell cell, String cellData)
	{
		return cellData + addAdditionalCellText(cell);
	}

	/**
	 * @return the text a screen reader reads for the cell's HTML
	 */
	protected String addCellText(String cell)
	{
		return getInnerTextFromLink(cell);
	}

	/**
	 * @return the HTML without its tags
	 */
	protected String getInnerTextFromLink(String cell)
	{
		// Only &nbsp; is turned into a space. Other entities are left as they are.
		return (cell == null) ? "" : cell.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
	}

	/**
	 * @return the column's header followed by the cell's text
	 */
	protected String addColHeaderAndCellText(GenericHeaderData col, String cell)
	{
		String text = addCellText(cell);
		// An empty cell adds nothing, not even its header.
		if (text.length() == 0)
		{
			return "";
		}
		// For example, header "Name" and cell "<b>Smith</b>" give "Name Smith ". The trailing
		// space separates cells and is trimmed at the end of the row.
		return ((col == null || col.getDisplayName() == null) ? "" : col.getDisplayName() + " ") + text + " ";
	}

	/**
	 * @return the hidden readable text of the row: each cell's text after its column's header
	 */
	protected String addReadableRowInfo(int currentCol, MultiColumnNodeData data)
	{
		List<GenericHeaderData> headers = getListHeaders();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.columnSize(); i++)
		{
			Object col = data.getColumnData(i);
			// Columns beyond the last header are read without a header name.
			sb.append(addColHeaderAndCellText(i < headers.size() ? headers.get(i) : null, HtmlUtil.formatCellData(col)));
		}
		return HtmlUtil.makeHiddenReadableText(sb.toString().trim());
	}

	/**
	 * Writes the header row(s).
	 */
	protected void appendHeader(StringBuffer html)
	{
		html.append(m_headerPC.getHtmlDisplay());
	}

	/**
	 * Writes all rows, repeating the header as configured.
	 * @return the HTML written so far
	 */
	protected String appendRowData(StringBuffer html)
	{
		int index = 0;
		int rowNum = getRowNumberStartValue();
		for (MultiColumnNodeData row : m_listModel)
		{
			appendHtmlRowData(html, row, index, rowNum++);
			index++;
			// The header is never repeated after the last row. For example, 20 rows with an
			// interval of 10 repeat it only after row 10.
			if (isRepeatHeader(index) && index < m_listModel.size())
			{
				appendHeader(html);
			}
		}
		return html.toString();
	}

	/**
	 * Writes one row.
	 * @param nRow the index of the row
	 * @param nRowDisplay the number shown for the row
	 */
	protected void appendHtmlRowData(StringBuffer html, MultiColumnNodeData rowData, int nRow, int nRowDisplay)
	{
		// The row id is the name, "r" and the index, and each cell's id adds "c" and the column,
		// for example "listr3c0". DynamicMultiColListPC relies on each row starting with <tr id=".
		String rowID = getName() + "r" + nRow;
		html.append("<tr id=\"").append(escapeHtmlText(rowID)).append("\"");
		if (rowData.getID() != null)
		{
			html.append(" data-id=\"").append(escapeHtmlText(rowData.getID())).append("\"");
		}
		String rowClass = m_tableRowClass;
		if (m_isZebra)
		{
			// Stripes follow the index, so the first row is rowEven.
			rowClass = ((rowClass == null) ? "" : rowClass + " ") + ((nRow % 2 == 0) ? "rowEven" : "rowOdd");
		}
		// Rows without an ID are never marked as selected.
		if (rowData.getID() != null && m_selectedRowIDs.contains(rowData.getID()))
		{
			rowClass = ((rowClass == null) ? "" : rowClass + " ") + "rowSelected";
			html.append(" aria-selected=\"true\"");
		}
		if (rowClass != null)
		{
			html.append(" class=\"").append(rowClass).append("\"");
		}
		if (m_isRowSelectable && m_selectableCursorStyle != null && m_selectableCursorStyle.length() > 0)
		{
			html.append(" style=\"cursor:").append(escapeHtmlText(m_selectableCursorStyle)).append("\"");
		}
		if (rowData.getNodeAttributes() != null)
		{
			for (Map.Entry<String, String> e : rowData.getNodeAttributes().entrySet())
			{
				html.append(' ').append(e.getKey()).append("=\"").append(escapeHtmlText(e.getValue())).append("\"");
			}
		}
		html.append(">");
		if (m_isRowNumberEnabled)
		{
			// The row number cell comes before the data cells.
			html.append("<td class=\"rowNumber\">").append(nRowDisplay).append("</td>");
		}
		for (int i = 0; i < rowData.columnSize(); i++)
		{
			Object data = rowData.getColumnData(i);
			// A string that already starts with <th or <td is written as the whole cell. It gets
			// no id, style, link or readable text.
			if (data instanceof String && (((String) data).trim().startsWith("<th") || ((String) data).trim().startsWith("<td")))
			{
				html.append(data);
				continue;
			}
			HtmlTableCell cell = new HtmlTableCell(HtmlUtil.formatCellData(data));
			cell.setId(rowID + "c" + i);
			cell.setStyle(rowData.getColumnStyle(i));
			cell.setStyleClass(m_cellClass);
			// A colspan is written only for spans above 1.
			if (rowData instanceof DefaultMultiColumnNodeData && ((DefaultMultiColumnNodeData) rowData).getColumnSpan(i) > 1)
			{
				cell.setColspan(String.valueOf(((DefaultMultiColumnNodeData) rowData).getColumnSpan(i)));
			}
			if (i == 0 && m_firstColumnWidth != null)
			{
				cell.setWidth(m_firstColumnWidth);
			}
			String text = getCellDataWithAdditionalText(cell, getCellData(cell));
			// Only the first column of a selectable list gets the keyboard link. The row must be a
			// selectable BaseNodeData while keyboard access is on.
			if (i == 0 && m_isRowSelectable && rowData instanceof BaseNodeData
				&& !skipEncloseForKeyboardAccess((BaseNodeData) rowData))
			{
				text = encloseForKeyboardAccess(text + addListLevelInfo(text, nRow, m_listModel.size()), "r" + nRow,
					(BaseNodeData) rowData, "");
			}
			// The readable text is added even when the cell is not written as a row header.
			if (i == m_rowHeaderColNum && m_isReadableRowInfoEnabled)
			{
				text += addReadableRowInfo(i, rowData);
			}
			boolean isRowHeader = m_hasRowHeaders && i == m_rowHeaderColNum && m_isReadableRowInfoEnabled;
			String tag = cell.getStartTag();
			if (isRowHeader)
			{
				// Replaces the leading "<td" of the start tag, keeping the cell's id, style and
				// class.
				html.append("<th scope=\"row\"").append(tag.substring(3)).append(text).append("</th>");
			}
			else
			{
				html.append(tag).append(text).append("</td>");
			}
		}
		html.append("</tr>");
	}

	/**
	 * Sorts the rows by the header's sort columns when the list sorts itself.
	 */
	public void initForDisplay()
	{
		// The list is sorted once, until a new model is set or setIsListSorted(false) is called.
		// It is marked sorted even when there are no sort column indexes.
		if (m_isAutoSortEnabled && !m_isListSorted && m_headerPC.getSortColumn() != null)
		{
			int[] columns = m_headerPC.getSortColumnIndexes();
			if (columns.length > 0)
			{
				SortUtil.sort(m_listModel, columns, m_headerPC.isAscending(), m_localizer);
			}
			m_isListSorted = true;
		}
		super.initForDisplay();
	}

	public String getHtmlDisplay()
	{
		initForDisplay();
		StringBuffer html = new StringBuffer(2048);
		html.append("<table id=\"").append(escapeHtmlText(getName())).append("\"");
		String tableClass = m_tableClass;
		if (m_isBorderEnabled)
		{
			tableClass = tableClass + " bordered";
		}
		if (m_isInnerTable)
		{
			tableClass = tableClass + " innerTable";
		}
		html.append(" class=\"").append(tableClass).append("\"");
		if (m_style != null)
		{
			html.append(" style=\"").append(escapeHtmlText(m_style)).append("\"");
		}
		// Any selectable or keyboard-accessible list is given the grid role.
		if (m_isKeyboardAccessible || m_isRowSelectable)
		{
			html.append(" role=\"grid\"");
			if (m_isMultiRowSelectable)
			{
				html.append(" aria-multiselectable=\"true\"");
			}
		}
		for (Map.Entry<String, String> e : m_tableAttributes.entrySet())
		{
			// Extra attributes come after the generated ones. Setting the same name again replaces
			// the value.
			html.append(' ').append(e.getKey()).append("=\"").append(escapeHtmlText(e.getValue())).append("\"");
		}
		html.append(">");
		appendHeader(html);
		appendRowData(html);
		html.append("</table>");
		// The selected IDs are written after the table, and are read back in extractParameters.
		html.append("<input type=\"hidden\" name=\"").append(escapeHtmlText(getName() + SELECTED_IDS_SUFFIX))
			.append("\" value=\"").append(escapeHtmlText(String.join(",", m_selectedRowIDs))).append("\">");
		String table = html.toString();
		// Without a wrapper, the height and region settings are not applied.
		if (!useWrapper())
		{
			return table;
		}
		HtmlTag wrapper = getWrapper();
		if (m_heightInPixels > 0)
		{
			wrapper.setStyle("overflow:auto;height:" + m_heightInPixels + "px");
		}
		if (isWrapperRegion() || m_isSubregion)
		{
			wrapper.setAttribute("role", "region");
		}
		return wrapper.wrap(table);
	}

	/**
	 * @return the script that registers the list's behaviour in the browser
	 */
	public String getJavaScriptInitCode()
	{
		StringBuilder sb = new StringBuilder(super.getJavaScriptInitCode());
		// The list's name becomes a script variable, so it must be a valid JavaScript identifier.
		// No object is declared for a disabled or unnamed list.
		if (isEnabled() && getName() != null)
		{
			sb.append("var ").append(getName()).append(" = {name: \"").append(escapeJS(getName()))
				.append("\", rowSelectable: ").append(m_isRowSelectable)
				.append(", multiRowSelectable: ").append(m_isMultiRowSelectable)
				.append(", rowDeselectable: ").append(m_isRowDeselectable)
				.append(", cancelSelectEventPropagation: ").append(m_isCancelSelectEventPropagation)
				.append(", toggleable: ").append(m_isToggleable)
				.append(", searchableColNum: ").append(m_searchableColNum)
				.append(", totalRowCount: ").append(m_listModel.size()).append("};\n");
		}
		return sb.toString();
	}

	/**
	 * @return the alternate texts of the images in the cell's HTML, separated by spaces; empty
	 *         if it has none
	 */
	protected String getInnerTextFromImg(String cell)
	{
		StringBuilder sb = new StringBuilder();
		if (cell != null)
		{
			// Only double-quoted alt values are matched. For example, imgs with alt "Edit" and alt
			// "" give "Edit".
			Matcher m = Pattern.compile("<img\\b[^>]*?\\balt\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(cell);
			while (m.find())
			{
				String alt = m.group(1).trim();
				if (alt.length() > 0)
				{
					sb.append(sb.length() > 0 ? " " : "").append(alt);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * @return the pattern of the link that makes a row reachable with the keyboard, with {0} the
	 *         list's name, {1} the row's id and {2} the content of its first cell; null for the
	 *         standard link
	 */
	protected String getCustomCellTemplate()
	{
		return null;
	}
}
