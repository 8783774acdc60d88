package com.obritix.ejb.facade.delete.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.localization.Localizer;
import com.fenlevo.ejb.bbm.delete.DeleteException;
import com.fenlevo.ejb.bbm.delete.DeleteableObjectPlugin;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;

import java.sql.ResultSet;
import java.util.Date;

/**
 * Helper class for deleting a skill. The skill is given by its SID (the ID the skill pages and
 * Skill.getID() use); the tables that refer to it hold its string ID (SKILL.ID) in SKILLID.
 *
 * A skill that employees, employee templates, scheduling-period queues or biddable schedules
 * refer to is only marked as deleted (its DELETEONDATE is set; the skill readers leave such skills
 * out) so that those references keep their history; any other skill is deleted.
 */
public class DeleteSkillDAO implements DeleteableObjectPlugin {

	private static final long serialVersionUID = 1L;

	/**
	 * The tables whose SKILLID column refers to SKILL.ID.
	 */
	static final String[] REFERENCING_TABLES = { "WORKRESOURCESKILL", "EMPTEMPLATESKILL", "SPQUEUESKILL",
		"BIDDABLESCHEDULESKILL" };

	/**
	 * Deletes the skill, or marks it as deleted on the date when other objects refer to it.
	 *
	 * @param idSkill the SID of the skill to be deleted
	 * @param dtDeleteOnDate the date from which the skill is deleted
	 * @param localizer not used
	 * @param objCustomDefined not used
	 * @return the deletion result: code 0 when deleted, 1 when marked as deleted
	 * @throws DeleteException if the check or the delete fails
	 */
	public DeletionResult deleteObject(ID idSkill, Date dtDeleteOnDate, Localizer localizer, Object objCustomDefined) throws DeleteException {
		Jdmo dmo = new Jdmo(false);
		try {
			// deleteSkill and forceDeleteSkill are package-visible and take the caller's Jdmo, so
			// they can run inside a caller's Jdmo, which that caller cleans up.
			return deleteSkill(idSkill, dtDeleteOnDate, dmo);
		} catch (JdmoException e) {
			throw new DeleteException(e);
		} finally {
			dmo.cleanUp();
		}
	}

	static DeletionResult deleteSkill(ID idSkill, Date dtDeleteOnDate, Jdmo dmo) throws JdmoException {
		DeletionResult dResult = new DeletionResult();
		// The check and the write run on the same Jdmo. A table added to REFERENCING_TABLES is
		// checked here and also cleared by forceDeleteSkill.
		if (isSkillReferenced(idSkill, dmo)) {
			// The row stays, with DELETEONDATE set to the given date; result code 1.
			dmo.executePCommand("update SKILL set DELETEONDATE = ? where SID = ?", new Object[] { dtDeleteOnDate, idSkill });
			dResult.setResultCode(1);
		} else {
			// When no skill has this SID the delete matches nothing, and the result is still code
			// 0.
			dmo.executePCommand("delete from SKILL where SID = ?", new Object[] { idSkill });
			dResult.setResultCode(0);
		}
		return dResult;
	}

	private static boolean isSkillReferenced(ID idSkill, Jdmo dmo) throws JdmoException {
		for (int i = 0; i < REFERENCING_TABLES.length; i++) {
			// The tables hold SKILL.ID while the caller gives the SID, hence the join. Only the
			// constant table names go into the SQL text; the SID is bound.
			JdmoQuery query = dmo.createQuery("select 1 from " + REFERENCING_TABLES[i]
				+ " A, SKILL S where A.SKILLID = S.ID and S.SID = ?", JdmoQuery.TYPE_PREPARED);
			query.setParID(1, idSkill);
			JdmoRowset rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			try {
				// Stops at the first table with a row. The finally still closes the rowset on the
				// early return.
				if (rs.next()) {
					return true;
				}
			} finally {
				rs.close();
			}
		}
		return false;
	}

	/**
	 * Deletes the skill and every row that refers to it, without checking them.
	 *
	 * @param idSkill the SID of the skill to be deleted
	 */
	public void forceDeleteObject(ID idSkill) throws DeleteException {
		Jdmo dmo = new Jdmo(false);
		try {
			forceDeleteSkill(idSkill, dmo);
		} catch (JdmoException e) {
			throw new DeleteException(e);
		} finally {
			dmo.cleanUp();
		}
	}

	static void forceDeleteSkill(ID idSkill, Jdmo dmo) throws JdmoException {
		for (int i = 0; i < REFERENCING_TABLES.length; i++) {
			// The referencing rows must go first: the subquery finds the ID through the SKILL row.
			// Deleting SKILL first would leave the subquery empty and the referencing rows in
			// place.
			dmo.executePCommand("delete from " + REFERENCING_TABLES[i]
				+ " where SKILLID in (select ID from SKILL where SID = ?)", new Object[] { idSkill });
		}
		dmo.executePCommand("delete from SKILL where SID = ?", new Object[] { idSkill });
	}

	/**
	 * Substitution does nothing for skills.
	 */
	public void substituteObject(ID objID, ID substituteObjID, Date dtSubstituteDate) throws DeleteException {
	}

	public String convertType(Localizer localizer, boolean isPlural) {
		String rbKey = isPlural ? "OBJECT_SKILL_PLURAL" : "OBJECT_SKILL";
		return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", rbKey);
	}
}
