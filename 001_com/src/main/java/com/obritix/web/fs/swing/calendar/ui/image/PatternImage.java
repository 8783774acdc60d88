/*
 * Builds a 4 by 4 ARGB tile holding a one-pixel diagonal line, or a solid block, in a chosen
 * color. The constructor computes a mask of set pixels from the pattern type, then setPatternColor
 * draws each masked pixel in an opaque form of the color; later color changes redraw from the same
 * mask.
 */
package com.obritix.web.fs.swing.calendar.ui.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class PatternImage extends BufferedImage
{
   public static final int PATTERN_LEFT_HASH = 0;
   public static final int PATTERN_RIGHT_HASH = 1;

   private static final int PATTERN_WIDTH = 4;
   private static final int PATTERN_HEIGHT = 4;

   protected int m_patternType;
   /**
    * Mask indexed [x][y]: a nonzero entry marks a pixel that setPatternColor draws, and a zero
    * entry marks one it skips.
    */
   protected int[][] m_pattern = new int[PATTERN_WIDTH][PATTERN_HEIGHT];
   protected int[][] m_pixels = new int[PATTERN_WIDTH][PATTERN_HEIGHT];
   protected Color m_patternColor;


   public PatternImage(int patternType)
   {
      super(PATTERN_WIDTH,PATTERN_HEIGHT,BufferedImage.TYPE_INT_ARGB_PRE);
      m_patternType = patternType;
      // Must run before setPatternColor, which reads the mask; m_patternColor is still null here,
      // so that call never returns early.
      setupPattern();
      setPatternColor(Color.black);
   }


   private void setupPattern()
   {

      switch (m_patternType)
      {
         case PATTERN_LEFT_HASH:
            for (int i = 0; i < PATTERN_WIDTH; i++)
            {
               for (int j = 0; j < PATTERN_HEIGHT; j++)
               {
                  // With i and j in 0..3, i - j lies in -3..3, so only i == j matches: pixels
                  // (0,0), (1,1), (2,2), (3,3).
                  if ((i - j) % PATTERN_WIDTH == 0)
                  {
                     m_pattern[i][j] = 0xff000000;
                  }
                  else
                  {
                     m_pattern[i][j] = 0x00000000;
                  }
               }
            }
            break;

         case PATTERN_RIGHT_HASH:
            System.out.print("Right hash:");
            for (int i = 0; i < PATTERN_WIDTH; i++)
            {
               for (int j = 0; j < PATTERN_HEIGHT; j++)
               {
                  // i + j + 1 runs from 1 to 7, so only i + j == 3 matches: (0,3), (1,2), (2,1),
                  // (3,0), the opposite diagonal.
                  if ((i + j + 1) % PATTERN_WIDTH == 0)
                  {
                     System.out.print("("+i+","+j+") ");
                     m_pattern[i][j] = 0xff000000;
                  }
                  else
                  {
                     m_pattern[i][j] = 0x00000000;
                  }
               }
            }
            System.out.println("");
            break;

         default:
            for (int i = 0; i < PATTERN_WIDTH; i++)
            {
               for (int j = 0; j < PATTERN_HEIGHT; j++)
               {
                  m_pattern[i][j] = 0xff000000;
               }
            }
            break;
      }

   }

   public Rectangle getBounds()
   {
      return new Rectangle(0,0,PATTERN_WIDTH,PATTERN_HEIGHT);

   }

   public void setPatternColor(Color patternColor)
   {
      // An equal color skips the redraw; a null argument is stored and then drawn as black.
      if ( m_patternColor != null && m_patternColor.equals(patternColor))
      {
         return;
      }
      
      m_patternColor = patternColor;

      int rgbPatternColor = (m_patternColor == null)
         ? Color.black.getRGB()
         : m_patternColor.getRGB();

      // Forces full alpha, so a half-transparent red 0x80FF0000 is drawn as 0xFFFF0000.
      rgbPatternColor = 0xff000000 | rgbPatternColor;
      Color rgbaPatternColor = new Color(rgbPatternColor,true); // rgba
      Graphics2D g2 = createGraphics();

      Color clear = new Color(0,true);

      g2.setColor(clear);
      g2.fillRect(0,0,PATTERN_WIDTH,PATTERN_HEIGHT);
      g2.setColor(rgbaPatternColor);

      for (int i = 0; i < PATTERN_WIDTH; i++)
      {
         for (int j = 0; j < PATTERN_HEIGHT; j++)
         {
            if ( m_pattern[i][j] != 0x00000000 )
            {
               // A zero-length line sets the single pixel at (i, j).
               g2.drawLine(i,j,i,j);
            }
         }
      }

   }
}
