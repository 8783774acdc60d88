/*
 * Builds, once at class load, the list of secure field entries allowed by the current licenses,
 * and offers helpers for user-defined fields and field validity. The entry array and the ID array
 * are parallel and keep the order of SecureFieldInfo's table; both are returned without copying,
 * so every caller shares them.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.fenlevo.ejb.core.security.LicenseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SecureFieldUtil {

	private static final int[] HIDDEN_SECURE_FIELDS = new int[] {SecureFieldInfo.SECFLD_EMPCONTACT_CONTACTTYPE };
	
	private static SecureFieldInfoEntry[] m_arrSecFieldInfo = null;
	private static int[] m_arrSecFieldIDs = null;
	
	static {
	  ArrayList tmpList = new ArrayList();
	  
	  String lic = null;
	  Set licensedAppSet = LicenseUtil.getValidLicensedItemNameSet();
	  int fieldID;
	  for (int i = 0 ; i < SecureFieldInfo.FULL_SECFLD_ARRAY.length; i++) {
	    fieldID = SecureFieldInfo.FULL_SECFLD_ARRAY[i].getID();
	    lic = SecureFieldInfo.SECFLD_LICENSES[fieldID];
	    // An entry is kept when its field needs no license or its license name is in the valid
	    // set; license changes after class load are not seen.
	    if (lic==null || licensedAppSet.contains(lic))
	    		tmpList.add(SecureFieldInfo.FULL_SECFLD_ARRAY[i]);
	  }
	  
	  m_arrSecFieldInfo = (SecureFieldInfoEntry[])tmpList.toArray(new SecureFieldInfoEntry[0]);
	  
	  m_arrSecFieldIDs = null;
	  m_arrSecFieldIDs = new int[m_arrSecFieldInfo.length];
	  for (int i=0; i< m_arrSecFieldInfo.length; i++) 
	    m_arrSecFieldIDs[i] = m_arrSecFieldInfo[i].getID();
	}
	
	
	private SecureFieldUtil() {
		// nothing here. prevents instantiation of this class
	}
	
	public static boolean[] getInitialSecureMask(int iSize) {
		
		boolean[] arrMask = new boolean[iSize];
		for (int i=0; i< iSize; i++)
			arrMask[i] =true;
		
		return arrMask;
	}
	
	public static SecureFieldInfoEntry[] getSecureFields() {
	    return m_arrSecFieldInfo;
	}
	
	public static int[] getSecureFieldIDs() {
	  return m_arrSecFieldIDs; 
	}

	public static int getUserDefinedFieldIndex(int iSecFld) {
	  
	  // Maps IDs 16 to 25 onto 0 to 9, so 18 gives 2; any other ID gives -1.
	  if (iSecFld>=SecureFieldInfo.SECFLD_EMPLOYEE_USERDEFINED1 && 
	      iSecFld<=SecureFieldInfo.SECFLD_EMPLOYEE_USERDEFINED10)
	    return iSecFld-SecureFieldInfo.SECFLD_EMPLOYEE_USERDEFINED1;
	  else
	    return -1;
	}
	
	public static boolean isValidSecureField(List userDefFieldNames, int sfEntryID) {
	  
	  boolean isValid = true;
	  
	  // user defined fields are valid only if a name is defined for them
	  int userDefFieldIndex = getUserDefinedFieldIndex(sfEntryID);
	  // The names list is read only for user-defined IDs. For example, ID 20 with three names
	  // gives index 4, past the end, so it is invalid. Hidden fields are rejected whatever the
	  // list holds.
	  if (
	      (userDefFieldIndex>=0) &&
	      (userDefFieldIndex>=userDefFieldNames.size() || userDefFieldNames.get(userDefFieldIndex)==null)
	      ) {
	    isValid = false;
	  }
	  
		for (int i=0; i< HIDDEN_SECURE_FIELDS.length; i++)
			if (HIDDEN_SECURE_FIELDS[i]==sfEntryID)
				return false;
		
	  return isValid;
	  
	}
	
	
}
