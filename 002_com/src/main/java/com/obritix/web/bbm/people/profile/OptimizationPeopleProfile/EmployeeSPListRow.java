/*
 * Builds one HTML table row for a single employee in a list. The constructor stores the context,
 * creates one shared cell and a row wrapper tagged with the employee's ID, and then calls
 * setFields to fill the row. Each column is written by changing the shared m_cell and appending
 * its string form to the row, so any attribute or style set for one column stays for the next
 * unless it is reset. Columns the employee may not view become blank secure cells. An exception in
 * one column becomes an error cell rather than stopping the row. getValueList returns the finished
 * row as a one-element list.
 */
package com.obritix.web.bbm.people.profile.OptimizationPeopleProfile;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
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
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Employee row for list of Employees
 */
public class EmployeeSPListRow
{
	private static Category log = Log.initCategory(EmployeeSPListRow.class.getName());
	private Employee	m_emp;
	private ArrayList	m_values;
	private Localizer	m_localizer;
	private HtmlTableRow	m_rowWrapper;
	private HtmlTableCell	m_cell;
	private int			m_nRowIndex;
	private String		m_sName;
	private boolean		m_bShowWhoIsIn;
	private boolean		m_isInSlaveMode;
	private TimeZone	m_tz;
	/**
	 * Employee types keyed by ID and looked up with the employee's type; getEmployeeTypeName needs
	 * this map to be non-null.
	 */
	private Map<ID, EmployeeType>  employeeTypes;
	
	/**
	 * Every field is assigned before setFields runs, because setFields reads the name, index,
	 * flags and type map.
	 */
	public EmployeeSPListRow(RequestContext context, ResourceBundle bundle,
							 Employee emp, int nRowIndex, String sName, List fldlist, boolean bShowWhoIsIn,
							 boolean bIsInSlaveMode, Map<ID, EmployeeType> employeeTypes)
	{
		m_localizer     = context.getLocalizer();
		m_tz = context.getViewingTimeZone();
		m_emp           = emp;
		m_sName         = sName;
		m_bShowWhoIsIn  = bShowWhoIsIn;
		m_isInSlaveMode = bIsInSlaveMode;
		this.employeeTypes = employeeTypes;
		// This single cell object is reused for every column; nowrap is its default and
		// setNameColumnCell removes it only for the icon column.
		m_cell      = new HtmlTableCell();
		m_cell.setAttribute("nowrap");
		m_rowWrapper = new HtmlTableRow();
		// Field 0 must hold a non-null ID, since its toString becomes the row's uid attribute,
		// which the onClick script reads back.
		ID empID = (ID)emp.getFieldValue(0);
		m_rowWrapper.setAttribute("uid", empID.toString());
		m_nRowIndex = nRowIndex;
		setFields(fldlist);
	}
	
	private void setFields(List fldlist){	    
		if (m_bShowWhoIsIn)
			setNameColumnCell();
		// Sets the class again because setNameColumnCell may have changed it to tblIcon.
		m_cell.setAttribute("class", "tblItemHand");
		// first name, last name, suffix, middle initial
		setNameValueCell(57, 58, 60, 59);  
		// For example, sName "list" and index 3 give "list.onSelect('r3');
		// jQuery('#selectedID').val(list.getMultiExpandoAttribute('uid'));".
		StringBuilder js = new StringBuilder().append(m_sName)
		                                      .append(".onSelect('r").append(m_nRowIndex).append("');")
		                                      .append(" jQuery('#selectedID').val(").append(m_sName)
		                                      .append(".getMultiExpandoAttribute('uid'));");
		m_rowWrapper.setAttribute("onClick", js.toString());
		m_rowWrapper.setAttribute("class", "tblRowHand");
		// In slave mode del and term are always "false", whatever the employee allows; edit
		// depends only on isReadOnly.
		m_rowWrapper.setAttribute("del", m_emp.canDelete() && !m_isInSlaveMode ? "true" : "false");
		m_rowWrapper.setAttribute("term", m_emp.canTerminate() && !m_isInSlaveMode ? "true" : "false");
		m_rowWrapper.setAttribute("edit", m_emp.isReadOnly() ? "false" : "true");

		// Add value to cell list
		if ((fldlist != null) && (fldlist.size() > 0)){
			Iterator it = fldlist.iterator();
			while(it.hasNext())
				addTableValue((EmployeeListConfigFP)it.next());
		}
	}
	
	private void setSecureFieldCell(){
		// The tblSecure class stays on m_cell until addTableValue resets it for the next field.
		m_cell.setAttribute("class", "tblSecure");
		m_cell.setInnerHtml("&nbsp;");
		m_rowWrapper.add(m_cell.toString());
	}
	
	private void setExceptionFieldCell(){
		// Keeps whatever class and style the shared cell last had.
		m_cell.setInnerHtml("DATA-EXCEPTION");
		m_rowWrapper.add(m_cell.toString());
	}
	
	/**
	 * Chooses the formatting by the value's runtime type and always appends exactly one cell.
	 */
	private void setRegularFieldCell(int nFldID){
		String sValue = null;
		Object objValue = m_emp.getEmployeeFieldValue(nFldID);
		// Clears the right alignment a previous numeric column may have left on the shared cell.
		m_cell.setStyle(null);
		if  (objValue instanceof String) {
			sValue = objValue.toString();
			// Blank or whitespace-only text becomes a non-breaking space so the cell still
			// renders; other text is escaped.
			if (StringUtil.isEmpty(sValue.trim()))
				sValue = "&nbsp;";
			else
				sValue = escapeHtml(sValue);
			m_cell.setInnerHtml(sValue);
		}
		else if ((objValue instanceof Integer) || (objValue instanceof Long))
		{
			Number value = (Number)objValue;
			m_cell.setStyle("text-align:right");
			m_cell.setInnerHtml(m_localizer.formatNumber(value.longValue()));
		}else if ((objValue instanceof Float) || (objValue instanceof Double))
		{
			Number value = (Number)objValue;
			m_cell.setStyle("text-align:right");
			// Float and Double are shown with 2 decimals, while Integer and Long are formatted as
			// whole numbers.
			m_cell.setInnerHtml(m_localizer.formatNumber(value.doubleValue(), 2));
		}
		else if (objValue instanceof Boolean) {
			boolean bFlag = ((Boolean)objValue).booleanValue();
			m_cell.setInnerHtml(m_localizer.formatYesNo(bFlag));
		}
		else if (objValue instanceof LocalDate) {
			LocalDate localdate = (LocalDate)objValue;
			m_cell.setInnerHtml(m_localizer.formatDate(localdate, "MEDIUM_DATE_FORMAT"));
		}
		else if (objValue instanceof Date) {
			Date date = (Date)objValue;
			// field 62 is shown in GMT, all other dates in the viewing time zone
			TimeZone tz = nFldID == 62 ? TimeZoneUtil.GMT_TIMEZONE : m_tz;
			m_cell.setInnerHtml(m_localizer.formatDate(date, tz, "MEDIUM_DATE_FORMAT"));
		}
		else {
			// Any other type goes to setInnerHtml as it is, and null is shown as a non-breaking
			// space.
			if (objValue == null)
				objValue = "&nbsp;";
			m_cell.setInnerHtml(objValue);
		}
		m_rowWrapper.add(m_cell.toString());
	}
	
	
	private void addTableValue(EmployeeListConfigFP fld)
	{
		int nFldID = fld.getFieldID();
		
		try {
		    // Resets the class before each field, since a secure cell leaves tblSecure behind.
		    m_cell.setAttribute("class", "tblItemHand");
			switch (nFldID) {
				// case fields that require special work to present to the list
    			case 9:
                    setEmployeeTypeValueCell(nFldID);
                    break;
				// Fields 18 and 23 pass -1 for suffix and middle initial, which the positive-ID
				// checks in setNameValueCell then skip.
				case 18:
					// name columns composed of two fields
					setNameValueCell(78, 79, -1, -1);
					break;
				case 23:
					setNameValueCell(82, 83, -1, -1);
					break;
                				
				default: 
					if (m_emp.isFieldViewable(nFldID)) { // Regular field view.
						this.setRegularFieldCell(nFldID);
					} else {
						// Secure the field. // Not viewable field.
						this.setSecureFieldCell();
					}
			} // end switch
		} catch (Exception ex) {
			// Logs the field name and appends an error cell so the row keeps its column count.
			getLog().l7dError("EMP_LISTROW_BROKEN_FIELD_ACCESS_MF", new Object[]{fld.getFieldName()});
			this.setExceptionFieldCell();
			
		}
	}
	
	private void setEmployeeTypeValueCell(int nFldID)
	{
		if (!m_emp.isFieldViewable(nFldID)) {
			this.setSecureFieldCell();
		}else{
			// An unknown type yields an empty name, which is shown as a non-breaking space.
			String empTypeName = getEmployeeTypeName();
			if (empTypeName != null && !empTypeName.isEmpty())
			    m_cell.setInnerHtml(escapeHtml(empTypeName));
			else
			    m_cell.setInnerHtml("&nbsp;");
			m_rowWrapper.add(m_cell.toString());
		}
		
	}
	
	private void setNameValueCell(int nFirstName, int nLastName, int nSuffix, int middleInit)
	{
		if (m_emp.isFieldViewable(nFirstName) &&
			m_emp.isFieldViewable(nLastName)) {
			String sFirstName = (String) m_emp.getEmployeeFieldValue(nFirstName);
			String sLastName = (String) m_emp.getEmployeeFieldValue(nLastName);
			// Both names must be non-empty; otherwise the cell is blank, not secure.
			if  (!StringUtil.isEmpty(sFirstName) && !StringUtil.isEmpty(sLastName)) {
				Person personName = new Person();
				personName.setFirstName(sFirstName);
				personName.setLastName(sLastName);
				// The suffix and middle initial are added only when their IDs are positive and
				// viewable.
				if (nSuffix > 0 && m_emp.isFieldViewable(nSuffix))
					personName.setSuffix((String)m_emp.getEmployeeFieldValue(nSuffix));
                if (middleInit > 0 && m_emp.isFieldViewable(middleInit))
                    personName.setMiddleInitial((String)m_emp.getEmployeeFieldValue(middleInit));			
				String displayName = m_localizer.formatFullName(personName);
				// A null formatted name is passed through unescaped, so escapeHtml never receives
				// null.
				m_cell.setInnerHtml(displayName == null ? null : escapeHtml(displayName));
			}else{
				m_cell.setInnerHtml("&nbsp;");
			}
			m_rowWrapper.add(m_cell.toString());
		}
		else {
			// Not vewable data fields.
			this.setSecureFieldCell();
		}
	}
	
	private void setNameColumnCell()
	{
		m_cell.setAttribute("class", "tblIcon");
		// Removes nowrap for the icon cell only and adds it back after appending, so later columns
		// keep it.
		m_cell.removeAttribute("nowrap");
		HtmlImage img = new HtmlImage(m_emp.isLoggedIn() ? BbmImageFileID.PERSON_IN : BbmImageFileID.PERSON_OUT);
		img.setAttribute("width", "24px");
		img.setAttribute("height", "18px");
		m_cell.setInnerHtml(img.toString());
		m_rowWrapper.add(m_cell.toString());
		m_cell.setAttribute("nowrap");
	}
	
	public ArrayList getValueList()
	{
		// Built lazily once; later calls return the same list holding the same row object.
		if (m_values == null) {
			m_values = new ArrayList();
			m_values.add(m_rowWrapper);
		}
		return m_values;
	}
	
	protected String getEmployeeTypeName(){
        EmployeeType empType = employeeTypes.get(m_emp.getEmployeeType());
        String empTypeName = empType != null ? empType.getDescription() : "";
        return empTypeName;
	}
	
	
	
	/**
	 * Encode text for display inside HTML markup.
	 * @param text plain text
	 * @return HTML-encoded text
	 */
	private static String escapeHtml(String text)
	{
		// Replaces the five HTML-special characters; for example Tom & "Jo" becomes Tom &amp;
		// &quot;Jo&quot;.
		StringBuilder sb = new StringBuilder(text.length() + 16);
		// Runs in linear time over the text, and characters outside the five special ones are
		// copied unchanged.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * get the log
	 * @return Category
	 */
	protected Category getLog()
	{
		return log;
	}
	
}
