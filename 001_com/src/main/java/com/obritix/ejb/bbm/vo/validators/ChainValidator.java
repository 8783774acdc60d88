/*
 * Runs per-field validator lists against one value object and gathers the failures into a single
 * ValidationException. For each mapped field it finds a no-argument getter named "get" plus the
 * field name with an upper-cased first letter, reads the value, and runs that field's validators
 * only if the name is in fieldsToValidate. Each failure gets its ErrorCode translated by the
 * object's mapErrorCode before it is recorded. Reflection failures surface as a
 * ValidationException carrying no field errors.
 */
package com.obritix.ejb.bbm.vo.validators;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.validators.error.ValidationError;
import com.obritix.ejb.bbm.vo.validators.exception.FieldValidationException;
import com.obritix.ejb.bbm.vo.validators.exception.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChainValidator
{
	/**
	 * Keys are field names and each list runs in order; a failure does not stop later validators,
	 * so one field can collect several errors.
	 */
	private Map<String, List<IValidator>> fieldValidatorsMap;
	private ValueObjectBase object;

	public ChainValidator(ValueObjectBase object, Map<String, List<IValidator>> fieldValidatorsMap)
	{
		this.fieldValidatorsMap = fieldValidatorsMap;
		this.object = object;
	}

	public void validateFields(ValidationModeEnum mode, Set<String> fieldsToValidate)
			throws ValidationException
	{
		try
		{
			ValidationException exception = null;
			for (String fieldName : fieldValidatorsMap.keySet())
			{
				// Empty parameter types select the no-argument getter overload.
				Class[] partypes = new Class[] {};
				Object[] arglist = new Object[] {};

				// The getter is looked up on the runtime class and then on each superclass in turn.
				Method method = findGetter(object.getClass(), "get" + StringUtil.upperFirstChar(fieldName), partypes);
				// Lets getters that are not public be invoked.
				method.setAccessible(true);
				// The getter runs for every mapped field, even one excluded by fieldsToValidate,
				// so a missing getter fails the whole call.
				Object value = method.invoke(object, arglist);

				for (IValidator validator : fieldValidatorsMap.get(fieldName))

					try
					{
						if (fieldsToValidate.contains(fieldName))
						{
							validator.validate(mode, object, fieldName, value);
						}
					} catch (FieldValidationException e)
					{
						// Created lazily, so nothing is thrown when every validator passes.
						if (exception == null)
						{
							exception = new ValidationException();
						}
						// The mapped code is stored on the caught exception and then copied into
						// the ValidationError alongside the field name and value.
						e.setVoErrorCode(object.mapErrorCode(fieldName, e.getErrorCode()));
						exception.addFieldValidationError(new ValidationError(e.getFieldName(), e.getFieldValue(), e.getVoErrorCode()));
					}
			}

			if (exception != null)
			{
				throw exception;
			}
		} catch (SecurityException e)
		{
			throw new ValidationException();
		} catch (IllegalArgumentException e)
		{
			throw new ValidationException();
		} catch (NoSuchMethodException e)
		{
			throw new ValidationException();
		} catch (IllegalAccessException e)
		{
			throw new ValidationException();
		} catch (InvocationTargetException e)
		{
			throw new ValidationException();
		}

	}

	/**
	 * getDeclaredMethod also finds private methods but only on the class itself, hence the walk up
	 * to Object before giving up.
	 */
	private static Method findGetter(Class<?> type, String name, Class[] partypes) throws NoSuchMethodException
	{
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			try
			{
				return c.getDeclaredMethod(name, partypes);
			} catch (NoSuchMethodException e)
			{
				// not declared here; try the superclass
			}
		}
		throw new NoSuchMethodException(name);
	}

}
