package com.obritix.web.core.swing.form;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.DefaultFocusManager;

/**
* A specialized DefaultFocusManager for forms built from
* CompositeFormElements.  When tab or enter is pressed inside
* of a TextFieldFE, the current TextFieldFE transfers its
* information to the model, after which the focus moves
* forward, or backward when shift is held.
*
* @see              com.obritix.web.core.swing.form.TextFieldFE
*/
public class BPSIFocusManager extends DefaultFocusManager  {

        public BPSIFocusManager() { }

        /**
        * Process a key event for a focused component. Tab and enter
        * in a <code>TextFieldFE</code> post its contents and move the
        * focus; all other events are handled by the superclass.
        *
        * @param focusedComponent the <code>Component</code> event source
        * @param e the <code>KeyEvent</code> to process
        * @see                                                             javax.swing.DefaultFocusManager
        */
        public void processKeyEvent(Component focusedComponent, KeyEvent e) {
		// Tab is checked both by key code and by char, because KEY_TYPED events carry only the
		// char.
		if ((focusedComponent instanceof TextFieldFE) &&
				( (e.getKeyCode() == KeyEvent.VK_TAB) ||
					(e.getKeyChar() == '\t') ||
					(e.getKeyCode() == KeyEvent.VK_ENTER) ) ) {

				// Press and typed events are swallowed, so the action fires once, on release, and
				// the default traversal does not move the focus a second time.
				if (e.getID() != KeyEvent.KEY_RELEASED) {
					e.consume();
					 return;
				}

				// Ensure that the contents are posted to the model.
				// After that, change the focus, but consume the
				// event first.

				e.consume();

				((TextFieldFE) focusedComponent).postActionEvent();

				// The posted action event reaches the model before the focus moves, so the next
				// field sees the updated values.
				if ((e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
					 focusPreviousComponent(focusedComponent);
				} else {
					 focusNextComponent(focusedComponent);
				}

				return;
		}
		super.processKeyEvent(focusedComponent, e);
        } // processKeyEvent

} // end BPSIFocusManager
