/*
 * Declares the remote EJB view of campaign and scheduling-period lookups plus two unlink
 * operations. Because it extends EJBObject, every method also declares RemoteException for
 * failures of the remote call. The finders throw BbmFinderException, the single-object lookups add
 * BbmObjectNotFoundException, and both unlink methods declare BbmRemoveException.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Employee;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBObject;

public interface CoreCampaignManager extends EJBObject {

   public Campaign getCampaignByID(ID idCampaign) throws BbmObjectNotFoundException, BbmFinderException, RemoteException;

   public Collection<Campaign> getCampaigns() throws BbmFinderException, RemoteException;

   public Collection<Campaign> getCampaignsByIDs(Collection<ID> colCampaignIDs)
      throws BbmFinderException, RemoteException;

   public SchedulingPeriod getSchedulingPeriodByID(ID idSP)
      throws com.obritix.ejb.bbm.base.BbmFinderException,
         com.obritix.ejb.bbm.base.BbmObjectNotFoundException, RemoteException;

   public Collection<SchedulingPeriod> getSchedulingPeriodsByCampaignID(ID idCampaign)
      throws com.obritix.ejb.bbm.base.BbmFinderException, RemoteException;

   /**
    * Takes a campaign ID with a start and end date, narrowing that campaign's periods to a time
    * range.
    */
   public Collection<SchedulingPeriod> getSchedulingPeriods(ID campaignId, Date startDate, Date endDate)
      throws com.obritix.ejb.bbm.base.BbmFinderException, RemoteException;

   /**
    * This overload pair mirrors the one on CampaignWorkResourceDAO: a set of period IDs, or one
    * period ID with a start and end date.
    */
   public Collection<ID> getSPPoolerAssignments(Collection<ID> idSPs) 
      throws BbmFinderException, RemoteException;
   
   public Collection<ID> getSPPoolerAssignments(ID idSP, Date dtStart, Date dtEnd) 
   throws BbmFinderException, RemoteException;

   public Collection<ID> getSubCampaignIDs(ID idCampaign)
      throws BbmFinderException, RemoteException;

   public Collection<ID> getWorkResourceIDsBySchedulingPeriod(SchedulingPeriod sp) 
      throws com.obritix.ejb.bbm.base.BbmFinderException, RemoteException;  

   /**
    * workResourceIDs is a raw Collection, so its element type is not checked at compile time; the
    * same holds for the raw result of getOrgCampaignAssignments.
    */
   public void unlinkWorkResourcesToSchedulingPeriod(ID idCampaign, ID idSP, Collection workResourceIDs) 
      throws BbmRemoveException, RemoteException;

   public Collection getOrgCampaignAssignments(ID organizationID, Date startDate,Date endDate)
      throws BbmFinderException, RemoteException;
   
   public void unlinkEmployeeShiftAssignments(Employee toDeleteEmployee) 
   throws BbmFinderException, BbmRemoveException, RemoteException;

}
