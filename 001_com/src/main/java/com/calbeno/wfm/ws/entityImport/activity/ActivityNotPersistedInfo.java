/*
 * Collects, for one imported activity, the sentences explaining why it could not be saved. The
 * activity name is stored as the inherited external source id, and each add method formats a fixed
 * sentence that quotes it through getExternalIdSummary, which prints null when the no-argument
 * constructor was used. Every sentence is appended to the inherited message list; the import
 * delegate rejects an activity as soon as that list is non-empty.
 */
package com.calbeno.wfm.ws.entityImport.activity;

import com.obritix.common.datatypes.ID;
import com.calbeno.wfm.ws.entityImport.EntityNotPersistedInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActivityNotPersistedInfo extends EntityNotPersistedInfo<String>
{
	private static final long serialVersionUID = 1L;

	public ActivityNotPersistedInfo() {
	}

	/**
	 * The name becomes the external source id, so every message below quotes the activity name.
	 */
	public ActivityNotPersistedInfo(String activityName) {
		super(activityName);
	}
	
	/**
	 * @return the activity identifier. mapped to getEntityExternalSourceId() in super class
	 */
	public String getActivityIdentifier() {
		return super.getEntityExternalSourceId();
	}
	
	/**
	 * Does nothing; the identifier is fixed at construction.
	 */
	public void setActivityIdentifier(String activityIdentifier) {
	}

	/**
	 * Takes the exception text as a plain string, unlike the inherited addServiceExceptionMessage,
	 * so no monitor is incremented.
	 */
	public void addActivityServerExceptionMessage(String exception) {
		getMessages().add(String.format("Exception is %s. The server could not persist activity with name %s.",
				exception, getExternalIdSummary()));
	}

	public void addNameMissingMessage() {
		getMessages().add(String.format("Name was missing for activity with name %s.", getExternalIdSummary()));
	}

	/**
	 * The given characters are printed as passed; the import delegate passes the whole forbidden
	 * set, not just the characters actually found.
	 */
	public void addNameHasInvalidCharactersMessage(String invalidChars) {
		getMessages().add(
				String.format("The characters %s are not allowed in the activity name. The activity %s has invalid characters in the name.", invalidChars,
						getExternalIdSummary()));
	}

	/**
	 * Example: a name of 300 characters against a limit of 255 gives "the name length 300 exceeded
	 * the limit of 255".
	 */
	public void addNameLengthExceededMessage(int actualLength, int lengthLimit) {
		getMessages().add(
				String.format("For activity with name %s the name length %d exceeded the limit of %d.", getExternalIdSummary(), actualLength, lengthLimit));
	}
	
	public void addActivityTypeMissingMessage() {
		getMessages().add(String.format("For activity with name %s, the activity type was missing.", getExternalIdSummary()));
	}

	public void addNoSuchActivityTypeMessage(String activityType) {
		getMessages()
				.add(String.format("For activity with name %s, the activity type %s does not exist.",
						getExternalIdSummary(), activityType));
	}

	public void addOrganizationNameMissingMessage() {
		getMessages().add(String.format("For activity with name %s, the organization name was missing.", getExternalIdSummary()));
	}

	public void addNoSuchOrganizatonNameMessage(String organizationName) {
		getMessages().add(
				String.format("For activity with name %s, the organization specified to have name %s does not exist.", getExternalIdSummary(),
						organizationName));
	}

	public void addNoSuchQueueExternalIdsMessage(Collection<ID> noSuchQueueEternalIds) {
		// Each ID is turned into its string form first, so the list prints as a bracketed,
		// comma-separated list such as "[a, b]".
		Collection<String> noSuchQueueExternalIdStrings = new ArrayList<String>();
		for (ID externalId : noSuchQueueEternalIds) {
			noSuchQueueExternalIdStrings.add(externalId.toString());
		}
		getMessages().add(
				String.format("For activity with name %s, the linked queues specified to have external ids %s do not exist.", getExternalIdSummary(),
						noSuchQueueExternalIdStrings.toString()));
	}

	public void addUnknownValidationMessage() {
		getMessages()
				.add(String.format(
						"The system rejected activity with name %s as invalud for an unknown reason.", getExternalIdSummary()));
	}
	
	/**
	 * @return the messages
	 */
	@Override
	public List<String> getMessages() {
		// Only delegates, so this returns the same mutable inherited list and adding to it records
		// a message.
		return super.getMessages();
	}

	/**
	 * Does nothing; the messages list is only changed through getMessages().
	 */
	@Override
	public void setMessages(List<String> messages) {
	}

}
