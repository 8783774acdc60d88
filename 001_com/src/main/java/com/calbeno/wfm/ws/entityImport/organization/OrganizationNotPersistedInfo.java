/*
 * Records, for one organization that an import did not store, the organization name and a list of
 * readable reasons. The record is keyed by the external source id held in EntityNotPersistedInfo.
 * The add methods append a formatted message to the inherited list. The get...Message methods only
 * build and return text, and the caller decides where it goes. Every message reads the name
 * through getOrganizationName, so the name comes from the two-argument constructor. After the
 * no-argument constructor it stays null, and String.format prints it as "null".
 */
package com.calbeno.wfm.ws.entityImport.organization;

import com.calbeno.wfm.ws.entityImport.EntityNotPersistedInfo;

import java.util.List;

public class OrganizationNotPersistedInfo extends EntityNotPersistedInfo<String> {
	private static final long serialVersionUID = 1L;
	
	private String organizationName;
	
	/**
	 * Changed only through setValidButNotCreated, which refuses the change once any message has
	 * been recorded.
	 */
	private boolean  m_isValidButNotCreated;
	
    public OrganizationNotPersistedInfo() {
    }

    public OrganizationNotPersistedInfo(String organizationIdentifier, String organizationName) {
    	super(organizationIdentifier);
        this.organizationName = organizationName;
    }

	/**
	 * @return the organizationName
	 */
	public String getOrganizationName() {
		return organizationName;
	}

	/**
	 * @return the organizationIdentifier
	 */
	public String getOrganizationIdentifier() {
		// The identifier is the external source id passed to the super constructor; this class
		// keeps no separate field for it.
		return super.getEntityExternalSourceId();
	}
	
	/**
	 * @param organizationIdentifier the organizationIdentifier to be set. However, we will 
	 * just use what's set in the super class.
	 */
	public void setOrganizationIdentifier(String organizationIdentifier) {
	}

	public void addOrganizationServerExceptionMessage(String exception) {
		getMessages().add(String.format("Exception is %s. The server could not persist organization %s.",
				exception, getOrganizationName()));
	}

	public void addNameMissingMessage(String organizationDescription) {
		getMessages().add(String.format("Name was missing for organization with description %s.", 
				organizationDescription));
	}

	public void addNameLengthExceededMessage(int actualLength, int lengthLimit) {
		getMessages().add(String.format("For organization with name %s the name length %d exceeded the limit of %d.", 
				getOrganizationName(), actualLength, lengthLimit));
	}

	public void addNameHasInvalidCharactersMessage(String invalidChars) {
		getMessages().add(String.format("The characters %s are not allowed in the organization name. The organization %s has invalid characters in the name.", 
				invalidChars, getOrganizationName()));		
	}

	public void addNameSameAsRoot() {
		getMessages().add(String.format("For organization name %s should not be same as the Root Organization name in WFM", 
				getOrganizationName()));
	}

	public void addParentNameSameAsRoot() {
		getMessages().add(String.format("For organization with name %s, the parent organization name should not be same as the Root Organization name in WFM", 
				getOrganizationName()));
	}

	
	/**
	 * Returns the text instead of adding it to the list, so the caller chooses which entries
	 * receive it.
	 */
	public String getDuplicateNameMessage() {
		return String.format("Multiple organizations with the same name [%s] can not be imported.",
				getOrganizationName());
	}

	public void addWeekStartMessage(int weekStart) {
		getMessages().add(String.format("For organization with name %s, week start %d is not between 1 and 7.", 
				getOrganizationName(), weekStart));
	}

	/**
	 * The expected count is seven days plus one dummy, which matches the eight-entry arrays that
	 * HoursOfOperationDTO creates. The method only prints the count it is given and does not
	 * compare it.
	 */
	public void addWeekDayOpenLengthMessage(int openingTimeCount) {
		getMessages().add(String.format("For organization with name %s, there were only %d opening times, but one for each day of the week is required (plus one dummy).", 
				getOrganizationName(), openingTimeCount));
	}

	public void addWeekDayCloseLengthMessage(int closingTimeCount) {
		getMessages().add(String.format("For organization with name %s, there were only %d closing times, but one for each day of the week is required (plus one dummy).", 
				getOrganizationName(), closingTimeCount));
	}

	public String getNoSuchParentOrganizationNameMessage(String parentOrganizationName) {
		return String.format("For organization with name %s, parent organization specified to have name %s does not exist.",
				getOrganizationName(), parentOrganizationName);
	}

	/**
	 * The first placeholder is this entry's own name. The next two are the pair whose link closed
	 * the cycle; for example, verifying A through B and C gives the link [C][A].
	 */
	public String getCircularOrganizationHierarchyMessage(String currentOrganizationName, String parentOrganizationName) {
		return String.format("A circular dependency was found within the organization hierarchy verifying [%s], detected during the link between [%s][%s]. No organizations will be modified.",
				getOrganizationName(), currentOrganizationName, parentOrganizationName);
	}

	public void addOrganizatonAlreadyExistsMessage() {
		getMessages().add(String.format("Organization with name %s already exists.", getOrganizationName()));
	}

	/**
	 * Uses both stored values: the external id names the organization being renamed, and the name
	 * is the one another organization already holds.
	 */
	public String getRenameOrganizationToExistingMessage() {
		return String.format("Failed to rename organization with the external id [%s], another existing organization has the name [%s].",
				getEntityExternalSourceId(), getOrganizationName());
	}

	/**
	 * @return the isValidButNotCreated
	 */
	public boolean isValidButNotCreated() {
		return m_isValidButNotCreated;
	}	
	
	public void setValidButNotCreated(boolean isValidButNotCreated)
	{
		// The flag can be set, to either value, only while the message list is empty. After any
		// reason is added the call throws RuntimeException, so an entry cannot be both
		// valid-but-not-created and carrying error messages.
		if ( !getMessages().isEmpty()) {
			throw new RuntimeException("Not valid entity; application logic error");			
		}
		m_isValidButNotCreated = isValidButNotCreated;
	}

	/**
	 * Gets the list where messages are stored.
	 *
	 * @return {@link  java.util.List List}
	 */
	@Override
	public List<String> getMessages() {
		return super.getMessages();
	}
	
	/**
	 * Ignored; the messages list kept in the super class is not replaced.
	 *
	 * @param messages
	 */
	@Override
	public void setMessages(List<String> messages) {
	}

	
}
