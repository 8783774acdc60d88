package com.fenlevo.web.uif.jsp;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The HTML &lt;del&gt; element: text struck through as deleted.
 */
public class HtmlDel extends HtmlTag
{
	/**
	 * @param html the deleted content
	 */
	public HtmlDel(String html)
	{
		super("del");
		// Written inline, with no line break before the tag.
		setIsNewLineBeforeTag(false);
		setInnerHtml(html);
	}

	/**
	 * A deleted name, with the date of its deletion (in the time zone) as the datetime attribute
	 * and title.
	 */
	public HtmlDel(TimeZone tz, Date deletedOn, String name)
	{
		// The name is escaped here, whereas the other constructor takes HTML as is.
		this(escapeText(name));
		if (deletedOn != null)
		{
			// Medium style, in the JVM's default locale.
			DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
			format.setTimeZone(tz);
			String date = format.format(deletedOn);
			setAttribute("datetime", date);
			setTitle(date);
		}
	}
}
