package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps Java property types to the SQL Server column types used for temp tables.
 */
public class DbObjectTypeUtil {

	private DbObjectTypeUtil() {
	}

	/**
	 * @param type the Java type of a property
	 * @return the SQL column type to hold its values
	 * @throws IllegalArgumentException for a type with no column type
	 */
	public static String getSqlTypeFromJavaType(Class<?> type) {
		if (type == ID.class || type == Integer.class || type == int.class)
			return "int";
		if (type == Long.class || type == long.class)
			return "bigint";
		if (type == Short.class || type == short.class)
			return "smallint";
		if (type == Byte.class || type == byte.class)
			return "tinyint";
		if (type == Boolean.class || type == boolean.class)
			return "bit";
		// isAssignableFrom also maps subclasses of Date to datetime, while the other checks match
		// exact classes only. A null type throws NullPointerException here before reaching the
		// IllegalArgumentException.
		if (Date.class.isAssignableFrom(type))
			return "datetime";
		if (type == String.class)
			return "nvarchar(max)";
		if (type == Double.class || type == double.class)
			return "float";
		if (type == Float.class || type == float.class)
			return "real";
		if (type == BigDecimal.class)
			return "decimal(38,10)";
		throw new IllegalArgumentException(String.format("No SQL type for %s", type));
	}
}
