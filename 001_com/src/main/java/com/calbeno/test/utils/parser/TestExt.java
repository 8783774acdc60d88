/*
 * Gives FileResult a name to find parsed rows by.
 */
package com.calbeno.test.utils.parser;

public interface TestExt {
	String getName();
}
