/*
 * Reads queue attribute definitions for a module and a set of organizations, joined with their
 * organization names, and marks each definition that has a selected value in any of four filter
 * tables. getQueueAttributeDefinition runs the main query and then, when rows came back, passes
 * the collected IDs to getQueueAttributesLinkedToFilter to set the filtered flag. A separate
 * method lists the names of every definition with no filtering. Each query method opens its own
 * Jdmo, releases it in finally and wraps JdmoException in BbmFinderException.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFieldInfo;
import com.calbeno.ejb.wfm.IQueueAttributeDefinitionDAO;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

public class QueueAttributeDefinitionDAO extends DAOBase implements
		IQueueAttributeDefinitionDAO
{

	/**
	 * Field description shared by all instances and returned by getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/************************************************************************************************************
	 * DAO constructor with no jdmo
	 ************************************************************************************************************/
	public QueueAttributeDefinitionDAO()
	{
	}

	/************************************************************************************************************
	 * DAO constructor with supplied jdmo
	 ************************************************************************************************************/
	public QueueAttributeDefinitionDAO(Jdmo dmo)
	{
		super(dmo);
	}

	/************************************************************************************************************
	 * This is used but FinderBase if findMultiple methods are used.
	 * 
	 * @return ValueObjectBase
	 ************************************************************************************************************/
	protected ValueObjectBase createValueObject()
	{
		return new QueueAttributeDefintion();
	}

	/**
	 * Returns definitions whose MODULEID equals moduleID and whose organization is in orgIDs, and
	 * the inner join drops any definition without a matching ORGANIZATION row. isFiltered is set
	 * to true for a definition found in a filter selection table and is otherwise left as created.
	 */
	public Collection<QueueAttributeDefintion> getQueueAttributeDefinition(
			Collection<ID> orgIDs, ID moduleID) throws BbmFinderException
	{
		Jdmo jdmo = new Jdmo();
		try
		{
			JdmoQuery jq = jdmo
					.createQuery(
							"SELECT Q.ID, Q.NAME, Q.DESCRIPTION, Q.ORGANIZATIONID, Q.QUEUEATTRIBUTETYPEID, O.NAME AS ORGANIZATIONNAME "
									+ "FROM QUEUEATTRIBUTEDEFINITION Q INNER JOIN ORGANIZATION O "
									+ "ON Q.ORGANIZATIONID = O.ID " + "WHERE Q.MODULEID = "
									+ moduleID + " AND Q.ORGANIZATIONID IN "
									+ jdmo.createInClause(orgIDs), JdmoQuery.TYPE_PREPARED);
			JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			Collection<QueueAttributeDefintion> attributeDefinition = new ArrayList<QueueAttributeDefintion>();
			// IDs are collected alongside the definitions so the second query can be built from
			// them.
			ArrayList<ID> attribIDs = new ArrayList<ID>();

			while (rs.next())
			{
				QueueAttributeDefintion definition = new QueueAttributeDefintion();
				definition.setID(rs.getID("ID"));
				attribIDs.add(rs.getID("ID"));
				definition.setName(rs.getString("NAME"));
				definition.setDescription(rs.getString("DESCRIPTION"));
				definition.setOrganizationId(rs.getID("ORGANIZATIONID"));
				definition.setType(rs.getID("QUEUEATTRIBUTETYPEID"));
				definition.setOrganizationName(rs.getString("ORGANIZATIONNAME"));
				attributeDefinition.add(definition);
			}

			// Both lists grow together, so this is true exactly when the first query returned
			// rows, and the second query is skipped when there is nothing to mark.
			if (!attribIDs.isEmpty() && !attributeDefinition.isEmpty())
			{
				Collection<ID> attribs = getQueueAttributesLinkedToFilter(attribIDs);
				for (QueueAttributeDefintion def : attributeDefinition)
				{
					// contains compares with ID.equals, so the ID read for the filter tables must
					// equal the one read for the definition.
					if (attribs.contains(def.getID()))
						def.setIsFiltered(true);
				}
			}

			return attributeDefinition;
		}
		catch (JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			jdmo.cleanUp();
		}

	}

	/**
	 * Returns Queue Attribute IDs that are linked to any filter.
	 */
	private Collection<ID> getQueueAttributesLinkedToFilter(
			Collection<ID> queueAttributeIDs) throws BbmFinderException
	{
		Jdmo jdmo = new Jdmo();
		try
		{
			// The IN list is built once and reused in all four subqueries.
			String inClause = jdmo.createInClause(queueAttributeIDs);

			// The same IN list is applied to four selection tables, and UNION ALL keeps
			// duplicates, so an ID present in two tables comes back twice. The caller only tests
			// membership, so duplicates do not change the result.
			String pStmt = "SELECT DISTINCT QUEUEATTRIBUTEID "
					+ "FROM QUEUEATTRIBFILTERSELDATE "
					+ "WHERE QUEUEATTRIBUTEID IN " + inClause
					+ " UNION ALL " + "SELECT DISTINCT QUEUEATTRIBUTEID "
					+ "FROM QUEUEATTRIBFILTERSELDD "
					+ "WHERE QUEUEATTRIBUTEID IN " + inClause
					+ " UNION ALL " + "SELECT DISTINCT QUEUEATTRIBUTEID "
					+ "FROM QUEUEATTRIBFILTERSELNUMERIC "
					+ "WHERE QUEUEATTRIBUTEID IN " + inClause
					+ " UNION ALL " + "SELECT DISTINCT QUEUEATTRIBUTEID "
					+ "FROM QUEUEATTRIBFILTERSELTEXT "
					+ "WHERE QUEUEATTRIBUTEID IN "
					+ inClause;

			JdmoQuery jq = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
			JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);

			ArrayList<ID> attribIDs = new ArrayList<ID>();
			while (rs.next())
			{
				attribIDs.add(rs.getID("QUEUEATTRIBUTEID"));
			}
			return attribIDs;
		}
		catch (JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			jdmo.cleanUp();
		}

	}

	public Collection<String> getQueueAttributeDefinitionNames()
			throws BbmFinderException
	{
		ArrayList<String> filterNames = new ArrayList<String>();

		StringBuilder query = new StringBuilder("");
		query.append("SELECT NAME FROM QUEUEATTRIBUTEDEFINITION");

		Jdmo jdmo = new Jdmo();
		try
		{
			// This is a plain rowset with no parameters, and it returns the name of every
			// definition regardless of module or organization.
			JdmoRowset r = jdmo.createRowset(query.toString());
			while (r.next())
			{
				filterNames.add(r.getString("NAME"));
			}
		}
		catch (JdmoException e)
		{
			e.printStackTrace();
			throw new BbmFinderException(e);
		}
		finally
		{
			jdmo.cleanUp();
		}
		return filterNames;
	}

}
