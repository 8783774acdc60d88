/*
 * Makes a popup menu usable from the keyboard by itself. It takes focus when it becomes visible,
 * and key bindings active while it has focus move an armed highlight up and down with wrap-around
 * past disabled items, click the armed item on Space or Enter, hide it on Escape, and click an
 * item by its mnemonic. The items' armed state, read through getArmedMenuItem, is what the move
 * and select actions share. Mnemonic bindings are added in add and dropped in each remove method,
 * so items should pass through these to keep the bindings in step.
 */
package com.obritix.web.fs.swing.calendar.ui.popupmenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SingleSelectionModel;

public class SmartPopupMenu
    extends JPopupMenu {

  /**
   * These strokes have onKeyRelease set to true, so the navigation actions fire when the key is
   * released rather than when it is pressed.
   */
  protected KeyStroke spaceKey = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true);
  protected KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
  protected KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
  protected KeyStroke upArrowKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);
  protected KeyStroke downArrowKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);

  public SmartPopupMenu() {
    super();

    setupKeyboardActions();
  }

  /**
   * Every binding uses WHEN_FOCUSED and so works only while the popup itself owns focus;
   * setVisible and isFocusTraversable arrange for that.
   */
  private void setupKeyboardActions() {
    registerKeyboardAction(new UpDownAction(this, -1, "up"),
                           upArrowKey,
                           JComponent.WHEN_FOCUSED);
    registerKeyboardAction(new UpDownAction(this, 1, "down"),
                           downArrowKey,
                           JComponent.WHEN_FOCUSED);
    registerKeyboardAction(new SelectAction(this, "select"),
                           spaceKey,
                           JComponent.WHEN_FOCUSED);
    registerKeyboardAction(new SelectAction(this, "select"),
                           enterKey,
                           JComponent.WHEN_FOCUSED);
    registerKeyboardAction(new EscapeAction(this),
                           escKey,
                           JComponent.WHEN_FOCUSED);
  }

  public JMenuItem add(JMenuItem menuItem) {
    JMenuItem newMenuItem = super.add(menuItem);

    int mnemonic = menuItem.getMnemonic();

    // Binds the item's mnemonic, pressed with no modifier, to a click on that item; the binding is
    // keyed by the key stroke alone.
    if (mnemonic != -1) {
      registerKeyboardAction(new MnemonicAction(menuItem, this),
                             KeyStroke.getKeyStroke(mnemonic, 0),
                             JComponent.WHEN_FOCUSED);
    }

    return newMenuItem;
  }

  /**
   * Drops whatever action is bound to this mnemonic's key stroke, whichever item registered it.
   */
  protected void unregisterMenuMnemonic(JMenuItem menuItem) {
    int mnemonic = menuItem.getMnemonic();
    if (mnemonic != -1) {
      unregisterKeyboardAction(KeyStroke.getKeyStroke(mnemonic, 0));
    }
  }

  public void remove(Component comp) {
    if (comp instanceof JMenuItem) {
      unregisterMenuMnemonic( (JMenuItem) comp);
    }

    super.remove(comp);
  }

  public void remove(int pos) {
    Component component = getComponent(pos);
    if ( (component != null) && (component instanceof JMenuItem)) {
      unregisterMenuMnemonic( (JMenuItem) component);
    }

    super.remove(pos);
  }

  public void removeAll() {
    MenuElement[] menuElems = getSubElements();
    // Every sub-element is cast to JMenuItem here, so each one must be a JMenuItem.
    for (int i = 0; i < menuElems.length; i++) {
      unregisterMenuMnemonic( (JMenuItem) menuElems[i]);
    }

    super.removeAll();
  }

  /**
   * Lets requestFocus in setVisible give the popup focus for its WHEN_FOCUSED bindings.
   */
  public boolean isFocusTraversable() {
    return true;
  }

  public void setVisible(boolean b) {
    // Focus and the default selection are handled only on a change from hidden to shown, not when
    // setVisible(true) is repeated.
    boolean bNeedToSetFocus = (b != isVisible());

    super.setVisible(b);

    if (bNeedToSetFocus && b) {

      requestFocus();

      // if user made no explicit selection, do it now
      MenuElement[] menuElems = getSubElements();
      int oldIndex = getSelectionModel().getSelectedIndex();

      // Example: with three items and a selected index of -1, item 0 is told it is selected and
      // the model index becomes 0; an index already in range is left alone.
      if ( (menuElems.length > 0) && (oldIndex < 0 || oldIndex >= menuElems.length)) {
        // Need to do the following:
        // 1. Set menu status to show selection
        // 2. Notify selection model that selection has taken place.
        menuElems[0].menuSelectionChanged(true);
        getSelectionModel().setSelectedIndex(0);
        validate();
      }
    }
  }

  /**
   * Returns the index of the first armed item, or -1 if none is armed; the move and select actions
   * both start from this.
   */
  public int getArmedMenuItem() {
    MenuElement[] menuElems = getSubElements();

    for (int i = 0; i < menuElems.length; i++) {
      if ( ( (JMenuItem) menuElems[i]).isArmed()) {
        return i;
      }
    }

    return -1;
  }

  private void clickMenuItem(int armedMenu) {
    MenuElement[] menuElems = getSubElements();
    JMenuItem menuItem = (JMenuItem) menuElems[armedMenu];
    clickMenuItem(menuItem);
  }

  /**
   * The item is disarmed and the popup hidden before the click, so the item's action runs with the
   * menu already closed; doClick(0) fires without holding the pressed look.
   */
  private void clickMenuItem(JMenuItem menuItem) {
    // Hide the popup before clicking the menu item.
    menuItem.setArmed(false);
    setVisible(false);

    // Click the menu item.
    menuItem.doClick( (0));
  }

  /**
   * Moves the armed highlight one step in _direction, -1 for up and 1 for down.
   */
  protected class UpDownAction
      extends AbstractAction {
    int _direction;
    JPopupMenu _popupMenu;

    public UpDownAction(JPopupMenu popupMenu, int direction, String name) {
      super(name);
      _popupMenu = popupMenu;
      _direction = direction;
    }

    // implements javax.swing.Action
    public void actionPerformed(ActionEvent evt) {
      MenuElement[] menuElems = _popupMenu.getSubElements();

      int numMenuItems = menuElems.length;

      if (numMenuItems <= 0) {
        return;
      }

      int oldIndex = getArmedMenuItem();
      int newIndex = oldIndex + _direction;
      int numTried = 0;

      // Wrap around
      if (newIndex >= numMenuItems) {
        // Example with four items: armed index 3 moving down gives 4, which wraps to 0; armed
        // index 0 moving up gives -1, which becomes 3.
        newIndex = (newIndex % numMenuItems);
      }
      else if (newIndex < 0) {
        newIndex += numMenuItems;
      }

      // Check for disabled menu items
      while (newIndex != oldIndex && numTried < numMenuItems) {
        if (!menuElems[newIndex].getComponent().isEnabled()) {
          newIndex += _direction;

          // Wrap around again
          if (newIndex >= numMenuItems || newIndex < 0) {
            newIndex = ( (newIndex + numMenuItems) % numMenuItems);
          }
          numTried++;
        }
        else {
          numTried = numMenuItems;
        }
      }

      if (newIndex >= 0 && newIndex < numMenuItems) {
        // The old item is disarmed before the new one is armed, so the highlight moves rather than
        // spreads.
        if (oldIndex >= 0 && oldIndex < numMenuItems) {
          ( (JMenuItem) menuElems[oldIndex]).setArmed(false);
        }
        ( (JMenuItem) menuElems[newIndex]).setArmed(true);
        _popupMenu.validate();
      }
    }
  }

  protected class SelectAction
      extends AbstractAction {
    SmartPopupMenu _popupMenu;

    public SelectAction(SmartPopupMenu popupMenu, String name) {
      super(name);
      _popupMenu = popupMenu;
    }

    // implements javax.swing.Action
    public void actionPerformed(ActionEvent evt) {
      SingleSelectionModel selectionModel = _popupMenu.getSelectionModel();

      int armedIndex = getArmedMenuItem();

      // Acts only on the armed item; when nothing is armed the key does nothing.
      if (armedIndex >= 0) {
        clickMenuItem(armedIndex);
      }
    }
  }

  private class EscapeAction
      extends AbstractAction {
    JPopupMenu _popupMenu;

    EscapeAction(JPopupMenu popupMenu) {
      super("cancel");
      _popupMenu = popupMenu;
    }

    // implements javax.swing.Action
    public void actionPerformed(ActionEvent evt) {
      // Hides the popup without clicking any item.
      _popupMenu.setVisible(false);
    }
  }

  private class MnemonicAction
      extends AbstractAction {
    SmartPopupMenu _popupMenu;
    JMenuItem _menuItem;

    MnemonicAction(JMenuItem menuItem, SmartPopupMenu popupMenu) {
      super("cancel");
      _popupMenu = popupMenu;
      _menuItem = menuItem;
    }

    // implements javax.swing.Action
    public void actionPerformed(ActionEvent evt) {
      // Clicks this item whether or not it is armed, hiding the popup first.
      _popupMenu.clickMenuItem(_menuItem);
    }
  }
}
