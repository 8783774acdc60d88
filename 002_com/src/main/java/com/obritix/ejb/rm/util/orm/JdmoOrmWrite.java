/*
 * Writes collections of entity objects to database tables. It reads each object's properties
 * through a PropertyGetter and binds them as positional parameters in batched insert statements.
 * The column list is fixed at construction from the entity's get methods, filtered and aliased by
 * WriteOptions. Its order matches the getter indexes, so column i is always filled from getter i.
 * A merge first gives new IDs to objects that lack one, copies all objects into a per-table
 * temporary table, then runs one merge statement that updates rows matched on ID and inserts the
 * rest.
 */
package com.obritix.ejb.rm.util.orm;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPCommand;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.DbObjectTypeUtil;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.RmUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class JdmoOrmWrite<T> {

    PropertyGetter<T> propertyGetter;
    Class<T> entityClass;
    List<String> columnNames;   // this list will always be a one-to-one mapping with getterList in the PropertyGetter class
                                       // i.e: getterList[i] and columnNames[i] indicate the Java property name and the corresponding db
                                       // table column name, respectively.
                                       // if WriteOptions specifies a Java property <==> db column name mapping,
                                       // then the columnName should be used where appropriate

    JdmoOrmWrite(Class<T> entityClass) {
        this(entityClass, null);
    }

    /**
     * With null options every eligible get method becomes a column and no aliases apply.
     */
    JdmoOrmWrite(Class<T> entityClass, WriteOptions options) {

        Set<String> includedProperties = options == null ? null : options.includedProperties;
        Set<String> excludedProperties = options == null ? null : options.excludedProperties;

        propertyGetter = new PropertyGetter<T>(entityClass, includedProperties, excludedProperties);
        this.entityClass = entityClass;
        // Must run after propertyGetter is assigned, since getColumnNames reads its property
        // names.
        this.columnNames = getColumnNames(options);
    }

    /**
     * This method returns the list of column names, taking into consideration any aliases that may have been supplied
     */
    List<String> getColumnNames(WriteOptions options) {
        List<String> propertyNames = propertyGetter.getGetterPropertyNames();
        // With no aliases the getter's own name list is returned as is, so each column is named
        // after its property.
        if(options == null || options.propertyAliases==null || options.propertyAliases.size()==0) {
            return propertyNames;
        }
        else {
            List<String> result = new ArrayList<>(propertyNames.size());
            for(String propName : propertyNames) {
                // propertyAliases is a case-insensitive map built by WriteOptions, so an alias
                // written as "Name as customer_name" also matches property name, and unaliased
                // properties keep their own name. For example, properties amount, ID and name with
                // that alias give columns amount, ID, customer_name.
                String columnName = options.propertyAliases.get(propName);
                if(columnName == null) {
                    result.add(propName);
                }
                else {
                    result.add(columnName);
                }
            }

            return result;
        }
    }

    /**
     * Inserts the given list of objects into a temporary table
     * @param tempTableName Name of the temp table to use
     * @param objects Objects to be inserted
     */
    void insertIntoTempTable(Jdmo dmo, String tempTableName, Collection<T> objects) {

        // An empty name is rejected up front, because insert() on its own would fall back to the
        // entity's table instead of a temp table.
        if(tempTableName == null || tempTableName.isEmpty()) {
            throw new RmRuntimeException("Temp table name was not specified");
        }

        try {
            // The temp table gets one column per entry of columnNames, typed from the getter
            // return types, and insert then fills it. A database failure here is rethrown
            // unchecked.
            DAOUtil.createTempTable(dmo, tempTableName, getTempTableFieldDefinitions());
        } catch (JdmoException e) {
            throw new RmRuntimeException(e);
        }

        insert(dmo, tempTableName, objects);
    }


    /**
     * Performs insertion on any table specified as a parameter (or from default values, if not specified)
     */
    void insert(Jdmo dmo, String insertTableName, Collection<T> objects) {
        try {
            // The parameter wins when it is non-empty; otherwise the entity's @Table name is used.
            String tableName = getAdjustedTableName(insertTableName);
            if(columnNames.isEmpty()) {
                throw new RmRuntimeException("JdmoOrm insert fails since there are no get methods on the entity class");
            }

            // For table Orders with columns amount, ID and name this builds insert into
            // [Orders](amount,ID,name) with one ? placeholder per column.
            String sql = String.format("insert into [%s](%s) values (%s)",
                    tableName,
                    getCommaSeparatedColumnNames(),
                    RmUtil.repeat("?", ",", columnNames.size()));

            JdmoPCommand pc = dmo.createPCommand(sql);

            // One map serves every object: it is filled, handed to the command and added to the
            // batch, then cleared before the next object.
            HashMap<Integer, Object> param = new HashMap<Integer, Object>();
            for (T value : objects) {
                loadParamMap(param, value);

                pc.setParams(param);
                pc.addBatch();
                param.clear();
            }

            // The batch is executed once, after every object has been added.
            dmo.executeBatchPCommand(pc);
        }
        catch(Exception e) {
            // Checked reflection and database errors are rethrown as unchecked exceptions.
            throw RmRuntimeException.toRuntimeException(e);
        }
    }

    void loadParamMap(Map<Integer, Object> param, T value) throws IllegalAccessException, InvocationTargetException {
        for (int i = 0; i < columnNames.size(); i ++) {
            // Parameter keys are 1-based, so getter 0 binds to placeholder 1. A null property is
            // replaced by the value JdmoPreparedStatement gives for the getter's declared return
            // type, since the null itself carries no type.
            Object colValue =  propertyGetter.getProperty(value, i);
            if(colValue == null) {
                colValue = JdmoPreparedStatement.getNullObjectForType(propertyGetter.getPropertyType(i));
            }
            param.put(i+1, colValue);
        }
    }

    String getAdjustedTableName(String tableName) {
        // This reads the raw @Table field rather than getTableName(), so for an entity without
        // that annotation and no explicit name the result is null.
        return tableName!= null && !tableName.isEmpty() ? tableName : propertyGetter.tableName;
    }


    String getCommaSeparatedColumnNames() {
        return StringUtil.join(columnNames, ",");
    }

    void merge(Jdmo dmo, String mergeTableName, Collection<T> objects) {
        String tableName = getAdjustedTableName(mergeTableName);

        try {
            // IDs must be filled in first, because the merge matches temp rows to target rows on
            // ID. This step also changes the caller's objects by setting their ID property.
            fixUpMissingIds(dmo, tableName, objects);
            insertIntoTempTableForMerge(dmo, tableName, objects);
            mergeFromTempTable(dmo, tableName);
        }
        catch(Exception e) {
            throw RmRuntimeException.toRuntimeException(e);
        }
    }


    void fixUpMissingIds(Jdmo dmo, String tableName, Collection<T> objects) throws IllegalAccessException, InvocationTargetException, JdmoException {
        List<T> nullIDObjects = getObjectsWithNullIDs(objects);
        if(nullIDObjects.isEmpty()) {
            return;
        }

        // One call reserves a key for each null-ID object, and the keys are numbered
        // consecutively. With three such objects and startID 100 they receive 100, 101 and 102, in
        // collection iteration order.
        int startID = getNextKey(dmo, tableName, nullIDObjects.size());
        // Setter lookup covers only the ID property. setProperty returns false when the class has
        // no matching one-argument set method, and that is raised as an error.
        PropertySetter<T> propertySetter = new PropertySetter<>(entityClass, new String[]{"ID"});
        for(int i = 0; i < nullIDObjects.size(); i ++) {
            ID id = ID.fromInt(startID + i);
            Object nullIDObject = nullIDObjects.get(i);
            if(!propertySetter.setProperty(nullIDObject, id, "ID")) {
                throw new RmRuntimeException("Could not set new ID value to object: " + nullIDObject);
            }
        }
    }

    int getNextKey(Jdmo dmo, String tableName, int numKeysToReserve) throws JdmoException {
        return DAOUtil.getNextKey(dmo, tableName, numKeysToReserve);
    }

    List<T> getObjectsWithNullIDs(Collection<T> objects) throws IllegalAccessException, InvocationTargetException {
        List<T> result = new ArrayList<T>();
        for(T obj : objects) {
            // The ID getter is found by name through the case-insensitive getter cache.
            Object id = propertyGetter.getProperty(obj, "ID");
            if(id == null) {
                result.add(obj);
            }
        }

        return result;
    }

    void insertIntoTempTableForMerge(Jdmo dmo, String tableName, Collection<T> objects) throws JdmoException {
        insertIntoTempTable(dmo, getMergeTempTableName(tableName), objects);
    }

    String getMergeTempTableName(String tableName) {
        // Each target table gets its own temp table; for example, Orders uses #merge_Orders.
        return "#merge_" + tableName;
    }

    /*
    Returns the field definitions that can be used when creating a temp table
    The output format should be : f1 type1, f2 type2, .... : where types are the SQL types of the corresponding fields
    */
    String getTempTableFieldDefinitions() {
        // For columns amount, ID and name the result is "amount type,ID type,name type". Each type
        // is mapped by DbObjectTypeUtil from the getter's return type, and no comma follows the
        // last column.
        StringBuilder builder = new StringBuilder();
        int columnCount = columnNames.size();
        for(int i = 0; i < columnCount; i ++) {
            builder.append(columnNames.get(i));
            builder.append(" ");
            String sqlType = DbObjectTypeUtil.getSqlTypeFromJavaType(propertyGetter.getPropertyType(i));
            builder.append(sqlType);

            if(i != columnCount-1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    void mergeFromTempTable(Jdmo dmo, String tableName) throws JdmoException {
        // Rows are matched on ID, so every temp row must carry one. Matched rows have every non-ID
        // column overwritten, unmatched rows are inserted with all columns including ID, and rows
        // found only in the target are left untouched.
        String mergeSql = ";merge %s as dest " +
                " using ( select * from %s ) as src " +
                " on src.ID = dest.ID " +
                " when matched then update set %s " +
                " when not matched by target then " +
                " insert (%s) Values (%s); ";

        // For table Orders with columns amount, ID and name the placeholders become Orders,
        // #merge_Orders, "dest.amount = src.amount,dest.name = src.name", "amount,ID,name" and
        // "src.amount,src.ID,src.name".
        mergeSql = String.format(mergeSql,
                tableName,
                getMergeTempTableName(tableName),
                getUpdateList(),
                getCommaSeparatedColumnNames(),
                getPrefixedColumnNames("src."));

        dmo.execute(mergeSql);
    }

    String getUpdateList() {
        List<String> updateFields = new ArrayList<String>(columnNames.size());
        for(String name : columnNames) {
            // ID is the match key, so it is left out of the update list, compared
            // case-insensitively. WriteOptions rejects an alias for ID, so that column keeps its
            // property name.
            if("ID".equalsIgnoreCase(name)) {
                continue;
            }

            updateFields.add(String.format("dest.%s = src.%s", name, name));
        }

        return StringUtil.join(updateFields, ",");
    }

    String getPrefixedColumnNames(String prefix) {
        List<String> fieldList = new ArrayList<String>(columnNames.size());
        for(String name : columnNames) {
            fieldList.add(prefix + name);
        }

        return StringUtil.join(fieldList, ",");
    }

}
