package com.fenlevo.web.uif.pagecomponent;

import java.util.Collection;
import java.util.HashMap;

/**
 * The data of a row of a multi-column list or tree: one value per column.
 */
public interface MultiColumnNodeData extends SortableData
{
	/**
	 * The number of values. It is less than getHtmlColumnCount when some column spans several
	 * cells.
	 */
	public int columnSize();

	/**
	 * @return the number of table cells the row fills (column spans counted)
	 */
	public int getHtmlColumnCount();

	public Collection getColumnData();

	/**
	 * columnIndex counts values, not table cells. It runs from 0 to columnSize() - 1.
	 */
	public Object getColumnData(int columnIndex);

	/**
	 * @return the style of the column's cell, or null
	 */
	public String getColumnStyle(int columnIndex);

	public String getID();

	public void setID(String id);

	public HashMap<String, String> getNodeAttributes();

	public void setNodeAttributes(HashMap<String, String> nodeAttributes);

	public boolean isSelectable();

	public void setSelectable(boolean selectable);

	public Object getAttachedObject();

	public void setAttachedObject(Object object);

	public String getOnSelectJS();

	public String getOnDblSelectJS();
}
