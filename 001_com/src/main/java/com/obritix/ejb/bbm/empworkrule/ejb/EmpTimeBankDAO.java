/*
 * Data access for effective-dated time bank assignments per employee, as a thin layer over
 * DAOEffectivity. Field index 1 is the employee field in every query and write. The two create
 * methods differ only in how overlap is scoped: with field 2, only rows sharing that value are
 * trimmed or split, while with -1 all of the employee's rows are. Updates use the field 2 scope,
 * and deletes and ID lookups pass straight through to the base class.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBankFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class EmpTimeBankDAO extends DAOEffectivity {

	private static FieldInfo m_fieldInfo = new EmpTimeBankFieldInfo();

	protected FieldInfo getFieldInfo() {

		return m_fieldInfo;

	}

	public EmpTimeBankDAO() {

		super();

	}

	public EmpTimeBankDAO(Jdmo dmo) {

		super(dmo);

	}

	protected ValueObjectBase createValueObject() {

		return new EmpTimeBank();

	}

	public Collection getTimeBankAssignments(ID idEmployee, Date dtStart,
			Date dtEnd) throws BbmFinderException {
		// Single-employee variant; the base class returns that employee's assignments as a
		// collection.
		return super.getEffectivityAssignments(idEmployee, 1, dtStart, dtEnd);
	}

	public HashMap getTimeBankAssignments(Collection colEmployeeIDs, Date dtStart,
			Date dtEnd) throws BbmFinderException {
		return super.getEffectivityAssignments(colEmployeeIDs, 1, dtStart, dtEnd);
		

	}

	public ID createTimeBankAssignment(EmpTimeBank objValue)
			throws BbmCreateException {

		// Overlap is resolved only among the employee's rows whose field 2 value equals the new
		// assignment's.
		return super.createNoOverlapAssignment(
				objValue, 1, 
				2);

	}
	
	public ID createTimeBankAssignmentWithNoOverlap(EmpTimeBank objValue)
	throws BbmCreateException {
		// With -1, every time bank row of the employee that overlaps is trimmed, deleted or split,
		// whatever its field 2 value.
		return super.createNoOverlapAssignment(
				objValue, 1, 
				-1);

	}
	

	public void updateTimeBankAssignment(EmpTimeBank objValue, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException {

		// Same field 2 scope as createTimeBankAssignment, so an update resolves overlap the same
		// way a create does.
		super.updateNoOverlapAssignment(objValue,
				1,
				2,
				bSaveAsNew);

	}

	public void deleteTimeBankAssignments(Collection colIDAssignments)
			throws BbmRemoveException {

		// Only the assignment rows are removed; unlike pooling rules, there is no attached table
		// to clean up.
		deleteObjects(colIDAssignments);

	}

	public Collection getTimeBankAssignmentsByIDs(Collection colIDSAs)
			throws BbmFinderException {

		return getObjectsByIDs(colIDSAs);

	}

}
