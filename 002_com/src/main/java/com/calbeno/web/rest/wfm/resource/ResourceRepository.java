/*
 * Abstract base for Katharsis repositories of Entity types, supplying helpers that log a backend
 * exception and convert it to the REST layer's matching Entity exception. Subclasses supply the
 * logger and the entity name, and every helper uses both, logging the original exception as the
 * cause. Each new exception is built from the entity name and an ID. That ID arrives as an
 * argument or, for create, update, duplicate-key and activity validation, is read from the entity
 * through IdUtil. Most helpers return the new exception for the caller to throw.
 */
package com.calbeno.web.rest.wfm.resource;

import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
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
import com.calbeno.web.rest.wfm.exception.EntityDeleteException;
import com.calbeno.web.rest.wfm.exception.EntityFinderException;
import com.calbeno.web.rest.wfm.exception.EntityMultiUserException;
import com.calbeno.web.rest.wfm.exception.EntityNotFoundException;
import com.calbeno.web.rest.wfm.exception.EntityRemoteException;
import com.calbeno.web.rest.wfm.exception.EntityRemoveException;
import com.calbeno.web.rest.wfm.exception.EntityUpdateException;
import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;
import com.calbeno.web.rest.wfm.resource.activity.EntityActivityValidationException;
import com.calbeno.web.rest.wfm.util.IdUtil;
import com.fenlevo.ejb.bbm.delete.DeleteException;

import io.katharsis.repository.ResourceRepositoryV2;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.MessageFormat;

import org.slf4j.Logger;

public abstract class ResourceRepository<T extends Entity<I>, I extends Serializable> implements ResourceRepositoryV2<T, I> {

    /**
     * Every helper logs through this logger at error level with the original exception attached.
     */
    protected abstract Logger logger();

    protected abstract String getEntityName();

    /**
     * Overload without an ID: the message and the exception name only the entity, while the
     * overload at the end of the class adds an ID.
     */
    protected EntityFinderException translateBbmFinderException(final BbmFinderException e) {
        logger().error(MessageFormat.format("BbmFinderException occurred for {0}", getEntityName()), e);
        return new EntityFinderException(getEntityName());
    }

    protected EntityRemoveException translateBbmRemoveException(final String id, final BbmRemoveException e) {
        logger().error("BbmRemoveException occurred for entity name " + getEntityName() + " with ID " + id, e);
        throw new EntityRemoveException(getEntityName(), id, e);
    }

    /**
     * The ID is rendered from the entity itself, and the resulting exception receives the whole
     * entity rather than its name.
     */
    protected EntityCreateException translateBbmCreateException(final T entity, final BbmCreateException e) {
        logger().error(MessageFormat.format("BbmCreateException occurred for {0} with ID {1}", getEntityName(), IdUtil.toString(entity.getID())),
                e);
        return new EntityCreateException(entity);
    }

    protected EntityNotFoundException translateBbmObjectNotFoundException(final String id, final BbmObjectNotFoundException e) {
        logger().error(MessageFormat.format("RemoteException occurred for {0} with ID {1}", getEntityName(), id), e);
        return new EntityNotFoundException(getEntityName(), id);
    }

    /**
     * Same pattern as create: the ID comes from the entity for the log, and the whole entity goes
     * into the exception.
     */
    protected EntityUpdateException translateBbmUpdateException(final T entity, final BbmUpdateException e) {
        logger().error(MessageFormat.format("BbmUpdateException occurred for {0} with ID {1}", getEntityName(), IdUtil.toString(entity.getID())),
                e);
        return new EntityUpdateException(entity);
    }

    /**
     * The entity ID arrives already as a string, so no IdUtil conversion is needed here.
     */
    protected EntityMultiUserException translateMultiUserException(final String entityId, final MultiUserException e) {
        logger().error(MessageFormat.format("MultiUserException occurred for {0} with ID {1}", getEntityName(), entityId), e);
        return new EntityMultiUserException(getEntityName(), entityId);
    }

    /**
     * IdUtil renders the same ID twice, once for the log message and once as the exception's ID
     * string.
     */
    protected EntityCreateDuplicateKeyException translateBbmCreateDuplicateKeyException(final T entity, final BbmCreateDuplicateKeyException e) {
        logger().error(MessageFormat.format("BbmCreateDuplicateKeyException occurred for {0} with ID {1}", getEntityName(),
                IdUtil.toString(entity.getID())), e);
        return new EntityCreateDuplicateKeyException(getEntityName(), IdUtil.toString(entity.getID()));
    }

    /**
     * Accepts ActivityEntity rather than T, so it serves only activity repositories, and it passes
     * the validation exception on as the cause.
     */
    protected EntityActivityValidationException translateActivityValidationException(final ActivityEntity entity, final ActivityValidationException e) {
        logger().error(MessageFormat.format("ActivityValidationException occurred for {0} with ID {1}", getEntityName(),
                IdUtil.toString(entity.getID())), e);
        // The ID is rendered by IdUtil, so an activity without an ID still produces the
        // validation error.
        return new EntityActivityValidationException(getEntityName(), IdUtil.toString(entity.getID()), e);
    }

    /**
     * activityID must be non-null: the log concatenation would print null, but Integer.toString
     * then unboxes the value and throws NullPointerException.
     */
    protected EntityDeleteException translateEntityDeleteException(final Integer activityID, final DeleteException e) {
        logger().error("EntityDeleteException occurred deleting Activity with ID " + activityID, e);
        return new EntityDeleteException(getEntityName(), Integer.toString(activityID), e);
    }

    /**
     * Of the two overloads, this one records the ID of the entity involved and the next records
     * only the entity name.
     */
    protected EntityRemoteException translateRemoteException(final String id, final RemoteException e) {
        logger().error(MessageFormat.format("RemoteException occurred for {0} with ID {1}", getEntityName(), id), e);
        return new EntityRemoteException(getEntityName(), id);
    }

    protected EntityRemoteException translateRemoteException(final RemoteException e) {
        logger().error(MessageFormat.format("RemoteException occurred for {0}", getEntityName()), e);
        return new EntityRemoteException(getEntityName());
    }

    /**
     * Carries the ID into both the log message and the exception, unlike the ID-less overload at
     * the top of the class.
     */
    protected EntityFinderException translateBbmFinderException(final String id, final BbmFinderException e) {
        logger().error(MessageFormat.format("BbmFinderException occurred for {0} with ID {1}", getEntityName(), id), e);
        return new EntityFinderException(getEntityName(), id);
    }
}
