package com.calbeno.web.fs.workrules.assignment;

import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * RequestHandler for the required hours pop up window.
 */
public class PayPeriodHourPopupRH extends RequestHandler
{ 
  /**
   * RequestHandler constructor.
   */
  public PayPeriodHourPopupRH()
  {}

  /**
   * Process all requests. Nothing to do for this pop up.
   *
   * @param context    The request context.
   * @throws Exception if there is a problem during request processing.
   */
  public void processRequest(RequestContext context)
    throws Exception
  {
  }
}
