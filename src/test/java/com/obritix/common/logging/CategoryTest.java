/*
 * Checks that a logging Category renders localized messages from its resource bundle into log4j.
 * The log4j logger with the same name gets a collecting appender at DEBUG level, and additivity is
 * turned off so only this appender sees the events. The messages list then holds each rendered
 * message in the order it was logged.
 */
package com.obritix.common.logging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class CategoryTest
{
	private static class Bundle extends ListResourceBundle
	{
		protected Object[][] getContents()
		{
			return new Object[][] { { "FOUND_MF", "Found {0}." } };
		}
	}

	@Test
	public void localizedMessageComesFromTheBundleAndAMissingKeyIsLoggedAsTheKey()
	{
		final List<String> messages = new ArrayList<String>();
		Logger logger = Logger.getLogger("CategoryTest");
		// Without this, events would also reach the root logger's appenders.
		logger.setAdditivity(false);
		logger.setLevel(Level.DEBUG);
		logger.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event)
			{
				messages.add(event.getRenderedMessage());
			}

			public void close()
			{
			}

			public boolean requiresLayout()
			{
				return false;
			}
		});
		Category cat = Category.getInstance("CategoryTest", "test", "1");
		cat.setResourceBundle(new Bundle());

		cat.l7dError("FOUND_MF", new Object[] { "x" });
		cat.l7dError("NO_SUCH_KEY", new Object[] { "y" });
		cat.l7dWarn("NO_SUCH_KEY");

		assertEquals("Found x.", messages.get(0));
		// A missing key is logged as the key itself, followed by its arguments in brackets. With
		// no arguments, only the key is logged.
		assertEquals("NO_SUCH_KEY [y]", messages.get(1));
		assertEquals("NO_SUCH_KEY", messages.get(2));
	}
}
