/*
 * Reads SCHEDULEMESSAGE rows through the DAOBase query helpers, taking column names from one
 * shared ScheduleMessageFieldInfo and building ScheduleMessage objects. It lists messages in
 * last-updated order. For a set of request ids, it also finds the action of the message that each
 * request is mapped to, by joining the message table with SCHEDULEMESSAGEREQUESTMAPPING.
 */
package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Data access object for SCHEDULEMESSAGE table. Refer to the definition of the
 * table for more information.
 * 
 * 
 */
public class ScheduleMessageDAO extends DAOBase<ScheduleMessage>
{
	private static FieldInfo	m_fieldInfo	= new ScheduleMessageFieldInfo();

	/**
	 * Default constructor.
	 */
	public ScheduleMessageDAO()
	{
	}

	/**
	 * Constructor.
	 * 
	 * @param dmo
	 *            Database access object.
	 */
	public ScheduleMessageDAO(final Jdmo dmo)
	{
		super(dmo);
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	@Override
	protected ScheduleMessage createValueObject()
	{
		return new ScheduleMessage();
	}

	public Collection<ScheduleMessage> getMessagesByLastUpdated() throws BbmFinderException
	{
		final StringBuilder afterWhere = new StringBuilder();
		afterWhere.append(" order by A.");
		afterWhere.append(m_fieldInfo.getFieldName(ScheduleMessageFieldInfo.LASTUPDATED));
		// No row condition is passed, only the ordering clause, and because it gives no direction
		// the rows come back by last update, ascending.
		return getObjects(null, afterWhere.toString());
	}
	
	public Map<ID, ScheduleMessage.SchedulingAction> getSchedulingActionByRequestID(final Collection<ID> requestIDs) throws JdmoException
	{
		// This returns before any SQL is built, so an empty IN list is never written; the caller
		// gets a new, empty, modifiable map.
		if(requestIDs == null || requestIDs.isEmpty())
		{
			return new HashMap<ID, ScheduleMessage.SchedulingAction>();
		}

		ScheduleMessageRequestMappingFieldInfo mappingInfo = new ScheduleMessageRequestMappingFieldInfo();
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT A.");
		sb.append(m_fieldInfo.getFieldName(ScheduleMessageFieldInfo.ACTION));
		sb.append(", B.");
		sb.append(mappingInfo.getFieldName(ScheduleMessageRequestMappingFieldInfo.REQUESTID));
		sb.append(" FROM ");
		sb.append(m_fieldInfo.getTableName());
		sb.append(" A,  ");
		sb.append(mappingInfo.getTableName());
		sb.append(" B where ");
		sb.append("A.");
		sb.append(m_fieldInfo.getFieldName(ScheduleMessageFieldInfo.ID));
		sb.append(" = B.");
		sb.append(mappingInfo.getFieldName(ScheduleMessageRequestMappingFieldInfo.MESSAGEID));
		sb.append(" AND ");
		sb.append("B.");
		sb.append(mappingInfo.getFieldName(ScheduleMessageRequestMappingFieldInfo.REQUESTID));
		sb.append(" IN ");
		sb.append(m_dmo.createInClause(requestIDs));
		// The query returns the action as column 1 and the request id as column 2, one row per
		// mapping whose message exists.
		final JdmoRowset results = m_dmo.createRowset(sb.toString());
		final Map<ID, ScheduleMessage.SchedulingAction> actionByRequest = new HashMap<ID, ScheduleMessage.SchedulingAction>();
		while(results.next())
		{
			// A stored action other than 1, 2 or 3 throws IllegalArgumentException from
			// getSchedulingAction. If a request maps to several messages, the last row read wins,
			// and the query sets no row order.
			actionByRequest.put(results.getID(mappingInfo.getFieldName(ScheduleMessageRequestMappingFieldInfo.REQUESTID)), 
					ScheduleMessage.getSchedulingAction(results.getInt(1)));
		}
		return actionByRequest;
	}
}
