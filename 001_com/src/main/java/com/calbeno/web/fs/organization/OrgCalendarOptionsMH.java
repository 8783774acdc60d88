package com.calbeno.web.fs.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.core.base.ModelHandler;
import com.obritix.web.fs.Log;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;

/**
 * Static helpers for loading and storing organization settings. Every call picks its manager
 * through the request's what-if mode, so reads and writes go against the same data set that the
 * request is working in.
 */
public class OrgCalendarOptionsMH extends ModelHandler
{
    private static Category category = Log.initCategory(OrgCalendarOptionsMH.class.getName());

    /**
     * Gets the <tt>OrganizationSetting</tt> for the specific organization
     * @param context The request context
     * @param orgID  The OrganizationID
     * @exception BbmFinderException
     * @exception BbmCreateException
     * @exception RemoteException
     * @return <tt>com.obritix.ejb.rm.setup.settings.model.OrganizationSetting</tt>
     *               The model of the organization settings
     */
    public static OrganizationSetting getSettings(RequestContext context, ID orgID)
        throws BbmFinderException, BbmCreateException, RemoteException
    {
        // The manager is fetched per call with the context's what-if flag, so the same orgID can
        // give different settings in and out of what-if mode.
        RmManagerFactory factory = RmManagerFactory.getInstance();
        return factory.getOrganizationConfigManager(context.isInWhatIfMode()).getConfiguration(orgID);
    }
    
    
    /**
     * sets the <tt>OrganizationSetting</tt> for the specific organization
     * @param context The request context
     * @param orgID The OrganizationID
     * @param settings The OrganizationSetting
     * @param shallow the shallow flag
      * @exception BbmCreateException
      * @exception BbmUpdateException
     * @exception RemoteException
     */
    public static void setSettings(RequestContext context, ID orgID, OrganizationSetting settings, boolean shallow)
        throws BbmCreateException, BbmUpdateException, RemoteException
    {
        // shallow is passed straight through to the manager; the page component sends true on a
        // plain save and false when creating an organization or pushing settings down to
        // sub-organizations.
        RmManagerFactory factory = RmManagerFactory.getInstance();
        factory.getOrganizationConfigManager(context.isInWhatIfMode()).setConfiguration(orgID, settings, shallow);       
    }
    
/**
 * Checks if an organization has children.
 * @param context The request context
 * @param orgID The OrganizationID.
 * @return true if the organization has children.
 */
  public static boolean getHasChildren(RequestContext context, ID orgID) throws BbmFinderException, BbmEJBCreateException, RemoteException
  {
    // Uses the work resource manager instead of the settings manager, but keyed by the same
    // what-if flag.
    return BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode()).organizationHasChildren(orgID);
  }
    
    
}
