/*
 * Provides a generic base for data access objects that run prepared SQL through a Jdmo connection
 * and turn the resulting rows into value objects of type T. Each query entry point builds or
 * receives SQL plus positional parameters, then passes them to getObjectsWithFullSqlQueryStr. That
 * method creates a rowset and hands it to getObjectsFromRowset for reading, batch external-ID
 * update, retrieval callbacks and final filtering. Jdmo failures are rethrown wrapped in
 * BbmFinderException.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class RmDAOBase<T extends ValueObjectBase> extends DAOBase<T> {

    public RmDAOBase() {
        super();
    }

    public RmDAOBase(Jdmo dmo) {
        super(dmo);
    }

    public RmDAOBase(Jdmo dmo, boolean isDmoCreated) {
        super(dmo, isDmoCreated);
    }

    @Override
    public Collection<T> getObjectsByIDs(Collection<? extends ID> arrIDs) throws BbmFinderException {
        // Null or empty ID input returns an immutable empty list without touching the database.
        if (arrIDs == null || arrIDs.isEmpty()) {
            return Collections.emptyList();
        } else {
            // The whole ID collection is bound as the single parameter of the IN placeholder,
            // matched against the ID column qualified with the alias A.
            StringBuffer strWhere =
                    new StringBuffer("A." + m_fieldInfo.getIDFieldName()).append(" IN  ?");
            return getObjectsWhere(strWhere, arrIDs);
        }
    }

    public Collection<T> getObjectsWhere(StringBuffer where, Object... parameters) throws BbmFinderException {
        String sql = getQuerySQL(where).toString();
        return getObjectsWithFullSqlQueryStr(sql, parameters);
    }

    public Collection<T> getObjectsWhere(JdmoPreparedStatementBuilder where) throws BbmFinderException {
        // The builder's SQL is used only as a where clause and is wrapped by getQuerySQL, while
        // its parameters pass through unchanged.
        StringBuffer whereSql = new StringBuffer(where.getSql());
        String sql = getQuerySQL(whereSql).toString();

        return getObjectsWithFullSqlQueryStr(sql, where.getParameters());
    }

    public Collection<T> getObjectsWithFullSqlQueryStr(JdmoPreparedStatementBuilder builder) throws BbmFinderException {
        return getObjectsWithFullSqlQueryStr(builder.getSql(), builder.getParameters());
    }

    public Collection<T> getObjectsWithFullSqlQueryStr(String sql, Object... parameters) throws BbmFinderException {
        try {
            JdmoRowset res = JdmoPreparedStatement.createRowset(this.m_dmo, sql, parameters);
            return getObjectsFromRowset(res);
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    public int executeSql(Jdmo dmo, String sql, Object... parameters) throws BbmFinderException {
        try {
            return JdmoPreparedStatement.executeSql(dmo, sql, parameters);
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public Collection<T> getObjectsFromRowset(JdmoRowset rs) throws BbmFinderException {
        List<T> arrItems = new ArrayList<T>();
        try {
            // The record limit counts down once per row read: a start of 3 reads at most 3 rows, 0
            // reads none, and a negative start never reaches zero, so every row is read.
            long lCount = m_lRecords;
            while (rs.next() && (lCount != 0)) {
                T item = (T) readObjectFromDB(rs);
                arrItems.add(item);
                lCount--;
            }
            updateExternalIDInBatch(arrItems);
            onRetrieve(arrItems);
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }

        return filterObjectsFromFullSqlQuery(arrItems);
    }

}
