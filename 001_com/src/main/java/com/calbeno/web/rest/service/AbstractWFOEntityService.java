package com.calbeno.web.rest.service;

import com.calbeno.web.rest.exception.checked.WFOException;

import java.util.List;

/**
 * Base of the REST services that hand out one kind of entity: the single-entity operations every
 * such service answers.
 *
 * @param <T> the entity
 */
public abstract class AbstractWFOEntityService<T> extends AbstractWFOService {

	/**
	 * Each subclass answers all five operations and reports a failure as a WFOException carrying
	 * the HTTP status to send.
	 */
	public abstract List<T> getAllEntities() throws WFOException;

	public abstract T getEntity(String id) throws WFOException;

	public abstract T updateEntity(T entity) throws WFOException;

	public abstract T addEntity(T entity) throws WFOException;

	public abstract T deleteEntity(String id) throws WFOException;
}
