/*
 * Paints one message string centered in the panel on every paint.
 */
package com.calbeno.web.fs.swing.optimization;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Panel to display a short centered message
 *
 */
public class MessagePanel extends JPanel {

  private String m_message;
  
  public MessagePanel(String message) {
    m_message = message;
  }
  
  @Override
  public void paint(Graphics g) {
    FontMetrics fm = getFontMetrics(getFont());
    Rectangle2D textsize = fm.getStringBounds(m_message,g);
    int xPos = (int)((getWidth()-textsize.getWidth())/2.0); 
    // drawString places text by its baseline, so ascent is added to the centered top; with height
    // 100, text height 20 and ascent 15 this gives 40 + 15 = 55.
    int yPos = (int)((getHeight()-textsize.getHeight())/2.0 + fm.getAscent()); // Find y starting position
    g.drawString(m_message, xPos, yPos);
  }
  
}
