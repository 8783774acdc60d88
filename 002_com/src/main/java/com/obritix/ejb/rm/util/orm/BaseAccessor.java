package com.obritix.ejb.rm.util.orm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base Accessor for JdmoOrm rowset to JavaBean conversion. A BaseAccessor object must be specialized by concrete setters and
 * getters Property.
 * 
 */
class BaseAccessor {

	Method method;

	BaseAccessor(Method m) {
		method = m;
	}

	/**
	 * Sets a property using the internal Reflection method.
	 * 
	 * @param target
	 *            the Object to be modified
	 * @param value
	 *            the new value for the property
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	void setProperty(Object target, Object value) throws IllegalAccessException, InvocationTargetException {
		// Reflection call; any exception thrown by the setter arrives wrapped in
		// InvocationTargetException.
		method.invoke(target, value);
	}

	/**
	 * Gets a property using the internal Reflection method
	 * 
	 * @param target
	 *            the target Object
	 * @return the property value
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	Object getProperty(Object target) throws IllegalAccessException, InvocationTargetException {
		return method.invoke(target);
	}

	/**
	 * Gets the {@link Class} of the getter Method.
	 * 
	 * @return the return Type of the getter.
	 */
	Class<?> getGetterReturnType() {
		// Meaningful only when the wrapped method is a getter; for a setter it is the setter's
		// return type.
		return method.getReturnType();
	}
}
