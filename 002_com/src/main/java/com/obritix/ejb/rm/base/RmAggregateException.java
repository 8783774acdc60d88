package com.obritix.ejb.rm.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries several exceptions gathered while processing a batch of items, so
 * that one failing item does not hide the failures of the others.
 */
public class RmAggregateException extends RmRuntimeException {

	private static final long serialVersionUID = 1L;

	private final List<Exception> m_exceptions = new ArrayList<Exception>();

	public RmAggregateException() {
		super();
	}

	public void addException(Exception e) {
		m_exceptions.add(e);
	}

	public boolean hasExceptions() {
		return !m_exceptions.isEmpty();
	}

	/**
	 * @return the exceptions in the order they were added
	 */
	public List<Exception> getExceptions() {
		// The live list, not a copy: changes made through it show in hasExceptions and getMessage.
		return m_exceptions;
	}

	@Override
	public String getMessage() {
		// The messages are joined by "; ". The result is empty when there are none, and an
		// exception without a message adds "null".
		StringBuilder sb = new StringBuilder();
		for (Exception e : m_exceptions) {
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(e.getMessage());
		}
		return sb.toString();
	}
}
