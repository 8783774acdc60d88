package com.calbeno.systemtest.utils.parser.model.emplworkrules;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;

/**
 * The hours of the employee work rules page or of its assignment popup. A limit the page marks
 * with "*" (it differs between the selected employees) is -1.
 */
public class WorkResourceMinMaxHourTestExt extends WorkResourceMinMaxHour {
}
