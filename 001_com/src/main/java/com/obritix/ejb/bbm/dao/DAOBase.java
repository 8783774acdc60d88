package com.obritix.ejb.bbm.dao;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.PrimitiveTypes;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPKGeneratorFactory;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.core.base.MultiUserException;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the FieldInfo-driven DAOs. The SQL for reading and writing a value object is built
 * from the FieldInfo of the DAO: the table name, the column name and type of each field and the
 * index of the ID and parent ID fields. The main table is always aliased "A", so WHERE fragments
 * passed to the finders refer to its columns as "A.COLUMN" (or without alias).
 *
 * Values of the value objects are always passed to the database as parameters; WHERE fragments
 * given by the callers are taken as they are.
 */
public abstract class DAOBase<T extends ValueObjectBase> {

    private static Category m_cat = Log.initCategory(DAOBase.class.getName());

    /**
     * Alias of the main table in every statement built here.
     */
    protected static final String TABLE_ALIAS = "A";

    /**
     * The largest number of values put into one "IN (?, ?, ...)" list.
     */
    protected static final int MAX_IN_PARAMS = 1000;

    /**
     * The user name of the caller of the current session bean method, set by SessionEJBBase for
     * the thread that runs the call.
     */
    private static final ThreadLocal<String> s_callerPrincipal = new ThreadLocal<String>();

    protected Jdmo m_dmo;

    /**
     * True when this DAO made its Jdmo itself, so cleanUp releases it.
     */
    protected boolean m_bDmoCreated;

    protected FieldInfo m_fieldInfo;

    /**
     * Caps how many rows the finders read; a negative value reads every row.
     */
    protected long m_lRecords = -1;

    /**
     * Makes a DAO with its own Jdmo, released by cleanUp.
     */
    public DAOBase() {
        this(new Jdmo(), true);
    }

    /**
     * Makes a DAO that works with the given Jdmo; cleanUp leaves it to its owner.
     */
    public DAOBase(Jdmo dmo) {
        this(dmo, false);
    }

    public DAOBase(Jdmo dmo, boolean isDmoCreated) {
        m_dmo = dmo;
        m_bDmoCreated = isDmoCreated;
        m_fieldInfo = getFieldInfo();
    }

    /**
     * Returns the FieldInfo describing the table of this DAO.
     */
    protected abstract FieldInfo getFieldInfo();

    /**
     * Returns a new, empty value object of the type this DAO reads.
     */
    protected abstract T createValueObject();

    /**
     * Returns a new, empty value object for the current row; by default createValueObject().
     */
    protected T createValueObject(JdmoRowset rs) throws Exception {
        return createValueObject();
    }

    protected Category getCategory() {
        return m_cat;
    }

    public Jdmo getDMO() {
        return m_dmo;
    }

    /**
     * Returns the FieldInfo the statements of this DAO are built from.
     */
    public FieldInfo getDaoFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * Replaces the FieldInfo the statements of this DAO are built from.
     */
    protected void setFieldInfo(FieldInfo fieldInfo) {
        m_fieldInfo = fieldInfo;
    }

    public static void setCallerPrincipal(String strUserName) {
        s_callerPrincipal.set(strUserName);
    }

    public static String getCallerPrincipal() {
        return s_callerPrincipal.get();
    }

    /**
     * Releases the Jdmo if this DAO made it.
     */
    public void cleanUp() {
        if (m_bDmoCreated && m_dmo != null) {
            m_dmo.cleanUp();
            m_dmo = null;
        }
    }

    /**
     * Whether createObject keeps an ID already set on the object instead of generating one.
     */
    protected boolean allowCreateWithId() {
        return false;
    }

    //--------------------------------------------------------------------------------------------
    // SQL building
    //--------------------------------------------------------------------------------------------

    /**
     * Returns "SELECT A.F0, A.F1, ... " with every field of the FieldInfo, in field order.
     */
    protected StringBuffer getSelectStatement() {
        StringBuffer strSQL = new StringBuffer(200);
        strSQL.append("SELECT ");
        for (int i = 0; i < m_fieldInfo.getFieldCount(); ++i) {
            if (i != 0) {
                strSQL.append(", ");
            }
            strSQL.append(getSelectColumn(i));
        }
        strSQL.append(' ');
        return strSQL;
    }

    /**
     * The column of referenced tables that value objects hold instead of the stored ID.
     */
    public static final String SID = "SID";

    /**
     * The column of referenced tables that foreign key columns store.
     */
    public static final String DEID = "ID";

    /**
     * Returns the FieldInfo of the referenced table by the index of each foreign key field.
     */
    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
        return Collections.emptyMap();
    }

    /**
     * A foreign key field is read as "(SELECT F.SID FROM REFTABLE F WHERE F.ID = A.COLUMN) COLUMN".
     */
    protected String getSelectColumn(int iField) {
        FieldInfo foreign = getForeignKeyFieldInfo().get(Integer.valueOf(iField));
        if (foreign == null) {
            return TABLE_ALIAS + "." + m_fieldInfo.getFieldName(iField);
        }
        String strColumn = m_fieldInfo.getFieldName(iField);
        return "(SELECT F." + SID + " FROM " + foreign.getTableName() + " F WHERE F." + DEID
                + " = " + TABLE_ALIAS + "." + strColumn + ") " + strColumn;
    }

    /**
     * A foreign key value is written as "(SELECT ID FROM REFTABLE WHERE SID = ?)".
     */
    protected String getValueExpression(int iField) {
        FieldInfo foreign = getForeignKeyFieldInfo().get(Integer.valueOf(iField));
        if (foreign == null) {
            return "?";
        }
        return "(SELECT " + DEID + " FROM " + foreign.getTableName() + " WHERE " + SID + " = ?)";
    }

    /**
     * Appends columns that are read besides the fields; the base class has none.
     */
    protected void appendSystemFieldsToSelect(StringBuffer strSQL) {
    }

    /**
     * Appends " FROM TABLE A " to the statement.
     *
     * @return true when a WHERE clause was appended too, so further conditions join with AND
     */
    protected boolean appendFromWhereStatement(StringBuffer strSQL) {
        strSQL.append(" FROM ").append(m_fieldInfo.getTableName()).append(' ').append(TABLE_ALIAS).append(' ');
        return false;
    }

    /**
     * Returns the full select statement for the given condition, which may be empty or start with
     * the word WHERE.
     */
    protected StringBuffer getQuerySQL(StringBuffer where) {
        StringBuffer strSQL = getSelectStatement();
        appendSystemFieldsToSelect(strSQL);
        boolean bWhereAppended = appendFromWhereStatement(strSQL);
        String strWhere = stripWhere(where == null ? null : where.toString());
        if (strWhere.length() > 0) {
            strSQL.append(bWhereAppended ? " AND " : " WHERE ").append(strWhere);
        }
        return strSQL;
    }

    /**
     * Trims the condition and removes a leading WHERE keyword; null gives "".
     */
    protected static String stripWhere(String strWhere) {
        if (strWhere == null) {
            return "";
        }
        String str = strWhere.trim();
        if (str.length() >= 5 && str.substring(0, 5).equalsIgnoreCase("WHERE")
                && (str.length() == 5 || Character.isWhitespace(str.charAt(5)) || str.charAt(5) == '(')) {
            str = str.substring(5).trim();
        }
        return str;
    }

    /**
     * Column that counts the changes of a row; when the state to update holds it, the update
     * only succeeds on a row still holding that count (optimistic locking) and raises it by one.
     */
    public static final String CHANGECOUNTER = "CHANGECOUNTER";

    /**
     * Returns the values to write for the object, by column, in field order: the fields that are
     * set and stored (see isFieldWritten), the ID left out unless bNew. Subclasses add their
     * system columns; an empty state means there is nothing to write.
     */
    public HashMap getSerializableState(T objValue, boolean bNew) {
        LinkedHashMap<String, Object> state = new LinkedHashMap<String, Object>();
        int iIDField = m_fieldInfo.getIDFieldIndex();
        for (int i = 0; i < m_fieldInfo.getFieldCount(); ++i) {
            if ((i == iIDField && !bNew) || !isFieldWritten(objValue, i)) {
                continue;
            }
            state.put(m_fieldInfo.getFieldName(i), getDBValue(objValue, i));
        }
        return state;
    }

    /**
     * Returns the value expression of a column of the state: that of its field, "?" for a
     * column without a field.
     */
    private String getColumnValueExpression(String strColumn) {
        int iField = m_fieldInfo.getFieldIndexByName(strColumn);
        return iField < 0 ? "?" : getValueExpression(iField);
    }

    /**
     * Returns the value of a column of the state as it is passed to the database.
     */
    private static Object toParam(Object value) {
        if (value instanceof Date && !(value instanceof Timestamp)) {
            return new Timestamp(((Date) value).getTime());
        }
        return value == null ? new JdmoParam(null, Types.VARCHAR) : value;
    }

    /**
     * Builds "INSERT INTO TABLE (F0, F1, ...) VALUES (?, ?, ...)" for the columns of the
     * serializable state of the new object, adding their values to params in the same order.
     */
    protected String buildInsertSQL(T objValue, List<Object> params) {
        StringBuilder strColumns = new StringBuilder(200);
        StringBuilder strValues = new StringBuilder(100);
        for (Object obj : getSerializableState(objValue, true).entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            String strColumn = (String) entry.getKey();
            if (strColumns.length() > 0) {
                strColumns.append(", ");
                strValues.append(", ");
            }
            strColumns.append(strColumn);
            strValues.append(getColumnValueExpression(strColumn));
            params.add(toParam(entry.getValue()));
        }
        return "INSERT INTO " + m_fieldInfo.getTableName() + " (" + strColumns + ") VALUES (" + strValues + ")";
    }

    /**
     * Builds "UPDATE TABLE SET F1 = ?, ... WHERE ID = ?" for the columns of the serializable
     * state of the object; returns null when the state is empty. A CHANGECOUNTER in the state is
     * raised by one and checked in the WHERE clause instead of being written.
     */
    protected String buildUpdateSQL(T objValue, List<Object> params) {
        HashMap state = getSerializableState(objValue, false);
        if (state.isEmpty()) {
            return null;
        }
        StringBuilder strSQL = new StringBuilder(200);
        strSQL.append("UPDATE ").append(m_fieldInfo.getTableName()).append(" SET ");
        boolean bFirst = true;
        Object changeCounter = null;
        for (Object obj : state.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            String strColumn = (String) entry.getKey();
            if (!bFirst) {
                strSQL.append(", ");
            }
            bFirst = false;
            if (CHANGECOUNTER.equals(strColumn)) {
                changeCounter = entry.getValue();
                strSQL.append(CHANGECOUNTER).append(" = ").append(CHANGECOUNTER).append(" + 1");
                continue;
            }
            strSQL.append(strColumn).append(" = ").append(getColumnValueExpression(strColumn));
            params.add(toParam(entry.getValue()));
        }
        strSQL.append(" WHERE ").append(m_fieldInfo.getIDFieldName()).append(" = ?");
        params.add(objValue.getID());
        if (changeCounter != null) {
            strSQL.append(" AND ").append(CHANGECOUNTER).append(" = ?");
            params.add(changeCounter);
        }
        return strSQL.toString();
    }

    /**
     * Builds "DELETE FROM TABLE WHERE COLUMN IN (?, ?, ...)" for up to MAX_IN_PARAMS values,
     * adding them to params.
     */
    protected String buildDeleteSQL(String strColumn, Collection<?> values, List<Object> params) {
        return "DELETE FROM " + m_fieldInfo.getTableName() + " WHERE " + strColumn + " IN " + buildInList(values, params);
    }

    /**
     * Returns "(?, ?, ...)" with one placeholder per value, adding the values to params.
     */
    protected static String buildInList(Collection<?> values, List<Object> params) {
        StringBuilder str = new StringBuilder(values.size() * 3 + 2);
        str.append('(');
        for (Object value : values) {
            if (str.length() > 1) {
                str.append(", ");
            }
            str.append('?');
            params.add(value);
        }
        return str.append(')').toString();
    }

    /**
     * Whether the field is written by insert and update: it must be stored (serializable in its
     * FieldInfo) and set on the object.
     */
    protected boolean isFieldWritten(ValueObjectBase objValue, int iField) {
        return m_fieldInfo.isSerializable(iField) && objValue.isFieldValueSet(iField) && !objValue.isFieldMultiValue(iField);
    }

    /**
     * Returns the value of the field as it is passed to the database; a deleted value becomes a
     * typed SQL NULL.
     */
    protected Object getDBValue(ValueObjectBase objValue, int iField) {
        if (objValue.isFieldNull(iField)) {
            return new JdmoParam(null, getSQLType(m_fieldInfo.getFieldType(iField)));
        }
        Object value = objValue.getFieldValue(iField);
        if (value instanceof Date && !(value instanceof Timestamp)) {
            value = new Timestamp(((Date) value).getTime());
        }
        return value;
    }

    /**
     * Returns the value as an SQL literal to put into a statement: an ID that is not a number is
     * quoted like a string; null gives NULL.
     */
    protected Object getDBValue(Object value) {
        if (value instanceof ID && !((ID) value).isInt() && !((ID) value).isLong()) {
            return JdmoUtil.asSqlLiteral(value.toString());
        }
        return JdmoUtil.asSqlLiteral(value);
    }

    /**
     * Returns the java.sql.Types code matching a PrimitiveTypes code.
     */
    protected static int getSQLType(int iFieldType) {
        switch (iFieldType) {
            case PrimitiveTypes.BOOLEAN: return Types.BIT;
            case PrimitiveTypes.SHORT: return Types.SMALLINT;
            case PrimitiveTypes.INT: return Types.INTEGER;
            case PrimitiveTypes.LONG: return Types.BIGINT;
            case PrimitiveTypes.FLOAT: return Types.REAL;
            case PrimitiveTypes.DOUBLE:
            case PrimitiveTypes.CURRENCY: return Types.DOUBLE;
            case PrimitiveTypes.DATE:
            case PrimitiveTypes.TIME:
            case PrimitiveTypes.DATETIME:
            case PrimitiveTypes.BPTIMESTAMP: return Types.TIMESTAMP;
            case PrimitiveTypes.ID: return Types.INTEGER;
            default: return Types.VARCHAR;
        }
    }

    //--------------------------------------------------------------------------------------------
    // Reading
    //--------------------------------------------------------------------------------------------

    /**
     * Reads the current row into a new value object, each field from the column of its name.
     */
    public T readObjectFromDB(JdmoRowset rs) throws Exception {
        T objValue = createValueObject(rs);
        for (int i = 0; i < m_fieldInfo.getFieldCount(); ++i) {
            readField(rs, objValue, i);
        }
        return objValue;
    }

    /**
     * Reads one field from the column of its name; an SQL NULL marks the field deleted.
     */
    protected void readField(JdmoRowset rs, ValueObjectBase objValue, int iField) throws Exception {
        String strName = m_fieldInfo.getFieldName(iField);
        Object value;
        switch (m_fieldInfo.getFieldType(iField)) {
            case PrimitiveTypes.BOOLEAN: value = Boolean.valueOf(rs.getBoolean(strName)); break;
            case PrimitiveTypes.SHORT: value = Short.valueOf(rs.getShort(strName)); break;
            case PrimitiveTypes.INT: value = Integer.valueOf(rs.getInt(strName)); break;
            case PrimitiveTypes.LONG: value = Long.valueOf(rs.getLong(strName)); break;
            case PrimitiveTypes.FLOAT: value = Float.valueOf(rs.getFloat(strName)); break;
            case PrimitiveTypes.DOUBLE:
            case PrimitiveTypes.CURRENCY: value = Double.valueOf(rs.getDouble(strName)); break;
            case PrimitiveTypes.DATE:
            case PrimitiveTypes.TIME:
            case PrimitiveTypes.DATETIME:
            case PrimitiveTypes.BPTIMESTAMP: value = rs.getTimestamp(strName); break;
            case PrimitiveTypes.ID: value = rs.getID(strName); break;
            default: value = rs.getString(strName); break;
        }
        if (value == null || rs.wasNull()) {
            objValue.setFieldNull(iField);
        } else {
            objValue.setFieldValue(iField, value);
        }
    }

    /**
     * Reads the rows of the rowset, at most m_lRecords of them when that is not negative.
     */
    protected List<T> readObjects(JdmoRowset rs) throws Exception {
        List<T> arrItems = new ArrayList<T>();
        long lCount = m_lRecords;
        while (lCount != 0 && rs.next()) {
            arrItems.add(readObjectFromDB(rs));
            lCount--;
        }
        updateExternalIDInBatch(arrItems);
        onRetrieve(arrItems);
        return arrItems;
    }

    /**
     * Called with the objects read, before onRetrieve; the base class keeps no external IDs.
     */
    protected void updateExternalIDInBatch(List<T> items) throws Exception {
    }

    /**
     * Called with the objects read by a finder, before they are returned.
     */
    protected void onRetrieve(List<T> items) throws Exception {
    }

    /**
     * Returns the objects a finder gives back; the base class keeps them all.
     */
    protected Collection<T> filterObjectsFromFullSqlQuery(List<T> items) {
        return items;
    }

    /**
     * Runs a query with the given parameters and returns its rowset.
     */
    protected JdmoRowset createRowset(String strSQL, List<Object> params) throws JdmoException {
        return createRowset(m_dmo, strSQL, params);
    }

    /**
     * Runs a query with the given parameters on the Jdmo and returns its rowset.
     */
    static JdmoRowset createRowset(Jdmo dmo, String strSQL, List<Object> params) throws JdmoException {
        if (params == null || params.isEmpty()) {
            return dmo.createRowset(strSQL);
        }
        JdmoQuery query = dmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
        int iPar = 1;
        for (Object param : params) {
            setParameter(query, iPar++, param);
        }
        return dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    private static void setParameter(JdmoQuery query, int iPar, Object param) throws JdmoException {
        if (param instanceof ID) {
            query.setParID(iPar, (ID) param);
        } else if (param instanceof String) {
            query.setParString(iPar, (String) param);
        } else if (param instanceof Integer) {
            query.setParInt(iPar, (Integer) param);
        } else if (param instanceof Short) {
            query.setParShort(iPar, (Short) param);
        } else if (param instanceof Long) {
            query.setParLong(iPar, (Long) param);
        } else if (param instanceof Float) {
            query.setParFloat(iPar, (Float) param);
        } else if (param instanceof Double) {
            query.setParDouble(iPar, (Double) param);
        } else if (param instanceof Boolean) {
            query.setParBoolean(iPar, (Boolean) param);
        } else if (param instanceof Date) {
            query.setParTimestamp(iPar, new Timestamp(((Date) param).getTime()));
        } else {
            query.setParString(iPar, param == null ? null : param.toString());
        }
    }

    /**
     * Runs the full query with the given parameters and reads its rows.
     */
    protected Collection<T> getObjects(String strSQL, List<Object> params) throws BbmFinderException {
        JdmoRowset rs = null;
        try {
            rs = createRowset(strSQL, params);
            return filterObjectsFromFullSqlQuery(readObjects(rs));
        } catch (BbmFinderException e) {
            throw e;
        } catch (Exception e) {
            throw new BbmFinderException(e);
        } finally {
            close(rs);
        }
    }

    /**
     * Closes the rowset; a failure to close is logged, not thrown.
     */
    protected void close(JdmoRowset rs) {
        if (rs == null) {
            return;
        }
        try {
            rs.close();
        } catch (JdmoException e) {
            getCategory().warn(e.getMessage(), e);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Finders
    //--------------------------------------------------------------------------------------------

    /**
     * Returns the objects meeting the condition, which refers to the main table as A.
     */
    public Collection<T> getObjects(String strWhere) throws BbmFinderException {
        return getObjects(strWhere, (String) null);
    }

    /**
     * Returns the objects meeting the condition, with strAfterWhere (e.g. an ORDER BY clause)
     * appended after it.
     */
    public Collection<T> getObjects(String strWhere, String strAfterWhere) throws BbmFinderException {
        StringBuffer strSQL = getQuerySQL(new StringBuffer(strWhere == null ? "" : strWhere));
        if (strAfterWhere != null) {
            strSQL.append(' ').append(strAfterWhere);
        }
        return getObjects(strSQL.toString(), (List<Object>) null);
    }

    public Collection<T> getAllObjects() throws BbmFinderException {
        return getObjects("");
    }

    /**
     * Runs a complete select statement, which must return the columns of the fields.
     */
    public Collection<T> getObjectsGivenFullSqlQueryStr(String strFullSQL) throws BbmFinderException {
        return getObjects(strFullSQL, (List<Object>) null);
    }

    public T getObjectByID(ID id) throws BbmObjectNotFoundException, BbmFinderException {
        List<Object> params = new ArrayList<Object>(1);
        params.add(id);
        StringBuffer strWhere = new StringBuffer(TABLE_ALIAS + "." + m_fieldInfo.getIDFieldName() + " = ?");
        Collection<T> col = getObjects(getQuerySQL(strWhere).toString(), params);
        if (col.isEmpty()) {
            throw new BbmObjectNotFoundException(String.valueOf(id));
        }
        return col.iterator().next();
    }

    public Collection<T> getObjectsByIDs(Collection<? extends ID> arrIDs) throws BbmFinderException {
        return getObjectsByFieldValues(m_fieldInfo.getIDFieldIndex(), arrIDs);
    }

    public Collection<T> getObjectsByParentID(ID idParent) throws BbmFinderException {
        return getObjectsByFieldValues(m_fieldInfo.getParentIDFieldIndex(), Collections.singletonList(idParent));
    }

    public Collection<T> getObjectsByParentIDs(Collection arrParentIDs) throws BbmFinderException {
        return getObjectsByFieldValues(m_fieldInfo.getParentIDFieldIndex(), arrParentIDs);
    }

    /**
     * Returns the objects whose parent ID is in the given IN clause text, e.g. "(1, 2)"; without
     * the text the IDs themselves are used.
     */
    public Collection<T> getObjectsByParentIDs(Collection arrParentIDs, String parentIDsInClause) throws BbmFinderException {
        if (parentIDsInClause == null || parentIDsInClause.trim().length() == 0) {
            return getObjectsByParentIDs(arrParentIDs);
        }
        return getObjects(TABLE_ALIAS + "." + m_fieldInfo.getParentIDFieldName() + " IN " + parentIDsInClause);
    }

    /**
     * Returns the objects whose field holds one of the values, querying at most MAX_IN_PARAMS
     * values at a time; no values give an empty list. The values of a foreign key field are the
     * SIDs its objects hold, matched by the IDs the column stores.
     */
    public Collection<T> getObjectsByFieldValues(int iField, Collection<?> values) throws BbmFinderException {
        List<T> result = new ArrayList<T>();
        if (values == null || values.isEmpty()) {
            return result;
        }
        FieldInfo foreign = getForeignKeyFieldInfo().get(Integer.valueOf(iField));
        for (Collection<?> chunk : split(values)) {
            List<Object> params = new ArrayList<Object>(chunk.size());
            String strIn = buildInList(chunk, params);
            if (foreign != null) {
                strIn = "(SELECT " + DEID + " FROM " + foreign.getTableName() + " WHERE " + SID + " IN " + strIn + ")";
            }
            StringBuffer strWhere = new StringBuffer(TABLE_ALIAS + "." + m_fieldInfo.getFieldName(iField) + " IN " + strIn);
            result.addAll(getObjects(getQuerySQL(strWhere).toString(), params));
        }
        return result;
    }

    /**
     * Returns the value of the name field of each object, by ID.
     */
    public HashMap<ID, String> getObjectNamesByIDs(Collection<ID> colIDs, int iNameField) throws BbmFinderException {
        HashMap<ID, String> result = new HashMap<ID, String>();
        for (T objValue : getObjectsByIDs(colIDs)) {
            result.put(objValue.getID(), objValue.getFormattedFieldValue(iNameField));
        }
        return result;
    }

    /**
     * Splits the values into lists of at most MAX_IN_PARAMS.
     */
    protected static List<List<Object>> split(Collection<?> values) {
        List<List<Object>> chunks = new ArrayList<List<Object>>();
        List<Object> chunk = null;
        for (Object value : values) {
            if (chunk == null || chunk.size() >= MAX_IN_PARAMS) {
                chunk = new ArrayList<Object>();
                chunks.add(chunk);
            }
            chunk.add(value instanceof ValueObjectBase ? ((ValueObjectBase) value).getID() : value);
        }
        return chunks;
    }

    //--------------------------------------------------------------------------------------------
    // Pagination
    //--------------------------------------------------------------------------------------------

    /**
     * Adds the select columns, joins, conditions and ORDER BY entries the sort fields need; the
     * base class sorts by nothing.
     */
    protected void buildSortQuery(List<DBSortField> sortFields, StringBuffer selectQuery, StringBuffer fromQuery,
            StringBuffer whereQuery, StringBuffer groupByQuery, StringBuffer orderByQuery) {
    }

    /**
     * Returns the value of a sort field in a row of the pagination query.
     */
    protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField) throws JdmoException {
        return null;
    }

    /**
     * Returns the IDs of all objects meeting the condition, sorted, and the objects of the page
     * pageIndex (zero based) of pageIDSize IDs. The rows come back in the order the sort fields
     * give in SQL and are then sorted by the comparators of sortFieldMap, the first field first;
     * a field without a comparator compares its values naturally. With filteredIDs only those IDs
     * are taken.
     */
    @SuppressWarnings("unchecked")
    public PaginationPair<T> getCompletePaginationDataSet(String strWhere, boolean isAscendingSort, int pageIDSize,
            int pageIndex, LinkedHashMap<? extends DBSortField, ? extends Comparator> sortFieldMap,
            Collection<ID> filteredIDs) throws BbmFinderException {
        final List<DBSortField> sortFields = new ArrayList<DBSortField>();
        final List<Comparator> comparators = new ArrayList<Comparator>();
        if (sortFieldMap != null) {
            for (Map.Entry<? extends DBSortField, ? extends Comparator> entry : sortFieldMap.entrySet()) {
                sortFields.add(entry.getKey());
                comparators.add(entry.getValue());
            }
        }
        List<Object> params = new ArrayList<Object>();
        StringBuffer selectQuery = new StringBuffer("SELECT " + TABLE_ALIAS + "." + m_fieldInfo.getIDFieldName());
        StringBuffer fromQuery = new StringBuffer(" FROM " + m_fieldInfo.getTableName() + " " + TABLE_ALIAS);
        StringBuffer whereQuery = new StringBuffer(stripWhere(strWhere));
        if (filteredIDs != null) {
            if (whereQuery.length() > 0) {
                whereQuery.append(" AND ");
            }
            String strIDColumn = TABLE_ALIAS + "." + m_fieldInfo.getIDFieldName();
            whereQuery.append('(');
            if (filteredIDs.isEmpty()) {
                whereQuery.append(strIDColumn).append(" IN (NULL)");
            }
            List<List<Object>> chunks = split(filteredIDs);
            for (int i = 0; i < chunks.size(); ++i) {
                whereQuery.append(i == 0 ? "" : " OR ").append(strIDColumn).append(" IN ").append(buildInList(chunks.get(i), params));
            }
            whereQuery.append(')');
        }
        StringBuffer groupByQuery = new StringBuffer();
        StringBuffer orderByQuery = new StringBuffer();
        buildSortQuery(sortFields, selectQuery, fromQuery, whereQuery, groupByQuery, orderByQuery);

        StringBuilder strSQL = new StringBuilder(selectQuery).append(' ').append(fromQuery);
        if (whereQuery.length() > 0) {
            strSQL.append(" WHERE ").append(whereQuery);
        }
        if (groupByQuery.length() > 0) {
            strSQL.append(" GROUP BY ").append(groupByQuery);
        }
        if (orderByQuery.length() > 0) {
            strSQL.append(" ORDER BY ");
            String[] orderBy = orderByQuery.toString().split(",");
            for (int i = 0; i < orderBy.length; ++i) {
                strSQL.append(i == 0 ? "" : ", ").append(orderBy[i].trim()).append(isAscendingSort ? " ASC" : " DESC");
            }
        }

        List<Object[]> rows = new ArrayList<Object[]>();
        JdmoRowset rs = null;
        try {
            rs = createRowset(strSQL.toString(), params);
            while (rs.next()) {
                Object[] row = new Object[sortFields.size() + 1];
                row[0] = rs.getID(1);
                for (int i = 0; i < sortFields.size(); ++i) {
                    row[i + 1] = getPaginationDataFieldValue(rs, sortFields.get(i));
                }
                rows.add(row);
            }
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        } finally {
            close(rs);
        }

        final int iDirection = isAscendingSort ? 1 : -1;
        Collections.sort(rows, new Comparator<Object[]>() {
            public int compare(Object[] row1, Object[] row2) {
                for (int i = 0; i < comparators.size(); ++i) {
                    int iResult = compareValues(comparators.get(i), row1[i + 1], row2[i + 1]);
                    if (iResult != 0) {
                        return iDirection * iResult;
                    }
                }
                return 0;
            }
        });

        List<ID> allIDs = new ArrayList<ID>(rows.size());
        for (Object[] row : rows) {
            allIDs.add((ID) row[0]);
        }
        int iFrom = Math.min(Math.max(pageIndex, 0) * pageIDSize, allIDs.size());
        int iTo = Math.min(iFrom + pageIDSize, allIDs.size());
        List<ID> pageIDs = allIDs.subList(iFrom, iTo);

        Map<ID, T> mapObjects = new HashMap<ID, T>();
        for (T objValue : getObjectsByIDs(pageIDs)) {
            mapObjects.put(objValue.getID(), objValue);
        }
        List<T> pageObjects = new ArrayList<T>(pageIDs.size());
        for (ID id : pageIDs) {
            T objValue = mapObjects.get(id);
            if (objValue != null) {
                pageObjects.add(objValue);
            }
        }
        return new PaginationPair<T>(new ArrayList<ID>(allIDs), pageObjects);
    }

    /**
     * Compares two sort values; null comes first.
     */
    @SuppressWarnings("unchecked")
    private static int compareValues(Comparator comparator, Object value1, Object value2) {
        if (value1 == null || value2 == null) {
            return value1 == value2 ? 0 : (value1 == null ? -1 : 1);
        }
        if (comparator != null) {
            return comparator.compare(value1, value2);
        }
        if (value1 instanceof Comparable) {
            return ((Comparable) value1).compareTo(value2);
        }
        return value1.toString().compareTo(value2.toString());
    }

    //--------------------------------------------------------------------------------------------
    // Writing
    //--------------------------------------------------------------------------------------------

    /**
     * Returns a new key for the table, from the key generator of the table.
     */
    protected ID generateID() throws JdmoException {
        String strTable = m_fieldInfo.getTableName();
        return JdmoPKGeneratorFactory.create(strTable, false).generate(m_dmo.getConnection(), strTable);
    }

    /**
     * Runs a statement with parameters now, or adds it to the batch of the Jdmo, which its
     * executeBatch (or this DAO's) runs.
     *
     * @return the number of rows changed; 0 for a batched statement
     */
    protected int executeStatement(String strSQL, List<Object> params, boolean bBatched) throws JdmoException {
        Object[] arrParams = params.toArray();
        if (!bBatched) {
            return m_dmo.executePCommand(strSQL, arrParams);
        }
        m_dmo.addBatch(strSQL, arrParams);
        return 0;
    }

    /**
     * Runs the Jdmo's batch: the statements batched by every DAO sharing it, in their order.
     */
    public void executeBatch() throws JdmoException {
        m_dmo.executeBatch();
    }

    public ID createObject(T objValue) throws BbmCreateException {
        return createObject(objValue, false);
    }

    /**
     * Inserts the object. Unless allowCreateWithId and the object has an ID, the ID is generated
     * and set on the object.
     *
     * @param bBatched true to add the insert to the batch run by executeBatch
     * @return the ID of the object
     */
    public ID createObject(T objValue, boolean bBatched) throws BbmCreateException {
        try {
            if (objValue.getID() == null || !allowCreateWithId()) {
                objValue.setID(generateID());
            }
            // an object keyed by its SID gets its DEID now, which its children refer to
            int iDEID = m_fieldInfo.getFieldIndexByName(DEID);
            if (iDEID >= 0 && iDEID != m_fieldInfo.getIDFieldIndex() && objValue.getFieldValue(iDEID) == null) {
                objValue.setFieldValue(iDEID, new ID(DAOUtil.getDEID(m_dmo)));
            }
            List<Object> params = new ArrayList<Object>();
            executeStatement(buildInsertSQL(objValue, params), params, bBatched);
            return objValue.getID();
        } catch (JdmoException e) {
            throw new BbmCreateException(e);
        }
    }

    /**
     * Inserts the objects in one batch.
     *
     * @return the IDs of the objects, in their order
     */
    public Collection<ID> createObjects(Collection<T> colObjValues) throws BbmCreateException {
        List<ID> ids = new ArrayList<ID>(colObjValues.size());
        for (T objValue : colObjValues) {
            ids.add(createObject(objValue, true));
        }
        try {
            executeBatch();
        } catch (JdmoException e) {
            throw new BbmCreateException(e);
        }
        return ids;
    }

    /**
     * Writes the serializable state of the object to its row. When the state carries the change
     * counter and no row holding it is left, another user changed or deleted the row in between.
     */
    public void updateObject(T objValue) throws MultiUserException, BbmUpdateException {
        int iRows;
        String strSQL;
        try {
            List<Object> params = new ArrayList<Object>();
            strSQL = buildUpdateSQL(objValue, params);
            if (strSQL == null) {
                return;
            }
            iRows = executeStatement(strSQL, params, false);
        } catch (JdmoException e) {
            throw new BbmUpdateException(e);
        }
        if (iRows == 0 && strSQL.endsWith(" AND " + CHANGECOUNTER + " = ?")) {
            throw new MultiUserException(null, rowExists(objValue.getID()));
        }
    }

    /**
     * Whether the table has a row with the given ID.
     */
    protected boolean rowExists(ID id) throws BbmUpdateException {
        List<Object> params = new ArrayList<Object>(1);
        params.add(id);
        JdmoRowset rs = null;
        try {
            rs = createRowset("SELECT " + m_fieldInfo.getIDFieldName() + " FROM " + m_fieldInfo.getTableName()
                    + " WHERE " + m_fieldInfo.getIDFieldName() + " = ?", params);
            return rs.next();
        } catch (JdmoException e) {
            throw new BbmUpdateException(e);
        } finally {
            close(rs);
        }
    }

    /**
     * Returns the stored objects that hold the same assignment as newObject and are in effect at
     * some time from start to end; those are the ones merge joins. The base class knows of none:
     * the DAOs of effectivity assignments name them.
     */
    public Collection getEffectiveAtTimeRange(ValueObjectEffectivity newObject, Date start, Date end) throws BbmFinderException {
        return Collections.EMPTY_LIST;
    }

    /**
     * Before an effectivity assignment is written, widens its period over the stored assignments
     * of equal value (see ValueObjectEffectivity.effectivityValueEqual) among those
     * getEffectiveAtTimeRange gives that overlap or touch it, until no more do; the "no overlap"
     * write that follows then replaces them. Other objects are left as they are.
     */
    public void merge(T objValue) throws BbmFinderException {
        if (!(objValue instanceof ValueObjectEffectivity)) {
            return;
        }
        ValueObjectEffectivity period = (ValueObjectEffectivity) objValue;
        boolean bWidened = true;
        while (bWidened) {
            bWidened = false;
            Date dtStart = period.getStartTime();
            Date dtEnd = period.getEndTime();
            // one millisecond more on each side finds the assignments that only touch the period
            Collection col = getEffectiveAtTimeRange(period, dtStart == null ? null : new Date(dtStart.getTime() - 1),
                    dtEnd == null ? null : new Date(dtEnd.getTime() + 1));
            for (Object obj : col) {
                ValueObjectEffectivity existing = (ValueObjectEffectivity) obj;
                if ((period.getID() != null && period.getID().equals(existing.getID()))
                        || !period.effectivityValueEqual(existing) || !overlapsOrTouches(period, existing)) {
                    continue;
                }
                if (TimePeriodUtil.compareStartTime(existing.getStartTime(), period.getStartTime()) < 0) {
                    period.setStartTime(existing.getStartTime());
                    bWidened = true;
                }
                if (TimePeriodUtil.compareEndTime(existing.getEndTime(), period.getEndTime()) > 0) {
                    period.setEndTime(existing.getEndTime());
                    bWidened = true;
                }
            }
        }
    }

    /**
     * Whether the periods overlap or one ends where the other starts; a null start or end is open.
     */
    static boolean overlapsOrTouches(TimePeriod period1, TimePeriod period2) {
        return startsNoLaterThanEnd(period1.getStartTime(), period2.getEndTime())
                && startsNoLaterThanEnd(period2.getStartTime(), period1.getEndTime());
    }

    private static boolean startsNoLaterThanEnd(Date dtStart, Date dtEnd) {
        return dtStart == null || dtEnd == null || !dtStart.after(dtEnd);
    }

    public void updateObjects(Collection<T> colObjValues) throws MultiUserException, BbmUpdateException {
        for (T objValue : colObjValues) {
            updateObject(objValue);
        }
    }

    public void deleteObject(ID id) throws BbmRemoveException {
        deleteObjects(Collections.singletonList(id));
    }

    /**
     * Deletes the rows of the given IDs; value objects in the collection stand for their IDs.
     */
    public void deleteObjects(Collection<? extends ID> colIDs) throws BbmRemoveException {
        deleteByFieldValues(m_fieldInfo.getIDFieldName(), colIDs);
    }

    /**
     * Deletes the rows meeting the condition, which refers to the table without alias; a SELECT of
     * IDs (as the callers that pass "select id from ..." do) deletes the rows of those IDs.
     */
    public void deleteObjects(String strWhere) throws BbmRemoveException {
        try {
            StringBuilder strSQL = new StringBuilder("DELETE FROM ").append(m_fieldInfo.getTableName());
            String str = stripWhere(strWhere);
            if (str.regionMatches(true, 0, "SELECT ", 0, 7)) {
                strSQL.append(" WHERE ").append(m_fieldInfo.getIDFieldName()).append(" IN (").append(str).append(")");
            } else if (str.length() > 0) {
                strSQL.append(" WHERE ").append(str);
            }
            m_dmo.executeCommand(strSQL.toString());
        } catch (JdmoException e) {
            throw new BbmRemoveException(e);
        }
    }

    public void deleteObjectsWithParentID(ID idParent) throws BbmRemoveException {
        deleteByFieldValues(m_fieldInfo.getParentIDFieldName(), Collections.singletonList(idParent));
    }

    /**
     * Deletes the rows whose parent ID is one of the given IDs.
     */
    public void deleteObjectsWithParentIDs(Collection<ID> colParentIDs) throws BbmRemoveException {
        deleteByFieldValues(m_fieldInfo.getParentIDFieldName(), colParentIDs);
    }

    /**
     * Deletes the rows whose column holds one of the values.
     */
    protected void deleteByFieldValues(String strColumn, Collection<?> values) throws BbmRemoveException {
        if (values == null || values.isEmpty()) {
            return;
        }
        try {
            for (Collection<?> chunk : split(values)) {
                List<Object> params = new ArrayList<Object>(chunk.size());
                executeStatement(buildDeleteSQL(strColumn, chunk, params), params, false);
            }
        } catch (JdmoException e) {
            throw new BbmRemoveException(e);
        }
    }

    /**
     * Marks the rows deleted instead of removing them: DELETEONDATE is set to now, and MODIFIED
     * and MODIFIEDBY, where the table has them, to now and the user.
     */
    public void deleteObjectsViaUpdate(Collection<ID> colIDs, String strUser) throws BbmRemoveException {
        if (colIDs == null || colIDs.isEmpty()) {
            return;
        }
        try {
            Timestamp tsNow = new Timestamp(System.currentTimeMillis());
            for (Collection<?> chunk : split(colIDs)) {
                List<Object> params = new ArrayList<Object>();
                params.add(tsNow);
                StringBuilder strSQL = new StringBuilder("UPDATE ").append(m_fieldInfo.getTableName()).append(" SET DELETEONDATE = ?");
                if (m_fieldInfo.getFieldIndexByName("MODIFIED") >= 0) {
                    strSQL.append(", MODIFIED = ?");
                    params.add(tsNow);
                }
                if (m_fieldInfo.getFieldIndexByName("MODIFIEDBY") >= 0) {
                    strSQL.append(", MODIFIEDBY = ?");
                    params.add(strUser == null ? new JdmoParam(null, Types.VARCHAR) : strUser);
                }
                strSQL.append(" WHERE ").append(m_fieldInfo.getIDFieldName()).append(" IN ").append(buildInList(chunk, params));
                executeStatement(strSQL.toString(), params, false);
            }
        } catch (JdmoException e) {
            throw new BbmRemoveException(e);
        }
    }

    /**
     * Returns the IDs of the objects, in order.
     */
    protected static List<ID> getIDs(Collection<? extends ValueObjectBase> colObjValues) {
        List<ID> ids = new ArrayList<ID>(colObjValues.size());
        for (Iterator<? extends ValueObjectBase> it = colObjValues.iterator(); it.hasNext();) {
            ids.add(it.next().getID());
        }
        return ids;
    }
}
