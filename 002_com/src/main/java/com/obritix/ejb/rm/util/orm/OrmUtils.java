/*
 * Collects the public methods of a class, inherited ones included, that can act as property
 * accessors. Static, synthetic and bridge methods are dropped, as is any method declared by
 * Object.
 */
package com.obritix.ejb.rm.util.orm;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class OrmUtils {

    private OrmUtils() {

    }

    static Collection<Method> getMethods(Class<?> theClass) {
        Method[] methods = theClass.getMethods();
        if (methods.length == 0) {
            return Collections.emptyList();
        }

        List<Method> result = new ArrayList<>(methods.length);
        for (Method method : methods) {
            if(isMethodEligible(method)) {
                result.add(method);
            }
        }

        return result;
    }

    private static boolean isMethodEligible(Method method) {
        int modifiers = method.getModifiers();
        boolean isStatic = (modifiers & Modifier.STATIC) != 0;

        // Excluding Object's methods keeps getClass out of the getter list, where it would
        // otherwise appear as a property named class.
        return !isStatic && !method.isSynthetic() && !method.isBridge() && method.getDeclaringClass() != Object.class;

    }


}
