package com.obritix.ejb.bbm.rtaamanager.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Assume;
import org.junit.Test;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.am.AmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;

/**
 * The what-if copy in the host: RTAAManager's syncWhatIfDB copies the main database into the copy that
 * the beans deployed under the what-if names read (an activity made in the main database is read
 * through the what-if activity manager only after the sync), and its status calls read the copy's
 * state from other connections while a copy runs and after it (dbo.WHATIFSTATUS, dbo.BP_COPYTABLES_RS,
 * dbo.GETWHATIFSTATUS); a cancel stops a running copy and leaves a finished one alone.
 */
public class RTAAManagerWhatIfHostTest {

	/**
	 * Status values getWhatIfStatus reports for a finished and for a stopped copy.
	 */
	private static final int FINISHED = 2;
	private static final int STOPPED = 0;

	@Test
	public void syncCopiesTheMainDatabaseAndTheStatusFollowsIt() throws Exception {
		Configuration configuration = new Configuration().randomHttpPort();
		try (Container container = new Container(configuration)) {
			// Embedded TomEE on a random HTTP port, so the what-if beans and data sources can be
			// looked up.
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));
			// The test is skipped, not failed, unless both data sources reach the same database.
			Assume.assumeTrue("the what-if copy is in the main database",
				currentDatabase("jdbc/bpmaindb_wif").equals(currentDatabase(Jdmo.MAIN_DATASOURCE)));

			RTAAManager rtaa = AmManagerFactory.getRTAAManager(false);
			ActivityManager main = WfmManagerFactory.getActivityManager(false);
			ActivityManager whatIf = WfmManagerFactory.getActivityManager(true);
			// The timestamp gives each run its own activity name.
			Activity activity = newActivity("RTAAManagerWhatIfHostTest " + System.currentTimeMillis());
			ID id = main.createActivity(activity);
			activity.setID(id);
			try {
				try {
					// Before the sync, the what-if manager must not find the activity just created
					// in the main database.
					whatIf.findActivityById(id);
					fail("read from the copy before the sync");
				} catch (BbmObjectNotFoundException expected) {
					// not in the copy yet
				}
				rtaa.syncWhatIfDB();
				assertEquals(activity.getName(), whatIf.findActivityById(id).getName());
				assertFinished(rtaa);
				// A cancel after the copy has finished leaves the finished status unchanged.
				rtaa.cancelWIFSync();
				assertFinished(rtaa);
			} finally {
				// Removes the activity from the main database even when an assertion fails.
				main.deleteActivityForTestOnly(activity);
			}

			// a copy held up at one of the last tables (this reader's lock on the copy's WORKRESOURCE
			// keeps it from emptying it) shows its progress to the status calls, and stops at the cancel
			Jdmo reader = new Jdmo(true);
			CompletableFuture<Void> sync;
			try {
				// The count is read before the sync starts, so the reader holds its lock first.
				reader.createRowset("SELECT COUNT(*) FROM wif.WORKRESOURCE").next();
				sync = CompletableFuture.runAsync(() -> {
					try {
						rtaa.syncWhatIfDB();
					} catch (Exception e) {
						// Wrapped unchecked so a failure of the copy reaches sync.get().
						throw new IllegalStateException(e);
					}
				});
				// Polls every 100 ms for up to 30 seconds until at least half the copy is done.
				long end = System.currentTimeMillis() + 30000;
				while (rtaa.getWIFSyncPct() < 50 && System.currentTimeMillis() < end) {
					Thread.sleep(100);
				}
				int pct = rtaa.getWIFSyncPct();
				// Below 100 shows the copy is still held up at the locked table.
				assertTrue("percent done " + pct, pct >= 50 && pct < 100);
				assertTrue(rtaa.isWIFSynchonizing());
				rtaa.cancelWIFSync();
				assertTrue(rtaa.isWIFSyncCanceledBefore());
			} finally {
				// The reader is cleaned up before sync.get(), because the copy cannot finish while
				// the reader holds its lock.
				reader.cleanUp();
			}
			sync.get();
			assertEquals(STOPPED, rtaa.getWhatIfStatus());
			assertFalse(rtaa.isWIFSynchonizing());
		}
	}

	private static void assertFinished(RTAAManager rtaa) throws Exception {
		assertEquals(FINISHED, rtaa.getWhatIfStatus());
		// After a finished copy the percent reads -1, not 100.
		assertEquals(-1, rtaa.getWIFSyncPct());
		assertFalse(rtaa.isWIFSynchonizing());
		assertFalse(rtaa.isWIFSyncCanceledBefore());
	}

	private static Activity newActivity(String name) {
		Activity activity = new Activity();
		activity.setName(name);
		activity.setDescription(name);
		activity.setActivityCategoryId(new ID(-5003)); // Shift Events
		activity.setUsedInShift(true);
		activity.setUsedInShiftEvent(true);
		activity.setPaid(true);
		activity.setOrganizationId(new ID(-3002));
		return activity;
	}

	/**
	 * Names the database a data source connects to, using PostgreSQL's current_database().
	 */
	private static String currentDatabase(String dataSource) throws Exception {
		Jdmo jdmo = new Jdmo(dataSource, false);
		try {
			JdmoRowset rs = jdmo.createRowset("SELECT current_database()");
			rs.next();
			return rs.getString(1);
		} finally {
			jdmo.cleanUp();
		}
	}
}
