/*
 * Adds a read-only switch to the employee single-list pick table model: while it is on, no cell
 * can be edited, and while it is off, editability is left to the parent model.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.localization.Localizer;
import com.obritix.web.bbm.swing.people.EmployeeFormListPickData;
import com.obritix.web.bbm.swing.people.EmployeeFormSingleListPickModel;

public class EmployeeFormListModelWithReadOnly extends EmployeeFormSingleListPickModel
{
	
	
	protected boolean m_ReadOnly;
	
	public EmployeeFormListModelWithReadOnly(EmployeeFormListPickData[] data, Localizer localizer,	String selectionColumnTitleKey)
	{
		super( data,  localizer,  selectionColumnTitleKey);
		m_ReadOnly = false;
	}

	/**
	 * Package-private, so only classes in this package can lock the table.
	 */
	void setReadOnly( boolean bReadOnly )
	{
		m_ReadOnly = bReadOnly;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if( m_ReadOnly )
			return false;
		return super.isCellEditable( rowIndex,  columnIndex);
	}
	

}
