package com.obritix.web.core.swing.util;

import java.awt.Color;

/**
 * Various color related utility methods.
 */
public final class ColorUtil
{
   /**
    * Private constructor to prevent instantiation of this class.
    */
   private ColorUtil()
   {
   }

   /**
    * Returns a "contrasting" color (either white or black), for a specified
    * background color that provides maximum contrast.  This method is
    * useful in conjunction with the getColorToHex method.
    *
    * @param bgColor background color.
    *
    * @return white or black, depending on the type of background color
    *         passed into this method.
    */
   public static Color getContrastingColor(Color bgColor)
   {
      // First, determine the relative luminance of the bgColor.
      double y = (0.299 * bgColor.getRed() +
                  0.587 * bgColor.getGreen() +
                  0.114 * bgColor.getBlue()) / 255;

      // Depending on the threshold, return either white or black
      // to provide maximum contrast to the background color provided.
      double threshold = 0.5;
      // Light backgrounds (luminance above 0.5) get black, darker ones get white; for example pure
      // red gives y of about 0.299, so 1 - y is about 0.70 and the result is white.
      int contrastingColorComp = (1.0 - y < threshold) ? 0 : 255;

      return new Color(contrastingColorComp, contrastingColorComp,
                       contrastingColorComp);
   }

   /**
    * Returns the RGB value of the supplied color in its hexadecimal
    * format. Note that this method ignores the alpha component in the
    * color, if it is used to instantiate this object.
    *
    * @param color The color for which the hexadecimal format RGB value
    *              is requested.
    *
    * @return The RGB value of the supplied color in its hexadecimal
    *         format. For example, red will be returned as ff0000 and green
    *         will be ff00.
    */
   public static String getColorToHex(Color color)
   {
      // Masking drops the alpha byte, and toHexString omits leading zeros, so green yields "ff00"
      // and black yields "0" rather than six digits.
      return Integer.toHexString(color.getRGB() & 0xFFFFFF);
   }
}
