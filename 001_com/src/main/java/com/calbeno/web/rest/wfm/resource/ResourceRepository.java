/*
 * Base for Katharsis resource repositories that turns backend exceptions into the REST layer's
 * entity exceptions. Subclasses supply a logger and an entity name. Each translator logs the
 * backend exception with that name and, where given, the entity ID, then returns a matching entity
 * exception. Entity IDs are rendered with IdUtil.toString, while string IDs are used as passed.
 * The overloads for finder and remote failures leave out the ID when none is known.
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
import com.calbeno.web.rest.wfm.exception.EntityActivityValidationException;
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
import com.calbeno.web.rest.wfm.resource.entity.Entity;
import com.calbeno.web.rest.wfm.util.IdUtil;
import com.fenlevo.ejb.bbm.delete.DeleteException;

import io.katharsis.repository.ResourceRepositoryV2;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.MessageFormat;

import org.slf4j.Logger;

public abstract class ResourceRepository<T extends Entity<I>, I extends Serializable> implements ResourceRepositoryV2<T, I> {
    /**
     * Logger used by every translator, so messages land under the subclass's logger.
     */
    protected abstract Logger logger();

    /**
     * Name put into each log message and into the entity exception to identify the kind of
     * resource.
     */
    protected abstract String getEntityName();

    protected EntityFinderException translateBbmFinderException(final BbmFinderException e) {
        logger().error(MessageFormat.format("BbmFinderException occurred for {0}", getEntityName()), e);
        // Only the entity name is passed on; the BbmFinderException is logged but not attached to
        // the new exception.
        return new EntityFinderException(getEntityName());
    }

    protected EntityRemoveException translateBbmRemoveException(final String id, final BbmRemoveException e) {
        logger().error("BbmRemoveException occurred for entity name " + getEntityName() + " with ID " + id, e);
        // Unlike the other translators, this one throws the EntityRemoveException itself, with the
        // original as cause, so the method never returns normally.
        throw new EntityRemoveException(getEntityName(), id, e);
    }


    protected EntityCreateException translateBbmCreateException(final T entity, final BbmCreateException e) {
        // MessageFormat fills {0} with the entity name and {1} with the ID text, e.g. name Skill
        // and ID 7 give "BbmCreateException occurred for Skill with ID 7".
        logger().error(MessageFormat.format("BbmCreateException occurred for {0} with ID {1}", getEntityName(),IdUtil.toString(entity.getId())),e);
        // The new exception is built from the entity alone, without the backend exception.
        return new EntityCreateException(entity);
    }

    protected EntityNotFoundException translateBbmObjectNotFoundException(final String id, final BbmObjectNotFoundException e) {
        logger().error(MessageFormat.format("BbmObjectNotFoundException occurred for {0} with ID {1}", getEntityName(),id),e);
        return new EntityNotFoundException(getEntityName(), id);
    }

    protected EntityUpdateException translateBbmUpdateException(final T entity, final BbmUpdateException e) {
        logger().error(MessageFormat.format("BbmUpdateException occurred for {0} with ID {1}", getEntityName(),IdUtil.toString(entity.getId())),e);
        return new EntityUpdateException(entity);
    }

    protected EntityMultiUserException translateMultiUserException(final String id, final MultiUserException e) {
        logger().error(MessageFormat.format("MultiUserException occurred for {0} with ID {1}", getEntityName(),id),e);
        return new EntityMultiUserException(getEntityName(), id);
    }

    protected EntityCreateDuplicateKeyException translateBbmCreateDuplicateKeyException(final T entity, final BbmCreateDuplicateKeyException e) {
        logger().error(MessageFormat.format("BbmCreateDuplicateKeyException occurred for {0} with ID {1}", getEntityName(),IdUtil.toString(entity.getId())),e);
        // The ID is rendered twice with IdUtil.toString, once for the log and once for the
        // exception.
        return new EntityCreateDuplicateKeyException(getEntityName(), IdUtil.toString(entity.getId()));
    }

    protected EntityActivityValidationException translateActivityValidationException(final ActivityEntity entity, final ActivityValidationException e) {
        logger().error(MessageFormat.format("ActivityValidationException occurred for {0} with ID {1}", getEntityName(),IdUtil.toString(entity.getId())), e);
        // The exception's ID comes from intValue() of the entity ID, so it reads as a plain
        // integer such as "42", while the log uses IdUtil.toString.
        return new EntityActivityValidationException(getEntityName(), Integer.toString(entity.getId().intValue()), e);
    }

    protected EntityDeleteException translateEntityDeleteException(final Integer id, final DeleteException e) {
        logger().error("EntityDeleteException occurred deleting Activity with ID " + id, e);
        // Integer.toString of intValue gives the decimal ID text, so 42 becomes "42"; the original
        // DeleteException is kept as the cause.
        return new EntityDeleteException(getEntityName(), Integer.toString(id.intValue()), e);
    }

    protected EntityRemoteException translateRemoteException(final String id, final RemoteException e){
        logger().error(MessageFormat.format("RemoteException occurred for {0} with ID {1}", getEntityName(),id),e);
        return new EntityRemoteException(getEntityName(), id);
    }

    /**
     * Overload for failures with no known ID; the exception carries only the entity name.
     */
    protected EntityRemoteException translateRemoteException(final RemoteException e){
        logger().error(MessageFormat.format("RemoteException occurred for {0}", getEntityName()),e);
        return new EntityRemoteException(getEntityName());
    }

    protected EntityFinderException translateBbmFinderException(final String id, final BbmFinderException e) {
        logger().error(MessageFormat.format("BbmFinderException occurred for {0} with ID {1}", getEntityName(),id),e);
        // Same as the finder translator without an ID, but here the ID is added to both the
        // message and the exception.
        return new EntityFinderException(getEntityName(), id);
    }
}
