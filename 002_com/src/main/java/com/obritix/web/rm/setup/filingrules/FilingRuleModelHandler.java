package com.obritix.web.rm.setup.filingrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.web.core.base.ModelHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * ModelHandler for filing rule JSP pages.
 */
public class FilingRuleModelHandler extends ModelHandler
{
   /**
    * Gets all request filing rules associated with an organization
    *
    * @param orgID ID of the organization
    * 
    * @return Collection of FilingRules
    *
    * @throws BbmFinderException
    * @throws BbmCreateException
    * @throws RemoteException
    */
   public static Collection<RequestFilingRule> getFilingRuleList(ID orgID) throws BbmFinderException,
           BbmCreateException, RemoteException
   {
      return RmManagerFactory.getInstance().getFilingRuleManager().findFilingRulesByOrgId(orgID);
   }

   /**
    * Gets request filing rules by organization specifying request type.
    *
    * @param orgID         ID of the organization
    * @param requestType request type
    * @return Collection of FilingRules
    *
    * @throws BbmFinderException
    * @throws BbmCreateException
    * @throws RemoteException
    */
   public static Collection<RequestFilingRule> getFilingRuleList(ID orgID, String requestType)
           throws BbmFinderException, BbmCreateException, RemoteException
   {
      return RmManagerFactory.getInstance().getFilingRuleManager().findFilingRulesByOrgId(orgID, requestType);
   }

   /**
    * Gets a particular request filing rule with the specific ID.
    *
    * @param filingRuleId rule ID
    * @return FilingRule
    *
    * @throws BbmFinderException
    * @throws BbmCreateException
    * @throws RemoteException
    */
   public static RequestFilingRule getFilingRule(ID filingRuleId) throws BbmFinderException, BbmCreateException,
           RemoteException
   {
      return RmManagerFactory.getInstance().getFilingRuleManager().findFilingRuleById(filingRuleId);
   }

   /**
    * Gets a list of Time off Request types.
    *
    * @param orgID ID of the organization
    * @return Time off Request type name.
    *
    * @throws BbmFinderException
    * @throws BbmCreateException
    * @throws RemoteException
    */
   public static Collection<StringsPair> getTimeOffTypes(ID orgID) throws BbmFinderException, BbmCreateException,
           RemoteException
   {
      Collection<Activity> timeOffActivities = RmManagerFactory.getInstance().getTimeOffRequestManager().getTimeOffTypes(
              orgID);
      return getTimeOffTypeStringPairs(timeOffActivities);
   }

   /**
    * Gets a list of types of Time off Requests.
    *
    * @param orgID ID of the organization
    * @param isFlex whether it only retrieves the flex time off types
    * @return Time off Request type name.
    *
    * @throws BbmFinderException
    * @throws BbmCreateException
    * @throws RemoteException
    */

   public static Collection<StringsPair> getTimeOffTypes(ID orgID, boolean isFlex) throws BbmFinderException,
           BbmCreateException, RemoteException
   {
      // convert boolean value to integer
      // 1 means true and 0 means false
      int flexType = isFlex ? 1 : 0;

      Collection<Activity> timeOffActivities = RmManagerFactory.getInstance().getTimeOffRequestManager().getTimeOffTypes(
              orgID, flexType);
      return getTimeOffTypeStringPairs(timeOffActivities);
   }

   /**
    * Gets list of time off request types excluding the VTO type.
    *
    * @param orgID ID of the organization
    * @param isFlex whether it only retrieves the flex time off types
    * @return list of StringPairs of activity type IDs and names
    */
   public static Collection<StringsPair> getTimeOffTypesExcludingVto(ID orgID, boolean isFlex)
   {
      // Rules are filtered by flex type on the server as an integer: 1 selects flex time off types
      // and 0 selects non-flex ones.
      int flexType = isFlex ? 1 : 0;
      try
      {
         Collection<Activity> timeOffActivities = RmManagerFactory.getInstance().getTimeOffRequestManager().getTimeOffTypesExcludingVto(
                 orgID, flexType);
         return getTimeOffTypeStringPairs(timeOffActivities);
      }
      catch (Exception e)
      {
         // This method declares no checked exceptions, so any finder, create or remote failure is
         // rethrown as a runtime exception.
         throw RmRuntimeException.toRuntimeException(e);
      }
   }

   /**
    * Converts activities to pairs of ID string and display name for pickers, keeping the order of
    * the input collection. A null input yields an empty, immutable list rather than null.
    */
   protected static Collection<StringsPair> getTimeOffTypeStringPairs(Collection<Activity> timeOffActivities)
   {
      if (timeOffActivities == null)
      {
         return Collections.emptyList();
      }
      // The list is sized to the input because exactly one pair is added per activity.
      List<StringsPair> timeOffTypes = new ArrayList<>(timeOffActivities.size());
      for (Activity activity : timeOffActivities)
      {
         // Each activity must have a non-null ID, or toString throws here.
         timeOffTypes.add(new StringsPair(activity.getID().toString(), activity.getName()));
      }
      return timeOffTypes;
   }

   /**
    * Updates request filing rule.
    *
    * @param requestFilingRule filing rule
    *
    * @throws BbmUpdateException
    * @throws MultiUserException
    * @throws BbmCreateException
    * @throws RemoteException
    */
   public static void updateFilingRule(RequestFilingRule requestFilingRule) throws BbmUpdateException,
           MultiUserException, BbmCreateException, RemoteException
   {
      RmManagerFactory.getInstance().getFilingRuleManager().updateFilingRule(requestFilingRule);
   }

   /**
    * Deletes a filing rule.
    *
    * @param requestFilingRuleId filing rule ID
    *
    * @throws BbmRemoveException
    * @throws BbmCreateException
    * @throws RemoteException
    */
   public static void deleteFilingRule(ID requestFilingRuleId) throws BbmRemoveException, BbmCreateException,
           RemoteException
   {
      RmManagerFactory.getInstance().getFilingRuleManager().deleteFilingRule(requestFilingRuleId);
   }

   /**
    * Creates a filing rule.
    *
    * @param requestFilingRule filing rule
    * @return ID of the newly created filing rule
    *
    * @throws BbmCreateException
    * @throws RemoteException
    */
   public static ID createFilingRule(RequestFilingRule requestFilingRule) throws BbmCreateException, RemoteException
   {
      return RmManagerFactory.getInstance().getFilingRuleManager().createFilingRule(requestFilingRule);
   }

   /**
    * Save filing rule whether it was applied.
    *
    * @param organizationId            organization id
    * @param requestFilingRuleIDStatus filing rules status list
    *
    * @throws BbmUpdateException
    * @throws BbmCreateException
    * @throws RemoteException
    */
   public static void saveApplied(ID organizationId, Map requestFilingRuleIDStatus)
           throws BbmUpdateException, BbmCreateException, RemoteException
   {
      // The status map is passed through untyped; its key and value types are whatever the filing
      // rule manager expects.
      RmManagerFactory.getInstance().getFilingRuleManager().saveApplied(organizationId, requestFilingRuleIDStatus);
   }


   /**
    * Copies a request filing rule into another organization.
    *
    * @param requestFilingRuleId filing rule ID
    * @param organizationId   organization
    *
    * @return ID of the new filing rule
    *
    * @throws BbmCreateException
    * @throws BbmFinderException
    * @throws RemoteException
    */
   public ID copyRequestFilingRule(ID requestFilingRuleId, ID organizationId) throws BbmCreateException,
           BbmFinderException, RemoteException
   {
      // Unlike the other operations this is an instance method, so a caller needs a handler object
      // to copy a rule into another organization.
      return RmManagerFactory.getInstance().getFilingRuleManager().copyRequestFilingRule(requestFilingRuleId,
              organizationId);
   }

   /**
    * Get available time off request type list (Vacation, Sick Leave and All), based on UIFWebBundle.
    *
    * @param localizer Localizer
    * @return Time off Type List
    */
   @Deprecated
   public static Collection<StringsPair> getTimeOffType(Localizer localizer)
   {
      Collection<StringsPair> timeOffTypeList = new ArrayList<>();
      // Labels come from the shared UI bundle, not the RM bundle, so these keys must exist in
      // UIFWebBundle.
      ResourceBundle coreBundle = localizer.getBundle("com.fenlevo.web.uif.l10n.UIFWebBundle");

      // The first value of each pair is the submitted option value, and the second is the
      // localized label shown to the user.
      timeOffTypeList.add(new StringsPair("all", localizer.i18n(coreBundle, "ALL")));
      timeOffTypeList.add(new StringsPair("vacation", localizer.i18n(coreBundle, "VACATION")));
      timeOffTypeList.add(new StringsPair("sickleave", localizer.i18n(coreBundle, "SICK_LEAVE")));
      return timeOffTypeList;
   }

   /**
    * Get flex hours before and after local for combine pickers.
    *
    * @param rmBundle rm ResourceBundle
    * @param localizer Localizer
    * @return flex hours before and after List
    */
   public static Collection<StringsPair> getFlexBeforeAfterList(ResourceBundle rmBundle, Localizer localizer)
   {
      Collection<StringsPair> flexBeforeAfterList = new ArrayList<>(2);
      // Option values "0" and "1" are what the page submits for before and after, so the order and
      // values must stay in step with whoever reads them.
      flexBeforeAfterList.add(new StringsPair("0", localizer.i18n(rmBundle, "ORG_RM_FILING_RULE_BEFORE")));
      flexBeforeAfterList.add(new StringsPair("1", localizer.i18n(rmBundle, "ORG_RM_FILING_RULE_AFTER")));
      return flexBeforeAfterList;
   }

   /**
    * Get interval unit list.
    *
    * @param localizer Localizer
    * @param includeMinutes whether to include minutes
    * @return interval unit List
    */
   public static Collection<StringsPair> getIntervalUnitList(Localizer localizer, boolean includeMinutes)
   {
      // The initial capacity of 2 is only a hint; the list grows to three entries when minutes are
      // included.
      Collection<StringsPair> aList = new ArrayList<>(2);
      ResourceBundle rmEjbBundle = localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
      // The submitted values "days", "hours" and "minutes" are fixed strings, independent of the
      // user's locale.
      aList.add(new StringsPair("days", localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_DAYS")));
      aList.add(new StringsPair("hours", localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_HOURS")));
      if (includeMinutes)
      {
         aList.add(new StringsPair("minutes", localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_MINUTES")));
      }

      return aList;
   }

   /**
    * Get interval unit list without minutes.
    *
    * @param localizer  Localizer
    * @return interval unit List
    */
   public static Collection<StringsPair> getIntervalUnitList(Localizer localizer)
   {
      // This is the default form, which offers only days and hours.
      return getIntervalUnitList(localizer, false);
   }
}
