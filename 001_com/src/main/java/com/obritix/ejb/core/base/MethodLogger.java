package com.obritix.ejb.core.base;

import com.obritix.common.logging.Category;

/**
 * Handler for method / exception logging.
 * Can be used in try-with-resources to ensure call to methodFinish
 * for the balance of method calls in remote packages. Note:
 * this class currently only makes sense when used with packages
 * using SessionEJBBase.
 */

public class MethodLogger implements AutoCloseable {
	
	/** The EJB to call.*/
    private final SessionEJBBase ejb;
    private final String methodName;
    private final int stackSize;
	
    /**
     * The start helper runs before the fields are assigned. If it throws, no logger exists and
     * close is never called, so the stack stays balanced.
     */
    public MethodLogger(SessionEJBBase ejb, String methodName, Object ...args) {
    	ejb.methodStartHelper(methodName, args);
    	this.ejb = ejb;
    	this.methodName = methodName;
    	// Records the depth after this method's own push, so close can detect pushes or pops that
    	// were not matched in between.
    	this.stackSize = this.ejb.m_stackTrace.size();
    }
    
	/**
	 * Calls the EJB's methodFinish, warning first if the logging stack is unbalanced.
	 */
	@Override
	public void close() {
		// A mismatch is only reported; methodFinish still pops exactly one entry whatever the
		// depth is.
		if (stackSize != ejb.m_stackTrace.size()) {
			Category cat = ejb.getCategory();
			if (cat != null) cat.warn("Unbalanced logging stack found in EJB: " + ejb.m_strEJBClass + ". Method: " + methodName);
		}
		ejb.methodFinish();
	}
	
}
