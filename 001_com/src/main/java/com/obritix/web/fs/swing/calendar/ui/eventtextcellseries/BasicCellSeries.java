/*
 * Groups what a calendar row shows for one item: a main icon, an employee-type icon and a text
 * label, optionally with an employee ID.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcellseries;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.StringData;

public class BasicCellSeries {
	
	protected ClickableIconData m_iconData;
	protected ClickableIconData m_iconDataEmployeeType;
	protected StringData m_stringData;
	/**
	 * Stays null when the three-argument constructor is used, and getEmployeeID then returns null.
	 */
	protected ID m_employeeID = null;

	/**
	 * The constructor performs no checks and stores each of the three parts exactly as given.
	 */
	public BasicCellSeries(ClickableIconData iconData, ClickableIconData empTypeIconData, StringData stringData) {
		m_iconData = iconData;
		m_stringData = stringData;
		m_iconDataEmployeeType = empTypeIconData;
	}

	public BasicCellSeries(ClickableIconData iconData, ClickableIconData empTypeIconData, StringData stringData, ID empId) {
		m_iconData = iconData;
		m_iconDataEmployeeType = empTypeIconData;
		m_stringData = stringData;
		m_employeeID = empId;
	}
	
	public ClickableIconData getIconData() {
		return m_iconData;
	}
	public ClickableIconData getEmployeeTypeIconData() {
		return m_iconDataEmployeeType;
	}
	public StringData getStringData() {
		return m_stringData;
	}
	public ID getEmployeeID() {
		return m_employeeID;
	}
}
