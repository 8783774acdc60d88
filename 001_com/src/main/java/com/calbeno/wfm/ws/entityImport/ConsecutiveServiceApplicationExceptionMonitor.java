package com.calbeno.wfm.ws.entityImport;

import com.calbeno.wfm.ws.ServiceApplicationException;

/**
 * This class handles monitoring consecutive exceptions and helping stop full sync from happening.
 */
public class ConsecutiveServiceApplicationExceptionMonitor
{
  /**
   * This counter is not synchronized, so one instance must not be shared across threads.
   */
  int counter = 0;

  /**
   * Clears the count of consecutive exceptions.
   */
  public void reset()
  {
    counter = 0;
  }

  /**
   * Increment our consecutive exception counter and possibly throw a ServiceApplicationException.
   * We do this instead of a RuntimeException to stop full sync from happening.
   *
   * @param runtimeException the exception that caused this
   * @throws ServiceApplicationException indicating to stop full sync
   */
  public void increment(Exception runtimeException) throws ServiceApplicationException
  {
    // The counter is only cleared by reset, so callers must call reset after a success, or
    // failures that were not consecutive will add up too.
    counter++;

    // The check uses a strict greater-than, so with a maximum of 5 the sixth consecutive failure
    // is the first one that throws. The counter is not cleared when this throws, so every later
    // call throws too until reset is called.
    if (counter > EntityImportService.CONSECUTIVE_SERVER_EXCEPTION_MAX_COUNT)
    {
      // An existing ServiceApplicationException is rethrown as it is, so it is not wrapped a
      // second time.
      throw runtimeException instanceof ServiceApplicationException ? (ServiceApplicationException) runtimeException :
          new ServiceApplicationException(runtimeException);
    }
  }
}
