/*
 * Exposes shift event assignments as a Katharsis REST resource by sending every read and write to
 * the injected ScheduleAccessManager. Each method converts between the REST entity and the
 * schedule model through one shared MapStruct mapper, wrapping Integer ids as ID values before
 * calling the manager. Checked exceptions from the manager are caught per call and rethrown
 * through the base class's translate helpers, mostly tagged with the id or entity involved. List
 * queries are filtered by employee ids and an optional date range read from the query spec.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.web.rest.wfm.exception.EntityScheduleConflictException;
import com.calbeno.web.rest.wfm.filter.DateFilterParamHandler;
import com.calbeno.web.rest.wfm.filter.EmployeeIdsFilterParamHandler;
import com.calbeno.web.rest.wfm.resource.ResourceRepository;
import com.calbeno.web.rest.wfm.resource.entity.EntityList;
import com.calbeno.web.rest.wfm.util.IdUtil;

import io.katharsis.queryspec.QuerySpec;
import io.katharsis.resource.list.DefaultResourceList;
import io.katharsis.resource.list.ResourceList;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Optional;

import org.mapstruct.factory.Mappers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Component
@Validated
public class ShiftEventAssignmentRepository extends ResourceRepository<ShiftEventAssignmentEntity, Integer> {

    public static final String RESOURCE_NAME = "shifteventassignments";

    /**
     * Simple class name, i.e. "ShiftEventAssignmentEntity"; returned by getEntityName and passed
     * into schedule conflict exceptions.
     */
    private static final String ENTITY_NAME = ShiftEventAssignmentEntity.class.getSimpleName();

    private static final Logger LOG = LoggerFactory.getLogger(ShiftEventAssignmentRepository.class.getName());

    /**
     * A single mapper instance is obtained once from MapStruct and shared by every request this
     * repository handles.
     */
    private static final ShiftEventAssignmentMapper MAPPER = Mappers.getMapper(ShiftEventAssignmentMapper.class);

    /**
     * Schedule service that owns the data; every repository method calls it and can receive
     * RemoteException from it.
     */
    private final ScheduleAccessManager scheduleAccessManager;

    @Autowired
    public ShiftEventAssignmentRepository(ScheduleAccessManager scheduleAccessManager) {
        this.scheduleAccessManager = scheduleAccessManager;
    }

    @Override
    public Class<ShiftEventAssignmentEntity> getResourceClass() {
        return ShiftEventAssignmentEntity.class;
    }

    @Override
    public ShiftEventAssignmentEntity findOne(Integer id, QuerySpec querySpec) {

        try {
            // The Integer id is wrapped as an ID; a missing assignment surfaces as
            // BbmObjectNotFoundException, which gets its own not-found translation separate from
            // other finder errors.
            final ShiftEventAssignment shiftEventAssignment = scheduleAccessManager
                    .getShiftEventAssignmentById(ID.fromInt(id));

            return MAPPER.shiftEventAssignmentToEntity(shiftEventAssignment);

        } catch (final RemoteException e) {
            throw translateRemoteException(Integer.toString(id), e);
        } catch (final BbmObjectNotFoundException e) {
            throw translateBbmObjectNotFoundException(Integer.toString(id), e);
        } catch (final BbmFinderException e) {
            throw translateBbmFinderException(Integer.toString(id), e);
        }
    }

    @Override
    public ResourceList<ShiftEventAssignmentEntity> findAll(QuerySpec querySpec) {
        try {
            final Collection<ID> employeeIds = EmployeeIdsFilterParamHandler.getEmployeeIdsParamValue(querySpec);

            // When the filter yields no employee ids, an empty list is returned without calling
            // the schedule service at all.
            if (employeeIds.isEmpty()) {
                return new DefaultResourceList<>();
            }

            // Either date may be null when its filter is absent, and the null is passed to the
            // manager as is.
            final Collection<ShiftEventAssignment> shiftEventAssignments = scheduleAccessManager
                    .getAllShiftEventAssignmentsForEmployeesBetweenDates(employeeIds, getStartDate(querySpec),
                            getEndDate(querySpec));

            Collection<ShiftEventAssignmentEntity> shiftEventAssignmentEntities;
            shiftEventAssignmentEntities = MAPPER.shiftEventAssignmentsToEntities(shiftEventAssignments);

            return new EntityList<>(shiftEventAssignmentEntities);
        } catch (final RemoteException e) {
            // No single id applies to a list query, so these exceptions are translated without an
            // id string.
            throw translateRemoteException(e);
        } catch (final BbmFinderException e) {
            throw translateBbmFinderException(e);
        }
    }

    /**
     * Reads the "startDate" filter and turns an empty Optional into null so the value can go
     * straight to the schedule manager.
     */
    private Date getStartDate(QuerySpec spec) {
        Optional<Date> startDate = DateFilterParamHandler.getFilterValue("startDate", spec);
        return startDate.orElse(null);
    }

    /**
     * Same as getStartDate but for the "endDate" filter.
     */
    private Date getEndDate(QuerySpec spec) {
        Optional<Date> endDate = DateFilterParamHandler.getFilterValue("endDate", spec);
        return endDate.orElse(null);
    }

    @Override
    public ResourceList<ShiftEventAssignmentEntity> findAll(Iterable<Integer> shiftEventAssignmentIds,
            QuerySpec querySpec) {
        try {
            final Collection<ShiftEventAssignmentEntity> shiftEventAssignmentEntities;
            shiftEventAssignmentEntities = MAPPER.shiftEventAssignmentsToEntities(
                    scheduleAccessManager.getShiftEventAssignmentsByIDs(IdUtil.fromInt(shiftEventAssignmentIds)));

            return new EntityList<>(shiftEventAssignmentEntities);
        } catch (BbmFinderException e) {
            // Errors name all requested ids joined by commas, e.g. ids 4 and 9 give "4,9".
            throw translateBbmFinderException(IdUtil.toDelimitedString(shiftEventAssignmentIds), e);
        } catch (RemoteException e) {
            throw translateRemoteException(IdUtil.toDelimitedString(shiftEventAssignmentIds), e);
        }
    }

    @Override
    public <T extends ShiftEventAssignmentEntity> T create(T entity) {
        try {
            final ShiftEventAssignment shiftEventAssignment = MAPPER.entityToShiftEventAssignment(entity);
            // The manager assigns the id; any id the client sent is overwritten on the returned
            // entity in the next step.
            final ID newId = scheduleAccessManager.createShiftEventAssignment(shiftEventAssignment);
            entity.setId(newId.toInt());
            return entity;
        } catch (final BbmUpdateException e) {
            throw translateBbmUpdateException(entity, e);
        } catch (final MultiUserException e) {
            // IdUtil.toString is used because the entity may still have a null id here, since
            // setId only runs after a successful create.
            throw translateMultiUserException(IdUtil.toString(entity.getId()), e);
        } catch (final RemoteException e) {
            throw translateRemoteException(IdUtil.toString(entity.getId()), e);
        } catch (final BbmFinderException e) {
            throw translateBbmFinderException(IdUtil.toString(entity.getId()), e);
        } catch (final BbmScheduleConflictException e) {
            // A scheduling clash goes through the same conflict translation that save uses.
            throw translateScheduleConflictException(e);
        } catch (BbmCreateException e) {
            throw translateBbmCreateException(entity, e);
        }
    }

    @Override
    public <T extends ShiftEventAssignmentEntity> T save(T entity) {
        try {
            // The whole entity is mapped and sent as an update; the same entity object is returned
            // afterward, not a fresh read from the manager.
            final ShiftEventAssignment shiftEventAssignment = MAPPER.entityToShiftEventAssignment(entity);

            scheduleAccessManager.updateShiftEventAssignment(shiftEventAssignment);

            return entity;
        } catch (final BbmUpdateException e) {
            throw translateBbmUpdateException(entity, e);
        } catch (final MultiUserException e) {
            throw translateMultiUserException(Integer.toString(entity.getId()), e);
        } catch (final RemoteException e) {
            throw translateRemoteException(Integer.toString(entity.getId()), e);
        } catch (final BbmFinderException e) {
            throw translateBbmFinderException(Integer.toString(entity.getId()), e);
        } catch (final BbmScheduleConflictException e) {
            throw translateScheduleConflictException(e);
        }
    }

    /**
     * Logs the conflict with its stack trace, then wraps it with this repository's entity name and
     * a null second argument; shared by create and save.
     */
    private EntityScheduleConflictException translateScheduleConflictException(final BbmScheduleConflictException e) {
        LOG.error("ShiftAssignmentRepository.save: failed to save ShiftAssignment", e);
        return new EntityScheduleConflictException(getEntityName(), null, e);
    }

    @Override
    public void delete(Integer id) {
        try {
            // The manager deletes by collection, so the single id is wrapped in a one-element set.
            scheduleAccessManager.deleteShiftEventAssignments(Collections.singleton(ID.fromInt(id)));
        } catch (final RemoteException e) {
            throw translateRemoteException(Integer.toString(id), e);
        } catch (final BbmRemoveException e) {
            throw translateBbmRemoveException(Integer.toString(id), e);
        }
    }

    /**
     * Hook for the base class, supplying this repository's logger for its error handling.
     */
    @Override
    protected Logger logger() {
        return LOG;
    }

    /**
     * Hook for the base class, supplying the entity name used when building translated exceptions.
     */
    @Override
    protected String getEntityName() {
        return ENTITY_NAME;
    }
}
