/*
 * Reads and writes a work resource's skill assignments as effectivity records of category 1,
 * leaving storage to the base class's no-overlap create and update calls. After each create,
 * update or delete, it tells the change manager which work resource and time range changed. The
 * change manager is fetched on first notification and then kept in an instance field. Notification
 * runs only after the storage call succeeds. A failure while notifying is rethrown wrapped in the
 * exception type of the operation that triggered it.
 */
package com.obritix.ejb.bbm.skill.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.skill.model.EmployeeSkillChangeObject;
import com.obritix.ejb.bbm.skill.model.GenericSkillAssignment;
import com.obritix.ejb.bbm.skill.model.GenericSkillAssignmentFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.change.ejb.ChangeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class GenericSkillAssignmentDAO extends DAOEffectivity {

	private static FieldInfo m_fieldInfo = new GenericSkillAssignmentFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Filled in by notifyChangeManager on first use and reused by later calls on the same DAO
	 * instance.
	 */
	private ChangeManager m_changeManager = null;

	public GenericSkillAssignmentDAO() {
	}

	public GenericSkillAssignmentDAO(Jdmo dmo) {
		super(dmo);
	}

	protected ValueObjectBase createValueObject() {
		return new GenericSkillAssignment();
	}

	// Category 1 is the skill assignment category
	public Collection getSkillAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException {
		return super.getEffectivityAssignments(idWorkResource, 1, dtStart, dtEnd);
	}

	public HashMap getSkillAssignments(Collection colWorkResourceIDs, Date dtStart, Date dtEnd)
			throws BbmFinderException {
		return super.getEffectivityAssignments(colWorkResourceIDs, 1,
				dtStart, dtEnd);
	}

	public ID createSkillAssignment(GenericSkillAssignment objValue) throws BbmCreateException {
		ID id = super.createNoOverlapAssignment(objValue, 1,
				-1);
		try {
			// Runs after the assignment has been stored, so a notification failure surfaces as a
			// create error even though the row already exists.
			notifyChangeManager(objValue);
		} catch (Exception e) {
			throw new BbmCreateException(e);
		}
		return id;
	}

	public void updateSkillAssignment(GenericSkillAssignment objValue, boolean bSaveAsNew) throws MultiUserException,
			BbmUpdateException {
		super.updateNoOverlapAssignment(objValue, 1, -1,
				bSaveAsNew);
		try {
			notifyChangeManager(objValue);
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}
	}

	public void deleteSkillAssignments(Collection colIDAssignments) throws BbmRemoveException {		
		Collection colAssignments = null;
		try {
			// The assignments are loaded before deleting because each notification needs the
			// assignment's work resource and times. If none of the given IDs match, the method
			// returns without deleting or notifying anything.
			colAssignments = getObjectsByIDs(colIDAssignments);
			if (colAssignments == null || colAssignments.isEmpty())
				return;
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		}
		deleteObjects(colIDAssignments);
		try {
			for (Iterator it = colAssignments.iterator(); it.hasNext();) {
				GenericSkillAssignment assignment = (GenericSkillAssignment)it.next();
				notifyChangeManager(assignment);
			}
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		}
	}

	public Collection getSkillAssignmentsByIDs(Collection colIDSAs) throws BbmFinderException {
		return getObjectsByIDs(colIDSAs);
	}

	public void notifyChangeManager(GenericSkillAssignment assignment) throws Exception {
		if (null == m_changeManager)
			m_changeManager = CoreManagerFactory.getChangeManager();

		// The change object takes a list, so the single work resource ID is wrapped in a
		// one-element list.
		ArrayList arrIDs = new ArrayList(1);
		arrIDs.add(assignment.getWorkResourceID());

		// A null end time means the assignment is open-ended. It is reported as running until one
		// day before the largest Date: Long.MAX_VALUE minus 86,400,000 ms. This gives the range a
		// concrete end.
		TimeRange range = new TimeRange(assignment.getStartTime(),
											assignment.getEndTime() == null ? new Date(Long.MAX_VALUE - 1000 * 60 * 60 * 24) // Minus 1 day
												: assignment.getEndTime());

		EmployeeSkillChangeObject vo = new EmployeeSkillChangeObject();
		vo.setAffectedObjects((short) 2, arrIDs);
		vo.setAffectedTimeRange(range);

		m_changeManager.onChange(vo);
	}
}
