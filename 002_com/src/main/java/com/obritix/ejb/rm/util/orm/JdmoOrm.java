package com.obritix.ejb.rm.util.orm;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;

import java.util.Collection;
import java.util.List;

/**
 * This class contains JdmoOrm manager that maps a JdmoRowset to entity objects or vice versa.
 * <p>
 * The conversion is based the property names received into the JdmoRowset and corresponding JavaBeans properties.
 */
public class JdmoOrm {
    private JdmoOrm(){
        // Avoid instance
    }

    /**
     * Executes the SQL in a JDMO object and cleans it up. The conversion happens with the specified rowset class type.
     * @param entityClass bean entity class.
     * @param sql          SQL string to be passed to JDMO prepared statement method call.
     * @param parameters   SQL parameters to be passed to JDMO prepared statement method call.
     * @param <T>           bean entity class.
     * @return a non null list of entities transformed out of JDMO Rowset.
     */
    public static <T> List<T> toObjects(Class<T> entityClass, String sql, Object... parameters) {
        // Owns the Jdmo it creates and always cleans it up, even when conversion throws.
        Jdmo jdmo = new Jdmo();
        try{
            return toObjects(entityClass, jdmo, sql, parameters);
        }finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Executes the Stored procedure in a JDMO object and cleans it up. The conversion happens with the specified rowset class type.
     * @param entityClass bean entity class.
     * @param procedureName Stored procedure name to be passed to JDMO prepared statement method call.
     * @param parameters   SQL parameters to be passed to JDMO prepared statement method call.
     * @param <T>           bean entity class.
     * @return a non null list of entities transformed out of JDMO Rowset.
     */
    public static <T> List<T> toObjectsFromStoredProcedure(Class<T> entityClass, String procedureName, Object... parameters) {
        // Same ownership as toObjects: this overload creates and cleans up its own Jdmo.
        Jdmo jdmo = new Jdmo();
        try{
            return toObjectsFromStoredProcedure(entityClass, jdmo, procedureName, parameters);
        }finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Executes the SQL specified by the SQL builder.
     * @param entityClass the bean entity class.
     * @param dmo the database source.
     * @param builder the SQL string and the parameters.
     * @param <T> the bean entity class.
     * @return a non null list of beans entity.
     */
    public static <T> List<T> toObjects(Class<T> entityClass, Jdmo dmo, JdmoPreparedStatementBuilder builder) {
        // Does not clean up dmo; the caller keeps ownership.
        return toObjects(entityClass, dmo, builder.getSql(), builder.getParameters());
    }

    /**
     * Executes the SQL specified by the SQL argument passed into conjunction with the prepared statement parameters.
     * @param entityClass the bean entity class.
     * @param dmo the database source.
     * @param sql the SQL string.
     * @param parameters the SQL parameters.
     * @param <T> the bean entity class.
     * @return a non null list of beans entity.
     */
    public static <T> List<T> toObjects(Class<T> entityClass, Jdmo dmo, String sql, Object... parameters) {

        try {
            // Creates the JdmoRowSet using prepared statement parameters.
            JdmoRowset rs = JdmoPreparedStatement.createRowset(dmo, sql, parameters);
            return toObjects(entityClass, rs);
        } catch (JdmoException e) {
            // Only JdmoException is wrapped here; conversion failures are already runtime
            // exceptions from JdmoOrmRead.
            throw new RmRuntimeException("In JdmoOrm.toObjects the call to createRowSet failed", e);
        }
    }

    /**
     * Calls the Stored Procedure specified by the builder.
     * @param entityClass the bean entity class.
     * @param dmo the database source.
     * @param builder the procedure name and the parameters.
     * @param <T> the bean entity class.
     * @return a non null list of beans entity.
     */
    public static <T> List<T> toObjectsFromStoredProcedure(Class<T> entityClass,  Jdmo dmo, JdmoPreparedStatementBuilder builder) {
        return toObjectsFromStoredProcedure(entityClass, dmo, builder.getSql(), builder.getParameters());
    }

    /**
     * Calls the Stored Procedure specified by the procedure name with the given parameters.
     * @param entityClass the bean entity class.
     * @param dmo the database source.
     * @param procedureName the Stored Procedure name.
     * @param parameters the Stored Procedure parameters.
     * @param <T> the bean entity class.
     * @return a non null list of beans entity.
     */
    public static <T> List<T> toObjectsFromStoredProcedure(Class<T> entityClass,  Jdmo dmo, String procedureName, Object... parameters) {
        try {
            // Creates the JdmoRowSet using prepared statement parameters.
            JdmoRowset rs = JdmoPreparedStatement.createStoredProcedureRowset(dmo, procedureName, parameters);
            return toObjects(entityClass, rs);
        } catch (JdmoException e) {
            throw new RmRuntimeException("In JdmoOrm.toObjects the call to createRowSet failed", e);
        }
    }

    /**
     * Converts a JdmoRowset to a list of beans.
     * @param entityClass the bean entity class.
     * @param rs the rowset to convert to list of beans.
     * @param <T> the bean entity class.
     * @return the list of beans entity.
     */
    public static <T> List<T> toObjects(Class<T> entityClass, JdmoRowset rs) {
        // Returns an empty list when the rowset has no rows.
        return JdmoOrmRead.toObjects(entityClass, rs);
    }

    /**
     * Insert the collection of objects into the table that matches the entity class. Object Properties are expected to match the Columns of the table.
     * @param entityClass The bean entity class.
     * @param objects The collection of bean entity to add into the table.
     * @param <T> the bean entity class.
     */
    public static <T> void insert(Class<T> entityClass, Collection<T> objects) {
        // Null options means no table name override, so the writer falls back to its default
        // table.
        insert(entityClass, objects, null);
    }

    /**
     * Insert the collection of objects into the table that matches the entity class. Object Properties are expected to match the Columns of the table.
     * @param entityClass The bean entity class.
     * @param objects The collection of bean entity to add into the table.
     * @param options the write options; may hold the table name to write to.
     * @param <T> the bean entity class.
     */
    public static <T> void insert(Class<T> entityClass, Collection<T> objects, WriteOptions options) {
        Jdmo jdmo = new Jdmo();
        try{
            // Cleanup runs even if the insert fails.
            insert(jdmo, entityClass, objects, options);
        }finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Insert the collection of objects into the table that matches the entity class; this method does not clean up the connection to the database.
     * Object Properties are expected to match the Columns of the table.
     * @param dmo the Database source to use to persist the data.
     * @param entityClass The bean entity class.
     * @param objects The collection of bean entity to add into the table.
     * @param <T> the bean entity class.
     */
    public static <T> void insert(Jdmo dmo, Class<T> entityClass, Collection<T> objects){
        insert(dmo, entityClass, objects, null);
    }

    /**
     * Insert the collection of objects into the table that matches the entity class; this method does not clean up the connection to the database.
     * Object Properties are expected to match the Columns of the table.
     * @param dmo the Database source to use to persist the data.
     * @param entityClass The bean entity class.
     * @param objects The collection of bean entity to add into the table.
     * @param options the write options; may hold the table name to write to.
     * @param <T> the bean entity class.
     */
    public static <T> void insert(Jdmo dmo, Class<T> entityClass, Collection<T> objects, WriteOptions options) {
        // options may be null; getTableName then yields null.
        JdmoOrmWrite<T> writer = new JdmoOrmWrite<>(entityClass, options);
        String tableName = getTableName(options);
        writer.insert(dmo, tableName, objects);
    }

    /**
     * Insert the collection of objects into a temporary table named by the options; this method does not close the connection to the database.
     * @param dmo the Database source to use to persist the data.
     * @param entityClass The bean entity class to use to convert the collection of objects to SQL.
     * @param objects The collection of bean entity to add into the table.
     * @param options the write options holding the temporary table name.
     * @param <T> the bean entity class.
     */
    public static <T> void insertToTempTable(Jdmo dmo, Class<T> entityClass, Collection<T> objects, WriteOptions options){
        JdmoOrmWrite<T> writer = new JdmoOrmWrite<>(entityClass, options);
        String tempTableName = getTableName(options);
        // The table name comes only from options, so null options gives a null temp table name.
        writer.insertIntoTempTable(dmo, tempTableName, objects);
    }

    /**
     * Merge the collection of objects into the table that matches the entity class. Object Properties are expected to match the Columns of the table.
     * @param entityClass the bean entity class.
     * @param objects the collection of bean entity to add into the table.
     * @param <T> The bean entity class.
     */
    public static <T> void merge(Class<T> entityClass, Collection<T> objects) {
        merge(entityClass, objects, null);
    }

    /**
     * Merge the collection of objects into the table that matches the entity class. Object Properties are expected to match the DB Columns of the table.
     * @param entityClass the bean entity class.
     * @param objects the collection of bean entity to add into the table.
     * @param options used to define the table name to write to in the database.
     * @param <T> The bean entity class.
     */
    public static <T> void merge(Class<T> entityClass, Collection<T> objects, WriteOptions options) {
        Jdmo jdmo = new Jdmo();
        try{
            // Cleanup runs even if the merge fails.
            merge(jdmo, entityClass, objects, options);
        }finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Merges the objects collection into the Db table mapped to the entity class.
     * @param dmo the database to use to merge the data.
     * @param entityClass the bean entity class.
     * @param objects the collection of objects to add/merge in the database.
     * @param <T> The bean entity class.
     */
    public static <T> void merge(Jdmo dmo, Class<T> entityClass, Collection<T> objects){
        merge(dmo, entityClass, objects, null);
    }


    /**
     * Merges the objects collection into the Db table mapped to the entity class; this method does not clean up the connection to the database.
     * @param dmo the database to use to merge the data.
     * @param entityClass the bean entity class.
     * @param objects the collection of objects to add/merge in the database.
     * @param options the options used to define a custom table name to merge the data into.
     * @param <T> The bean entity class.
     */
    public static <T> void merge(Jdmo dmo, Class<T> entityClass, Collection<T> objects, WriteOptions options) {
        JdmoOrmWrite<T> writer = new JdmoOrmWrite<>(entityClass, options);
        String tableName = getTableName(options);
        writer.merge(dmo, tableName, objects);
    }

    private static String getTableName(WriteOptions options) {
        // Null-safe: null options give a null table name, leaving the writer to pick its default
        // table.
        return options == null ? null : options.tableName;
    }
}
