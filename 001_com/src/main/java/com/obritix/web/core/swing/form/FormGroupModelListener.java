package com.obritix.web.core.swing.form;

import java.util.EventListener;

/**
 * The listener interface for receiving changes of a <code>FormGroupModel</code>.
 * The class that is interested in these changes implements this interface,
 * and the object created with that class is registered with a model using the
 * model's <code>addFormGroupModelListener</code> method. When a field of the
 * model changes, that object's <code>modelChanged</code> method is invoked.
 *
 */
public interface FormGroupModelListener extends EventListener {

    /**
     * Invoked when a field of the model has been modified.
     * @param fieldName the name of the changed field
     * @param sourceModel the model whose field changed
     */
    public void modelChanged(String fieldName,FormGroupModel sourceModel);
}
