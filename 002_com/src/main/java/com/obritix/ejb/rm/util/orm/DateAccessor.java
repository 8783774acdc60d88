/*
 * Sets a property through the inherited reflected method, converting a Timestamp value before the
 * call and passing every other value straight through.
 */
package com.obritix.ejb.rm.util.orm;

import com.obritix.common.util.TimeZoneUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Date;

public class DateAccessor extends BaseAccessor {

    DateAccessor(Method m) {
        super(m);
    }

    @Override
    void setProperty(Object target, Object value) throws IllegalAccessException, InvocationTargetException {
        if (value instanceof Timestamp) {
            // Timestamps are converted to a Date through TimeZoneUtil before being set.
        	Date dateValue = TimeZoneUtil.toDate((Timestamp) value);
            super.setProperty(target, dateValue);
        }else{
        	super.setProperty(target, value);
        }
    }
}
