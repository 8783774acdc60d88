/*
 * Stores and finds data source rows through Jdmo. A delete only sets a row's ISDELETED flag. Every
 * finder goes through find, which appends its condition to SELECT_DATASOURCE, so flagged rows
 * never come back, and find maps the seven selected columns into a DataSource in select order.
 * Each public method opens its own Jdmo, brackets the work with methodStart and methodFinish, and
 * turns a JdmoException into the matching Bbm exception after handleException.
 */
package com.obritix.ejb.bbm.datasource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the data sources. A deleted data source stays in its table, marked ISDELETED, and is no
 * longer found.
 *
 * Table: DATASOURCE (ID, NAME, DATASOURCETYPEID, ISDELETED as the payroll provider setup names
 * them, and, assumed after the model, DESCRIPTION, PARENTID, DATASOURCESUBTYPEID, TIMEZONEID).
 */
public class DataSourceManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Ends in "AND " so each condition given to find is joined to the ISDELETED test, which means
	 * a condition can never be empty. The column order here fixes the indexes 1 to 7 that find
	 * reads.
	 */
	private static final String SELECT_DATASOURCE = "SELECT ID, NAME, DESCRIPTION, PARENTID, DATASOURCETYPEID, DATASOURCESUBTYPEID, TIMEZONEID"
		+ " FROM DATASOURCE WHERE ISDELETED = 0 AND ";

	private static Category m_cat = Log.initCategory(DataSourceManagerEJB.class.getName());

	public DataSourceManagerEJB()
	{
		super.init(DataSourceManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public ID createDataSource(DataSource dataSource) throws BbmCreateException
	{
		methodStart("createDataSource", dataSource);
		Jdmo dmo = new Jdmo();
		try
		{
			HashMap values = new HashMap();
			values.put("NAME", dataSource.getName());
			values.put("DESCRIPTION", dataSource.getDescription());
			values.put("PARENTID", dataSource.getParentID());
			values.put("DATASOURCETYPEID", dataSource.getDataSourceTypeID());
			values.put("DATASOURCESUBTYPEID", dataSource.getDataSourceSubTypeID());
			values.put("TIMEZONEID", dataSource.getTimeZoneID());
			// New rows start as not deleted, so the finders' ISDELETED = 0 test sees them.
			values.put("ISDELETED", Boolean.FALSE);
			ID id = dmo.executeInsert("DATASOURCE", values);
			dataSource.setID(id);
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

	public DataSource getDataSourceByID(ID idDataSource) throws BbmFinderException
	{
		List<DataSource> sources = find("ID = ?", idDataSource);
		return sources.isEmpty() ? null : sources.get(0);
	}

	public DataSource getDataSourceByName(String strName) throws BbmFinderException
	{
		List<DataSource> sources = find("NAME = ?", strName);
		// Nothing here checks that names are unique. If several undeleted rows share a name, the
		// first row the database returns is used, since the query has no ORDER BY.
		return sources.isEmpty() ? null : sources.get(0);
	}

	public Collection getDataSourcesByType(ID idDataSourceType) throws BbmFinderException
	{
		return find("DATASOURCETYPEID = ?", idDataSourceType);
	}

	/**
	 * The data sources that have no parent data source, by name.
	 */
	public Collection getParentDataSources() throws BbmFinderException
	{
		// ORDER BY can sit in the condition because find appends it after the AND. The null value
		// makes find bind no parameter, so this text must have no placeholder.
		return find("PARENTID IS NULL ORDER BY NAME", null);
	}

	public void deleteDataSources(Collection colDataSourceIDs) throws BbmRemoveException
	{
		methodStart("deleteDataSources", colDataSourceIDs);
		Jdmo dmo = new Jdmo();
		try
		{
			// One UPDATE per ID, and an empty collection runs none. The row stays in the table and
			// only drops out of the finders.
			for (Object id : colDataSourceIDs)
			{
				dmo.executePCommand("UPDATE DATASOURCE SET ISDELETED = 1 WHERE ID = ?", new Object[] { id });
			}
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmRemoveException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	private List<DataSource> find(String strWhere, Object value) throws BbmFinderException
	{
		methodStart("find", strWhere, value);
		Jdmo dmo = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			JdmoQuery query = dmo.createQuery(SELECT_DATASOURCE + strWhere, JdmoQuery.TYPE_PREPARED);
			// The single placeholder is bound by the value's type: an ID is bound as an ID, any
			// other non-null value is cast to String, and null binds nothing.
			if (value instanceof ID)
			{
				query.setParID(1, (ID) value);
			}
			else if (value != null)
			{
				query.setParString(1, (String) value);
			}
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			List<DataSource> result = new ArrayList<DataSource>();
			while (rs.next())
			{
				DataSource source = new DataSource();
				source.setID(rs.getID(1));
				source.setName(rs.getString(2));
				source.setDescription(rs.getString(3));
				source.setParentID(rs.getID(4));
				source.setDataSourceTypeID(rs.getID(5));
				source.setDataSourceSubTypeID(rs.getID(6));
				// The time zone is kept as its ID string, and DataSource.getTimeZone turns it into
				// a TimeZone.
				source.setTimeZoneID(rs.getString(7));
				result.add(source);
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
