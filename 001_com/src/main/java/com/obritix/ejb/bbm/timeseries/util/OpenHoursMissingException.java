/*
 * Unchecked exception that carries, along with its message, the date whose open hours were
 * missing.
 */
package com.obritix.ejb.bbm.timeseries.util;

import java.util.Date;

public class OpenHoursMissingException extends RuntimeException {

	private Date m_date;

	private static final long serialVersionUID = 1L;

	public OpenHoursMissingException(String message, Date date) {
		super(message);
		m_date = date;
	}

	public Date getDateWhoseOpenHoursIsMissing() {
		return m_date;
	}
}
