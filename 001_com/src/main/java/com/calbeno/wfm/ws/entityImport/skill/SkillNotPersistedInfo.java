/*
 * Collects the reasons one imported skill could not be saved, keyed by the skill's external source
 * id. Each add method formats one English sentence and appends it to the message list inherited
 * from EntityNotPersistedInfo. Most messages embed getExternalIdSummary(); the missing-id message
 * uses the skill name instead. Both setters have empty bodies, so the id comes only from the
 * constructor and messages can only be added through the returned list.
 */
package com.calbeno.wfm.ws.entityImport.skill;

import com.calbeno.wfm.ws.entityImport.EntityNotPersistedInfo;

import java.util.List;

public class SkillNotPersistedInfo extends EntityNotPersistedInfo<String> {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public SkillNotPersistedInfo() {
		super();
	}

	public SkillNotPersistedInfo(String skillExternalSourceId) {
		super(skillExternalSourceId);
	}

	public String getSkillExternalSourceId() {
		return super.getEntityExternalSourceId();
	}

	public void setSkillExternalSourceId(String skillExternalSourceId) {
		// read-only; the id is set through the constructor
	}

	/**
	 * The exception text comes first in the message, followed by the external id summary.
	 */
	public void addSkillServerExceptionMessage(String exception) {
		getMessages().add(
				String.format("Exception is %s. The server could not persist skill with external id %s.", exception,
						getExternalIdSummary()));
	}

	/**
	 * Takes the skill name because the external id is absent and cannot identify the skill.
	 */
	public void addExternalIdMissingMessage(String skillName) {
		getMessages().add(String.format("External id was missing for skill with name %s.", skillName));
	}

	/**
	 * Both numbers come from the caller; for example, 40 and 32 produce "length 40 exceeded the
	 * limit of 32".
	 */
	public void addExternalIdLengthExceededMessage(int actualLength, int lengthLimit) {
		getMessages().add(
				String.format("The external id %s length %d exceeded the limit of %d.", getExternalIdSummary(),
						actualLength, lengthLimit));
	}

	public void addNameMissingMessage() {
		getMessages().add(String.format("Name was missing for skill with external id %s.", getExternalIdSummary()));
	}

	public void addNameHasInvalidCharactersMessage(String invalidChars) {
		getMessages().add(
				String.format(
						"The characters %s are not allowed in the skill name. The skill %s has invalid characters in the name.",
						invalidChars, getExternalIdSummary()));
	}

	public void addNameLengthExceededMessage(int actualLength, int lengthLimit) {
		getMessages()
				.add(String.format("For skill with external id %s the name length %d exceeded the limit of %d.",
						getExternalIdSummary(), actualLength, lengthLimit));
	}

	/**
	 * The first argument is the id of the other, already stored skill whose name clashes; it is
	 * printed last in the message.
	 */
	public void addNameNotUniqueMessage(String ambiguousSkillWFOId, String name) {
		getMessages().add(
				String.format(
						"For skill with external id %s, name %s conflicted with another skill with wfo sid %s.",
						getExternalIdSummary(), name, ambiguousSkillWFOId));
	}

	public void addOrganizationNameMissingMessage() {
		getMessages().add(
				String.format("For skill with external id %s, the organization name was missing.",
						getExternalIdSummary()));
	}

	public void addNoSuchOrganizatonNameMessage(String organizationName) {
		getMessages()
				.add(String.format(
						"For skill with external id %s, the organization specified to have name %s does not exist.",
						getExternalIdSummary(), organizationName));
	}

	public void addMediaIdMissingMessage() {
		getMessages().add(
				String.format("For skill with external id %s, the media id was missing.", getExternalIdSummary()));
	}

	/**
	 * Returns the inherited list itself, so callers append messages with add() on this result.
	 */
	@Override
	public List<String> getMessages() {
		return super.getMessages();
	}

	/**
	 * The empty body keeps the accumulated list from being replaced.
	 */
	@Override
	public void setMessages(List<String> messages) {
		// do not override
	}
}
