/*
 * Serves the shifteventassignments JSON:API endpoint by turning each request into a call on the
 * injected schedule access manager. It converts between the manager's model objects and entities
 * through the shared mapper instance. A save creates or updates depending on whether the mapped
 * model already has an ID. Reads go by a single ID, by an ID list, or by employee and date
 * filters, and a delete removes one ID. Checked errors from the manager become exceptions built by
 * the base repository's handlers and then thrown, with schedule conflicts raised as their own
 * exception that carries the conflict list.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.core.base.MultiUserException;
import com.google.common.collect.Sets;
import com.calbeno.web.rest.wfm.repository.RepositoryLogger;
import com.calbeno.web.rest.wfm.repository.ValidateJsonApiFilterParams;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;
import com.calbeno.web.rest.wfm.resource.DateAndEmployeeIdComboFilterParamHandler;
import com.calbeno.web.rest.wfm.resource.shiftassignment.EntityScheduleConflictException;
import com.calbeno.web.rest.wfm.util.IdUtil;

import io.katharsis.legacy.queryParams.QueryParams;
import io.katharsis.legacy.repository.annotations.JsonApiResourceRepository;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.container.ContainerRequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonApiResourceRepository(ShiftEventAssignmentEntity.class)
public class ShiftEventAssignmentRepository extends WfoResourceRepository<Integer, ShiftEventAssignmentEntity> {
    private static final Logger log = LoggerFactory.getLogger(ShiftEventAssignmentRepository.class.getName());

    private static final String ENTITY_NAME = ShiftEventAssignmentEntity.class.getSimpleName();

    public static final String RESOURCE_NAME = "shifteventassignments";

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
    public <T extends ShiftEventAssignmentEntity> T save(T entity, ContainerRequestContext requestContext) {
        // Text form of the ID for error reporting; a new entity with no ID reports an empty
        // string.
        String entityID = entity.getID() == null ? "" : Integer.toString(entity.getID());
        try {
            ShiftEventAssignment sea = ShiftEventAssignmentMapper.INSTANCE.entityToSea(entity);
            // A model with no ID is created, and the manager's new ID is written back onto the
            // returned entity; for example, a new ID of 42 makes entity.getID() return 42. Any
            // other model is sent as an update, and the entity is returned as it arrived.
            if (sea.getID() == null) {
                ID newID = sam.createShiftEventAssignment(sea);
                entity.setID(newID.toInt());
            }
            else {
                sam.updateShiftEventAssignment(sea);
            }
            return entity;
        } catch (BbmCreateException e) {
            throw handleBbmCreateException(entity, e);
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, entityID, e);
        } catch (BbmUpdateException e) {
            throw handleBbmUpdateException(entity, e);
        } catch (BbmScheduleConflictException e) {
            // Schedule conflicts are logged and then rethrown together with the request's
            // localizer, the user's time zone and the conflicts that the manager reported.
            log.error("ShiftAssignmentRepository.save: failed to save ShiftAssignment", e);
            throw new EntityScheduleConflictException(getLocalizer(requestContext),
                    getUserTimeZone(requestContext), e.getConflicts());
        } catch (MultiUserException e) {
            throw handleMultiUserException(ENTITY_NAME, entityID, e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, entityID, e);
        }
    }

    @Override
    @RepositoryLogger
    public ShiftEventAssignmentEntity findOne(Integer id, QueryParams requestParams, ContainerRequestContext requestContext) {
        try {
            ShiftEventAssignment sea = sam.getShiftEventAssignmentById(ID.fromInt(id));
            return ShiftEventAssignmentMapper.INSTANCE.seaToEntity(sea);
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, Integer.toString(id), e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, Integer.toString(id), e);
        }
    }

    @Override
    @RepositoryLogger
    @ValidateJsonApiFilterParams
    public Iterable<ShiftEventAssignmentEntity> findAll(QueryParams queryParams, ContainerRequestContext requestContext) {
        try {
            // The handler works out the employee IDs and the date range from the employee filter,
            // the current user and the request's filter parameters, and it receives the allowed
            // keys listed below.
            DateAndEmployeeIdComboFilterParamHandler filterParamHandler = new DateAndEmployeeIdComboFilterParamHandler(ef, getCurrentUser(requestContext), getFilterParams(), getValidFilterParamKeys(), RESOURCE_NAME);
            // When no employees match, the result is empty and the schedule manager is not called.
            if (filterParamHandler.getEmployeeIds().isEmpty()) {
                return Collections.emptyList();
            }
            return ShiftEventAssignmentMapper.INSTANCE.seasToEntities(sam.getAllShiftEventAssignmentsForEmployeesBetweenDates(filterParamHandler.getEmployeeIds(), filterParamHandler.getStartDate(), filterParamHandler.getEndDate()));
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, "All IDs", e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, "All IDs", e);
        }
    }

    @Override
    @RepositoryLogger
    public Iterable<ShiftEventAssignmentEntity> findAll(Iterable<Integer> ids, QueryParams queryParams, ContainerRequestContext requestContext) {
        try {
            // The requested integers are converted to model IDs first; on failure, the whole list
            // is named in the error as one delimited string.
            return ShiftEventAssignmentMapper.INSTANCE.seasToEntities(sam.getShiftEventAssignmentsByIDs(IdUtil.fromInt(ids)));
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, IdUtil.toDelimitedString(ids), e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, IdUtil.toDelimitedString(ids), e);
        }
    }

    @Override
    @RepositoryLogger
    public void delete(Integer id, ContainerRequestContext requestContext) {
        try {
            // The manager takes a collection, so the single ID is wrapped in a one-element set.
            sam.deleteShiftEventAssignments(Collections.singleton(ID.fromInt(id)));
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, Integer.toString(id), e);
        } catch (BbmRemoveException e) {
            throw handleBbmRemoveException(ENTITY_NAME, Integer.toString(id), e);
        }
    }

    @Override
    protected String getResourceName() {
        return RESOURCE_NAME;
    }

    @Override
    protected Set<String> getValidFilterParamKeys() {
        // A new set is built on each call; the filtered findAll passes these four keys to its
        // filter handler as the allowed set.
        return Sets.newHashSet(
                "employeeFilterName",
                "employeeIds",
                "startDate",
                "endDate"
        );
    }
}
