/*
 * Helpers for running SQL through Jdmo and turning rows into Java values. ColumnMetaData pairs a
 * column type (ID, string, date or integer) with a column index. getObjectFromRS reads one column
 * using that pair, and the getFromSQLQuery methods call it for each row to build lists, a single
 * value or a map. The other static methods build SQL text: WHERE/AND chaining, quoted IN lists, a
 * sort direction, a temp-table batch, and a call to a key-reservation procedure.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DAOUtil {

    private static final Category m_cat = Log.initCategory(DAOUtil.class.getName());

    /**
     * Reads only column 1, as an ID. The two-argument getIDsUsingSQLQuery uses this array.
     */
    private final static ColumnMetaData[] m_firstColAsIDColMDArr = {new ColumnMetaData(ColumnMetaData.COLUMNTYPE_ID, 1)};

    public static class ColumnMetaData {
        public static final int COLUMNTYPE_ID = 1;
        public static final int COLUMNTYPE_STRING = 2;
        public static final int COLUMNTYPE_DATE = 3;
        public static final int COLUMNTYPE_INTEGER = 4;

        // Various ColumnMetaData instances that will be reused.
        private final static ColumnMetaData m_colMetaDataForDate = new ColumnMetaData(COLUMNTYPE_DATE, -1);
        /**
         * Like the other shared instances here, it has index -1, which is not a real column
         * position. Only its type is meaningful, for example for parameter binding in
         * getIDsUsingSQLQuery.
         */
        private final static ColumnMetaData m_colMetaDataForString = new ColumnMetaData(COLUMNTYPE_STRING, -1);
        private final static ColumnMetaData m_colMetaDataForInteger = new ColumnMetaData(COLUMNTYPE_INTEGER, -1);
        private final static ColumnMetaData m_colMetaDataForID = new ColumnMetaData(COLUMNTYPE_ID, -1);


        private final int m_colType;
        private final int m_colIndex;

        /**
         * colIndex is the column position passed to the rowset getters. m_firstColAsIDColMDArr
         * uses 1 for the first column.
         */
        public ColumnMetaData(int colType, int colIndex) {
            this.m_colType = colType;
            this.m_colIndex = colIndex;
        }

        public static ColumnMetaData getColMetaDataForDate() {
            return m_colMetaDataForDate;
        }

        public static ColumnMetaData getColMetaDataForID() {
            return m_colMetaDataForID;
        }

        public static ColumnMetaData getColMetaDataForInteger() {
            return m_colMetaDataForInteger;
        }

        public static ColumnMetaData getColMetaDataForString() {
            return m_colMetaDataForString;
        }

        public int getColIndex() {
            return m_colIndex;
        }

        public int getColType() {
            return m_colType;
        }

        public boolean isID() {
            return m_colType == COLUMNTYPE_ID;
        }

        public boolean isString() {
            return m_colType == COLUMNTYPE_STRING;
        }

        public boolean isDate() {
            return m_colType == COLUMNTYPE_DATE;
        }

        public boolean isInteger() {
            return m_colType == COLUMNTYPE_INTEGER;
        }
    }

    /**
     * Appends " WHERE " when whereClauseAdded is false and " AND " when it is true, then the
     * sub-clause. It always returns true, so the caller can keep the result as the new flag. For
     * example, calls with false and then true on an empty buffer give " WHERE a=1 AND b=2".
     */
    public static boolean appendToWhereClause(StringBuffer whereClause, String subClauseToAppend, boolean whereClauseAdded) {
                whereClause = whereClauseAdded ? whereClause.append(" AND ") : whereClause.append(" WHERE ");
                whereClause.append(subClauseToAppend);

        return true;
    }

    /**
     * Returns the single list from getFromSQLQueryCols: column 1 of every row, read as an ID. No
     * rows gives an empty ArrayList.
     */
    public static List getIDsUsingSQLQuery(Jdmo dmo, String strQuery) throws Exception {
        return getFromSQLQueryCols(dmo, strQuery, m_firstColAsIDColMDArr)[0];
    }

    /**
     * queryParms[i] is bound by the type in colMetaData[i], so the two arrays run in parallel, and
     * an element of the wrong class fails its cast. Only column 1 of each row is read. No rows
     * gives the shared empty list from Collections.emptyList(); otherwise the result is an
     * ArrayList.
     */
    public static List<ID> getIDsUsingSQLQuery(Jdmo dmo, String strQuery, Object[] queryParms, ColumnMetaData[] colMetaData) throws JdmoException {
        JdmoQuery jQuery = dmo.createQuery(strQuery, 2);
        for (int i = 0; i < colMetaData.length; i++) {
            if (colMetaData[i].getColType() == ColumnMetaData.COLUMNTYPE_DATE) {
                Date date = (Date) queryParms[i];
                // SQL statements uses 1-based indexing; add 1 to i
                jQuery.setParTimestamp(i + 1, new Timestamp(date.getTime()));
            } else if (colMetaData[i].getColType() == ColumnMetaData.COLUMNTYPE_ID) {
                ID id = (ID) queryParms[i];
                // SQL statements uses 1-based indexing; add 1 to i
                jQuery.setParID(i + 1, id);
            } else if (colMetaData[i].getColType() == ColumnMetaData.COLUMNTYPE_INTEGER) {
                Integer integer = (Integer) queryParms[i];
                // SQL statements uses 1-based indexing; add 1 to i
                jQuery.setParInt(i + 1, integer.intValue());
            } else if (colMetaData[i].getColType() == ColumnMetaData.COLUMNTYPE_STRING) {
                String str = (String) queryParms[i];
                // SQL statements uses 1-based indexing; add 1 to i
                jQuery.setParString(i + 1, str);
            }
            else {
                // An unknown type code stops the method before any query runs, and the message
                // gives the parameter position and the code.
                throw new IllegalArgumentException("" + Integer.toString(i) + ',' + colMetaData[i].getColType());
            }
        }

        // forward-only, read-only rowset
        JdmoRowset rs = dmo.createRowset(jQuery, 1003, 1007);

        List<ID> ids = null;
        while (rs.next()) {
            // The list is created on the first row, so an empty result allocates nothing.
            ids = (ids == null) ? new ArrayList<ID>(32) : ids;
            ids.add(rs.getID(1));
        }
        if (ids == null) {
            return Collections.emptyList();
        } else {
            return ids;
        }
    }

    /**
     * Returns one list per metadata entry, each in row order, so listArr[k].get(r) is column k of
     * row r. The lists exist even when no rows come back.
     */
    public static List[] getFromSQLQueryCols(Jdmo dmo, String strQuery, ColumnMetaData[] colMetaDataArr) throws Exception {
        List[] listArr = new List[colMetaDataArr.length];
        for (int i = 0; i < colMetaDataArr.length; i++) {
            listArr[i] = new ArrayList();
        }

        JdmoRowset rs = dmo.createRowset(strQuery);

        Object o = null;
        while (rs.next()) {
            for (int i = 0; i < colMetaDataArr.length; i++) {
                o = getObjectFromRS(rs, colMetaDataArr[i]);
                listArr[i].add(o);
            }
        }
        rs.close();

        return listArr;
    }

    /**
     * Only the first row is read. No rows gives null, and any later rows are ignored.
     */
    public static Object getFromSQLQuerySingleValue(Jdmo dmo, String strQuery, ColumnMetaData colMetaData) throws Exception {

        JdmoRowset rs = dmo.createRowset(strQuery);

        Object o = null;
        if (rs.next()) {
            o = getObjectFromRS(rs, colMetaData);
        }
        rs.close();

        return o;
    }

    /**
     * Exactly two entries are required: the first gives the key and the second the value.
     * Duplicate keys keep the value from the last such row. A hint of zero or less becomes 20.
     */
    public static Map getFromSQLQueryColMap(Jdmo dmo, String strQuery, ColumnMetaData[] colMetaDataArr, int capacityHint) throws Exception {
        if (colMetaDataArr.length != 2) {
            throw new IllegalArgumentException("colMetaDataArr.length != 2; actual = " + colMetaDataArr.length);
        }

        capacityHint = capacityHint > 0 ? capacityHint : 20;
        Map hashMap = new HashMap(capacityHint);

        JdmoRowset rs = dmo.createRowset(strQuery);
        while (rs.next()) {
            hashMap.put(getObjectFromRS(rs, colMetaDataArr[0]), getObjectFromRS(rs, colMetaDataArr[1]));
        }
        rs.close();

        return hashMap;
    }

    /**
     * Types are checked in the order ID, string, date, integer. Dates come back as Timestamp and
     * integers as boxed Integer. Any other type code throws with the code and index.
     */
    protected static Object getObjectFromRS(JdmoRowset rs, ColumnMetaData colMD) throws JdmoException {
        Object o = null;
        if (colMD.isID()) {
            o = rs.getID(colMD.getColIndex());
        } else if (colMD.isString()) {
            o = rs.getString(colMD.getColIndex());
        } else if (colMD.isDate()) {
            o = rs.getTimestamp(colMD.getColIndex());
        } else if (colMD.isInteger()) {
            o = new Integer(rs.getInt(colMD.getColIndex()));
        }
        else {
            throw new IllegalArgumentException("colMD.getColType() = " + colMD.getColType() + "; colMD.getColIndex() = " + colMD.getColIndex());
        }
        return o;
    }

    /**
     * Builds a quoted list such as ('A','B'), escaping each entry with JdmoUtil.formatDBString. An
     * empty array gives an empty string, not "()", so callers must expect that.
     */
    public static String createInClause(String[] statusArr) {
        if (statusArr.length == 0) {
            return "";
        }

        StringBuffer inClause = new StringBuffer(statusArr.length * 16);
        inClause.append('(');
        for (int i = 0; i < statusArr.length; i++) {
            inClause.append('\'').append(JdmoUtil.formatDBString(statusArr[i])).append("',");
        }
        // Removes the comma after the last entry.
        if (inClause.length() > 1) {
            inClause.setLength(inClause.length() - 1);
        }
        inClause.append(')');

        return inClause.toString();
    }

    /**
     * Only 1 gives descending order. Any other value, including 0 or a negative number, gives
     * ascending. Both results have spaces on either side so they can be spliced into SQL.
     */
    public static String getSortDirection(int sortDirection) {
        return (sortDirection == 1) ? " DESC " : " ASC ";
    }


    /**
     * Runs a SQL Server batch that drops any existing local temp table with this name and then
     * creates it. fieldDefinitions becomes the column list, so "T1" with "id int" gives Create
     * table #T1 (id int). Both strings are inserted verbatim.
     */
    public static void createTempTable(Jdmo dmo, String tempTableName, String fieldDefinitions) throws JdmoException {

        String sql = String.format("if Object_ID('tempdb..#%s') is Not Null \n" +
                " begin \n" +
                " Drop Table #%s \n" +
                " end \n" +
                " Create table #%s (%s) ", tempTableName, tempTableName, tempTableName, fieldDefinitions);

        dmo.execute(sql);
    }
    
    /**
     * Like createInClause but takes a Collection, and an empty one gives "()" instead of an empty
     * string. Each element must be a String, or its cast fails.
     */
    public static String formatStringList(Collection colNames) {
        StringBuilder strResult = new StringBuilder();

        strResult.append("(");
        Iterator it = colNames.iterator();
        while (it.hasNext()) {
           strResult.append("'")
                    .append(JdmoUtil.formatDBString((String) it.next()))
                    .append("'");
            if (it.hasNext()) strResult.append(",");

        }
        strResult.append(")");

        return new String(strResult);
    }

    /**
     * Calls BP_NEXTKEY with the table name in position 1, an output int registered in position 2,
     * and the number of keys to reserve in position 3. The result is the output value, read back
     * after execute.
     */
    public static int getNextKey(Jdmo dmo, String tableName, int numKeysToReserve)  throws JdmoException
    {
        JdmoQuery query = dmo.createQuery("BP_NEXTKEY", 4);
        query.setParString(1, tableName);
        query.regParInt(2);  
        query.setParInt(3, numKeysToReserve);
        dmo.execute(query);

        return query.getParInt(2);
    }

}
