package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.picker.DatePopup;
import com.obritix.web.core.swing.form.picker.Popup;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.ImageFactory;

import javax.swing.Icon;

public class DatePickerFE extends PickerFE {

   /**
    * Default button icon gif filename.
    */
   private static final Icon DEFAULT_ICON = ImageFactory.getIcon("uif/images/buttons/datePickerButton.gif");

   /**
    * String identifiying the Date popup in the common popup manager.
    */
   private static final String POPUP_KEY = "date";


   /**
    * Whether Today button appears
    */
   private boolean m_hasToday = true;

   /**
    * Whether Set button appears
    */
   private boolean m_hasSet = false;

   /**
    * Whether Cancel button appears.
    */
   private boolean m_hasCancel = true;

   /**
    * Create an Date picker element.
    * @param  name       The name of the element.
    * @param  validator  The validator of the picked date.
    */
   protected DatePickerFE(String name, DateValidator validator) {

      // The delegating constructor sets the icon and the shared popup key before components are
      // set up and the validator is added.
      this(name, DEFAULT_ICON, DatePickerFE.POPUP_KEY);

      setupComponents(10,false);
      /* add a validator to date picker */
      this.setValidator(validator);
   }

   /**
    * Constructor for the date picker prototype.
    * This is the constructor to be called by derivative classes.
    * @param name     name of the date picker element
    * @param icon     icon displayed on the click button
    * @param popupKey key of the popup in the common popup manager
    */
   protected DatePickerFE(String name, Icon icon, String popupKey) {

	   // Derived pickers pass their own icon and key, and they skip the component setup and
	   // validator done in the other constructor.
	   super(name, icon, popupKey);
   }

   /**
    * Set whether the picker has a Today button.
    * Default value is true (has today button).
    * @param bSwitch
    */
   public void setHasToday(boolean bSwitch) {
       m_hasToday = bSwitch;
   }

   /**
    * Set whether the picker has a Cancel button.
    * Default value is true (has cancel button).
    * @param bSwitch
    */
   public void setHasCancel(boolean bSwitch) {
       m_hasCancel = bSwitch;
   }

   /**
    * Set whether the picker has a Set button.
    * Default value is false (no set button).
    * @param bSwitch
    */
   public void setHasSet(boolean bSwitch) {
       m_hasSet = bSwitch;
   }


   /**
    * This runs before the popup is shown, so the flags set through the setters apply the next time
    * it opens.
    */
   protected void preparePopup(Popup popup) {
       // choose which of the Today, Set and Cancel buttons the popup shows
	   ((DatePopup)popup). setButtons(m_hasToday, m_hasSet, m_hasCancel);
   }
}
