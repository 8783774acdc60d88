/*
 * A date picker variant with a 19-character text field, its own icon and the "datetime" popup key.
 * It turns off the Today option and turns on Set. It also passes the validator's time interval to
 * the popup each time the popup is prepared.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.picker.DateTimePopup;
import com.obritix.web.core.swing.form.picker.Popup;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.ImageFactory;

import javax.swing.Icon;

public class DateTimePickerFE extends DatePickerFE
{
    private static final Icon   DEFAULT_ICON = ImageFactory.getIcon("uif/images/buttons/dateTimePickerButton.gif");
    private static final String POPUP_KEY = "datetime";

    private int m_timeInterval = 1;

    protected DateTimePickerFE(String name, DateTimeValidator validator)
    {
        super(name, DEFAULT_ICON, POPUP_KEY);
        setupComponents(19, false);
        setValidator(validator);
        setHasToday(false);
        setHasSet(true);
        // The interval is read once, so a later setValidator call does not change it.
        m_timeInterval = validator.getTimeInterval();
    }
    
    protected DateTimePickerFE(String name, DateTimeValidator validator, int colWidth)
    {
        super(name, DEFAULT_ICON, POPUP_KEY);
        setupComponents(19, false,colWidth);
        setValidator(validator);
        setHasToday(false);
        setHasSet(true);
        m_timeInterval = validator.getTimeInterval();
    }

    protected void preparePopup(Popup popup)
    {
        super.preparePopup(popup);
        ((DateTimePopup)popup).setTimeInterval(m_timeInterval);
    }
}
