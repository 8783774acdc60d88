package com.obritix.ejb.bbm.campaign.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.ResultSet;
import java.util.Collections;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Test;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.campaign.model.Campaign;

/**
 * Campaigns created through the campaign manager in the host, in the database of wfm.properties:
 * CampaignDAO inserts the row through a Jdmo of its own and reads its SID back through another, so
 * both must take part in the bean call's transaction; a call the container rolls back leaves no row.
 */
public class CampaignHostTest {

	@Test
	public void campaignIsReadBackInItsTransactionAndARolledBackCreateLeavesNone() throws Exception {
		// A random HTTP port lets the container start even when another process holds the default
		// one.
		Configuration configuration = new Configuration().randomHttpPort();
		try (Container container = new Container(configuration)) {
			// The webapp path is resolved against the working directory of the run.
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));

			CampaignManager manager = WfmManagerFactory.getCampaignManager(false);
			Campaign campaign = newCampaign("CampaignHostTest ");
			ID id = manager.createCampaign(campaign);
			try {
				assertEquals(campaign.getName(), manager.getCampaignByID(id).getName());
			} finally {
				// The campaign is deleted even when the read-back fails.
				manager.deleteCampaigns(Collections.singletonList(id));
			}

			// without a system type the external ID is not stored after the campaign row is: the
			// call fails and the container rolls it back
			Campaign rolledBack = newCampaign("CampaignHostTest rolled back ");
			try {
				manager.createCampaign(rolledBack, null);
				fail("created without a system type");
			} catch (Exception expected) {
				// the container's answer to the failed call
			}
			// A separate Jdmo counts the rows after the call, so a row the rollback left behind
			// would show here.
			assertEquals(0, countCampaigns(rolledBack.getName()));
		}
	}

	private static Campaign newCampaign(String prefix) {
		Campaign campaign = new Campaign();
		// The time in the name keeps one run from finding another run's campaigns.
		campaign.setName(prefix + System.currentTimeMillis());
		// The cast makes the call use the ID constructor that takes an Object.
		campaign.setTimeZoneID(new ID((Object) "America/New_York"));
		campaign.setPeriodicityID(1);
		campaign.setMonthStartDay((short) 1);
		return campaign;
	}

	private static int countCampaigns(String name) throws Exception {
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoQuery query = jdmo.createQuery("SELECT COUNT(*) FROM CAMPAIGN WHERE NAME = ?", JdmoQuery.TYPE_PREPARED);
			query.setParString(1, name);
			JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// COUNT(*) always gives one row, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1);
		} finally {
			jdmo.cleanUp();
		}
	}
}
