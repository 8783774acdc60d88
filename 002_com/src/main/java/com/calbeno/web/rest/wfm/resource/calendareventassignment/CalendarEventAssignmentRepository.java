/*
 * Serves calendar event assignments as a JSON API resource, with every read and write going
 * through the injected ScheduleAccessManager and CalendarEventAssignmentMapper turning the stored
 * models into entities. findAll reads the eventType filter, the employee ids and the date range
 * from the request, then merges the returned assignments into one set. save uses the entity's ID
 * to choose between creating, updating and deleting. Each checked exception from the schedule
 * layer is turned into an unchecked error by the inherited handle methods, passing the entity name
 * and, where one exists, the ID as a string.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.core.base.MultiUserException;
import com.google.common.collect.Sets;
import com.calbeno.web.rest.wfm.exception.EntityCreateException;
import com.calbeno.web.rest.wfm.repository.RepositoryLogger;
import com.calbeno.web.rest.wfm.repository.ValidateJsonApiFilterParams;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;
import com.calbeno.web.rest.wfm.resource.DateAndEmployeeIdComboFilterParamHandler;
import com.calbeno.web.rest.wfm.resource.shiftassignment.EntityScheduleConflictException;

import io.katharsis.legacy.queryParams.QueryParams;
import io.katharsis.legacy.repository.annotations.JsonApiResourceRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.container.ContainerRequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonApiResourceRepository(CalendarEventAssignmentEntity.class)
public class CalendarEventAssignmentRepository extends WfoResourceRepository<Integer, CalendarEventAssignmentEntity> {
    
    private static final Logger log = LoggerFactory.getLogger(CalendarEventAssignmentRepository.class.getName());
    private static final String ENTITY_NAME = CalendarEventAssignmentEntity.class.getSimpleName();

    /**
     * Used as the resource name in getResourceName and passed to the filter handler in findAll.
     */
    final static String RESOURCE_NAME = "calendareventassignments";
    
    @Inject
    private ScheduleAccessManager sam;

    @Inject
    private EmployeeFilter ef;

    @Override
    protected Logger logger() {
        return log;
    }
    
    @Override
    @RepositoryLogger
    public CalendarEventAssignmentEntity findOne(Integer id, QueryParams requestParams, ContainerRequestContext requestContext) {
        try {
            final ID idObj = ID.fromInt(id);
            final CalendarEventAssignment cea = sam.getCalendarEventAssignmentByID(idObj);
            return CalendarEventAssignmentMapper.INSTANCE.ceaToCeaEntity(cea);
        } catch (BbmObjectNotFoundException e) {
            throw handleBbmObjectNotFoundException(ENTITY_NAME, Integer.toString(id), e);
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, Integer.toString(id), e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, Integer.toString(id), e);
        }
    }

    @Override
    @RepositoryLogger
    @ValidateJsonApiFilterParams
    public Iterable<CalendarEventAssignmentEntity> findAll(QueryParams requestParams, ContainerRequestContext requestContext) {
        try {
            // With no eventType filter this is all; an unknown value throws
            // InvalidCalendarEventTypeException, which is not caught here and so reaches the
            // caller.
            CalendarEventType eventType = CalendarEventTypeFilterParamHandler.getFilterValue(getFilterParam(CalendarEventTypeFilterParamHandler.EVENT_TYPE_FILTER_PARAM_KEY));

            // Uses the employee filter and the current user, along with the request's filter
            // params and valid keys, to work out the employee ids and the date window.
            DateAndEmployeeIdComboFilterParamHandler filterParamHandler = new DateAndEmployeeIdComboFilterParamHandler(ef, getCurrentUser(requestContext), getFilterParams(), getValidFilterParamKeys(), RESOURCE_NAME);

            // If there are no employee IDs to return, return an empty list.
            if (filterParamHandler.getEmployeeIds().isEmpty()) {
                return Collections.emptyList();
            }

            // One collection comes back per query result; with eventType all the mask is 1600, the
            // OR of the three single-type masks.
            final List<Collection<CalendarEventAssignment>> assignments = sam.getEventsForWorkResourcesByType(eventType.getMask(), filterParamHandler.getEmployeeIds(), filterParamHandler.getStartDate(), filterParamHandler.getEndDate());
            // The nested collections are merged into a single Set before mapping, so the response
            // is built from one flat group.
            final Set<CalendarEventAssignment> consolidatedAssignments = CalendarEventAssignmentEntityUtil.consolidateAndFilterAssignments(sam, assignments);
                    
            return CalendarEventAssignmentMapper.INSTANCE.ceasToCeaEntities(consolidatedAssignments);            
        } catch (RemoteException e) {
            // No single entity is involved in a list query, so no ID is passed to the handler.
            throw handleRemoteException(ENTITY_NAME, null, e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, null, e);
        }
    }
    
    @Override
    @RepositoryLogger
    @ValidateJsonApiFilterParams
    public Iterable<CalendarEventAssignmentEntity> findAll(Iterable<Integer> ids, QueryParams queryParams, ContainerRequestContext requestContext) {
        ArrayList<CalendarEventAssignmentEntity> results = new ArrayList<CalendarEventAssignmentEntity>();
        
        // Call findOne for each ID
        for (Integer id : ids) {
            results.add(findOne(id, queryParams, requestContext));
        }

        return results;
    }        
    
    @Override
    @RepositoryLogger
    public void delete(Integer id, ContainerRequestContext requestContext) {
        try {
            final ID idObj = ID.fromInt(id);
            // The delete API takes a collection, so the single id is wrapped in a one-element set.
            sam.deleteCalendarEventAssignments(Collections.singleton(idObj));
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, Integer.toString(id), e);
        } catch (MultiUserException e) {
            throw handleMultiUserException(ENTITY_NAME, Integer.toString(id), e);
        } catch (BbmRemoveException e) {
            throw handleBbmRemoveException(ENTITY_NAME, Integer.toString(id), e);
        }
    }

    @Override
    @RepositoryLogger
    public <T extends CalendarEventAssignmentEntity> T save(T entity, ContainerRequestContext requestContext) {
        final String eventType = entity.getEventType();
        if (eventType == null) {
            throw new EntityCreateException(entity);
        }

        // Kept as a string for the error handlers; it stays null on the create path.
        final String entityID = entity.getID() == null ? null : Integer.toString(entity.getID());
        try {
            if (entityID == null) {
                //create
                final CalendarEventAssignment cea = CalendarEventAssignmentEntityUtil.createCEA(entity);
                final ID ceID = sam.createCalendarEventAssignment(cea);
                // must be set to keep ID in sync with the created assignment
                entity.setID(ceID.toInt());
                // Sets the event type back to the value read at the start of the method.
                entity.setEventType(eventType);
            } else {
                // An existing assignment with an empty attendee list is deleted, and null is
                // returned instead of the entity.
                if (entity.getCalendarEventAttendees().isEmpty()) {
                    delete(entity.getID(), requestContext);
                    return null;
                }
                // The update helper loads the stored model, applies the entity and writes it back,
                // then returns the same entity.
                return CalendarEventAssignmentRepositoryUtil.updateCEAByType(entity, sam);
            }
        } catch (BbmCreateException e) {
            throw handleBbmCreateException(entity, e);
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, entityID, e);
        } catch (BbmScheduleConflictException e) {
            log.warn("CalendarEventAssignmentRepository.save: failed to save CalendarEventAssignment", e);
            // Schedule conflicts are reported using the requester's localizer and time zone, so
            // the conflict details match the user's locale.
            throw new EntityScheduleConflictException(getLocalizer(requestContext), getUserTimeZone(requestContext), e.getConflicts());
        } catch (MultiUserException e) {
            throw handleMultiUserException(ENTITY_NAME, entityID, e);
        } catch (BbmObjectNotFoundException e) {
            throw handleBbmObjectNotFoundException(ENTITY_NAME, entityID, e);
        } catch (BbmUpdateException e) {
            throw handleBbmUpdateException(entity, e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, Integer.toString(entity.getID()), e);
        }
        // Reached only after a create, so the returned entity carries the newly assigned ID.
        return entity;
    }

    @Override
    protected String getResourceName() {
        return RESOURCE_NAME;
    }

    @Override
    protected Set<String> getValidFilterParamKeys() {
        // A new set is built on each call; findAll also hands it to the date and employee filter
        // handler.
        return Sets.newHashSet(
            "employeeIds", 
            "startDate", 
            "endDate", 
            CalendarEventTypeFilterParamHandler.EVENT_TYPE_FILTER_PARAM_KEY,
            "employeeFilterName");
    }
}
