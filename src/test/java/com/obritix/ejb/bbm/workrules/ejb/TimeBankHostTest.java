package com.obritix.ejb.bbm.workrules.ejb;

import static org.junit.Assert.assertEquals;

import java.io.File;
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
 * from wfm-schema.sql.
 */
public class TimeBankHostTest {

	@Test
	public void timeBankIsCreatedAndReadBack() throws Exception {
		Configuration configuration = new Configuration().randomHttpPort();
		try (Container container = new Container(configuration)) {
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));

			WorkRuleManager manager = WfmManagerFactory.getWorkRuleManager();
			TimeBank timeBank = new TimeBank();
			timeBank.setName("TimeBankHostTest " + System.currentTimeMillis());
			timeBank.setOrganizationID(new ID(1));
			timeBank.setStartDate(new Date());
			timeBank.setEndDate(new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
			ID id = manager.createTimeBank(timeBank);
			try {
				assertEquals(timeBank.getName(), manager.getTimeBank(id).getName());
			} finally {
				manager.deleteTimeBank(id);
			}
		}
	}
}
