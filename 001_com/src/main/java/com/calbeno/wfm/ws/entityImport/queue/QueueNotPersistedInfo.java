/*
 * Collects the reasons one imported queue, keyed by its external source id, will not be saved.
 * Each add method formats one readable sentence and appends it to the inherited message list, and
 * any non-empty list means the queue is rejected. The external id is fixed at construction, and
 * both setters leave the state unchanged, so the constructor and the add methods are the only way
 * to fill it.
 */
package com.calbeno.wfm.ws.entityImport.queue;

import com.calbeno.wfm.ws.entityImport.EntityNotPersistedInfo;

import java.util.List;

public class QueueNotPersistedInfo extends EntityNotPersistedInfo<String> {

	private static final long serialVersionUID = 1L;

	public QueueNotPersistedInfo() {
		super();
	}

	/**
	 * The id given here is what the messages show through getExternalIdSummary; it may be null or
	 * blank when the import record lacked it.
	 */
	public QueueNotPersistedInfo(String queueExternalSourceId) {
		super(queueExternalSourceId);
	}

	public String getQueueExternalSourceId() {
		return super.getEntityExternalSourceId();
	}

	/**
	 * Deliberately a no-op, so the external id can only come from the constructor.
	 */
	public void setQueueExternalSourceId(String queueExternalSourceId) {
		// Do nothing.
	}

	public void addQueueServerExceptionMessage(String exception) {
		// The caught exception text comes first, followed by the queue's external id summary.
		getMessages().add(String.format("Exception is %s. The server could not persist queue with external id %s.", exception, getExternalIdSummary()));
	}

	// External ID
	public void addExternalIdMissingMessage(String skillName) {
		// Takes the queue name because the external id, normally used to identify the queue, is
		// the missing value.
		getMessages().add(String.format("External id was missing for queue with name %s.", skillName));
	}

	public void addExternalIdLengthExceededMessage(int actualLength, int lengthLimit) {
		getMessages().add(String.format("The external id %s length %d exceeded the limit of %d.", getExternalIdSummary(), actualLength, lengthLimit));
	}

	// Queue Name
	public void addNameMissingMessage() {
		getMessages().add(String.format("Name was missing for queue with external id %s.", getExternalIdSummary()));
	}

	public void addNameHasInvalidCharactersMessage(String invalidChars) {
		getMessages().add(String.format("The characters %s are not allowed in the queue name. The queue %s has invalid characters in the name.", invalidChars, getExternalIdSummary()));
	}

	public void addNameLengthExceededMessage(int actualLength, int lengthLimit) {
		getMessages().add(String.format("For queue with external id %s the name length %d exceeded the limit of %d.", getExternalIdSummary(), actualLength, lengthLimit));
	}

	/**
	 * The first argument is the internal id of the queue already using the name, and it is printed
	 * last.
	 */
	public void addNameNotUniqueMessage(String ambiguousQueueWFOId, String name) {
		getMessages().add(String.format("For queue with external id %s, name %s conflicted with another queue with wfo sid %s.", getExternalIdSummary(), name, ambiguousQueueWFOId));
	}

	// Media ID
	public void addMediaIdMissingMessage() {
		getMessages().add(String.format("For queue with external id %s, the media id was missing.", getExternalIdSummary()));
	}

	// Organizaton name
	public void addOrganizationNameMissingMessage() {
		getMessages().add(String.format("For queue with external id %s, the organization name was missing.", getExternalIdSummary()));
	}

	public void addNoSuchOrganizatonNameMessage(String organizationName) {
		getMessages().add(String.format("For queue with external id %s, the organization specified to have name %s does not exist.", getExternalIdSummary(), organizationName));
	}

	/**
	 * Messages describing why the queue would not be persisted.
	 */
	@Override
	public List<String> getMessages() {
		return super.getMessages();
	}

	/**
	 * Ignores the given list; messages are appended through the add methods to the list returned
	 * by getMessages.
	 */
	@Override
	public void setMessages(List<String> messages) {
		// Do nothing.
	}
}
