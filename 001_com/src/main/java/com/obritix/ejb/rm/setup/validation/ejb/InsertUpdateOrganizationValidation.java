/*
 * Buffers validation-rule settings for organizations, each with an optional activity, and writes
 * them to the database in one batch. Callers call add once per row, then call mergeToDB once with
 * a Jdmo. mergeToDB creates the temp table #mergeOrganizationValidation, batch-inserts every
 * buffered row into it, and then runs the named query RM_MERGE_ORGANIZATION_VALIDATION on the same
 * Jdmo. The buffered list and one typed-null parameter are the only state shared between the
 * calls.
 */
package com.obritix.ejb.rm.setup.validation.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoBatchExecute;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InsertUpdateOrganizationValidation {
	private static class MergeData {
		final int validationRuleID;
		final int organizationID;
		final Integer activityID;
		final boolean isEnabled;

		MergeData(int validationRuleID, int organizationID, Integer activityID, boolean isEnabled) {
			this.validationRuleID = validationRuleID;
			this.organizationID = organizationID;
			this.activityID = activityID;
			this.isEnabled = isEnabled;
		}
	}

	List<MergeData> mergeData;
	/**
	 * Created only when a row with a null activity is added, and shared by all such rows as an SQL
	 * NULL typed as INTEGER.
	 */
	JdmoParam nullInteger;

	public void add(int validationRuleID, int organizationID, Integer activityID, boolean isEnabled) {
		if (mergeData == null)
			mergeData = new ArrayList<InsertUpdateOrganizationValidation.MergeData>();
		if (activityID == null && nullInteger == null)
			nullInteger = new JdmoParam(null, Types.INTEGER);
		mergeData.add(new MergeData(validationRuleID, organizationID, activityID, isEnabled));
	}

	public void mergeToDB(Jdmo dmo) throws JdmoException {
		// With nothing buffered, neither the temp table nor the merge query is touched.
		if (mergeData == null || mergeData.isEmpty())
			return;
		// The temp table is created and filled before the merge query runs on the same dmo.
		createTempTable(dmo);

		JdmoQuery jdmoQuery = dmo.createQuery("RM_MERGE_ORGANIZATION_VALIDATION", Types.INTEGER);

		dmo.execute(jdmoQuery);
	}

	private void createTempTable(Jdmo dmo) throws JdmoException {
		String structure = "ValidationRuleID int, OrganizationID int,ActivityID int, IsEnabled bit ";
		DAOUtil.createTempTable(dmo, "mergeOrganizationValidation", structure);
		JdmoBatchExecute<MergeData> batchExecute = new JdmoBatchExecute<InsertUpdateOrganizationValidation.MergeData>(
				dmo) {

			@Override
			public void set(Map<Integer, Object> param, MergeData value) {
				param.put(1, value.validationRuleID);
				param.put(2, value.organizationID);
				// Keys 1 to 4 follow the temp table's column order: ValidationRuleID,
				// OrganizationID, ActivityID, IsEnabled.
				param.put(3, value.activityID == null ? nullInteger : value.activityID);
				param.put(4, value.isEnabled);
			}
		};
		batchExecute.executeBatch("insert into #mergeOrganizationValidation values (?,?,?,?)", mergeData);
	}
}
