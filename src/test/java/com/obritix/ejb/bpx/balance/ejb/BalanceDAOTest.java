/*
 * Checks that BalanceDAO reads a URL template from a mocked Jdmo and fills it with an
 * interaction's values or an ID. The configured helper builds the Jdmo whose rowset yields the
 * template in column 1, so each assertion only swaps the template text.
 */
package com.obritix.ejb.bpx.balance.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bpx.balance.model.Interaction;

import org.junit.Test;

public class BalanceDAOTest
{
	private static Jdmo configured(String strTemplate) throws Exception
	{
		// A null template makes next() answer false, so the DAO finds no row at all rather than a
		// row holding null.
		JdmoRowset rs = mock(JdmoRowset.class);
		when(rs.next()).thenReturn(strTemplate != null);
		when(rs.getString(1)).thenReturn(strTemplate);
		Jdmo dmo = mock(Jdmo.class);
		// The real createQuery runs so the DAO gets a genuine query object, and createRowset
		// answers the stubbed rowset for any query and any two int arguments.
		when(dmo.createQuery(anyString(), anyInt())).thenCallRealMethod();
		when(dmo.createRowset(any(JdmoQuery.class), anyInt(), anyInt())).thenReturn(rs);
		return dmo;
	}

	/** The playback URL is the configured template filled with the interaction's IDs; none without a template. */
	@Test
	public void playbackURLFillsTheConfiguredTemplate() throws Exception
	{
		Interaction interaction = new Interaction();
		interaction.setInteractionId("I-9");
		interaction.setCallID("C-1");
		interaction.setBalanceServerName("rec1");

		// The template has a space at each end and the expected URL has none, so the test expects
		// trimming; {0} takes the interaction ID I-9, {1} the call ID C-1 and {2} the server name
		// rec1.
		assertEquals("http://qm/play?srv=rec1&id=I-9&call=C-1",
			new BalanceDAO(configured(" http://qm/play?srv={2}&id={0}&call={1} ")).getPlaybackURL(interaction));
		assertEquals("http://qm/live/12", new BalanceDAO(configured("http://qm/live/{0}")).getLiveMonitorURL(new ID(12)));
		// With no row the playback URL is expected to be null, not an empty or unfilled string.
		assertNull(new BalanceDAO(configured(null)).getPlaybackURL(interaction));
	}
}
