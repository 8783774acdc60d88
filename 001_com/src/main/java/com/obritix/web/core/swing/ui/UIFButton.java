package com.obritix.web.core.swing.ui;

import javax.swing.*;

/**
 * The button of the UI framework: a JButton whose look comes from the installed look and feel.
 */
public class UIFButton extends JButton {
  /**
   * Each constructor hands its arguments unchanged to the JButton constructor of the same
   * signature.
   */
  public UIFButton() {super();}
  public UIFButton(String t) {super(t);}
  public UIFButton(Icon i) {super(i);}
  public UIFButton(Action a) {super(a);}
  public UIFButton(String t, Icon i) {super(t, i);}
}
