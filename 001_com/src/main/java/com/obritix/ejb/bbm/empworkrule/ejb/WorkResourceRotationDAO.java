/*
 * Reads and deletes work resource rotation assignments. These sit in COMPLEXWORKRULEWORKRESOURCE
 * alongside plain complex work rule assignments and so reuse that table's field info. getObjects
 * keeps only rows whose COMPLEXWORKRULE has WORKUNITCOUNTCONSTRAINT equal to 6, the complement of
 * WorkResourceComplexWorkRuleDAO's filter. buildDBRelationships joins COMPLEXWORKRULEID to
 * RotationDAO's ID, and the batch delete removes rows by SID in one statement.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.OneToManyOneWayRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRuleFieldInfo;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.ejb.RotationDAO;

import java.util.Collection;

public class WorkResourceRotationDAO
	extends RichObjectDAO<WorkResourceRotation> {
	
	private static FieldInfo m_fieldInfo;

	static {
		// Rotation assignments use the complex work rule assignment field info
		m_fieldInfo = new WorkResourceComplexWorkRuleFieldInfo();
	}

	/**
	 * Package-private and null until buildDBRelationships assigns it.
	 */
	RotationDAO rotationDAO;
	
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	public WorkResourceRotationDAO() {
		super();
	}
	
	public WorkResourceRotationDAO(Jdmo dmo) {
		super(dmo);
	}

	@Override
	protected WorkResourceRotation createValueObject() {
		return new WorkResourceRotation();
	}
		
	protected void buildDBRelationships() {
		// Built on this DAO's own m_dmo, so both DAOs share one Jdmo.
		this.rotationDAO = new RotationDAO(m_dmo);
		
		addRelationship(
			new OneToManyOneWayRelationship(
				this,
				this.rotationDAO,
				getFieldInfo().getFieldIndexByName("COMPLEXWORKRULEID"),
				this.rotationDAO.getFieldInfo().getFieldIndexByName("ID"),
				"COMPLEXWORKRULE|ID"
			)
		);
	}
	
	/**
	 * As in the complex work rule DAO, the where text appears outside and inside the subquery. It
	 * must be a bare, non-empty condition valid in both places.
	 */
	@Override
	public Collection<WorkResourceRotation> getObjects(String where)
		throws BbmFinderException {

		// Restrict the result to WorkResourceRotation's representing an actual
		// rotation. Non-rotation assignments are also stored in 
		// COMPLEXWORKRULEWORKRESOURCE 
		return super.getObjects
			(
				where + " AND COMPLEXWORKRULEID IN (" +
					"SELECT ID FROM COMPLEXWORKRULE " +
						"WHERE WORKUNITCOUNTCONSTRAINT = " +
							Integer.toString
								(
									6
								) +
						" AND ID IN (" +
							"SELECT COMPLEXWORKRULEID " +
								"FROM " + 
									"COMPLEXWORKRULEWORKRESOURCE" + " " +
									"WHERE " + where +
						"))" 
			);
	}	

	/*
	 * Batch deletes WorkResourceRotation's of wrrIds in a single statement
	 */
	public void
		deleteWorkResourceRotations(Collection<? extends ID> wrrIds) 
		throws BbmRemoveException {
		
		// A null collection is a no-op; an empty one is still passed to createInClause.
		if ( wrrIds == null ) {
			return;
		}
		
		try {
			// Unlike getObjects, no WORKUNITCOUNTCONSTRAINT filter is applied here; rows match by
			// SID alone.
			getDMO().executeCommand(
				"DELETE COMPLEXWORKRULEWORKRESOURCE WHERE SID IN " +
					getDMO().createInClause(wrrIds)
			);
		}
		catch (Exception ex) {
			// Any failure is rethrown as BbmRemoveException wrapping the cause.
			throw new BbmRemoveException(ex);
		}
	}	
}
