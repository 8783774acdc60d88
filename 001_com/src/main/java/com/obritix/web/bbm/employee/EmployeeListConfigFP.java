package com.obritix.web.bbm.employee;

import com.fenlevo.web.uif.listconfig.ListConfigFP;

/**
 * A column of the employee list: the employee field it shows (see EmployeeFieldInfo), the key of
 * its title in the BBM bundle, and the column the employee filter sorts by when the list is sorted
 * by it (a negative one when it cannot be sorted).
 */
public class EmployeeListConfigFP extends ListConfigFP
{
	private final int m_sortID;

	public EmployeeListConfigFP(int fieldID, String rbKey, int sortID)
	{
		// A negative sortID marks the column as not sortable.
		super(fieldID, rbKey, rbKey, "com.obritix.web.bbm.l10n.BbmWebBundle", sortID >= 0);
		m_sortID = sortID;
	}

	/**
	 * @return the employee field the column shows
	 */
	public int getFieldID()
	{
		// The field ID is kept by the superclass as its DM field.
		return getDMField();
	}

	/**
	 * @return the column the employee filter sorts by for this column
	 */
	public int getSortID()
	{
		return m_sortID;
	}
}
