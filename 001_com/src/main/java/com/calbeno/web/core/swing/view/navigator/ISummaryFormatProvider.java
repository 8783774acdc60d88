package com.calbeno.web.core.swing.view.navigator;

/**
 * Provides the format in which summary strings are shown.
 */
public interface ISummaryFormatProvider
{
  /**
   * The two formats differ in whether a short date follows the day of the week.
   */
  public static enum SummaryFormat
  {
    DowAndShortDate,
    DowOnly
  };
  
  SummaryFormat getSummaryFormat();

}
