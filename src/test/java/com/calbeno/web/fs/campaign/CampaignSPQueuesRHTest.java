/*
 * Checks that CampaignSPQueuesRH.processSave records an error on the page model when the campaign
 * manager bean cannot be created. A mocked home is put in the EJB home cache under the campaign
 * manager JNDI name and removed after each test.
 */
package com.calbeno.web.fs.campaign;

import static com.obritix.common.util.TestEJBHomes.homes;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManagerEJBHome;

import java.rmi.RemoteException;

import org.junit.After;
import org.junit.Test;

public class CampaignSPQueuesRHTest
{
	@After
	public void tearDown() throws Exception
	{
		// Removing the mocked home keeps it from being handed to later tests that share the
		// factory's cache.
		homes().remove("obritix/campaignmanager");
	}

	@Test
	public void aFailedSaveShowsAnErrorOnThePage() throws Exception
	{
		CampaignManagerEJBHome home = mock(CampaignManagerEJBHome.class);
		// Creating the bean fails with a RemoteException, which the save must turn into a page
		// error instead of throwing.
		when(home.create()).thenThrow(new RemoteException("down"));
		homes().put("obritix/campaignmanager", home);
		RequestContext context = new WebTestSupport("/campaign_sp_queues").context();
		CampaignSPQueueslListPM pm = new CampaignSPQueueslListPM(context);

		new CampaignSPQueuesRH().processSave(context, pm);

		assertTrue(pm.hasError());
	}
}
