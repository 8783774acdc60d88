/*
 * Collects SQL text and its positional parameters piece by piece for the JdmoPreparedStatement
 * methods that take a builder.
 */
package com.obritix.ejb.rm.util;

import java.util.ArrayList;
import java.util.List;

public class JdmoPreparedStatementBuilder {

	StringBuilder stringBuilder;
	List<Object> parameters;

	private static final Object[] NO_PARAMS = new Object[0];

	public JdmoPreparedStatementBuilder() {

	}

	public JdmoPreparedStatementBuilder(String sql) {
		add(sql);
	}

	/**
	 * Text is appended with no separator, so each piece must carry its own spacing. Params keep
	 * call order, and a Collection stays one entry for the later IN rewrite.
	 */
	public JdmoPreparedStatementBuilder add(String sql, Object... params) {
		initialize();
		stringBuilder.append(sql);

		for (Object p : params) {
			parameters.add(p);
		}

		return this;
	}

	private void initialize() {
		if (stringBuilder == null) {
			stringBuilder = new StringBuilder();
			parameters = new ArrayList<Object>();
		}

	}

	public String getSql() {
		return stringBuilder == null ? "" : stringBuilder.toString();
	}

	/**
	 * Returns a new array on each call, empty before the first add.
	 */
	public Object[] getParameters() {
		return parameters == null ? NO_PARAMS : parameters.toArray(new Object[parameters.size()]);
	}

	@Override
	public String toString() {
		return getSql();
	}

}
