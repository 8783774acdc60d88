/*
 * Returns the single item of a step argument list, rejecting lists with more than one.
 */
package com.calbeno.systemtest.suite.cucumber;

import java.util.List;

public class CucumberUtil {

	public static <T> T singleArgumentStepDefinition(List<T> args) {
		if (args.size() > 1) {
			throw new IllegalArgumentException("Only one item can be passed to this step");
		}

		return args.get(0);
	}

}
