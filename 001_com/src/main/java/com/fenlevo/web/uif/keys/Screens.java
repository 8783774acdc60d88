/*
 * Names the screens the web UI can show as String constants, from sign-in, registration and
 * password screens to license, blank-page and error screens, along with keys for reporting a JSP
 * or request handler exception and for the SSO sign-in. As interface constants they are copied
 * into each class that reads them, so a changed value takes effect only after those classes are
 * rebuilt.
 */
package com.fenlevo.web.uif.keys;

public interface Screens {
   public static final String SIGN_IN        = "SIGN_IN";
   public static final String SIGN_IN_BLANK         = "SIGN_IN_BLANK";
   public static final String SELF_REGISTER         = "SELF_REGISTER";
   public static final String PASSWORD_CHANGE       = "PASSWORD_CHANGE";
   public static final String DEPLOYMENT_CHECK      = "DEPLOYMENT_CHECK";
   public static final String PASSWORD_RESET        = "PASSWORD_RESET";
   public static final String NOTIFICATION   = "NOTIFICATION";
   public static final String BLANK_PAGE     = "BLANK_PAGE";

   public static final String LICENSE        = "LICENSE";
   public static final String DIRECT_TO_FULL_PAGE  = "DIRECT_TO_FULL_PAGE";
   /**
    * Name and value differ; the string DIRECT_TO_INTEGRATION is what a match needs.
    */
   public static final String SSO_INTEGRATION_SCREEN  = "DIRECT_TO_INTEGRATION";
   public static final String SSO_QM_ACTIVEX_LANDING_PAGE = "QM_ACTIVEX_LANDING_PAGE";
   
   public static final String DEFAULT_ERROR_SCREEN  = "ERROR";
   
   
   /** Key to report a JSP exception occurred. */
   public static final String JSP_EXCEPTION = "javax.servlet.jsp.jspException";
   
   /** Key to report a ReqeustHandlerExcetion occurred. */
   public static final String REQUEST_HANDLER_RESULT = "RequestHandlerResult";

   
   /** Key of the SSO sign-in. */
   public static final String SSO_URL = "signinSSO";


}
