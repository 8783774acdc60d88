package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodImpl;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictResolutions;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendee;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.PlannedEvent;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplateBase;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;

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

/**
 * Utility methods used by schedule DAO's
 */
public class ScheduleDAOUtil
{
    /**
     * Combines a collection of collections of events into
     * a list with one collection of events per work resource, with the order of the list matching
     * the order of the work resources in the other collection.  This is a helper function used primarily
     * by a schedule DAO when combining events in one timeframe with the other.
     * @param workResourceIDs collection of IDWorkResources for the operation
     * @param allEvents A collection of collections of collections, each collection reflecting the
     *        collections of events (recurring and adhoc events, etc) that need to be combined.  
     *        Each collection would in turn have one collection of events per work resource, each list of 
     *        events being in the order of the work resources in the other collection
     * @return A list with one collection of events per work resource, in the same order as the work resource collection
     */
    
    static <T> List<Collection<T>> combineEventCollections(Collection<ID> workResourceIDs,
                                                    Collection<Collection<Collection<T>>> allEvents)
    {
        //step 1 - combine events by work resource using a map
        Map<ID, Collection<T>> mapWrkIDToEvents = new HashMap<ID, Collection<T>>();
        // Each inner collection is walked in step with workResourceIDs, so its Nth entry belongs
        // to the Nth work resource. If one is shorter, the trailing resources get nothing from it.
        // If one is longer, its extra entries are dropped.
        Iterator<Collection<Collection<T>>> i = allEvents.iterator();
        
        while(i.hasNext()){
            Iterator<ID> itID = workResourceIDs.iterator();
            Iterator<Collection<T>> itEvent = i.next().iterator();
            while (itID.hasNext() && itEvent.hasNext())
            {
                // Duplicate IDs in workResourceIDs share one map entry, so their events merge.
                // Both positions in the result then point to the same collection.
                ID workResourceID = itID.next();
                Collection<T> colEventsAlreadyInMap = mapWrkIDToEvents.get(workResourceID);
                Collection<T> colNewEvents = itEvent.next();
                Collection<T> colCombinedEvents;
                // The first non-null collection for a resource goes into the map as is. Later
                // batches are appended to it with addAll, so the caller's own input collection is
                // changed.
                if (colNewEvents != null && colEventsAlreadyInMap != null)
                {
                    colCombinedEvents = colEventsAlreadyInMap;
                    colCombinedEvents.addAll(colNewEvents);
                }
                else if(colNewEvents != null) 
                {
                    colCombinedEvents = colNewEvents;
                }
                else
                {
                    // When the new entry is null, the existing value is kept. That value may
                    // itself be null if no batch has given this resource events yet.
                    colCombinedEvents = colEventsAlreadyInMap;
                }
                mapWrkIDToEvents.put(workResourceID, colCombinedEvents);
            }
        }
        
        //step 2 - build list of collections to return, in work resource order
        List<Collection<T>> listEvents = new ArrayList<Collection<T>>(workResourceIDs.size());
        Iterator<ID> it = workResourceIDs.iterator();
        while (it.hasNext())
        {
            ID empID = it.next();
            // A resource that got no non-null collection from any batch yields a null entry here,
            // not an empty collection. Callers must handle null.
            listEvents.add(mapWrkIDToEvents.get(empID));
        }
        
        return listEvents;
    }
    
    /**
     * 
     * <p>
     * <b>Description</b>
     * Groups events by work resource.  One collection of events per input work resource is returned, in the
     * same order as the resources are passed in.
     *
     * @param listEvents - The list of events to group by employee
     * @param workResourceIDs - The list of work resources used to build the ordering of the output
     * @return Collection of collections of events
     *
     */
    public static <T extends Event> Collection<Collection<T>> groupEventsByWorkResources(Collection<T> listEvents,
                                                             Collection<ID> workResourceIDs)
    {
        // With zero or one work resource, grouping is skipped and the whole input comes back as a
        // single collection. Its events are not checked against the resource, and a null
        // workResourceIDs is allowed on this path.
        if(workResourceIDs != null && workResourceIDs.size() > 1){
            Map<ID, List<T>> mapWrkResIDToEvents = new HashMap<ID, List<T>>();
            
            //group events into a map
            Iterator<T> itEvent = listEvents.iterator();
            while(itEvent.hasNext()){
                T event = itEvent.next();
                // An event tied to several work resources is added to each of their lists. The
                // same instance can therefore show up in more than one group.
                Iterator<ID> itWrk = event.getWorkResourceIDs().iterator();
                while(itWrk.hasNext()){
                    ID workResourceID = itWrk.next();
                    List<T> wrkEvents = mapWrkResIDToEvents.get(workResourceID);
                    if(wrkEvents == null)
                    {
                        wrkEvents = new ArrayList<T>();
                        mapWrkResIDToEvents.put(workResourceID, wrkEvents);
                    }
                    wrkEvents.add(event);
                }
            }
            
            List<Collection<T>> returnList = new ArrayList<Collection<T>>();
            Iterator<ID> it = workResourceIDs.iterator();
            while (it.hasNext())
            {
                ID workResourceID = it.next();  
                // A requested resource with no events gets a null entry, not an empty list.
                // Resources that appear only on events are left out.
                returnList.add(mapWrkResIDToEvents.get(workResourceID));
            }
            
           return returnList;
        }else{
            Collection<Collection<T>> returnList = new ArrayList<Collection<T>>();
            returnList.add(listEvents);
            return returnList;
        }
    }

    /**
     * Clones a set of events for publishing.  All clones will be of type PlannedEvent.
     * @param listEvents The collections of events to clone
     * @return A Set of cloned plannedEvents corresponding to the original set
     */
    @SuppressWarnings("unchecked")
    static <T extends PlannedEvent> Collection<T> cloneEventsForPublishing(     
        Collection<Collection<T>> listEvents)
    {
        // The result is a HashSet, so clones that are equal under their own equals/hashCode merge
        // into one. Input order is not kept.
        Set<T> setClonedEvents = new HashSet<T>();
        Iterator<Collection<T>> i = listEvents.iterator();
        while(i.hasNext()){
            Collection<T> wrkEvents = i.next();
            // Null or empty per-resource collections are skipped. Null elements inside a
            // collection are not, and would fail on cloneForPublishing.
            if(wrkEvents != null && !wrkEvents.isEmpty()){
                Iterator<T> j = wrkEvents.iterator();
                while(j.hasNext()){
                    T cloneable = j.next();
                    setClonedEvents.add((T)cloneable.cloneForPublishing());
                }
            }
        }
        return setClonedEvents;
    }
    
    /**
     * Fills in the employee names for a collection of conflicts using 
     * the cache
     * @param listConflicts Collection of conflicts to be updated with the names
     */
    static void findEmployeeNames(Collection<BbmScheduleConflict> listConflicts)
    {
        // Null or empty input returns without looking at the cache. Conflicts with no work
        // resource IDs keep their current names.
        if(listConflicts != null && !listConflicts.isEmpty()){
            //collect the list of employee ID's for the conflicts
            Set<ID> setIDs = new HashSet<ID>();
            Iterator<BbmScheduleConflict> it = listConflicts.iterator();
            while (it.hasNext()){
                BbmScheduleConflict conflict = it.next();
                Collection<ID> workResourceIDs = conflict.getWorkResourceIDs();
                if (workResourceIDs != null)
                {
                    // IDs are deduplicated across all conflicts so the cache is asked only once.
                    setIDs.addAll(workResourceIDs);
                }
            }
            
            //load the employee names from the cache
            if (!setIDs.isEmpty())
            {
                CachePerEJBMethod cache = CachePerEJBMethod.getCache();
                Map<ID, EmployeeName> mapNames = cache.getEmployeeNames(setIDs);
                
                //write the cache results to the conflicts
                Iterator<BbmScheduleConflict> itConflict = listConflicts.iterator();
                while (itConflict.hasNext()){
                    
                    BbmScheduleConflict conflict = itConflict.next();
                    Collection<ID> workResourceIDs = conflict.getWorkResourceIDs();
                    if (workResourceIDs != null)
                    {
                        ArrayList<EmployeeName> listNames = new ArrayList<EmployeeName>(workResourceIDs.size());
                        Iterator<ID> itWorkResource = workResourceIDs.iterator();
                        while (itWorkResource.hasNext())
                        {
                            ID workResourceID = itWorkResource.next();
                            // The name list matches the conflict's work resource IDs by position.
                            // An ID missing from the cache result adds a null name at that
                            // position.
                            listNames.add(mapNames.get(workResourceID));
                        }
                        conflict.setEmployeeNames(listNames);
                    }
                }
            }
        }
        return;
    }


    /**
     * Combines multiple collections of templates into an array of collections of templates,
     * one collection of templates per employee.
     * @param workResourceIDs Collection of employees/work resources for the operation
     * @param templates1 Collection of templates to combine
     * @param templates2 Collection of templates to combine
     * @return List of collections of combined templates, in same order as the employee IDs
     * @throws BbmFinderException
     */
    static List<Collection<? extends CalendarEventTemplate>> combineTemplateCollections(Collection<ID> workResourceIDs,
                                                             Collection<? extends CalendarEventTemplate> templates1,
                                                             Collection<? extends CalendarEventTemplate> templates2) 
        throws BbmFinderException
    {
        Map<ID, Collection<CalendarEventTemplate>> map = new HashMap<ID, Collection<CalendarEventTemplate>>();
        // Each resource gets an empty list up front, so the result never has null entries and
        // keeps workResourceIDs order. For example, IDs [7, 9] with no matching templates give
        // [[], []].
        List<Collection<? extends CalendarEventTemplate>> result = new ArrayList<Collection<? extends CalendarEventTemplate>>(workResourceIDs.size());
        Iterator<ID> itWrk = workResourceIDs.iterator();
        while(itWrk.hasNext()){
            ID workResourceID = itWrk.next();
            List<CalendarEventTemplate> al = new ArrayList<CalendarEventTemplate>();
            result.add(al);
            //build our map
            map.put(workResourceID, al);
        }
        //add the incoming collections to our map
        ScheduleDAOUtil.addTemplateCollectionToMap(map, templates1);
        // templates1 is added before templates2, so each resource's list holds the first
        // collection's templates and then the second's. A template in both is added twice.
        ScheduleDAOUtil.addTemplateCollectionToMap(map, templates2);
        return result;
    
    }
    
    private static void addTemplateCollectionToMap(Map<ID, Collection<CalendarEventTemplate>> map, 
                                                    Collection<? extends CalendarEventTemplate> templates)
        throws BbmFinderException
    {
        // A null templates collection causes an exception here. Callers pass empty collections
        // instead.
        Iterator<? extends CalendarEventTemplate> iTempl = templates.iterator();
        while(iTempl.hasNext()){
            Object ob = iTempl.next();
            // This catches elements that are not templates, for instance from raw-typed callers.
            // Such an element ends the whole combine with a BbmFinderException.
            if (!(ob instanceof CalendarEventTemplate))
            {
                throw new BbmFinderException("SCHEDULE_EVENT_TEMPLATE_INVALID", null);
            }
            
            CalendarEventTemplate te = (CalendarEventTemplate)ob;
            //now check this template for work resources
            Iterator<ID> itWrk = te.getWorkResourceIDs().iterator();
            while(itWrk.hasNext())
            {
                ID workResourceID = itWrk.next();
                Collection<CalendarEventTemplate> al = map.get(workResourceID);
                // Work resources not requested by the caller are ignored, so a template reaches
                // only the listed resources.
                if(al != null){
                    al.add(te);
                }
            }
        } 
    }

    /**
     * Helper function used to reorder a list of CalendarEventAssignments into multiple collections each
     * reflecting all the children (creates) for each event template.
     * @param cidEventTemplates IDs to reorder by 
     * @param assignments flat list of assignments
     * @return list of collections of assignments, reordered by event template ID
     */
    static List<Collection<CalendarEventAssignment>> reorderEventsByTemplateIds
        (Collection<ID> cidEventTemplates, Collection<CalendarEventAssignment> assignments)
    {
        Map <ID, List<CalendarEventAssignment>> map = new HashMap<ID, List<CalendarEventAssignment>>();
        // There is one list per template ID, in cidEventTemplates order. Templates without
        // assignments get an empty list, not null.
        List<Collection<CalendarEventAssignment>> result = new ArrayList<Collection<CalendarEventAssignment>>(cidEventTemplates.size());
        Iterator<ID> itEvTemplId = cidEventTemplates.iterator();
        while(itEvTemplId.hasNext()){
            ID evTemplId = itEvTemplId.next();
            List<CalendarEventAssignment> al = new ArrayList<CalendarEventAssignment>();
            result.add(al);
            //build our map
            map.put(evTemplId, al);
        }
        //start filtering the events
        Iterator<CalendarEventAssignment> itCEA = assignments.iterator();
        while(itCEA.hasNext()){
            Object ob = itCEA.next();
            CalendarEventAssignment cea = (CalendarEventAssignment)ob;
            ID etID = cea.getEventTemplateID();
            List<CalendarEventAssignment> al = map.get(etID);
            // Assignments whose template ID was not requested are dropped silently.
            if(al != null){
                al.add(cea);
            }
            
        }
        return result;
    }

    /**
     * Returns true if all conflicts in the list are resolvable, based on the resolution map that the user
     * provides.
     * @param conflicts List of conflicts
     * @param resolutions Map of user resolutions
     * @return True/False
     */
    static boolean areConflictsResolvable(Collection<BbmScheduleConflict> conflicts,
                                          BbmScheduleConflictResolutions resolutions)
    {
        BbmScheduleConflict conflict = null;
        int [] validResolutions = null;
        int resolution = -1;
        
        // A single conflict whose type resolution is not in its allowed list makes the whole set
        // unresolvable. An empty conflicts collection counts as resolvable.
        Iterator<BbmScheduleConflict> i = conflicts.iterator();
        while(i.hasNext()){
            conflict = i.next();
            
            //get the list of possible methods for solving this problem
            validResolutions = conflict.getResolutions();
            
            //get the resolution method
            resolution = resolutions.getResolution(conflict.getConflictType());
            
            //validate that the resolution is allowed for this conflict
            if (!ScheduleDAOUtil.isInList(validResolutions, resolution))
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true if a given item is in an array of items
     * @param list list of Integers
     * @param item The item to search for
     * @return true/false
     */
    private static boolean isInList(int [] list, int item)
    {
        // A conflict with no allowed resolutions (null or empty array) can never be resolved.
        if(list == null || list.length == 0)
        {
            return false;
        }
        
        for(int ix = 0; ix < list.length; ix++){
            if(list[ix] == item){
                return true;
            }
        }
        return false;
    }
    /**
     * Applies the user's resolutions to the conflicts, throwing if a conflict can't be resolved.
     * @param conflicts list of conflicts to be resolved
     * @param resolutions map of resolutions
     * @throws BbmScheduleConflictException
     * @throws BbmRemoveException
     * @throws BbmCreateException
     * @throws BbmFinderException
     */
    static void resolveConflicts(Collection<BbmScheduleConflict> conflicts,
                                 BbmScheduleConflictResolutions resolutions) 
                      throws 
                            BbmScheduleConflictException,
                            BbmRemoveException,
                            BbmCreateException,
                            BbmFinderException
    {
        BbmScheduleConflict conflict = null;
        int conflictType = 0;
        // conflict types 1, 2, 8 and 128 are always rejected; types 4, 16, 32 and 64
        // are resolved according to the resolution chosen for them; other types are ignored
        Iterator<BbmScheduleConflict> i = conflicts.iterator();
        // Conflicts are handled in iteration order, and deletes are not rolled back here. A later
        // rejection throws after earlier removals already ran. The exception always carries the
        // full conflicts collection, not only the failing one.
        while (i.hasNext())
        {
            conflict = i.next();
            conflictType = conflict.getConflictType();
            int resolution = resolutions.getResolution(conflictType);
            switch(conflictType)
            {
                case 1:
                    //always reject
                    throw new BbmScheduleConflictException(conflicts);   
                case 2:
                    //always reject
                    throw new BbmScheduleConflictException(conflicts);
                case 4:
                    if (resolution == 1)
                    {
                        // Resolution 1 removes the shift and resolution 2 removes the calendar
                        // event. Any other value rejects.
                        ScheduleDAOUtil.removeShiftAssignment(conflict, conflicts);
                    }
                    else if(resolution == 2)
                    {
                        ScheduleDAOUtil.removeCalendarEvent(conflict, conflicts);
                    }
                    else{
                        throw new BbmScheduleConflictException(conflicts);  
                    }
                    break;
                case 8:
                    //always reject
                    throw new BbmScheduleConflictException(conflicts);
                case 16:
                    //remove ad hoc event or throw exception
                    if(resolution == 2)
                    {
                        ScheduleDAOUtil.removeCalendarEvent(conflict, conflicts);
                    }
                    else{
                        throw new BbmScheduleConflictException(conflicts);  
                    }
                    break;
                case 32:
                    if(resolution == 3)
                    {
                        // Resolution 3 trims the recurring template. It needs both the template
                        // and the shift on the conflict, or the whole resolve is rejected.
                        RecurringEventTemplateBase template = conflict.getRecurringTemplate();
                        ShiftAssignment shift = conflict.getShiftAssignment();
                        if(template != null && shift != null){
                            //remove the recurring instances overlapping the shift
                            ScheduleDAOUtil.removeRecurringInstance(template, shift);
                        }else{
                            //always reject
                            throw new BbmScheduleConflictException(conflicts);
                        }
                    }else if (resolution == 1)
                    {
                        ScheduleDAOUtil.removeShiftAssignment(conflict, conflicts);
                    }else{
                        //always reject
                        throw new BbmScheduleConflictException(conflicts);
                    }
                    break;
                case 64:
                    if(resolution == 3)
                    {
                        RecurringEventTemplateBase template = conflict.getRecurringTemplate();
                        CalendarEventAssignment cea = conflict.getCalendarEvent();
                        if(template != null && cea != null){
                            //remove the recurring instances overlapping the calendar event
                            ScheduleDAOUtil.removeRecurringInstance(template, cea);
                        }else{
                            //always reject
                            throw new BbmScheduleConflictException(conflicts);
                        }
                    }else if (resolution == 2)
                    {
                        ScheduleDAOUtil.removeCalendarEvent(conflict, conflicts);
                    }else{
                        //always reject
                        throw new BbmScheduleConflictException(conflicts);
                    }
                    break;
                case 128:
                    //always reject
                    throw new BbmScheduleConflictException(conflicts);
                default:
                    //nothing to do for other conflict types
                    break;
            }
        
        }   
        
    }

    /**
     * Removes an ad hoc event based on the data in the conflict parameter.
     * <p>The original list of all conflicts is passed in merely for reporting errors when the necessary
     * information about the given conflict is not present.
     * @param conflict The conflict
     * @param conflicts The original array of all conflicts
     * @throws BbmScheduleConflictException
     * @throws BbmRemoveException
     */
    private static void removeCalendarEvent(BbmScheduleConflict conflict, Collection<BbmScheduleConflict> conflicts)
                                            throws BbmScheduleConflictException, BbmRemoveException
    {
        // A conflict with no calendar event cannot be resolved and rejects everything.
        CalendarEventAssignment event = conflict.getCalendarEvent();
        if(event == null ){
            throw new BbmScheduleConflictException(conflicts);
        }
        
        ID eventID = event.getID();
        // Only IDs above zero are treated as stored rows. A null or non-positive ID means the
        // event was never saved, so nothing is deleted and no error is raised.
        if(eventID != null && eventID.toInt() > 0){
            CalendarEventAssignmentDAO daoCEA = new CalendarEventAssignmentDAO();
            daoCEA.deleteObject(event.getID());
        }else{
            //not persisted yet - nothing to delete
            return;
        }
    }
       
    
    /**
     * Removes a shift based on the data in the conflict parameter.
     * <p>The original list of all conflicts is passed in merely for reporting errors when the necessary
     * information about the given conflict is not present.
     * @param conflict The conflict
     * @param conflicts The original array of all conflicts
     * @throws BbmScheduleConflictException
     * @throws BbmRemoveException
     */
    private static void removeShiftAssignment(BbmScheduleConflict conflict, Collection<BbmScheduleConflict> conflicts)
            throws BbmScheduleConflictException, BbmRemoveException
    {
        ShiftAssignment shift = conflict.getShiftAssignment();
        if(shift == null ){
            throw new BbmScheduleConflictException(conflicts);
        }
        
        ID shiftID = shift.getID();
        // The same rule applies to shifts: only positive IDs reach the DAO delete.
        if(shiftID != null && shiftID.toInt() > 0){
            ShiftAssignmentDAO daoShift = new ShiftAssignmentDAO();
            daoShift.deleteObject(shift.getID());
        }else{
            //not persisted yet - nothing to delete
            return;
        }
    }
    
    /**
     * Finds all instances that overlap with the event passed in, keeps only the attendees
     * of the event on them and deletes those overlapping instances through the template DAO.
     * @param template The recurring template
     * @param event The event involved in a conflict
     * @throws BbmCreateException
     * @throws BbmRemoveException
     */
    private static void removeRecurringInstance(RecurringEventTemplateBase template, Event event) throws BbmCreateException, BbmRemoveException
    {
        // Attendees are trimmed before the delete so that only the conflicting event's work
        // resources lose their instances. The order of these two calls matters.
        Collection <CalendarEventAssignment> overlappingInstances = template.whichInstancesOverlapWithEvent(event);
        //remove attendees who aren't part of the overlap
        ScheduleDAOUtil.keepAttendeesHavingOverlap(overlappingInstances, event);
        
        //remove the overlapping instances from the recurrence
        RecurringEventTemplateDAO daoRecur = new RecurringEventTemplateDAO();
        daoRecur.deleteOverlappingInstances(template, overlappingInstances);

    }
    
    /**
     * Remove all attendees from all instances except those who are part of the overlap
     * (i.e. all other employees will NOT have an overlap)
     * @param instances Collection of CalendarEventAssignments to parse through
     * @param event The event involved in a conflict
     */
    private static void keepAttendeesHavingOverlap( Collection <CalendarEventAssignment> instances, 
                                             Event event)
    {
        CalendarEventAssignment calEvent = null;
        Collection<CalendarEventAttendee> attendees = null;
        
        //keep these IDs
        Collection <ID> keptAttendees = event.getWorkResourceIDs();
        
        //remove all others
        Iterator <CalendarEventAssignment> i = instances.iterator();
        while(i.hasNext())
        {
            calEvent = i.next();

            // Removing through the iterator assumes the collection from getCreatedChildObjects(0)
            // is the instance's live attendee collection. The trim is meant to change the instance
            // itself.
            attendees = calEvent.getCreatedChildObjects(0);
            Iterator<CalendarEventAttendee> attendeeIt = attendees.iterator();
            while (attendeeIt.hasNext())
            {
                CalendarEventAttendee att = attendeeIt.next();
                    //remove this attendee if they don't have an overlap
                    if(!keptAttendees.contains(att.getWorkResourceID()))
                    {
                        attendeeIt.remove();
                    }                                                               
            }
        }   
    }

    /**
     * Removes duplicates from a collection of collections, returning one collection.  Useful 
     * if you have multiple collections and just want all unique objects from all of them.
     * @param listEvents All collections of objects to search
     * @return a collection of unique objects
     */
    static <T> Set<T> getUniqueEvents(Collection<Collection<T>> listEvents) 
    {
        // Equality uses the elements' own equals/hashCode. Null collections and null elements are
        // skipped.
        Set<T> eventSet = new HashSet<T>();
        
        Iterator<Collection<T>> i = listEvents.iterator();
        while(i.hasNext()){
            Collection<T> wrkEvents = i.next();
            if(wrkEvents != null && !wrkEvents.isEmpty()){
                Iterator<T> j = wrkEvents.iterator();
                while(j.hasNext()){
                    T event = j.next();
                    if(event != null ){
                        eventSet.add(event);
                    }
                }
            }
        }
        return eventSet;
    }
    
    /**
     * Filters out events for a given set of employees based on their end dates. Assuming employees match up with
     * the schedules by index.
     * <b>This method was created specifically for use by the publishing algorithms and 
     * may not be portable to other areas.</b>  The point of this method is that in cases
     * where the employee has been terminated, we don't want to schedule any work<i>after</i> their end date, 
     * so we lop off schedule after the end date here.
     * @param listEvents Collection of event collections to be filtered
     * @param workResources List of employees matching up with the collections
     * @param terminatedWRKS Map containing the employees and their end dates
     * @return the filtered collection of events, with event collections for terminated employees filtered
     */

    protected static <T extends Event> Collection<Collection<T>> filterShiftsByEmpEndDate
            (Collection<Collection <T>> listEvents, Collection<ID> workResources, Map<ID,Date> terminatedWRKS) 
    {
        // Event collections and work resources are paired by position. The loop stops at the
        // shorter of the two, and later collections go unfiltered.
        Iterator<ID> wrkIt = workResources.iterator();
        Iterator<Collection<T>> it = listEvents.iterator();
        
        while(it.hasNext() && wrkIt.hasNext())
        {
            Collection<T> events = it.next();
            ID wrkResourceID = wrkIt.next();
            
            if(terminatedWRKS.get(wrkResourceID) != null && events != null && !events.isEmpty())
            {   
                Date termTime = terminatedWRKS.get(wrkResourceID);
                Iterator<T> eventIt = events.iterator();
                while(eventIt.hasNext())
                {
                    T event = eventIt.next();
                    //make sure we have an event
                    if(event != null)
                    {
                        //measure from the event start date
                        //if the event start is after the termination date, remove the event from the set
                        if(event.getStartTime().compareTo(termTime) > 0)
                        {
                            // Events are removed in place, so the caller's collections change. The
                            // same outer collection is returned.
                            eventIt.remove();       
                        }
                    }
                }
            }
        }
        return listEvents;
    }

    /**
     * Returns a time period (through utility object) that starts with the start time of the first 
     * event and ends with the end time of the last event, after sorting a copy of the events.
     * @param eventList Collection of events used to find a time period
     * @return TimePeriod spanning start to end of collection
     */
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T extends Event> TimePeriod getTimePeriod(Collection<T> eventList) 
    {
        // The sort works on a copy so the caller's collection order stays the same. It needs the
        // events to be mutually Comparable.
        List sortedEvents = new ArrayList(eventList);
        Collections.sort(sortedEvents);
        Iterator<T> i = sortedEvents.iterator();
        // An empty collection makes next() throw NoSuchElementException. Callers must pass at
        // least one event.
        T firstEvent = i.next();
        T lastEvent = firstEvent;
        while(i.hasNext()){
            lastEvent = i.next();
        }
        // The end comes from the last event in sort order. If that order is by start time, an
        // earlier event that ends later is not covered.
        return new TimePeriodImpl(firstEvent.getStartTime(), lastEvent.getEndTime());
    }

    /**
     * Finds all events that overlap with a given time period (event starts before end and ends after start)
     * @param events Collection of events that need to be searched
     * @param start Timestamp of start of TimePeriod
     * @param end Timestamp of end of TimePeriod
     * @return Collection of found events
     */
    
    public static <T extends Event> Collection<T> findOverlap(Collection<T> events, Date start, Date end)
    {
        T event = null;
        List<T> overlaps = new ArrayList<T>();
        Iterator<T> i = events.iterator();
        while(i.hasNext()){
            event = i.next();
            // Both bounds are strict, so events that only touch the period at an edge do not
            // count. An event from 10:00 to 11:00 does not overlap a period from 11:00 to 12:00.
            if(event.getStartTime().before(end) && event.getEndTime().after(start)){
                overlaps.add(event);
            }
        }
        return overlaps;
    }
}
