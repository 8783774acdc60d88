/*
 * Checks that one listener throwing does not stop the notifier from passing the change to a
 * listener added after it.
 */
package com.calbeno.cdf;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChangeNotifierTest
{
	@Test
	public void everyListenerHearsOfTheChangeEvenWhenOneFails()
	{
		final List<Object> heard = new ArrayList<Object>();
		ChangeNotifier notifier = ChangeNotifier.getInstance();
		notifier.addChangeListener((source, change) -> {
			throw new IllegalStateException("listener failure");
		});
		notifier.addChangeListener((source, change) -> heard.add(change));

		// The source is null here; the second listener records only the change value, which the
		// assertions compare.
		notifier.notify(null, "reportdump/dstchanged", true);

		assertEquals(1, heard.size());
		assertEquals("reportdump/dstchanged", heard.get(0));
	}
}
