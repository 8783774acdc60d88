/*
 * Serves an HTML form through which the logged-in super user either resets the super user's
 * password or hands the super-user role to another realm account. Every request first obtains the
 * security delegator, confirms the caller is the super user, checks whether the WebLogic realm can
 * edit users and passwords, and reads the current super user's name. The trimmed form fields then
 * drive a decision tree: depending on whether the named user exists and whether the realm is
 * modifiable, it resets a password, creates the account, or authenticates it before moving the
 * super-user record through the user manager. Every branch ends by rendering the same form with a
 * status message through printMainPage.
 */
package com.fenlevo.ejb.core.security.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.security.weblogic.SecurityDelegator;
import com.calbeno.mbean.MBeanUtil;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.ejb.SecurityPolicyManagerRemote;
import com.fenlevo.ejb.core.security.model.PasswordPolicyViolation;
import com.fenlevo.ejb.core.security.model.SuperUserFacade;
import com.fenlevo.ejb.core.security.model.User;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.management.Admin;
import weblogic.management.configuration.SecurityConfigurationMBean;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.AuthenticationProviderMBean;
import weblogic.management.security.authentication.UserEditorMBean;
import weblogic.management.security.authentication.UserPasswordEditorMBean;
import weblogic.security.SimpleCallbackHandler;
import weblogic.security.services.Authentication;

public class SecurityUtilServlet extends HttpServlet
{

    private static final long serialVersionUID = 1L;
	private static final String CONTENT_TYPE = "text/html";

    /**
     * The page header is written first, then the checks run in a fixed order, so the delegator and
     * caller checks happen before any user or password is touched.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        out.println("<html>");
        out.println("<head><title>Northwind Security Utility</title>");
        out.println("<meta http-equiv='expires' content='0'>");
        out.println("<meta http-equiv='pragma' content='no-cache'>");
        out.println("</head>");
        out.println("<body>");
      
        SecurityDelegator securityDelegator = null;  
        try{
        		// One delegator is obtained per request and passed to every helper that reads or
        		// changes realm accounts.
        		securityDelegator = CoreManagerFactory.getSecurityDelegator();
        }catch(Exception ex){
        		throw new ServletException("Failed to init "+this.getClass().getName(), ex);
        }
        
        // This runs before any action is parsed, so a caller who is not the super user gets a
        // ServletException and no realm or user change happens.
        validateCurrentUserIsSuperUser();
        // Both values are computed before the action check because the information list on the
        // page needs them even when the form is only being displayed.
        boolean isModifiableRealm = isModifiableRealm(securityDelegator);
        String currentSuperUser = getSuperUser();
        
        String actionStr = request.getParameter("action");
        
        // Each of the three fields is trimmed and a blank value becomes null, so input of only
        // spaces counts as missing in the mandatory check below.
        String userName = request.getParameter("superUserName");
        if(userName != null){
        		userName = userName.trim();
        		if(userName.equals("")){
        			userName = null;
        		}
        }
        
        String password = request.getParameter("superUserPassword");
        if(password != null){
        		password = password.trim();
        		if(password.equals("")){
        			password = null;
        		}
        }
        
        String passwordConfirm = request.getParameter("superUserPasswordConfirm");
        if(passwordConfirm != null){
        		passwordConfirm = passwordConfirm.trim();
        		if(passwordConfirm.equals("")){
        			passwordConfirm = null;
        		}
        }
        
        // Only the exact value "Change", the value of the form's submit button, triggers a change;
        // any other or absent action just renders the form.
        if(actionStr!=null && actionStr.equals("Change")){
	        // Trimming happens before comparison, so "secret " and "secret" count as matching.
	        if(userName != null && password != null && passwordConfirm != null && password.equals(passwordConfirm)){
	        		if(hasUser(userName, securityDelegator)){
	        			
	        			// An existing account that has an employee ID is refused here, before
	        			// either realm branch, unless it is already the super user.
	        			if(isEmployeeButNotSuperUser(userName)){
	        				printMainPage(out, userName, password, isModifiableRealm, 
	        						"Super user may not be an employee if it is not current super user.", currentSuperUser);
	        			}else{
	        				if(isModifiableRealm){
	        					// Submitting the current super user's own name only resets its
	        					// password, after checking the password policy against the super
	        					// user ID.
	        					if(userName.equals(currentSuperUser)){
	        						//Change Password only
								try {
									SecurityPolicyManagerRemote secPolicyMngr = 
											CoreManagerFactory.getSecurityPolicyManager(false);
									ArrayList passwdErrors = (ArrayList)secPolicyMngr.validatePasswordPolicy(
											User.SUPER_USERID, password, false, 
											DefaultLocalizationManager.getDefaultInstance().getLocalizer().getLocaleContext());
									
									// Only the first violation returned by the policy check is
									// shown, even when there are several.
									if(passwdErrors.size() > 0){
										PasswordPolicyViolation viol = (PasswordPolicyViolation)passwdErrors.get(0);
										printMainPage(out, userName, password, isModifiableRealm, 
				        								"Cannot change password :"+viol.getLocalizedMessage(), currentSuperUser);
									}else{
										changeUserPassword(userName, password, securityDelegator);
										printMainPage(out, userName, password, isModifiableRealm, 
				        								"Super user password has been updated successfully.", currentSuperUser);
									}
								} catch (CoreEJBCreateException e) {
									printMainPage(out, userName, password, isModifiableRealm, 
			        						"Cannot change password : could not validate password policy.", currentSuperUser);
								}
	        						
				        	}else{
	        						// For another existing user in a modifiable realm, that user's
	        						// realm password is set to the submitted value and then the
	        						// super-user record is pointed at the new name.
	        						changeUserPassword(userName, password, securityDelegator);
	        						changeSuperUser(userName);
		        					printMainPage(out, userName, password, isModifiableRealm, 
		        							"Super user has been updated successfully.", currentSuperUser);
	        					}
	        				}else{
	        					// A read-only realm cannot set passwords, so the submitted
	        					// credentials must authenticate before the role moves.
	        					if(validateUserAccount(userName, password)){
	        						changeSuperUser(userName);
			        				printMainPage(out, userName, password, isModifiableRealm, 
			        						"Super user has been updated successfully.", currentSuperUser);
	        					}else{
	        						printMainPage(out, userName, password, isModifiableRealm, 
			        						"Super user passwords were incorrect.", currentSuperUser);
	        					}
	        				}
	        			}	
	        		}else{
	        			if(isModifiableRealm){
	        					// An unknown name in a modifiable realm is created with the
	        					// submitted password before becoming super user.
	        					createUser(userName, password, securityDelegator);
	        					changeSuperUser(userName);
	        					printMainPage(out, userName, password, isModifiableRealm, 
	        							"Super user has been updated successfully.", currentSuperUser);
	        			}else{
	        				// A read-only realm cannot create accounts, so the name must still
	        				// authenticate with the given password.
	        				if(!validateUserAccount(userName, password)){
	        					printMainPage(out, userName, password, isModifiableRealm, 
	        							"Super user passwords were incorrect.", currentSuperUser);
	        				}else{
	        					changeSuperUser(userName);
	        					printMainPage(out, userName, password, isModifiableRealm, 
	        							"Super user is updated successfully.", currentSuperUser);
	        				}
	        			}
	        		}
	        }else{
	        		printMainPage(out, userName, password, isModifiableRealm, 
	        				"Super user name, password, confirm password are mandatory; " +
	        				"new password password must match confirm password.", currentSuperUser);
	        }
        }else{
        		// Without an action the form is shown with the submitted values and no status
        		// message.
        		printMainPage(out, userName, password, isModifiableRealm, null, currentSuperUser);
        }
        
        out.println("</body></html>");
    }
    
    /**
     * A GET that carries any action parameter is refused with 403, so changes are only made by
     * POST; a plain GET renders the page through doPost, including its super-user check.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
   			throws ServletException, IOException { 
    		String actionStr = request.getParameter("action");
    	    if(actionStr!=null){
    	    		response.sendError(HttpServletResponse.SC_FORBIDDEN);
    	    }else{
    	    		doPost(request, response);
    	    }
    }

    
    /**
     * Writes an information list that reflects the realm mode, plus the optional status message,
     * and then the form. A null or blank message adds no list item. The confirm field is filled
     * with the password value, not with the submitted confirmation.
     */
    private void printMainPage(PrintWriter out, String userName, String password, boolean isModifiableRealm, String message, String currentSuperUser) 
   			throws ServletException, IOException {
	    	out.println( "<h3>Change Super User</h3>");
	    	out.println();
	    	out.println( "<form method='POST'>");
	    	out.println( "<table border='1'>");
	    	out.println("<tr>");
	    	out.println("<td colspan='2'>");
	    		out.println("<ul>");
	    		out.println("<li>Current super user is "+currentSuperUser+"." +
	    				" New super user may not be an employee unless it is current super user.</li>");
	    		
	    		if(isModifiableRealm){
	    			out.println("<li>Current User Realm is MODIFIABLE. If new super user alreay exists, password password will be reset." +
		    			"<br>If new super user does not exist, new super user will be created." +
		    			" However, new superuser in not created for managing weblogic server.</li>");
	    		}else{
	    			out.println("<li>Current User Realm is READ-ONLY, therefore new super user name must exit and password must be correct.</li>");
	    		}
	    		if(message != null){
	    			message = message.trim();
	    			if(!message.equals("")){
	    				out.println("<li>"+message+"</li>");
	    			}
	    		}
	    		out.println("</ul>");
	    	out.println("</td>");
	    	out.println("</tr>");
	    	out.println("<tr>");
	    	out.println( "<td><b>Super User Name:</b></td>");
	    	// Values are escaped because they are echoed inside single-quoted attribute values.
	    	out.println( "<td><input type='text' name='superUserName' value='"+(userName!=null ? escapeHtml(userName) : "")+"' size='50'></td>");
	    	out.println( "</tr>");
	    	out.println( "<tr>");
	    	out.println( "<td><b>Super User Password:</b></td>");
	    	out.println( "<td><input type='password' name='superUserPassword' value='"+(password!=null ? escapeHtml(password) : "")+"' size='50'></td>");
	    	out.println( "</tr>");
	    	
	    	out.println( "<tr>");
	    	out.println( "<td><b>Confirm Password:</b></td>");
	    	out.println( "<td><input type='password' name='superUserPasswordConfirm' value='"+(password!=null ? escapeHtml(password) : "")+"' size='50'></td>");
	    	out.println( "</tr>");

	    	out.println( "<tr>");
	    	out.println( "<td>&nbsp;</td>");
	    	// This button's name and value produce action=Change, which is the value doPost
	    	// compares against.
	    	out.println( "<td><input type='submit' name='action' value='Change'></td>");
	    	out.println( "</tr>");

		out.println( "</form>");
		
    }
    
    // Escapes request values before they are echoed into HTML attributes
    private static String escapeHtml(String value) {
    	// Ampersands must be replaced first; otherwise the entities added by later steps would be
    	// escaped again, e.g. "<" would become "&lt;" and then "&amp;lt;".
    	return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    			.replace("'", "&#39;").replace("\"", "&quot;");
    }
    
    /**
     * Any failure of the realm lookup is wrapped in a ServletException that names the user.
     */
    private boolean hasUser( String userName, 
    		SecurityDelegator securityDelegator)
    			throws ServletException {
    	try{
    			return securityDelegator.hasUser(userName);
    	}catch(Exception ex){
    		throw new ServletException("Failed to detect user("+userName+").", ex);
    	}
    }
    
    /**
     * Removes the realm account and wraps any failure in a ServletException.
     */
    private void deleteUser( String userName, 
    		SecurityDelegator securityDelegator)
    			throws ServletException {
    	try{
    			securityDelegator.removeUser(userName);
    	}catch(Exception ex){
    		throw new ServletException("Failed to delete user("+userName+").", ex);
    	}
    }
    
    /**
     * Adds the realm account with the given password; any failure becomes a ServletException.
     */
    private void createUser( String userName, 
    		String password,
    		SecurityDelegator securityDelegator)
    			throws ServletException {
    	try{
    			securityDelegator.addUser(userName, password);
    	}catch(Exception ex){
    		throw new ServletException("Failed to create user("+userName+").", ex);
    	}
    }
    
		
    /**
     * A successful WebLogic login with the name and password is the test; any exception, bad
     * credentials included, maps to false, so the cause of a failure is not reported.
     */
    private boolean validateUserAccount(String userName, String password)
	{
		try {
			Authentication.login(new SimpleCallbackHandler(userName, password));
			return true;
		} catch (Exception ex){
			return false;
		}
	}
    
    /**
     * Builds a SuperUserFacade for the new name and passes it to updateUser; any failure is
     * wrapped in a ServletException.
     */
    private void changeSuperUser(String newSuperUserName)
			throws ServletException
	{
		try{
			UserManager userManager = 
					CoreManagerFactory.getUserManager(false);
			SuperUserFacade superuserFacade = new SuperUserFacade(newSuperUserName, false);
			userManager.updateUser(superuserFacade);
		}catch (Exception ex){
			throw new ServletException("Failed to super user account in .", ex);
		}
	}
    
    /**
     * Reads the user stored under SUPER_USERID and returns its name; a lookup failure, or a null
     * user causing a NullPointerException, is caught and rethrown as a ServletException.
     */
    private String  getSuperUser()
			throws ServletException
	{
		try{
			UserManager userManager = 
					CoreManagerFactory.getUserManager(false);
			User currentSuperUser = userManager.getUserByID(User.SUPER_USERID);
			return currentSuperUser.getUserName();
		}catch (Exception ex){
			throw new ServletException("Failed to super user account in .", ex);
		}
	}
    
    /**
     * The caller counts as the super user only if its ID equals SUPER_USERID; lookup failures and
     * a null current user both throw.
     */
    private void validateCurrentUserIsSuperUser()
			throws ServletException
	{
    		User currentUser = null;
		try{
			UserManager userManager = 
					CoreManagerFactory.getUserManager(false);
			currentUser = userManager.getCurrentUser();
		}catch (Exception ex){
			throw new ServletException("Failed to super user account in .", ex);
		}
		if(currentUser == null){
			throw new ServletException("Could not find current user");
		}else{
			if(!User.SUPER_USERID.equals(currentUser.getID())){
				throw new ServletException("This functionality is available only for super user");
			}
		}
	}
    
    /**
     * Takes one of two paths depending on MBeanUtil.isSecurityAPIRemoved: either both editor
     * MBeans must be found, or some provider of the default realm must implement both the user
     * editor and the password editor. The first such provider returns true, and a null provider
     * array yields false.
     */
    private boolean isModifiableRealm(SecurityDelegator securityDelegator)
			throws ServletException{
    		try{			
			if(MBeanUtil.isSecurityAPIRemoved()){
				UserEditorMBean edt = (UserEditorMBean)MBeanUtil.getSecurityMBean(UserEditorMBean.class);
				UserPasswordEditorMBean pwd = (UserPasswordEditorMBean)MBeanUtil.getSecurityMBean(UserPasswordEditorMBean.class);
				return edt != null && pwd != null;
			}else{
				SecurityConfigurationMBean securityConfig = Admin.getInstance().getActiveDomain().getSecurityConfiguration();
				RealmMBean realm = securityConfig.findDefaultRealm();
				AuthenticationProviderMBean[] providers = realm.getAuthenticationProviders();
				for(int i=0; providers!=null && i<providers.length; i++){
					if(providers[i] instanceof UserEditorMBean && providers[i] instanceof UserPasswordEditorMBean ){
						return true;
					}
				}
				return false;
			}	
		}catch (Exception ex){
			throw new ServletException("Failed to check if realm is modifiable.", ex);
		}
    }
    
    /**
     * Returns true only when the user exists, has an employee ID and is not the super user ID; an
     * unknown name returns false, so doPost goes on to its creation path.
     */
    private boolean isEmployeeButNotSuperUser(String userName)
    			throws ServletException{
    		
    		try{
			UserManager userManager = 
					CoreManagerFactory.getUserManager(false);
			User newSuperUser = userManager.getUserByName(userName);
			if(newSuperUser == null){
				return false; 
			}
			
			ID userId = newSuperUser.getID();
			ID employeeId =  newSuperUser.getEmployeeID();
			if(employeeId != null && !userId.equals(User.SUPER_USERID)){
				return true;
			}else{
				return false;
			}			
    		}catch (Exception ex){
    			throw new ServletException("Failed to check if user is super user or employee.", ex);
    		}
    }
    
    /**
     * Resets the realm password first and then records an audit entry that carries the super user
     * ID and the target name. If the audit write fails, the password has already changed but a
     * ServletException is still thrown.
     */
    private void changeUserPassword(String userName, String password, 
    		SecurityDelegator securityDelegator)
    			throws ServletException
	{		
		try{
			securityDelegator.resetUserPassword(userName, password);
	    		//Insert an entry into Auditor
			AuditTrailEntry entry = new AuditTrailEntry(
					(short) 5,
					(short) 8,
					User.SUPER_USERID,
					userName,
					null,
					null);
			
			BbmManagerFactory.getEventAuditTrailManager().createAuditEntry(entry);
		}catch (Exception ex){
			throw new ServletException("Failed to reset super user password.", ex);
		}
	}

}
