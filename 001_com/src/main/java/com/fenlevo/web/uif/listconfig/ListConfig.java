package com.fenlevo.web.uif.listconfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration of a list whose columns the user chooses: all fields it can show, by name,
 * and the ones selected. A subclass lists the fields.
 */
public abstract class ListConfig
{
	/** Number of a field that is known by name only. */
	public static final int NO_DM_FIELD = -1;

	/**
	 * Stays null until setSelectedFieldNames is called, and until then every field counts as
	 * selected.
	 */
	private List<ListConfigFP> m_selectedFPs;

	/**
	 * @return all fields of the list in the order of their columns
	 */
	public abstract List getAllFPs();

	/**
	 * @return the fields by name
	 */
	public abstract Map getFPMap();

	protected static ListConfigFP createFP(int dmField, String rbKey, String bundleName, boolean isSortable)
	{
		// The title key also serves as the field's name.
		return new ListConfigFP(dmField, rbKey, rbKey, bundleName, isSortable);
	}

	/**
	 * A field known by name only.
	 */
	protected static ListConfigFP createFP(String fieldName, String bundleName, boolean isSortable)
	{
		// The name also serves as the title key.
		return new ListConfigFP(NO_DM_FIELD, fieldName, fieldName, bundleName, isSortable);
	}

	/**
	 * @return the fields by name, in the order of the list
	 */
	protected static Map createFPMap(List fps)
	{
		Map<String, ListConfigFP> map = new LinkedHashMap<String, ListConfigFP>();
		for (Object o : fps)
		{
			ListConfigFP fp = (ListConfigFP) o;
			// When two fields share a name, the later one replaces the earlier but keeps the
			// earlier one's position.
			map.put(fp.getFieldName(), fp);
		}
		return map;
	}

	public ListConfigFP getListConfigFP(String fieldName)
	{
		return (ListConfigFP) getFPMap().get(fieldName);
	}

	/**
	 * @return the fields selected for display: all of them until a selection is set
	 */
	public List<ListConfigFP> getSelectedFPs()
	{
		if (m_selectedFPs == null)
		{
			// Before any selection, each call returns a new copy of all fields.
			return new ArrayList<ListConfigFP>(getAllFPs());
		}
		return m_selectedFPs;
	}

	/**
	 * Selects the fields of the names, in the order of the list; unknown names are ignored.
	 */
	public void setSelectedFieldNames(Collection<String> fieldNames)
	{
		List<ListConfigFP> selected = new ArrayList<ListConfigFP>();
		// The order follows getAllFPs, not the given names. Repeated names select a field once,
		// and an empty collection selects no field rather than all.
		for (Object o : getAllFPs())
		{
			ListConfigFP fp = (ListConfigFP) o;
			if (fieldNames.contains(fp.getFieldName()))
			{
				selected.add(fp);
			}
		}
		m_selectedFPs = selected;
	}
}
