package com.obritix.ejb.bbm.campaign.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the CampaignManager EJB.
 */
public interface CampaignManagerEJBHome extends EJBHome {

   /**
    * Returns an instance of CampaignManager
    *
    * @return an instance of CampaignManager
    * @throws RemoteException if remote error occurs
    * @throws CreateException if create fails
    */
   CampaignManager create() throws RemoteException, CreateException;

}
