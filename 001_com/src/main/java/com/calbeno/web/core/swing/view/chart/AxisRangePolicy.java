package com.calbeno.web.core.swing.view.chart;

/**
 * Class that represents the policy for an axis' range
 *
 * @param <T> the type of bounds
 */
public class AxisRangePolicy<T>
{
   private final boolean m_isAutoCalculated;
   private final T m_lowerBound;
   private final T m_upperBound;

   /**
    * One shared instance serves every bound type; this is sound only because it holds no bounds,
    * both being null.
    */
   private static final AxisRangePolicy<?> AUTO_CALCULATED_BOUNDS = new AxisRangePolicy<Object>(true, null, null);
   
   /**
    * Gets the singleton instance representing auto-calculated bounds
    */
   @SuppressWarnings("unchecked")
   public static <T> AxisRangePolicy<T> getAutoCalculatedInstance()
   {
      // The unchecked cast cannot fail at run time, since the instance has no T-typed state to
      // read back.
      return ((AxisRangePolicy<T>)AUTO_CALCULATED_BOUNDS);
   }
   
      /**
    * Gets an instance representing static bounds
    * @param lowerBound the lower bound
    * @param upperBound the upper bound
    */
   public static <T> AxisRangePolicy<T> getStaticInstance(T lowerBound, T upperBound)
   {
      // Each call builds a new instance; bounds are stored as given, with no check of order or
      // null.
      return new AxisRangePolicy<T>(false, lowerBound, upperBound);
   }
   
   /**
    * Constructor
    *
    * @param isAutoCalculated whether bounds are to be auto-calculated
    * @param lowerBound the lower bound (only meaningful if bounds not auto-calculated)
    * @param upperBound the upper bound (only meaningful if bounds not auto-calculated)
    */
   private AxisRangePolicy(boolean isAutoCalculated, T lowerBound, T upperBound)
   {
      m_isAutoCalculated = isAutoCalculated;
      m_lowerBound = lowerBound;
      m_upperBound = upperBound;
   }
   
   /**
    * Gets whether the bounds are auto-calculated
    */
   boolean isAutoCalculated()
   {
      return(m_isAutoCalculated);
   }

   /**
    * Gets the lower bound (only meaningful if bounds are not auto-calculated)
    */
   T getLowerBound()
   {
      return(m_lowerBound);
   }
   
   /**
    * Gets the upper bound (only meaningful if bounds are not auto-calculated)
    */
   T getUpperBound()
   {
      return(m_upperBound);
   }

}
