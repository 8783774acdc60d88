/*
 * Exception carrying an activity validation message ID, kept both in the base exception and in
 * errCode. getLocalizedMessage turns that ID into text for a given locale, using the BbmEjbBundle
 * resource bundle and the default localizer.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;

import java.util.Locale;
import java.util.ResourceBundle;

public class ActivityValidationException extends BbmException
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constant's value is its own name; passed to the constructor, it becomes the key looked
	 * up in the bundle.
	 */
	public static final String ACTIVITY_INVALID_TIMEOFF_ALLOTMENT = "ACTIVITY_INVALID_TIMEOFF_ALLOTMENT";
	public static final String ACTIVITY_INVALID_REQUESTABLE = "ACTIVITY_INVALID_REQUESTABLE";
	public static final String ACTIVITY_INVALID_MEDIA_CALENDAR = "ACTIVITY_INVALID_MEDIA_CALENDAR";
	public static final String ACTIVITY_INVALID_MEDIA_TIMEOFF = "ACTIVITY_INVALID_MEDIA_TIMEOFF";
	public static final String ACTIVITY_INVALID_MEDIA_UNAVAILABILITY = "ACTIVITY_INVALID_MEDIA_UNAVAILABILITY";
	public static final String ACTIVITY_INVALID_PAID_USEDINSHIFT = "ACTIVITY_INVALID_PAID_USEDINSHIFT";
	public static final String ACTIVITY_INVALID_QUEUE = "ACTIVITY_INVALID_QUEUE";
	public static final String ACTIVITY_INVALID_UNCHECK_USEDINSHIFT = "ACTIVITY_INVALID_UNCHECK_USEDINSHIFT";
			
	private String errCode = null;
	
	public ActivityValidationException (String msgID)
	{
		super(msgID);
		errCode = msgID;
	}
	
	 public String getLocalizedMessage(Locale locale) 
	  {	    						
	      try {
	      	// getBundle picks the bundle for the locale, falling back by ResourceBundle rules, and
	      	// throws MissingResourceException if none exists.
	      	java.util.ResourceBundle bundle = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle",locale);
	      	Localizer localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
	      	
	    	return localizer.i18n (bundle,errCode);
	      } catch (Exception ex ){
	      	// Any failure in loading the bundle or localizing yields the raw message ID instead of
	      	// an exception.
	      	return errCode;
	      }
	      

	  }
}
