package com.obritix.ejb.rm.util.orm;

import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.rm.base.RmRuntimeException;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * JDMO Read through Object-Relational Mapping. This class performs the real job of populating the objects from the
 * JdmoRowset.
 *
 */
class JdmoOrmRead<T> {

    Class<T> entityClass;
    PropertySetter<T> propertySetter;
    String[] propertyNames;

    JdmoOrmRead(Class<T> clazz, JdmoRowset rs) throws SQLException, JdmoException {
        entityClass = clazz;
        // Assume that all the rows in the resultset have the same property names.
        ResultSetMetaData rsmd = rs.getMetaData();
        int count = rsmd.getColumnCount();
        propertyNames = new String[count];
        // ResultSetMetaData is 1-based
        for (int i = 0; i < count; i++) {
            // Labels, not names, so SQL column aliases decide which property is set.
            propertyNames[i] = rsmd.getColumnLabel(i + 1);
        }
        // Built once per rowset, so property lookup happens once rather than once per row.
        propertySetter = new PropertySetter<T>(clazz, propertyNames);
    }

    static <T> List<T> toObjects(Class<T> entityClass, JdmoRowset rs) {
        List<T> result = new ArrayList<T>();
        try {
            JdmoOrmRead<T> orm = new JdmoOrmRead<T>(entityClass, rs);
            while (rs.next()) {
                result.add(orm.createBeanFromResultset(rs));
            }
            return result;
        } catch (Exception e) {
            // Any failure, including in the constructor, surfaces as a runtime exception; no
            // partial list is returned.
            throw RmRuntimeException.toRuntimeException("Could not convert result set to objects", e);
        }
    }

    /**
     * Creates a single T object from the current row in the JdmoRowset. Throws an RmRuntimeException if an exception
     * occurs while setting a property.
     *
     * @return the created object
     */
    T createBeanFromResultset(JdmoRowset rs) throws InstantiationException, IllegalAccessException {
        // Needs an accessible no-argument constructor on the entity class.
        T bean = entityClass.newInstance();
        for (String propertyName : propertyNames) {
            try {
                // Looked up by label, so two columns with the same label both read the same value.
                Object value = rs.getObject(propertyName);
                propertySetter.setProperty(bean, value, propertyName);
            } catch (Exception e) {
                String msg = String.format("Could not convert rowset to object. Exception while setting property %s",
                        propertyName);
                // The first failing property aborts the whole row with the property name in the
                // message.
                throw new RmRuntimeException(msg, e);
            }
        }
        return bean;
    }

}
