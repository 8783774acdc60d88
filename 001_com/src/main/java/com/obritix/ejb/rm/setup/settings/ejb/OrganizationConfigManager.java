/*
 * Remote EJB interface through which clients read and write an organization's settings and delete
 * named properties, either for one organization or for a set of them.
 */
package com.obritix.ejb.rm.setup.settings.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;

import java.rmi.RemoteException;
import java.util.Set;

import javax.ejb.EJBObject;

/**
*
* Handle organization configuration.
*
*/

public interface OrganizationConfigManager extends EJBObject {

    public OrganizationSetting getConfiguration(ID idOrg)
        throws BbmFinderException, RemoteException;

    /**
     * Write failures surface as create or update exceptions, so callers need to handle both.
     */
    public void setConfiguration(ID idOrg, OrganizationSetting osIn, boolean doGlobalWrite)
        throws BbmCreateException, BbmUpdateException, RemoteException;

    public void deletePropertyList(ID orgId, Set pPropertySet)
        throws BbmFinderException, RemoteException;

    /**
     * The multi-organization counterpart of deletePropertyList, taking a set of organization IDs.
     */
    public void deletePropertyListForOrgs(Set<ID> orgIds, Set<String> pPropertySet)
        throws BbmFinderException, RemoteException;

}
