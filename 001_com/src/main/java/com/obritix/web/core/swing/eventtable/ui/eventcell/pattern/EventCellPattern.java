package com.obritix.web.core.swing.eventtable.ui.eventcell.pattern;

import com.obritix.web.fs.swing.calendar.ui.image.PatternImage;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.common.concurrent.NotThreadSafe;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;

import javax.swing.ImageIcon;

/**
 * This class defines a factory supplied unique value containing an array
 * of pattern values.  It functions like an event cell subclass,
 * but does not paint the background.
 *
 */
@NotThreadSafe
public class EventCellPattern
{
  //
  // Supported patterns.
  //
  public static final int PATTERN_UNSET = -2;
  /**
   * Any value without a TexturePaint, including this one and PATTERN_UNSET, leaves its region
   * unpainted.
   */
  public static final int PATTERN_NO_HASH = -1;
  public static final int PATTERN_LEFT_HASH = 0;
  public static final int PATTERN_RIGHT_HASH = 1;
  public static final int PATTERN_SQUARE_HASH = 2;
  public static final int PATTERN_DIAMOND_HASH = 3;
  public static final int PATTERN_IMAGE = 4;

  //
  // Patterns and their TexturePaints, filled in at class loading
  // time.
  //
  private static final PatternImage m_leftPatternImage =
    new PatternImage(0);
  /**
   * These images and paints are shared by every instance, so the pattern color set in paintPattern
   * applies to all of them.
   */
  private static final TexturePaint m_leftTexturePaint= 
    new TexturePaint (m_leftPatternImage,
                      m_leftPatternImage.getBounds());

  private static final PatternImage m_rightPatternImage =
    new PatternImage(1);
  private static final TexturePaint m_rightTexturePaint= 
    new TexturePaint (m_rightPatternImage,
                      m_rightPatternImage.getBounds());

  private static final PatternImage m_squarePatternImage =
    new PatternImage(2);
  private static final TexturePaint m_squareTexturePaint= 
    new TexturePaint (m_squarePatternImage,
                      m_squarePatternImage.getBounds());

  private static final PatternImage m_diamondPatternImage =
    new PatternImage(3);
  private static final TexturePaint m_diamondTexturePaint= 
    new TexturePaint (m_diamondPatternImage,
                      m_diamondPatternImage.getBounds());

  //
  // Array of values that identify which pattern
  // is to be applied to which logical region within
  // the event cell.  Logical regions are not exactly
  // the same as horizontal subdivisions of the cell,
  // since the actual painting can choose to paint things
  // differently (example, PATTERN_NO_HASH may result
  // in the logical region being painted as a single
  // horizontal subdivision in the horizontal event
  // cell subclass.
  //
  private int[] m_levelPatterns;
 
  // 
  // The event cell pattern type specifies extra
  // markings in the event cell such as arrows.
  // 
  private int m_type;
 
  /**
   * A flag checked before calculating the hash value; it is reset
   * whenever the values are re-stuffed.
   */
  private boolean m_hashCalculated;

  /**
   * The cached hash value for this instance.
   */
  private int  m_hashcode;

  /**
   * Constructor.
   */
  public EventCellPattern(int[] levelPatterns,
                          int type) 
  {
    doStuffValues(levelPatterns, type);
  }

  /**
   * Re-stuffs the values of this EventCellPattern without creating a new instance.
   */
  public void stuffValues(int[] levelPatterns, int type)
  {
    doStuffValues(levelPatterns, type);
  }

  private void doStuffValues(int[] levelPatterns, int type)
  {
    // A copy is made, so later changes to the caller's array do not alter this value or its hash.
    m_levelPatterns = new int[levelPatterns.length];
    m_type = type;
    System.arraycopy(levelPatterns, 0, m_levelPatterns, 0,
      levelPatterns.length);
    // Clears the cached hash so it is worked out again for the new values.
    m_hashCalculated = false;
  }

  /**
   * Given a pattern value, return its associated TexturePaint
   * instance.
   * @param  patternType  The pattern value found in the array
   *                      of logical levels.
   * @return  The TexturePaint instance that supports the painting
   *          in that logical level.  If there is no TexturePaint
   *          for the value, return null.
   */
  private TexturePaint lookupTexturePaint(int patternType)
  {
    switch (patternType)
    {
    case PATTERN_LEFT_HASH:
      return m_leftTexturePaint;
    case PATTERN_RIGHT_HASH:
      return m_rightTexturePaint;
    case PATTERN_SQUARE_HASH:
      return m_squareTexturePaint;
    case PATTERN_DIAMOND_HASH:
      return m_diamondTexturePaint;
    }

    return null;
  }
  /**
   * Render the proper logical regions of a cell to have the
   * specified patterns.
   *
   * Unlike the color regions, there is no painting of the background.
   * This method only does painting when a region has a defined
   * pattern.
   *
   * @param  g                The graphics context.
   * @param  bounds           The pixel coordinates  of the cell.
   * @param  patternColor     The color that should be used as the
   *                          color of the painted pattern.
   */
  public void paintPattern(Graphics g,
                           Rectangle bounds,
                           Color patternColor)
  {
    // The shared images are recolored on each call before painting, which is why the class is not
    // thread safe.
    m_leftPatternImage.setPatternColor(patternColor);
    m_rightPatternImage.setPatternColor(patternColor);
    m_squarePatternImage.setPatternColor(patternColor);
    m_diamondPatternImage.setPatternColor(patternColor);
    Graphics2D g2 = (Graphics2D)g;
    ImageIcon icon = ImageFactory.getIcon("uif/images/status/in_negotiation.gif");

    //
    // Save the previous paint used by the graphics context so it can
    // be reset when finished.  Each logical region to be painted
    // has a specific pattern in it.
    //
    Paint oldPaint = g2.getPaint();
    // With zero levels the image check is skipped and the loop never runs, so nothing is painted.
    int numLevels = m_levelPatterns.length;

    //
    // Check for the special case of painting a custom image.
    //
    if ( numLevels > 0 && m_levelPatterns[0] == PATTERN_IMAGE )
    {
      g2.drawImage(icon.getImage(),
                   bounds.x, bounds.y,
                   bounds.width, bounds.height,
                   null);
      // Returns before the paint is changed, so there is nothing to restore.
      return;
    }

    double heightPerLevel = (double)bounds.height/(double)numLevels;
    int nextY = bounds.y;
    int nextHeight;

    //
    // Go through the regions, painting regions that are associated
    // with a TexturePaint.
    //
    for (int i = 0; i < numLevels; i++)
    {
      //
      // If there is no br/f arrow needed at the top, allow the
      // upcoming hatch pattern to start right at top of the
      // cell.
      //
      nextHeight = (int)Math.round((i+1) * heightPerLevel) -
                   (nextY - bounds.y);
      // With a top row marking, the first region starts two pixels lower so the hatching does not
      // cover the two marking lines.
      if ((i == 0) && (m_type != 0))
      {
        nextY += 2;
        nextHeight -= 2;
      }
      TexturePaint nextTexturePaint = lookupTexturePaint(m_levelPatterns[i]);
      if (nextTexturePaint != null)
      {
        g2.setPaint(nextTexturePaint);
        g.fillRect(bounds.x, nextY, bounds.width, nextHeight);
      }
      // After the first region was shifted, nextY again ends at the rounded boundary because its
      // height was reduced by the same two pixels.
      nextY += nextHeight;
    }

    // Only the paint is restored; the graphics color is left unchanged.
    g2.setPaint(oldPaint);
  }

  /**
   * Create a string representation of the event cell pattern value.
   *
   * The method lists all the logical region pattern values, in order,
   * separated by
   * commas.
   *
   * @return  The string representation of the event cell pattern value.
   */
  @Override
  public String toString()
  {
      StringBuilder buf = new StringBuilder(this.getClass().getName());

      buf.append("[levelPatterns=");
      // With no levels the trim below removes the opening bracket of "[levelPatterns=".
      for (int levelPattern : m_levelPatterns) {
          buf.append(levelPattern);
          buf.append(",");
      }

      // remove extra comma at end
      buf.setLength(buf.length()-1);
      buf.append("}, type="); 
      buf.append(m_type); 
      buf.append("]");

      return buf.toString();
  }

  /*
   * Test two event cell pattern values for equality.
   *
   * Equality is tested by saying equality is defined
   * by looking for every pattern value in the first
   * instance matching a pattern value in the second
   * instance.
   *
   * If the two are of different classes, they must not be
   * equal therefore.
   *
   * @param   obj   The candidate object to test for equality.
   *
   * @return  True if the two hold equivalent information.
   *
   */
  @Override
  public boolean equals(Object obj) 
  {
    // Any subclass passes this test; this == obj needs no special case because the comparison is
    // by value.
    if (obj instanceof EventCellPattern)
    {
      EventCellPattern ecpObj = (EventCellPattern)obj;
      if (m_type != ecpObj.m_type)
      {
        return false;
      }
      else if ( m_levelPatterns.length == ecpObj.m_levelPatterns.length )
      {
        for (int i = 0; i < m_levelPatterns.length; i++)
        {
          if ( m_levelPatterns[i] != ecpObj.m_levelPatterns[i] )
          {
            return false;
          }
        }
        return true;
      }
    }

    return false;
  }

  /**
   * Gets the hash code associated with the event cell pattern value.
   *
   * This calculation is used in the hash table, to make insertions
   * and finds faster.  Only valid pattern values are adjusted
   * by the level of the pattern, in an effort to put out a
   * meaningful hash value but a value that was fast to calculate.
   *
   * @return  The hash value for hash table insertions and finds.
   */
  @Override
  public int hashCode() 
  {
    if (! m_hashCalculated)
    {
      // Hash starts from the type so cells that differ only in their marking land in different
      // buckets.
      m_hashcode = m_type;

      //
      // Ignore unset patterns when calculating the hash value.
      //
      for (int i = 0; i < m_levelPatterns.length; i++)
      {
        // Negative values are skipped, so PATTERN_NO_HASH and PATTERN_UNSET add nothing; equals
        // still tells them apart, so only collisions increase.
        if (m_levelPatterns[i] >= 0)
        {
          // Precedence makes this ((pattern + 1) * 4) XOR (i + 1); for example, pattern 2 at index
          // 1 adds 12 ^ 2 = 14.
          m_hashcode += (m_levelPatterns[i]+1)*4 ^ (i+1);
        }
      }
    }

    // m_hashCalculated is never set true here, so the hash is recomputed on every call.
    return m_hashcode;
  }

}
