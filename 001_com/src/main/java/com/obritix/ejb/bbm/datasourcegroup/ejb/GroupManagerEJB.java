/*
 * Reads and inserts data source groups, and lists the group types, through Jdmo. The three group
 * finders pass a full statement built on SELECT_GROUP to find, which binds the one ID parameter
 * when one is given and maps each row into a Group in select order. getSupportedGroupTypes reads
 * its rows itself. Each public method opens its own Jdmo, frames the work with methodStart and
 * methodFinish, and turns a JdmoException into the matching Bbm exception after handleException.
 */
package com.obritix.ejb.bbm.datasourcegroup.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.obritix.ejb.bbm.datasourcegroup.model.GroupType;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the groups of the data sources.
 *
 * Table: DATASOURCEGROUP (assumed, after the model and the queue group's DATASOURCEGROUPID: ID,
 * NAME, DESCRIPTION, DATASOURCEID, GROUPTYPEID, ORGANIZATIONID, AWT); the types that GROUPTYPEID
 * names are kept in DATASOURCEGROUPTYPE (assumed, after the GroupType model: ID, NAME).
 */
public class GroupManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	private static final String SELECT_GROUPTYPE = "SELECT ID, NAME FROM DATASOURCEGROUPTYPE ORDER BY ID";

	/**
	 * There is no WHERE here: callers add their own condition and ORDER BY. The column order fixes
	 * the indexes 1 to 7 that find reads.
	 */
	private static final String SELECT_GROUP = "SELECT ID, NAME, DESCRIPTION, DATASOURCEID, GROUPTYPEID, ORGANIZATIONID, AWT FROM DATASOURCEGROUP";

	private static Category m_cat = Log.initCategory(GroupManagerEJB.class.getName());

	public GroupManagerEJB()
	{
		super.init(GroupManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public Collection getGroupsByDatasource(ID idDataSource) throws BbmFinderException
	{
		return find(SELECT_GROUP + " WHERE DATASOURCEID = ? ORDER BY NAME", idDataSource);
	}

	public Collection getGroups() throws BbmFinderException
	{
		// A null ID makes find run the statement unprepared, with no parameter.
		return find(SELECT_GROUP + " ORDER BY NAME", null);
	}

	public Group getGroupByID(ID idGroup) throws BbmFinderException
	{
		List<Group> groups = find(SELECT_GROUP + " WHERE ID = ?", idGroup);
		// The first row is returned, or null when no row has that ID.
		return groups.isEmpty() ? null : groups.get(0);
	}

	/**
	 * The types (com.obritix.ejb.bbm.datasourcegroup.model.GroupType) a data source group can be
	 * of.
	 */
	public Collection getSupportedGroupTypes() throws BbmFinderException
	{
		methodStart("getSupportedGroupTypes");
		Jdmo dmo = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			// Ordered by ID, so the types come back in a stable order on every call.
			rs = dmo.createRowset(SELECT_GROUPTYPE);
			List<GroupType> result = new ArrayList<GroupType>();
			while (rs.next())
			{
				GroupType groupType = new GroupType();
				groupType.setID(rs.getID(1));
				groupType.setName(rs.getString(2));
				result.add(groupType);
			}
			return result;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (JdmoException e)
			{
				m_cat.warn(e.getMessage(), e);
			}
			dmo.cleanUp();
			methodFinish();
		}
	}

	public ID createGroup(Group group) throws BbmCreateException
	{
		methodStart("createGroup", group);
		Jdmo dmo = new Jdmo();
		try
		{
			HashMap values = new HashMap();
			values.put("NAME", group.getName());
			values.put("DESCRIPTION", group.getDescription());
			values.put("DATASOURCEID", group.getDatasourceID());
			values.put("GROUPTYPEID", group.getGroupTypeID());
			values.put("ORGANIZATIONID", group.getOrganizationID());
			values.put("AWT", group.getAWT());
			// No ISDELETED value is written, and SELECT_GROUP filters on none, so a group row is
			// found as soon as it is inserted.
			ID id = dmo.executeInsert("DATASOURCEGROUP", values);
			// The generated ID is also written back into the caller's group.
			group.setID(id);
			return id;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	private List<Group> find(String strSQL, ID id) throws BbmFinderException
	{
		methodStart("find", strSQL, id);
		Jdmo dmo = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			// A null id means the statement has no placeholder. Otherwise it must have exactly
			// one, which is bound as an ID.
			if (id == null)
			{
				rs = dmo.createRowset(strSQL);
			}
			else
			{
				JdmoQuery query = dmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
				query.setParID(1, id);
				rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			}
			List<Group> result = new ArrayList<Group>();
			while (rs.next())
			{
				Group group = new Group();
				group.setID(rs.getID(1));
				group.setName(rs.getString(2));
				group.setDescription(rs.getString(3));
				group.setDatasourceID(rs.getID(4));
				group.setGroupTypeID(rs.getID(5));
				group.setOrganizationID(rs.getID(6));
				// getInt gives 0 for a NULL column, so wasNull separates an unset AWT, kept as
				// null, from a real 0.
				int nAWT = rs.getInt(7);
				group.setAWT(rs.wasNull() ? null : Integer.valueOf(nAWT));
				result.add(group);
			}
			return result;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			// A failure to close the rowset is only logged, so it neither hides the result nor
			// replaces an exception already thrown, and cleanUp still runs.
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (JdmoException e)
			{
				m_cat.warn(e.getMessage(), e);
			}
			dmo.cleanUp();
			methodFinish();
		}
	}
}
