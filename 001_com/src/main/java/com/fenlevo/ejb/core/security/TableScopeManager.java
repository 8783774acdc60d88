package com.fenlevo.ejb.core.security;

import com.obritix.common.base.BPError;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.fenlevo.ejb.core.security.model.GenericVO;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A scope manager whose scope objects are the rows of one table: each row's ID, NAME and parent
 * column give a scope object of the manager's scope type. Rows are read from the main database,
 * or from its what-if copy in what-if mode.
 */
class TableScopeManager implements ScopeManager
{
	/**
	 * This name is built the same way as in SecurityPolicyManagerEJB, so both read the same
	 * what-if database.
	 */
	private static final String WHATIF_DATASOURCE = Jdmo.MAIN_DATASOURCE + "_wif";

	private final short m_ScopeType;
	private final String m_Table;
	private final String m_ParentColumn;
	private final ScopeID m_SuperRootScopeID;
	private final boolean m_WhatIf;

	/**
	 * @param scopeType		the scope type of the rows
	 * @param table			the table holding the scope objects
	 * @param parentColumn	the column holding the parent's ID
	 * @param superRootID	the ID of the root above all rows, null when there is none
	 * @param whatIf		read the what-if database
	 */
	TableScopeManager(short scopeType, String table, String parentColumn, ID superRootID, boolean whatIf)
	{
		m_ScopeType = scopeType;
		m_Table = table;
		m_ParentColumn = parentColumn;
		// Without a super root, getSuperRootScopeID answers null. Otherwise the root gets this
		// manager's scope type.
		m_SuperRootScopeID = superRootID == null ? null : new ScopeID(superRootID, scopeType);
		m_WhatIf = whatIf;
	}

	public ScopeID getSuperRootScopeID()
	{
		return m_SuperRootScopeID;
	}

	public Collection<ScopeableVO> getFullScopeTree()
	{
		Jdmo jdmo = m_WhatIf ? new Jdmo(WHATIF_DATASOURCE, false) : new Jdmo(false);
		JdmoRowset rs = null;
		try {
			// The table and column are put into the SQL as they stand, so they must be plain table
			// and column names.
			rs = jdmo.createRowset("SELECT ID, NAME, " + m_ParentColumn + " FROM " + m_Table);
			Collection<ScopeableVO> result = new ArrayList<ScopeableVO>();
			while (rs.next()) {
				ID id = rs.getID(1);
				ID parentID = rs.getID(3);
				result.add(new GenericVO(m_ScopeType, id, parentID, rs.getString(2), null));
			}
			return result;
		} catch (Exception e) {
			throw new BPError(e);
		} finally {
			// A failing close is ignored, so cleanUp still runs and the exception from the read,
			// if any, is the one thrown.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				// nothing more to do
			}
			jdmo.cleanUp();
		}
	}
}
