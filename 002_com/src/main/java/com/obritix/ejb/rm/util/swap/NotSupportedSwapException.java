package com.obritix.ejb.rm.util.swap;

/**
 * Indicates that the requested shift swap is not supported.
 */
public class NotSupportedSwapException extends RuntimeException {

  /**
   * Fixed serial version for this serializable exception.
   */
  private static final long serialVersionUID = 1L;

  public NotSupportedSwapException(String msg)
  {
    super(msg);
  }

}
