/*
 * Exposes recurring event instance operations as a write-only JSON:API endpoint. Only save does
 * real work: it dispatches on the operation type to the injected ScheduleAccessManager, which
 * either updates or deletes one occurrence. It translates the backend's checked exceptions into
 * runtime exceptions, mostly through helpers inherited from WfoResourceRepository. A schedule
 * conflict becomes EntityScheduleConflictException, which EntityScheduleConflictExceptionMapper
 * turns into a 409 response with one error per conflict. Every lookup method and delete throws
 * UnsupportedOperationException.
 */
package com.calbeno.web.rest.wfm.resource.recurringeventexception;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.schedule.model.RecurringEventUpdateInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;
import com.calbeno.web.rest.wfm.resource.shiftassignment.EntityScheduleConflictException;
import com.calbeno.web.rest.wfm.util.IdUtil;

import io.katharsis.legacy.queryParams.QueryParams;
import io.katharsis.legacy.repository.annotations.JsonApiResourceRepository;

import java.rmi.RemoteException;

import javax.inject.Inject;
import javax.ws.rs.container.ContainerRequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonApiResourceRepository(RecurringEventInstanceOperation.class)
public class RecurringEventInstanceOperationRepository extends WfoResourceRepository<String, RecurringEventInstanceOperation> {
    /**
     * Returned from logger(), which save uses for the conflict warning.
     */
    private static final Logger log = LoggerFactory.getLogger(RecurringEventInstanceOperationRepository.class.getName());
    /**
     * The entity label passed to the inherited exception helpers.
     */
    private static final String ENTITY_NAME = RecurringEventInstanceOperation.class.getSimpleName();
    /**
     * This is package-visible so that the resource annotation on RecurringEventInstanceOperation
     * can refer to it. getResourceName returns it too.
     */
    static final String RESOURCE_NAME = "recurringeventinstanceoperations";

    @Inject
    private ScheduleAccessManager sam;

    @Override
    protected Logger logger() {
        return log;
    }

    /**
     * The three read methods are unsupported, so clients can only submit operations, never list or
     * fetch them.
     */
    @Override
    public RecurringEventInstanceOperation findOne(String id, QueryParams queryParams, ContainerRequestContext requestContext) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Iterable<RecurringEventInstanceOperation> findAll(QueryParams queryParams, ContainerRequestContext requestContext) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Iterable<RecurringEventInstanceOperation> findAll(Iterable<String> ids, QueryParams queryParams, ContainerRequestContext requestContext) {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * The entity is returned as received after the backend call succeeds, and nothing from the
     * backend is copied into it. An operation is applied per request and is not stored as a
     * resource.
     */
    @Override
    public <S extends RecurringEventInstanceOperation> S save(S entity, ContainerRequestContext requestContext) {
        try {
            switch (entity.getOperationType()) {
                case EDIT: {
                    // EDIT packs both the identifying fields and the replacement fields into one
                    // RecurringEventUpdateInfo. The arguments are positional, so their order has
                    // to match that constructor.
                    sam.updateRecurringEventInstance(
                            new RecurringEventUpdateInfo(
                                    ID.fromInt(entity.getTemplateID()),
                                    IdUtil.fromInt(entity.getOriginalWorkResourceIDs()),
                                    IdUtil.fromInt(entity.getNewWorkResourceIDs()),
                                    entity.getOriginalStartDate(),
                                    entity.getNewStartDate(),
                                    entity.getNewDuration(),
                                    entity.getIsNewEventLocked(),
                                    ID.fromInt(entity.getNewActivityID()),
                                    entity.getNewDescription())
                    );
                    break;
                }
                // DELETE locates the occurrence by template, original work resources and original
                // start date alone, and ignores every new* field.
                case DELETE:
                    sam.deleteRecurringEventInstance(
                            ID.fromInt(entity.getTemplateID()),
                            IdUtil.fromInt(entity.getOriginalWorkResourceIDs()),
                            entity.getOriginalStartDate()
                    );
                    break;
                // This is reached only if the enum gains a constant that has no case here.
                default:
                    throw new UnsupportedOperationException("Unknown RecurringEventInstanceOperationType: " + entity.getOperationType());
            }
            return entity;
        } catch (RemoteException e) {
            throw handleRemoteException(ENTITY_NAME, entity.getTemplateID().toString(), e);
        } catch (BbmScheduleConflictException e) {
            logger().warn("RecurringEventInstanceOperation.save: failed to update RecurringEventInstance", e);
            throw new EntityScheduleConflictException(
                    getLocalizer(requestContext),
                    getUserTimeZone(requestContext),
                    e.getConflicts()
            );
        } catch (MultiUserException e) {
            // Concurrent-modification failures and the later not-found failure are reported
            // against the template ID, like remote failures.
            throw handleMultiUserException(ENTITY_NAME, entity.getTemplateID().toString(), e);
        } catch (BbmCreateException e) {
            // Create and update failures are passed the whole entity, not just its template ID.
            throw handleBbmCreateException(entity, e);
        } catch (BbmUpdateException e) {
            throw handleBbmUpdateException(entity, e);
        } catch (BbmObjectNotFoundException e) {
            throw handleBbmObjectNotFoundException(ENTITY_NAME, entity.getTemplateID().toString(), e);
        }
    }

    /**
     * Instance deletion goes through save with operationType DELETE, not through this method.
     */
    @Override
    public void delete(String id, ContainerRequestContext requestContext) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    protected String getResourceName() {
        return RESOURCE_NAME;
    }

}
