/*
 * Reads and deletes work resource to complex work rule assignments in COMPLEXWORKRULEWORKRESOURCE,
 * a table shared with rotation assignments. The overridden getObjects narrows every query to rows
 * whose linked COMPLEXWORKRULE has a WORKUNITCOUNTCONSTRAINT other than 6. That filter is the
 * exact complement of the one in WorkResourceRotationDAO. buildDBRelationships links each row's
 * COMPLEXWORKRULEID to a ComplexWorkRuleDAO row, and the batch delete removes rows by SID in one
 * statement.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.OneToManyOneWayRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRuleFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.ejb.ComplexWorkRuleDAO;

import java.util.Collection;

public class WorkResourceComplexWorkRuleDAO 
	extends RichObjectDAO<WorkResourceComplexWorkRule> {

	/**
	 * Set once in the static block and shared by every instance.
	 */
	private static FieldInfo m_fieldInfo;
	
	static {
		m_fieldInfo = new WorkResourceComplexWorkRuleFieldInfo();
	}

	ComplexWorkRuleDAO complexWorkRuleDAO;

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
		
	@Override
	protected WorkResourceComplexWorkRule createValueObject() {
		return new WorkResourceComplexWorkRule();
	}
	
	public WorkResourceComplexWorkRuleDAO() {
		super();
	}

	public WorkResourceComplexWorkRuleDAO(Jdmo dmo) {
		super(dmo);
	}	

	protected boolean allowCreateWithId() {
		return true;
	}
	
	/**
	 * The related DAO is built on this DAO's own m_dmo, so both work through the same Jdmo.
	 */
	protected void buildDBRelationships() {
		this.complexWorkRuleDAO = new ComplexWorkRuleDAO(m_dmo);
		
		addRelationship(
			new OneToManyOneWayRelationship
				(
					this,
					this.complexWorkRuleDAO,
					getFieldInfo().getFieldIndexByName("COMPLEXWORKRULEID"),
					this.complexWorkRuleDAO.getFieldInfo().
						getFieldIndexByName("ID"),
					"COMPLEXWORKRULE|ID"
				)
		);
	}

	/**
	 * The where text is placed twice, before the subquery and inside it. It must therefore be a
	 * bare, non-empty condition with no leading WHERE that is valid in both places. It is followed
	 * directly by " AND".
	 */
	@Override
	public Collection<WorkResourceComplexWorkRule>
		getObjects(String where) throws BbmFinderException {

		// Return only WorkResourceComplexWorkRules representing an actual
		// complex work rule 
		return super.getObjects
			(
			where + " AND COMPLEXWORKRULEID IN (" +
				"SELECT ID FROM COMPLEXWORKRULE " +
					"WHERE WORKUNITCOUNTCONSTRAINT <> " +
						Integer.toString
							(
								6
							) +
					" AND ID IN (" +
					"SELECT COMPLEXWORKRULEID FROM " +
						"COMPLEXWORKRULEWORKRESOURCE" + " " +
						"WHERE " + where +
				"))" 
			);
	}

	/*
	 * Batch deletes the WorkResourceComplexWorkRule's of wrcwrIds in a single 
	 * statement
	 */
	public void
		deleteWorkResourceComplexWorkRules(
			Collection<? extends ID> wrcwrIds
		) throws BbmRemoveException {
		
		// A null collection returns at once without touching the database.
		if ( wrcwrIds == null ) {
			return;
		}
		
		try {
			getDMO().executeCommand(
				"DELETE COMPLEXWORKRULEWORKRESOURCE WHERE SID IN " +
					getDMO().createInClause(wrcwrIds)
			);
		}
		catch (Exception ex) {
			// Any failure, including one while building the IN clause, reaches the caller as
			// BbmRemoveException.
			throw new BbmRemoveException(ex);
		}
	}	
}
