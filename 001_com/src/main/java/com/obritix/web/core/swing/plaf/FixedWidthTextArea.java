package com.obritix.web.core.swing.plaf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class extends the JTextArea and specifies the width in characters that the text
 * area should be wide.  Everything is sized according to that, using regular font metrics
 * to choose the width.
 */
public class FixedWidthTextArea extends JTextArea
{
  //---------------------------------------------------------------------------------------
  protected int m_columnWidth;
  protected int m_maxColumnHeight;
  protected FontMetrics _fm;
  //---------------------------------------------------------------------------------------
  public FixedWidthTextArea( int columnWidth )
  {
    // The default limit on visible rows is 100.
    this( columnWidth, 100 );

  }
  //---------------------------------------------------------------------------------------
  public FixedWidthTextArea( int columnWidth, int maxColumnHeight )
  {
    m_columnWidth = columnWidth;
    m_maxColumnHeight = maxColumnHeight;
    setColumns( m_columnWidth );
    setLineWrap( true );
    setWrapStyleWord( true );
    // The metrics are cached and refreshed in setFont, because setText measures with them.
    _fm = getFontMetrics( getFont() );
  }
  //---------------------------------------------------------------------------------------
  public void setFont( Font f )
  {
    super.setFont( f );
    _fm = getFontMetrics( getFont() );
  }
  //---------------------------------------------------------------------------------------
  public Dimension getPreferredSize()
  {
    Dimension preferredSize = super.getPreferredSize();
    // The height is never below the Tree.rowHeight UI default, which keeps single lines in step
    // with tree rows.
    int minRowHeight = UIManager.getInt( "Tree.rowHeight" );
    if (( preferredSize != null ) && ( preferredSize.height < minRowHeight ))
    {
      preferredSize.height = minRowHeight;
    }
    return preferredSize;
  }
  //---------------------------------------------------------------------------------------
  public void setText( String text )
  {
    //set the number of rows the user wants him to see!
    // We have to wrap the string like JTextArea does, to see the 'exact' number of lines!
    BufferedReader br = new BufferedReader( new StringReader( text == null ? "" : text ) );
    String line;
    int lines = 0;
    int linesRequired;
    int str_width;
    // The pixel width of one wrap line is the width of one column character times the column
    // count.
    int column_width = getColumnWidth() * m_columnWidth; // The column character width multiplied by the number of columns
    try
    {
      while ((line = br.readLine()) != null)
      {
        // first calculate how many lines this substring needs
        str_width = SwingUtilities.computeStringWidth( _fm, line);
        // Ceiling division with at least one row, so empty lines still count. For example, 250px
        // over 100px gives 3.
        linesRequired = Math.max( 1, str_width % column_width == 0 ? str_width / column_width : str_width / column_width + 1 );
        lines += linesRequired;
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    // Empty text still gets 1 row.
    lines = lines<1 ? 1 : lines;
    // setRows need to be done before we set the text!!!!!, cause
    // rows are used when changing or setting new text.
    setRows( lines < m_maxColumnHeight? lines : m_maxColumnHeight );
    super.setText( text );
  }
//---------------------------------------------------------------------------------------
}
