/*
 * Kinds of data source a trace can come from.
 */
package com.calbeno.web.fs.swing.optimization;

public enum SourceType
{
	ACTUAL,
	FORECASTED,
	REQUIRED,
	PREDICTED;
}
