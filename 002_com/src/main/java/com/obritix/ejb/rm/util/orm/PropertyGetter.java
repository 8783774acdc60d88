/*
 * Builds a case-insensitive sorted map from property name to accessor for each public no-argument
 * get method that survives the @Transient, include and exclude filters. The map is then flattened
 * into two parallel lists, accessors and names, in the map's sorted order. Callers can therefore
 * address a property either by name or by index, and JdmoOrmWrite relies on these indexes matching
 * its column list. The table name comes from the class's @Table annotation when one is present.
 */
package com.obritix.ejb.rm.util.orm;

import com.obritix.common.datatypes.ID;

import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.persistence.Table;
import javax.persistence.Transient;

class PropertyGetter<T> {

    Map<String, BaseAccessor> getterCache;   // Field name : getter method
    String typeSimpleName;
    List<BaseAccessor> getterList;      // Cached accessor getter list. The corresponding property names are in getterPropertyNames.
                                        // The key of the getterCache should be the same as the corresponding field name used by the db table
    List<String> getterPropertyNames;
    String tableName;

    Set<String> excludedProperties;
    Set<String> includedProperties;

    PropertyGetter(Class<T> entityClass) {
        this(entityClass, null, null);
    }

    PropertyGetter(Class<T> entityClass, Set<String> includedProperties, Set<String> excludedProperties) {
        this.excludedProperties = excludedProperties;
        this.includedProperties = includedProperties;

        this.typeSimpleName = entityClass.getSimpleName();
        // Must be filled before initializeListsFromCache, which copies it into the lists.
        this.getterCache = getGetters(entityClass);

        Table tableAnnotation = entityClass.getAnnotation(Table.class);
        if(tableAnnotation != null) {
            this.tableName = tableAnnotation.name();
        }

        initializeListsFromCache();
    }

    private void initializeListsFromCache() {
        this.getterList = new ArrayList<BaseAccessor>(getterCache.size());
        this.getterPropertyNames = new ArrayList<String>(getterCache.size());

        // Iteration follows case-insensitive alphabetical order. For example, getName, getID and
        // getAmount give index 0 amount, 1 ID and 2 name.
        for(Map.Entry<String, BaseAccessor> entry : getterCache.entrySet()) {
            getterList.add(entry.getValue());
            getterPropertyNames.add(entry.getKey());
        }
    }


    List<String> getGetterPropertyNames() {
        return getterPropertyNames;
    }

    String getTypeSimpleName() {
        return typeSimpleName;
    }

    String getTableName() {
        if(tableName != null) {
            return tableName;
        }

        return getTypeSimpleName();
    }

    Object getProperty(Object target, String propertyName) throws IllegalAccessException, InvocationTargetException {
        // The cache map ignores case, so ID and id find the same accessor.
        BaseAccessor setter = getterCache.get(propertyName);
        return setter.getProperty(target);
    }

    Object getProperty(Object target, int propertyIndex) throws IllegalAccessException, InvocationTargetException {
        BaseAccessor setter = getterList.get(propertyIndex);
        return setter.getProperty(target);
    }


    /**
     * Returns the Java return type of getterList[propertyIndex]
     */
    Class<?> getPropertyType(int propertyIndex) {
        BaseAccessor setter = getterList.get(propertyIndex);
        return setter.getGetterReturnType();
    }


    private Map<String, BaseAccessor> getGetters(Class<T> theClass) {
        // Two getters whose names differ only in case end up under one key, and the one met later
        // in method order replaces the other.
        Map<String, BaseAccessor> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        for(Method method : OrmUtils.getMethods(theClass)) {
            String propertyName = getPropertyName(method);
            if(propertyName == null || propertyName.isEmpty()) {
                continue;
            }
            BaseAccessor accessor = getGetter(method);
            result.put(propertyName, accessor);
        }

        return result;
    }


    private String getPropertyName(Method method) {
        String methodName = method.getName();
        // Only methods named get... that take no parameters qualify, so boolean is... getters are
        // not picked up.
        if (methodName == null || !methodName.startsWith("get") || method.getParameterTypes().length != 0) {
            return null;
        }

        if(method.isAnnotationPresent(Transient.class)) {
            return null;
        }

        // Introspector.decapitalize turns Name into name but leaves ID unchanged, because its
        // first two letters are upper case; getID therefore yields ID.
        String propertyName = Introspector.decapitalize(methodName.substring(3));
        // The include set, when given, is checked first, and the exclude set can still remove
        // names that passed it.
        if(includedProperties != null && !includedProperties.contains(propertyName)) {
            return null;
        }

        if(excludedProperties != null && excludedProperties.contains(propertyName)) {
            return null;
        }

        return propertyName;
    }

    private static BaseAccessor getGetter(Method m) {
        Class<?> returnType = m.getReturnType();
        // Getters declared to return ID get an IDAccessor; all other return types use the plain
        // BaseAccessor.
        if(returnType == ID.class) {
            return new IDAccessor(m);
        }

        return new BaseAccessor(m);
    }


}
