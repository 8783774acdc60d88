/*
 * Resolves setters for a fixed list of property names and writes values through them. For each
 * name it scans the class's eligible methods for a one-argument set method whose suffix matches
 * the name, ignoring case. It then wraps that method in an accessor chosen by parameter type.
 * Names without such a method map to null, and setProperty reports them by returning false.
 */
package com.obritix.ejb.rm.util.orm;

import com.obritix.common.datatypes.ID;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

class PropertySetter<T> {

    Map<String, BaseAccessor> setterCache;   // Field name : setter method
    // The cache is a TreeMap created with String.CASE_INSENSITIVE_ORDER since db table column names
    // can be case insensitive, depending on the db settings.

    PropertySetter(Class<T> theClass, String[] propertyNames) {
        this.setterCache = new TreeMap<String, BaseAccessor>(String.CASE_INSENSITIVE_ORDER);

        Collection<Method> methods = OrmUtils.getMethods(theClass);
        for(String propName : propertyNames) {
            setterCache.put(propName,  getSetterMethod(methods, propName));
        }
    }

    boolean setProperty(Object target, Object value, String propertyName) throws IllegalAccessException, InvocationTargetException {
        BaseAccessor setter = setterCache.get(propertyName);
        if(setter != null) {
            setter.setProperty(target,  value);
            return true;
        }

        return false;
    }


    private static BaseAccessor getSetterMethod(Collection<Method> methods, String propertyName) {
        // The first matching method in method order wins; for ID, both setId and setID would
        // match.
        for (Method method : methods) {
            String methodName = method.getName();

            if(method.getParameterTypes().length != 1) {
                continue;
            }

            if(!methodName.startsWith("set")) {
                continue;
            }

            String accessorMMethodName = methodName.substring(3);
            if(accessorMMethodName.equalsIgnoreCase(propertyName)) {
                return getSetter(method);
            }
        }

        return null;
    }


    /**
     * ID parameters get an IDAccessor and java.util.Date parameters a DateAccessor; every other
     * type uses BaseAccessor.
     */
    private static BaseAccessor getSetter(Method m) {
        Class<?> paramType = m.getParameterTypes()[0];
        if(paramType == ID.class) {
            return new IDAccessor(m);
        }

        if(paramType == Date.class) {
            return new DateAccessor(m);
        }

        return new BaseAccessor(m);
    }



}
