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

/**
 * Base DAO adding '?'-placeholder finders and raw SQL execution on top of DAOBase.
 */
public abstract class  RmDAOBase<T extends ValueObjectBase> extends DAOBase<T> {
	public RmDAOBase() {
		super();
	}

	public RmDAOBase(Jdmo dmo) {
		super(dmo);
	}

	public RmDAOBase(Jdmo dmo, boolean isDmoCreated) {
		super(dmo, isDmoCreated);
	}

	/* 
	  * Methods to get objects using query strings where each parameter value takes the position of a ? mark
	  * getObjectsWhere() - performs find using a where expression
	  * getObjectsWithFullSqlQueryStr() - performs find using a fully given sql query string
	*/
	
    @Override
    public Collection<T> getObjectsByIDs(Collection<? extends ID> arrIDs) throws BbmFinderException
    {
        // An empty or null ID collection returns an empty list without querying, which avoids an
        // "IN" over nothing.
        if(arrIDs == null || arrIDs.isEmpty())
            return Collections.emptyList();
        // The whole collection is bound to the single '?', so JdmoPreparedStatement must expand a
        // collection parameter into an IN list.
        StringBuffer strWhere = new StringBuffer("A." + m_fieldInfo.getIDFieldName() + " IN  ?");
    	return getObjectsWhere(strWhere, new Object[]{arrIDs});
    }

	/**
	 * Perform find using filter expression with '?' mark placeholders and parameters
	 * @param where expression with '?' mark to be replaced by parameter values
     * @param parameters are the values to replace ? mark in the filter expression  
	 * @return collection of DAO objects
	 * @throws BbmFinderException
	 */
    public Collection<T> getObjectsWhere(StringBuffer where, Object... parameters) throws BbmFinderException {
        try
        {
            // The where expression is wrapped into the DAO's full select by getQuerySQL, so it
            // must refer to the main table by the alias "A".
            String sql = getQuerySQL(where).toString();
            JdmoRowset res = JdmoPreparedStatement.createRowset(m_dmo, sql, parameters);
            return getObjectsFromRowset(res);
        }
        catch(JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }

    
	/**
	 * Perform find using where JdmoPreparedStatementBuilder object
	 * @param where builder holding the filter expression and its parameters
	 * @return collection of DAO objects
	 * @throws BbmFinderException
	 */
    public Collection<T> getObjectsWhere(JdmoPreparedStatementBuilder where) throws BbmFinderException {
        try
        {
        	StringBuffer whereSql = new StringBuffer(where.getSql());
            String sql = getQuerySQL(whereSql).toString();
            JdmoRowset res = JdmoPreparedStatement.createRowset(m_dmo, sql, where.getParameters());
            return getObjectsFromRowset(res);
        }
        catch(JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }
    
    /**
	 * Performs simple find using full sql query string
	 * 
	 * @param sql query string with '?' mark placeholders and parameters corresponding to them
     * @param parameters
	 * @return collection of DAO objects
	 * @throws BbmFinderException
	 */
    public Collection<T> getObjectsWithFullSqlQueryStr(StringBuffer sql, Object... parameters) throws BbmFinderException {
        try
        {
            // Unlike getObjectsWhere, the SQL is run exactly as given, so it must select the
            // columns readObjectFromDB expects.
            JdmoRowset res = JdmoPreparedStatement.createRowset(m_dmo, sql.toString(), parameters);
            return getObjectsFromRowset(res);
        }
        catch(JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }
    
    /**
	 * Performs simple find using full sql query string
	 * 
	 * @param builder holding the sql query string with '?' mark placeholders and its parameters
	 * @return collection of DAO objects
	 * @throws BbmFinderException
	 */
    public Collection<T> getObjectsWithFullSqlQueryStr(JdmoPreparedStatementBuilder builder) throws BbmFinderException {
        try
        {
        	StringBuffer sql = new StringBuffer(builder.getSql());
            JdmoRowset res = JdmoPreparedStatement.createRowset(m_dmo, sql.toString(), builder.getParameters());
            return getObjectsFromRowset(res);
        }
        catch(JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }
    
    
    /**
	 * Executes full sql query string
	 * 
	 * @param dmo to be used
	 * @param sql query string with '?' mark placeholders
	 * @param parameters
	 * @return result of the statement execution
	 * @throws BbmFinderException
	 */
    public int executeSql(Jdmo dmo, StringBuffer sql, Object... parameters) throws BbmFinderException {
        try
        {
        	return JdmoPreparedStatement.executeSql(dmo, sql.toString(), parameters);
        }
        catch(JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }
    

    /**
	 * Given result set will be converted into collection of DAO objects
	 * 
	 * @param rs
	 * @return collection of DAO objects
	 * @throws BbmFinderException
	 */
    public Collection<T> getObjectsFromRowset(JdmoRowset rs) throws BbmFinderException {
        List<T> arrItems = new ArrayList<>();
        try{
        	long lCount = m_lRecords;
            // m_lRecords caps how many rows are read; because the loop stops only when lCount
            // reaches exactly 0, a negative value reads every row.
            for(;rs.next() && lCount != 0;lCount--)
            {
                T item = readObjectFromDB(rs);
                arrItems.add(item);
            }

            // External IDs are filled in once for the whole batch after reading, and before
            // onRetrieve sees the items.
            updateExternalIDInBatch(arrItems);

            onRetrieve(arrItems);
        }
        catch(Exception e)
        {
            throw new BbmFinderException(e);
        }
        // The final filter runs outside the try, so its exceptions are not wrapped in
        // BbmFinderException.
        return filterObjectsFromFullSqlQuery(arrItems);
    }
}
