package com.calbeno.web.rest.wfm.repository;

import com.calbeno.web.rest.wfm.entity.Entity;
import com.calbeno.web.rest.wfm.entity.RelatedEntityNotLoadedByDefault;
import com.calbeno.web.rest.wfm.exception.EntityNoSuchFieldException;
import com.calbeno.web.rest.wfm.util.IdUtil;

import io.katharsis.core.internal.utils.PropertyUtils;
import io.katharsis.legacy.queryParams.QueryParams;
import io.katharsis.legacy.repository.annotations.JsonApiAddRelations;
import io.katharsis.legacy.repository.annotations.JsonApiFindManyTargets;
import io.katharsis.legacy.repository.annotations.JsonApiFindOneTarget;
import io.katharsis.legacy.repository.annotations.JsonApiRemoveRelations;
import io.katharsis.legacy.repository.annotations.JsonApiSetRelation;
import io.katharsis.legacy.repository.annotations.JsonApiSetRelations;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.ws.rs.container.ContainerRequestContext;

import org.slf4j.Logger;

/**
 * A class to implement methods to manage the bi-directional relationship between parent entities
 * and child entities in the WFO model.
 * 
 * For Eg. In case of User (parent entity) and CUSTOM_DATA (child entity) rest calls with endpoints 
 * contain user name and custom data value
 * 
 * 		/wfm/users/{userId}/relationships/custom-data {"value" : "some-value"}
 * 
 * and
 * 
 * 		/wfm/custom-data/{customData}/relationships/user {"value" : "1234"}
 * 
 * . 
 *
 * The class uses getProperty and setProperty from {@link PropertyUtils} to identify the field that
 * contains the relationship data in a {@link Entity}. 
 * 
 * In order to specify the field that contains the relationship information to find related ID's automatically,
 * {@link RelatedEntityNotLoadedByDefault} must be used to indicate that the related data is stored 
 *  in a separate field.
 * 
 *
 * @param <Tid>		Parent type ID
 * @param <Uid>		Child type ID
 * @param <T>		Parent type
 * @param <U>		Child type
 */
public abstract class WfoRelationshipRepository<Tid extends Serializable, Uid extends Serializable, T extends Entity<Tid>, U extends Entity<Uid>> {
	
	/**
	 * Subclasses supply the logger, so failures are logged under the concrete repository's name.
	 */
	protected abstract Logger logger();
	
	/**
	 * Gets the repository of resources of type T
	 * 
	 * @return	The repository of resources of type T
	 */
	public abstract WfoResourceRepository<Tid,T> getParentRepository();
	
	/**
	 * Gets the repository of resources of type U
	 * 
	 * @return	The repository of resources of type U
	 */
	public abstract WfoResourceRepository<Uid,U> getChildRepository();
	
	/**
	 * 
	 * @param parentEntity 	The entity to which the relation is added
	 * @param childId 		The identity of the child to add to the relation
	 * @param fieldName		Name of the field in entity that contains related entities or IDs
	 * @param requestContext The current {@link ContainerRequestContext}
	 */
    @JsonApiSetRelation
    public void setRelation(T parentEntity, Uid childId, String fieldName, ContainerRequestContext requestContext) {
    	try {
    		// A field without the annotation holds entities, so the child is loaded first;
    		// otherwise only the ID is written to the ID field.
    		if (isEntityLoadedByDefault(parentEntity, fieldName)) {
    			U childEntity = getChildRepository().findOne(childId, null, requestContext);
    			PropertyUtils.setProperty(parentEntity, fieldName, childEntity);
    		} else {
    			PropertyUtils.setProperty(parentEntity, getFieldNameForLookup(parentEntity, fieldName), childId);
    		}
		} catch (NoSuchFieldException e) {
			// A missing field is logged and turned into an entity exception carrying the entity's
			// class name and ID.
			throw handleNoSuchFieldException(parentEntity.getClass().getSimpleName(), fieldName, IdUtil.toString(parentEntity.getID()), e);
		}
    	// Saving runs only once the property was set without error.
    	getParentRepository().save(parentEntity, requestContext);
    }
    
	/**
	 * 
	 * @param parentEntity 	The entity to which the relation is added
	 * @param childIds 		The identities of the children to add to the relation
	 * @param fieldName		Name of the field in entity that contains related entities or IDs
	 * @param requestContext The current {@link ContainerRequestContext}
	 */
    @JsonApiSetRelations
    public void setRelations(T parentEntity, Iterable<Uid> childIds, String fieldName, ContainerRequestContext requestContext) {
    	try {
    		if (isEntityLoadedByDefault(parentEntity, fieldName)) {
    			// Entities are fetched for all the given IDs and replace whatever the field held
    			// before.
    			Iterable<U> childEntities = getChildRepository().findAll(childIds, null, requestContext);
    			PropertyUtils.setProperty(parentEntity, fieldName, childEntities);
    		} else {
    			PropertyUtils.setProperty(parentEntity, getFieldNameForLookup(parentEntity, fieldName), childIds);
    		}
		} catch (NoSuchFieldException e) {
			throw handleNoSuchFieldException(parentEntity.getClass().getSimpleName(), fieldName, IdUtil.toString(parentEntity.getID()), e);
		}
    	getParentRepository().save(parentEntity, requestContext);
    }

    /**
     * 
     * @param parentEntity 	The entity to which the relations are being added
     * @param childIds 		The identities of the child to add to the relation
     * @param fieldName		Name of the field in entity that contains related entities or IDs
     * @param requestContext The current {@link ContainerRequestContext}
     */
    @JsonApiAddRelations
    public void addRelations(T parentEntity, Iterable<Uid> childIds, String fieldName, ContainerRequestContext requestContext) {
    	try {
    		if (isEntityLoadedByDefault(parentEntity, fieldName)) {
		    	// The old children are copied into a new list, so the field always ends up holding
		    	// a fresh list.
		    	List<U> newChildEntityList = new LinkedList<U>();
		    	Iterable<U> entitiesToAdd = getChildRepository().findAll(childIds, null, requestContext);
				Iterable<U> childEntities = (Iterable<U>) PropertyUtils.getProperty(parentEntity, fieldName);
				if (childEntities != null) {
			    	for (U childEntity : childEntities) {
			        	Uid childEntityID = childEntity.getID();
			    		boolean alreadyPresent = false;
			    		// An old child whose ID is also being added is dropped here and comes back
			    		// from the fetched set, so each ID appears once, in its fetched form.
			    		for (U entityToAdd : entitiesToAdd) {
				        	Uid entityID = entityToAdd.getID();
			        		if (entityID.equals(childEntityID)) {
			        			alreadyPresent = true;
			        			break;
			        		}
			    		}
			    		if (!alreadyPresent) {
			    			newChildEntityList.add(childEntity);
			    		}
			    	}
				}
				// The fetched children go after the old ones, so old order is kept and new ones
				// come last.
				if (entitiesToAdd != null) {
					entitiesToAdd.forEach(newChildEntityList::add);
				}
				PropertyUtils.setProperty(parentEntity, fieldName, newChildEntityList);
    		} else {
		    	List<Uid> newChildEntityIdList = new LinkedList<Uid>();
				Iterable<Uid> childEntityIds = (Iterable<Uid>) PropertyUtils.getProperty(parentEntity, 
						getFieldNameForLookup(parentEntity, fieldName));
				// On the ID path, new IDs go first and old ones follow; an old ID that is
				// already in the list is not stored again.
				childIds.forEach(newChildEntityIdList::add);
				if (childEntityIds != null) {
					for (Uid childEntityId : childEntityIds) {
						if (!newChildEntityIdList.contains(childEntityId)) {
							newChildEntityIdList.add(childEntityId);
						}
					}
				}
				PropertyUtils.setProperty(parentEntity, getFieldNameForLookup(parentEntity, fieldName), newChildEntityIdList);
    		}
		} catch (NoSuchFieldException e) {
			throw handleNoSuchFieldException(parentEntity.getClass().getSimpleName(), fieldName, IdUtil.toString(parentEntity.getID()), e);
		}
    	getParentRepository().save(parentEntity, requestContext);
    }
 
    /**
     * 
     * @param parentEntity 	The entity from which the relations are being deleted
     * @param childIds 		The identities of the children of the relations to delete
     * @param fieldName		Name of the field in entity that contains related entities or IDs
     * @param requestContext The current {@link ContainerRequestContext}
     */
    @JsonApiRemoveRelations
    public void removeRelations(T parentEntity, Iterable<Uid> childIds, String fieldName, ContainerRequestContext requestContext) {
    	try {
    		if (isEntityLoadedByDefault(parentEntity, fieldName)) {
    			Iterable<U> childEntities = (Iterable<U>) PropertyUtils.getProperty(parentEntity, fieldName);
    			if (childEntities != null) {
	        		// Removal goes through the iterator, so the stored collection must allow
	        		// remove; that collection is changed in place before being copied.
	        		for (Iterator<U> iterator = childEntities.iterator(); iterator.hasNext();) {
	        			U childEntity = iterator.next();
	    		    	// Each child is matched against every ID to remove; IDs not present are
	    		    	// simply ignored.
	    		    	for (Uid childIdToRemove : childIds) {
	    		    		if (childEntity.getID().equals(childIdToRemove)) {
	    		    			iterator.remove();
	    		    			break;
	    		    		}
	    		    	}
	    		    }
	        		
	        		List<U> newChildList = new LinkedList<U>();
	        		childEntities.forEach(newChildList::add);
	    			PropertyUtils.setProperty(parentEntity, fieldName, newChildList);
	    			// Saving happens only when the field held a value; a null field leaves the
	    			// parent unsaved, and no error is raised.
	    			getParentRepository().save(parentEntity, requestContext);
    			}
    		} else {
    			// The ID field is cast to Collection here, while addRelations reads the same field
    			// as Iterable.
    			Collection<Uid> childEntityIds = (Collection<Uid>) PropertyUtils.getProperty(parentEntity, 
    					getFieldNameForLookup(parentEntity, fieldName));
    			if (childEntityIds != null) {
    				for (Iterator<Uid> iterator = childEntityIds.iterator(); iterator.hasNext();) {
    					Uid childEntityId = iterator.next();
    					for (Uid childIdToRemove : childIds) {
    						if (childEntityId.equals(childIdToRemove)) {
    							iterator.remove();
    							break;
    						}
    					}
    				}
    				List<Uid> newChildIdList = new LinkedList<Uid>();
    				childEntityIds.forEach(newChildIdList::add);
    				PropertyUtils.setProperty(parentEntity, getFieldNameForLookup(parentEntity, fieldName), newChildIdList);
    				getParentRepository().save(parentEntity, requestContext);
    			}
    		}
		} catch (NoSuchFieldException e) {
			throw handleNoSuchFieldException(parentEntity.getClass().getSimpleName(), fieldName, IdUtil.toString(parentEntity.getID()), e);
		}
    }
    
    /**
     * 
     * @param parentId		ID of the entity for which a one-to-one relationship is being queried
     * @param fieldName		Name of the field in entity that contains related entities or IDs
     * @param requestParams
     * @param requestContext
     * @return
     */
    @JsonApiFindOneTarget
    public U findOneTarget(Tid parentId, String fieldName, QueryParams requestParams, ContainerRequestContext requestContext) {
    	// The parent is looked up with the request params, so its repository decides what happens
    	// for an unknown ID.
    	T parentEntity = getParentRepository().findOne(parentId, requestParams, requestContext);
    	try {
    		return getChild(parentEntity, fieldName, requestParams, requestContext);
    	} catch (NoSuchFieldException e) {
    		throw handleNoSuchFieldException(parentEntity.getClass().getSimpleName(), fieldName, IdUtil.toString(parentEntity.getID()), e);
    	}
    }
    
    /**
     * 
     * @param parentId		ID of the entity for which a one-to-many relationship is being queried
     * @param fieldName		Name of the field in entity that contains related entities or IDs
     * @param requestParams
     * @param requestContext
     * @return
     */
    @JsonApiFindManyTargets
    public Iterable<U> findManyTargets(Tid parentId, String fieldName, QueryParams requestParams,
    		ContainerRequestContext requestContext) {
    	T parentEntity = getParentRepository().findOne(parentId, requestParams, requestContext);
    	try {
    		return getChildren(parentEntity, fieldName, requestParams, requestContext);
    	} catch (NoSuchFieldException e) {
    		throw handleNoSuchFieldException(parentEntity.getClass().getSimpleName(), fieldName, IdUtil.toString(parentEntity.getID()), e);
    	}
    }
    
    /**
     * Get the child for this relationship 
     * 
     * @param parentEntity The parent of this relationship
     * @param fieldName The name of the field to do a lookup on
     * @param requestParams
     * @param requestContext
     * 
     * @return The child for this relationship.
     * 
     * @throws NoSuchFieldException
     */
    protected U getChild(T parentEntity, String fieldName, QueryParams requestParams, ContainerRequestContext requestContext) throws NoSuchFieldException {
		String fieldLookupName = getFieldNameForLookup(parentEntity, fieldName);
		// Equal names mean the field holds the entity itself; otherwise the field holds an ID and
		// the child is fetched.
		if (fieldName.equals(fieldLookupName)) {
			return (U) PropertyUtils.getProperty(parentEntity, fieldName);
		} else {
			return getChildRepository().findOne((Uid) PropertyUtils.getProperty(parentEntity, fieldLookupName), requestParams, requestContext);
		}
    }

    /**
     * 
     * @param parentEntity		The entity for which the children are being found
     * @param fieldName		Name of the field in entity that contains related entities or IDs
     * @param requestParams
     * @param requestContext
     * @return
     * @throws NoSuchFieldException
     */
    protected Iterable<U> getChildren(T parentEntity, String fieldName, QueryParams requestParams,
    		ContainerRequestContext requestContext) throws NoSuchFieldException {
		String fieldLookupName = getFieldNameForLookup(parentEntity, fieldName);
		if (fieldName.equals(fieldLookupName)) {
    		return (Iterable<U>) PropertyUtils.getProperty(parentEntity, fieldName);
    	} else {
    		// The stored ID collection is passed to findAll as it stands, including a null value.
    		return getChildRepository().findAll((Iterable<Uid>) PropertyUtils.getProperty(parentEntity, fieldLookupName), requestParams, requestContext);
    	}
    }

    private String getFieldNameForLookup(T parentEntity, String fieldName) throws NoSuchFieldException {
    	// The result is worked out for the field name given on each call.
	    	// if @RelatedEntityNotLoadedByDefault is specified, then look up the field named by its relatedIdFieldName
			Field field = parentEntity.getClass().getDeclaredField(fieldName);
			RelatedEntityNotLoadedByDefault annotation = field.getDeclaredAnnotation(RelatedEntityNotLoadedByDefault.class); 
	 		if (annotation == null) {
	 			return fieldName;
	 		}
	 		// The annotation names the field that holds the related IDs, which replaces the
	 		// relationship field name for lookups.
	 		return annotation.relatedIdFieldName();
    }
    
    private boolean isEntityLoadedByDefault(T parentEntity, String fieldName) throws NoSuchFieldException {
    	// True when the field has no annotation, so it is read and written as entities.
    	return fieldName.equals(getFieldNameForLookup(parentEntity, fieldName));
    }
    
	/**
	 * The exception is returned, not thrown, so callers write "throw handle...".
	 */
	protected EntityNoSuchFieldException handleNoSuchFieldException(String entityName, String fieldName, String id, NoSuchFieldException e) {
		logger().error("NoSuchFieldException was thrown for entity: "+entityName+" with ID: " + id + " for fieldName: "+fieldName, e);
		return new EntityNoSuchFieldException(entityName, fieldName, id);
	}
}
