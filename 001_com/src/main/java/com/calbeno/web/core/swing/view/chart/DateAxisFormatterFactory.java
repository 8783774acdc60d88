package com.calbeno.web.core.swing.view.chart;

/**
 * Factory for creating a <code>IDateAxisFormatter</code> for the given date axis format
 */
class DateAxisFormatterFactory
{
   private static final DateAxisFormatterFactory INSTANCE = new DateAxisFormatterFactory();
   
   /**
    * Gets the singleton instance
    */
   public static DateAxisFormatterFactory getInstance()
   {
      return(INSTANCE);
   }
   
   /**
    * Constructor
    */
   private DateAxisFormatterFactory()
   {
   }

   /**
    * Creates an <code>IDateAxisFormatter</code> according to the specified format.
    * @param format the format 
    * @return a date axis formatter that formats accordingly
    */
   public IDateAxisFormatter createDateAxisFormatter(DateAxisFormat format)
   {
      // A null format throws NullPointerException at the switch.
      switch(format)
      {
         case DowAndShortDate: return(new DowAndShortDateAxisFormatter());
         case DowOnly: return(new DowOnlyDateAxisFormatter());
      }
      // Reached only if a constant has no case above; callers then receive null.
      return(null);
   }
   
}
