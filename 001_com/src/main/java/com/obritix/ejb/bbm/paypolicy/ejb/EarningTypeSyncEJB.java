/*
 * Serves the EarningTypeSync calls by reading and writing EARNINGTYPE rows through Jdmo. Every
 * query goes through read, which opens its own Jdmo, maps each row to an EarningType by column
 * position, and closes the rowset and the Jdmo in finally. Each write opens a Jdmo for a single
 * command. The sorted getAllEarningTypes reads unsorted rows and orders them in memory with sort.
 * Every JdmoException goes to handleException and is then rethrown unchanged.
 */
package com.obritix.ejb.bbm.paypolicy.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.paypolicy.model.EarningType;
import com.obritix.ejb.bbm.paypolicy.model.EarningTypeManager;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the earning types for EarningTypeManager.
 *
 * Table: EARNINGTYPE (assumed, after the model: ID, NAME, UNITTYPEID, ISOVERTIME, OTMULTIPLIER,
 * DESCRIPTION); a name taken twice fails with JdmoDuplicateKeyException where the database keeps
 * the names unique.
 */
public class EarningTypeSyncEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * The column order fixes the positions that read maps: 1 ID, 2 name, 3 unit type, 4 overtime
	 * flag, 5 multiplier, 6 description. Callers append their own WHERE clause, so this text ends
	 * at the table name.
	 */
	private static final String SELECT_EARNINGTYPE = "SELECT ID, NAME, UNITTYPEID, ISOVERTIME, OTMULTIPLIER, DESCRIPTION FROM EARNINGTYPE";

	private static Category m_cat = Log.initCategory(EarningTypeSyncEJB.class.getName());

	public EarningTypeSyncEJB()
	{
		super.init(EarningTypeSyncEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * The earning type; null when there is none of that ID.
	 */
	public EarningType getEarningType(ID idEarningType) throws JdmoException
	{
		// Binds the single ID to the one placeholder; if several rows matched, only the first
		// would be returned.
		List<EarningType> types = read(SELECT_EARNINGTYPE + " WHERE ID = ?", idEarningType);
		return types.isEmpty() ? null : types.get(0);
	}

	public Collection getEarningType(Collection colEarningTypeIDs) throws JdmoException
	{
		// inList on an empty collection would give "()", an IN list with no values, so a null or
		// empty input returns an empty list without querying.
		if (colEarningTypeIDs == null || colEarningTypeIDs.isEmpty())
		{
			return new ArrayList();
		}
		// inList writes one "?" per ID, e.g. three IDs give "(?, ?, ?)", and toArray supplies the
		// IDs in the same iteration order to fill them.
		return read(SELECT_EARNINGTYPE + " WHERE ID IN " + PayPolicyQuery.inList(colEarningTypeIDs), colEarningTypeIDs.toArray());
	}

	public EarningType[] getAllEarningTypes() throws JdmoException
	{
		return read(SELECT_EARNINGTYPE).toArray(new EarningType[0]);
	}

	public Collection getAllEarningTypes(int nSortColumn, boolean bAscending) throws JdmoException
	{
		// The list from read is a new ArrayList, so it is sorted in place and returned as is.
		List<EarningType> types = read(SELECT_EARNINGTYPE);
		sort(types, nSortColumn, bAscending);
		return types;
	}

	public ID insertEarningType(EarningType earningType) throws JdmoException
	{
		methodStart("insertEarningType", earningType);
		Jdmo dmo = new Jdmo();
		try
		{
			// Primitives are boxed because the map holds objects; executeInsert gets the table
			// name and this column-to-value map.
			HashMap values = new HashMap();
			values.put("NAME", earningType.getName());
			values.put("UNITTYPEID", Integer.valueOf(earningType.getUnitType()));
			values.put("ISOVERTIME", Boolean.valueOf(earningType.getIsOvertime()));
			values.put("OTMULTIPLIER", Float.valueOf(earningType.getOTMultiplier()));
			values.put("DESCRIPTION", earningType.getDescription());
			ID id = dmo.executeInsert("EARNINGTYPE", values);
			// The caller's object also receives the new ID, so the same instance can later be
			// passed to updateEarningType.
			earningType.setID(id);
			return id;
		}
		catch (JdmoException e)
		{
			handleException(e);
			// handleException runs first, then the original exception reaches the caller
			// unchanged.
			throw e;
		}
		finally
		{
			// finally runs on success and failure alike, so the Jdmo is cleaned up and
			// methodFinish is reached even when the insert throws.
			dmo.cleanUp();
			methodFinish();
		}
	}

	public void updateEarningType(EarningType earningType) throws JdmoException
	{
		methodStart("updateEarningType", earningType);
		Jdmo dmo = new Jdmo();
		try
		{
			// Values follow the placeholders in order, with the ID last to match the WHERE clause.
			dmo.executePCommand("UPDATE EARNINGTYPE SET NAME = ?, UNITTYPEID = ?, ISOVERTIME = ?, OTMULTIPLIER = ?, DESCRIPTION = ? WHERE ID = ?",
				new Object[] { earningType.getName(), Integer.valueOf(earningType.getUnitType()), Boolean.valueOf(earningType.getIsOvertime()),
					Float.valueOf(earningType.getOTMultiplier()), earningType.getDescription(), earningType.getId() });
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public void removeEarningType(ID idEarningType) throws JdmoException
	{
		methodStart("removeEarningType", idEarningType);
		Jdmo dmo = new Jdmo();
		try
		{
			dmo.executePCommand("DELETE FROM EARNINGTYPE WHERE ID = ?", new Object[] { idEarningType });
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Sorts the earning types by one of the EarningTypeManager.SORT_EARNINGTYPE_BY_ columns, by
	 * name for any other.
	 */
	static void sort(List<EarningType> types, int nSortColumn, boolean bAscending)
	{
		// Name order is case-insensitive with null names first; it is both the default order and
		// the tie-breaker for every column.
		Comparator<EarningType> byName = Comparator.comparing(EarningType::getName, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
		Comparator<EarningType> comparator;
		switch (nSortColumn)
		{
			case EarningTypeManager.SORT_EARNINGTYPE_BY_PAYUNIT:
				comparator = Comparator.comparingInt(EarningType::getUnitType);
				break;
			case EarningTypeManager.SORT_EARNINGTYPE_BY_OVERTIME:
				// Booleans compare false before true, so ascending order lists non-overtime types
				// first.
				comparator = Comparator.comparing(EarningType::getIsOvertime);
				break;
			case EarningTypeManager.SORT_EARNINGTYPE_BY_OTMULTIPLIER:
				comparator = Comparator.comparingDouble(EarningType::getOTMultiplier);
				break;
			case EarningTypeManager.SORT_EARNINGTYPE_BY_DESCRIPTION:
				comparator = Comparator.comparing(EarningType::getDescription, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
				break;
			default:
				comparator = byName;
				break;
		}
		// Ties fall back to name, e.g. two types with unit type 2 are ordered by their names.
		comparator = comparator.thenComparing(byName);
		// reversed flips the whole chain, tie-breaker included, so a descending sort also lists
		// equal entries Z to A by name.
		Collections.sort(types, bAscending ? comparator : comparator.reversed());
	}

	private List<EarningType> read(String strSQL, Object... params) throws JdmoException
	{
		methodStart("read", strSQL);
		Jdmo dmo = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			// Without params the SQL runs as is; with params PayPolicyQuery binds each value by
			// its type to its "?".
			rs = params.length == 0 ? dmo.createRowset(strSQL) : PayPolicyQuery.createRowset(dmo, strSQL, params);
			List<EarningType> result = new ArrayList<EarningType>();
			while (rs.next())
			{
				// The constructor takes no ID, so the ID is set from column 1 afterwards.
				EarningType type = new EarningType(rs.getString(2), rs.getInt(3), rs.getBoolean(4), rs.getFloat(5), rs.getString(6));
				type.setID(rs.getID(1));
				result.add(type);
			}
			return result;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			// rs stays null when the query itself failed, so it is closed only if it was opened.
			if (rs != null)
			{
				rs.close();
			}
			dmo.cleanUp();
			methodFinish();
		}
	}
}
