package com.fenlevo.web.uif.util;

import com.obritix.common.util.StringUtil;
import com.fenlevo.ejb.core.security.LicenseUtil;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.security.SecurityManagerWebImpl;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * This class allows users to test for authorization based on the information provided.
 * 
 * 
 */
public final class SecurityUtil
{
  /**
   * Default constructor is private so that this class cannot be initialized.
   */
  private SecurityUtil()
  {
  }

  /**
   * This method allows a user to check to see whether a user is authorized on the following
   * criteria:
   * <ul>
   * <li>The user has the privileges necessary to access the desired content.</li>
   * <li>When licenses are given, at least one of them is currently licensed.</li>
   * </ul>
   * 
   * @param user
   *          the user to check
   * @param licenses
   *          contains the licenses to be checked
   * @param privileges
   *          contains the privileges to be checked
   * @param isSecAssociationRequired
   *          denotes whether a secAssociations between the privs/licences and user is required
   * @return true if authorized
   */
  public static boolean isAuthorized(User user, Collection licenses, Collection privileges,
      boolean isSecAssociationRequired)
  {
    // Null and empty collections are treated the same for both licenses and privileges.
    boolean hasNoLic = (licenses == null || licenses.isEmpty());
    boolean hasNoPriv = (privileges == null || privileges.isEmpty());

    // special case, if a security association is required and
    // both licenses and privileges were empty, only allow super users
    if(isSecAssociationRequired && hasNoLic && hasNoPriv)
    {
      // With nothing to check and an association required, only super users pass; a null user
      // fails.
      return user != null && user.isSuperUser();
    }
    
    boolean isAuthorized = false;
    
    //are any of the necessary components turned off 
    boolean isProceedWithPriv = false;
    
    //first check licensing by looping through the input names and getting a set of ValidLicensedItem 
    //for a given name
    if(!hasNoLic)
    {
      // Any single listed license being valid is enough to go on to the privilege check.
      Set licensedItemSet = LicenseUtil.getValidLicensedItemNameSet();
      
      Iterator it = licenses.iterator();
      while(it.hasNext())
      {
        String licName = (String) it.next();
        if (licensedItemSet.contains(licName))
        {
          isProceedWithPriv = true;  //only need one to be valid.
          break;
        }
      }
    }else
      isProceedWithPriv = true;
    
    if (isProceedWithPriv)
    {
      boolean hasPrivAssociation = !hasNoPriv;
      if(hasPrivAssociation)
      {
        if(user == null)
        {
          // Privileges can never be satisfied without a user.
          isAuthorized = false;
        }
        else
        {  
          isAuthorized = checkPrivileges(privileges, user);
        }
      }
      else
      {
        // Licenses passed and no privileges were listed, so even a null user is authorized.
        isAuthorized = true;
      }
    }

    return isAuthorized;
  }

  
  /**
   * Check the privileges against the user object.
   * 
   * @param privileges
   *          the privileges to check
   * @param user
   *          the user to validate
   * @return true if valid
   */
  private static boolean checkPrivileges(Collection privileges, User user)
  {
    boolean result = true;
    boolean hasAlternatives = false;
    boolean alternativePassed = false;
    
    Iterator it = privileges.iterator();
    
    while (it.hasNext())
    {
      String privString = (String)it.next();
      
      // An entry ending in "*" is mandatory: if it fails the loop stops with false. Plain entries
      // are alternatives: at least one of them must pass, whatever their place in the list.
      if (privString.endsWith("*"))
      {
        // strip the wild card field
        privString = privString.substring(0, privString.length() - "*".length());
        
        result = checkPrivString(privString, user);
        
        if (!result)  // must have all to work
        {
          break;
        }
      }
      else
      {
        hasAlternatives = true;
        
        if (!alternativePassed)  // one is enough
        {
          alternativePassed = checkPrivString(privString, user);
        }
      }
    }
    
    return result && (alternativePassed || !hasAlternatives);
 }  
  
  /**
   * Split the string into parts based on * or + or ,.
   * 
   * @param privilegeString
   * @return
   */
  public static String[] splitPrivilegeByOperators(String privilegeString)
  {
    // The split discards the operators, so the result cannot tell an AND from an OR; "a+b*c" gives
    // ["a","b","c"].
    return privilegeString.split("[+*,]");
  }

  private static boolean checkPrivString(String privString, User user)
  {
    // A string without "+" is one privilege checked directly.
    if(privString.indexOf("+") < 0)
    {
      return user.isAuthorized(privString);
    }

    boolean result = false;
    
    // Parts joined by "+" must all be held; the first missing one ends the check with false.
    Collection privs = StringUtil.parseStringToCollection(privString,"+", true);
    
    Iterator it = privs.iterator();
    
    while (it.hasNext()) 
    {
	  String priv = (String) it.next();
      
      result = user.isAuthorized(priv);
      
      if (!result)  // must have all to work
      {
        break;
      }
	}
    
    return result;
  }  

  /**
   * In order to support SSO, we need to know whether the Realm name is Modifable. Modifiable means that it is changable from its initial value.
   * 
   * @param context
   * @return
   * @throws com.fenlevo.web.uif.security.SecurityException
   */
  public static boolean isRealmModifiable(RequestContext context)
      throws com.fenlevo.web.uif.security.SecurityException
  {
    // A new security manager is built on every call from the current request.
    SecurityManagerWebImpl secManager = new SecurityManagerWebImpl(context.getRequest());
    return secManager.isRealmModifiable();
  }
}
