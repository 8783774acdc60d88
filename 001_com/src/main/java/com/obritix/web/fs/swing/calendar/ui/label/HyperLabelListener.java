/*
 * Called by HyperLabel with itself for each click while enabled.
 */
package com.obritix.web.fs.swing.calendar.ui.label;

public interface HyperLabelListener
{

   public void hyperLabelClicked(HyperLabel inHyperLabel);
}
