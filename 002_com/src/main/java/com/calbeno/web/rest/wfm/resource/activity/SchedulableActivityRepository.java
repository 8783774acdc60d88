/*
 * Serves "schedulableactivities" by delegating every operation to ActivityRepository and
 * re-mapping its results to SchedulableActivityEntity. On the two list reads, each activity that
 * passes ActivityRepository's permission filter for the current user gets isSchedulable set to
 * true. findOne only maps the single result, so its flag stays false. save and delete pass
 * straight through, so any exception the delegate raises reaches the caller unchanged.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import com.obritix.ejb.bbm.base.BbmFinderException;
import com.google.common.collect.Lists;
import com.calbeno.web.rest.wfm.repository.RepositoryLogger;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;

import io.katharsis.legacy.queryParams.QueryParams;
import io.katharsis.legacy.repository.annotations.JsonApiResourceRepository;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.container.ContainerRequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A variation of the activities endpoint.  Both do the same thing, but this one decorates the returns with a isSchedulable flag.
 * This lets the client know if activites can be scheduled or not.
 */
@JsonApiResourceRepository( SchedulableActivityEntity.class )
public class SchedulableActivityRepository extends WfoResourceRepository<Integer, SchedulableActivityEntity>{

    private static final Logger log = LoggerFactory.getLogger( SchedulableActivityRepository.class.getName() );

    final static String RESOURCE_NAME = "schedulableactivities";
    private final static String ENTITY_NAME = SchedulableActivityEntity.class.getSimpleName();

    @Inject
    private ActivityRepository activityRepository;

    @Override
    protected Logger logger() {
        return log;
    }

    @RepositoryLogger
    @Override
    public SchedulableActivityEntity findOne( Integer id, QueryParams requestParams, ContainerRequestContext request ) {
        ActivityEntity activityEntity = activityRepository.findOne( id, requestParams, request );
        return SchedulableActivityMapper.INSTANCE.activityToSchedulableActivity( activityEntity );
    }

    @RepositoryLogger
    @Override
    public Iterable<SchedulableActivityEntity> findAll( QueryParams queryParams, ContainerRequestContext request ) {
        return withSchedulableFields( activityRepository.findAll( queryParams, request ), request );
    }

    @RepositoryLogger
    @Override
    public Iterable<SchedulableActivityEntity> findAll( Iterable<Integer> ids, QueryParams queryParams, ContainerRequestContext request ) {
        // Entities fetched by ID get the schedulable flag set the same way as in findAll.
        return withSchedulableFields( activityRepository.findAll( ids, queryParams, request ), request );
    }

    /**
     * Maps all activities, then runs the permission filter on a second copy and flags the mapped
     * entities whose IDs survive it. The iterable is copied twice with Lists.newArrayList, so it
     * must be iterable more than once. Example: activities 1, 2 and 3, of which the filter keeps 1
     * and 3, come back as three entities with 1 and 3 schedulable and 2 not. If the request
     * already had useActivityScope=true, the delegate returned only permitted activities, and all
     * of them come back flagged.
     */
    private Collection<SchedulableActivityEntity> withSchedulableFields( Iterable<ActivityEntity> allActivities, ContainerRequestContext request ) {
        try {
            Collection<SchedulableActivityEntity> allEntities = SchedulableActivityMapper.INSTANCE.activitiesToSchedulableActivities( Lists.newArrayList( allActivities ) );
            Collection<ActivityEntity> schedulableEntities = activityRepository.filterActivitiesWithScheduleEditPermissionsForCurrentUser( Lists.newArrayList( allActivities ), request );

            setSchedulableFields( allEntities, schedulableEntities.stream().map( ActivityEntity::getID ).collect( Collectors.toList() ) );

            return allEntities;
        } catch (RemoteException re) {
            throw handleRemoteException( ENTITY_NAME, null, re );
        } catch (BbmFinderException bbmFinderException) {
            throw handleBbmFinderException( ENTITY_NAME, null, bbmFinderException );
        }
    }

    /**
     * S extends SchedulableActivityEntity and so ActivityEntity, which lets the delegate's generic
     * save accept the resource and return it typed as S.
     */
    @Override
    public <S extends SchedulableActivityEntity> S save( S resource, ContainerRequestContext requestContext ) {
        return activityRepository.save( resource, requestContext );
    }

    @Override
    public void delete( Integer id, ContainerRequestContext requestContext ) {
        activityRepository.delete( id, requestContext );
    }

    @Override
    protected String getResourceName() {
        return RESOURCE_NAME;
    }

    /**
     * Matches by Integer equality of IDs. Entities not in the list keep their current flag and are
     * not reset to false.
     */
    private void setSchedulableFields( Collection<SchedulableActivityEntity> entities, Collection<Integer> schedulableActivityIds ) {
        entities.forEach( entity -> {
            if ( schedulableActivityIds.contains( entity.getID() ) ) {
                entity.setSchedulable( true );
            }
        } );
    }
}
