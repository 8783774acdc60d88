package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.shifts.util.ShiftAssignmentUtil;
import com.obritix.ejb.core.base.MultiUserException;
import com.google.common.collect.Sets;
import com.calbeno.web.rest.wfm.repository.RepositoryLogger;
import com.calbeno.web.rest.wfm.repository.ValidateJsonApiFilterParams;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;
import com.calbeno.web.rest.wfm.resource.DateAndEmployeeIdComboFilterParamHandler;
import com.calbeno.web.rest.wfm.util.IdUtil;

import io.katharsis.legacy.queryParams.QueryParams;
import io.katharsis.legacy.repository.annotations.JsonApiResourceRepository;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.container.ContainerRequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Katharsis ResourceRepository implementation that handles CRUDL on {@link ShiftAssignmentEntity} objects.
 */
@JsonApiResourceRepository(ShiftAssignmentEntity.class)
public class ShiftAssignmentRepository extends WfoResourceRepository<Integer, ShiftAssignmentEntity> {

    private static final Logger log = LoggerFactory.getLogger(ShiftAssignmentRepository.class.getName());
    private static final String ENTITY_NAME = ShiftAssignmentEntity.class.getSimpleName();
    static final String RESOURCE_NAME = "shiftassignments";

    // BBM BEANS ----------------------------------------------------------------------------------------------------------

    // The class ScheduleAccessManager provides access to the ShiftAssignment entities
    @Inject
    private ScheduleAccessManager sam;

    // The remote interface EmployeeFilter, used by this class for findAll
    @Inject
    private EmployeeFilter ef;

    // REPOSITORY IMPLEMENTATION ------------------------------------------------------------------------------------------

    /**
     * @see WfoResourceRepository#logger
     */
    @Override
    protected Logger logger() {
        return log;
    }

    /**
     * Create or update {@link ShiftAssignment} with values from the supplied {@link ShiftAssignmentEntity}.
     * @param shiftAssignment the entity to save
     * @param requestContext the JAX-RS {@link ContainerRequestContext} associated with this request.
     * @param <S> the type of {@link ShiftAssignmentEntity}
     * @return the {@link ShiftAssignmentEntity} that was just saved
     */
    @Override
    @RepositoryLogger
    public <S extends ShiftAssignmentEntity> S save(S shiftAssignment, ContainerRequestContext requestContext) {
        // Used only to label errors; empty when the entity has no ID yet.
        String entityID = (shiftAssignment.getID() == null) ? "" : Integer.toString(shiftAssignment.getID());
        try {
            ShiftAssignment sa = ShiftAssignmentMapper.INSTANCE.saEntityToSa(shiftAssignment);

            if (sa.getID() == null) {
                ID saId = sam.createShiftAssignment(sa);
                shiftAssignment.setID(saId.toInt());
            } else {
                prepareShiftAssignmentForUpdate(sa);
                sam.updateShiftAssignment(sa);
            }
            return shiftAssignment;
        } catch (BbmCreateException e) {
            throw handleBbmCreateException(shiftAssignment, e);
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, entityID, e);
        } catch (BbmScheduleConflictException e) {
            log.error("ShiftAssignmentRepository.save: failed to save ShiftAssignment", e);
            // Schedule conflicts are reported with the caller's localizer and time zone so the
            // conflict details can be shown to that user.
            throw new EntityScheduleConflictException(getLocalizer(requestContext), getUserTimeZone(requestContext), e.getConflicts());
        } catch (MultiUserException e) {
            throw handleMultiUserException(ENTITY_NAME, entityID, e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, entityID, e);
        } catch (BbmUpdateException e) {
            throw handleBbmUpdateException(shiftAssignment, e);
        }
    }

    /**
     * Gets the {@link ShiftAssignmentEntity} corresponding to the passed in id.
     * @param id primary key of the object that is to be returned.
     * @param requestParams Katharsis container for the JSON API query parameters.
     * @param requestContext the JAX-RS {@link ContainerRequestContext} associated with this request.
     * @return the found object.
     */
    @Override
    @RepositoryLogger
    @ValidateJsonApiFilterParams
    public ShiftAssignmentEntity findOne(Integer id, QueryParams requestParams, ContainerRequestContext requestContext) {
        try {
            ID idObj = ID.fromInt(id);

            ShiftAssignment sa = sam.getShiftAssignmentByID(idObj);
            return ShiftAssignmentMapper.INSTANCE.saToSaEntity(sa);
        } catch (BbmObjectNotFoundException e) {
            throw handleBbmObjectNotFoundException(ENTITY_NAME, Integer.toString(id), e);
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, Integer.toString(id), e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, Integer.toString(id), e);
        }
    }

    /**
     * Reads the stored version of the assignment so the update can be compared with it.
     */
    private void prepareShiftAssignmentForUpdate(ShiftAssignment assignmentToUpdate) throws BbmFinderException, RemoteException {
        ShiftAssignment originalShiftAssignment = sam.getShiftAssignmentByID(assignmentToUpdate.getID());
        moveAndTruncateChildEventsIfNeeded(originalShiftAssignment, assignmentToUpdate);
    }


    /**
     * Brings child events into line with a changed start time and/or duration. The move runs
     * first, so the duration adjustment sees the moved assignment.
     */
    private void moveAndTruncateChildEventsIfNeeded(ShiftAssignment originalAssignment, ShiftAssignment updatedAssignment) {
        // Compares durations with != rather than equals; the result depends on the type
        // getDuration returns.
        boolean durationChanged = originalAssignment.getDuration() != updatedAssignment.getDuration();
        if (ShiftAssignmentUtil.isMoveOperation(new Pair<Date, Date>(originalAssignment.getStartTime(), originalAssignment.getEndTime()),
                new Pair<Date, Date>(updatedAssignment.getStartTime(), updatedAssignment.getEndTime()))) {

            // Positive when the update starts later. For example, moving from 09:00 to 10:30 gives
            // 5,400,000 ms.
            long timeDifference = getTimeDifferenceBetweenShiftAssignments(updatedAssignment, originalAssignment);

            // Reset to the original start time; the util then moves the assignment and its events by the difference
            updatedAssignment.setStartTime(new Date(updatedAssignment.getStartTime().getTime() - timeDifference));

            // The final false is passed straight through to the util; its meaning is defined
            // there.
            ShiftAssignmentUtil.moveShiftAssignmentAndEventsIfNeeded(updatedAssignment.getShiftID(),
                    updatedAssignment, timeDifference, false);
        }

        if (durationChanged) {
            ShiftAssignmentUtil.adjustShiftEventsIfShiftAssignmentDurationHasChanged(updatedAssignment,
                    new Pair<Date, Date>(originalAssignment.getStartTime(), originalAssignment.getEndTime()),
                    new Pair<Date, Date>(updatedAssignment.getStartTime(), updatedAssignment.getEndTime()), false);
        }
    }

    private long getTimeDifferenceBetweenShiftAssignments(ShiftAssignment assignmentOne,
                                                          ShiftAssignment assignmentTwo) {
        // Difference in milliseconds: assignmentOne's start minus assignmentTwo's start.
        return assignmentOne.getStartTime().getTime() - assignmentTwo.getStartTime().getTime();
    }

    /**
     * Retrieves list of {@link ShiftAssignmentEntity} for the filtered employees. Supported filter params:
     * <ul>
     *     <li><b>employeeIds</b> - Query Param to filter on list of employee ids</li>
     *     <li><b>employeeFilterName</b> - Filter on the Employee Filter's name</li>
     *     <li><b>startDate</b> / <b>endDate</b> - the date range to search</li>
     * </ul>
     * @param requestParams the request parameters
     * @param requestContext the JAX-RS {@link ContainerRequestContext} associated with this request
     * @return a list of {@link ShiftAssignmentEntity}
     */
    @Override
    @RepositoryLogger
    @ValidateJsonApiFilterParams
    public Iterable<ShiftAssignmentEntity> findAll(QueryParams requestParams, ContainerRequestContext requestContext) {
        try {
            DateAndEmployeeIdComboFilterParamHandler filterParamHandler =
                new DateAndEmployeeIdComboFilterParamHandler(ef, getCurrentUser(requestContext), getFilterParams(),
                    getValidFilterParamKeys(), RESOURCE_NAME);

            // If no employees match, an empty list is returned without calling the schedule bean.
            if (filterParamHandler.getEmployeeIds().isEmpty()) {
                return Collections.emptyList();
            }

            return ShiftAssignmentMapper.INSTANCE.sasToSaEntities(sam
                .getAllShiftAssignmentsForEmployeesBetweenDates(filterParamHandler.getEmployeeIds(),
                    filterParamHandler.getStartDate(), filterParamHandler.getEndDate()));
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, null, e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, null, e);
        }
    }

    /**
     * Retrieve multiple objects by their ids.
     * @param ids complete set of ids for objects to be retrieved.
     * @param requestParams Katharsis container for the JSON API query parameters.
     * @param requestContext the JAX-RS {@link ContainerRequestContext} associated with this request.
     * @return Iterable of found objects.
     */
    @Override
    @RepositoryLogger
    public Iterable<ShiftAssignmentEntity> findAll(Iterable<Integer> ids, QueryParams requestParams, ContainerRequestContext requestContext) {
        try {
            // Fetches all the requested IDs in one call to the access manager.
            Collection<ShiftAssignment> assignments = sam.getShiftAssignmentsByIDs(IdUtil.fromInt(ids));
            return ShiftAssignmentMapper.INSTANCE.sasToSaEntities(assignments);
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, null, e);
        } catch (BbmFinderException e) {
            throw handleBbmFinderException(ENTITY_NAME, null, e);
        }
    }

    /**
     * Deletes the {@link ShiftAssignmentEntity} with the supplied id.
     * @param id the id of the object to be deleted.
     * @param requestContext the JAX-RS {@link ContainerRequestContext} associated with this request.
     */
    @RepositoryLogger
    @Override
    public void delete(Integer id, ContainerRequestContext requestContext) {
        try {
            ID idObj = ID.fromInt(id);
            // Deletes through the bulk API using a single-element set.
            sam.deleteShiftAssignments(Collections.singleton(idObj));
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, Integer.toString(id), e);
        } catch (MultiUserException e) {
            throw handleMultiUserException(ENTITY_NAME, Integer.toString(id), e);
        } catch (BbmRemoveException e) {
            throw handleBbmRemoveException(ENTITY_NAME, Integer.toString(id), e);
        }
    }

    /**
     * @see WfoResourceRepository#getValidFilterParamKeys
     */
    @Override
    protected Set<String> getValidFilterParamKeys() {
        // These are the only filter keys that findAll accepts.
        return Sets.newHashSet("employeeFilterName", "employeeIds", "startDate", "endDate");
    }

    /**
     * @see WfoResourceRepository#getResourceName
     */
    @Override
    protected String getResourceName() {
        return RESOURCE_NAME;
    }
}
