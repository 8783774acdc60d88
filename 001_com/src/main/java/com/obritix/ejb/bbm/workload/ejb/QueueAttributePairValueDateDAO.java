package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairValueDateFieldInfo;

import java.util.Collection;

/**
 * Data access object for QueueAttributePairDateValue
 * 
 */
public class QueueAttributePairValueDateDAO extends DAOBase
{
	/**
	 * Shared, static field description; the delete below reads its table and column names.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributePairValueDateFieldInfo();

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
	public QueueAttributePairValueDateDAO()
	{
	}

	/**
	 * Constructor
	 * @param dmo
	 */
	public QueueAttributePairValueDateDAO(Jdmo dmo)
	{
		super(dmo);
	}

	/**
	 * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
	 */
	@Override
	protected ValueObjectBase createValueObject()
	{
		return new QueueAttributePairDateValue();
	}

	/**
	 * Delete all values having a parent ID in the collection of input parent IDs and
	 * whose queue attribute IDs are not in the collection of input queue attribute IDs.
	 * @param parentIDs Collection of parent IDs used to identify relevant queue attribute values
	 * @param attributeIDsToBeRetained Collection of queue attribute IDs that should be retained
	 * @throws BbmRemoveException if the delete fails
	 */
	public void deleteObjectsWithParentIDsAndNonSpecifiedAttributes(Collection<ID> parentIDs, Collection<ID> attributeIDsToBeRetained) throws BbmRemoveException
	{
		try
		{
			// The query selects only IDs; deleteObjects takes this SELECT and removes the rows
			// whose IDs it returns.
			StringBuilder statement = new StringBuilder(100);
			statement.append("SELECT ");
			statement.append(m_fieldInfo.getIDFieldName());
			statement.append(" FROM ");
			statement.append(m_fieldInfo.getTableName());
			statement.append(" WHERE ");
			statement.append(m_fieldInfo.getParentIDFieldName());
			statement.append(" IN ");
			// The parent ID list is always applied, so this method never deletes rows outside the
			// given parents.
			statement.append(getDMO().createInClause(parentIDs));
			// With a null or empty retain list, every value under the given parents is deleted,
			// not none of them.
			if ((attributeIDsToBeRetained != null) && (!attributeIDsToBeRetained.isEmpty()))
			{
				// This column name is written in literally rather than taken from the field
				// description, so it must match the table's column.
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
