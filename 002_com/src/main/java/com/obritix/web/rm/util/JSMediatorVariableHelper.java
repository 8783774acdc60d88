/*
 * Builds a JavaScript text that assigns properties on a named mediator object. Each addVariable
 * call appends "mediator.name=value;" followed by a blank line.
 */
package com.obritix.web.rm.util;

import com.fenlevo.web.uif.util.js.JSUtil;

public class JSMediatorVariableHelper {
	final String mediator;
	final StringBuilder builder;
	
	public JSMediatorVariableHelper(String mediator) {
		this(mediator, new StringBuilder());
	}

	public JSMediatorVariableHelper(String mediator, String initJS) {
		this(mediator, new StringBuilder(initJS));
	}

	/**
	 * The given StringBuilder is kept and appended to directly, so the caller sees every addition.
	 */
	public JSMediatorVariableHelper(String mediator, StringBuilder builder) {
		this.mediator = mediator;
		this.builder = builder;
	}
	
	public void addVariable(String variableName, int value) {
		// For example, mediator "m", name "count" and value 5 append "m.count=5;".
		builder.append(String.format("%s.%s=%d;\n\n", mediator, variableName, value));
	}
	
	public void addVariable(String variableName, boolean value) {
		builder.append(String.format("%s.%s=%s;\n\n", mediator, variableName, String.valueOf(value)));
	}
	
	public void addVariable(String variableName, String value) {
		// String values go through JSUtil.createStringLiteral, while addJsonVariable inserts its
		// text verbatim.
		builder.append(String.format("%s.%s=%s;\n\n", mediator, variableName, JSUtil.createStringLiteral(value)));
	}
	
	/**
	 * 
	 * @param variableName
	 * @param json JSON content.
	 */
	public void addJsonVariable(String variableName, String json) {
		builder.append(String.format("%s.%s=%s;\n\n", mediator, variableName, json));
	}
	
	/** append value directly to the StringBuilder
	 * @param val
	 */
	public void append(String val){
		builder.append(val);
	}
	
	@Override
	public String toString() {
		return builder.toString();
	}
	
	
}
