/*
 * Provides helpers shared by the time record pages. One turns a record type and a time source code
 * into a localized creator label. The others pass one-shot Messages between requests as context
 * attributes under four fixed keys. A Message stored with setContextAttribute is returned once by
 * getContextAttribute and then removed.
 */
package com.obritix.web.am.timerecords;

import com.obritix.common.localization.Localizer;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

public class TimeRecordUtil
{

	public static final String AM_WEB_CREATE_TIME_RECORD = "AM_WEB_CREATE_TIME_RECORD";
	public static final String AM_WEB_CREATE_INTERVAL_RECORD = "AM_WEB_CREATE_INTERVAL_RECORD";
	public static final String AM_WEB_SAVED_TIME_RECORD_COMMENT = "AM_WEB_SAVED_TIME_RECORD_COMMENT";
	public static final String AM_WEB_UPDATE_INTERVAL_RECORD = "AM_WEB_UPDATE_INTERVAL_RECORD";
    
    /**
     * Record type 16 recognises only codes 0 to 3, and code 3 there means HOLIDAY. Every other
     * type maps -1 and 0 to 5, with 3 meaning SYSTEM_AUTOCLOSE. An unlisted code gives an empty
     * string.
     */
    public static String getCreatorStr(RequestContext context, ResourceBundle bundle, int recordType, int timeSourceCode){
    	Localizer localizer = context.getLocalizer();
    	String creator = null;
    	if (recordType == 16)
    	{
    		if (timeSourceCode == 0)
    			creator = localizer.i18n(bundle, "SYSTEM"); 
    		else if (timeSourceCode == 1)
    			creator = localizer.i18n(bundle, "MANAGER");
    		else if (timeSourceCode == 2)
    			creator = localizer.i18n(bundle, "SCHEDULE");
    		else if (timeSourceCode == 3)
    			creator = localizer.i18n(bundle, "HOLIDAY");
    	}
    	else
    	{
    		if (timeSourceCode == -1)
    			creator = localizer.i18n(bundle, "MULTIPLE"); 
    		else if (timeSourceCode == 0)
    			creator = localizer.i18n(bundle, "SYSTEM"); 
    		else if (timeSourceCode == 5)
    			creator = localizer.i18n(bundle, "MY_TIME");
    		else if (timeSourceCode == 1)
    			creator = localizer.i18n(bundle, "MANAGER");
    		else if (timeSourceCode == 2)
    			creator = localizer.i18n(bundle, "SCHEDULE");
    		else if (timeSourceCode == 3)
    			creator = localizer.i18n(bundle, "SYSTEM_AUTOCLOSE");
    		else if (timeSourceCode == 4)
    			creator = localizer.i18n(bundle, "SYSTEM_AUTOMERGE");
    	}
    	return (creator==null ? "" : creator);
    }

    public static void setContextAttribute(RequestContext context,
    									   int scope,
    									   String key,
    									   Message message)
    {
    	context.setAttribute(scope, key, message);
    }
    
    /**
     * Keys are checked in the order of the array. If several keys hold messages, only the first is
     * returned, and the rest stay for later calls. The method returns null when none is set.
     */
    public static Message getContextAttribute(RequestContext context, int scope)
    {
		String[] meassageKeys  = { AM_WEB_CREATE_TIME_RECORD, 
				AM_WEB_CREATE_INTERVAL_RECORD, AM_WEB_SAVED_TIME_RECORD_COMMENT,
				AM_WEB_UPDATE_INTERVAL_RECORD};
		
		// return and remove the first message found under any of the known keys
		for (int idx = 0; idx < meassageKeys.length; idx++)
		{
			String key = meassageKeys[idx];
			Message message = (Message) context.getAttribute(scope, key);
			if (message != null)
			{
				// Removing the attribute makes sure a confirmation is shown only once.
				context.removeAttribute(scope, key);
				return message;
			}
		}
		return null;
    }
}
