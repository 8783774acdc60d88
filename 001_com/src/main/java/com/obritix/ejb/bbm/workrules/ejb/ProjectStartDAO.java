/*
 * Data access for project start rows, built on DAOBase's generic loading. It supplies a new
 * ProjectStart for each row and the shared field layout, and looks up start times for a batch of
 * projects with a single IN query.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;
import com.obritix.ejb.bbm.workrules.model.ProjectStartFieldInfo;

import java.util.Collection;

public class ProjectStartDAO extends DAOBase<ProjectStart>
{
	/**
	 * One FieldInfo instance is static, so every ProjectStartDAO reports the same table and column
	 * layout.
	 */
	private static FieldInfo m_fieldInfo = new ProjectStartFieldInfo();
	
	public ProjectStartDAO()
	{
		super();
	}
	
	public ProjectStartDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected ProjectStart createValueObject()
	{
		return new ProjectStart();
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * An empty or null ID collection is passed straight to JdmoUtil.createIDList, so the SQL
	 * produced for that case depends on that helper.
	 */
	public Collection<ProjectStart> getProjectStartTimes(Collection<ID> projectIDs) throws BbmFinderException
	{
		// Loads the start rows for the given project IDs, sorted by the third selected column
		// (the possible start time).
		return getObjects("A.PROJECTID IN (" + JdmoUtil.createIDList(projectIDs) + ")", "ORDER BY 3");
	}
}
