package com.fenlevo.web.uif.base;

import com.obritix.common.localization.Localizer;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * A message shown in the page message area. The type tells its severity:
 * 0 information, 1 success, 2 warning, 3 error.
 * The text is either given as is, or as a resource key with its bundle and arguments that are
 * localized when the page is rendered.
 */
public class Message implements Serializable
{
	/**
	 * Version 1 of the serialized form; pages hold messages as Serializable objects.
	 */
	private static final long serialVersionUID = 1L;

	public static final int INFO = 0;
	public static final int SUCCESS = 1;
	public static final int WARNING = 2;
	public static final int ERROR = 3;

	/**
	 * Indexed by the message type, so the order must match INFO, SUCCESS, WARNING and ERROR.
	 */
	private static final String[] STYLES = { "stdInfo", "stdResponse", "stdWarning", "stdError" };

	private int m_type;
	private String m_message;
	private String m_bundleName;
	private Object[] m_args;
	private String m_associatedMessage;
	private boolean m_isHtmlCodeAllowed;

	/**
	 * A message whose text is already localized.
	 */
	public Message(int type, String message)
	{
		m_type = type;
		m_message = message;
	}

	/**
	 * A message given by its resource key in a bundle.
	 */
	public Message(int type, String key, String bundleName)
	{
		// Null arguments make the text come from the bundle without filling placeholders.
		this(type, key, bundleName, null);
	}

	/**
	 * A message given by its resource key in a bundle, with arguments for its placeholders.
	 */
	public Message(int type, String key, String bundleName, Object[] args)
	{
		m_type = type;
		m_message = key;
		m_bundleName = bundleName;
		m_args = args;
	}

	public int getMessageType()
	{
		return m_type;
	}

	/**
	 * @return the resource key of the message, or its text when it was given already localized
	 */
	public String getMessageID()
	{
		return m_message;
	}

	public Object[] getMessageArgs()
	{
		return m_args;
	}

	/**
	 * Sets a detail text shown after the message (e.g. the reason of a failure).
	 */
	public void setAssociatedMessage(String associatedMessage)
	{
		m_associatedMessage = associatedMessage;
	}

	/**
	 * Whether the message text is HTML; otherwise it is escaped when rendered.
	 */
	public void setIsHtmlCodeAllowed(boolean isHtmlCodeAllowed)
	{
		m_isHtmlCodeAllowed = isHtmlCodeAllowed;
	}

	/**
	 * @return the CSS class of the message's severity
	 */
	public String getMessageStyle()
	{
		// A type outside 0 to 3 gets the information style: type 3 gives "stdError", type 7 gives
		// "stdInfo".
		return (m_type >= 0 && m_type < STYLES.length) ? STYLES[m_type] : STYLES[0];
	}

	/**
	 * @return the text of the message in the user's language
	 */
	public String getLocalizedMessage(Localizer localizer)
	{
		String text;
		if (m_bundleName == null)
		{
			// Without a bundle the message is the text itself; arguments are still applied, so
			// "{0} saved" with ["Plan"] becomes "Plan saved".
			text = (m_args == null) ? m_message : MessageFormat.format(m_message, m_args);
		}
		else if (m_args == null)
		{
			text = localizer.i18n(m_bundleName, m_message);
		}
		else
		{
			text = localizer.i18n(m_bundleName, m_message, m_args);
		}
		if (m_associatedMessage != null)
		{
			// The detail is appended before escaping, so it is escaped along with the message
			// unless HTML is allowed.
			text = text + " " + m_associatedMessage;
		}
		return m_isHtmlCodeAllowed ? text : escape(text);
	}

	private static String escape(String text)
	{
		// A null text renders as an empty string.
		if (text == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof Message))
		{
			return false;
		}
		Message other = (Message) obj;
		// The arguments and the detail text play no part in equality.
		return m_type == other.m_type && String.valueOf(m_message).equals(String.valueOf(other.m_message))
				&& String.valueOf(m_bundleName).equals(String.valueOf(other.m_bundleName));
	}

	public int hashCode()
	{
		// Uses only the type and key, both of which equal messages share, so equal messages hash
		// alike.
		return m_type * 31 + String.valueOf(m_message).hashCode();
	}

	public String toString()
	{
		return m_message;
	}
}
