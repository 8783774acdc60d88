/*
 * Marks whether a table row stands for one list, several lists or all lists.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

enum OutboundCallsTableRowType
{

	RepresentingSingle, RepresentingSomeButNotAll, RepresentingAll

}
