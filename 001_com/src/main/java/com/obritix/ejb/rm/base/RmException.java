package com.obritix.ejb.rm.base;

/**
 * General Request Management exception built from a message bundle and message ID.
 */
public class RmException extends RmBaseException {

  /** Stores the user-specific content */
  private Object m_content = null;

  /**
   * Wraps a cause; the message comes from the bundle and ID, not from the cause.
   */
  public RmException(Exception e, String bundleName, String msgID, Object[] parms) {
    super(e, bundleName, msgID, parms);
  }

  /**
   * Builds the exception without a cause, with the message taken only from the bundle.
   */
  public RmException(String bundleName, String msgID, Object[] parms) {
    super(bundleName, msgID, parms);
  }
}
