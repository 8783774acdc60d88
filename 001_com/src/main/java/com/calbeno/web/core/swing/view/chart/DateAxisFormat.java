package com.calbeno.web.core.swing.view.chart;

/**
 * Formatting options for labelling the date axis
 */
public enum DateAxisFormat
{
   /**
    * Day of week and short date
    */
   DowAndShortDate,
   /**
    * Day of week only
    */
   DowOnly
}
