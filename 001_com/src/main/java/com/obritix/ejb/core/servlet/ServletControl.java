package com.obritix.ejb.core.servlet;

/**
 * A background process that a servlet starts when it is initialized and stops when it is
 * destroyed.
 */
public interface ServletControl
{
	/**
	 * Called from ServletControlServlet.init on an instance made by the no-argument constructor,
	 * which every implementation needs.
	 */
	public void startProcess();

	public void stopProcess();
}
