/*
 * Data access for per-work-resource min/max hour assignments, built on DAOEffectivity. Each public
 * method forwards to an inherited effectivity or base operation. Every effectivity call passes the
 * same constant 1, and both no-overlap writes also pass -1, so reads and writes agree on those
 * settings. Creates and updates use the no-overlap variants, while deletes and lookups by
 * assignment ID use plain base operations.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHourFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WorkResourceMinMaxHourDAO extends DAOEffectivity<WorkResourceMinMaxHour> {

	private static FieldInfo m_fieldInfo;
	static {
		m_fieldInfo = new WorkResourceMinMaxHourFieldInfo();
	}

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public WorkResourceMinMaxHourDAO() {
		super();
	}

	public WorkResourceMinMaxHourDAO(Jdmo dmo) {
		super(dmo);
	}

	@Override
	protected WorkResourceMinMaxHour createValueObject() {
		return new WorkResourceMinMaxHour();
	}
	
	//////////////////////////////////
	// DAO functionality
	
	//  Effectivity Based  ///////////
 
	public Collection<WorkResourceMinMaxHour> getMinMaxHourAssignments
		(ID idWorkResource,	Date dtStart, Date dtEnd ) throws BbmFinderException  {
		   // Single-resource read; the overload below does the same for many resources and groups
		   // the result in a HashMap keyed by work resource ID.
		   return super.getEffectivityAssignments(idWorkResource, 1, dtStart, dtEnd );
	   }
	
	public HashMap<ID, List<WorkResourceMinMaxHour>> getMinMaxHourAssignments
		(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd ) throws BbmFinderException  {
		   return super.getEffectivityAssignments(colWorkResourceIDs, 1, dtStart, dtEnd );
	   }
	
	public ID createMinMaxHourAssignment
		(WorkResourceMinMaxHour objValue) throws BbmCreateException {
			// Returns the new record's ID. It uses the same 1 and -1 as the update below, so
			// changing one without the other makes creates and updates disagree.
			return super.createNoOverlapAssignment(objValue, 1, -1); 
		}
	
	public void updateMinMaxHourAssignment
		(WorkResourceMinMaxHour objValue, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException {
			// bSaveAsNew goes straight to the base update.
			super.updateNoOverlapAssignment(objValue, 1, -1, bSaveAsNew); 
    }

	public void deleteMinMaxHourAssignments(Collection<ID> colIDAssignments)
		throws BbmRemoveException {
			// Deletes by assignment IDs through the plain base delete, with no effectivity
			// handling.
			deleteObjects(colIDAssignments); 
		}

	// Queries ///////////////////////////////
	
	public Collection<WorkResourceMinMaxHour> getMinMaxHourAssignmentsByIDs(Collection<ID> colIDSAs)
		throws BbmFinderException {
		return getObjectsByIDs(colIDSAs);
	}

}
