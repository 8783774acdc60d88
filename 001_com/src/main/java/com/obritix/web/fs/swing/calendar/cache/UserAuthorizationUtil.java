/*
 * Answers calendar permission questions for one user from the scopes that user is granted. The
 * constructor reads the publish-organization, publish-campaign and view-campaign scopes once into
 * ID collections. Campaign lists are sorted into authorized and not-authorized maps, and the
 * publish checks test employee organizations or a campaign ID against those collections. Activity
 * checks need setAllOrgsInUserScope and setActivities to be called first, because
 * getAuthorizedActivities builds its result from both on first use and then keeps it.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserAuthorizationUtil
{
   User user ;
   /**
    * Filled once in the constructor; when the user has no such scope, this is an empty immutable
    * list, never null.
    */
   private final Collection<ID> authorizedPublishOrgs;
   private final Collection<ID> authorizedPublishCampaigns;
   private final Collection<ID> authorizedViewCampaigns;

   /**
    * Both campaign maps keep growing across createAuthorizedCampaignMap calls, since nothing here
    * clears them.
    */
   private Map<ID, Campaign> authorizedCampaignMap;
   private Map<ID, Campaign> notAuthorizedCampaignMap;
   
   /**
    * Null until the first getAuthorizedActivities call, which fills it and then keeps it.
    */
   private Collection<ID> authorizedActivities;
   private Collection<ID> scopedOrgIDs;
   private Map<ID, Activity> activities;
   
   
   public UserAuthorizationUtil(User currentUser)
   {
      this.user = currentUser;
      authorizedPublishOrgs = getIDsFromScopeIDs(user.getAuthorizedScopes("FS.PUBLISHORG"));
      authorizedPublishCampaigns = getIDsFromScopeIDs(user.getAuthorizedScopes("FS.PUBLISHCAMPAIGN"));
      authorizedViewCampaigns = getIDsFromScopeIDs(user.getAuthorizedScopes("FS.VIEWCAMPAIGN"));
      authorizedCampaignMap = new HashMap<ID, Campaign>();
      notAuthorizedCampaignMap = new HashMap<ID, Campaign>();
   }

   /**
    * Unwraps each ScopeID to its ID, keeping order. Null or empty input gives the shared immutable
    * empty list, so callers must not add to the result.
    */
   private Collection<ID> getIDsFromScopeIDs(Collection<ScopeID> scopeIDs)
   {
      if (scopeIDs == null || scopeIDs.isEmpty())
      {
         return Collections.emptyList();
      }

      ArrayList<ID> ids = new ArrayList<ID>(scopeIDs.size());
      for (Iterator<ScopeID> i = scopeIDs.iterator(); i.hasNext(); )
      {
         ids.add(i.next().getID());
      }

      return ids;
   }

   /**
    * Puts each campaign into one map or the other depending on whether its ID is in the
    * view-campaign scopes. Returns the authorized map itself, not a copy, so later changes also
    * show in getAuthorizedCampaigns.
    */
   public Map<ID, Campaign> createAuthorizedCampaignMap(List<Campaign> campaigns )
   {
      for ( Campaign campaign: campaigns )
      {
         ID campaignID = campaign.getID();
         if ( authorizedViewCampaigns.contains(campaignID) )
         {
            authorizedCampaignMap.put(campaignID, campaign);
         }
         else
         { 
            notAuthorizedCampaignMap.put(campaignID, campaign); 
         }
      }
      return authorizedCampaignMap;
   }
   
   public Collection<Campaign> getAuthorizedCampaigns()
   {
      return authorizedCampaignMap.values();
   }
   
   public Map<ID, Campaign> getNotAuthorizedCampaignMap()
   {
      return notAuthorizedCampaignMap;
   }
   
   /**
    * Requires each employee's organization for the period to be a publish-organization scope.
    * Example: employees in orgs 5 and 7 give true with publish scopes {5, 7} and false with {5}.
    * An empty employee list gives true, unless the user has no publish-organization scope at all,
    * which always gives false.
    */
   public boolean hasRightToPublishInNoCampaignMode(List<ID> employeeIds,
                                                    Map<ID, Collection<WorkResourceAssignment>> empOrganizationAssignments,
                                                    Date start, Date end)
   {
      if (authorizedPublishOrgs.isEmpty())
      {
         return false;
      }

      Set<ID> orgIDs = new HashSet<ID>(employeeIds.size());
      for (ID employeeID : employeeIds)
      {
         // The set checks each organization once even when several employees share it. Map.get
         // returns null for an employee missing from the map, and that null is passed to the
         // helper unchanged.
         orgIDs.add(
            EmployeeCalendarDataUtil.getEmployeeOrganizationAssignmentForViewingPeriod(empOrganizationAssignments.get(employeeID), start, end));
      }

      return authorizedPublishOrgs.containsAll(orgIDs);
   }

   /**
    * A null ID is refused before the scope lookup.
    */
   public boolean hasRightToPublishInCampaignMode(ID campaignID)
   {
      if (campaignID == null)
      {
         return false;
      }
      return authorizedPublishCampaigns.contains(campaignID);
   }
   
   public void setAllOrgsInUserScope( Collection<ID> orgIDs )
   {
      scopedOrgIDs = orgIDs;
   }
   
   public void setActivities(Map<ID, Activity> activities)
   {
      this.activities = activities;
   }
   
   /**
    * Keeps input order, and an ID missing from the activities map adds null to the list. Needs
    * setActivities to have been called first.
    */
   public List<Activity> getActivitiesByID ( Collection<ID> activityIDs )
   {
      List<Activity> activityList = new ArrayList<Activity>();
      
      for ( ID activityID: activityIDs)
      {
         activityList.add(activities.get(activityID));
      }
      
      return activityList;
   }
   
   /**
    * Collects activity IDs from the user's modify-calendar scopes. Each scope is accepted as a map
    * entry keyed by ScopeID, as a ScopeID, or as a bare ID; anything else is skipped. Builds a new
    * list on each call.
    */
   public List<ID> getAuthorizedActivitiesInUserScope()
   {
      List<ID> authActivities = new ArrayList<ID>();

      Collection<?> scopes = user.getAuthorizedScopes(PrivilegeKeys.FS_MODIFYCALENDAR_ID, (short) 8);
         
      // Pick up all the valid scopes, convert them into activities.
      Object obj = null;
      for (Iterator<?> i = scopes.iterator(); i.hasNext();)
      {
         obj = i.next();
         if (obj instanceof Map.Entry)
         {
            authActivities.add(((ScopeID) ((Map.Entry) obj).getKey()).getID());
         }
         else if (obj instanceof ScopeID)
         {
            authActivities.add(((ScopeID)obj).getID());
         }
         else if (obj instanceof ID)
         {
            authActivities.add((ID)obj);
         }
      }
      return authActivities;
   }
   
   
   /**
    * On the first call, takes the scoped activities and drops each one whose organization is
    * neither among the IDs from setAllOrgsInUserScope nor has int value -3001. The result is
    * cached, so later setter calls do not change it.
    */
   public Collection<ID> getAuthorizedActivities()
   {
      if ( authorizedActivities == null )
      {
         authorizedActivities = getAuthorizedActivitiesInUserScope();

         List<Activity> activitiesWithActivityScope = getActivitiesByID(authorizedActivities);
         for ( Activity activity: activitiesWithActivityScope)
         {
            if ( !scopedOrgIDs.contains(activity.getOrganizationId()) &&
                 !(activity.getOrganizationId().toInt() == -3001) )
            {
               // Removes from the cached list while the loop walks a separate activity list, so
               // the iteration is not disturbed.
               authorizedActivities.remove(activity.getID());
            }
         }
      }
      return authorizedActivities;
   }
   
   
   public boolean isActivityAuthorized(ID activityID)
   {
      return getAuthorizedActivities().contains(activityID);
   }
   
   /**
    * Returns a new map holding only the entries whose key passes isActivityAuthorized. Null or
    * empty input gives an empty map; otherwise the first check may trigger the cached computation.
    */
   public  Map<ID, Activity> getAuthorizedActivityIDMap(Map<ID, Activity> activityIDMap)
   {
      Map<ID, Activity> authActivityIDMap = new HashMap<ID, Activity>();
      
      if (activityIDMap == null || activityIDMap.isEmpty())
      {
         return authActivityIDMap;
      }
      
      Iterator<Map.Entry<ID, Activity>> itActivities = activityIDMap.entrySet().iterator();
      Map.Entry<ID, Activity> entry = null;

      while (itActivities.hasNext())
      {
         entry = itActivities.next();

         if ( isActivityAuthorized(entry.getKey()) )
         {
            authActivityIDMap.put(entry.getKey(), entry.getValue());
         }
      }

      return authActivityIDMap;      
   }
   
   public Collection<ID> getOrganizationsWhereUserCanViewEmployees()
   {
      // Reads the user's scopes again on each call instead of caching them like the publish
      // scopes.
      return getIDsFromScopeIDs(user.getAuthorizedScopes("CORE.VIEWPEOPLE"));
   }


}
