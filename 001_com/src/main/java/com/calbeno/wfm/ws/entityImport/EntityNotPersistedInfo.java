package com.calbeno.wfm.ws.entityImport;

import com.obritix.common.logging.Category;
import com.calbeno.wfm.ws.ServiceApplicationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the validation and failure messages for one imported entity, keyed by its external
 * source id of type T; a non-empty message list means the entity is not persisted.
 */
public abstract class EntityNotPersistedInfo<T>
{
	private static final long serialVersionUID = 1L;
	private final T m_entityExternalSourceId;
	private boolean m_isAlreadyCreatedButNoUpdate;
	private final List<String> m_messages = new ArrayList<String>();

	public EntityNotPersistedInfo() {
		m_entityExternalSourceId = null;
	}
	
	protected EntityNotPersistedInfo(T entityNormalizedName) {
		m_entityExternalSourceId = entityNormalizedName;
	}
	
	public T getEntityExternalSourceId() {
		return m_entityExternalSourceId;
	}
	
	/**
	 * Returns null rather than the string "null" when no id was given, so messages then read
	 * "entity null" by way of String.format.
	 */
	protected String getExternalIdSummary() {
		return getEntityExternalSourceId() == null	? null : getEntityExternalSourceId().toString();
	}

	/**
	 * @return the isAlreadyCreatedButNoUpdate
	 */
	public boolean isAlreadyCreatedButNoUpdate() {
		return m_isAlreadyCreatedButNoUpdate;
	}

	/**
	 * @param isAlreadyCreatedButNoUpdate
	 *            the isAlreadyCreatedButNoUpdate to set
	 */
	public void setAlreadyCreatedButNoUpdate(boolean isAlreadyCreatedButNoUpdate) {
		m_isAlreadyCreatedButNoUpdate = isAlreadyCreatedButNoUpdate;
	}

	/**
	 * @return the messages
	 */
	public List<String> getMessages() {
		// Returns the live list, so callers add messages directly and every add changes this
		// object.
		return m_messages;
	}

	/**
	 * Does nothing; the messages list is only changed through getMessages().
	 */
	public void setMessages(List<String> messages) {
	}

	/**
	 * The monitor is incremented before the message is added, so if increment throws, no message
	 * is recorded.
	 */
	public void addServiceExceptionMessage(Exception exception, ConsecutiveServiceApplicationExceptionMonitor monitor) throws ServiceApplicationException {
		monitor.increment(exception);
		getMessages().add(String.format("Exception is %s. The server could not persist entity %s.", exception.getMessage(), getExternalIdSummary()));
	}
	
	/**
	 * Helper method that logs error to category, and adds text to messages list
	 * @param category
	 * @param message
	 */
	public void logAndAddError(Category category, String message) {
		category.error(message);
		getMessages().add(message);
	}
}
