package com.fenlevo.web.uif.keys;

/**
 * Contains Keys that exist in session.
 *
 */
public class SessionKeys {
	
	  /*
	   * Screen width and heights are stored in the session 
	   * Request can come from multiple screens in the same session
	   */
	  public static final String SCREEN_WIDTH  = "Screen Width";
	  /**
	   * These values contain spaces, unlike the other session keys.
	   */
	  public static final String SCREEN_HEIGHT  = "Screen Height";
	  
	  /**
	   * Session key for the cross-site request forgery token.
	   */
	  public static final String XSRF_TOKEN 		= "xsrfToken";
		
		/**
		 * Start and end of the view range kept in the session; the values carry a view prefix.
		 */
		public static final String START_DATE = "viewStartDate";
		public static final String END_DATE = "viewEndDate";

	  
}
