package com.obritix.common.base;

import java.util.Locale;

/**
 * <p>
 * Description:  Defines constants and methods for use in handling
 * error codes and messages at runtime.
 *
 * The ErrorHandling interface defines the minimum
 * set of information necessary for handling errors
 * at the colla_object repository runtime. (This interface
 * will be extended by more specific error handlers.)
 * </p>
 *
 */
//<ErrorInterface>
public interface BPErrorHandling
{

	/**
	 * The meaning of the severityCode indicates the severity of
	 * the error that has been encountered.
	 *
	 * 0 - < 10: INFORMATIONAL/WARNING
	 * 10 - < 20: TRANSIENT/RECOVERABLE
	 * 20 - < 30: TRANSIENT/NOT RECOVERABLE
	 * 30 - <40, NON-FATAL/RECOVERABLE
	 * 40 - <50, NON-FATAL/NOT RECOVERABLE
	 * 50 - <90, FATAL
	 * 90 - 99, SEVERE
	 *
	 */
	public byte getSeverityCode();

	/**
	 * Returns the message identifier (excluding the message parameters)  of the
	 * detected error.
	 *
	 * @return Message id.
	 */
	public String getMsgID();

	/**
	 * Returns the message for the given locale. Implementations here fall back to the raw message
	 * id on failure.
	 */
	public String getLocalizedMessage(Locale locale);

	/**
	 * Returns the name of the resource bundle used to localize the message.
	 *
	 */
	public String getBundleName();
	/**
	 * Provides access to an exception class, when this class
	 * is used as a wrapper for an exception.
	 *
	 */
	public Exception getCoreException();

	/**
	 * Returns an array of Objects to be used for translation
	 * of the message ID into a message.
	 *
	 */
	public Object[] getParamObject();
}
//</ErrorInterface>
