package com.obritix.web.fs.swing.calendar.ui.label;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Label that acts like a link: shows a hand cursor, swaps to the highlight color while hovered,
 * and notifies listeners on click.
 */
public class HyperLabel extends JLabel implements MouseListener

{

   private static final String uiClassID = "HyperLabelUI";
   private boolean bHyperEnabled = true;
   private Color savedForegroundColor;
   private Color highlightColor;
   private Cursor originalCursor;

   private Vector vectorBPHyperLabelListeners;

   public HyperLabel(String text, Icon icon, int horizontalAlignment)

   {

      super(text, icon, horizontalAlignment);

      SetupHyperLabel();

   }

   public HyperLabel(String text, int horizontalAlignment)

   {

      super(text, horizontalAlignment);

      SetupHyperLabel();

   }

   public HyperLabel(String text)

   {

      super(text);

      SetupHyperLabel();

   }

   public HyperLabel(Icon image, int horizontalAlignment)

   {

      super(image, horizontalAlignment);

      SetupHyperLabel();

   }

   public HyperLabel(Icon image)

   {

      super(image);

      SetupHyperLabel();

   }

   public HyperLabel()

   {

      SetupHyperLabel();

   }


	/**
	 * Notification from the <code>UIManager</code> that the laf value of this
	 * component has changed.
	 * 
	 * @see javax.swing.JComponent#updateUI
	 */
	public void updateUI()
	{
		// Colors are set after the superclass call so the look-and-feel values replace any
		// defaults it installed.
		super.updateUI();

		// Take the foreground and highlight colors from the current
		// UI defaults.
		setForeground(UIManager
			.getColor("HyperLabel.foreground"));
		setHyperHighlight(UIManager
			.getColor("HyperLabel.highlightforeground"));

	}

   private void SetupHyperLabel()

   {
      // Remembers the color to restore when the mouse leaves or the link is disabled.
      savedForegroundColor = getForeground();

      // White is used as the hover color until one is set.
      if (this.highlightColor == null)

      {

         this.highlightColor = Color.white;

      }

      // Kept so disabling the link can put back the cursor the label had before the hand cursor.
      this.originalCursor = getCursor();

      this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

      // The label listens to its own mouse events.
      addMouseListener(this);

      vectorBPHyperLabelListeners = new Vector(1);

   }

   /**

    * Set the foreground color and the saved forground color,

    * in case we are going to redisplay the label in a non-highlighted state later.

    */

   public void setForeground(Color fg)

   {

      super.setForeground(fg);

      // Also records the color, so a later mouse exit restores this value and not the highlight.
      savedForegroundColor = fg;

   }

   /**

    * Set the color to display while the mouse is over the link.

    */

   public void setHyperHighlight(Color hl)

   {

      this.highlightColor = hl;

   }

   public Color getHyperHighlight()

   {

      return this.highlightColor;

   }

   /**

    * Turn the "link" that this label represents on or off.

    * When on, the HAND cursor is shown; when off, the saved foreground

    * color and the original cursor are restored.

    */

   public void setHyperEnabled(boolean bHyperEnabled)

   {

      this.bHyperEnabled = bHyperEnabled;

      if (bHyperEnabled == true)

      {

         this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

      }

      else

      {

         // Calls the superclass directly so the saved color is not overwritten by the color being
         // restored.
         super.setForeground(savedForegroundColor);

         setCursor(originalCursor);

      }

   }

   public void addBPHyperLabelListener(HyperLabelListener newListener)

   {

      vectorBPHyperLabelListeners.addElement(newListener);

   }

   public void removeBPHyperLabelListener(HyperLabelListener oldListener)

   {

      // Removes only the first matching entry; a listener added twice stays registered once.
      vectorBPHyperLabelListeners.remove(oldListener);

   }

   public void mouseClicked(MouseEvent e)

   {

      if (this.bHyperEnabled == false)

      {

         return;

      }

      fireHyperLabelClicked();

   }

   protected void fireHyperLabelClicked()

   {

      HyperLabelListener nextListener = null;

      // Listeners are called in the order they were added.
      for (int i = 0; i < vectorBPHyperLabelListeners.size(); i++)

      {

         nextListener =

            (HyperLabelListener) vectorBPHyperLabelListeners.elementAt(i);

         nextListener.hyperLabelClicked(this);

      }

   }

   public void mouseEntered(MouseEvent e)

   {

      if (this.bHyperEnabled == false)

      {

         return;

      }

      // Calls the superclass so the highlight is not recorded as the saved color.
      super.setForeground(this.highlightColor);

   }

   public void mouseExited(MouseEvent e)

   {

      if (this.bHyperEnabled == false)

      {

         return;

      }

      super.setForeground(this.savedForegroundColor);

   }

   public void mousePressed(MouseEvent e)

   {}

   public void mouseReleased(MouseEvent e)

   {}

}
