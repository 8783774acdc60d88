package com.calbeno.web.fs.swing.optimization;

/**
 * When creating the chart model, sometimes we get values
 * which make no sense, such as negative concurrent calls
 * (or excessive concurrent callse). 
 */
public class InvalidValueException extends RuntimeException {

  /**
   * RuntimeException, so callers are not forced to catch it.
   */
  private static final long serialVersionUID = 1L;

  public InvalidValueException(String msg) {
    super(msg);
  }

}
