package com.obritix.ejb.bbm.workrules.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Test;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.TimeBank;

/**
 * A time bank created and read back through the work rule manager in the host, in the database of
 * wfm.properties set up by tools/db-setup.sh: its TIMEBANK table and the BP_NEXTKEY that keys it come
 * from wfm-schema.sql. With the super user's password (WFM_SUPERUSER_PASSWORD), the time bank's
 * info popup (a work-rule selection popup) lists it, and the shift list's screen shows its list.
 */
public class TimeBankHostTest {

	@Test
	public void timeBankIsCreatedAndReadBack() throws Exception {
		// A random port avoids clashes with anything else listening on the host.
		Configuration configuration = new Configuration().randomHttpPort();
		// try-with-resources stops the container even when the test fails.
		try (Container container = new Container(configuration)) {
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));

			WorkRuleManager manager = WfmManagerFactory.getWorkRuleManager();
			TimeBank timeBank = new TimeBank();
			timeBank.setName("TimeBankHostTest " + System.currentTimeMillis());
			timeBank.setOrganizationID(new ID(1));
			timeBank.setStartDate(new Date());
			// The end is 30 × 86,400,000 ms after now, about 30 days.
			timeBank.setEndDate(new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
			ID id = manager.createTimeBank(timeBank);
			// The finally deletes the time bank even when an assertion fails, so no test row is
			// left behind.
			try {
				assertEquals(timeBank.getName(), manager.getTimeBank(id).getName());
				String password = System.getenv("WFM_SUPERUSER_PASSWORD");
				// Without the password the HTTP checks are skipped and only the manager round trip
				// runs.
				if (password != null) {
					HttpURLConnection popup = (HttpURLConnection) new URL("http://localhost:" + configuration.getHttpPort()
						+ "/wfo/control/timebank_list_popup?isInfoPopup=true&selectedIDs=" + id).openConnection();
					// HTTP Basic authentication: base64 of "user:password" in UTF-8.
					String authorization = "Basic " + Base64.getEncoder().encodeToString(("wsuperuser:" + password).getBytes(StandardCharsets.UTF_8));
					popup.setRequestProperty("Authorization", authorization);
					String page = new String(popup.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					// A row count of 1 shows that selectedIDs narrowed the popup to this time
					// bank; the page is the failure message.
					assertTrue(page, page.contains(timeBank.getName()) && page.contains("totalRowCount: 1"));
					// the shift list of the system tests' path, shown without an action
					HttpURLConnection shifts = (HttpURLConnection) new URL("http://localhost:" + configuration.getHttpPort()
						+ "/wfo/control/workrules_shifts_org?selectedID=1").openConnection();
					// Each connection needs the Authorization header set again.
					shifts.setRequestProperty("Authorization", authorization);
					page = new String(shifts.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					assertTrue(page, page.contains("var shiftTable = {name: \"shiftTable\""));
				}
			} finally {
				manager.deleteTimeBank(id);
			}
		}
	}
}
