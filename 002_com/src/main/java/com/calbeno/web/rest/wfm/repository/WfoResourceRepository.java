/*
 * Abstract base for Katharsis resource repositories over WFO entities: subclasses supply find,
 * save and delete, the resource name, the logger and the allowed filter keys.
 * collectFilterParamsForResource validates a request's filters and stores them in the instance
 * field that getFilterParams and getFilterParam read, so it must run before those getters in a
 * request. The handle methods log a backend exception and turn it into an entity exception;
 * handleBbmCreateException returns it for the caller to throw, while the others throw it
 * themselves. Localizer, time zone and user are read from request-context properties.
 */
package com.calbeno.web.rest.wfm.repository;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.web.rest.wfm.entity.Entity;
import com.calbeno.web.rest.wfm.exception.EntityCreateDuplicateKeyException;
import com.calbeno.web.rest.wfm.exception.EntityCreateException;
import com.calbeno.web.rest.wfm.exception.EntityFinderException;
import com.calbeno.web.rest.wfm.exception.EntityMultiUserException;
import com.calbeno.web.rest.wfm.exception.EntityNotFoundException;
import com.calbeno.web.rest.wfm.exception.EntityParseException;
import com.calbeno.web.rest.wfm.exception.EntityRemoteException;
import com.calbeno.web.rest.wfm.exception.EntityRemoveException;
import com.calbeno.web.rest.wfm.exception.EntityResourceTypeMismatchException;
import com.calbeno.web.rest.wfm.exception.EntityUpdateException;
import com.calbeno.web.rest.wfm.exception.params.InvalidFilterParamException;
import com.calbeno.web.rest.wfm.util.IdUtil;
import com.fenlevo.ejb.core.security.model.User;

import io.katharsis.legacy.queryParams.QueryParams;
import io.katharsis.legacy.queryParams.params.FilterParams;
import io.katharsis.legacy.queryParams.params.TypedParams;
import io.katharsis.legacy.repository.annotations.JsonApiDelete;
import io.katharsis.legacy.repository.annotations.JsonApiFindAll;
import io.katharsis.legacy.repository.annotations.JsonApiFindAllWithIds;
import io.katharsis.legacy.repository.annotations.JsonApiFindOne;
import io.katharsis.legacy.repository.annotations.JsonApiSave;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.ws.rs.container.ContainerRequestContext;

import org.slf4j.Logger;

/**
 * A Katharsis resource repository.
 *
 * This class represents what Katharsis calls the Repository pattern. 
 * 
 * It declares find one, find all, create update and delete support for 
 * WFO entities. 
 * 
 * It also includes some common logic for things like getting the current user.
 * 
 * @param <EntityId>	The ID type of the entity, typically String or Long
 * @param <T>			The entity type (must subclass Entity<EntityId>)
 */
public abstract class WfoResourceRepository<EntityId extends Serializable, T extends Entity<EntityId>> {
	
	protected static final String ALL_IDS = "All IDs";
	/**
	 * Starts empty so getFilterParams returns an empty map before any filters are collected; each
	 * collect call replaces it rather than merging.
	 */
	protected FilterParams filterParams = new FilterParams(Collections.emptyMap());
	
	protected abstract Logger logger();

	/**
	 * WfoRelationshipRepository calls this with null requestParams when loading a single child, so
	 * implementations receive null here.
	 */
	@JsonApiFindOne
	public abstract T findOne(EntityId id, QueryParams requestParams, ContainerRequestContext requestContext);
	
	/**
	 * Find all results and filtering.
	 * 
	 * TODO: implement sorting! 
	 * 
	 * @param requestParams 
	 * @param requestContext
	 * @return
	 */
	@JsonApiFindAll
	public abstract Iterable<T> findAll(QueryParams requestParams, ContainerRequestContext requestContext);
	
	/**
	 * Also called by WfoRelationshipRepository with null requestParams to turn child IDs into
	 * child entities.
	 */
	@JsonApiFindAllWithIds
	public abstract Iterable<T> findAll(Iterable<EntityId> ids, QueryParams requestParams, ContainerRequestContext requestContext);
	
	/**
	 * WfoRelationshipRepository calls this after it changes a relationship field on the parent.
	 */
	@JsonApiSave
	public abstract <S extends T> S save(S entity, ContainerRequestContext requestContext);
	
	@JsonApiDelete
	public abstract void delete(EntityId id, ContainerRequestContext requestContext);	
	
	/**
	 * Example: resource "users" with valid keys {startDate} accepts filters {users: {startDate:
	 * ...}}, while a key "foo" throws InvalidFilterParamException naming foo and listing
	 * startDate. A filter under another resource type throws EntityResourceTypeMismatchException.
	 */
	public void collectFilterParamsForResource(TypedParams<FilterParams> filters) throws EntityResourceTypeMismatchException, InvalidFilterParamException {
		
		// A call without filters must not keep the previous call's.
		filterParams = new FilterParams(Collections.emptyMap());
		// Maps each resource type name to the filter parameters given for it.
		Map<String, FilterParams> resourceFilterParams = filters.getParams();
		for (Map.Entry<String, FilterParams> entry : resourceFilterParams.entrySet()) {
			
			// Map keys are unique and every key must equal the resource name, so at most one entry
			// passes and is stored.
			if (!entry.getKey().equals(getResourceName())) {
				throw new EntityResourceTypeMismatchException(getResourceName());
			}
			
			filterParams = entry.getValue();
			
		}
		
		//Finally, run through each configured param and ensure it is allowed. 
		filterParams.getParams().keySet().forEach(filterKey -> {
			// The first disallowed key in the key set's iteration order is reported. It is thrown
			// from inside the lambda, which is only possible because the exception is unchecked.
			if (!getValidFilterParamKeys().contains(filterKey)) {
				throw new InvalidFilterParamException(getResourceName(), filterKey, getValidFilterParamKeys());
			}
		});
		
	}

	/**
	 * The entity's toString output goes into the log line, and the returned exception is built
	 * from the entity itself.
	 */
	protected EntityCreateException handleBbmCreateException(T entity, BbmCreateException e) {
		logger().error("BbmCreateException occurred for entity: " + entity.toString(), e);
		return new EntityCreateException(entity);
	}

	protected EntityNotFoundException handleBbmObjectNotFoundException(String entityName, String id, BbmObjectNotFoundException e) {
		logger().error("BbmObjectNotFoundException occurred for entity name " + entityName + " with ID " + id, e);
		throw new EntityNotFoundException(entityName, id);
	}
	
	protected EntityRemoteException handleRemoteException(String entityName, String id, RemoteException e) {
		logger().error("RemoteException occurred for entity name " + entityName + " with ID " + id, e);
		throw new EntityRemoteException(entityName, id);
	}
	
	protected EntityUpdateException handleBbmUpdateException(T entity, BbmUpdateException e) {
		logger().error("BbmUpdateException occurred for entity: " + entity.toString(), e);
		throw new EntityUpdateException(entity);
	}
	
	protected EntityFinderException handleBbmFinderException(String entityName, String id, BbmFinderException e) {
		logger().error("BbmFinderException occurred for entity name " + entityName + " with ID " + id, e);
		throw new EntityFinderException(entityName, id);
	}
	
	protected EntityRemoveException handleBbmRemoveException(String entityName, String id, BbmRemoveException e) {
		logger().error("BbmRemoveException occurred for entity name " + entityName + " with ID " + id, e);
		throw new EntityRemoveException(entityName, id);
	}
	
	protected EntityMultiUserException handleMultiUserException(String entityName, String id, MultiUserException e) {
		logger().error("MultiUserException occurred for entity name " + entityName + " with ID " + id, e);
		throw new EntityMultiUserException(entityName, id);
	}
	
	protected EntityCreateDuplicateKeyException handleBbmCreateDuplicateKeyException(T entity, BbmCreateDuplicateKeyException e) {
		// The entity's simple class name serves as the entity name and IdUtil renders its ID, both
		// in the log and in the thrown exception.
		logger().error("BbmCreateDuplicateKeyException occurred for entity name " + entity.getClass().getSimpleName() + " with ID " + 
				IdUtil.toString(entity.getID()), e);
		throw new EntityCreateDuplicateKeyException(entity.getClass().getSimpleName(), IdUtil.toString(entity.getID()));
	}
	
	protected EntityParseException handleParseExeption(String entityName, ParseException e) {
		logger().error("ParseException occurred for entity name " + entityName + ". Input date" + 
				"format may be incorrect.");
		throw new EntityParseException(entityName, null);
	}
	
	/**
	 * Must equal the resource key Katharsis uses in the filter map, or every filtered request
	 * fails with a type mismatch.
	 */
	protected abstract String getResourceName();
	
	//Convenience methods
	protected Set<String> getValidFilterParamKeys() {
		// The default empty set makes every filter key invalid unless a subclass overrides this.
		return Collections.emptySet();
	}
	
	protected Map<String, Set<String>> getFilterParams() {
		return this.filterParams.getParams();
	}
	
	/**
	 * Gives null when the parameter was not supplied in the last collected filters.
	 */
	protected Set<String> getFilterParam(String paramName) {
		return getFilterParams().get(paramName);
	}
	
	protected Localizer getLocalizer(ContainerRequestContext context) {
        // Reads a property stored on the request context; it is null if the property was never set
        // on this request.
        return (Localizer) context.getProperty("wfmLocalizer");
    }
	
	protected TimeZone getUserTimeZone(ContainerRequestContext context) {
		return (TimeZone) context.getProperty("wfmUserTimeZone");
    }
    
    protected User getCurrentUser(ContainerRequestContext context) {
        return (User) context.getProperty("wfmApiUser");
    }

}
