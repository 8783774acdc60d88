/*
 * Wraps time off calculator failures in a BbmException subtype, handing its message ID, arguments
 * and optional cause and module straight to the parent constructors.
 */
package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.ejb.bbm.base.BbmException;

/**
 * Exception raised by the time off calculator.
 */

public class TimeOffCalculatorException extends BbmException
{
  private static final long serialVersionUID = 1L;

  public TimeOffCalculatorException(Exception ex, String mod, String msgID, Object[] args)
  {
    super(ex, mod, msgID, args);
  }

  public TimeOffCalculatorException(String msgID, Object[] args)
  {
    super(msgID, args);
  }
}
