package com.obritix.web.bbm.people.profile.OptimizationPeopleProfile;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Person;
import com.obritix.web.bbm.employee.EmployeeListConfigFP;
import com.obritix.web.bbm.keys.BbmImageFileID;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 *		Represents one row of an employee list panel.
 *		The object method getValueList() returns a list holding
 *		the rendered HTML row, with one cell for the name and
 *		one cell for each configured field.
 * 		The purpose of this class is to hide the behaviour
 *		of "converting" the employee information in an
 *		Employee object to the columns for the table.
 * 		Whenever the ordering or access to the fields
 *		in the table should be modified, you should try
 *		to edit this class.
 * 
 * - On click onSelect does not pass Ctrl key flag
 * - Click simply selects the row, no checkboxes
 * - Data element of row is just "r0, r1", etc.
 */

public class EmployeeSPListRow {
	private static Category log = Log.initCategory(EmployeeSPListRow.class.getName());
	
	private Employee		m_emp;
	private ArrayList		m_values;
	private Localizer		m_localizer;
	private HtmlTableRow    m_rowWrapper;
	private HtmlTableCell   m_cell;
	private int				m_nRowIndex;
	private String          m_sName;
	private boolean         m_bShowWhoIsIn;
	private boolean         m_isInSlaveMode;
	private TimeZone		m_tz;

	/**
	 * Constructor
	 * 
	 * @param context - request context, provides localizer and viewing time zone
	 * @param bundle - resource bundle
	 * @param emp - employee object
	 * @param nRowIndex - index of row in the table, for onclick selection
	 * @param sName - name of jScript variable that holds the index, for onclick selection
	 * @param fldlist - fields of the row
	 * @param bShowWhoIsIn - flag indicating whether first cell should show who is currently logged in or not
	 * @param bIsInSlaveMode - a flag telling if the row is being generated in slave mode
	 */

	
	public EmployeeSPListRow(RequestContext context, ResourceBundle bundle, Employee emp, int nRowIndex, String sName, List fldlist, 
			boolean bShowWhoIsIn, boolean bIsInSlaveMode) {
		m_localizer = context.getLocalizer();
		m_tz = context.getViewingTimeZone();
		m_emp = emp;
		m_sName = sName;
		m_bShowWhoIsIn = bShowWhoIsIn;
		m_isInSlaveMode = bIsInSlaveMode;

		m_cell = new HtmlTableCell();
		// One cell object is reused for every column: each helper sets its attributes, then
		// appends its toString() snapshot, so any attribute left behind carries into later cells.
		m_cell.setAttribute("nowrap");		
		m_rowWrapper = new HtmlTableRow();

		// Field 0 is cast to ID, so a null value here throws before the row gets its uid
		// attribute.
		ID empID = (ID) emp.getFieldValue(0);
		m_rowWrapper.setAttribute("uid", empID.toString());

		m_nRowIndex = nRowIndex;
		setFields(fldlist);
	}

	private void setFields(List fldlist) {

		if (m_bShowWhoIsIn) {
			setNameColumnCell();
		}

		m_cell.setAttribute("class","tblItemHand");

		// first name, last name, suffix, middle initial
		setNameValueCell(56, 57, 59, 58);


		// For row index 3 this gives onSelect('r3'), then copies the selected row's uid into the
		// #selectedID input.
		String js = m_sName + ".onSelect('r" + m_nRowIndex + "');" +
		" jQuery('#selectedID').val(" + m_sName + ".getMultiExpandoAttribute('uid'));";
		
		m_rowWrapper.setAttribute("onClick", js);
		m_rowWrapper.setAttribute("class", "tblRowHand");

		// whether the row is deletable or terminable
		m_rowWrapper.setAttribute("del", m_emp.canDelete() && ! m_isInSlaveMode ? "true" : "false");
		m_rowWrapper.setAttribute("term", m_emp.canTerminate() && ! m_isInSlaveMode ? "true" : "false");

		// edit mode
		m_rowWrapper.setAttribute("edit", m_emp.isReadOnly() ? "false" : "true");
		
		// add fields
		if(fldlist != null && fldlist.size() > 0) {
			Iterator it = fldlist.iterator();

			while(it.hasNext()) {
				addTableValue((EmployeeListConfigFP)it.next());
			}
		}
	}


	/**
	 * Sets class tblSecure, which stays on the shared cell until the next field sets tblItemHand
	 * again.
	 */
	private void setSecureFieldCell() {
		m_cell.setAttribute("class", "tblSecure");
		m_cell.setInnerHtml("&nbsp;");
		m_rowWrapper.add(m_cell.toString());
	}

	/**
	 * Keeps whatever class and style the failed field left on the shared cell, so the column count
	 * stays aligned.
	 */
	private void setExceptionFieldCell() {
		m_cell.setInnerHtml("DATA-EXCEPTION");
		m_rowWrapper.add(m_cell.toString());
	}

	private void setRegularFieldCell(int nFldID) {
		Object objValue = m_emp.getEmployeeFieldValue(nFldID);
		// Clears a right-align style left by an earlier numeric cell.
		m_cell.setStyle(null);
		if(objValue instanceof String) {
			String value = objValue.toString();
			// Blank or whitespace-only strings become a non-breaking space so the cell keeps its
			// height.
			if(StringUtil.isEmpty(value.trim())) {
				value = "&nbsp;";
			}
			else {
				value = escapeHtml(value);
			}
			m_cell.setInnerHtml(value);
		}
		else if(objValue instanceof Integer || objValue instanceof Long) {
			Number value = (Number) objValue;
			m_cell.setStyle("text-align:right");
			// Integers and longs are formatted with no decimals, for example 1234 as a localized
			// whole number.
			m_cell.setInnerHtml(m_localizer.formatNumber(value.longValue()));
		}
		else if(objValue instanceof Float || objValue instanceof Double) {
			Number value = (Number) objValue;
			m_cell.setStyle("text-align:right");
			// Floats and doubles are formatted with two decimals, so 2.5 shows as 2.50 in the
			// user's locale.
			m_cell.setInnerHtml(m_localizer.formatNumber(value.doubleValue(), 2));
		}
		else if(objValue instanceof Boolean) {
			boolean bFlag = ((Boolean)objValue).booleanValue();
			m_cell.setInnerHtml(m_localizer.formatYesNo(bFlag));
		}
		else if(objValue instanceof LocalDate) {
			LocalDate localdate = (LocalDate) objValue;
			m_cell.setInnerHtml(m_localizer.formatDate(localdate, "MEDIUM_DATE_FORMAT"));
		}
		else if(objValue instanceof Date) {
			Date date = (Date) objValue;
			// field 61 is shown in GMT, all other dates in the viewing time zone
			TimeZone tz = nFldID == 61
						? TimeZoneUtil.GMT_TIMEZONE : m_tz;
			m_cell.setInnerHtml(m_localizer.formatDate(date, tz, "MEDIUM_DATE_FORMAT"));
		}
		else {
			if(objValue == null) {
				// Any other type is shown through its own string form, without HTML escaping.
				objValue = "&nbsp;";
			} 
			m_cell.setInnerHtml(objValue);
		}

		m_rowWrapper.add(m_cell.toString());
	}

	private void addTableValue(EmployeeListConfigFP fld) {
		int nFldID = fld.getFieldID();
		// Any exception while reading one field is logged, and that column shows DATA-EXCEPTION
		// instead of the whole row failing.
		try {

			m_cell.setAttribute("class","tblItemHand");

			switch(nFldID) {
			case 18:
				// Fields 18 and 23 are shown as formatted names built from two field pairs, with
				// no suffix or middle initial.
				setNameValueCell( 77, 78,
						-1, -1 );
				break;
			case 23:
				setNameValueCell( 81, 82,
						-1, -1 );
				break;
				// Regular Field
			default:
				if(m_emp.isFieldViewable(nFldID)) {
					setRegularFieldCell(nFldID);
				}
				else {
					setSecureFieldCell();
				}
				break;

			}
		}
		catch (Exception ex) {
			// If for any reason we cannot get the field
			log.l7dError("EMP_LISTROW_BROKEN_FIELD_ACCESS_MF",
					new Object[]{fld.getFieldName()});
			setExceptionFieldCell();
		}
	}

	private void setNameValueCell( int nFirstName, int nLastName, int nSuffix, int middleInit) {

		// First and last name must both be viewable, or the whole name cell is masked.
		if(m_emp.isFieldViewable(nFirstName) && m_emp.isFieldViewable(nLastName)) {
			String sFirstName = (String) m_emp.getEmployeeFieldValue(nFirstName);
			String sLastName = (String) m_emp.getEmployeeFieldValue(nLastName);

			// A name is built only when both parts are non-empty; one missing part gives a blank
			// cell.
			if(!StringUtil.isEmpty(sFirstName) && !StringUtil.isEmpty(sLastName)) {
				Person personName = new Person();
				personName.setFirstName(sFirstName);
				personName.setLastName(sLastName);
				// A value of -1 or 0 turns off the optional suffix or middle-initial field.
				if (nSuffix > 0 && m_emp.isFieldViewable(nSuffix)) {
					personName.setSuffix((String)m_emp.getEmployeeFieldValue(nSuffix));
				}
				if (middleInit > 0 && m_emp.isFieldViewable(middleInit)) {
					personName.setMiddleInitial((String)m_emp.getEmployeeFieldValue(middleInit));
				}
				String displayName = m_localizer.formatFullName(personName);
				m_cell.setInnerHtml(escapeHtml(displayName));
			}
			else {
				// there's no name
				m_cell.setInnerHtml("&nbsp;");
			}
			m_rowWrapper.add(m_cell.toString());
		}
		else {
			setSecureFieldCell();
		}
	}

	private void setNameColumnCell() {
		m_cell.setAttribute("class", "tblIcon");
		// The icon column drops nowrap for this one cell; the attribute is restored after the cell
		// is appended.
		m_cell.removeAttribute("nowrap");
		HtmlImage img = new HtmlImage(m_emp.isLoggedIn() ? BbmImageFileID.PERSON_IN : BbmImageFileID.PERSON_OUT);
		img.setAttribute("width", "24px");
		img.setAttribute("height", "18px");
		m_cell.setInnerHtml(img.toString());
		m_rowWrapper.add(m_cell.toString());
		m_cell.setAttribute("nowrap");
	}

	/**
	 * Null becomes an empty string; the five HTML-special characters are replaced by entities.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	public ArrayList getValueList() {
		// Built lazily once; later calls return the same list holding the single row wrapper.
		if(m_values == null) {
			m_values = new ArrayList();

			m_values.add(m_rowWrapper);
		}
		return m_values;
	}

}
