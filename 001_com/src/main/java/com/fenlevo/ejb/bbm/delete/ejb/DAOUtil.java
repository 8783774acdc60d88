package com.fenlevo.ejb.bbm.delete.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.fenlevo.ejb.bbm.LinkedObject;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * SQL helpers of the DeleteableObjectPlugins. Every table handled here keys its rows by an ID
 * column.
 */
public class DAOUtil
{
	/**
	 * Static helpers only; never instantiated.
	 */
	private DAOUtil()
	{
	}

	/**
	 * Runs the select, which returns ID and NAME of the linked objects, and adds a LinkedObject of
	 * the type for each row to colLinkedObjects.
	 */
	public static void loadLinkedObjects(Collection colLinkedObjects, String strSQL, int type, String typeBundle,
		String typeKey, Jdmo dmo) throws JdmoException
	{
		JdmoRowset rs = dmo.createRowset(strSQL);
		try {
			while (rs.next()) {
				// Column 1 must be the ID and column 2 the NAME. Rows are appended, so the
				// collection may already hold objects from earlier selects.
				colLinkedObjects.add(new LinkedObject(rs.getID(1), rs.getString(2), type, typeBundle, typeKey));
			}
		} finally {
			rs.close();
		}
	}

	/**
	 * Returns true when a row of the table refers to the object through the column. The table is
	 * aliased A and the column text is put before "= ?" as given, so it may carry a further
	 * condition ("DELETEONDATE is NULL AND A.ACTIVITYID").
	 */
	public static boolean isObjectLinkedTo(ID objID, String tableName, String columnName, Jdmo dmo)
		throws JdmoException
	{
		// Only the ID is bound; the table and column text go into the SQL unchanged, which is what
		// lets the column text carry an extra condition.
		JdmoQuery query = dmo.createQuery("select 1 from " + tableName + " A where A." + columnName + " = ?",
			JdmoQuery.TYPE_PREPARED);
		query.setParID(1, objID);
		JdmoRowset rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try {
			// One row is enough; the rowset is closed whether or not a row was found.
			return rs.next();
		} finally {
			rs.close();
		}
	}

	/**
	 * Marks the object as deleted (ISDELETED = 1) instead of deleting it.
	 */
	public static void markObjectAsDeleted(ID objID, String tableName, Jdmo dmo) throws JdmoException
	{
		markObjectAsDeleted(objID, tableName, dmo, false);
	}

	/**
	 * Marks the object as deleted (ISDELETED = 1) instead of deleting it.
	 *
	 * @param bIncrementVersion true to also count up the row's VERSION, so that copies other users
	 *            hold of the object are out of date
	 */
	public static void markObjectAsDeleted(ID objID, String tableName, Jdmo dmo, boolean bIncrementVersion)
		throws JdmoException
	{
		// For example, ("SKILL", true) gives "update SKILL set ISDELETED = 1, VERSION = VERSION +
		// 1 where ID = ?".
		String sql = "update " + tableName + " set ISDELETED = 1"
			+ (bIncrementVersion ? ", VERSION = VERSION + 1" : "") + " where ID = ?";
		dmo.executePCommand(sql, new Object[] { objID });
	}

	/**
	 * Deletes the object and, first, every row of other tables that refers to it through a foreign
	 * key, following those references down as far as they go.
	 */
	public static void deleteObjectCascade(ID objID, String tableName, Jdmo dmo) throws JdmoException
	{
		// Referencing rows are deleted before the row itself, so no foreign key blocks the final
		// delete.
		List<String[]> refs = getReferencingColumns(tableName, dmo);
		for (String[] ref : refs) {
			String refTable = ref[0];
			String refColumn = ref[1];
			// A referencing table that nothing refers to in turn is cleared with one delete;
			// otherwise each of its rows is cascaded on its own so that the rows referring to it
			// go first.
			if (getReferencingColumns(refTable, dmo).isEmpty()) {
				dmo.executePCommand("delete from " + refTable + " where " + refColumn + " = ?", new Object[] { objID });
			} else {
				// getIDs reads all IDs and closes its rowset before any delete runs.
				for (Iterator it = getIDs(refTable, refColumn, objID, dmo).iterator(); it.hasNext();) {
					deleteObjectCascade((ID) it.next(), refTable, dmo);
				}
			}
		}
		dmo.executePCommand("delete from " + tableName + " where ID = ?", new Object[] { objID });
	}

	/**
	 * @return the table and column ({table, column}) of each foreign key that refers to the table
	 */
	private static List<String[]> getReferencingColumns(String tableName, Jdmo dmo) throws JdmoException
	{
		List<String[]> result = new ArrayList<String[]>();
		try {
			DatabaseMetaData meta = dmo.getConnection().getConnection().getMetaData();
			// A database that stores identifiers in lower case would not find an upper-case table
			// name in its metadata.
			String name = meta.storesLowerCaseIdentifiers() ? tableName.toLowerCase() : tableName;
			// Catalog and schema are null, so they do not narrow the search.
			ResultSet rs = meta.getExportedKeys(null, null, name);
			try {
				while (rs.next()) {
					result.add(new String[] { rs.getString("FKTABLE_NAME"), rs.getString("FKCOLUMN_NAME") });
				}
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			// SQLException is wrapped, since callers declare only JdmoException.
			throw new JdmoException("can not read the foreign keys of " + tableName, e);
		}
		return result;
	}

	private static Collection getIDs(String tableName, String columnName, ID value, Jdmo dmo) throws JdmoException
	{
		Collection result = new ArrayList();
		JdmoQuery query = dmo.createQuery("select ID from " + tableName + " where " + columnName + " = ?",
			JdmoQuery.TYPE_PREPARED);
		query.setParID(1, value);
		JdmoRowset rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try {
			while (rs.next()) {
				result.add(rs.getID(1));
			}
		} finally {
			rs.close();
		}
		return result;
	}
}
