package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;

import java.io.Serializable;

/**
 * Employee name model object
 * 
 */
public class CFEmployeeName implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ID id;

	/**
	 * The employee first name
	 */
	public String firstName;

	/**
	 * The employee last name
	 */
	public String lastName;

	/**
	 * The employee middle initial
	 */
	public String middleInitail;

	/**
	 * The employee suffix
	 */
	public String suffix;

	/**
	 * The employee phonetic first name
	 */
	public String pFirstName;

	/**
	 * The employee phonetic last name
	 */
	public String pLastName;

	/**
	 * user custom boolean field
	 */
	public boolean m_bCustom;

	/**
	 * user type field
	 */
	public int m_iType;

	/**
	 * whos in whos out tracking field
	 */
	public boolean m_bWhosIn;
	
	/**
	 * Builds a new instance and leaves this one untouched, so the receiver is only used to reach
	 * the method. The middle initial goes into the field spelled middleInitail, and a null emp
	 * throws.
	 */
	CFEmployeeName convertFrom(EmployeeName emp){
		CFEmployeeName cfEmp = new CFEmployeeName();
		cfEmp.id = emp.getID();
		cfEmp.firstName = emp.getFirstName();
		cfEmp.lastName = emp.getLastName();
		cfEmp.middleInitail = emp.getMiddleInitial();
		cfEmp.suffix = emp.getSuffix();
		cfEmp.pFirstName = emp.getPhoneticFirstName();
		cfEmp.pLastName = emp.getPhoneticLastName();
		// Every field is copied one for one, so a field added here must also be added to convertTo
		// or it will be lost on the way back.
		cfEmp.m_bCustom = emp.getCustomBoolean();
		cfEmp.m_iType = emp.getType();
		cfEmp.m_bWhosIn = emp.isLoggedIn();
		
		return cfEmp;
	}
	
	/**
	 * Reverse of convertFrom and likewise ignores the receiver. Login state travels as m_bWhosIn
	 * and is written back through setLoggedIn.
	 */
	EmployeeName convertTo(CFEmployeeName cfEmp){
		EmployeeName emp = new EmployeeName();
		emp.setID(cfEmp.id);
		emp.setFirstName(cfEmp.firstName);
		emp.setLastName(cfEmp.lastName);
		emp.setMiddleInitial(cfEmp.middleInitail);
		emp.setSuffix(cfEmp.suffix);
		emp.setPhoneticFirstName(cfEmp.pFirstName);
		emp.setPhoneticLastName(cfEmp.pLastName);
		emp.setCustomBoolean(cfEmp.m_bCustom);
		emp.setType(cfEmp.m_iType);
		emp.setLoggedIn(cfEmp.m_bWhosIn);
		
		return emp;
	}
}
