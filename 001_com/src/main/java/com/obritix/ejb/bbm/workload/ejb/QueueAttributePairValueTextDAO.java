package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairValueTextFieldInfo;

import java.util.Collection;

/**
 * Data access object for QueueAttributePairTextValue
 * 
 */
public class QueueAttributePairValueTextDAO extends DAOBase
{
	/**
	 * Shared, static field description; the delete below takes its table and column names from it.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributePairValueTextFieldInfo();

	/**
	 * @see com.obritix.ejb.bbm.dao.DAOBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * Constructor
	 */
	public QueueAttributePairValueTextDAO()
	{
	}

	/**
	 * Constructor
	 * @param dmo
	 */
	public QueueAttributePairValueTextDAO(Jdmo dmo)
	{
		super(dmo);
	}

	/**
	 * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
	 */
	@Override
	protected ValueObjectBase createValueObject()
	{
		return new QueueAttributePairTextValue();
	}

	/**
	 * Delete all pair value objects associated with the parent IDs
	 * in the input collection which do not have queue attribute IDs
	 * in the input collection of queue attribute IDs for
	 * retention.
	 * @param parentIDs parent IDs of pair values to be deleted
	 * @param attributeIDsToBeRetained attribute IDs of pair values to be retained
	 * @throws BbmRemoveException if the delete fails
	 */
	public void deleteObjectsWithParentIDsAndNonSpecifiedAttributes(Collection<ID> parentIDs, Collection<ID> attributeIDsToBeRetained) throws BbmRemoveException
	{
		try
		{
			// Only IDs are selected; deleteObjects removes the rows whose IDs this SELECT returns.
			StringBuilder statement = new StringBuilder(100);
			statement.append("SELECT ");
			statement.append(m_fieldInfo.getIDFieldName());
			statement.append(" FROM ");
			statement.append(m_fieldInfo.getTableName());
			statement.append(" WHERE ");
			statement.append(m_fieldInfo.getParentIDFieldName());
			statement.append(" IN ");
			// The parent ID list is always applied, so nothing outside the given parents is
			// deleted.
			statement.append(getDMO().createInClause(parentIDs));
			// A null or empty retain list drops the NOT IN filter, so all values under the given
			// parents are deleted.
			if ((attributeIDsToBeRetained != null) && (!attributeIDsToBeRetained.isEmpty()))
			{
				// This column name is written in literally and must match the table named by the
				// field description.
				statement.append(" AND QUEUEATTRIBUTEID NOT IN ");
				statement.append(getDMO().createInClause(attributeIDsToBeRetained));
			}

			deleteObjects(statement.toString());
		}
		catch( JdmoException ex )
		{
			throw new BbmRemoveException(ex);
		}
	}
}
