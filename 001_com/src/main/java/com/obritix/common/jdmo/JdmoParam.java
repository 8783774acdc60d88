package com.obritix.common.jdmo;

/**
 * A query parameter value with its SQL type (java.sql.Types), for values whose type the value
 * alone does not tell: a null, or an XML string.
 */
public class JdmoParam
{
	public final Object value;
	public final int sqltype;

	public JdmoParam(Object value, int sqltype)
	{
		this.value = value;
		this.sqltype = sqltype;
	}

	public Object getValue()
	{
		return value;
	}

	public int getSqlType()
	{
		return sqltype;
	}

	/**
	 * The boolean as an object, to pass as a parameter or log argument.
	 */
	public static Object getObject(boolean value)
	{
		// Boolean.valueOf returns the shared TRUE/FALSE instances, not a new object.
		return Boolean.valueOf(value);
	}

	/**
	 * Shows only the value (a null value shows as "null"), never the SQL type.
	 */
	public String toString()
	{
		return String.valueOf(value);
	}
}
