package com.obritix.web.core.swing.ui;

import javax.swing.*;

/**
 * The slider of the UI framework: a JSlider whose look comes from the installed look and feel.
 */
public class UIFSlider extends JSlider {
  /**
   * The arguments go unchanged to the JSlider constructor of the same signature.
   */
  public UIFSlider(int o, int min, int max, int v) {super(o, min, max, v);}
}
