/*
 * Serves the "activities" JSON:API resource by delegating to the injected ActivityManager and
 * converting results with ActivityMapper.INSTANCE. Backend exceptions become REST errors through
 * the handler methods of WfoResourceRepository, keyed by entity name and the affected ID. When the
 * request's useActivityScope filter is true, both findAll variants narrow their results to
 * activities whose organization the current user may modify calendars for and that lie in the
 * user's organization scope. That narrowing method is public, so SchedulableActivityRepository
 * reuses it to decide which activities to mark schedulable.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.base.MultiUserException;
import com.google.common.collect.Sets;
import com.calbeno.web.rest.wfm.exception.EntityDeleteException;
import com.calbeno.web.rest.wfm.repository.RepositoryLogger;
import com.calbeno.web.rest.wfm.repository.ValidateJsonApiFilterParams;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;
import com.calbeno.web.rest.wfm.util.IdUtil;
import com.fenlevo.ejb.bbm.delete.DeleteException;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import io.katharsis.legacy.queryParams.QueryParams;
import io.katharsis.legacy.repository.annotations.JsonApiResourceRepository;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.ws.rs.container.ContainerRequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonApiResourceRepository( ActivityEntity.class )
public class ActivityRepository extends WfoResourceRepository<Integer, ActivityEntity> {

	private static final Logger log = LoggerFactory.getLogger( ActivityRepository.class.getName() );
    /**
     * The only filter key this repository lists as valid. Its value is read as a boolean by
     * isFilterByActivityScopeActive.
     */
    private static final String USE_ACTIVITY_SCOPE_FILTER_KEY = "useActivityScope";

    /**
     * Backend service that every read and write goes through.
     */
    @Inject
    private ActivityManager am;

    /**
     * Used only to look up the organization IDs in the user's scope when filtering.
     */
    @Inject
    private WorkResourceManager wrm;

	private final static String ENTITY_NAME = ActivityEntity.class.getSimpleName();
    final static String RESOURCE_NAME = "activities";

	@Override
	protected Logger logger() {
		return log;
	}

	/**
	 * Creates the activity when the mapped model has no ID, otherwise updates it, and returns the
	 * same resource object. After a create, the resource's ID is set from the ID the backend
	 * returns, so the client sees the new key. For a new resource the ID passed to the error
	 * handlers is null, because Objects.toString with a null default yields null rather than
	 * "null".
	 */
	@RepositoryLogger
	@Override
	public <T extends ActivityEntity> T save( T resource, ContainerRequestContext request ) {
        try {
            Activity activity = ActivityMapper.INSTANCE.entityToActivity( resource );
            if (activity.getID() == null) {
                final ID id = am.createActivity( activity );
                resource.setID( id.toInt() );
            } else {
                am.updateActivity( activity );
            }
            return resource;
        } catch (RemoteException re) {
            throw handleRemoteException( ENTITY_NAME, Objects.toString( resource.getID(), null ), re );
        } catch (BbmCreateDuplicateKeyException duplicate) {
            throw handleBbmCreateDuplicateKeyException( resource, duplicate );
        } catch (BbmCreateException create) {
            throw handleBbmCreateException( resource, create );
        } catch (ActivityValidationException activityValidationException) {
        	// Validation failures are logged and wrapped in EntityActivityValidationException, so
        	// the response detail carries the backend's localized validation message.
        	logger().error("ActivityValidationException was thrown: ", activityValidationException);
			throw new EntityActivityValidationException(( ENTITY_NAME ), Objects.toString( resource.getID(), null ),
					activityValidationException );
        } catch (BbmUpdateException doesNotExist) {
            throw handleBbmUpdateException( resource, doesNotExist );
        } catch (MultiUserException multiUser) {
            throw handleMultiUserException( ENTITY_NAME, Objects.toString( resource.getID(), null ), multiUser );
        } catch (BbmFinderException bbmFinderException) {
            throw handleBbmFinderException( ENTITY_NAME, Objects.toString( resource.getID(), null ), bbmFinderException );
        }
    }

	/**
	 * Looks up one activity by ID. A null result from the backend yields null, while the not-found
	 * exception is turned into its own error. The useActivityScope filter is not consulted here.
	 */
	@RepositoryLogger
    @ValidateJsonApiFilterParams
	@Override
	public ActivityEntity findOne( Integer id, QueryParams requestParams, ContainerRequestContext request ) {

		try {
			Activity activity = am.findActivityById( ID.fromInt( id ) );
            if ( activity == null ) {
				return null;
            }

            return ActivityMapper.INSTANCE.activityToEntity( activity );

        } catch (RemoteException re) {
			throw handleRemoteException( ENTITY_NAME, Integer.toString( id ), re );
        } catch (BbmObjectNotFoundException bbmNotFound) {
			throw handleBbmObjectNotFoundException( ENTITY_NAME, Integer.toString( id ), bbmNotFound );
        } catch (BbmFinderException bbmFinderException) {
			throw handleBbmFinderException( ENTITY_NAME, Integer.toString( id ), bbmFinderException );
        }
    }

	/**
	 * Loads every activity, maps them, and returns the list unchanged unless the scope filter is
	 * on.
	 */
	@RepositoryLogger
    @ValidateJsonApiFilterParams
	@Override
	public Iterable<ActivityEntity> findAll( QueryParams queryParams, ContainerRequestContext request ) {
        try {
            Collection<Activity> activities = am.getAllActivities();
            Collection<ActivityEntity> activityEntities = ActivityMapper.INSTANCE.activitiesToEntities( activities );

            if (!isFilterByActivityScopeActive()) {
                return activityEntities;
            }

            return filterActivitiesWithScheduleEditPermissionsForCurrentUser( activityEntities, request );
        } catch (RemoteException re) {
			throw handleRemoteException( ENTITY_NAME, "All IDs", re );
        } catch (BbmFinderException bbmFinderException) {
			throw handleBbmFinderException( ENTITY_NAME, "All IDs", bbmFinderException );
		}
	}

	/**
	 * Fetches only the given IDs, converted to backend IDs by IdUtil, then applies the same
	 * optional scope filter as the other findAll.
	 */
	@RepositoryLogger
    @ValidateJsonApiFilterParams
	@Override
	public Iterable<ActivityEntity> findAll( Iterable<Integer> integers, QueryParams queryParams,
			ContainerRequestContext request ) {
		try {
            Collection<Activity> activities = am.findActivities( IdUtil.fromInt( integers ) );
            Collection<ActivityEntity> activityEntities = ActivityMapper.INSTANCE.activitiesToEntities( activities );
            if (isFilterByActivityScopeActive()) {
                activityEntities = filterActivitiesWithScheduleEditPermissionsForCurrentUser( activityEntities, request );
            }

            return activityEntities;
        } catch (RemoteException re) {
			throw handleRemoteException( ENTITY_NAME, null, re );
        } catch (BbmFinderException bbmFinderException) {
			throw handleBbmFinderException( ENTITY_NAME, null, bbmFinderException );
		}
	}

	/**
	 * Deletes by ID. A DeleteException is logged with the ID and rethrown as
	 * EntityDeleteException.
	 */
	@RepositoryLogger
	@Override
	public void delete( Integer id, ContainerRequestContext request ) {
		try {
			am.deleteActivity( ID.fromInt( id ) );
        } catch (RemoteException re) {
			throw handleRemoteException( ENTITY_NAME, Integer.toString( id ), re );
		} catch (DeleteException deleteException) {
			logger().error( "ActivityRepository.delete: An error occurred deleting Activity with ID " + id,
					deleteException );
			throw new EntityDeleteException( ENTITY_NAME, Integer.toString( id ), deleteException );
        }
	}

	@Override
	protected String getResourceName() {
		return RESOURCE_NAME;
    }

    @Override
    protected Set<String> getValidFilterParamKeys() {
        return Sets.newHashSet( USE_ACTIVITY_SCOPE_FILTER_KEY );
    }

    /**
     * Takes the first value of the useActivityScope filter and parses it with
     * Boolean.parseBoolean, so "true" in any letter case turns filtering on. "false", "yes", "1"
     * or an absent filter leave it off. When several values are given, the one used is whichever
     * the set's iterator yields first.
     */
    private boolean isFilterByActivityScopeActive() {
        boolean isFilterActive = false;
        Set<String> useActivityScopeStr = getFilterParam( USE_ACTIVITY_SCOPE_FILTER_KEY );
        if (useActivityScopeStr != null && !useActivityScopeStr.isEmpty()) {
            String filterValue = useActivityScopeStr.iterator().next();
            isFilterActive = Boolean.parseBoolean( filterValue );
        }
        return isFilterActive;
    }

    /**
     * Keeps an activity only when two checks pass. First, its organization must be among the IDs
     * the user is authorized for under the calendar-modify privilege, a check skipped when the
     * only authorized ID is -1. Second, the organization must be in the user's scope or its
     * ancestors, or be -3001. Null or empty input, or no authorized IDs, gives an empty list, and
     * a BbmException from the lookups is rethrown as BbmFinderException. Example: authorized {5,
     * 7} and scope {5, 9} keep org 5, while 7 fails scope and 9 fails authorization. Authorized
     * {-1} keeps 5 and 9 but drops 7.
     */
    public Collection<ActivityEntity> filterActivitiesWithScheduleEditPermissionsForCurrentUser( Collection<ActivityEntity> activitiesToFilter, ContainerRequestContext request ) throws RemoteException, BbmFinderException {
        try {
            if (activitiesToFilter == null || activitiesToFilter.isEmpty()) {
                return Collections.emptyList();
            }

            User user = getCurrentUser(request);
            Collection<ID> authorizedActivityIds = user.getAuthorizedScopes( PrivilegeKeys.FS_MODIFYCALENDAR_ID, (short) 8 );

            if (authorizedActivityIds == null || authorizedActivityIds.isEmpty()) {
                return Collections.emptyList();
            }

            // Fetched only after the early exits above, so empty input or no authorization makes
            // no call to the work resource manager.
            Collection<ID> scopedOrgIDs = wrm.getAllOrgIDsInUserScopePlusAncestors( user, true );

            Stream<ActivityEntity> entityStream = activitiesToFilter.stream();
            //the following check is to make sure no filter is applied if the user has
            // access to all activities
            // which is marked by priviledged ID = -1
            if (!(authorizedActivityIds.size() == 1 && authorizedActivityIds.iterator().next().equals( ID.fromInt( -1 ) ))) {
                entityStream = entityStream.filter( activity -> authorizedActivityIds.contains( ID.fromInt( activity.getOrganizationID() ) ) );
            }
            // Organization -3001 passes this scope check unconditionally. When the authorization
            // filter above applies, it must still be among the authorized IDs.
            return entityStream.filter( activity -> (scopedOrgIDs.contains( ID.fromInt( activity.getOrganizationID() ) ) || activity.getOrganizationID() == -3001) )
                               .collect( Collectors.toList() );
        } catch (BbmException ex) {
            throw new BbmFinderException( ex );
        }
    }
}
