/*
 * Decides whether the current user may view or edit one secure field across a set of employees.
 * For each employee, the user's authorized field numbers are fetched under the view or edit
 * permission, scoped to that employee's organization. A field passes only if it appears in every
 * employee's list. Editing also requires viewing, so isFieldEditable runs the view check first.
 */
package com.calbeno.web.fs.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.ArrayUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SecureFieldUtil {

	/**
	 * Builds a map from employee ID to editable field numbers; a null result from the user lookup
	 * becomes an empty list, which later denies every field for that employee.
	 */
	private static HashMap<ID, List<Integer>> getAuthorizedEditFields(RequestContext context, Map<ID, Employee> employeeMap) {
		HashMap<ID, List<Integer>> authorizedEditFields = new HashMap<ID, List<Integer>>();
		for (Employee emp : employeeMap.values()) {

			int[] editableFields =
			  context.getUser().getAuthorizedFields("CORE.EDITSECUREFIELD", 
				  new ScopeID(emp.getOrganizationID(), (short) 2));
			if (editableFields == null) {
				editableFields = new int[0];
			}
			authorizedEditFields.put(emp.getID(), ArrayUtil.asList(editableFields));
		}
		return authorizedEditFields;
	}

	private static HashMap<ID, List<Integer>> getAuthorizedViewFields(RequestContext context, Map<ID, Employee> employeeMap) {
		HashMap<ID, List<Integer>> authorizedViewFields = new HashMap<ID, List<Integer>>();
		for (Employee emp : employeeMap.values()) {

			int[] viewableFields = 
			  context.getUser().getAuthorizedFields("CORE.VIEWSECUREFIELD", 
			  	  new ScopeID(emp.getOrganizationID(), (short) 2));
			if (viewableFields == null) {
				viewableFields = new int[0];
			}
			authorizedViewFields.put(emp.getID(), ArrayUtil.asList(viewableFields));
		}
		return authorizedViewFields;
	}

	/**
	 * Example: with two employees in different organizations, field 7 is editable only if both
	 * organizations grant both view and edit for it; an empty employee map yields true.
	 */
	public static boolean isFieldEditable(RequestContext context, Map<ID, Employee> employeeMap, int secureFieldInfoId) {

		if (!isFieldViewable(context, employeeMap, secureFieldInfoId)) {
			return false;
		}

		HashMap<ID, List<Integer>> authorizedEditFields = getAuthorizedEditFields(context, employeeMap);
		for (Employee emp : employeeMap.values()) {
			if (authorizedEditFields.containsKey(emp.getID())) {
				if (!authorizedEditFields.get(emp.getID()).contains(secureFieldInfoId)) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isFieldViewable(RequestContext context, Map<ID, Employee> employeeMap, int secureFieldInfoId) {
		HashMap<ID, List<Integer>> authorizedViewFields = getAuthorizedViewFields(context, employeeMap);
		for (Employee emp : employeeMap.values()) {
			if (authorizedViewFields.containsKey(emp.getID())) {
				if (!authorizedViewFields.get(emp.getID()).contains(secureFieldInfoId)) {
					return false;
				}
			}
		}
		return true;
	}
}
