package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class MessageUtil
{
	/**
	 * The message session key.
	 */
	private static final String MSG_SESSION_KEY = "MSG_SESSION_KEY";
	
	private MessageUtil()
	{
	}

	/**
	 * Add the message to the session.
	 * 
	 * @param context Request Context containing the message
	 * @param msg Message to push into the session
	 *
	 */
	public static void pushSessionMessage(RequestContext context, Message msg)
	{				
		// scope 2 is the session scope
		List msgList = (List)context.getAttribute(RequestContext.SESSION_SCOPE, MSG_SESSION_KEY);
		
		// Creates the list lazily on the first push. It is stored back every time so that a newly
		// created list reaches the session.
		if (msgList == null) msgList = new ArrayList();
		
		msgList.add(msg);
		
		context.setAttribute(RequestContext.SESSION_SCOPE, MSG_SESSION_KEY, msgList); 
	}
	
	/**
	 * Get messages from the session.
	 * 
	 * @param context The RequestContext containing the messages
	 * 
	 * @return A Collection containing the Message objects in the session
	 */
	public static Collection getSessionMessages(RequestContext context)
	{
		//return the messages collection or an empty one
		Collection msgList = (Collection)context.getAttribute(RequestContext.SESSION_SCOPE, MSG_SESSION_KEY); 
		
		// Returns the live session list when present, so changes made by the caller reach the
		// session until it is popped.
		if (msgList == null) msgList = Collections.EMPTY_LIST;
			
    	return msgList;				
	}

	/**
	 * Pop all messages from the session.
	 * 
	 * @param context The RequestContext containing the messages
	 * 
	 * @return A Collection containing the Message objects that were in the session
	 */
	public static Collection popSessionMessages(RequestContext context)
	{
		
		Collection msgList = getSessionMessages(context);
		// The collection was already fetched, so the caller still gets the messages after the
		// session attribute is removed.
		context.removeAttribute(RequestContext.SESSION_SCOPE, MSG_SESSION_KEY);
		
    	return msgList;				
	}
		
	/**
	 * Adds localized message of type INFO in the page context.
	 * 
	 * @param context    The request context.
	 * @param l10nBundle The name of localization bundle.
	 * @param l10nKey    The key associated with message in localization bundle.
	 */
	public static void addInfoMessage(RequestContext context, String l10nBundle, String l10nKey)
	{
		// Severity 0 is used for info and 3 for error here, matching the language error in
		// LocaleUtil.
		Message msg = new Message(0, l10nKey, l10nBundle);
		context.addPageMessage(msg);		
	}
	
	/**
	 * Adds localized message of type ERROR in the page context.
	 * 
	 * @param context    The request context.
	 * @param l10nBundle The name of localization bundle.
	 * @param l10nKey    The key associated with message in localization bundle.
	 * @param params The message parameters
	 */
	public static void addErrorMessage(RequestContext context, String l10nBundle, String l10nKey, String [] params)
	{
		Message msg = new Message(3, l10nKey, l10nBundle, params);
		context.addPageMessage(msg);		
	}
	
	public static String addToolTip(String content, String toolTip)
	{
		// Content is escaped for HTML; the tooltip is escaped for the JavaScript string and then
		// for the HTML attribute.
		return "<span onMouseOver=\"showTip('"+HtmlUtil.escapeHtml(JSUtil.escapeStringLiteral(toolTip))+"');\" onMouseMove=\"moveTip();\" onMouseOut=\"hideTip();\">"+HtmlUtil.escapeHtml(content)+"</span>";
	}
	
	/**
	 * Stores the message in the session for later displaying on web page
	 * 
	 * @param context  The current request context
	 * @param msgKey   A unique key for storing the message and retrieving it
	 * @param message  The message to store
	 */
	public static void storeSessionMessage(RequestContext context, String msgKey, Message message)
	{
		// Uses the same session scope 2 as the message list, so msgKey must not equal
		// MSG_SESSION_KEY.
		context.setAttribute(RequestContext.SESSION_SCOPE, msgKey, message); 		
	}

	/**
	 * Retrieves the message from the session for displaying on web page
	 * 
	 * @param context  The current request context
	 * @param msgKey   The unique key for retrieving it
	 * 
	 * @return The message object in the session. If no message is 
	 * 		   found associated with the supplied key returns null.			
	 */
	public static Message retrieveSessionMessage(RequestContext context, String msgKey)
	{
		return (Message)context.getAttribute(RequestContext.SESSION_SCOPE, msgKey);
	}

	
}
