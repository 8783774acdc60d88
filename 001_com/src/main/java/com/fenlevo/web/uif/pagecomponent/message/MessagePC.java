package com.fenlevo.web.uif.pagecomponent.message;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A box of messages, each written in its language and in the style of its type. A page that
 * shows messages per row shares one box: it clears it, adds the row's messages and takes its HTML.
 */
public class MessagePC extends CompositePC
{
	private final List<Message> m_messages = new ArrayList<Message>();
	/**
	 * Starts as true, so an empty box writes nothing until this is turned off.
	 */
	private boolean m_isSuppressOutputIfEmpty = true;
	private boolean m_isOverflowEnabled;
	private boolean m_isMsgPreFmtEnabled;
	private boolean m_isButtonEnabled;
	private String m_width;
	private String m_height;
	private String m_wrapperCSS;
	private String m_messageStyle;
	private String m_accessibilityDesc;

	public MessagePC(RequestContext context)
	{
		this(context, null);
	}

	public MessagePC(RequestContext context, String name)
	{
		super(context, name);
		setUseWrapper(false);
	}

	public void addMessage(Message message)
	{
		// Null messages are dropped.
		if (message != null)
		{
			m_messages.add(message);
		}
	}

	/**
	 * Adds the messages of the collection (of {@link Message}).
	 */
	public void addMessage(Collection messages)
	{
		if (messages != null)
		{
			for (Object message : messages)
			{
				// Every element must be a Message. Another type throws here after the earlier
				// elements were added.
				addMessage((Message) message);
			}
		}
	}

	public List<Message> getMessages()
	{
		return m_messages;
	}

	/**
	 * Removes all messages.
	 */
	public void clear()
	{
		m_messages.clear();
	}

	/**
	 * Whether an empty box writes nothing.
	 */
	public void setSupressOutputIfEmpty(boolean isSuppressed)
	{
		m_isSuppressOutputIfEmpty = isSuppressed;
	}

	/**
	 * Whether messages longer than the box scroll in it.
	 */
	public void setIsOverflowEnabled(boolean isEnabled)
	{
		m_isOverflowEnabled = isEnabled;
	}

	/**
	 * Whether the messages keep their line breaks and spaces.
	 */
	public void setMsgPreFmtEnabled(boolean isEnabled)
	{
		m_isMsgPreFmtEnabled = isEnabled;
	}

	/**
	 * Whether a button is written after the messages (see {@link #appendButton}).
	 */
	public void setIsButtonEnabled(boolean isEnabled)
	{
		m_isButtonEnabled = isEnabled;
	}

	public void setWidth(String width)
	{
		m_width = width;
	}

	public void setHeight(String height)
	{
		m_height = height;
	}

	/**
	 * Sets the style of the box.
	 */
	public void setWrapperCSS(String css)
	{
		m_wrapperCSS = css;
	}

	/**
	 * Sets the style of each message, used instead of the style of its type.
	 */
	public void setMessageStyle(String style)
	{
		m_messageStyle = style;
	}

	/**
	 * Sets the text screen readers read for the box.
	 */
	public void setAccessibilityDesc(String desc)
	{
		m_accessibilityDesc = desc;
	}

	/**
	 * Writes the button of the box; subclasses write theirs.
	 */
	protected void appendButton(StringBuffer sb)
	{
	}

	public String getHtmlDisplay()
	{
		// When suppression is off, an empty box still writes its div and, if enabled, its button.
		if (m_messages.isEmpty() && m_isSuppressOutputIfEmpty)
		{
			return "";
		}
		// A StringBuffer is used because appendButton takes one.
		StringBuffer sb = new StringBuffer("<div class=\"messageBox\"");
		if (getName() != null)
		{
			sb.append(" id=\"").append(escapeHtmlText(getName())).append('"');
		}
		// Width, height and overflow come first and the wrapper CSS comes last. With width 200px
		// and wrapper "width:50%", the later declaration applies.
		StringBuilder style = new StringBuilder();
		if (m_width != null)
		{
			style.append("width:").append(m_width).append(';');
		}
		if (m_height != null)
		{
			style.append("height:").append(m_height).append(';');
		}
		if (m_isOverflowEnabled)
		{
			style.append("overflow:auto;");
		}
		if (m_wrapperCSS != null)
		{
			style.append(m_wrapperCSS);
		}
		if (style.length() > 0)
		{
			// The combined style is escaped once, so the separate parts are written unescaped.
			sb.append(" style=\"").append(escapeHtmlText(style.toString())).append('"');
		}
		if (m_accessibilityDesc != null)
		{
			sb.append(" role=\"status\" aria-label=\"").append(escapeHtmlText(m_accessibilityDesc)).append('"');
		}
		sb.append('>');
		for (Message message : m_messages)
		{
			sb.append("<div class=\"").append(message.getMessageStyle()).append('"');
			if (m_messageStyle != null)
			{
				sb.append(" style=\"").append(escapeHtmlText(m_messageStyle)).append('"');
			}
			sb.append('>');
			// The text is escaped before any pre wrap, so markup in a message shows as text while
			// its line breaks survive.
			String text = escapeHtmlText(message.getLocalizedMessage(m_localizer));
			sb.append(m_isMsgPreFmtEnabled ? "<pre>" + text + "</pre>" : text);
			sb.append("</div>");
		}
		if (m_isButtonEnabled)
		{
			// The button is written inside the box, before its closing div.
			appendButton(sb);
		}
		return sb.append("</div>").toString();
	}
}
