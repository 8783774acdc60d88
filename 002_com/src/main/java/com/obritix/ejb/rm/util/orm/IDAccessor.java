/*
 * Converts a String, Integer or Long value into an ID through the matching ID factory before
 * calling the reflected setter; an ID value passes through unchanged.
 */
package com.obritix.ejb.rm.util.orm;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class IDAccessor extends BaseAccessor {
    IDAccessor(Method m) {
        super(m);
    }

    @Override
    void setProperty(Object target, Object value) throws IllegalAccessException, InvocationTargetException {
        ID id = null;
        if(value instanceof String){
            id = ID.fromString((String) value);
        }else if(value instanceof Integer){
            id = ID.fromInt((Integer) value);
        }else if(value instanceof Long){
            id = ID.fromLong((Long) value);
        }else if(value instanceof ID){
            id = (ID) value;
        }else if(value != null){
            throw new RmRuntimeException("ID is being set with a non compatible type " +  value.getClass());
        }
        super.setProperty(target, id);
    }
}
