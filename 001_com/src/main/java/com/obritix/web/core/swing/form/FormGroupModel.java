package com.obritix.web.core.swing.form;

import javax.swing.event.EventListenerList;

/**
 * This class is the abstract model for the <code>FormGroupFE</code> class.
 *
 */
public abstract class FormGroupModel {

  /**
   * A fresh EventListenerList is created for each model, so models never share listeners.
   */
  EventListenerList listenerList = new EventListenerList();

  /**
   * This method sets an object in a model.
   */
  public  abstract boolean setObject(String fieldName,Object value);

  /**
   * This method retrieves an object in a model.
   */
  public  abstract Object  getObject(String fieldName);

  /**
   * Adds a formGroupModelListener of type <code>FormGroupModelListener</code>.
   * @param l the <code>FormGroupModelListener</code> to be added
   */
  public void addFormGroupModelListener(FormGroupModelListener l) {
      // Registering the same listener twice means it is notified twice for each change.
      listenerList.add(FormGroupModelListener.class,l);
  }
  /**
   * Removes a FormGroupModel listener of type <code>FormGroupModelListener</code>.
   * @param l the <code>FormGroupModelListener</code> to be removed
   */
  public void removeFormGroupModelListener(FormGroupModelListener l) {
      listenerList.remove(FormGroupModelListener.class,l);
  }

  /**
   * Notifies all registered listeners that the given field changed.
   */
  protected void fireModelChanged(String fieldName) {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListeners(FormGroupModelListener.class);
      // Listeners are notified in the order the list returns them; a listener that throws stops
      // notification of the rest.
      for (int i=0;i<listeners.length;i++) {
          ((FormGroupModelListener)listeners[i]).modelChanged(fieldName,this);
      }
  }

}
