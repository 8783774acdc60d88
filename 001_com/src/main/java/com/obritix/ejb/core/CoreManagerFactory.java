package com.obritix.ejb.core;

import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.ejb.GCRManagerHome;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManagerHome;
import com.fenlevo.ejb.core.security.RoleManager;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.ejb.RoleManagerHome;
import com.fenlevo.ejb.core.security.ejb.SecurityPolicyManagerHome;
import com.fenlevo.ejb.core.security.ejb.SecurityPolicyManagerRemote;
import com.fenlevo.ejb.core.security.ejb.UserManagerHome;
import com.obritix.common.util.EJBHomeFactory;
import com.obritix.ejb.core.change.ejb.ChangeManager;
import com.obritix.ejb.core.change.ejb.ChangeManagerHome;
import com.obritix.ejb.core.filterconfig.ejb.FilterConfigManager;
import com.obritix.ejb.core.filterconfig.ejb.FilterConfigManagerHome;
import com.obritix.ejb.core.profile.ejb.UserProfileSync;
import com.obritix.ejb.core.profile.ejb.UserProfileSyncHome;
import com.obritix.ejb.core.security.weblogic.SecurityDelegator;
import com.obritix.ejb.core.security.weblogic.SecurityDelegatorHome;

/**
 * A utility class for retrieving references to remote core Session Beans.
 *
 * Every getter looks up the home under its JNDI name through EJBHomeFactory and
 * calls create(). Getters that take a WhatIf flag append WIF_SUFFIX to the name
 * when it is set, so "witness/usermanager" becomes "witness/usermanager_wif".
 */
public class CoreManagerFactory {
    /**
     * Appended to a base JNDI name to reach the WhatIf deployment.
     */
    public static final String WIF_SUFFIX = "_wif";

    /**
     * Whether callers that can reach a bean both through its remote and its local
     * home use the remote one.
     */
    public static final boolean PREFERREMOTE = true;

    /**
     * Only the user, GCR and security policy manager names take WIF_SUFFIX, when their getter's
     * flag is set. The other names are looked up exactly as written.
     */
    public static final String USERMANAGER_EJBHOME = "witness/usermanager";
    public static final String ROLEMANAGER_EJBHOME = "witness/rolemanager";
    public static final String LICENSEMANAGER_EJBHOME = "witness/licensemanager";
    public static final String GCRMANAGER_EJBHOME = "witness/gcrmanager";
    public static final String SECURITYPOLICYMANAGER_EJBHOME = "witness/securitypolicymanager";
    /**
     * This class never appends WIF_SUFFIX to the obritix names.
     */
    public static final String CHANGEMANAGER_EJBHOME = "obritix/changemanager";
    public static final String FILTERCONFIGMANAGER_EJBHOME = "obritix/filterconfigmanager";
    public static final String USERPROFILEMANAGER_EJBHOME = "obritix/userprofilemanager";
    public static final String SECURITYDELEGATOR_EJBHOME = "obritix/securitydelegator";

    /**
     * Only static getters; never instantiated.
     */
    private CoreManagerFactory() {
    }

    /**
     * Returns the JNDI name, with the WhatIf suffix when bWhatIf is set.
     */
    private static String getJNDIName(String strName, boolean bWhatIf) {
        // For example, "witness/gcrmanager" with bWhatIf set becomes "witness/gcrmanager_wif".
        return bWhatIf ? strName + WIF_SUFFIX : strName;
    }

    /**
     * Returns a reference to the UserManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static UserManager getUserManager(boolean WhatIf) throws CoreEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // The WhatIf and normal homes are separate JNDI entries. With the flag set, a missing
            // "_wif" entry fails the lookup; there is no fallback to the plain name.
            UserManagerHome mgrHome = (UserManagerHome) factory.lookUpHome(getJNDIName(USERMANAGER_EJBHOME, WhatIf), UserManagerHome.class);
            // create() runs on every call; this class caches no bean reference.
            return mgrHome.create();
        }
        catch(Exception e) {
            // The message carries the flag, so the failure shows which deployment was asked for.
            throw new CoreEJBCreateException("UserManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Returns a reference to the RoleManager Session Bean.
     */
    public static RoleManager getRoleManager() throws CoreEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            RoleManagerHome mgrHome = (RoleManagerHome) factory.lookUpHome(ROLEMANAGER_EJBHOME, RoleManagerHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            // The catch takes every Exception. A failed lookup, a home of another type and a
            // CreateException all surface as CoreEJBCreateException.
            throw new CoreEJBCreateException("RoleManager", e);
        }
    }

    /**
     * Returns a reference to the LicenseManager Session Bean.
     */
    public static LicenseManager getLicenseManager() throws CoreEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            LicenseManagerHome mgrHome = (LicenseManagerHome) factory.lookUpHome(LICENSEMANAGER_EJBHOME, LicenseManagerHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new CoreEJBCreateException("LicenseManager", e);
        }
    }

    /**
     * Returns a reference to the GCRManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static GCRManager getGCRManagerRemote(boolean WhatIf) throws CoreEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Same WhatIf rule as getUserManager: the flag picks the "_wif" JNDI entry.
            GCRManagerHome mgrHome = (GCRManagerHome) factory.lookUpHome(getJNDIName(GCRMANAGER_EJBHOME, WhatIf), GCRManagerHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new CoreEJBCreateException("GCRManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Returns a reference to the SecurityPolicyManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static SecurityPolicyManagerRemote getSecurityPolicyManager(boolean WhatIf) throws CoreEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Same WhatIf rule; the flag picks the "_wif" entry of the security policy manager.
            SecurityPolicyManagerHome mgrHome = (SecurityPolicyManagerHome) factory.lookUpHome(getJNDIName(SECURITYPOLICYMANAGER_EJBHOME, WhatIf), SecurityPolicyManagerHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new CoreEJBCreateException("SecurityPolicyManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Returns a reference to the ChangeManager Session Bean.
     */
    public static ChangeManager getChangeManager() throws CoreEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            ChangeManagerHome mgrHome = (ChangeManagerHome) factory.lookUpHome(CHANGEMANAGER_EJBHOME, ChangeManagerHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new CoreEJBCreateException("ChangeManager", e);
        }
    }

    /**
     * Returns a reference to the FilterConfigManager Session Bean.
     */
    public static FilterConfigManager getFilterConfigManager() throws CoreEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            FilterConfigManagerHome mgrHome = (FilterConfigManagerHome) factory.lookUpHome(FILTERCONFIGMANAGER_EJBHOME, FilterConfigManagerHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new CoreEJBCreateException("FilterConfigManager", e);
        }
    }

    /**
     * Returns a reference to the UserProfileSync Session Bean.
     */
    public static UserProfileSync getUserProfileManager() throws CoreEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Bound under the userprofilemanager name, but the home is UserProfileSyncHome, and a
            // failure names UserProfileSync.
            UserProfileSyncHome mgrHome = (UserProfileSyncHome) factory.lookUpHome(USERPROFILEMANAGER_EJBHOME, UserProfileSyncHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new CoreEJBCreateException("UserProfileSync", e);
        }
    }

    /**
     * Returns a reference to the SecurityDelegator Session Bean.
     */
    public static SecurityDelegator getSecurityDelegator() throws CoreEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            SecurityDelegatorHome mgrHome = (SecurityDelegatorHome) factory.lookUpHome(SECURITYDELEGATOR_EJBHOME, SecurityDelegatorHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new CoreEJBCreateException("SecurityDelegator", e);
        }
    }
}
