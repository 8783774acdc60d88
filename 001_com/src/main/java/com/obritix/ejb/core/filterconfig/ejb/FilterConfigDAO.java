package com.obritix.ejb.core.filterconfig.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.core.filterconfig.model.Filter;
import com.obritix.ejb.core.filterconfig.model.FilterConfigVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the named filters the users store for their components.
 *
 * Table: FILTERCONFIG (assumed: ID, USERID, COMPONENTCLASS, NAME, FILTER), one row for each
 * filter; FILTER holds the filter's tree of Clauses and Conditions in Java serialized form (binary
 * column), null for a filter without conditions.
 */
public class FilterConfigDAO
{
	static final String TABLE = "FILTERCONFIG";

	/**
	 * readFilter reads ID, USERID, COMPONENTCLASS, NAME and FILTER as columns 1 to 5. Changing
	 * this list means changing those indexes.
	 */
	private static final String SELECT_FILTER = "SELECT ID, USERID, COMPONENTCLASS, NAME, FILTER FROM " + TABLE;

	private Jdmo m_dmo;

	public FilterConfigDAO(Jdmo dmo)
	{
		m_dmo = dmo;
	}

	/**
	 * @return the filter of that ID; null when there is none
	 */
	public FilterConfigVO findFilter(ID filterID) throws JdmoException
	{
		JdmoQuery query = m_dmo.createQuery(SELECT_FILTER + " WHERE ID = ?", JdmoQuery.TYPE_PREPARED);
		query.setParID(1, filterID);
		return readFilter(query);
	}

	/**
	 * @return the user's filter of the component class by that name; null when there is none
	 */
	public FilterConfigVO findFilter(ID userID, String componentClass, String name) throws JdmoException
	{
		// readFilter returns only the first matching row, so a second filter with the same user,
		// component class and name is never returned here.
		JdmoQuery query = m_dmo.createQuery(SELECT_FILTER + " WHERE USERID = ? AND COMPONENTCLASS = ? AND NAME = ?",
			JdmoQuery.TYPE_PREPARED);
		query.setParID(1, userID);
		query.setParString(2, componentClass);
		query.setParString(3, name);
		return readFilter(query);
	}

	/**
	 * @return the IDs and names of the user's filters of the component class, by name
	 */
	public IDStringPair[] getFilterNames(ID userID, String componentClass) throws JdmoException
	{
		// The names come sorted by the database's ordering of NAME; an empty array when the user
		// has none.
		JdmoQuery query = m_dmo.createQuery("SELECT ID, NAME FROM " + TABLE + " WHERE USERID = ? AND COMPONENTCLASS = ? ORDER BY NAME",
			JdmoQuery.TYPE_PREPARED);
		query.setParID(1, userID);
		query.setParString(2, componentClass);
		List<IDStringPair> names = new ArrayList<IDStringPair>();
		JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try
		{
			while (rs.next())
			{
				names.add(new IDStringPair(rs.getID(1), rs.getString(2)));
			}
		}
		finally
		{
			rs.close();
		}
		return names.toArray(new IDStringPair[names.size()]);
	}

	/**
	 * Stores the filter as a new row and gives the VO the row's ID.
	 *
	 * @return the ID of the new row
	 */
	public ID insertFilter(FilterConfigVO vo) throws JdmoException
	{
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("USERID", vo.getUserid());
		values.put("COMPONENTCLASS", vo.getComponentClass());
		values.put("NAME", vo.getName());
		values.put("FILTER", toBytes(vo.getFilter()));
		// The new row's ID is also set on the VO, so a later updateFilter with the same VO finds
		// its row.
		ID id = m_dmo.executeInsert(TABLE, values);
		vo.setID(id);
		return id;
	}

	/**
	 * Stores the name and filter of the VO in the row of its ID.
	 */
	public void updateFilter(FilterConfigVO vo) throws JdmoException
	{
		// USERID and COMPONENTCLASS are not written, so an update can never move a filter to
		// another user or component class.
		m_dmo.executePCommand("UPDATE " + TABLE + " SET NAME = ?, FILTER = ? WHERE ID = ?",
			new Object[] { vo.getName(), toBytes(vo.getFilter()), vo.getID() });
	}

	public void deleteFilter(ID filterID) throws JdmoException
	{
		m_dmo.executePCommand("DELETE FROM " + TABLE + " WHERE ID = ?", new Object[] { filterID });
	}

	private FilterConfigVO readFilter(JdmoQuery query) throws JdmoException
	{
		JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try
		{
			if (!rs.next())
			{
				return null;
			}
			// The constructor takes USERID and COMPONENTCLASS; ID, name and filter are set
			// afterwards.
			FilterConfigVO vo = new FilterConfigVO(rs.getID(2), rs.getString(3));
			vo.setID(rs.getID(1));
			vo.setName(rs.getString(4));
			// A null FILTER column gives a null Filter.
			vo.setFilter(fromBytes((byte[]) rs.getObject(5)));
			return vo;
		}
		finally
		{
			rs.close();
		}
	}

	private static byte[] toBytes(Filter filter) throws JdmoException
	{
		// A filter without conditions is stored as a null column. fromBytes reads that back as
		// null, so the round trip holds.
		if (filter == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(filter);
			// close() flushes the ObjectOutputStream's buffered data. Without it, toByteArray
			// could return an incomplete stream.
			out.close();
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			throw new JdmoException("The filter " + filter + " can not be stored", e);
		}
	}

	private static Filter fromBytes(byte[] bytes) throws JdmoException
	{
		if (bytes == null)
		{
			return null;
		}
		try
		{
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try
			{
				// Stored rows hold the Filter classes' serialized form. An incompatible change to
				// those classes makes the existing rows unreadable here.
				return (Filter) in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// Both kinds of read failure become JdmoException, with the cause kept.
			throw new JdmoException("A stored filter can not be read", e);
		}
		catch (ClassNotFoundException e)
		{
			throw new JdmoException("A stored filter can not be read", e);
		}
	}
}
