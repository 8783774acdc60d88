/*
 * A picker form element for time values that uses a fixed icon and the "time" popup key, with its
 * validator set when it is built. When the picker reports a new value, valueChanged stores it in
 * the field with the validator's ambiguity resolution switched on. It then walks up the parents to
 * the RootFormElement and writes the stored value to that root's model.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.event.FocusListener;

import javax.swing.Icon;

public class TimePickerFE extends PickerFE implements FocusListener {
    private static final Icon DEFAULT_ICON = ImageFactory.getIcon("uif/images/buttons/blue2_timepicker.gif");

    private static final String POPUP_KEY = "time";

    protected TimePickerFE(String name, Validator validator) {
        super(name, DEFAULT_ICON, POPUP_KEY);

        init(validator);
    }

    protected TimePickerFE(String name, Validator validator, int vAlignment) {
        super(name, DEFAULT_ICON, POPUP_KEY, vAlignment);

        init(validator);
    }

    private void init(Validator validator) {
        setupComponents(10, false);
        setValidator(validator);

        addFocusListener(this);
    }
    /**
     * getValidator is used without a null check, so a validator must be supplied. The value
     * written to the model is the one setValue returns, not the raw argument, and the walk
     * requires a RootFormElement among the ancestors.
     */
    public void valueChanged(Object newValue) {
        getValidator().setResolveAmbiguity(true);

        Object value = setValue(newValue);

        getValidator().setResolveAmbiguity(false);

        FormElement element = this;

        while (!(element instanceof RootFormElement)) {
            element = element.getFormElementParent();
        }

        if (element == null) {
            Object o = null;
        }

        FormGroupModel model = ((RootFormElement)element).getModel();

        if (model != null) {
            FormElement modelKeyElement = getModelKeyElement();

            model.setObject(modelKeyElement.getName(), value);
        }
    }
}
