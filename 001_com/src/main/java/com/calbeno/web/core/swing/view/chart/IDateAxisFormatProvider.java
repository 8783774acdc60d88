package com.calbeno.web.core.swing.view.chart;

/**
 * Interface providing one method for returning the date axis format
 */
public interface IDateAxisFormatProvider
{
   
   /**
    * Gets the date axis format
    */
   public DateAxisFormat getDateAxisFormat();

}
