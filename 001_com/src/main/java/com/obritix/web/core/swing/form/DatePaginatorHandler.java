/*
 * Receives the paginator's selection: the week range in weekly mode, the single day in daily mode.
 */
package com.obritix.web.core.swing.form;

import java.util.Date;

public interface DatePaginatorHandler {
	public void dateChanged(DateRangeValuePair date);
	public void dateChanged(Date date);
}
