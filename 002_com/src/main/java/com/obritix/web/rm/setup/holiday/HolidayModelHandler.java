package com.obritix.web.rm.setup.holiday;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Static helpers between the holiday web pages and the holiday manager.
 */
public class HolidayModelHandler extends ModelHandler {

   /********* Getter methods *********/
   public static HolidayManager getHolidayManager(RequestContext context) throws BbmException {
      // The manager depends on whether the request is in what-if mode, so every call goes through
      // here and is never cached.
      return BbmManagerFactory.getHolidayManager(context.isInWhatIfMode());
   }


  /**
   * Get a collection of holidays in the given organization ID.
   * @param context RequestContext
   * @param orgID ID
   * @return Collection
   * @throws RemoteException
   * @throws BbmException
   */
   public static Collection getHolidays(RequestContext context, ID orgID) throws RemoteException, BbmException {
     // Passing null for the three extra filters asks for holidays without those restrictions.
     return getHolidayManager(context).getHolidays(orgID, null, null, null);
   }

   /**
    * Get a collection of holidays in the specified organization ID and year
    * @param context RequestContext
    * @param orgID ID
    * @param year int
    * @return Collection
    * @throws RemoteException
    * @throws BbmException
    */
   public static Collection getHolidays(RequestContext context, ID orgID, int year)
      throws RemoteException, BbmException
   {
     return getHolidayManager(context).getHolidaysByYear(orgID, year);
   }

   /**
    * Return a holiday instance of the given ID
    * @param context RequestContext
    * @param holidayID ID
    * @param orgID ID
    * @return Holiday
    * @throws RemoteException
    * @throws BbmException
    */
   public static Holiday getHoliday(RequestContext context, ID holidayID, ID orgID)
      throws RemoteException, BbmException
   {
      Holiday holiday = null;
      // A null ID means a new holiday: an empty instance is built that carries only the
      // organization name, to show on the form.
      if (holidayID != null)
         holiday = getHolidayManager(context).getHolidayByID(holidayID);
      else {
         holiday = new Holiday();
         String orgName = OrganizationModelHandler.getOrganizationName(context, orgID);
         holiday.setOrganizationName(orgName);
      }
      return holiday;
   }

   /******* Create methods *********/
   /**
    * Create a holiday
    * @param context RequestContext
    * @param aHoliday Holiday
    * @return ID
    * @throws RemoteException
    * @throws BbmException
    */
   public static ID createHoliday(RequestContext context, Holiday aHoliday)
      throws RemoteException, BbmException
   {
      return getHolidayManager(context).createHoliday(aHoliday);
   }

   /******* Save methods **********/
   /**
    * Save a holiday and return the latest instance
    * @param context RequestContext
    * @param aHoliday Holiday
    * @return Holiday
    * @throws RemoteException
    * @throws MultiUserException
    * @throws BbmException
    */
   public static Holiday saveHoliday(RequestContext context, Holiday aHoliday)
      throws RemoteException, MultiUserException, BbmException
   {
      // Update returns nothing, so the holiday is read back to get the stored state after saving.
      getHolidayManager(context).updateHoliday(aHoliday);
      return getHolidayManager(context).getHolidayByID(aHoliday.getID());
   }
}
