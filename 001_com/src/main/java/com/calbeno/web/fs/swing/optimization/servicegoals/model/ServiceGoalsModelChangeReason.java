/*
 * The kinds of change reported to service-goal model listeners.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

public enum ServiceGoalsModelChangeReason 
{
	ServiceGoalsTypeChanged,
	QualityGoalTypeChanged,
}
