/*
 * Exposes activities as a Katharsis resource by passing each read, create, update and delete to
 * the injected ActivityManager. Incoming ActivityEntity objects are turned into Activity value
 * objects through the shared MapStruct mapper before the manager call, and results are mapped back
 * for the response. Checked exceptions from the manager are handed to inherited translate methods,
 * whose returned exceptions are then thrown; each call gets the id or entity involved where one is
 * at hand. The logger and entity-name hooks at the end supply the values that inherited code asks
 * for.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.web.rest.wfm.resource.ResourceRepository;
import com.calbeno.web.rest.wfm.resource.entity.EntityList;
import com.calbeno.web.rest.wfm.util.IdUtil;
import com.fenlevo.ejb.bbm.delete.DeleteException;

import io.katharsis.queryspec.QuerySpec;
import io.katharsis.resource.list.ResourceList;

import java.rmi.RemoteException;
import java.util.Collection;

import org.mapstruct.factory.Mappers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

/**
 * Katharsis repository for managing {@link ActivityEntity} objects.
 *
 */
@Component
@Validated
public class ActivityRepository extends ResourceRepository<ActivityEntity, Integer> {

    static final String RESOURCE_NAME = "activities";

    private static final Logger LOG = LoggerFactory.getLogger( ActivityRepository.class.getName() );
    /**
     * Mappers.getMapper loads the implementation class of ActivityMapper. Because the field is
     * static, one mapper instance serves every request.
     */
    private static final ActivityMapper MAPPER = Mappers.getMapper( ActivityMapper.class );
    /**
     * getSimpleName yields "ActivityEntity", which is the value getEntityName hands to the base
     * class.
     */
    private static final String ENTITY_NAME = ActivityEntity.class.getSimpleName();

    /**
     * Supplied once through the Spring-autowired constructor and used by every operation below.
     */
    private final ActivityManager activityManager;

    @Autowired
    public ActivityRepository( ActivityManager activityManager ) {
        this.activityManager = activityManager;
    }

    @Override
    public Class<ActivityEntity> getResourceClass( ) {
        return ActivityEntity.class;
    }

    @Override
    public ActivityEntity findOne( Integer id, QuerySpec querySpec ) {
        try {
            final Activity activity = activityManager.findActivityById( ID.fromInt( id ) );
            // When the manager returns null, the result is null rather than an exception. A
            // not-found exception from the manager is translated separately below.
            if ( activity == null ) {
              return null;
            }

            return MAPPER.activityToEntity( activity );

        } catch ( RemoteException e ) {
            // The id is passed as text so that the translated error can name the resource
            // involved.
            throw translateRemoteException(Integer.toString(id), e );
        } catch (BbmObjectNotFoundException e) {
            throw translateBbmObjectNotFoundException(Integer.toString(id), e);
        } catch (BbmFinderException e) {
            throw translateBbmFinderException(Integer.toString(id), e);
        }
    }

    @Override
    public ResourceList<ActivityEntity> findAll( QuerySpec querySpec ) {
        try {
            // The querySpec is not passed on, so the manager returns every activity whatever the
            // query asks for.
            Collection<Activity> activities = activityManager.getAllActivities();
            Collection<ActivityEntity> entities = MAPPER.activitiesToEntities( activities );
            // EntityList copies the mapped entities into a new ArrayList and sets no meta or
            // links.
            return new EntityList<>( entities );
        } catch ( RemoteException e ) {
            throw translateRemoteException( e );
        } catch ( BbmFinderException e ) {
            throw translateBbmFinderException( e );
        }
    }

    @Override
    public ResourceList<ActivityEntity> findAll( Iterable<Integer> id, QuerySpec querySpec ) {
        try {
            // IdUtil.fromInt turns the requested integer ids into manager IDs. The list holds
            // whatever activities the manager finds, mapped in its order.
            Collection<Activity> activities = activityManager.findActivities( IdUtil.fromInt(id) );
            Collection<ActivityEntity> entities = MAPPER.activitiesToEntities( activities );
            return new EntityList<>( entities );
        } catch ( RemoteException e ) {
            throw translateRemoteException( e );
        } catch ( BbmFinderException e ) {
            throw translateBbmFinderException( e );
        }
    }

    @Override
    public <T extends ActivityEntity> T create( T entity ) {
        try {
            // The mapped value object carries any client id. The id the manager assigns is then
            // written onto the same entity instance that is returned: if the manager returns ID
            // 42, the caller sees getId() as 42.
            Activity activity = MAPPER.entityToActivity(entity);
            final ID newId = activityManager.createActivity( activity );
            entity.setId(newId.toInt());
            return entity;
        } catch ( RemoteException e ) {
            // If createActivity throws, the id assignment above has not run, so this is still the
            // id the client sent.
            throw translateRemoteException( Integer.toString( entity.getId() ), e );
        } catch ( BbmCreateDuplicateKeyException e ) {
            // The duplicate-key case is caught ahead of BbmCreateException so it gets its own
            // translation.
            throw translateBbmCreateDuplicateKeyException( entity, e );
        } catch ( BbmCreateException e ) {
            throw translateBbmCreateException( entity, e );
        } catch ( ActivityValidationException e ) {
            throw translateActivityValidationException( entity, e );
        } catch ( BbmFinderException e ) {
            throw translateBbmFinderException( e );
        }
    }

    @Override
    public <T extends ActivityEntity> T save( T entity ) {
        try {
            // The incoming entity is returned as it was sent, because nothing from the update call
            // is read back.
            Activity activity = MAPPER.entityToActivity(entity);
            activityManager.updateActivity( activity );
            return entity;
        } catch ( RemoteException e ) {
            throw translateRemoteException( Integer.toString( entity.getId() ), e );
        } catch ( ActivityValidationException e ) {
            throw translateActivityValidationException( entity, e );
        } catch ( BbmUpdateException e ) {
            throw translateBbmUpdateException( entity, e );
        } catch ( MultiUserException e ) {
            throw translateMultiUserException( Integer.toString( entity.getId() ), e );
        }
    }

  @Override
  public void delete(Integer id) {
    try {
      // Nothing is returned. A failed delete surfaces as the translation of DeleteException,
      // carrying the integer id.
      activityManager.deleteActivity(ID.fromInt(id));
    } catch (RemoteException e) {
      throw translateRemoteException( Integer.toString( id ), e );
    } catch (DeleteException e) {
      throw translateEntityDeleteException( id, e);
    }
  }

    @Override
    protected Logger logger( ) {
        return LOG;
    }
    
    @Override
    protected String getEntityName( ) {
        return ENTITY_NAME;
    }
}
