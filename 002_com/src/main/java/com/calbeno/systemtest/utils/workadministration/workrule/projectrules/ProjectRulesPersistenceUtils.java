/*
 * Thin pass-throughs to the remote work rule manager from WfmRemoteEjbFactory, fetched afresh on
 * each call. They load project rules by ID, or create one and return its new ID.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.projectrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;

public class ProjectRulesPersistenceUtils {

	public static Collection<ProjectRules> getProjectRulesByID(Collection<ID> ids) throws Exception {
		return WfmRemoteEjbFactory.getWorkRuleManager().getProjectRulesByID(ids);
	}

	public static ID createProjectRule(ProjectRules projectRule) throws Exception {
		return WfmRemoteEjbFactory.getWorkRuleManager().createProjectRule(projectRule);
	}

}
