package com.obritix.ejb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Test;
import org.quartz.Scheduler;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.quartz.QuartzUtil;

/**
 * Starts the program in its host, as the README's start command does, and reaches it the way its
 * own code does: a manager through CoreManagerFactory's JNDI name, a page through the front controller,
 * and the Quartz jobs that the start-up controls schedule with the intervals of the database's BPCONFIG
 * (the database of wfm.properties, set up by tools/db-setup.sh).
 */
public class HostDeploymentTest {

	@Test
	public void beansAndServletsAreJoinedToTheHost() throws Exception {
		// The port is random, so it is read back from the configuration when the URLs are built.
		Configuration configuration = new Configuration().randomHttpPort();
		// try-with-resources stops the container even when an assertion fails.
		try (Container container = new Container(configuration)) {
			// This path is resolved against the working directory.
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));

			// the licence check answers from the real licence, and there is none here
			assertFalse(CoreManagerFactory.getLicenseManager().isLicensed("WFM"));

			URL unknownScreen = new URL("http://localhost:" + configuration.getHttpPort() + "/wfo/control/no_such_screen");
			HttpURLConnection connection = (HttpURLConnection) unknownScreen.openConnection();
			// An unknown screen name must answer 404 through the front controller.
			assertEquals(404, connection.getResponseCode());

			// the time-off waitlist poller and the scheduling queue job repeat; without the shift-bid
			// licence the shift-bid jobs are not scheduled
			Scheduler scheduler = QuartzUtil.getScheduler();
			// Job names are looked up per group: RM for request jobs, WFM for the scheduling
			// queue.
			assertTrue(Arrays.asList(scheduler.getJobNames("RM")).contains("TOWaitlistExpiryPoller"));
			assertFalse(Arrays.asList(scheduler.getJobNames("RM")).contains("SBBackgroundTask"));
			assertTrue(Arrays.asList(scheduler.getJobNames("WFM")).contains("SchedulerQueueJob"));

			// the component registry answers the hook the schema registers under a type, and nothing
			// for a type of another product; the activity manager runs the registered time-off hours
			// bridge, which gives a plain activity's own maximum duration
			GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
			Collection entries = gcrManager.getGCREntryOfType("TIMEOFFHOURSMANAGER_BRIDGE");
			// Exactly one hook is expected under this type.
			assertEquals(1, entries.size());
			assertEquals("com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TimeOffHoursManagerBridgeImpl",
				((GCREntry) entries.iterator().next()).getHook());
			assertTrue(gcrManager.getGCREntryOfType("BBM_COACHING_BRIDGE").isEmpty());
			// The row uses an ID far above the others in this file and is removed in finally, so a
			// failed assertion leaves nothing behind.
			Jdmo jdmo = new Jdmo(false);
			try {
				jdmo.executePCommand("INSERT INTO ACTIVITY (ID, NAME, MAXDURATIONTHRESHOLD) VALUES (?, ?, ?)",
					new Object[] { Long.valueOf(990000001L), "HostDeploymentTest activity", Integer.valueOf(123) });
				// The threshold 123 stored on the inserted activity is what must come back.
				assertEquals(123, WfmManagerFactory.getActivityManager(false).getMaxDurationOverride(new ID(990000002L), new ID(990000001L)));
			} finally {
				jdmo.executePCommand("DELETE FROM ACTIVITY WHERE ID = ?", new Object[] { Long.valueOf(990000001L) });
				// cleanUp releases the Jdmo after the delete, including when the delete throws.
				jdmo.cleanUp();
			}
		}
	}
}
