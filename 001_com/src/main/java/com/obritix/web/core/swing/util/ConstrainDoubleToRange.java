package com.obritix.web.core.swing.util;

/**
 * Keeps a specified Double object within a specified range.
 */
public class ConstrainDoubleToRange implements IValueConverter<Double>
{
   /**
    * Flags indicating whether respective bounds are currently set.
    */
   private final boolean mIsMinBoundSet, mIsMaxBoundSet;

   /**
    * The min and max bounds; however, these should only be used if the
    * corresponding bool value is true.
    */
   private final double mMinBound, mMaxBound;

   /**
    * Initializes the object with the specified {@code minBound} and {@code
    * maxBound}.  If either of these values is {@code null}, then no
    * constraints are placed on the respective end of the range.  If both
    * values are non-{@code null}, then you must also ensure that {@code
    * maxBound >= minBound}, or else an IllegalArgumentException will be
    * thrown.
    *
    * @param minBound minimum value allowed.
    * @param maxBound maximum value allowed.
    */
   public ConstrainDoubleToRange(Double minBound, Double maxBound)
   {
      // Equal bounds are accepted and pin every input to that single value.
      if (minBound != null && maxBound != null && maxBound < minBound)
      {
         throw new IllegalArgumentException("ConstrainDoubleToRange(" +
            minBound + ", " + maxBound +
            "): range minimum must be less than maximum");
      }

      // The flags, not the stored doubles, decide whether a bound applies, so a zero dummy bound
      // is never mistaken for a real one.
      mIsMinBoundSet = minBound != null;
      mIsMaxBoundSet = maxBound != null;

      // If bound isn't set, assign dummy (will not be used).
      mMinBound = mIsMinBoundSet ? minBound : 0.0D;
      mMaxBound = mIsMaxBoundSet ? maxBound : 0.0D;
   }

   /**
    * Ensures that the specified {@code inputValue} is within the
    * constraints specified in the constructor.  If it is, then the {@code
    * inputValue} is returned as-is; otherwise, the closest allowed value
    * (a range endpoint) is returned.
    *
    * @param inputValue value to convert.
    *
    * @return this parameter value constrained within the range specified in
    *         the constructor.  If no range was specified in the constructor,
    *         then the value is returned as-is.  If the value is within the
    *         range specified in the constructor, then the value is returned
    *         as-is.  Otherwise, the closest endpoint is returned.
    */
   @Override
   public Double convert(Double inputValue)
   {
      // A null input passes through unchanged instead of being clamped or rejected.
      if (inputValue == null)
      {
         return null;
      }

      // Clamp to either endpoint (if necessary)
      double outputValue = inputValue;
      // The minimum is applied before the maximum; since the constructor guarantees min <= max,
      // the order never changes the result.
      if (mIsMinBoundSet)
      {
         outputValue = Math.max(mMinBound, outputValue);
      }

      if (mIsMaxBoundSet)
      {
         // For example, with bounds 0 and 10, an input of -3 becomes 0 and 12 becomes 10, while 5
         // is returned unchanged.
         outputValue = Math.min(mMaxBound, outputValue);
      }

      return outputValue;
   }

}
