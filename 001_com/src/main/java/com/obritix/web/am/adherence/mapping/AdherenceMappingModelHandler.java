/*
 * Turns activities into adherence-mapping views by joining them with the activity mappings held by
 * the RTAA service, and writes or removes those mappings. Both getAdherenceMappings overloads and
 * getAdherenceMappingByID pick a set of activities and pass it to getMapping. getMapping fetches
 * the raw mappings for those IDs, resolves each mapped ID to an activity through a map of all
 * activities, and can flag which mapped activities are editable for an organization.
 * updateActivityMapping and deleteActivityMapping go straight to the RTAA service, and
 * getChildOrganizations supplies the organization set used for the editable flags.
 */
package com.obritix.web.am.adherence.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.rtaaservice.model.ActivityMapping;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.OrganizationFilter;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class AdherenceMappingModelHandler extends ModelHandler {
    
    /**
     * Returns one mapping per kept activity of the organization, in the order the activity lookup
     * returns them; the list page model reads this array and its length.
     */
    public static AdherenceMapping[] getAdherenceMappings(RequestContext context, ID orgId) 
    throws RemoteException, BbmException, AmException {
        
        Collection orgActivitiesList = ActivityModelHandler.getActivitiesFilterActivities(context,
                                                            orgId,
                                                            new ActivityFilter(),
                                                            null);
        
        // Keep only the special activities and those used in shifts, events, unavailability or time off.
        
        for (Iterator it = orgActivitiesList.iterator(); it.hasNext();) {
            Activity activity = (Activity) it.next();
            // Activities are dropped through the iterator's remove, so the collection returned by
            // the activity lookup must support removal.
            if (activity.getID().equals(Activity.ACTIVITY_NONE) || activity.getID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) || activity.isUsedInShift() || activity.isUsedInShiftEvent()
                || activity.isUsedInCalendarEvent() || activity.isUnavailability() || activity.isTimeoff()) {
                continue;
            }
            it.remove();
        }
        
        // With the flag false, editable flags are never computed for mappings that have entries;
        // only empty mappings get the zero-length flag array from setEmptyMapping.
        return getMapping(context, orgActivitiesList, orgId, false);
    }
    
    /**
     * Keeps the order of activitiesIds rather than the lookup's order; IDs with no matching
     * activity are skipped, and a duplicated ID yields a duplicated entry.
     */
    public static AdherenceMapping[] getAdherenceMappings(RequestContext context, Collection activitiesIds) 
    throws RemoteException, BbmException, AmException {
        Collection activities = ActivityModelHandler.getActivitiesByIDs(context, activitiesIds);
        HashMap actMap = ValueObjectUtil.indexBy(activities, 0);
        ArrayList list = new ArrayList(activitiesIds.size());
        Iterator idIter = activitiesIds.iterator();
        while (idIter.hasNext()) {
            ID actID = (ID) idIter.next();
            Activity act = (Activity) actMap.get(actID);
            if (act != null) {
                list.add(act);
            }
        }
        
        // orgID is null here, which is allowed only because the editable check that reads it is
        // switched off.
        return getMapping(context, list, null, false);
    }
    
    public static AdherenceMapping getAdherenceMappingByID(RequestContext context, ID activityId, ID orgID) 
    throws RemoteException, BbmException, AmException {
        Activity activity = ActivityModelHandler.getActivityByID(context, activityId);
        Collection activities = Collections.singletonList(activity);
        // Passing true makes getMapping compare orgID with Organization.YOUR_COMPANY_ID_OBJ when a
        // mapped activity resolves to an owning organization, so callers must supply a non-null
        // orgID.
        AdherenceMapping[] adherenceMappins = getMapping(context, activities, orgID, true);
        if (adherenceMappins.length > 0) {
            return adherenceMappins[0];
        } else {
            return new AdherenceMapping();
        }
    }
    
    
    /**
     * All IDs go in one ActivityMapping for one service call; the request handler joins the form's
     * editable and non-editable mapped IDs first, so the collection holds the activity's whole
     * mapping.
     */
    public static void updateActivityMapping(ID activityID, Collection mappedActivitiesIds) 
    throws RemoteException, BbmException, AmException {
    	ActivityMapping activityMapping = new ActivityMapping(activityID);
    	activityMapping.addMappedActivityIDs(mappedActivitiesIds);
    	BbmManagerFactory.getRTAAService().updateActivityMapping(activityMapping);
    }
    
    public static void deleteActivityMapping(ID activityID) 
    throws RemoteException, BbmException, AmException {
    	// The service deletes by a collection of activity IDs, so the single ID is wrapped in a
    	// one-element list.
    	Collection activityIds = new ArrayList(1);
    	activityIds.add(activityID);
    	BbmManagerFactory.getRTAAService().deleteActivityMappingsByID(activityIds);
    }
    
    public static ArrayList getChildOrganizations(RequestContext context, ID orgID) 
    throws RemoteException, BbmException {
    	// Add this organization and all its children as valid organizations
        ArrayList allChildOrganizations = new ArrayList(32);
        // The organization itself comes first, so a mapped activity owned by orgID counts as
        // editable, not only those owned by the organizations returned for the parent filter.
        allChildOrganizations.add(orgID);
        
        OrganizationFilter orgFilter = new OrganizationFilter();
        orgFilter.setParentID(orgID);
        Collection children = OrganizationModelHandler.getOrganizations(context, orgFilter);
        Iterator it = children.iterator();
        while (it.hasNext()) {
        	Organization child = (Organization)it.next();
        	allChildOrganizations.add(child.getID());
        }
        
        return allChildOrganizations;

    }
    
    /**
     * Yields exactly one AdherenceMapping per input activity, in iteration order, or a zero-length
     * array for null or empty input; with findIfMappingEditable true, orgID is also read.
     */
    private static AdherenceMapping[] getMapping(RequestContext context, Collection activities, 
                                                  ID orgID, boolean findIfMappingEditable )
    throws RemoteException, BbmException, AmException {
        AdherenceMapping[] adherenceMappings = null;
        Collection activitiesIds = null;
        Collection rawAdherenceMapping = null;
        Collection allChildOrganizations = null;
        int i = 0;
        
        if (activities != null && activities.size() > 0) {
            adherenceMappings = new AdherenceMapping[activities.size()];
            activitiesIds = new ArrayList(activities.size());
            i = 0;
            for (Iterator it = activities.iterator(); it.hasNext(); ++i) {
                activitiesIds.add(((Activity)it.next()).getID());
            }
            // The results are paired with the activities by position: the first raw mapping goes
            // with the first activity, and so on, so the service must answer in the order of
            // activitiesIds.
            rawAdherenceMapping = BbmManagerFactory.getRTAAService().getActivityMappingsByID(activitiesIds);
            
            // Build activity ID ==> activity mapping. Used when getting mapped activities
        	Collection allActivities = ActivityModelHandler.getAllActivities(context);
            // Mapped IDs can name activities outside the input set, so every activity is indexed;
            // an ID missing from this map leaves a null slot in the mapped activities.
            HashMap allActivitiesMap = new HashMap(allActivities.size());
        	for (Iterator it = allActivities.iterator(); it.hasNext(); ) {
        		Activity activity = (Activity)it.next();
        		allActivitiesMap.put(activity.getID(), activity);
        	}    
        	
        	// Find children orgs 
        	if (findIfMappingEditable) {
        		allChildOrganizations = getChildOrganizations(context, orgID);
        	}

            i = 0;
            Iterator rawMapIt = rawAdherenceMapping.iterator();
            for (Iterator actIt = activities.iterator(); actIt.hasNext(); ++i) {
                adherenceMappings[i] = new AdherenceMapping();
                adherenceMappings[i].setActivity((Activity)actIt.next());
                // If the service returns fewer mappings than there are activities, each activity
                // left over gets an empty mapping.
                if (rawMapIt.hasNext()) {
                    ActivityMapping mapping = (ActivityMapping)rawMapIt.next();
                    if (mapping != null && mapping.getMappedActivityIDs().size() > 0) {
                        int size = mapping.getMappedActivityIDs().size();
                        ID[] mappingIDs = (ID[])mapping.getMappedActivityIDs().toArray(new ID[0]);
                        Activity[] mappedActivities = new Activity[size];
                        
                        for (int j = 0; j < size; ++j) {
                            // For example, mapped IDs [A, B] with only A known give mapped
                            // activities [activity A, null].
                            mappedActivities[j] = (Activity)allActivitiesMap.get(mappingIDs[j]);
                        }
                        
                        adherenceMappings[i].setMappedActivities(mappedActivities);
                        if (findIfMappingEditable) {
	                        // Flags start false and stay false for an ID that is null, that
	                        // resolves to no activity, or whose activity has no owning
	                        // organization.
	                        boolean[] isMappedActivitiesEditable = new boolean[size];
	                        for (int j = 0; j < size; ++j) {
	                        	if (mappingIDs != null 
	                        			&& mappingIDs[j] != null 
	                        			&& allActivitiesMap.get(mappingIDs[j]) != null) {
	                        		ID mappedActivityOrgID = ((Activity)allActivitiesMap.get(mappingIDs[j])).getOrganizationId();
	                        		if (mappedActivityOrgID != null) {
	                        			// For example, with orgID O and child C, a mapped activity
	                        			// owned by C is editable and one owned by a sibling S is
	                        			// not, unless orgID is YOUR_COMPANY_ID_OBJ, which makes
	                        			// every entry with an owning organization editable.
	                        			isMappedActivitiesEditable[j] = allChildOrganizations.contains(mappedActivityOrgID)
	                        						|| orgID.equals(Organization.YOUR_COMPANY_ID_OBJ);
	                        		}
	                        	}
	                        	
	                        }
	                        adherenceMappings[i].setIsMappedActivitiesEditable(isMappedActivitiesEditable);
                        }
                    } else {
                        setEmptyMapping(adherenceMappings[i]);
                    }
                } else {
                    setEmptyMapping(adherenceMappings[i]);
                }
            }


        } else {
            // A zero-length array rather than null, so the list page can loop over it and test its
            // length.
            adherenceMappings = new AdherenceMapping[0];
        }
        
        return adherenceMappings;
    }
    
    /**
     * Zero-length arrays stand for "no mapped activities", so readers of these fields get empty
     * arrays instead of nulls.
     */
    private static void setEmptyMapping(AdherenceMapping adherenceMapping) {
        adherenceMapping.setMappedActivities(new Activity[0]);
        adherenceMapping.setIsMappedActivitiesEditable(new boolean[0]);
    }
}
