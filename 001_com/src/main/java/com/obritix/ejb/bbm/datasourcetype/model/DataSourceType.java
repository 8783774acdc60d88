package com.obritix.ejb.bbm.datasourcetype.model;

import com.obritix.common.datatypes.ID;

/**
 * The kinds of data sources (DATASOURCE.DATASOURCETYPEID) that code tells apart.
 */
public class DataSourceType
{
	/** Data sources that deliver balances (QM). */
	public static final ID ID_BALANCE = new ID(-27005);
	/** Payroll providers (see DATASOURCEPAYROLLPROVIDER). */
	public static final ID ID_PAYROLLPROVIDER = new ID(-27006);
}
