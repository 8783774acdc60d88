package com.fenlevo.web.uif.util;

import com.obritix.common.util.StringUtil;

import java.awt.Color;

public final class ColorUtil
{

        private ColorUtil() {}
        /**
         * Returns true if the Color code is a valid Html code, false otherwise
         * @param color - the html color code, in the form of RrGgBb
         */
        public final static boolean validateColor(String color)
        {
                if (StringUtil.isEmpty(color))
                {
                        return false;
                }

                // Only bare six-digit codes pass; a leading "#" makes the length wrong and fails.
                if (color.length() != 6)
                {
                        return false;
                }

                int R, G, B;

                try
                {
                        // parseInt accepts a sign, so a pair such as "-1" parses to a negative
                        // value and only the range check below rejects it.
                        R = Integer.parseInt(color.substring(0, 2), 16);
                        G = Integer.parseInt(color.substring(2, 4), 16);
                        B = Integer.parseInt(color.substring(4, 6), 16);
                }
                catch (NumberFormatException e)
                {
                        return false;
                }

                if (R < 0 || R > 255 || G < 0 || G > 255 || B < 0 || B > 255)
                {
                        return false;
                }

                return true;
        }

        /**
         * Pads the given color code with leading zeros up to six digits. Empty codes and codes of six
         * or more digits are returned unchanged.
         * @param color - the html color code
         */
        public final static String getHtmlColorCode(String color)
        {
                if (StringUtil.isEmpty(color))
                {
                        return color;
                }
                // Longer codes are returned as given, not truncated.
                if (color.length() >= 6)
                {
                        return color;
                }
                String str = new String("000000");
                // Takes as many zeros as digits are missing; "ff" becomes "0000ff".
                str = str.substring(0, 6 - color.length());
                str += color;
                return str;
        }
        /**
        * @name getContrastingColor
        * @description - this will return back a color that contrasts with color passed in.
        *
        */
        public static Color getContrastingColor(Color color)
        {
                // Y is one minus the weighted luminance, scaled to 0 to 1, so higher means darker;
                // white gives 0 and black gives 1.
                double Y = 1 - (0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue()) / 255d;
                int d;
                if (Y < 0.5)
                {
                        d = 0; // bright colors - black font
                }
                else
                {
                        d = 255; // dark colors - white font
                }
                return new Color(d, d, d);
        }
        /**
        * @name getColorToHex
        * @description - with passing a java Color will return the hex representation of that color.
        *
        */
        public static String getColorToHex(Color color)
        {
                // The mask drops alpha, and leading zeros are lost, so blue comes out as "ff";
                // getHtmlColorCode pads it back to six digits.
                return Integer.toHexString(color.getRGB() & 0xffffff);
        }
}
